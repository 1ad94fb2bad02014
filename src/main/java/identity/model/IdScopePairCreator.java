/*
 * Rebuilds an IdScopePair from a safe-parcel Parcel by reading field headers until the end
 * position given by the object header.
 */
package identity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class IdScopePairCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String identifier = null;
        String scope = null;
        // Field 1 becomes identifier and 2 becomes scope; any other id is skipped, so extra fields
        // do not break reading, and a field that is absent stays null.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                identifier = SafeParcelReader.createString(parcel, header);
            } else if (fieldId != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                scope = SafeParcelReader.createString(parcel, header);
            }
        }
        // Throws if reading stopped anywhere other than the object's recorded end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new IdScopePair(identifier, scope);
    }

    @Override
    public final Object[] newArray(int size) {
        return new IdScopePair[size];
    }
}
