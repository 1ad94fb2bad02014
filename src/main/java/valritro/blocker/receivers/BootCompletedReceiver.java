/*
 * After boot, brings back blocking that was active before the restart. onReceive reads
 * active_protection and block_on_boot_completed from "state_shared_preferences" and goes on only
 * when both are true. Below API 34 it starts AppInstalledService with the START_FOREGROUND action,
 * as a foreground service from API 26. From API 34 it instead sets
 * scheduled_mic_block_requires_app_open and posts a notification that opens MainActivity.
 */
package valritro.blocker.receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import valritro.blocker.MainActivity;
import valritro.blocker.app.DrawableResources;
import valritro.blocker.app.StringResources;
import valritro.blocker.realtime.AppInstalledService;

public class BootCompletedReceiver extends BroadcastReceiver {

    private static final String logTag = BootCompletedReceiver.class.getSimpleName();

    /**
     * On API 33 and above, posting needs POST_NOTIFICATIONS; without it this returns quietly,
     * after onReceive has already set the requires-app-open flag.
     */
    private void showActivationNotification(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS")
                        != PackageManager.PERMISSION_GRANTED) {
            Log.e(logTag, "BOOT_COMPLETED: POST_NOTIFICATIONS permission not granted. Cannot show activation notification.");
            return;
        }

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager == null) {
            Log.e(logTag, "BOOT_COMPLETED: NotificationManager is null");
            return;
        }

        // Channels exist from API 26; creating one again with the same id on a later boot does not
        // add a second channel.
        String channelId = "boot_protection_status";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel =
                    new NotificationChannel(
                            channelId,
                            context.getString(StringResources.appName),
                            NotificationManager.IMPORTANCE_DEFAULT
                    );

            // Silent, with no vibration and no badge, although its importance is the default
            // level.
            channel.setSound(null, null);
            channel.enableVibration(false);
            channel.setShowBadge(false);

            notificationManager.createNotificationChannel(channel);
        }

        Intent openAppIntent = new Intent(context, MainActivity.class);
        openAppIntent.setAction(Intent.ACTION_MAIN);
        openAppIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        openAppIntent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
        );

        // Request code 1003; FLAG_UPDATE_CURRENT refreshes an existing PendingIntent, and a
        // mutability flag is required from API 31.
        PendingIntent contentIntent = PendingIntent.getActivity(
                context,
                1003,
                openAppIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(DrawableResources.notification_icon)
                        .setContentTitle(context.getString(StringResources.boot_notification_title))
                        .setContentText(context.getString(StringResources.boot_notification_text))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(context.getString(StringResources.boot_notification_text)))
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_HIGH);

        // Fixed id 1002, so a notification from an earlier boot is replaced rather than stacked.
        notificationManager.notify(1002, builder.build());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any broadcast other than BOOT_COMPLETED is ignored.
        if (intent == null || !Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            return;
        }

        SharedPreferences statePrefs =
                context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);

        boolean activeProtection =
                statePrefs.getBoolean("active_protection", false);

        boolean blockOnBoot =
                statePrefs.getBoolean("block_on_boot_completed", true);

        // Defaults are false for active_protection and true for block_on_boot_completed, so a
        // missing first key alone stops the restore.
        if (!activeProtection || !blockOnBoot) {
            Log.e(logTag, "BOOT_COMPLETED ignored. activeProtection=" + activeProtection
                    + ", blockOnBoot=" + blockOnBoot);
            return;
        }

        // UPSIDE_DOWN_CAKE is API 34.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            Log.e(logTag, "BOOT_COMPLETED: showing safe activation notification instead of starting mic/camera FGS");
            // apply writes asynchronously, which is enough here since nothing in this receiver
            // reads the flag back.
            statePrefs.edit().putBoolean("scheduled_mic_block_requires_app_open", true).apply();
            showActivationNotification(context);
            return;
        }

        Intent serviceIntent = new Intent(context, AppInstalledService.class);
        serviceIntent.setAction("valritro.blocker.START_FOREGROUND");

        // From API 26 a background start must be a foreground start, and the service must then
        // call startForeground soon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(context, serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }
}
