package com.jvt.exprparser;

/**
 * One node of the tree built by Expression_Parser: a number literal, an operator or a function
 * call. eval() gives a Double for arithmetic and functions and a Boolean for comparisons and
 * logic; an operand of the wrong type throws an IllegalArgumentException.
 */
public class SimpleNode
{
    private String       _op;      // operator or function name, null for a literal
    private double       _value;   // literal value
    private SimpleNode[] _kids;    // operands or arguments

    SimpleNode(double value)
    {
	_value = value;
    }

    SimpleNode(String op, SimpleNode[] kids)
    {
	_op   = op;
	_kids = kids;
    }

    public Object eval()
    {
	if (_op == null)
	    return Double.valueOf(_value);

	// all operands are evaluated, so a type error shows even where C would short-circuit
	Object a = _kids[0].eval();
	Object b = _kids.length > 1 ? _kids[1].eval() : null;

	switch (_op)
	{
	    case "||":  return Boolean.valueOf(bool(a) | bool(b));
	    case "&&":  return Boolean.valueOf(bool(a) & bool(b));
	    case "!":   return Boolean.valueOf(!bool(a));
	    case "==":  return Boolean.valueOf(same(a, b));
	    case "!=":  return Boolean.valueOf(!same(a, b));
	    case "<":   return Boolean.valueOf(num(a) <  num(b));
	    case "<=":  return Boolean.valueOf(num(a) <= num(b));
	    case ">":   return Boolean.valueOf(num(a) >  num(b));
	    case ">=":  return Boolean.valueOf(num(a) >= num(b));
	    default:    return Double.valueOf(arith(a, b));
	}
    }

    // arithmetic operators and functions
    private double arith(Object a, Object b)
    {
	double x = num(a);

	switch (_op)
	{
	    case "+":         return x + num(b);
	    case "-":         return x - num(b);
	    case "*":         return x * num(b);
	    case "/":         return x / num(b);
	    case "neg":       return -x;
	    case "pow":       return Math.pow(x, num(b));
	    case "log":       return Math.log10(x);
	    case "ln":        return Math.log(x);
	    case "sqrt":      return Math.sqrt(x);
	    case "dexp":      return Math.pow(10.0, x);
	    case "exp":       return Math.exp(x);
	    case "cos":       return Math.cos(x);
	    case "acos":      return Math.acos(x);
	    case "sin":       return Math.sin(x);
	    case "asin":      return Math.asin(x);
	    case "tan":       return Math.tan(x);
	    case "atan":      return Math.atan(x);
	    case "toradians": return Math.toRadians(x);
	    case "todegrees": return Math.toDegrees(x);
	    default:          throw new IllegalStateException("unknown operator " + _op);
	}
    }

    // number of arguments a function takes, -1 for an unknown name
    static int arity(String name)
    {
	switch (name)
	{
	    case "pow":
		return 2;
	    case "log": case "ln": case "sqrt": case "dexp": case "exp":
	    case "cos": case "acos": case "sin": case "asin": case "tan": case "atan":
	    case "toradians": case "todegrees":
		return 1;
	    default:
		return -1;
	}
    }

    // == and != compare two booleans or two numbers
    private static boolean same(Object a, Object b)
    {
	if (a instanceof Boolean && b instanceof Boolean)
	    return a.equals(b);
	return num(a) == num(b);
    }

    private static double num(Object o)
    {
	if (!(o instanceof Double))
	    throw new IllegalArgumentException("number expected, found " + o);
	return ((Double) o).doubleValue();
    }

    private static boolean bool(Object o)
    {
	if (!(o instanceof Boolean))
	    throw new IllegalArgumentException("boolean expected, found " + o);
	return ((Boolean) o).booleanValue();
    }
}
