/*
 * Stand-in for Spring for Android's REST template (see README): the headers of a request.
 */
package org.springframework.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpHeaders {

	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	public void setAuthorization(HttpAuthentication authorization) {
		headers.put("Authorization", authorization.getHeaderValue());
	}

	public Map<String, String> toSingleValueMap() {
		return headers;
	}
}
