/*
 * Holds an app's display data and its per-app settings for the camera and microphone. Apps sort by
 * descending sortOrder through compareTo. The blocked, checked and allowed flags are separate
 * booleans that all start false.
 */
package valritro.blocker.models;

import android.graphics.drawable.Drawable;

import java.util.List;

public class AppInfo implements Comparable {
    private Drawable icon;
    private String packageName;
    private String label;
    private List components;
    private int sortOrder;
    /**
     * Each sensor has independent blocked, checked and allowed flags, and setting one never
     * changes another.
     */
    private boolean cameraBlocked = false;
    private boolean microphoneBlocked = false;
    private boolean selected = false;
    private int versionCode;
    private boolean systemApp;
    private String className;
    private String category;
    private boolean hidden;
    private boolean cameraChecked = false;
    private boolean micChecked = false;
    private boolean cameraAllowed = false;
    private boolean micAllowed = false;

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Subtracts this order from the other's, which reverses the natural order so a higher
     * sortOrder sorts first: 5 against 2 gives 2 - 5 = -3, placing the 5 ahead. The argument must
     * be an AppInfo, or the cast throws ClassCastException.
     */
    public int compareTo(Object obj) {
        return ((AppInfo) obj).getSortOrder() - this.sortOrder;
    }

    public String getLabel() {
        return label;
    }

    public List getComponents() {
        return components;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public boolean isCameraBlocked() {
        return cameraBlocked;
    }

    public boolean isMicrophoneBlocked() {
        return microphoneBlocked;
    }

    public void setSystemApp(boolean systemApp) { this.systemApp = systemApp; }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setHidden(boolean hidden) { this.hidden = hidden; }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCategory(String category) { this.category = category; }

    public void setComponents(List components) {
        this.components = components;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setVersionCode(int versionCode) { this.versionCode = versionCode; }

    /**
     * Setting blocked leaves the allowed flags untouched, so an allowed app stays allowed while
     * its block is switched on and off.
     */
    public void setCameraBlocked(boolean cameraBlocked) {
        this.cameraBlocked = cameraBlocked;
    }

    public void setMicrophoneBlocked(boolean microphoneBlocked) {
        this.microphoneBlocked = microphoneBlocked;
    }

    /**
     * Allowed: the app may use that sensor while it is blocked (it is on the whitelist).
     */
    public boolean isCameraAllowed() {
        return cameraAllowed;
    }

    /**
     * Microphone counterpart of isCameraAllowed, independent of isMicrophoneBlocked.
     */
    public boolean isMicAllowed() {
        return micAllowed;
    }

    public void setCameraAllowed(boolean cameraAllowed) {
        this.cameraAllowed = cameraAllowed;
    }

    public void setMicAllowed(boolean micAllowed) {
        this.micAllowed = micAllowed;
    }

    public void setCameraChecked(boolean cameraChecked) {
        this.cameraChecked = cameraChecked;
    }

    public void setMicChecked(boolean micChecked) {
        this.micChecked = micChecked;
    }
}
