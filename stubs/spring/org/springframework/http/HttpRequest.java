/*
 * Stand-in for Spring for Android's REST template (see README): a request as interceptors see it.
 */
package org.springframework.http;

public interface HttpRequest {

	HttpHeaders getHeaders();
}
