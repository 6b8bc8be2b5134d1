/*
 * Carries an error code and its arguments, folded into the message as "[code]" followed by the
 * argument array.
 */
package com.obdenix.base.common;

import java.util.Arrays;

/**
 * 带错误码和参数的运行时异常
 */
public class BaseException extends RuntimeException {

	public BaseException(String code, Throwable cause, Object[] args) {
		super("[" + code + "]" + Arrays.toString(args), cause);
	}

}
