/*
 * Gives services named data sources by passing each lookup to the injected provider.
 */
package com.obdenix.base.serviceframework.coreimpl;

import com.obdenix.base.datasource.IDataSourceProvider;
import com.obdenix.base.serviceframework.IServicesContext;

import javax.sql.DataSource;

/**
 * @see com.obdenix.base.serviceframework.IServicesContext
 */
public class ServicesContextImpl implements IServicesContext {
	
	private IDataSourceProvider dsProvider;

	public void setDsProvider(IDataSourceProvider dsProvider) {
		this.dsProvider = dsProvider;
	}

	/**
	 * setDsProvider must be called first; the name is passed to the provider unchanged.
	 */
	public DataSource getDataSource(String dataSourceName) {
		return dsProvider.getDataSource(dataSourceName);
	}
}
