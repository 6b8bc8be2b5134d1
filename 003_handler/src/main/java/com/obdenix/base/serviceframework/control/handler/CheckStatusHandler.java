/*
 * Answers status queries about the services held by the shared server core obtained from
 * Server.getServerCore(). One method returns the core's list of service names under serviceNames.
 * The other looks up the service named by the request's serviceName parameter; only when that name
 * is in the list does it wrap the core's info in a ServiceInfoWrapperImpl, otherwise it returns a
 * failed result whose message names the service.
 */
package com.obdenix.base.serviceframework.control.handler;

import com.obdenix.base.control.AbstractDispatchHandler;
import com.obdenix.base.control.IHandleResult;
import com.obdenix.base.control.IRequest;
import com.obdenix.base.control.SimpleHanlderResult;
import com.obdenix.base.serviceframework.IServerCore;
import com.obdenix.base.serviceframework.Server;
import com.obdenix.base.serviceframework.control.ServiceInfoWrapperImpl;

public class CheckStatusHandler extends AbstractDispatchHandler {

	public IHandleResult getAllServiceNames(IRequest request) {
		SimpleHanlderResult result = new SimpleHanlderResult(true);
		result.setReturnMessage("成功");
		IServerCore server = Server.getServerCore();
		result.addReturnParameter("serviceNames", server.getServiceNames());
		return result;
	}
	
	public IHandleResult getServiceInfo(IRequest request) {
		String serviceName = (String) request.getRequestParameter("serviceName");
		IServerCore server = Server.getServerCore();
		if (server.getServiceNames().contains(serviceName)) {
			SimpleHanlderResult result = new SimpleHanlderResult(true);
			result.setReturnMessage("成功");
			ServiceInfoWrapperImpl serviceInfo = new ServiceInfoWrapperImpl();
			// The fresh wrapper is filled by init from the core's info for this name, and the
			// wrapper is what goes under the serviceInfo key.
			serviceInfo.init(server.getServiceInfo(serviceName));
			result.addReturnParameter("serviceInfo", serviceInfo);
			return result;
		}
		else {
			SimpleHanlderResult result = new SimpleHanlderResult(false);
			result.setReturnMessage("服务[" + serviceName + "]不存在");
			return result;
		}
	}
	
}
