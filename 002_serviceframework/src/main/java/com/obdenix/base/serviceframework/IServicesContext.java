/*
 * Shared context from which services look up named javax.sql.DataSource instances.
 */
package com.obdenix.base.serviceframework;

import javax.sql.DataSource;

public interface IServicesContext {

    DataSource getDataSource(String name);

}
