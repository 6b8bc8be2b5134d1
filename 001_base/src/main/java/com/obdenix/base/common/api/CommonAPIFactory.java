/*
 * Lazily creates one shared factory and casts whatever context support its parent returns for a
 * class to ICommonAPI.
 */
package com.obdenix.base.common.api;

import com.obdenix.base.metadb.support.MetaDBContextSupportFactory;

public final class CommonAPIFactory extends MetaDBContextSupportFactory {

    private static CommonAPIFactory instance;

    private CommonAPIFactory() {

    }

    public static CommonAPIFactory getInstance() {
        // The null check runs inside the class lock, so concurrent first calls still create only
        // one instance.
        synchronized (CommonAPIFactory.class) {
            if (instance == null) {
                instance = new CommonAPIFactory();
            }
        }
        return instance;
    }

    public ICommonAPI getCommonAPI(Class type) {
        return (ICommonAPI) super.getContextSupport(type);
    }

}
