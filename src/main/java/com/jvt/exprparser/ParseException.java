package com.jvt.exprparser;

/**
 * Thrown by Expression_Parser when the text is not a valid expression.
 */
public class ParseException extends Exception
{
    public ParseException(String message)
    {
	super(message);
    }
}
