/*
 * Keeps the loaded services by name, one wrapper per service folder, and starts, stops and
 * redeploys them on request. load must run first to fill the map. Every public method is
 * synchronized on this object, so control requests cannot interleave with loading or with each
 * other.
 */
package com.obdenix.base.serviceframework.coreimpl;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.obdenix.base.serviceframework.IServerCore;
import com.obdenix.base.serviceframework.IServicesContext;

/**
 * @see com.obdenix.base.serviceframework.IServerCore
 */
public class ServerCoreImpl implements IServerCore {

	private final File servicesDir;
	private final IServicesContext context;
	/**
	 * Keeps services in the order their folders were loaded.
	 */
	private final Map<String, ServiceWrapper> services = new LinkedHashMap<String, ServiceWrapper>();

	public ServerCoreImpl(File servicesDir, IServicesContext context) {
		this.servicesDir = servicesDir;
		this.context = context;
	}

	/**
	 * Loads every service folder, then starts those marked autoStart.
	 */
	public synchronized void load() {
		// Only subfolders are considered; plain files in the services folder are ignored.
		for (File dir : servicesDir.listFiles(File::isDirectory)) {
			ServiceWrapper wrapper = newWrapper(dir);
			String serviceName = wrapper.init();
			// A wrapper whose init returns no name is dropped and never listed.
			if (serviceName != null) {
				services.put(serviceName, wrapper);
			}
		}
		// Starting comes only after every folder is loaded, so each service is registered before
		// any of them runs.
		for (Map.Entry<String, ServiceWrapper> service : services.entrySet()) {
			if (service.getValue().isAutoStart()) {
				start(service.getKey());
			}
		}
	}

	private ServiceWrapper newWrapper(File dir) {
		ServiceWrapper wrapper = new ServiceWrapper();
		wrapper.setServiceDir(dir);
		wrapper.setContext(context);
		return wrapper;
	}

	public synchronized List<String> getServiceNames() {
		return new ArrayList<String>(services.keySet());
	}

	public synchronized ServiceWrapper getServiceInfo(String serviceName) {
		return services.get(serviceName);
	}

	public synchronized void start(String serviceName) {
		ServiceWrapper wrapper = services.get(serviceName);
		// A start on a running service does nothing, so it never starts twice.
		if (!wrapper.isStarted()) {
			wrapper.start();
		}
	}

	public synchronized void stop(String serviceName) {
		services.get(serviceName).stop();
	}

	public synchronized void redeploy(String serviceName) {
		ServiceWrapper old = services.get(serviceName);
		boolean running = old.isStarted();
		if (running) {
			old.stop();
		}
		// A fresh wrapper on the same folder reads the config file again.
		ServiceWrapper wrapper = newWrapper(old.getServiceDir());
		wrapper.init();
		// The new wrapper is kept under the old name, whatever serviceName the reread file gives.
		services.put(serviceName, wrapper);
		// The restart follows the previous running state, not the new autoStart value.
		if (running) {
			start(serviceName);
		}
	}
}
