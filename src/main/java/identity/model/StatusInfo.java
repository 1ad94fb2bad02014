/*
 * Immutable message and code pair exposed through getters and written in the safe-parcel format,
 * message as field 1 and code as field 2. CREATOR is a StatusInfoCreator, which reads them back.
 */
package identity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class StatusInfo extends AbstractSafeParcelable {
    public static final Parcelable.Creator<StatusInfo> CREATOR = new StatusInfoCreator();
    private final int code;
    private final String message;

    /**
     * Takes message first and code second, unlike the field order above.
     */
    public StatusInfo(String message, int code) {
        this.message = message;
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }

    public final String getMessage() {
        return this.message;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int headerStart = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeString(out, 1, message, false);
        // The int is always written, so a code of 0 still appears in the parcel.
        SafeParcelWriter.writeInt(out, 2, code);
        SafeParcelWriter.finishObjectHeader(out, headerStart);
    }
}
