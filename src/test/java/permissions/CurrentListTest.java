/*
 * Robolectric tests of the "current list" screen, opened from drawer entry 1. It is a TabsFragment
 * with a camera page and a microphone page, each a UsageStatsFragment that lists apps with a
 * switch per row and a select-all box, backed by WhitelistStore. Setup declares camera, microphone
 * and internet permissions, installs four launcher apps that request different sets, and allows
 * usage access; AppOpsShadow lets the app's own check see that mode. The helpers open the list and
 * wait for its progress bar to go away, find a page by its type argument, lay out the page's
 * RecyclerView to get its rows, and look a row up by its name text.
 */
package permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowPackageManager;

import app.dialogs.UsageAccessDialogFragment;
import app.usagestats.UsageStatsFragment;
import blocker.WhitelistStore;
import valritro.blocker.MainActivity;
import valritro.blocker.TestApp;
import valritro.blocker.app.ViewResources;
import valritro.blocker.models.AppInfo;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = CurrentListTest.AppOpsShadow.class)
public class CurrentListTest {
    /** Robolectric leaves unsafeCheckOp (the row's check) to a stub answering MODE_ALLOWED; read the set mode. */
    @Implements(AppOpsManager.class)
    public static class AppOpsShadow extends ShadowAppOpsManager {
        @Implementation
        protected int unsafeCheckOp(String op, int uid, String packageName) {
            // Setting MODE_IGNORED therefore makes the app's check see ignored rather than
            // allowed.
            return unsafeCheckOpNoThrow(op, uid, packageName);
        }
    }

    private static final String CAMERA = "android.permission.CAMERA";
    private static final String MIC = "android.permission.RECORD_AUDIO";

    @Before
    public void installApps() {
        TestApp.freshProcess();
        // The platform declares the permissions the apps ask for.
        declare(CAMERA, PermissionInfo.PROTECTION_DANGEROUS);
        declare(MIC, PermissionInfo.PROTECTION_DANGEROUS);
        // INTERNET has normal protection, so an app that asks only for it appears on neither page.
        declare("android.permission.INTERNET", PermissionInfo.PROTECTION_NORMAL);
        // Cam asks for camera and internet, Rec for the microphone, Both for both sensors, and
        // None for internet only.
        install("com.example.cam", "Cam", CAMERA, "android.permission.INTERNET");
        install("com.example.rec", "Rec", MIC);
        install("com.example.both", "Both", MIC, CAMERA);
        install("com.example.none", "None", "android.permission.INTERNET");
        // Usage access is allowed by default; one test sets it to ignored.
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
    }

    private static void declare(String name, int protectionLevel) {
        PermissionInfo permission = new PermissionInfo();
        permission.name = name;
        // Declared as platform permissions, under package android.
        permission.packageName = "android";
        permission.protectionLevel = protectionLevel;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(permission);
    }

    private static void install(String packageName, String label, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // name and nonLocalizedLabel both hold the label, so getApplicationLabel returns it
        // without any resource.
        info.applicationInfo.name = label;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        // Adds a launcher ResolveInfo for each app so that it shows up in MAIN/LAUNCHER queries;
        // installing one package twice adds a second launcher entry.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }

    /** Usage access for this app (the shadow above is needed for the app's check to read it). */
    public static void setUsageAccess(int mode) {
        Context app = RuntimeEnvironment.getApplication();
        // Sets the mode for this app's uid and package, the pair that the app checks.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    /** Opens "current list" from the drawer and waits for the background load. */
    private static TabsFragment openList(MainActivity activity) {
        TestApp.openDrawerEntry(activity, 1);
        TabsFragment tabs = (TabsFragment) TestApp.currentScreen(activity);
        View progress = tabs.requireView().findViewById(ViewResources.tabsProgressBar);
        // The progress bar turning GONE marks the end of the background load.
        TestApp.runUntil(() -> progress.getVisibility() == View.GONE);
        return tabs;
    }

    private static View page(TabsFragment tabs, int type) {
        // Pages are child fragments of the tabs, and only one whose view exists and whose type
        // argument matches is returned.
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof UsageStatsFragment && f.getView() != null
                    && f.requireArguments().getInt("type") == type) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type);
    }

    private static List<View> rows(View page) {
        RecyclerView list = page.findViewById(ViewResources.recyclerView);
        // Laid out at 1080x1920 so the RecyclerView binds its rows; the few rows here all fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static List<String> names(View page) {
        List<String> names = new ArrayList<>();
        for (View row : rows(page)) {
            names.add(((TextView) row.findViewById(ViewResources.appName)).getText().toString());
        }
        return names;
    }

    private static Switch rowSwitch(View page, String name) {
        for (View row : rows(page)) {
            // Matches on the shown name, so if two rows share a name the first one is returned.
            if (((TextView) row.findViewById(ViewResources.appName)).getText().toString().equals(name)) {
                return row.findViewById(ViewResources.enabledSwitch);
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void drawerEntryListsAppsPerSensorStoresTicksAndKeepsTheTab() {
        WhitelistStore store = WhitelistStore.getInstance();
        // Rec is whitelisted for the microphone before launch, so its switch shows on and the
        // microphone select-all is cleared.
        store.addMicWhitelist("com.example.rec");
        MainActivity activity = TestApp.launch();
        // The app under test appears in both lists, so its label is read from the package manager.
        String self = activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();
        TabsFragment tabs = openList(activity);
        View camera = page(tabs, 0);
        View mic = page(tabs, 1);
        // None and Rec are left off the camera page, and Both and None are... only apps requesting
        // a declared camera permission appear here, in label order.
        assertEquals(Arrays.asList("Both", "Cam", self), names(camera));
        assertEquals(Arrays.asList("Both", "Rec", self), names(mic));
        CheckBox cameraAll = camera.findViewById(ViewResources.selectAllCheck);
        CheckBox micAll = mic.findViewById(ViewResources.selectAllCheck);
        // No app is whitelisted for the camera, so the camera select-all is set.
        assertTrue(cameraAll.isChecked());
        assertFalse(micAll.isChecked());
        assertTrue(rowSwitch(mic, "Rec").isChecked());

        // A row switch whitelists its app for that page's sensor only; turning one row on clears
        // select-all, and turning it off again sets it.
        rowSwitch(camera, "Cam").performClick();
        assertTrue(store.isCameraWhitelisted("com.example.cam"));
        assertFalse(store.isMicWhitelisted("com.example.cam"));
        assertFalse(cameraAll.isChecked());
        rowSwitch(camera, "Cam").performClick();
        assertFalse(store.isCameraWhitelisted("com.example.cam"));
        assertTrue(cameraAll.isChecked());

        // The select-all switch reads "block for all apps": cleared it allows every row, set it blocks them.
        micAll.performClick();
        assertTrue(micAll.isChecked());
        assertFalse(rowSwitch(mic, "Rec").isChecked() || store.isMicWhitelisted("com.example.rec"));
        micAll.performClick();
        // After the second click every microphone row is on and every package, including the app
        // itself as valritro.blocker, is whitelisted for the microphone, while the camera stays
        // untouched.
        for (String name : Arrays.asList("Both", "Rec", self)) {
            assertTrue(name, rowSwitch(mic, name).isChecked());
        }
        assertTrue(store.isMicWhitelisted("com.example.both") && store.isMicWhitelisted("valritro.blocker"));
        assertFalse(store.isCameraWhitelisted("com.example.both"));

        TabLayout tabLayout = tabs.requireView().findViewById(ViewResources.tabLayout);
        // Tab 1 is chosen, then the screen is left through drawer entry 4 and reopened; the pager
        // and the tabs must come back on 1.
        tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        TestApp.openDrawerEntry(activity, 4);
        tabs = openList(activity);
        assertEquals(1, ((ViewPager) tabs.requireView().findViewById(ViewResources.viewPager)).getCurrentItem());
        assertEquals(1, ((TabLayout) tabs.requireView().findViewById(ViewResources.tabLayout)).getSelectedTabPosition());
    }

    @Test
    public void withoutUsageAccessTickShowsTheGuideAndStoresNothing() {
        // With usage access ignored, ticking a row must open the guide instead of storing
        // anything.
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        // The controller is kept so the test can drive saveInstanceState and pause itself.
        ActivityController<MainActivity> controller = TestApp.start();
        MainActivity activity = controller.get();
        View camera = page(openList(activity), 0);

        rowSwitch(camera, "Cam").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("usage_stats_dialog_fragment")
                instanceof UsageAccessDialogFragment);
        assertFalse(WhitelistStore.getInstance().isCameraWhitelisted("com.example.cam"));
        // The switch is put back off, matching the store.
        assertFalse(rowSwitch(camera, "Cam").isChecked());

        // Older Android may save the state before pausing; the guide still closes on pause.
        controller.saveInstanceState(new Bundle()).pause();
        shadowOf(Looper.getMainLooper()).idle();
        // The guide is gone after the pause even though the state was saved first.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("usage_stats_dialog_fragment"));
    }

    @Test
    public void splitListsEachAppOncePerSensorInLabelOrder() {
        // Two launcher activities; the vendor "CAMERA" is not declared, so only its microphone counts.
        install("com.example.dup", "Alpha", "com.vendor.permission.CAMERA", MIC);
        // The second install of the same package must not produce a second row.
        install("com.example.dup", "Alpha", "com.vendor.permission.CAMERA", MIC);
        List<List<AppInfo>> lists = new ArrayList<>();
        // Drives the presenter with a stub view that records the two lists and ignores the
        // progress calls.
        new PermissionListPresenter(new ContentView() {
            public void showProgress() {
            }

            public void hideProgress() {
            }

            public void showLists(List<AppInfo> camera, List<AppInfo> mic) {
                lists.add(camera);
                lists.add(mic);
            }
        }).load();
        // load answers asynchronously, so the test waits until showLists has been called.
        TestApp.runUntil(() -> !lists.isEmpty());
        // AppRepository keeps the display label in packageName and the package name in label.
        List<String> camera = new ArrayList<>();
        List<String> mic = new ArrayList<>();
        for (AppInfo app : lists.get(0)) {
            // getLabel therefore yields package names, and those are what the asserts compare.
            camera.add(app.getLabel());
        }
        for (AppInfo app : lists.get(1)) {
            mic.add(app.getLabel());
        }
        // The camera list has Both, Cam and the app itself in label order; Alpha is absent because
        // its vendor CAMERA is not declared.
        assertEquals(Arrays.asList("com.example.both", "com.example.cam", "valritro.blocker"), camera);
        // The microphone list has Alpha's package once and first by its label, then Both, Rec and
        // the app itself.
        assertEquals(Arrays.asList("com.example.dup", "com.example.both", "com.example.rec", "valritro.blocker"), mic);
    }

    @Test
    public void storeKeysIgnoreCase() {
        WhitelistStore store = WhitelistStore.getInstance();
        // Adding, checking and removing with three different casings of one package name all reach
        // the same key.
        store.addCameraWhitelist("Com.Example.Cam");
        assertTrue(store.isCameraWhitelisted("com.example.cam"));
        store.removeCameraWhitelist("COM.EXAMPLE.CAM");
        assertFalse(store.isCameraWhitelisted("Com.Example.Cam"));
    }
}
