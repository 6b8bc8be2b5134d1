/*
 * Builds MySQL fragments by pasting the given expressions into function templates.
 */
package com.obdenix.base.metadb.hibernate.dialect;

public class MySQLFunction implements ISQLFunction {

	@Override
	public String nvl(String fieldname, String nullValue) {
		return "ifnull(" + fieldname + "," + nullValue + ")";
	}

	@Override
	public String nvl2(String fieldname, String notNullValue, String nullValue) {
		// The if() arguments are swapped against nvl2, so nvl2("a","1","0") yields if(a is
		// null,0,1).
		return "if(" + fieldname + " is null," + nullValue + "," + notNullValue
				+ ")";
	}
	
	@Override
	public String keyWord(String fieldname){
		// Backticks quote the name, so order becomes `order`.
		return "`"+fieldname+"`";
	}

	/**
	 * MySQL的中文排序SQL
	 */
	@Override
	public String nlssort(String fieldname) {
		return " CONVERT( "+fieldname+" USING gbk ) COLLATE gbk_chinese_ci ";
	}

	@Override
	public String F_TRANS_PINYIN_CAPITAL(String fieldname) {
		// The field comes back unchanged, with no pinyin conversion.
		return fieldname;
	}
	
}
