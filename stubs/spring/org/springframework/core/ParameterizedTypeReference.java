/*
 * Stand-in for Spring for Android's REST template (see README): the type reference that
 * RestTemplate.exchange reads its JSON body into.
 */
package org.springframework.core;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures T through an anonymous subclass, so that generic types such as List<Classe> survive erasure.
 */
public abstract class ParameterizedTypeReference<T> {

	private final Type type;

	protected ParameterizedTypeReference() {
		type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

	public Type getType() {
		return type;
	}
}
