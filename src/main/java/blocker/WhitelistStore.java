/*
 * Keeps camera and microphone allow flags for each package as booleans in the
 * state_shared_preferences file. The key is the lowercased package name followed by _cam or _mic.
 * AppRepository reads these flags when it builds each app entry.
 */
package blocker;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import valritro.blocker.PSApplication;

public class WhitelistStore {
    private volatile SharedPreferences prefs;
    private static WhitelistStore instance = null;
    private static final String TAG = "g";

    private WhitelistStore() {
        prefs = PSApplication.getAppContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
    }

    public static WhitelistStore getInstance() {
        if (instance == null) {
            instance = new WhitelistStore();
        }
        return instance;
    }


    /**
     * A missing key reads as false, so a removed flag and a flag that was never set look the same.
     * Lowercasing makes lookups case-insensitive, so Com.Example and com.example share the key
     * com.example_cam.
     */
    public boolean isCameraWhitelisted(String packageName) {
        Log.e(TAG, "isWhitelistedCamApp packageName: " + packageName + " " + prefs.getBoolean(packageName.toLowerCase() + "_cam", false));
        return prefs.getBoolean(packageName.toLowerCase() + "_cam", false);
    }

    public boolean isMicWhitelisted(String packageName) {
        return prefs.getBoolean(packageName.toLowerCase() + "_mic", false);
    }

    public void removeCameraWhitelist(String packageName) {
        prefs.edit().remove(packageName.toLowerCase() + "_cam").apply();
    }

    public void removeMicWhitelist(String packageName) {
        prefs.edit().remove(packageName.toLowerCase() + "_mic").apply();
    }

    /**
     * apply writes to disk in the background, but later reads through this same SharedPreferences
     * instance see the new value immediately.
     */
    public void addCameraWhitelist(String packageName) {
        Log.e(TAG, "whitelistCamApp packageName: " + packageName);
        prefs.edit().putBoolean(packageName.toLowerCase() + "_cam", true).apply();
    }


    public void addMicWhitelist(String packageName) {
        prefs.edit().putBoolean(packageName.toLowerCase() + "_mic", true).apply();
    }
}
