/*
 * Runs as a foreground service that switches camera and microphone blocking on and off according
 * to the app in the foreground. startMonitoring starts two self-rescheduling Handler loops. One
 * runs every 150 ms: it hands a changed foreground package to onAppChanged and, while mic blocking
 * is on, watches the audio mode. The other runs every 5 s and repeats the blocking decision for
 * the current package. shouldBlock makes that decision, and setBlockersOn and setBlockersOff apply
 * it using the "state_shared_preferences" flags. onStartCommand handles notification button
 * actions, refreshes the ongoing notification, and registers a call-state listener while mic
 * blocking is enabled. onDestroy tears all of this down only when active_protection is false;
 * otherwise it tries to restart the service.
 */
package valritro.blocker.realtime;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import valritro.blocker.MainActivity;
import valritro.blocker.PSApplication;
import valritro.blocker.app.DrawableResources;
import valritro.blocker.app.StringResources;
import valritro.blocker.receivers.ScreenReceiver;
import valritro.blocker.utilities.CameraMicBlocker;
import valritro.blocker.utilities.OverlayBlocker;

import rules.AppWhitelist;
import rules.ExclusionRules;
import blocker.WhitelistStore;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import compat.NotificationChannels;

public class AppInstalledService extends Service {

    private static final String logTag = "AppInstalledService";

    /**
     * Static so other classes can check it without binding; set true in onCreate once the screen
     * receiver is registered and false during the teardown in onDestroy.
     */
    public static boolean serviceRunning = false;
    /**
     * Holds a single listener, so a later setShutdownListener call replaces the earlier one; it is
     * invoked near the end of the teardown branch of onDestroy.
     */
    private static ShutdownListener shutdownListener;

    /**
     * Guards startMonitoring so repeated onStartCommand calls do not start a second pair of loops;
     * stopMonitoring clears it so the next start builds fresh loops.
     */
    public static volatile boolean protectionActive = false;
    /**
     * Created with the no-argument Handler constructor inside startMonitoring, so the loops run on
     * the Looper of the thread that called it; stopMonitoring removes the pending runnables from
     * them.
     */
    private static Handler pollHandler, checkHandler;
    private static Runnable pollRunnable, checkRunnable;
    private static AudioManager audioManager;
    /**
     * Audio mode seen by the previous checkAudioMode call, used to detect a change between 150 ms
     * polls.
     */
    private static int lastAudioMode;

    /**
     * Written by the poll loop when the foreground package differs from previousPackage, and read
     * by setBlockersOn for the per-sensor whitelist lookup.
     */
    private static String currentPackage = "";
    /**
     * Only onAppChanged advances this, and only for a non-empty package. An empty foreground
     * result is therefore reported again on every poll, and each time it is ignored.
     */
    private static String previousPackage = "";

    private static final PackageChangeListener packageListener = packageName -> onAppChanged(packageName);

    /**
     * Mirrors whether mic blocking was enabled at the last onStartCommand; while true the poll
     * loop also checks the audio mode.
     */
    private static boolean blockingActive = false;

    /**
     * Last call state reported to phoneStateListener; registerCallStateListener resets it to the
     * -100 sentinel.
     */
    private int callState;
    private PhoneStateListener phoneStateListener;
    private ScreenReceiver screenReceiver;
    private boolean telephonyCallbackRegistered = false;
    /**
     * Created only on Android 12 and later, where TelephonyCallback replaces PhoneStateListener;
     * on older versions it stays null and is never registered.
     */
    private CallStateCallback callStateCallback =
            (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? new CallStateCallback() {
                @Override
                public void onCallStateChanged(int state) {
                    Log.i(logTag, "Call state changed: " + state);
                    // Same call handling as the PhoneStateListener that is used below Android 12.
                    if (phoneStateListener != null) phoneStateListener.onCallStateChanged(state, null);
                }
            } : null;

    public static void setShutdownListener(ShutdownListener shutdownListener) {
        AppInstalledService.shutdownListener = shutdownListener;
    }

    /**
     * Checks run cheapest-first and each exemption returns false. The order is: empty name, any
     * home launcher, the static whitelist, one messaging package named literally, then
     * ExclusionRules. A package that passes them all is blocked if it requests the camera or the
     * microphone. For example, an app that requests only RECORD_AUDIO returns true, and
     * setBlockersOn then still applies the user's per-sensor preferences.
     */
    private static boolean shouldBlock(String pkg) {
        if (TextUtils.isEmpty(pkg)) return false;
        if (isHomeLauncher(pkg))
            return false;

        if (AppWhitelist.packages.contains(pkg)) {
            Log.d(logTag, "App u stati\u010dkoj whitelisti: " + pkg);
            return false;
        }

        if ("com.google.android.apps.messaging".equals(pkg)) {
            Log.d(logTag, "Google Messages je ru\u010dno izuzet iz blokiranja.");
            return false;
        }

        if (ExclusionRules.getInstance().isExcluded(pkg)) return false;

        // The application context is used because this method is static and has no service
        // instance.
        boolean needCam = hasCameraPermission(PSApplication.getAppContext(), pkg);
        boolean needMic = hasMicPermission(PSApplication.getAppContext(), pkg);
        return needCam || needMic;
    }

    /**
     * Used by the retry action. It sets the sensors from the stored flags without looking at the
     * foreground app or the per-app whitelist. Unlike setBlockersOn, it shows the overlay on
     * Android 10+ without first checking overlay permission.
     */
    private void startBlocking() {
        SharedPreferences sp = getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        boolean camBlocked = sp.getBoolean("cam_block_enabled", false);
        boolean micBlocked = sp.getBoolean("mic_block_enabled", false);
        Log.e(logTag, "startBlocking: camBlocked=" + camBlocked + " micBlocked=" + micBlocked);
        if (camBlocked) {
            CameraMicBlocker.setCameraBlocked(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                OverlayBlocker.getInstance().show();
            }
        }
        if (micBlocked) {
            CameraMicBlocker.setMicBlocked(true);
        }
    }

    /**
     * Builds a fresh PhoneStateListener on each call. On Android 12+ the callStateCallback is
     * registered and forwards to it, but only when READ_PHONE_STATE is granted; earlier versions
     * register the listener directly through listen.
     */
    private void registerCallStateListener() {
        unregisterCallStateListener(); // a repeated start replaces the earlier listener
        // -100 marks that no call state has been seen yet
        callState = -100;
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                super.onCallStateChanged(state, phoneNumber);
                // The first report after registration only seeds callState, so no start or end
                // event fires for a state that was already in place.
                if (callState == -100) {
                    callState = state;
                } else if (callState != state) {
                    // The preference is read again on every transition, so toggling mic blocking
                    // takes effect without re-registering.
                    SharedPreferences sp = PSApplication.getAppContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
                    boolean micBlocked = sp.getBoolean("mic_block_enabled", false);
                    // OFFHOOK to IDLE with mic blocking on calls onCallEnded, and any change into
                    // OFFHOOK calls onCallStarted; RINGING to IDLE, a missed call, triggers
                    // neither.
                    if (callState == TelephonyManager.CALL_STATE_OFFHOOK && state == TelephonyManager.CALL_STATE_IDLE && micBlocked) {
                        CameraMicBlocker.onCallEnded();
                    } else if (state == TelephonyManager.CALL_STATE_OFFHOOK && micBlocked) {
                        CameraMicBlocker.onCallStarted();
                    }
                    // Updated even when mic blocking is off, so the next transition is compared
                    // with the real previous state.
                    callState = state;
                }
            }
        };

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Without READ_PHONE_STATE on Android 12+ nothing is registered and
            // telephonyCallbackRegistered stays false.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                telephonyManager.registerTelephonyCallback(getMainExecutor(), callStateCallback);
                telephonyCallbackRegistered = true;
            }
        } else {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Static and idempotent through protectionActive. It is called first thing in onStartCommand,
     * which runs on the main thread, so both Handlers post to the main Looper.
     */
    public static void startMonitoring() {
        if (protectionActive) return;
        protectionActive = true;

        audioManager = (AudioManager) PSApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);

        Lock lock = new ReentrantLock();

        // PACKAGE POLL LOOP (every 150 ms)
        pollHandler = new Handler();
        pollRunnable = new Runnable() {
            @Override
            public void run() {
                lock.lock();
                try {
                    // This local shadows the static field of the same name, which is why the
                    // assignment below names the class explicitly.
                    String currentPackage = CameraMicBlocker.getForegroundPackage(PSApplication.getAppContext());
                    // The comparison is against previousPackage, so a package that onAppChanged
                    // has not yet accepted, such as an empty one, keeps being reported.
                    if (!TextUtils.equals(previousPackage, currentPackage)) {
                        AppInstalledService.currentPackage = currentPackage;
                        packageListener.onPackageChanged(AppInstalledService.currentPackage);
                    }
                    if (blockingActive) checkAudioMode();
                } finally {
                    lock.unlock();
                }
                // Rescheduling keeps the poll going every 150 ms until stopMonitoring removes the
                // runnable.
                pollHandler.postDelayed(this, 150);
            }
        };
        // With a zero delay the first poll runs on the next pass of the Looper, so the initial
        // decision is made right away.
        pollHandler.postDelayed(pollRunnable, 0);

        // KONTROLA BLOKERA (svakih 5 s)
        checkHandler = new Handler();
        // Repeats the decision even when the foreground app is unchanged, so changed preferences
        // or exclusions are picked up within 5 s. An empty package leaves the blockers as they
        // are, while a launcher or excluded package switches them off directly.
        checkRunnable = new Runnable() {
            @Override
            public void run() {
                String pkg = CameraMicBlocker.getForegroundPackage(PSApplication.getAppContext());
                if (TextUtils.isEmpty(pkg)) {
                    Log.e(logTag, "[5s] pkg=null -> skip");
                } else if (isHomeLauncher(pkg) || ExclusionRules.getInstance().isExcluded(pkg)) {
                    Log.e(logTag, "[5s] launcher/whitelist (" + pkg + ") -> OFF");
                    setBlockersOff();
                } else {
                    boolean ok = shouldBlock(pkg);
                    Log.e(logTag, "[5s] pkg=" + pkg + " shouldBlockFor=" + ok);
                    if (ok) setBlockersOn(); else setBlockersOff();
                }
                checkHandler.postDelayed(this, 5000);
            }
        };
        // The first check is delayed 5 s because the poll loop already makes the initial decision.
        checkHandler.postDelayed(checkRunnable, 5000);
    }

    /**
     * ID 101 is the same notification ID that onDestroy cancels. Below Android 10 no service type
     * is passed. If a SecurityException occurs on Android 14+ with the microphone type requested,
     * the start is retried with the special-use type alone; any other SecurityException is
     * rethrown.
     */
    private void startForegroundCompat(Notification notification, boolean wantsMicrophone) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            startForeground(101, notification);
            return;
        }

        int type = computeForegroundType(wantsMicrophone);

        try {
            if (type != 0) {
                startForeground(101, notification, type);
            } else {
                startForeground(101, notification);
            }
        } catch (SecurityException e) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                    && (type & ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE) != 0) {
                Log.e(logTag, "Microphone foreground type rejected; falling back to specialUse", e);
                startForeground(101, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
            } else {
                throw e;
            }
        }
    }

    /**
     * Clears both sensor flags only; during the teardown in onDestroy the overlay is handled
     * separately by stopMonitoring and release.
     */
    private void turnOffBlockers() {
        CameraMicBlocker.setCameraBlocked(false);
        CameraMicBlocker.setMicBlocked(false);
    }

    /**
     * Called at the start of registerCallStateListener so a repeated start never leaves two
     * registrations. A failure while unregistering the Android 12+ callback is swallowed, and the
     * registered flag is cleared either way.
     */
    private void unregisterCallStateListener() {
        if (phoneStateListener != null) {
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE))
                    .listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S && telephonyCallbackRegistered) {
            try {
                ((TelephonyManager) getSystemService(TELEPHONY_SERVICE))
                        .unregisterTelephonyCallback(callStateCallback);
            } catch (Throwable ignored) {
            }
            telephonyCallbackRegistered = false;
        }
    }

    /**
     * Stops both loops and hides the overlay on Android 10+, but leaves the sensor block flags as
     * they are; the teardown in onDestroy follows with turnOffBlockers.
     */
    public static void stopMonitoring() {
        protectionActive = false;
        if (checkHandler != null)
            checkHandler.removeCallbacks(checkRunnable);
        if (pollHandler != null)
            pollHandler.removeCallbacks(pollRunnable);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            if (OverlayBlocker.peekInstance() != null) {
                OverlayBlocker.peekInstance().hide();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        boolean protectionEnabled = PSApplication.getAppContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE)
                .getBoolean("active_protection", false);
        Log.e(logTag, "onCreate()");
        if (!protectionEnabled) {
            stopSelf();
            return;
        }

        screenReceiver = new ScreenReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen on and off broadcasts reach only receivers registered at runtime, which is why
        // this one is registered here rather than in the manifest.
        registerReceiver(screenReceiver, intentFilter);
        serviceRunning = true;
    }

    @Override
    public void onDestroy() {
        boolean protectionEnabled = PSApplication.getAppContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE)
                .getBoolean("active_protection", false);
        if (!protectionEnabled) {
            if (screenReceiver != null) {
                unregisterReceiver(screenReceiver);
            }
            stopMonitoring();
            turnOffBlockers();
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Removes the notification posted under ID 101 by startForegroundCompat.
            manager.cancel(101);
            stopForeground(false);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                if (OverlayBlocker.peekInstance() != null) {
                    OverlayBlocker.peekInstance().release();
                }
            }
            unregisterCallStateListener();
            serviceRunning = false;
            if (shutdownListener != null)
                shutdownListener.onShutdown();
            if (phoneStateListener != null) {
                ((TelephonyManager) getSystemService(TELEPHONY_SERVICE))
                        .listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        } else {
            // A restart is only attempted while the app is in the foreground, because starting a
            // service from the background can throw on newer Android versions; a failure is only
            // logged.
            if (isAppInForeground()) {
                try {
                    Intent i = new Intent(AppInstalledService.this, AppInstalledService.class);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(i);
                    } else {
                        startService(i);
                    }
                } catch (Exception e) {
                    Log.e(logTag, "Cannot restart service from background: " + e.getMessage());
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startMonitoring();

        String action = "";
        boolean actionButtonPressed = false;
        boolean shouldTryStartingBlockersAgain = false;
        SharedPreferences sharedPreferences = PSApplication.getAppContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (intent != null && intent.getAction() != null) {
            Log.e(logTag, "onStartCommand action=" + intent.getAction());
            action = intent.getAction();
        }
        // A sticky restart delivers a null intent, which leaves action empty so that no case
        // matches.
        switch (action) {
            case "stop_camera_blocker":
                // The notification buttons each turn off one sensor and persist that choice;
                // actionButtonPressed is only logged later.
                actionButtonPressed = true;
                CameraMicBlocker.setCameraBlocked(false);
                editor.putBoolean("cam_block_enabled", false);
                break;
            case "stop_mic_blocker":
                actionButtonPressed = true;
                CameraMicBlocker.setMicBlocked(false);
                editor.putBoolean("mic_block_enabled", false);
                break;
            case "try_starting_blockers_again":
                shouldTryStartingBlockersAgain = true;
                break;
        }

        boolean micBlockEnabledAtStart = sharedPreferences.getBoolean("mic_block_enabled", false);
        // On Android 14+ the microphone foreground type is granted only while the app is in the
        // foreground (see computeForegroundType). For example, a scheduled retry with mic blocking
        // on and the app in the background sets the flag, so the notification asks the user to
        // open the app. A retry while the app is in the foreground clears the flag.
        boolean blockedDueToForeground = shouldTryStartingBlockersAgain
                && micBlockEnabledAtStart
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                && !isAppInForeground();
        if (blockedDueToForeground) {
            editor.putBoolean("scheduled_mic_block_requires_app_open", true);
        } else if (shouldTryStartingBlockersAgain) {
            editor.putBoolean("scheduled_mic_block_requires_app_open", false);
        }
        // apply updates the in-memory preferences at once, so updateNotification and the reads
        // below see these values.
        editor.apply();

        // If neither blocker is still enabled, for example after the last one is stopped from the
        // notification, this stops the service and disables protection, though the rest of this
        // method still runs.
        updateNotification(actionButtonPressed, blockedDueToForeground);

        if (shouldTryStartingBlockersAgain) {
            Log.e(logTag, "TRY_STARTING_BLOCKERS_AGAIN -> startBlocking()");
            // The retry path blocks the enabled sensors immediately; the next poll or 5 s check
            // re-decides them for the foreground app.
            startBlocking();
        }
        boolean camBlockEnabled = sharedPreferences.getBoolean("cam_block_enabled", false);
        boolean micBlockEnabled = sharedPreferences.getBoolean("mic_block_enabled", false);
        if (camBlockEnabled) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                if (Settings.canDrawOverlays(this)) {
                    OverlayBlocker.getInstance().show();
                } else {
                    Log.e(logTag, "SYSTEM_ALERT_WINDOW not granted \u2013 camera blocker skipped");
                }
            }
        }
        // Mic blocking needs the call-state listener and the audio-mode checks in the poll loop;
        // both are removed when it is off.
        if (micBlockEnabled) {
            registerCallStateListener();
            blockingActive = true;
        } else {
            unregisterCallStateListener();
            blockingActive = false;
        }

        if (intent != null) {
            // Releases the wake lock held for an intent started through WakefulBroadcastReceiver;
            // for an intent without one it does nothing.
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }

        // START_STICKY makes the system recreate the service after it is killed and call this
        // method again with a null intent.
        return START_STICKY;
    }

    /**
     * The preference is written before stopSelf so that onDestroy reads active_protection as false
     * and tears everything down instead of restarting.
     */
    private void stopSelfAndDisableProtection() {
        Log.e(logTag, "stopMe()");
        SharedPreferences sp = getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("active_protection", false);
        editor.apply();
        stopSelf();
    }

    /**
     * Rebuilds and re-posts the ongoing notification through startForegroundCompat on every call.
     * startForeground is called even when both blockers are off, because a service started with
     * startForegroundService must enter the foreground before it may stop.
     */
    private void updateNotification(boolean actionButtonPressed, boolean blockedDueToForeground) {
        Intent openIntent = new Intent(this, MainActivity.class);
        openIntent.setAction(Intent.ACTION_MAIN);
        openIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // FLAG_IMMUTABLE is required for PendingIntents when targeting Android 12+;
        // FLAG_UPDATE_CURRENT refreshes an existing matching PendingIntent.
        PendingIntent openPendingIntent = PendingIntent.getActivity(this, 100, openIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent intent = new Intent(this, AppInstalledService.class);
        intent.setAction("stop_camera_blocker");
        PendingIntent stopCameraBlockerIntent = PendingIntent.getService(this, 101, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        intent = new Intent(this, AppInstalledService.class);
        intent.setAction("stop_mic_blocker");
        PendingIntent stopMicBlockerIntent = PendingIntent.getService(this, 102, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String text;
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        String channelId = String.valueOf(101);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Re-creating a channel with an existing ID does not reset its sound, light or
            // vibration settings, so this is repeated on every update.
            NotificationChannel notificationChannel = NotificationChannels.create(channelId, getString(StringResources.app_channel), NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setSound(null, null);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setShowBadge(false);

            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
        }

        SharedPreferences sharedPreferences = PSApplication.getAppContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        boolean camBlockEnabled = sharedPreferences.getBoolean("cam_block_enabled", false);
        boolean micBlockEnabled = sharedPreferences.getBoolean("mic_block_enabled", false);

        // The background text is chosen when this start found the mic type unavailable, or on
        // Android 14+ when the app is not in the foreground and the stored flag from an earlier
        // retry is still set; otherwise the normal text is used.
        if (!blockedDueToForeground && (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                || isAppInForeground()
                || !sharedPreferences.getBoolean("scheduled_mic_block_requires_app_open", false))) {
            text = getString(StringResources.app_gesture_description);
        } else {
            text = getString(StringResources.app_gesture_description_bg);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(getString(StringResources.app_gesture_title))
                .setTicker(getString(StringResources.app_gesture_title))
                .setSmallIcon(DrawableResources.ic_notification)
                .setContentIntent(openPendingIntent)
                .setContentText(text)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setWhen(0)
                .setShowWhen(false)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text));

        // A stop button appears only for a sensor that is currently enabled.
        if (camBlockEnabled) {
            builder.addAction(new NotificationCompat.Action(
                    DrawableResources.ic_stop_camera,
                    getString(StringResources.notification_text_stop_cam_blocker),
                    stopCameraBlockerIntent));
        }
        if (micBlockEnabled) {
            builder.addAction(new NotificationCompat.Action(
                    DrawableResources.ic_stop_mic,
                    getString(StringResources.notification_text_stop_mic_blocker),
                    stopMicBlockerIntent));
        }

        Notification notification = builder.build();

        Log.e(logTag, "updateNotification: actionButtonPressed=" + actionButtonPressed + ", camBlocked=" + camBlockEnabled + ", micBlocked=" + micBlockEnabled);
        if (!camBlockEnabled && !micBlockEnabled) {
            startForegroundCompat(notification, false);
            stopSelfAndDisableProtection();
            return;
        } else {
            startForegroundCompat(notification, micBlockEnabled);
        }

    }

    /**
     * Returns true if the package requests the CAMERA permission or declares any of three camera
     * features. A lookup failure, such as a package that is not installed, yields false.
     */
    public static boolean hasCameraPermission(Context ctx, String pkg) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo info = pm.getPackageInfo(pkg, PackageManager.GET_PERMISSIONS | PackageManager.GET_CONFIGURATIONS);
            String[] req = info.requestedPermissions;
            if (req != null) for (String p : req) if (Manifest.permission.CAMERA.equals(p)) return true;
            if (info.reqFeatures != null) for (FeatureInfo f : info.reqFeatures) {
                if (f == null) continue;
                if (PackageManager.FEATURE_CAMERA.equals(f.name)
                        || PackageManager.FEATURE_CAMERA_ANY.equals(f.name)
                        || PackageManager.FEATURE_CAMERA_FRONT.equals(f.name)) return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Looks only at requested permissions for RECORD_AUDIO; any lookup failure yields false.
     */
    public static boolean hasMicPermission(Context ctx, String pkg) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo info = pm.getPackageInfo(pkg, PackageManager.GET_PERMISSIONS | PackageManager.GET_CONFIGURATIONS);
            String[] req = info.requestedPermissions;
            if (req != null) for (String p : req) if (Manifest.permission.RECORD_AUDIO.equals(p)) return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Fires onAudioModeChanged only on a change from a previous mode that is not the -100
     * sentinel, then records the new mode.
     */
    private static void checkAudioMode() {
        final AudioManager am = audioManager;
        if (am == null) return;
        int mode = am.getMode();
        if (lastAudioMode != mode) {
            if (lastAudioMode != -100) onAudioModeChanged(mode);
            lastAudioMode = mode;
        }
    }

    /**
     * Example: on Android 14 with mic wanted and the app in the foreground, the result is
     * SPECIAL_USE and MICROPHONE combined; in the background it is SPECIAL_USE alone. On Android
     * 11 to 13 it is MICROPHONE alone, and on Android 10 it is 0.
     */
    private int computeForegroundType(boolean wantsMicrophone) {
        int type = 0;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            type |= ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE;
        }
        boolean permissionGranted = android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                || isAppInForeground();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R
                && wantsMicrophone && permissionGranted) {
            type |= ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE;
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                && wantsMicrophone) {
            Log.w(logTag, "App is in background; starting foreground service without microphone type");
        }
        return type;
    }

    /**
     * Queries every activity that handles the HOME intent with MATCH_ALL, so any installed
     * launcher counts, not just the default; the query runs on each call.
     */
    private static boolean isHomeLauncher(String pkg) {
        if (TextUtils.isEmpty(pkg)) return false;

        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> homeApps = PSApplication.getAppContext().getPackageManager()
                .queryIntentActivities(home, PackageManager.MATCH_ALL);

        for (ResolveInfo ri : homeApps) {
            if (ri.activityInfo != null && pkg.equals(ri.activityInfo.packageName)) return true;
        }
        return false;
    }

    // Checks foreground state
    private boolean isAppInForeground() {
        // A process counts only if its name equals the package name and its importance is exactly
        // FOREGROUND, so a process with a suffixed name is not counted.
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (am != null) {
            java.util.List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                String pkg = getPackageName();
                for (ActivityManager.RunningAppProcessInfo p : processes) {
                    if (p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                            p.processName.equals(pkg)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * An empty package returns before previousPackage is updated, so the next non-empty package is
     * still seen as a change.
     */
    private static void onAppChanged(String pkg) {
        if (TextUtils.isEmpty(pkg)) return;
        Log.e(logTag, "onAppChangedDo: " + pkg);

        boolean shouldBlock = shouldBlock(pkg);
        Log.e(logTag, "Decision (on change) shouldBlockFor=" + shouldBlock);

        if (shouldBlock) setBlockersOn();
        else setBlockersOff();

        previousPackage = pkg;
    }

    /**
     * Only a return to MODE_NORMAL is acted on, treating it as the end of a call; call start is
     * signalled by the call-state listener.
     */
    private static void onAudioModeChanged(int mode) {
        if (mode == AudioManager.MODE_NORMAL) {
            CameraMicBlocker.onCallEnded();
        }
    }

    /**
     * Clears both sensor flags and, on Android 10+, hides an existing overlay.
     */
    private static void setBlockersOff() {
        Log.e(logTag, "setBlockersOff(): Camera=OFF, Mic=OFF");
        CameraMicBlocker.setCameraBlocked(false);
        CameraMicBlocker.setMicBlocked(false);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            if (OverlayBlocker.peekInstance() != null) {
                OverlayBlocker.peekInstance().hide();
            }
        }
    }

    /**
     * Combines TelephonyCallback with its call-state interface so that registerTelephonyCallback
     * delivers call-state events; it is instantiated only on Android 12+.
     */
    private abstract static class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {
    }

    public interface ShutdownListener {
        void onShutdown();
    }

    public interface PackageChangeListener {
        void onPackageChanged(String packageName);
    }

    /**
     * Each stored flag is ANDed with the per-app whitelist for the static currentPackage, the
     * value last stored by the poll, rather than for a package passed in. Example: with both
     * enabled and the app whitelisted for the mic, the camera is blocked and the mic is left free.
     * On Android 10+ the camera flag is still set even when the overlay cannot be shown for lack
     * of permission.
     */
    private static void setBlockersOn() {
        SharedPreferences sp = PSApplication.getAppContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        boolean camEnabled = sp.getBoolean("cam_block_enabled", false);
        boolean micEnabled = sp.getBoolean("mic_block_enabled", false);
        // A sensor the user allowed the foreground app stays free for it.
        camEnabled = camEnabled && !WhitelistStore.getInstance().isCameraWhitelisted(currentPackage);
        micEnabled = micEnabled && !WhitelistStore.getInstance().isMicWhitelisted(currentPackage);
        Log.e(logTag, "setBlockersOn(): Camera=" + camEnabled + ", Mic=" + micEnabled);
        CameraMicBlocker.setCameraBlocked(camEnabled);
        CameraMicBlocker.setMicBlocked(micEnabled);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            if (camEnabled) {
                if (Settings.canDrawOverlays(PSApplication.getAppContext())) {
                    OverlayBlocker.getInstance().show();
                } else {
                    Log.e(logTag, "setBlockersOn: SYSTEM_ALERT_WINDOW not granted \u2013 camera blocker skipped");
                }
            }
        }
    }

}
