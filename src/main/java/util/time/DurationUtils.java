/*
 * Packs a long into a raw value for Duration by shifting it left one bit and putting a unit flag
 * in bit 0. fromMillis only multiplies milliseconds by one million.
 */
package util.time;

public abstract class DurationUtils {
    public static final long rawValueOf(long value, int unit) {
        return rawValueOfInt(value, unit);
    }

    public static final long fromSecondsFlag(long value) {
        return rawValueOfFlag(value);
    }

    public static final long fromMillis(long millis) {
        return millisToNanos(millis);
    }

    private static final long rawValueOfInt(long value, int unit) {
        // For example, value 5 with unit 1 gives 10 + 1 = 11. The | 0 changes nothing, and a unit
        // above 1 carries into the value bits.
        return Duration.fromRawValue(((value << 1) + unit) | 0);
    }

    private static final long rawValueOfFlag(long seconds) {
        // This is the same packing with the flag fixed at 1, so 3 seconds gives 7.
        return Duration.fromRawValue((seconds << 1) + 1L);
    }

    private static final long millisToNanos(long value) {
        return value * 1000000L;
    }
}
