/*
 * Carries an optional integer status with the message; it stays 0 unless the (int, String)
 * constructor set it, and no method changes it later.
 */
package com.fenlezo.android.framework.pay;

public class PayException extends Exception
{
	
	private static final long serialVersionUID = -3525000185494493029L;
	
	private int status;
	
	public int getStatus()
	{
		return this.status;
	}
	
	public PayException()
	{
		super();
	}
	public PayException(int status , String message)
	{
		this(message);
		this.status = status;
	}
	
	public PayException(String detailMessage)
	{
		super(detailMessage);
	}
	
	public PayException(String message, Throwable cause)
	{
		super(message, cause);
	}
	
	public PayException(Throwable cause)
	{
		super(cause);
	}

}
