/*
 * Stand-in for Spring for Android's REST template (see README): GET requests with their URI
 * variables expanded, passed through the interceptors in order, a status other than 2xx raised as
 * a RestClientException, and the body read by the first message converter.
 */
package org.springframework.web.client;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpRequest;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.HttpMessageConverter;

public class RestTemplate {

	private static final Pattern URI_VARIABLE = Pattern.compile("\\{([^/}]+)\\}");

	private final List<HttpMessageConverter<?>> messageConverters = new ArrayList<HttpMessageConverter<?>>();
	private List<ClientHttpRequestInterceptor> interceptors = new ArrayList<ClientHttpRequestInterceptor>();
	private ClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();

	public List<HttpMessageConverter<?>> getMessageConverters() {
		return messageConverters;
	}

	public void setInterceptors(List<ClientHttpRequestInterceptor> interceptors) {
		this.interceptors = interceptors;
	}

	public void setRequestFactory(ClientHttpRequestFactory requestFactory) {
		this.requestFactory = requestFactory;
	}

	/**
	 * The URI variables fill the {name} templates of url in order.
	 */
	public <T> ResponseEntity<T> exchange(String url, HttpMethod method, HttpEntity<?> requestEntity,
			ParameterizedTypeReference<T> responseType, Object... uriVariables) {
		Map<String, Object> variables = new HashMap<String, Object>();
		Matcher matcher = URI_VARIABLE.matcher(url);
		for (int i = 0; matcher.find(); i++) {
			variables.put(matcher.group(1), uriVariables[i]);
		}
		return exchange(url, method, requestEntity, responseType, variables);
	}

	/**
	 * The URI variables fill the {name} templates of url by name.
	 */
	public <T> ResponseEntity<T> exchange(String url, HttpMethod method, HttpEntity<?> requestEntity,
			ParameterizedTypeReference<T> responseType, Map<String, ?> uriVariables) {
		Matcher matcher = URI_VARIABLE.matcher(url);
		StringBuffer expanded = new StringBuffer();
		while (matcher.find()) {
			// A name missing from the map becomes the text "null" here, where Spring throws
			// IllegalArgumentException; URLEncoder also turns a space into "+", where Spring's URI
			// encoding gives "%20".
			matcher.appendReplacement(expanded, Matcher.quoteReplacement(encode(uriVariables.get(matcher.group(1)))));
		}
		matcher.appendTail(expanded);
		// This stub ignores requestEntity, so its headers and body are never sent, unlike Spring.
		return execute(expanded.toString(), method, responseType);
	}

	private static String encode(Object value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private <T> ResponseEntity<T> execute(String url, HttpMethod method, ParameterizedTypeReference<T> responseType) {
		ClientHttpResponse response = null;
		try {
			ClientHttpRequest request = requestFactory.createRequest(URI.create(url), method);
			response = new InterceptingExecution(interceptors.iterator()).execute(request, new byte[0]);
			int status = response.getRawStatusCode();
			// Any status outside 2xx throws here, 3xx included, while Spring's default error
			// handler raises only for 4xx and 5xx.
			if (status / 100 != 2) {
				throw new RestClientException(String.format("%d %s", status, response.getStatusText()), null);
			}
			byte[] body = readAll(response.getBody());
			T value = body.length == 0 ? null
					: (T) messageConverters.get(0).read(responseType.getType(), new ByteArrayInputStream(body));
			return new ResponseEntity<T>(value);
		} catch (IOException e) {
			throw new RestClientException(String.format("I/O error on %s request for \"%s\": %s", method, url, e.getMessage()), e);
		} finally {
			if (response != null) {
				response.close();
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/**
	 * Hands the request to each interceptor in turn, then sends it.
	 */
	private static class InterceptingExecution implements ClientHttpRequestExecution {

		private final Iterator<ClientHttpRequestInterceptor> interceptors;

		InterceptingExecution(Iterator<ClientHttpRequestInterceptor> interceptors) {
			this.interceptors = interceptors;
		}

		@Override
		public ClientHttpResponse execute(HttpRequest request, byte[] body) throws IOException {
			if (interceptors.hasNext()) {
				return interceptors.next().intercept(request, body, this);
			}
			return ((ClientHttpRequest) request).execute();
		}
	}
}
