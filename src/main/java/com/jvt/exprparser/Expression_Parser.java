/*
 * Reads the whole stream into a string when built, then parses it by recursive descent with one
 * method per precedence level, each calling the next tighter level for its operands. _pos is the
 * only cursor, and every token test skips whitespace first. The result is a SimpleNode tree:
 * operators and functions become nodes named by the operator or function with their operands as
 * children, unary minus becomes "neg", and numbers become leaves holding their value.
 */
package com.jvt.exprparser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * Hand-written recursive-descent parser for column and filter expressions: numbers, + - * /,
 * comparisons, && || !, unary minus, parentheses and a fixed set of functions. Precedence from
 * lowest: ||, &&, == !=, < <= > >=, + -, * /, unary - and !.
 */
public class Expression_Parser
{
    private String _text;
    private int    _pos  = 0;

    public Expression_Parser(InputStream in)
    {
	try
	{
	    // Decoded with the platform's default charset.
	    _text = new String(in.readAllBytes());
	}
	catch (IOException e)
	{
	    // Rethrown unchecked, so the constructor declares no checked exception.
	    throw new UncheckedIOException(e);
	}
    }

    // Parses the whole input; anything left over is an error.
    public SimpleNode parseExpression() throws ParseException
    {
	SimpleNode node = parseOr();
	skipSpace();
	// e.g. "1 2" stops after the 1 and reports position 3.
	if (_pos < _text.length())
	    throw error("unexpected input");
	return node;
    }

    private SimpleNode parseOr() throws ParseException
    {
	SimpleNode node = parseAnd();
	// The loop builds the tree leftward, so "a || b || c" parses as (a || b) || c.
	while (accept("||"))
	    node = binary("||", node, parseAnd());
	return node;
    }

    private SimpleNode parseAnd() throws ParseException
    {
	SimpleNode node = parseEquality();
	while (accept("&&"))
	    node = binary("&&", node, parseEquality());
	return node;
    }

    private SimpleNode parseEquality() throws ParseException
    {
	SimpleNode node = parseRelation();
	while (true)
	{
	    // Relations bind tighter, so "1 < 2 == 1" parses as (1 < 2) == 1.
	    if (accept("=="))
		node = binary("==", node, parseRelation());
	    else if (accept("!="))
		node = binary("!=", node, parseRelation());
	    else
		return node;
	}
    }

    private SimpleNode parseRelation() throws ParseException
    {
	SimpleNode node = parseAdditive();
	while (true)
	{
	    // two-character operators are tried first
	    if (accept("<="))
		node = binary("<=", node, parseAdditive());
	    else if (accept(">="))
		node = binary(">=", node, parseAdditive());
	    else if (accept("<"))
		node = binary("<", node, parseAdditive());
	    else if (accept(">"))
		node = binary(">", node, parseAdditive());
	    else
		return node;
	}
    }

    private SimpleNode parseAdditive() throws ParseException
    {
	SimpleNode node = parseMultiplicative();
	while (true)
	{
	    // Left association matters here: "1 - 2 - 3" becomes (1 - 2) - 3, which is -4, not 2.
	    if (accept("+"))
		node = binary("+", node, parseMultiplicative());
	    else if (accept("-"))
		node = binary("-", node, parseMultiplicative());
	    else
		return node;
	}
    }

    private SimpleNode parseMultiplicative() throws ParseException
    {
	SimpleNode node = parseUnary();
	while (true)
	{
	    if (accept("*"))
		node = binary("*", node, parseUnary());
	    else if (accept("/"))
		node = binary("/", node, parseUnary());
	    else
		return node;
	}
    }

    private SimpleNode parseUnary() throws ParseException
    {
	// Recursion allows "--2" as neg(neg(2)), and binds tighter than "*", so "-2 * 3" is (neg 2) *
	// 3.
	if (accept("-"))
	    return new SimpleNode("neg", new SimpleNode[] { parseUnary() });
	// The guard keeps a "!=" token whole instead of reading it as "!" followed by a stray "=".
	if (!lookingAt("!=") && accept("!"))
	    return new SimpleNode("!", new SimpleNode[] { parseUnary() });
	return parsePrimary();
    }

    // number, function call or parenthesised expression
    private SimpleNode parsePrimary() throws ParseException
    {
	skipSpace();
	if (_pos >= _text.length())
	    throw error("unexpected end of expression");

	char c = _text.charAt(_pos);
	if (accept("("))
	{
	    SimpleNode node = parseOr();
	    expect(")");
	    return node;
	}
	// A leading point is allowed, so ".5" reads as 0.5; a letter starts a function call, since
	// there are no bare names.
	if (isDigit(c) || c == '.')
	    return parseNumber();
	if (Character.isLetter(c))
	    return parseCall();
	throw error("unexpected '" + c + "'");
    }

    // digits with optional fraction and exponent, as Double.toString writes them
    private SimpleNode parseNumber() throws ParseException
    {
	int start   = _pos;
	// Digits are counted on both sides of the point, so "5." and ".5" pass but "." alone does not.
	int digits  = skipDigits();
	if (_pos < _text.length() && _text.charAt(_pos) == '.')
	{
	    _pos++;
	    digits += skipDigits();
	}
	if (digits == 0)
	    throw error("malformed number");

	// Covers "1e5" and "2.5E-3"; "1e" with no exponent digits is rejected.
	if (_pos < _text.length() && Character.toLowerCase(_text.charAt(_pos)) == 'e')
	{
	    _pos++;
	    if (_pos < _text.length() && (_text.charAt(_pos) == '+' || _text.charAt(_pos) == '-'))
		_pos++;
	    if (skipDigits() == 0)
		throw error("malformed exponent");
	}
	// The substring holds only ASCII digits, '.', 'e' or 'E' and a sign, all of which
	// Double.parseDouble accepts.
	return new SimpleNode(Double.parseDouble(_text.substring(start, _pos)));
    }

    private SimpleNode parseCall() throws ParseException
    {
	int start = _pos;
	while (_pos < _text.length() && Character.isLetterOrDigit(_text.charAt(_pos)))
	    _pos++;
	String name  = _text.substring(start, _pos);
	// A negative arity marks a name SimpleNode does not know.
	int    arity = SimpleNode.arity(name);
	if (arity < 0)
	{
	    // Rewinds so the error position points at the start of the name.
	    _pos = start;
	    throw error("unknown function '" + name + "'");
	}

	SimpleNode[] args = new SimpleNode[arity];
	// Parentheses are required even for a function of no arguments; exactly arity comma-separated
	// full expressions follow, so an extra argument fails with "')' expected".
	expect("(");
	for (int i = 0; i < arity; i++)
	{
	    if (i > 0)
		expect(",");
	    args[i] = parseOr();
	}
	expect(")");
	return new SimpleNode(name, args);
    }

    private SimpleNode binary(String op, SimpleNode left, SimpleNode right)
    {
	return new SimpleNode(op, new SimpleNode[] { left, right });
    }

    private int skipDigits()
    {
	int start = _pos;
	while (_pos < _text.length() && isDigit(_text.charAt(_pos)))
	    _pos++;
	return _pos - start;
    }

    // ASCII only, so that Double.parseDouble accepts what is read
    private static boolean isDigit(char c)
    {
	return c >= '0' && c <= '9';
    }

    private void skipSpace()
    {
	while (_pos < _text.length() && Character.isWhitespace(_text.charAt(_pos)))
	    _pos++;
    }

    private boolean lookingAt(String token)
    {
	skipSpace();
	return _text.startsWith(token, _pos);
    }

    // consumes token if it comes next
    private boolean accept(String token)
    {
	if (!lookingAt(token))
	    return false;
	_pos += token.length();
	return true;
    }

    private void expect(String token) throws ParseException
    {
	if (!accept(token))
	    throw error("'" + token + "' expected");
    }

    private ParseException error(String what)
    {
	// The position is 1-based, so an error at the first character reports position 1.
	return new ParseException(what + " at position " + (_pos + 1) + " in \"" + _text + "\"");
    }
}
