/*
 * Holds a handler's outcome: a success flag fixed at construction, an optional message, and named
 * return values added one by one.
 */
package com.obdenix.base.control;

import java.util.LinkedHashMap;
import java.util.Map;

public class SimpleHanlderResult implements IHandleResult {

	/**
	 * The message stays null until setReturnMessage is called.
	 */
	private boolean success;
	private String returnMessage;
	/**
	 * A LinkedHashMap keeps the parameters in the order they were added, so a serialized result
	 * lists them in that order.
	 */
	private Map<String, Object> returnParameters = new LinkedHashMap<String, Object>();

	public SimpleHanlderResult(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getReturnMessage() {
		return returnMessage;
	}

	public void setReturnMessage(String returnMessage) {
		this.returnMessage = returnMessage;
	}

	public Map<String, Object> getReturnParameters() {
		return returnParameters;
	}

	public void addReturnParameter(String name, Object value) {
		returnParameters.put(name, value);
	}

}
