/*
 * Checked exception for decode failures; its four constructors pass an optional message and cause
 * straight to Exception.
 */
package com.daldavel.error;

public class DecodeException extends Exception
{

	private static final long serialVersionUID = -7096247908533997772L;

	public DecodeException()
    {
    }

	public DecodeException(String detailMessage)
    {
	    super(detailMessage);
    }

	public DecodeException(String detailMessage, Throwable throwable)
    {
	    super(detailMessage, throwable);
    }

	public DecodeException(Throwable throwable)
    {
	    super(throwable);
    }

}
