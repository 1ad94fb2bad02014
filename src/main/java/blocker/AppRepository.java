/*
 * Builds the list of launchable apps with their permission entries, and answers camera or
 * microphone queries from the last loaded list. loadInstalledApps queries launcher activities in a
 * posted task. For each package it fills one AppInfo with whitelist flags, a type code and the
 * known permissions it requests, and it drops repeats. It then replaces the contents of the shared
 * apps list and posts the new list to the callback. hasCameraOrMicAccess reads only that shared
 * list, so it returns false until a load has finished.
 */
package blocker;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;

import valritro.blocker.Constants.DANGEROUS_PERMISSIONS;
import valritro.blocker.Constants.NORMAL_PERMISSIONS;
import valritro.blocker.PSApplication;
import valritro.blocker.models.AppInfo;
import valritro.blocker.models.ClassEntry;
import valritro.blocker.utilities.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class AppRepository implements AppListSource {
    /**
     * Set to true by the constructor and set to false at the end of the first completed load.
     */
    public static boolean firstLoad;
    private WhitelistStore whitelistStore = WhitelistStore.getInstance();
    private static AppRepository instance = null;
    /**
     * Holds the latest loaded apps. Each load clears and refills this list in place; the field is
     * never reassigned.
     */
    private List<AppInfo> apps = new ArrayList<>();

    private AppRepository() {
        firstLoad = true;
    }

    public static AppRepository getInstance() {
        if (instance == null) {
            instance = new AppRepository();
        }
        return instance;
    }

    /**
     * Compares the label field, which loadInstalledApps fills with the package name, ignoring
     * case. The launcher query returns one entry per activity, so an app with several launcher
     * activities is kept only once.
     */
    private boolean containsPackage(AppInfo appInfo, List<AppInfo> appInfoList) {
        for (AppInfo info : appInfoList) {
            if (info.getLabel().equalsIgnoreCase(appInfo.getLabel())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reduces the name to its last dot-separated part, so android.permission.CAMERA becomes
     * CAMERA. It then compares that part, ignoring case, against every constant of both enums.
     * Requests that match neither enum are skipped by loadPermissions.
     */
    private boolean isPermissionName(String permissionClass) {
        String[] splits = permissionClass.split("\\.");
        String permissionName = splits[splits.length - 1];
        boolean isPermissionName = false;

        // Check whether the permission is a known normal or dangerous one
        for (NORMAL_PERMISSIONS permissionType : NORMAL_PERMISSIONS.values()) {
            if (permissionName.equalsIgnoreCase(permissionType.toString())) {
                isPermissionName = true;
            }
        }
        for (DANGEROUS_PERMISSIONS permissionType : DANGEROUS_PERMISSIONS.values()) {
            if (permissionName.equalsIgnoreCase(permissionType.toString())) {
                isPermissionName = true;
            }
        }
        return isPermissionName;
    }

    /**
     * Looks the package up by the label field, which holds the package name. Each recognised
     * permission becomes a ClassEntry. A protection level of exactly PROTECTION_NORMAL goes to the
     * normal list and every other level to the dangerous list, and dangerous entries come first in
     * the result.
     */
    private AppInfo loadPermissions(AppInfo appInfo) {
        PackageManager pm = PSApplication.getAppContext().getPackageManager();
        List<ClassEntry> dangerousList = new ArrayList<>();
        List<ClassEntry> normalList = new ArrayList<>();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(appInfo.getLabel(), PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = packageInfo.requestedPermissions;
            // requestedPermissions is null for a package that requests no permissions, which
            // leaves both lists empty.
            if (requestedPermissions != null && requestedPermissions.length > 0) {
                for (String permission : requestedPermissions) {
                    // A failure on a single permission is swallowed here, so the package's
                    // remaining permissions are still read.
                    try {
                        if (isPermissionName(permission)) {
                            PermissionInfo pi = pm.getPermissionInfo(permission, PackageManager.GET_META_DATA);
                            ClassEntry classEntry = new ClassEntry();
                            if (pi.name != null) {
                                classEntry.setClassName(pi.name);
                            } else {
                                classEntry.setClassName("n/a");
                            }

                            CharSequence loadedDescription = pi.loadDescription(pm);
                            String description = loadedDescription != null ? loadedDescription.toString() : null;
                            if (description != null) {
                                classEntry.setLabel(description);
                            } else {
                                classEntry.setLabel("n/a");
                            }

                            classEntry.setPriority(pi.protectionLevel);
                            if (pi.protectionLevel == PermissionInfo.PROTECTION_NORMAL) {
                                normalList.add(classEntry);
                            } else {
                                dangerousList.add(classEntry);
                            }
                        }

                    } catch (Exception exc) {
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Merge both lists
        List<ClassEntry> finalList = new ArrayList<>();
        // sortOrder becomes the dangerous count, for example 3 for a package with three such
        // entries. With none, sortOrder keeps its previous value.
        if (dangerousList.size() > 0) {
            finalList.addAll(dangerousList);
            appInfo.setSortOrder(dangerousList.size());
        }
        if (normalList.size() > 0) {
            finalList.addAll(normalList);
        }
        appInfo.setComponents(finalList);

        return appInfo;
    }

    /**
     * Stores a type code in the version code field: 0 when FLAG_SYSTEM is set, 2 for a package in
     * KnownApps.packageNames, and 1 otherwise. The system check runs first, so a listed system app
     * still gets 0.
     */
    private AppInfo determineType(AppInfo appInfo, ApplicationInfo applicationInfo) {
        if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
            appInfo.setVersionCode(0);
        } else if (KnownApps.packageNames.contains(applicationInfo.packageName)) {
            appInfo.setVersionCode(2);
        } else {
            appInfo.setVersionCode(1);
        }

        return appInfo;
    }

    /**
     * Finds the package in the last loaded list, ignoring case. Returns true at the first
     * component whose class name contains the string form of CAMERA or RECORD_AUDIO. Only
     * permissions that loadPermissions recognised appear as components.
     */
    @Override
    public boolean hasCameraOrMicAccess(String packageName) {
        for (AppInfo info : apps) {
            if (info.getLabel().equalsIgnoreCase(packageName)) {
                for (ClassEntry classEntry : (List<ClassEntry>) info.getComponents()) {
                    if (classEntry.getClassName().contains(DANGEROUS_PERMISSIONS.CAMERA.toString()))
                        return true;
                    if (classEntry.getClassName().contains(DANGEROUS_PERMISSIONS.RECORD_AUDIO.toString()))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns at once and does all package queries in a task posted to UiUtils.uiLooper. The
     * callback, posted through UiUtils.postToUi, receives the newly built list, which is a
     * separate list object from the shared one.
     */
    @Override
    public void loadInstalledApps(AppListCallback callback) {
        UiUtils.uiLooper.post(new Runnable() {
            @Override
            public void run() {
                PackageManager pm = PSApplication.getAppContext().getPackageManager();
                List<AppInfo> installedApps = new ArrayList<>();
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(mainIntent, PackageManager.GET_META_DATA);
                for (ResolveInfo resolveInfo : pkgAppsList) {
                    ApplicationInfo applicationInfo = resolveInfo.activityInfo.applicationInfo;

                    AppInfo appInfo = new AppInfo();
                    // The package name goes into the label field and the display label into the
                    // package name field. containsPackage, loadPermissions and
                    // hasCameraOrMicAccess all read the label as the package name.
                    appInfo.setLabel(applicationInfo.packageName);
                    appInfo.setPackageName(pm.getApplicationLabel(applicationInfo).toString());
                    appInfo.setCategory(applicationInfo.sourceDir);
                    appInfo.setIcon(pm.getApplicationIcon(applicationInfo));
                    // The user's per-app allow flags, read by the blocking engine
                    appInfo.setCameraAllowed(whitelistStore.isCameraWhitelisted(applicationInfo.packageName));
                    appInfo.setMicAllowed(whitelistStore.isMicWhitelisted(applicationInfo.packageName));

                    // Determine type of package
                    determineTypeOf(AppRepository.this, appInfo, applicationInfo);
                    loadPermissionsOf(AppRepository.this, appInfo);
                    // The installer package name is stored in the class name field. If the lookup
                    // fails, the error is logged and the app is still added.
                    try {
                        appInfo.setClassName(pm.getInstallerPackageName(applicationInfo.packageName));
                    } catch (Exception exc) {
                        exc.printStackTrace();
                    }
                    if (!containsApp(AppRepository.this, appInfo, installedApps)) {
                        installedApps.add(appInfo);
                    }
                }

                // The contents are replaced only after the loop, so hasCameraOrMicAccess keeps
                // seeing the previous list until the new one is complete.
                getAppsOf(AppRepository.this).clear();
                getAppsOf(AppRepository.this).addAll(installedApps);
               if ( AppRepository.firstLoad) {
                   AppRepository.firstLoad=false;
                }

                UiUtils.postToUi(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAppsLoaded(installedApps);
                    }
                });

            }
        });
    }

    private static AppInfo loadPermissionsOf(AppRepository repo, AppInfo appInfo) {
        return repo.loadPermissions(appInfo);
    }

    private static AppInfo determineTypeOf(AppRepository repo, AppInfo appInfo, ApplicationInfo applicationInfo) {
        return repo.determineType(appInfo, applicationInfo);
    }

    private static boolean containsApp(AppRepository repo, AppInfo appInfo, List<AppInfo> installedApps) {
        return repo.containsPackage(appInfo, installedApps);
    }

    private static List<AppInfo> getAppsOf(AppRepository repo) {
        return repo.apps;
    }
}
