/*
 * Lazily computes a certificate's full bytes and caches them behind a weak reference. The garbage
 * collector may clear the cache, and the bytes are then recomputed on the next request.
 */
package app.google.common;

import java.lang.ref.WeakReference;

abstract class CachedCertificate extends CertificateBase {
    /**
     * A shared reference that is already empty, so the first get() returns null and triggers
     * computation without a null check on the field.
     */
    private static final WeakReference emptyReference = new WeakReference<>(null);
    private WeakReference cachedBytes = emptyReference;

    CachedCertificate(byte[] bytes) {
        super(bytes);
    }

    @Override
    final byte[] getCertificateBytes() {
        byte[] bytes;
        // Holding the lock means concurrent callers cannot compute and replace the cache at the
        // same time.
        synchronized (this) {
            bytes = (byte[]) this.cachedBytes.get();
            if (bytes == null) {
                bytes = computeCertificateBytes();
                this.cachedBytes = new WeakReference<>(bytes);
            }
        }
        // Returns the strong local rather than re-reading the weak reference, which could already
        // have been cleared.
        return bytes;
    }

    protected abstract byte[] computeCertificateBytes();
}
