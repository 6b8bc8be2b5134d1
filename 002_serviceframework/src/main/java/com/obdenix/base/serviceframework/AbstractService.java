/*
 * Base for services: init stores the shared context before handing the properties to the
 * subclass's initParams; setLogger fills the logger that subclasses use.
 */
package com.obdenix.base.serviceframework;

import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 抽象服务
 */
public abstract class AbstractService implements IService {

    protected Logger logger;

    protected IServicesContext servicesContext;

    @Override
    final public void init(Properties params, IServicesContext servicesContext) {
        this.servicesContext = servicesContext;
        this.initParams(params);
    }

    @Override
    final public void setLogger(Logger logger) {
        this.logger = logger;
    }

    protected abstract void initParams(Properties params);
}
