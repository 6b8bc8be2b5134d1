/*
 * Checks that SQLFunctionFactory picks a dialect by name and falls back to the Oracle functions.
 * It also checks that putSQLFunction registers a function object under a new name.
 */
package com.obdenix.base.metadb.hibernate.dialect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SQLFunctionFactoryTest {

	@Test
	public void dialectsByName() {
		assertEquals("ifnull(a,0)", SQLFunctionFactory.getSQLFunction("mysql").nvl("a", "0"));
		// The nvl2 arguments are the column, the value when it is not null, and the value when it
		// is null, so MySQL turns them into an if on "a is null" with the last two swapped.
		assertEquals("if(a is null,0,1)", SQLFunctionFactory.getSQLFunction("mysql").nvl2("a", "1", "0"));
		assertEquals("nvl2(a,1,0)", SQLFunctionFactory.getSQLFunction("oracle").nvl2("a", "1", "0"));
	}

	@Test
	public void unknownAndNullFallBackToOracle() {
		// An unknown dialect name and a null name both get OracleFunction.
		assertTrue(SQLFunctionFactory.getSQLFunction("sybase") instanceof OracleFunction);
		assertTrue(SQLFunctionFactory.getSQLFunction(null) instanceof OracleFunction);
	}

	@Test
	public void putAddsDialect() {
		ISQLFunction h2 = new MySQLFunction();
		SQLFunctionFactory.putSQLFunction("h2", h2);
		assertSame(h2, SQLFunctionFactory.getSQLFunction("h2"));
	}

}
