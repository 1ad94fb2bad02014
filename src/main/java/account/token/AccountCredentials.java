/*
 * Holds three account strings and writes them as a safe-parcel object. Field numbers 1 to 3 here
 * must match the ones AccountCredentialsCreator reads back, and CREATOR hands that reader to
 * Android's Parcelable machinery.
 */
package account.token;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class AccountCredentials extends AbstractSafeParcelable {
   
    public final String accountId;
    public final String accountName;
    public final String accountType;

    public AccountCredentials(String accountId, String accountName, String accountType) {
        this.accountId = accountId;
        this.accountName = accountName;
        this.accountType = accountType;
    }

    public final void writeToParcel(Parcel dest, int flags) {
        // The returned header offset is kept so finishObjectHeader can fill in the object's total
        // size once every field is written.
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(dest);
        // Passing false omits a null string entirely, so the reader leaves that field null.
        SafeParcelWriter.writeString(dest, 1, this.accountId, false);
        SafeParcelWriter.writeString(dest, 2, this.accountName, false);
        SafeParcelWriter.writeString(dest, 3, this.accountType, false);
        SafeParcelWriter.finishObjectHeader(dest, beginObjectHeader);
    }

    public static final Parcelable.Creator<AccountCredentials> CREATOR = new AccountCredentialsCreator();
}
