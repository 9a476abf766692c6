/*
 * Stand-in for Spring for Android's REST template (see README): the request entity of exchange,
 * which the client always passes as null.
 */
package org.springframework.http;

public class HttpEntity<T> {
}
