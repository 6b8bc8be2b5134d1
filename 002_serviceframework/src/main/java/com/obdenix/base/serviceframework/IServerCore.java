package com.obdenix.base.serviceframework;

import java.util.List;

import com.obdenix.base.serviceframework.coreimpl.ServiceWrapper;

/**
 * 服务容器核心
 */
public interface IServerCore {

    /**
     * Names that getServiceInfo, start, stop and redeploy accept.
     */
    List<String> getServiceNames();

    ServiceWrapper getServiceInfo(String serviceName);

    void start(String serviceName);

    void stop(String serviceName);

    /**
     * Loads the service folder again, and restarts it if it was running.
     */
    void redeploy(String serviceName);

}
