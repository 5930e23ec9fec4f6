package com.jvt.statistics;

import cern.colt.list.DoubleArrayList;
import cern.jet.stat.Descriptive;
import cern.jet.stat.Probability;

import java.util.Arrays;

/**
 * Descriptive statistics of one column and linear, rank and partial correlations between columns,
 * mostly computed with Colt. Figures that cannot be computed (empty input, too few values, mismatched
 * lengths) come back as NaN.
 */
public class StatsCalculator
{
    // non-zero when the last probability call could not be computed
    private int _errorNum = 0;

    public int findnoofobservations(double[] x)
    {
	return x.length;
    }

    public double findrange(double[] x)
    {
	return findmax(x) - findmin(x);
    }

    public double findmin(double[] x)
    {
	return x.length == 0 ? Double.NaN : Descriptive.min(new DoubleArrayList(x));
    }

    public double findmax(double[] x)
    {
	return x.length == 0 ? Double.NaN : Descriptive.max(new DoubleArrayList(x));
    }

    public double findmean(double[] x)
    {
	return x.length == 0 ? Double.NaN : Descriptive.mean(new DoubleArrayList(x));
    }

    // sample variance, divided by n-1
    public double findvariance(double[] x)
    {
	if (x.length < 2)
	    return Double.NaN;
	DoubleArrayList list = new DoubleArrayList(x);
	return Descriptive.sampleVariance(list, Descriptive.mean(list));
    }

    public double findstddev(double[] x)
    {
	return Math.sqrt(findvariance(x));
    }

    // (1/n) sum((x-mean)/sd)^3 with the sample sd; Colt's skew divides the third moment by sd^3
    public double findskew(double[] x)
    {
	if (x.length < 2)
	    return Double.NaN;
	DoubleArrayList list = new DoubleArrayList(x);
	return Descriptive.skew(list, Descriptive.mean(list), findstddev(x));
    }

    // (1/n) sum((x-mean)/sd)^4 - 3 with the sample sd
    public double findkurtosis(double[] x)
    {
	if (x.length < 2)
	    return Double.NaN;
	DoubleArrayList list = new DoubleArrayList(x);
	return Descriptive.kurtosis(list, Descriptive.mean(list), findstddev(x));
    }

    // Pearson r; Colt's covariance is the n-1 one, matching the sample sd
    public double findlinearcorrelation(double[] x, double[] y)
    {
	if (x.length != y.length || x.length < 2)
	    return Double.NaN;
	// rounding can take r just past +-1
	double r = Descriptive.correlation(new DoubleArrayList(x), findstddev(x),
					   new DoubleArrayList(y), findstddev(y));
	return Math.max(-1, Math.min(1, r));
    }

    public double findt_linear(double[] x, double[] y)
    {
	return tValue(findlinearcorrelation(x, y), x.length);
    }

    public double findlinearcorprob(double[] x, double[] y)
    {
	return probability(findt_linear(x, y), x.length);
    }

    // Spearman: Pearson r of the ranks, ties sharing their average rank
    public double findrankcorrelation(double[] x, double[] y)
    {
	if (x.length != y.length)
	    return Double.NaN;
	return findlinearcorrelation(ranks(x), ranks(y));
    }

    public double findt_rank(double[] x, double[] y)
    {
	return tValue(findrankcorrelation(x, y), x.length);
    }

    public double findrankcorprob(double[] x, double[] y)
    {
	return probability(findt_rank(x, y), x.length);
    }

    public double findpartialcorrelation(double[] x, double[] y, double[] z)
    {
	double rxy = findlinearcorrelation(x, y);
	double rxz = findlinearcorrelation(x, z);
	double ryz = findlinearcorrelation(y, z);
	return (rxy - rxz * ryz) / Math.sqrt((1 - rxz * rxz) * (1 - ryz * ryz));
    }

    public int getErrorNum()
    {
	return _errorNum;
    }

    // t = r sqrt((n-2)/(1-r^2))
    private double tValue(double r, int n)
    {
	if (n < 3)
	    return Double.NaN;
	return r * Math.sqrt((n - 2) / (1 - r * r));
    }

    // two-sided probability of |t| from Student's t with n-2 degrees of freedom
    private double probability(double t, int n)
    {
	_errorNum = 0;
	if (n < 3 || Double.isNaN(t))
	{
	    _errorNum = 1;
	    return Double.NaN;
	}
	if (Double.isInfinite(t))
	    return 0;
	return 2 * Probability.studentT(n - 2, -Math.abs(t));
    }

    // 1-based ranks, tied values getting the mean of the ranks they span
    private static double[] ranks(double[] x)
    {
	int n = x.length;
	Integer[] order = new Integer[n];
	for (int i = 0; i < n; i++)
	    order[i] = Integer.valueOf(i);
	Arrays.sort(order, (a, b) -> Double.compare(x[a], x[b]));

	double[] rank = new double[n];
	int i = 0;
	while (i < n)
	{
	    int j = i;
	    while (j + 1 < n && x[order[j + 1]] == x[order[i]])
		j++;
	    double avg = (i + j) / 2.0 + 1;
	    for (int k = i; k <= j; k++)
		rank[order[k]] = avg;
	    i = j + 1;
	}
	return rank;
    }
}
