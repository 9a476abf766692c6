/*
 * Stand-in for Spring for Android's REST template (see README): a request ready to be sent.
 */
package org.springframework.http.client;

import java.io.IOException;

import org.springframework.http.HttpRequest;

public interface ClientHttpRequest extends HttpRequest {

	ClientHttpResponse execute() throws IOException;
}
