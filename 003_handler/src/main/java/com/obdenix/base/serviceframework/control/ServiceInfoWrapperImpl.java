package com.obdenix.base.serviceframework.control;

import java.util.Date;

import com.obdenix.base.serviceframework.coreimpl.ServiceWrapper;

/**
 * A copy of what a service's wrapper shows, to be handed out instead of the wrapper itself.
 */
public class ServiceInfoWrapperImpl {

	private String serviceName;
	private String serviceClass;
	private String serviceDir;
	private boolean started;
	private boolean autoStart;
	private Date lastOperationTime;

	/**
	 * Values are read once; later changes to the wrapper do not show here.
	 */
	public void init(ServiceWrapper serviceInfo) {
		serviceName = serviceInfo.getConfig().getServiceName();
		serviceClass = serviceInfo.getConfig().getServiceClassName();
		serviceDir = serviceInfo.getServiceDir().getPath();
		started = serviceInfo.isStarted();
		autoStart = serviceInfo.isAutoStart();
		lastOperationTime = serviceInfo.getLastOperationTime();
	}

}
