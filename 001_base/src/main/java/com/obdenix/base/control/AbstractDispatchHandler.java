package com.obdenix.base.control;

/**
 * A handler whose public methods that take an IRequest are commands, called by name.
 */
public abstract class AbstractDispatchHandler {

	/**
	 * @throws NoSuchMethodException when the handler has no such command
	 */
	public IHandleResult dispatch(String methodName, IRequest request) throws Exception {
		// Only public methods are found, inherited ones included, and the result must be an
		// IHandleResult; anything the command throws arrives wrapped in InvocationTargetException.
		return (IHandleResult) getClass().getMethod(methodName, IRequest.class).invoke(this, request);
	}

}
