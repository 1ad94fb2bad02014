/*
 * Checks whether an installed package is signed by a known certificate. A single shared instance
 * is created once, and CertificateRegistry.init runs before it is built. isGoogleSigned chooses
 * between checking all known certificates or only the primary one. findMatchingCertificate turns
 * the package's single signature into a PackageCertificate. It then returns the first known
 * certificate that equals it, which requires the same 25-byte prefix hash and identical full
 * bytes.
 */
package app.google.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.util.Log;

import internal.GoogleAccountUtils;

public class PackageSignatureVerifier {
    private final Context appContext;
    private static PackageSignatureVerifier instance;

    public PackageSignatureVerifier(Context context) {
        appContext = context.getApplicationContext();
    }

    public static PackageSignatureVerifier getInstance(Context context) {
        GoogleAccountUtils.checkNotNull(context);
        // Class-level lock, so CertificateRegistry.init and construction happen only once even
        // with concurrent first calls.
        synchronized (PackageSignatureVerifier.class) {
            if (instance == null) {
                CertificateRegistry.init(context);

                instance = new PackageSignatureVerifier(context);
            }
        }
        return instance;
    }

    static final CertificateBase findMatchingCertificate(PackageInfo packageInfo, CertificateBase... certificateArr) {
        CertificateBase googleAccountsVerifier;
        if (packageInfo.signatures != null) {
            // Any signature count other than one yields null, so packages with several signers
            // never match.
            if (packageInfo.signatures.length == 1) {
                googleAccountsVerifier = new PackageCertificate(packageInfo.signatures[0].toByteArray());
                int i = 0;
                // Returns the first match in array order, so the primary certificate wins if both
                // would match.
                while (i < certificateArr.length) {
                    if (!certificateArr[i].equals(googleAccountsVerifier)) {
                        i++;
                    } else {
                        return certificateArr[i];
                    }
                }
            } else {
                Log.w("GoogleSignatureVerifier", "Package has more than one signature.");
                return null;
            }
        }
        return null;
    }

    public static final boolean isGoogleSigned(PackageInfo pif, boolean onlyDebug) {
        PackageInfo packageInfo;
        // If the flag is false, only the primary certificate is tried. If it is true, all known
        // certificates are tried, unless the package is one of the two names below and its flags
        // lack every masked bit. Example: one of those packages with applicationInfo.flags & 0x81
        // == 0 is checked against the primary certificate only.
        if (onlyDebug) {
            if (pif == null) {
                packageInfo = null;
            } else {
                // Play Store and Play services are checked against all known certificates only when installed as system apps.
                if ("com.android.vending".equals(pif.packageName) ||
                        "com.google.android.gms".equals(pif.packageName)) {
                    ApplicationInfo applicationInfo = pif.applicationInfo;
                    if (applicationInfo != null) {
                        if ((applicationInfo.flags & 0X00000081) != 0) {
                            onlyDebug = true;
                        } else {
                            onlyDebug = false;
                        }
                    } else {
                        // Missing applicationInfo is treated the same as the flags test failing.
                        onlyDebug = false;
                    }
                }
                packageInfo = pif;
            }
        } else {
            packageInfo = pif;
        }
        // A null package or null signature array always returns false before any certificate
        // comparison.
        return pif == null || packageInfo.signatures == null ? false :
                onlyDebug ?
                        findMatchingCertificate(packageInfo, KnownCertificates.knownCertificates) != null :
                        findMatchingCertificate(packageInfo, KnownCertificates.knownCertificates[0]) != null;
    }
}
