/*
 * Stand-in for Spring for Android's REST template (see README): reads a response body.
 */
package org.springframework.http.converter;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

public interface HttpMessageConverter<T> {

	T read(Type type, InputStream body) throws IOException;
}
