/*
 * Stand-in for Spring for Android's REST template (see README): requests over HttpURLConnection.
 */
package org.springframework.http.client;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.Map;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

public class SimpleClientHttpRequestFactory implements ClientHttpRequestFactory {

	private int connectTimeout = -1;
	private int readTimeout = -1;

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	@Override
	public ClientHttpRequest createRequest(URI uri, final HttpMethod httpMethod) throws IOException {
		final HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
		if (connectTimeout >= 0) {
			connection.setConnectTimeout(connectTimeout);
		}
		if (readTimeout >= 0) {
			connection.setReadTimeout(readTimeout);
		}
		final HttpHeaders headers = new HttpHeaders();
		return new ClientHttpRequest() {

			@Override
			public HttpHeaders getHeaders() {
				return headers;
			}

			@Override
			public ClientHttpResponse execute() throws IOException {
				connection.setRequestMethod(httpMethod.name());
				// Only the first value of each header name is sent in this stub, whereas Spring
				// sends every value.
				for (Map.Entry<String, String> header : headers.toSingleValueMap().entrySet()) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
				connection.connect();
				return new ClientHttpResponse() {

					@Override
					public int getRawStatusCode() throws IOException {
						return connection.getResponseCode();
					}

					@Override
					public String getStatusText() throws IOException {
						return connection.getResponseMessage();
					}

					@Override
					public InputStream getBody() throws IOException {
						InputStream error = connection.getErrorStream();
						return error != null ? error : connection.getInputStream();
					}

					@Override
					public void close() {
						connection.disconnect();
					}
				};
			}
		};
	}
}
