/*
 * Stand-in for Spring for Android's REST template (see README): JSON bodies read by Jackson.
 */
package org.springframework.http.converter.json;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import org.springframework.http.converter.HttpMessageConverter;

public class MappingJackson2HttpMessageConverter implements HttpMessageConverter<Object> {

	private final ObjectMapper objectMapper = new ObjectMapper();

	@Override
	public Object read(Type type, InputStream body) throws IOException {
		return objectMapper.readValue(body, objectMapper.getTypeFactory().constructType(type));
	}
}
