/*
 * Controls the lifecycle of named services through the shared server core. Start, stop and
 * redeploy each read the serviceName request parameter, check it against the core's service names,
 * and only then call the matching core method. An unknown name yields a failed result whose
 * message names the service, and the core is left untouched.
 */
package com.obdenix.base.serviceframework.control.handler;

import com.obdenix.base.control.AbstractDispatchHandler;
import com.obdenix.base.control.IHandleResult;
import com.obdenix.base.control.IRequest;
import com.obdenix.base.control.SimpleHanlderResult;
import com.obdenix.base.serviceframework.IServerCore;
import com.obdenix.base.serviceframework.Server;

public class ServiceControlHandler extends AbstractDispatchHandler {

	public IHandleResult startService(IRequest request) {
		// The parameter is cast to String, so a non-String value throws ClassCastException before
		// the name check runs.
		String serviceName = (String) request.getRequestParameter("serviceName");
		IServerCore server = Server.getServerCore();
		if (server.getServiceNames().contains(serviceName)) {
			SimpleHanlderResult result = new SimpleHanlderResult(true);
			result.setReturnMessage("成功");
			// The success result is built before start is called, so if start throws, the
			// exception propagates and no result is returned.
			server.start(serviceName);
			return result;
		}
		else {
			SimpleHanlderResult result = new SimpleHanlderResult(false);
			result.setReturnMessage("服务[" + serviceName + "]不存在");
			return result;
		}
	}
	
	public IHandleResult stopService(IRequest request) {
		String serviceName = (String) request.getRequestParameter("serviceName");
		IServerCore server = Server.getServerCore();
		if (server.getServiceNames().contains(serviceName)) {

			SimpleHanlderResult result = new SimpleHanlderResult(true);
			result.setReturnMessage("成功");
			server.stop(serviceName);
			return result;
		}
		else {
			SimpleHanlderResult result = new SimpleHanlderResult(false);
			result.setReturnMessage("服务[" + serviceName + "]不存在");
			return result;
		}
	}
	
	public IHandleResult redepolyService(IRequest request) {
		String serviceName = (String) request.getRequestParameter("serviceName");
		IServerCore server = Server.getServerCore();
		if (server.getServiceNames().contains(serviceName)) {
			
			SimpleHanlderResult result = new SimpleHanlderResult(true);
			result.setReturnMessage("成功");
			// The core's redeploy is reached only for a name the core already lists, the same
			// guard used by start and stop.
			server.redeploy(serviceName);
			return result;
		}
		else {
			SimpleHanlderResult result = new SimpleHanlderResult(false);
			result.setReturnMessage("服务[" + serviceName + "]不存在");
			return result;
		}
	}
	
}
