/*
 * Gives a handler the parameters of a request, looked up by name.
 */
package com.obdenix.base.control;

public interface IRequest {

	Object getRequestParameter(String name);

}
