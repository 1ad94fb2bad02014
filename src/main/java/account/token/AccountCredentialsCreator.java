/*
 * Rebuilds an AccountCredentials from a safe-parcel by reading field headers up to the object's
 * recorded end. It routes field ids 1, 2 and 3 to the id, name and type strings, then builds the
 * object once the whole span is consumed.
 */
package account.token;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AccountCredentialsCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        String id = null;
        String name = null;
        String type = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                id = SafeParcelReader.createString(parcel, header);
            } else if (fieldId == 2) {
                name = SafeParcelReader.createString(parcel, header);
            } else if (fieldId != 3) {
                // Any other field id is skipped using its header length, so extra fields from the
                // writer do not break reading; fields that never appear stay null.
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                type = SafeParcelReader.createString(parcel, header);
            }
        }
        // Fails if the read position does not land exactly on the recorded end of the object.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new AccountCredentials(id, name, type);
    }

    public final Object[] newArray(int size) {
        return new AccountCredentials[size];
    }
}
