/*
 * Builds Oracle SQL fragments by wrapping the given expression in native calls such as nvl and
 * NLSSORT.
 */
package com.obdenix.base.metadb.hibernate.dialect;

public class OracleFunction implements ISQLFunction {

	@Override
	public String nvl(String fieldname, String nullValue) {
		return "nvl(" + fieldname + "," + nullValue + ")";
	}

	@Override
	public String nvl2(String fieldname, String notNullValue, String nullValue) {
		return "nvl2(" + fieldname + "," + notNullValue + "," + nullValue
				+ ")";
	}

	@Override
	public String keyWord(String fieldname) {
		// Returned as given, with no quoting added.
		return fieldname;
	}

	@Override
	public String nlssort(String fieldname) {
		return " NLSSORT("+fieldname+",'NLS_SORT = SCHINESE_PINYIN_M') ";
	}

	@Override
	public String F_TRANS_PINYIN_CAPITAL(String fieldname) {
		// Calls a database function of this name, which must exist in the schema.
		return " F_TRANS_PINYIN_CAPITAL("+ fieldname + ") ";
	}
	
}
