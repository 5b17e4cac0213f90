// Stand-in for the AMap search SDK (com.amap.api.search.core): the error its searches throw.
package com.amap.api.search.core;

public class AMapException extends Exception {

	public AMapException(String message) {
		super(message);
	}
}
