/*
 * Carries an optional integer status along with the message; status is 0 unless the (int, String)
 * constructor set it, and nothing changes it afterwards.
 */
package com.fenlezo.android.framework.pay;

public class OrderException extends Exception
{
	private static final long serialVersionUID = -3446118633072695974L;
	
	private int status;
	
	public int getStatus()
	{
		return this.status;
	}
	
	public OrderException()
	{
		super();
	}

	public OrderException(String message, Throwable cause)
	{
		super(message, cause);
	}
	
	public OrderException(String detailMessage)
	{
		super(detailMessage);
	}
	
	public OrderException(Throwable throwable)
	{
		super(throwable);
	}
	
	public OrderException(int status, String message)
	{
		this(message);
		this.status = status;
	}

}
