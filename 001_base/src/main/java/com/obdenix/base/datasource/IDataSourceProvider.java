package com.obdenix.base.datasource;

import javax.sql.DataSource;

/**
 * Data sources looked up by the name given in the settings.
 */
public interface IDataSourceProvider {

	/**
	 * The data source of that name, or null when none is configured.
	 */
	DataSource getDataSource(String name);

}
