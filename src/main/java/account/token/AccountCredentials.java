package account.token;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Field numbers 1 to 3 must stay in step with AccountCredentialsCreator, which reads them back by
 * number.
 */
public final class AccountCredentials extends AbstractSafeParcelable {
   
    public final String accountId;
    public final String accountName;
    public final String accountType;

    public AccountCredentials(String i, String n, String t) {
        this.accountId = i;
        this.accountName = n;
        this.accountType = t;
    }

    public final void writeToParcel(Parcel dest, int flags) {
        String id = this.accountId;
        // finishObjectHeader needs this start position to record where the object ends.
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 1, id, false);
        SafeParcelWriter.writeString(dest, 2, this.accountName, false);
        SafeParcelWriter.writeString(dest, 3, this.accountType, false);
        SafeParcelWriter.finishObjectHeader(dest, beginObjectHeader);
    }

    public static final Parcelable.Creator<AccountCredentials> CREATOR = new AccountCredentialsCreator();
}
