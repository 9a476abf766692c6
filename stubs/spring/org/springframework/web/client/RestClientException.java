/*
 * Stand-in for Spring for Android's REST template (see README): a request that failed, by an I/O
 * error or by a status other than 2xx.
 */
package org.springframework.web.client;

public class RestClientException extends RuntimeException {

	public RestClientException(String message, Throwable cause) {
		super(message, cause);
	}
}
