/*
 * Loads one service from a directory that holds serviceconfig.xml, an optional classes folder and
 * an optional lib folder, using a private child-first class loader. It then runs the service's
 * init, start and stop, each on a new thread whose context class loader is that loader. The
 * calling thread blocks in waitingfor until the worker clears the shared working flag through
 * waitingend, so each call returns only after the service code has finished. init must run first,
 * since it sets config, loader and serviceImpl, which start and stop rely on.
 */
package com.obdenix.base.serviceframework.coreimpl;

import com.obdenix.base.common.BaseException;
import com.obdenix.base.serviceframework.IService;
import com.obdenix.base.serviceframework.IServicesContext;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLStreamHandlerFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * 服务框架核心包装类
 */
public class ServiceWrapper {

	private IService serviceImpl;
	private boolean isStarted;
	private File serviceDir;
	private IServicesContext context;
	private ServiceConfig config;
	private Date lastOperationTime = new Date();
	/**
	 * Set to true before each worker thread starts and cleared by waitingend; the caller's wait
	 * loop keys on it.
	 */
	private boolean working;
	private ClassLoader loader;

	private static final Logger LOGGER = Logger.getLogger(ServiceWrapper.class);

	public File getServiceDir() {
		return serviceDir;
	}

	public void setServiceDir(File serviceDir) {
		this.serviceDir = serviceDir;
	}

	public IServicesContext getContext() {
		return context;
	}

	public void setContext(IServicesContext context) {
		this.context = context;
	}

	public Date getLastOperationTime() {
		return lastOperationTime;
	}

	public ServiceConfig getConfig() {
		return config;
	}

	/**
	 * Returns the service name, or null when the directory has no serviceconfig.xml; only direct
	 * children named classes, lib and serviceconfig.xml are considered.
	 */
	public String init() {
		File classesDir = null, libDir = null, configFile = null;
		for (File subFile : serviceDir.listFiles()) {
			if (subFile.isDirectory()) {
				if (subFile.getName().equals("classes")) {
					classesDir = subFile;
				} else if (subFile.getName().equals("lib")) {
					libDir = subFile;
				}
			} else {
				if (subFile.getName().equals("serviceconfig.xml")) {
					configFile = subFile;
				}
			}
		}
		if (configFile == null) {
			LOGGER.warn("目录["+serviceDir.getName()+"]不是服务目录，没有serviceconfig.xml文件");
			return null;
		}
		config = new ServiceConfig(configFile);
		List<URL> urls = new ArrayList<URL>();
		try {
			if (classesDir != null) {
				urls.add(classesDir.toURL());
			}
			if (libDir != null) {
				// Every entry in lib is added as a URL, whatever its extension.
				for (File jarFile : libDir.listFiles()) {
					urls.add(jarFile.toURL());
				}
			}
		} catch(Exception e) {
			throw new ServerCoreException("0008", e, new Object[]{config.getServiceName()});
		}
		// Classes not found in the service URLs fall back to the calling thread's context class
		// loader.
		loader = new ChildFirstClassLoader(urls.toArray(new URL[urls.size()]),
				Thread.currentThread().getContextClassLoader());
		// Set before the worker starts, so waitingfor cannot return before the worker has
		// finished.
		working = true;
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					@SuppressWarnings("rawtypes")
					Class serviceClass = loader.loadClass(config.getServiceClassName());
					serviceImpl = (IService)serviceClass.newInstance();
					// PropertyConfigurator and Logger are reached by reflection through the
					// service loader, so the log4j classes configured are the ones that loader
					// resolves: a copy in lib if present, otherwise the parent's.
					@SuppressWarnings("rawtypes")
					Class propConfigCls = loader.loadClass(PropertyConfigurator.class.getName());
					Method configMethod = propConfigCls.getMethod("configure", 
							new Class[]{Properties.class});
					Properties logProperties = new Properties();
					// For example, service name billing at level INFO gives
					// log4j.logger.billing=INFO,billing, with the billing appender writing
					// serviceDir/log/billing.log and rolling daily.
					logProperties.setProperty("log4j.logger."+config.getServiceName(),
							config.getServiceLogLevel()+","+config.getServiceName());
					logProperties.setProperty("log4j.appender."+config.getServiceName(),
							"org.apache.log4j.DailyRollingFileAppender");
					logProperties.setProperty("log4j.appender."+config.getServiceName()+".DatePattern",
							"'.'yyyy-MM-dd");
					logProperties.setProperty("log4j.appender."+config.getServiceName()+".layout",
							"org.apache.log4j.PatternLayout");
					logProperties.setProperty("log4j.appender."+config.getServiceName()+".layout.ConversionPattern",
							"["+config.getServiceName()+"][%p][%d{yyyy-MM-dd HH:mm:ss}] - %m%n");
					File logDir = new File(serviceDir.getPath() + File.separator + "log");
					if (!logDir.exists()) {
						logDir.mkdirs();
					}
					logProperties.setProperty("log4j.appender."+config.getServiceName()+".File",
							logDir.getPath() + File.separator + config.getServiceName()+".log");
					configMethod.invoke(null, logProperties);
					@SuppressWarnings("rawtypes")
					Class loggerCls = loader.loadClass(Logger.class.getName());
					Method method = loggerCls.getMethod("getLogger", new Class[]{String.class});
					Logger serviceLogger = (Logger)method.invoke(null, new Object[]{config.getServiceName()});
					serviceImpl.setLogger(serviceLogger);
					serviceImpl.init(config.getServiceProps(), context);
				} catch (BaseException be) {
					throw be;
				} catch (Exception e) {
					throw new ServerCoreException("0009", e, new Object[]{config.getServiceName()});
				} finally {
					// Runs on success and on failure alike, so the blocked caller is always
					// released.
					waitingend();
				}
			}
		};
		t.setContextClassLoader(loader);
		t.start();
		waitingfor();
		return config.getServiceName();
	}

	public void start() {
		working = true;
		Thread t = new Thread() {
			@Override
			public void run() {
				// Records when the attempt began, whether or not it succeeds.
				lastOperationTime = new Date();
				try {
					serviceImpl.start();
					// Set only when start returns normally; failures are logged, not passed to the
					// caller.
					isStarted = true;
				} catch(Exception e) {
					LOGGER.error("启动服务["+config.getServiceName()+"]失败", e);
				} finally {
					waitingend();
				}
			}
		};
		t.setContextClassLoader(loader);
		t.start();
		waitingfor();
	}


	public void stop() {
		working = true;
		Thread t = new Thread() {
			@Override
			public void run() {
				lastOperationTime = new Date();
				try {
					serviceImpl.stop();
				} catch(Exception e) {
					LOGGER.error("停止服务["+config.getServiceName()+"]失败", e);
				} finally {
					// The service is marked stopped even if its stop method throws.
					isStarted = false;
					waitingend();
				}
			}
		};
		t.setContextClassLoader(loader);
		t.start();
		waitingfor();
	}

	public boolean isStarted() {
		return isStarted;
	}

	public boolean isAutoStart() {
		return config.isAutoStart();
	}

	/**
	 * Loops on working so that a wakeup before the worker finishes waits again; interrupts are
	 * printed and waiting continues.
	 */
	private synchronized void waitingfor() {
		while(working) {
			try {
				this.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Synchronized on the same wrapper as waitingfor, so notifyAll wakes the waiting caller.
	 */
	private synchronized void waitingend() {
		working = false;
		notifyAll();
	}

	private static class ChildFirstClassLoader extends URLClassLoader {

		public ChildFirstClassLoader(URL[] urls) {
			super(urls);
		}

		public ChildFirstClassLoader(URL[] urls, ClassLoader parent) {
			super(urls, parent);
		}

		public ChildFirstClassLoader(URL[] urls, ClassLoader parent,
				URLStreamHandlerFactory factory) {
			super(urls, parent, factory);
		}

		/**
		 * Checks already-loaded classes, then this loader's own URLs, and only then the parent; a
		 * class present both in lib and in the parent resolves to the lib copy.
		 */
		@Override
		protected synchronized Class<?> loadClass(String name, boolean resolve)
				throws ClassNotFoundException {
			Class<?> clazz = findLoadedClass(name);
			if (clazz == null) {
				try {
					clazz = findClass(name);
				} catch(ClassNotFoundException e) {
					clazz = super.loadClass(name, resolve);
				}
			}
			if (resolve) {
				resolveClass(clazz);
			}
			return clazz;
		}

		@Override
		public URL getResource(String name) {
			URL url = findResource(name);
			if (getParent() != null && url == null) {
				url = getParent().getResource(name);
			}
			return url;
		}
	}
}
