/*
 * Loads a service's serviceconfig.xml in the Properties XML format and reads named entries from
 * it. An unreadable file fails the constructor with an UncheckedIOException.
 */
package com.obdenix.base.serviceframework.coreimpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * 服务配置：服务目录下的serviceconfig.xml，java.util.Properties的XML格式
 */
public class ServiceConfig {

	private final Properties props = new Properties();

	public ServiceConfig(File configFile) {
		try (InputStream in = new FileInputStream(configFile)) {
			props.loadFromXML(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String getServiceName() {
		return props.getProperty("serviceName");
	}

	public String getServiceClassName() {
		return props.getProperty("serviceClass");
	}

	public String getServiceLogLevel() {
		return props.getProperty("logLevel");
	}

	public boolean isAutoStart() {
		// A missing entry, or any text other than "true" in any letter case, counts as false.
		return Boolean.parseBoolean(props.getProperty("autoStart"));
	}

	/**
	 * All entries of the file, the service's own parameters among them.
	 */
	public Properties getServiceProps() {
		// Returns the held Properties itself, so changes made by a caller show in this config.
		return props;
	}

}
