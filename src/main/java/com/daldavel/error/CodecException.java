/*
 * Checked exception for codec failures; its four constructors pass an optional message and cause
 * straight to Exception.
 */
package com.daldavel.error;

public class CodecException extends Exception
{

	private static final long serialVersionUID = -2665701169429027625L;

	public CodecException()
    {
    }

	public CodecException(String detailMessage)
    {
	    super(detailMessage);
    }

	public CodecException(String detailMessage, Throwable throwable)
    {
	    super(detailMessage, throwable);
    }

	public CodecException(Throwable throwable)
    {
	    super(throwable);
    }

}
