/*
 * Subclasses implement produce, which takes untyped arguments and may throw any Exception.
 */
package com.fenlezo.android.framework.data;

/**
 * Base of the producers: a producer makes one kind of data from its arguments.
 */
public abstract class AbstractProducer<T> {

	protected abstract T produce(Object... args) throws Exception;
}
