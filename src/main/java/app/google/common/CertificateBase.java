/*
 * Base class for certificates that compare by content. Each instance is built from exactly 25
 * bytes, and their Arrays.hashCode is stored as a fixed hash. Subclasses supply the full
 * comparison bytes through getCertificateBytes. zzd wraps those bytes so another zzz object can
 * unwrap them. equals first compares stored hashes, then full byte arrays.
 */
package app.google.common;

import android.os.RemoteException;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.common.internal.zzy;
import com.google.android.gms.common.internal.zzz;
import com.google.android.gms.common.internal.Preconditions;

abstract class CertificateBase extends zzy {
    private final int hashValue;

    protected CertificateBase(byte[] bytes) {
        int length = bytes.length;
        boolean hasExpectedLength = false;
        // Any length other than 25 makes checkArgument throw, so every instance carries a hash of
        // exactly 25 bytes.
        if (length == 25) {
            hasExpectedLength = true;
        }
        Preconditions.checkArgument(hasExpectedLength);
        this.hashValue = Arrays.hashCode(bytes);
    }

    protected static byte[] getLatin1Bytes(String str) {
        try {
            // ISO-8859-1 is a charset every Java platform must support, so the AssertionError
            // branch is not expected to run.
            return str.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    abstract byte[] getCertificateBytes();

    @Override
    public final int zzc() {
        return this.hashValue;
    }

    @Override
    public final boolean equals(Object obj) {
        // The instanceof test also rejects null.
        if (obj == null || !(obj instanceof zzz)) {
            return false;
        }
        try {
            zzz other = (zzz) obj;
            // The cheap hash comparison runs first; the full byte comparison happens only when
            // hashes agree.
            if (other.zzc() != hashValue) {
                return false;
            }
            // A null wrapper from the other side counts as not equal.
            IObjectWrapper wrapper = other.zzd();
            if (wrapper == null) {
                return false;
            }
            return Arrays.equals(getCertificateBytes(),
                    (byte[]) ObjectWrapper.unwrap(wrapper));
        } catch (RemoteException e) {
            Log.e("GoogleCertificates", "Failed to get Google certificates from remote", e);
            return false;
        }
    }

    @Override
    public final IObjectWrapper zzd() {
        return ObjectWrapper.wrap(getCertificateBytes());
    }

    @Override
    public final int hashCode() {
        // Returns the same stored prefix hash as zzc.
        return hashValue;
    }
}
