/*
 * Builds one pooled data source for each name found in settings keys of the form
 * datasource.NAME.KEY. All pools are made in the constructor, and getDataSource only looks them up
 * afterwards. A name with no settings yields null.
 */
package com.obdenix.base.datasource;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.dbcp2.BasicDataSourceFactory;

/**
 * Makes one pooled data source for each group of settings datasource.NAME.KEY=VALUE.
 */
public class DataSourceProviderImpl implements IDataSourceProvider {

	private final Map<String, DataSource> dataSources = new HashMap<String, DataSource>();

	public DataSourceProviderImpl(Properties settings) throws Exception {
		Map<String, Properties> groups = new HashMap<String, Properties>();
		for (String key : settings.stringPropertyNames()) {
			if (key.startsWith("datasource.")) {
				// The limit of 3 splits "datasource.main.url" into "datasource", "main" and "url".
				// Any dots after the name stay in the third part, so nested setting keys survive.
				String[] parts = key.split("\\.", 3);
				groups.computeIfAbsent(parts[1], name -> new Properties()).setProperty(parts[2], settings.getProperty(key));
			}
		}
		for (Map.Entry<String, Properties> group : groups.entrySet()) {
			// Each group's settings go to the DBCP factory as they stand, for example
			// driverClassName and url.
			dataSources.put(group.getKey(), BasicDataSourceFactory.createDataSource(group.getValue()));
		}
	}

	public DataSource getDataSource(String name) {
		return dataSources.get(name);
	}

}
