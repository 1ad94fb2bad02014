/*
 * Fixed two-entry list of known certificates; index 0 is the primary one.
 */
package app.google.common;

abstract class KnownCertificates {
    static final CertificateBase[] knownCertificates = {CertificateRegistry.primaryCertificate, CertificateRegistry.secondaryCertificate};
}
