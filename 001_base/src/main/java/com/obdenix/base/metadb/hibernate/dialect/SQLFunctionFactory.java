/*
 * Maps a dialect name to a shared ISQLFunction; an unknown or null name falls back to the Oracle
 * helper stored under default.
 */
package com.obdenix.base.metadb.hibernate.dialect;

import java.util.HashMap;
import java.util.Map;

public class SQLFunctionFactory {

	private static Map<String,ISQLFunction> functionMap = new HashMap<String,ISQLFunction>();
	
	static{
		functionMap.put("oracle", new OracleFunction());
		functionMap.put("mysql", new MySQLFunction());
		functionMap.put("default", new OracleFunction());
	}
	
	public static ISQLFunction getSQLFunction(String name){
		ISQLFunction func = functionMap.get(name);
		if(func==null){
			func = functionMap.get("default");
		}
		return func;
	}
	
	/**
	 * Adds or replaces an entry; replacing default changes the fallback for unknown names.
	 */
	public static void putSQLFunction(String name, ISQLFunction sqlFunction){
		functionMap.put(name, sqlFunction);
	}
	
}
