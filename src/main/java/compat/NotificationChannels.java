/*
 * Creates a notification channel on API 26 and up.
 */
package compat;

import android.app.NotificationChannel;

import androidx.annotation.RequiresApi;

/**
 * Notification channels exist from Android 8.0 (API 26).
 */
public abstract class NotificationChannels {

    /**
     * Callers must check SDK_INT first, as older systems lack NotificationChannel.
     */
    @RequiresApi(26)
    public static NotificationChannel create(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
