/*
 * Converts a raw long to a duration by returning it unchanged, with no checks.
 */
package util.time;

public abstract class Duration {
    /**
     * A duration is its raw value: the amount shifted left one bit, with the unit in the low bit.
     */
    public static final long fromRawValue(long rawValue) {
        return rawValue;
    }
}
