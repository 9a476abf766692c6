/*
 * Stand-in for Spring for Android's REST template (see README): the HTTP methods the client sends.
 */
package org.springframework.http;

public enum HttpMethod {
	GET
}
