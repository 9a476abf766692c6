/*
 * Stand-in for Spring for Android's REST template (see README): makes the requests of a RestTemplate.
 */
package org.springframework.http.client;

import java.io.IOException;
import java.net.URI;

import org.springframework.http.HttpMethod;

public interface ClientHttpRequestFactory {

	ClientHttpRequest createRequest(URI uri, HttpMethod httpMethod) throws IOException;
}
