/*
 * Checked exception that carries the I/O error of a failed HttpUtil request as its cause.
 */
package com.dravalio.net;

/**
 * A request that could not reach the server or read its answer.
 */
public class HttpUtilException extends Exception {
	public HttpUtilException(Throwable cause) {
		super(cause);
	}
}
