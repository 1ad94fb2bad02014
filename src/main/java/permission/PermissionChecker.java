/*
 * Wraps a Context and its PackageManager so that permission checks, package metadata lookups and
 * instant-app detection all go through one object. Each method fetches the PackageManager from the
 * stored context at call time and returns the platform's answer unchanged, including any
 * NameNotFoundException for an unknown package.
 */
package permission;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Process;

import androidx.core.util.Pair;

import com.google.android.gms.common.util.PlatformVersion;
import com.google.android.gms.common.wrappers.InstantApps;

public class PermissionChecker {

    protected final Context context;

    public PermissionChecker(Context context) {
        this.context = context;
    }

    /**
     * Grants if either the current binder caller or this process holds the permission, so outside
     * an IPC call it checks this app itself; the result is PackageManager.PERMISSION_GRANTED or
     * PERMISSION_DENIED.
     */
    public int checkCallingPermission(String permission) {
        return context.checkCallingOrSelfPermission(permission);
    }

    public int checkPackagePermission(String permName, String pkgName) {
        PackageManager pm = context.getPackageManager();
        return pm.checkPermission(permName, pkgName);
    }

    public ApplicationInfo getApplicationInfo(String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public CharSequence getApplicationLabel(String packageName)
            throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationLabel(
                context.getPackageManager().getApplicationInfo(packageName, 0));
    }

    /**
     * Looks up the ApplicationInfo once and derives both the label and the icon from it; an
     * unknown package throws before either is built.
     */
    public Pair<CharSequence, Drawable> getApplicationLabelAndIcon(String packageName)
            throws PackageManager.NameNotFoundException {
        ApplicationInfo appInfo =
                context.getPackageManager().getApplicationInfo(packageName, 0);
        return Pair.create(context.getPackageManager().getApplicationLabel(appInfo),
                context.getPackageManager().getApplicationIcon(appInfo));
    }

    public PackageInfo getPackageInfo(String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }

    /**
     * When the caller's uid is this process's own (which is also what Binder reports outside any
     * binder call), this app is checked. Otherwise, from Android O on, the calling uid is mapped
     * to a package name and that package is checked; below O, or for an unmapped uid, the answer
     * is false.
     */
    public boolean isCallerInstantApp() {
        if (Binder.getCallingUid() == Process.myUid()) {
            return InstantApps.isInstantApp(context);
        }
        if (PlatformVersion.isAtLeastO()) {
            String pkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
            if (pkgName != null) {
                return context.getPackageManager().isInstantApp(pkgName);
            }
        }
        return false;
    }

}
