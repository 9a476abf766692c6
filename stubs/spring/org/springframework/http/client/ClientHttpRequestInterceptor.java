/*
 * Stand-in for Spring for Android's REST template (see README): a step that every request passes.
 */
package org.springframework.http.client;

import java.io.IOException;

import org.springframework.http.HttpRequest;

public interface ClientHttpRequestInterceptor {

	ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException;
}
