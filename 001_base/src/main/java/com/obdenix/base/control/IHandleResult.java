/*
 * Reports whether a handled request succeeded, with a message and named return values.
 */
package com.obdenix.base.control;

import java.util.Map;

public interface IHandleResult {

	boolean isSuccess();

	String getReturnMessage();

	Map<String, Object> getReturnParameters();

}
