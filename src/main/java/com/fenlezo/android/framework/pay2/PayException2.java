package com.fenlezo.android.framework.pay2;

public class PayException2 extends Exception
{
	
	private static final long serialVersionUID = -3525000185494493029L;
	
	private int status;
	
	public int getStatus()
	{
		return this.status;
	}
	
	public PayException2()
	{
		super();
	}
	public PayException2(int status , String message)
	{
		this(message);
		this.status = status;
	}
	
	public PayException2(String detailMessage)
	{
		super(detailMessage);
	}
	
	public PayException2(String message, Throwable cause)
	{
		super(message, cause);
	}
	
	public PayException2(Throwable cause)
	{
		super(cause);
	}

}
