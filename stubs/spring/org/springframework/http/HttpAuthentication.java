/*
 * Stand-in for Spring for Android's REST template (see README): a value of the Authorization header.
 */
package org.springframework.http;

public abstract class HttpAuthentication {

	public abstract String getHeaderValue();
}
