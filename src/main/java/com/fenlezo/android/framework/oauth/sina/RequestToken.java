/*
 * Request token built by handing a query string to Token's constructor.
 */
package com.fenlezo.android.framework.oauth.sina;

public class RequestToken extends Token{
	
	public RequestToken(String queryString){
		super(queryString);
	}

}
