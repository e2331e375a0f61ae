/*
 * Converts between a BigDecimal count of seconds and a pair of whole seconds and nanoseconds.
 * applySecondsNanos splits the decimal and hands both parts to a callback. fromSecondsNanos
 * rebuilds the decimal with nine fractional digits.
 */
package app.serialization;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.function.BiFunction;

public abstract class DecimalTimestamps {
    private static final BigDecimal NANOS_PER_SECOND;

    static {
        NANOS_PER_SECOND = new BigDecimal(1000000000L);
    }

    public static <R extends Object> R applySecondsNanos(BigDecimal value, BiFunction<Long, Integer, R> work) {
        // digits before the decimal point once the value is expressed in nanoseconds
        int integerDigits = value.scaleByPowerOfTen(9).precision() - value.scaleByPowerOfTen(9).scale();

        int nanosecondFraction;
        long seconds;
        // Values below one nanosecond, or with a scale below -63, give 0 and 0. Otherwise 1.5
        // gives seconds 1 and fraction 500000000.
        if (integerDigits <= 0 || value.scale() < -63) {
            nanosecondFraction = 0;
            seconds = 0;
        } else {
            seconds = value.longValue();
            BigDecimal secondsAsNanos = BigDecimal.valueOf(seconds).scaleByPowerOfTen(9);
            nanosecondFraction = value.scaleByPowerOfTen(9).subtract(secondsAsNanos).intValue();
            // longValue truncates toward zero, so a negative value yields a negative fraction. The
            // fraction is made positive unless seconds is at or below Instant.MIN's epoch second.
            if (seconds < 0 && seconds > Instant.MIN.getEpochSecond()) {
                nanosecondFraction = Math.abs(nanosecondFraction);
            }
        }

        return work.apply(seconds, nanosecondFraction);
    }

    public static BigDecimal fromSecondsNanos(int nanos, long seconds) {
        if (nanos == 0) {
            if (seconds == 0) {
                // Zero seconds give 0.0, and other whole seconds keep scale 9, so 5 becomes
                // 5.000000000.
                return BigDecimal.ZERO.setScale(1);
            } else {
                return BigDecimal.valueOf(seconds).setScale(9);
            }
        }
        final StringBuilder buffer = new StringBuilder(20).append(seconds).append('.');
        if (nanos == 0) {
            if (seconds == 0) {
                buffer.append('0');
            } else {
                buffer.append("000000000");
            }
        } else {
            final StringBuilder nanosEnd = new StringBuilder(9).append(nanos);
            // Left-pads nanos to nine digits, so nanos 5000 with seconds 1 yields 1.000005000.
            for (int i = 9 - nanosEnd.length(); --i >= 0;) {
                buffer.append('0');
            }
            buffer.append(nanosEnd);
        }
        return new BigDecimal(buffer.toString());
    }
}
