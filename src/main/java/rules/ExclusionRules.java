/*
 * Decides for each package whether the user's allowances leave nothing to block. Each isExcluded
 * call rereads the blocker switches from preferences, the per-app allowances from WhitelistStore
 * and the app's declared permissions from AppInstalledService.
 */
package rules;

import android.content.Context;
import android.content.SharedPreferences;

import valritro.blocker.PSApplication;
import valritro.blocker.realtime.AppInstalledService;

import blocker.WhitelistStore;

/**
 * The user's exclusions: an app the user allowed a sensor is excluded when it is allowed every
 * blocker that is switched on for a sensor it declares (the per-app flags of WhitelistStore), so
 * there is nothing left to block for it. Apps the user allowed nothing are never excluded here.
 */
public class ExclusionRules {
    /**
     * Created lazily; it holds no state of its own.
     */
    private static ExclusionRules instance = null;

    private ExclusionRules() {
    }

    public static ExclusionRules getInstance() {
        if (instance == null) {
            instance = new ExclusionRules();
        }
        return instance;
    }

    public boolean isExcluded(String packageName) {
        SharedPreferences prefs = PSApplication.getAppContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        boolean camEnabled = prefs.getBoolean("cam_block_enabled", false);
        boolean micEnabled = prefs.getBoolean("mic_block_enabled", false);
        // With both blockers off, the method returns false.
        if (!camEnabled && !micEnabled) {
            return false;
        }
        WhitelistStore store = WhitelistStore.getInstance();
        boolean camAllowed = store.isCameraWhitelisted(packageName);
        boolean micAllowed = store.isMicWhitelisted(packageName);
        if (!camAllowed && !micAllowed) {
            return false;
        }
        Context context = PSApplication.getAppContext();
        // Each sensor passes if its blocker is off, the app is allowed it, or the app lacks the
        // permission. Example: with camera and mic both on, an app allowed only the camera gets
        // false if it declares the microphone and true if it does not.
        return (!camEnabled || camAllowed || !AppInstalledService.hasCameraPermission(context, packageName))
                && (!micEnabled || micAllowed || !AppInstalledService.hasMicPermission(context, packageName));
    }
}
