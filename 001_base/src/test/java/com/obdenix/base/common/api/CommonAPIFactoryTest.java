/*
 * Checks that CommonAPIFactory hands out one shared object per requested type. It also checks that
 * requesting a support type that is not an ICommonAPI fails with a ClassCastException.
 */
package com.obdenix.base.common.api;

import static org.junit.Assert.assertSame;

import org.junit.Test;

import com.obdenix.base.metadb.support.IMetaDBContextSupport;

public class CommonAPIFactoryTest {

	public static class API implements ICommonAPI {
	}

	public static class Support implements IMetaDBContextSupport {
	}

	@Test
	public void oneObjectPerType() {
		assertSame(CommonAPIFactory.getInstance().getCommonAPI(API.class),
				CommonAPIFactory.getInstance().getCommonAPI(API.class));
	}

	@Test(expected = ClassCastException.class)
	public void supportThatIsNotAnAPI() {
		CommonAPIFactory.getInstance().getCommonAPI(Support.class);
	}

}
