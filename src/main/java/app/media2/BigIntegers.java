/*
 * Converts a BigInteger to a long, failing rather than silently truncating when the value does not
 * fit.
 */
package app.media2;

import java.math.BigInteger;

// BigInteger utilities
public abstract class BigIntegers {
    public static final BigInteger minLongValue = BigInteger.valueOf(Long.MIN_VALUE);

    public static final BigInteger maxLongValue = BigInteger.valueOf(Long.MAX_VALUE);

    public static final long toLongExact(BigInteger bigInteger) {
        // Values below Long.MIN_VALUE or above Long.MAX_VALUE throw. For example, 2^63 fails here,
        // while longValue alone would wrap it to Long.MIN_VALUE.
        if (bigInteger.compareTo(minLongValue) < 0 || bigInteger.compareTo(maxLongValue) > 0) {
            throw new ArithmeticException("Long overflow");
        }
        return bigInteger.longValue();
    }

}
