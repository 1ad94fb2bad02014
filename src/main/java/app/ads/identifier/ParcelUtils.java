/*
 * Writes and reads booleans in a Parcel as ints.
 */
package app.ads.identifier;

import android.os.Parcel;

final class ParcelUtils {
    /**
     * A boolean travels as an int: 1 for true, 0 for false.
     */
    static boolean readBoolean(Parcel parcel) {
        // Any nonzero int reads as true, not only 1.
        return parcel.readInt() != 0;
    }

    static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }
}
