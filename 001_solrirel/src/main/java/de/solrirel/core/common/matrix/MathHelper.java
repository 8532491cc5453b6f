package de.solrirel.core.common.matrix;

import java.util.Random;

/**
 * Assembly of possibly used mathematical methods.
 */
class MathHelper {

    private static Random _random = new Random();

    public static double random() {
	return _random.nextDouble();
    }

    /** Sqrt of the sum of squares. */
    public static double hypotenuse(double a, double b) {
	// Dividing the smaller magnitude by the larger keeps r at most 1, so r*r cannot overflow. For
	// example, a=3 and b=4 gives 4*sqrt(1+0.5625)=5.
	if (Math.abs(a) > Math.abs(b)) {
	    double r = b / a;
	    return Math.abs(a) * Math.sqrt(1 + r * r);
	} else if (b != 0) {
	    double r = a / b;
	    return Math.abs(b) * Math.sqrt(1 + r * r);
	}
	// Reached only when both values are 0, which avoids a division by zero.
	return 0.0;
    }

}
