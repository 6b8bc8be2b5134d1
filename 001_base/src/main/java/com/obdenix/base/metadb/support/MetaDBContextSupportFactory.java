package com.obdenix.base.metadb.support;

import java.util.HashMap;
import java.util.Map;

public class MetaDBContextSupportFactory {

	/**
	 * Raw Class keys: any type can be asked for, not only an IMetaDBContextSupport.
	 */
	private final Map<Class, Object> supports = new HashMap<Class, Object>();

	/**
	 * The support of the given type, made with its no-arg constructor at the first request.
	 */
	public synchronized Object getContextSupport(Class type) {
		Object support = supports.get(type);
		if (support == null) {
			try {
				support = type.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				// Types without an accessible no-arg constructor fail here; nothing is stored, so
				// the next call tries again.
				throw new IllegalArgumentException(type.getName(), e);
			}
			supports.put(type, support);
		}
		return support;
	}

}
