/*
 * Wraps a package's signature so known certificates can compare against it; getCertificateBytes
 * returns all the bytes, not the 25-byte prefix.
 */
package app.google.common;

import java.util.Arrays;

final class PackageCertificate extends CertificateBase {
    private final byte[] certBytes;

    PackageCertificate(byte[] bytes) {
        // The hash is taken over the first 25 bytes only.
        super(Arrays.copyOfRange(bytes, 0, 25));
        this.certBytes = bytes;
    }

    @Override
    final byte[] getCertificateBytes() {
        return this.certBytes;
    }
}
