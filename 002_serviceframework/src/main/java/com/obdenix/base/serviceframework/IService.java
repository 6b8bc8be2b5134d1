/*
 * Service lifecycle: init with properties and shared context, then start and stop; setLogger
 * supplies logging.
 */
package com.obdenix.base.serviceframework;

import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 服务
 */
public interface IService {

    /**
     * 初始化服务
     */
    void init(Properties params, IServicesContext servicesContext);

    void start();

    void stop();

    void setLogger(Logger logger);

}
