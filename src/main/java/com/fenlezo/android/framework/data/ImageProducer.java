/*
 * A producer whose produce step returns null for any arguments.
 */
package com.fenlezo.android.framework.data;

public class ImageProducer extends AbstractProducer<Object> {

	@Override
	protected Object produce(Object... args) throws Exception {
		
		return null;
	}
}
