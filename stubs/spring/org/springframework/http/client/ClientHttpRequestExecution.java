/*
 * Stand-in for Spring for Android's REST template (see README): hands a request to the next
 * interceptor, or sends it after the last one.
 */
package org.springframework.http.client;

import java.io.IOException;

import org.springframework.http.HttpRequest;

public interface ClientHttpRequestExecution {

	ClientHttpResponse execute(HttpRequest request, byte[] body) throws IOException;
}
