package com.fenlezo.android.framework.pay2;

public class OrderException2 extends Exception
{
	private static final long serialVersionUID = -3446118633072695974L;
	
	private int status;
	
	public int getStatus()
	{
		return this.status;
	}
	
	public OrderException2()
	{
		super();
	}

	public OrderException2(String message, Throwable cause)
	{
		super(message, cause);
	}
	
	public OrderException2(String detailMessage)
	{
		super(detailMessage);
	}
	
	public OrderException2(Throwable throwable)
	{
		super(throwable);
	}
	
	public OrderException2(int status, String message)
	{
		this(message);
		this.status = status;
	}

}
