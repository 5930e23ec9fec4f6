/*
 * Parses expression strings with Expression_Parser and checks the evaluated result: a Double for
 * arithmetic and functions, a Boolean for comparisons and logic. It also checks which bad inputs
 * fail while parsing and which fail only on evaluation.
 */
package com.jvt.exprparser;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import org.junit.Test;

public class ExpressionParserTest
{
    private static Object eval(String expr) throws ParseException
    {
	return new Expression_Parser(new ByteArrayInputStream(expr.getBytes())).parseExpression().eval();
    }

    private static double num(String expr) throws ParseException
    {
	return ((Double) eval(expr)).doubleValue();
    }

    @Test
    public void arithmetic() throws ParseException
    {
	assertEquals(9.5, num("4.0*2+1.5"), 0);
	// A minus sign right after a binary minus is read as unary, so this is 2 - (-3.0) = 5.
	assertEquals(5.0, num("2--3.0"), 0);
	assertEquals(-12.0, num(" 4.0 * -3.0 "), 0);
	assertEquals(1.0, num("1.0E-5*1.0E5"), 1e-12);
	assertEquals(1500.0, num("1.5e3"), 0);
	assertEquals(2.0, num("(12-4)/(2+2)"), 0);
	assertEquals(-1.0, num("-3+2"), 0);
    }

    @Test
    public void functions() throws ParseException
    {
	// log is base ten and ln is natural; dexp(3) = 1000 shows that dexp raises ten to the power.
	assertEquals(2.0, num("log(100)"), 1e-12);
	assertEquals(1.0, num("ln(exp(1))"), 1e-12);
	assertEquals(1000.0, num("dexp(3)"), 1e-9);
	assertEquals(8.0, num("pow(2, sqrt(9))"), 1e-12);
	assertEquals(1.0, num("sin(asin(0.5))*2 + cos(acos(0))"), 1e-12);
	assertEquals(0.5, num("tan(atan(0.5))"), 1e-12);
	assertEquals(180.0, num("todegrees(toradians(180))"), 1e-9);
    }

    @Test
    public void booleans() throws ParseException
    {
	assertEquals(Boolean.FALSE, eval("-3.0 > 2"));
	assertEquals(Boolean.TRUE, eval("1 <= 1 && 2 >= 3 || 2 != 3"));
	assertEquals(Boolean.TRUE, eval("!(1 == 2) && 1+1 == 2 && 1 < 2"));
	assertEquals(Boolean.FALSE, eval("!(2 > 1)"));
    }

    @Test
    public void errors()
    {
	for (String bad : new String[] { "4.0 +* 2", "1 2", "foo(1)", "pow(1)", "(1", "" })
	    try
	    {
		eval(bad);
		fail(bad);
	    }
	    catch (ParseException e)
	    {
	    }
	// These parse but mix numbers and booleans, so they throw only at eval; fail() throws an
	// AssertionError, which is not an Exception and so escapes the catch.
	for (String bad : new String[] { "1 && 2", "!3.0", "(1<2)+1" })
	    try
	    {
		eval(bad);
		fail(bad);
	    }
	    catch (Exception e)
	    {
		assertTrue(bad, e instanceof RuntimeException);
	    }
    }
}
