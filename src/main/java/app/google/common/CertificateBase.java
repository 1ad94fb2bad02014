package app.google.common;

import android.os.RemoteException;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import dynamic.IObjectWrapper;
import app.dynamic.ObjectWrapper;
import internal.AbstractCertificateData;
import internal.CertificateData;
import internal.GoogleAccountUtils;

abstract class CertificateBase extends AbstractCertificateData {
    private final int hashValue;

    protected CertificateBase(byte[] bytes) {
        int length = bytes.length;
        boolean hasExpectedLength = false;
        if (length == 25) {
            hasExpectedLength = true;
        }
        GoogleAccountUtils.checkArgument(hasExpectedLength);
        this.hashValue = Arrays.hashCode(bytes);
    }

    protected static byte[] getLatin1Bytes(String str) {
        try {
            return str.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    abstract byte[] getCertificateBytes();

    @Override
    public final int getHashValue() {
        return this.hashValue;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null || !(obj instanceof CertificateData)) {
            return false;
        }
        try {
            CertificateData other = (CertificateData) obj;
            if (other.getHashValue() != hashValue) {
                return false;
            }
            IObjectWrapper wrapper = other.getWrappedBytes();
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
    public final IObjectWrapper getWrappedBytes() {
        return ObjectWrapper.wrap(getCertificateBytes());
    }

    @Override
    public final int hashCode() {
        return hashValue;
    }
}
