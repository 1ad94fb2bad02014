/*
 * Maps int keys to objects in two parallel arrays kept sorted by key, with lookups by binary
 * search over the first count slots. A slot holding the DELETED sentinel counts as absent. When
 * the garbage flag is set, gc compacts live entries to the front. The index-based reads compact
 * first, so their indexes count only live entries. get and put work on the arrays as they stand,
 * treating DELETED slots as missing or reusable, and growth sizes come from
 * ArrayHelpers.idealIntArraySize.
 */
package app.collections3;

public class SparseIntObjectMap implements Cloneable {
    /**
     * The sentinel is compared by identity, so no stored value can be mistaken for it.
     */
    private static final Object DELETED = new Object();
    /**
     * When true, slots below count may hold DELETED and need compacting before index-based access.
     */
    private boolean garbage = false;

    private int[] keys;
    private Object[] values;
    /**
     * Counts used slots, including DELETED ones until gc runs; searches ignore every slot at or
     * past count.
     */
    private int count;

    public SparseIntObjectMap() {
        this(10);
    }

    /**
     * Compacts with two cursors, where i scans every slot and o is the next write slot. Example:
     * values [A, DELETED, B] become [A, B] with count 2. Order is kept, so keys stay sorted, and
     * each moved-from slot is nulled to drop its reference.
     */
    private void gc() {
        int n = this.count;
        int o = 0;
        int[] keys = this.keys;
        Object[] values = this.values;

        for(int i = 0; i < n; ++i) {
            Object val = values[i];
            if (val != DELETED) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    values[i] = null;
                }

                ++o;
            }
        }

        this.garbage = false;
        this.count = o;
    }

    /**
     * Fast path for a key above the last stored key: it is written at the end with no search or
     * shift, and any other key falls back to put.
     */
    public void append(int key, Object value) {
        if (this.count != 0 && key <= this.keys[this.count - 1]) {
            this.put(key, value);
        } else {
            // Compacting first, and only when the arrays are full, may free room and avoid growing
            // them.
            if (this.garbage && this.count >= this.keys.length) {
                this.gc();
            }

            int pos = this.count;
            if (pos >= this.keys.length) {
                int n = ArrayHelpers.idealIntArraySize(pos + 1);
                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];
                System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
                System.arraycopy(this.values, 0, nvalues, 0, this.values.length);
                this.keys = nkeys;
                this.values = nvalues;
            }

            this.keys[pos] = key;
            this.values[pos] = value;
            this.count = pos + 1;
        }
    }

    /**
     * Nulls the used slots so their values can be collected, and keeps the arrays' current
     * capacity.
     */
    public void clear() {
        int n = this.count;
        Object[] values = this.values;

        for(int i = 0; i < n; ++i) {
            values[i] = null;
        }

        this.count = 0;
        this.garbage = false;
    }

    @Override
    public SparseIntObjectMap clone() {
        SparseIntObjectMap clone = null;

        try {
            clone = (SparseIntObjectMap)super.clone();
            // super.clone copies fields shallowly, so both arrays are cloned to keep the copy's
            // layout independent; the stored values themselves are shared.
            clone.keys = this.keys.clone();
            clone.values = this.values.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            // Cannot be reached, since the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    public Object get(int key) {
        return this.getOrDefault(key, null);
    }

    public Object getOrDefault(int key, Object valueIfKeyNotFound) {
        // A non-negative result is an exact match; put treats the complement of a negative result
        // as the insertion point.
        int i = ArrayHelpers.binarySearch(this.keys, this.count, key);
        if (i >= 0) {
            // A key whose slot holds DELETED reads as missing and yields the default.
            return this.values[i] == DELETED ? valueIfKeyNotFound : this.values[i];
        } else {
            return valueIfKeyNotFound;
        }
    }

    public int indexOfValue(Object value) {
        if (this.garbage) {
            this.gc();
        }

        for(int i = 0; i < this.count; ++i) {
            // Compares by identity, not equals, so an equal but distinct object gives -1.
            if (this.values[i] == value) {
                return i;
            }
        }

        return -1;
    }

    /**
     * The index counts live entries after compaction, from 0 to size() - 1.
     */
    public int keyAt(int index) {
        if (this.garbage) {
            this.gc();
        }
        return this.keys[index];
    }

    /**
     * An exact match is overwritten in place. Otherwise the method reuses a DELETED slot at the
     * insertion point, or compacts, grows and shifts the tail to open one.
     */
    public void put(int key, Object value) {
        int i = ArrayHelpers.binarySearch(this.keys, this.count, key);
        if (i >= 0) {
            this.values[i] = value;
        } else {
            i = ~i;
            // Reuse keeps keys sorted because the insertion point lies between its neighbours.
            // Example: keys [1, 5 (DELETED), 9] with put(3) give insertion point 1, and slot 1
            // becomes key 3 with no shift.
            if (i < this.count && this.values[i] == DELETED) {
                this.keys[i] = key;
                this.values[i] = value;
            } else {
                if (this.garbage && this.count >= this.keys.length) {
                    this.gc();
                    // gc moved entries, so the insertion point is searched again.
                    i = ~ArrayHelpers.binarySearch(this.keys, this.count, key);
                }

                if (this.count >= this.keys.length) {
                    int n = ArrayHelpers.idealIntArraySize(this.count + 1);
                    int[] nkeys = new int[n];
                    Object[] nvalues = new Object[n];
                    System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
                    System.arraycopy(this.values, 0, nvalues, 0, this.values.length);
                    this.keys = nkeys;
                    this.values = nvalues;
                }

                // Shifts every entry from i onward one slot right. Example: keys [2, 8] with 5
                // inserted at 1 become [2, 5, 8].
                if (this.count - i != 0) {
                    System.arraycopy(this.keys, i, this.keys, i + 1, this.count - i);
                    System.arraycopy(this.values, i, this.values, i + 1, this.count - i);
                }

                this.keys[i] = key;
                this.values[i] = value;
                ++this.count;
            }
        }
    }

    public int size() {
        if (this.garbage) {
            this.gc();
        }
        return this.count;
    }

    public Object valueAt(int index) {
        if (this.garbage) {
            this.gc();
        }
        return this.values[index];
    }

    @Override
    public String toString() {
        // size() compacts first, so the loop below can walk count directly.
        if (this.size() <= 0) {
            return "{}";
        } else {
            StringBuilder str = new StringBuilder(this.count * 28);
            str.append('{');

            for(int i = 0; i < this.count; ++i) {
                if (i > 0) {
                    str.append(", ");
                }

                int key = this.keyAt(i);
                str.append(key);
                str.append('=');
                Object value = this.valueAt(i);
                // Printing a self-reference as a marker avoids endless recursion when the map
                // contains itself.
                if (value != this) {
                    str.append(value);
                } else {
                    str.append("(this Map)");
                }
            }

            str.append('}');
            return str.toString();
        }
    }

    /**
     * Zero capacity uses ArrayHelpers' empty arrays, which the first append or put grows. Any
     * other capacity is rounded through idealIntArraySize.
     */
    public SparseIntObjectMap(int initialCapacity) {
        if (initialCapacity == 0) {
            this.keys = ArrayHelpers.EMPTY_INTS;
            this.values = ArrayHelpers.EMPTY_OBJECTS;
        } else {
            initialCapacity = ArrayHelpers.idealIntArraySize(initialCapacity);
            this.keys = new int[initialCapacity];
            this.values = new Object[initialCapacity];
        }
    }
}
