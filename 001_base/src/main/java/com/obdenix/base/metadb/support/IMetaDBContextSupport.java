package com.obdenix.base.metadb.support;

/**
 * A support object that MetaDBContextSupportFactory makes and holds, one per type.
 */
public interface IMetaDBContextSupport {
}
