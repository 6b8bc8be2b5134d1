/*
 * Signals a service core failure with a code and the service name as argument. For example, code
 * "0009" with name "demo" gives the message "[0009][demo]".
 */
package com.obdenix.base.serviceframework.coreimpl;

import com.obdenix.base.common.BaseException;

/**
 * 服务框架核心异常：0008 服务的类路径无法建立；0009 服务无法创建或初始化。参数为服务名。
 */
public class ServerCoreException extends BaseException {

	public ServerCoreException(String code, Throwable cause, Object[] args) {
		super(code, cause, args);
	}

}
