/*
 * Checks StatsCalculator's summary figures, its linear, rank and partial correlations, their t
 * values and probabilities, and the error number set for too few points, against values worked by
 * hand on small arrays.
 */
package com.jvt.statistics;

import static org.junit.Assert.*;

import org.junit.Test;

public class StatsCalculatorTest
{
    /**
     * JUnit makes a new instance for each test, so each test starts with a fresh calculator and
     * error number.
     */
    private final StatsCalculator _s = new StatsCalculator();
    private static final double E = 1e-6;

    private static final double[] X = { 1, 2, 3, 4, 5 };
    private static final double[] Y = { 2, 1, 4, 3, 5 };

    @Test
    public void basicFigures()
    {
	// mean 4, squared deviations sum 50, third moment 36, fourth moment 278.8
	double[] d = { 1, 2, 3, 4, 10 };
	assertEquals(5, _s.findnoofobservations(d));
	assertEquals(9.0, _s.findrange(d), 0);
	assertEquals(1.0, _s.findmin(d), 0);
	assertEquals(10.0, _s.findmax(d), 0);
	assertEquals(4.0, _s.findmean(d), 0);
	// 12.5 = 50 / 4 divides by n - 1; skew is 36 / 12.5^1.5 = 0.8146 and kurtosis is 278.8 /
	// 12.5^2 - 3 = -1.21568.
	assertEquals(12.5, _s.findvariance(d), E);
	assertEquals(3.5355339, _s.findstddev(d), E);
	assertEquals(0.8145870, _s.findskew(d), E);
	assertEquals(-1.21568, _s.findkurtosis(d), E);
	assertTrue(Double.isNaN(_s.findmean(new double[0])));
    }

    @Test
    public void linearCorrelation()
    {
	assertEquals(0.8, _s.findlinearcorrelation(X, Y), E);
	// t = r sqrt((n - 2) / (1 - r^2)) = 0.8 sqrt(3 / 0.36) = 2.3094, with 3 degrees of freedom.
	assertEquals(2.3094011, _s.findt_linear(X, Y), E);
	assertEquals(0.1040880, _s.findlinearcorprob(X, Y), E);
	assertEquals(0, _s.getErrorNum());
	// With only two points n - 2 = 0, and the call sets a nonzero error number.
	_s.findlinearcorprob(new double[] { 1, 2 }, new double[] { 3, 5 });
	assertTrue(_s.getErrorNum() != 0);
    }

    @Test
    public void rankCorrelation()
    {
	// ranks of y are 1, 3.5, 2, 3.5, 5: rs = 8/sqrt(95)
	double[] y = { 1, 3, 2, 3, 5 };
	assertEquals(0.8207827, _s.findrankcorrelation(X, y), E);
	assertEquals(2.4886841, _s.findt_rank(X, y), E);
	assertEquals(0.0885870, _s.findrankcorprob(X, y), E);
	assertEquals(0, _s.getErrorNum());
    }

    @Test
    public void perfectRankCorrelation()
    {
	// y rises strictly with x: t is infinite and the probability 0
	double[] x = { 10.1, 10.9, 11.3, 12.7, 13.2, 14.8, 15.5, 16.1, 17.9, 18.4, 19.6, 20.3 };
	double[] y = { 3.1, 3.4, 4.2, 4.9, 5.3, 6.8, 7.2, 7.5, 8.9, 9.1, 9.6, 10.2 };
	assertTrue(_s.findrankcorrelation(x, y) <= 1);
	assertEquals(Double.POSITIVE_INFINITY, _s.findt_rank(x, y), 0);
	assertEquals(0.0, _s.findrankcorprob(x, y), 0);
	assertEquals(0, _s.getErrorNum());
    }

    @Test
    public void partialCorrelation()
    {
	// rxy 0.8, rxz 0.8, ryz 0.3
	double[] z = { 1, 3, 2, 5, 4 };
	// rxy.z = (0.8 - 0.8 * 0.3) / sqrt((1 - 0.64)(1 - 0.09)) = 0.56 / 0.5724 = 0.9784.
	assertEquals(0.9783992, _s.findpartialcorrelation(X, Y, z), E);
    }
}
