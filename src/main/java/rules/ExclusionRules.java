package rules;

import android.content.Context;
import android.content.SharedPreferences;

import valritro.blocker.PSApplication;
import valritro.blocker.realtime.AppInstalledService;

import blocker.WhitelistStore;

/**
 * The user's exclusions: an app is excluded when the user allowed it every blocker that is
 * switched on for a sensor it declares (the per-app flags of WhitelistStore), so there is nothing
 * left to block for it.
 */
public class ExclusionRules {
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
        if (!camEnabled && !micEnabled) {
            return false;
        }
        WhitelistStore store = WhitelistStore.getInstance();
        Context context = PSApplication.getAppContext();
        return (!camEnabled || store.isCameraWhitelisted(packageName)
                || !AppInstalledService.hasCameraPermission(context, packageName))
                && (!micEnabled || store.isMicWhitelisted(packageName)
                || !AppInstalledService.hasMicPermission(context, packageName));
    }
}
