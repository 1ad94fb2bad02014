/*
 * Shared empty arrays and helpers for sorted int arrays: a capacity rounded up by byte count, and
 * a binary search over the used prefix.
 */
package app.collections3;

final class ArrayHelpers {
    static final int[] EMPTY_INTS = new int[0];
    static final Object[] EMPTY_OBJECTS = new Object[0];

    /**
     * Smallest size at least need whose byte count (times 4) is a power of two less 12.
     */
    static int idealIntArraySize(int need) {
        int bytes = need * 4;
        for (int i = 4; i < 32; i++) {
            if (bytes <= (1 << i) - 12) {
                // For need 6, 24 bytes is past 20 but fits 52, so 13 comes back; need 5 fits 20
                // exactly and stays 5.
                bytes = (1 << i) - 12;
                break;
            }
        }
        return bytes / 4;
    }

    /**
     * Searches the first size entries; returns the index, or the complement of the insertion point.
     */
    static int binarySearch(int[] array, int size, int value) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            // The unsigned shift keeps mid right even when lo + hi overflows int.
            int mid = (lo + hi) >>> 1;
            int midVal = array[mid];
            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal > value) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        // For {2, 5, 9} and value 6, lo ends at 2 and -3 is returned; a negative result marks a
        // miss.
        return ~lo;
    }
}
