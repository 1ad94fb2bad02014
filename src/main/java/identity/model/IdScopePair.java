/*
 * Immutable pair of strings written in the safe-parcel format, identifier as field 1 and scope as
 * field 2. CREATOR is an IdScopePairCreator, which reads those field numbers back.
 */
package identity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class IdScopePair extends AbstractSafeParcelable {
    public static final Parcelable.Creator<IdScopePair> CREATOR = new IdScopePairCreator();
    private final String identifier;
    private final String scope;

    public IdScopePair(String identifier, String scope) {
        this.identifier = identifier;
        this.scope = scope;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // finishObjectHeader fills in the object's length once both fields are written; with
        // false, a null string is left out entirely, and the reader then keeps it null.
        int headerStart = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeString(out, 1, this.identifier, false);
        SafeParcelWriter.writeString(out, 2, this.scope, false);
        SafeParcelWriter.finishObjectHeader(out, headerStart);
    }
}
