/*
 * Adds no methods to IMetaDBContextSupport; it marks the supports that CommonAPIFactory hands out.
 */
package com.obdenix.base.common.api;

import com.obdenix.base.metadb.support.IMetaDBContextSupport;

public interface ICommonAPI extends IMetaDBContextSupport {
}
