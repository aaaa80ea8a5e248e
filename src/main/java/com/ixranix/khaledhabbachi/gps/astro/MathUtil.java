/*
 * Stateless logarithm, exponential, power and inverse trigonometric functions built from series
 * and argument reduction, used through INSTANCE. ln reduces to lnSeries, exp sums a Taylor series,
 * pow multiplies repeatedly for whole exponents and uses exp(exp · ln(base)) otherwise, and asin
 * and atan2 both reduce to atan. Inputs outside a function's domain return NaN.
 */
package com.ixranix.khaledhabbachi.gps.astro;

public final class MathUtil {
    public static final MathUtil INSTANCE = new MathUtil();
    private static double SQRT_3 = Math.sqrt(3.0d);
    private static double NEG_LN_2 = (-Math.log(2.0d));

    private MathUtil() {
    }

    /**
     * Only called with 0 < x < 1. It doubles x until it exceeds 1, so half = x · 2^(steps − 1)
     * lies in (0.5, 1], sums 25 odd terms of 2 · atanh(w) to get ln(half), then subtracts ln 2
     * once per extra doubling. For x = 0.25 there are three doublings, half = 1, w = 0, and the
     * result is −2 · ln 2 ≈ −1.386.
     */
    private final double lnSeries(double x) {
        double res = 0.0d;
        if (x <= 0.0d) {
            return Double.NaN;
        }
        double y = x;
        int steps = 0;
        while (y > 0.0d && y <= 1.0d) {
            y *= 2.0d;
            steps++;
        }
        double half = y / 2.0d;
        int theSteps = steps - 1;
        double w = (half - 1.0d) / (half + 1.0d);
        double factorW = w;
        double twoLnW = w * w;
        long num = 1;
        while (num < 50) {
            double thisTermW = factorW / num;
            res += thisTermW;
            factorW *= twoLnW;
            num += 2;
        }
        double res2 = 2.0d * res;
        int i = 0;
        while (i < theSteps) {
            res2 += NEG_LN_2;
            i++;
        }
        return res2;
    }

    public final double pow(double base, double exp) {
        if (exp == 0.0d) {
            return 1.0d;
        } else if (exp == 1.0d) {
            return base;
        } else {
            if (base == 0.0d) {
                return 0.0d;
            } else if (base == 1.0d) {
                return 1.0d;
            } else {
                // Whole exponents are detected by comparing exp with its floor; the base is then
                // multiplied in |exp| − 1 more times and inverted for a negative exp, so pow(2,
                // −3) gives 1/8.
                long absExp = (long) Math.floor(exp);
                if (exp == absExp) {
                    boolean negExp = exp < 0.0d;
                    if (negExp) {
                        absExp = -absExp;
                    }
                    double res = base;
                    long num = 1;
                    while (num < absExp) {
                        res *= base;
                        num++;
                    }
                    return negExp ? 1.0d / res : res;
                } else if (base > 0.0d) {
                    return exp(exp * ln(base));
                } else {
                    return Double.NaN;
                }
            }
        }
    }

    public final double ln(double x) {
        if (x <= 0.0d) {
            return Double.NaN;
        }
        if (x == 1.0d) {
            return 0.0d;
        }
        if (x > 1.0d) {
            // ln(x) = −ln(1/x) keeps the series argument inside (0, 1).
            return -lnSeries(1 / x);
        }
        return lnSeries(x);
    }

    public final double atan(double a) {
        double res;
        double x = a;
        int steps = 0;
        boolean neg = x < 0.0d;
        if (neg) {
            x = -x;
        }
        // Uses atan(x) = π/2 − atan(1/x), so reduction starts from a value of at most 1.
        boolean invert = x > 1.0d;
        if (invert) {
            x = 1 / x;
        }
        double y = x;
        // Reduce the argument by 30 degree steps until it is below 15 degrees
        while (y > 0.2617993877991494d) {
            // Each step applies tan(θ − 30°) = (t·√3 − 1)/(t + √3). For a = 1 it runs twice (1 →
            // 0.268 → −0.268), the rational approximation gives about −0.2618, and the two added
            // π/6 bring the result to about 0.7854.
            y = ((y * SQRT_3) - 1.0d) * (1.0d / (y + SQRT_3));
            steps++;
        }
        double z = y * y;
        double thetaNearZero = ((0.55913709d / (1.4087812d + z)) + 0.60310579d - (z * 0.05160454d)) * y;
        for (int i = 0; i < steps; i++) {
            thetaNearZero += 0.5235987755982988d;
        }
        if (invert) {
            res = 1.5707963267948966d - thetaNearZero;
        } else {
            res = thetaNearZero;
        }
        if (neg) {
            return -res;
        }
        return res;
    }

    public final double atan2(double y, double x) {
        if (y == 0.0d && x == 0.0d) {
            return 0.0d;
        }
        if (x > 0.0d) {
            return atan(y / x);
        }
        if (x < 0.0d) {
            if (y < 0.0d) {
                return -(Math.PI - atan(y / x));
            }
            return Math.PI - atan((-y) / x);
        } else if (y < 0.0d) {
            return -1.5707963267948966d;
        } else {
            return 1.5707963267948966d;
        }
    }

    public final double acos(double x) {
        double r = asin(x);
        if (r != Double.NaN) {
            return 1.5707963267948966d - r;
        }
        return r;
    }

    public final double asin(double x) {
        if (x < -1.0d || x > 1.0d) {
            return Double.NaN;
        }
        if (x == -1.0d) {
            return -1.5707963267948966d;
        }
        if (x == 1.0d) {
            return 1.5707963267948966d;
        }
        // The endpoints are handled above because the divisor √(1 − x²) is zero there.
        return atan(x / Math.sqrt(1 - (x * x)));
    }

    public final double exp(double exp) {
        double res = 1.0d;
        if (exp == 0.0d) {
            return 1.0d;
        }
        double x = exp;
        boolean neg = x < 0.0d;
        if (neg) {
            x = -x;
        }
        double lastTerm = x;
        for (int n = 2; n <= 49; n++) {
            res += lastTerm;
            lastTerm = (lastTerm * x) / n;
        }
        // A negative input runs the series on |x| and takes the reciprocal, which avoids summing
        // terms of alternating sign.
        if (neg) {
            res = 1 / res;
        }
        return res;
    }
}
