/*
 * Each method takes a field expression and returns SQL text for one database; none of them runs
 * anything.
 */
package com.obdenix.base.metadb.hibernate.dialect;

public interface ISQLFunction {

	public String nvl(String fieldname, String nullValue);

	public String nvl2(String fieldname, String notNullValue, String nullValue);

	public String keyWord(String fieldname);

	public String nlssort(String fieldname);

	public String F_TRANS_PINYIN_CAPITAL(String fieldname);

}
