/*
 * Stand-in for Spring for Android's REST template (see README): the answer to a request.
 */
package org.springframework.http.client;

import java.io.IOException;
import java.io.InputStream;

public interface ClientHttpResponse {

	int getRawStatusCode() throws IOException;

	String getStatusText() throws IOException;

	InputStream getBody() throws IOException;

	void close();
}
