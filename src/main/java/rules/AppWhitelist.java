/*
 * Fixed set of package names that are exempt from blocking.
 */
package rules;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Packages that are never blocked: this app itself, so its own screens stay usable, and the
 * system screens where permissions are granted or the blocker is switched off.
 */
public abstract class AppWhitelist {
    /**
     * Only exact package-name matches count. The set is unmodifiable, so adding an exemption means
     * editing this list.
     */
    public static final Set<String> packages = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "valritro.blocker",
            "com.android.systemui",
            "com.android.settings",
            "com.android.packageinstaller",
            "com.google.android.packageinstaller",
            "com.android.permissioncontroller",
            "com.google.android.permissioncontroller"
    )));
}
