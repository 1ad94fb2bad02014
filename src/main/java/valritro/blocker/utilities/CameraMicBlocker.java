/*
 * Blocks and unblocks the camera and microphone on request, with exceptions for allowed apps.
 * Saved preferences decide which sensors to block. The installed-app list is scanned for an
 * allowed app that is in the foreground, and the result is stored in static flags. The camera is
 * blocked through the overlay blocker on Android Q and later, or through device admin on older
 * versions. The microphone is held busy by a running recorder that a one-second watchdog restarts,
 * and the recorder is paused during calls. Mic state is guarded by one shared lock object.
 */
package valritro.blocker.utilities;

import android.app.admin.DevicePolicyManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import valritro.blocker.PSApplication;
import valritro.blocker.devicemanager.PrivacyAdminReceiver;
import valritro.blocker.models.AppInfo;

import java.io.File;
import java.util.List;

import blocker.AppListSource;
import blocker.AppRepository;

/**
 * All operations to block or unblock camera/mic will be done over this class
 */
public abstract class CameraMicBlocker {

    /**
     * Tag used for every log line in this class.
     */
    private static final String LOG_TAG = "c";

    /**
     * Monitor for the mic state: recorder, requested and in-call flags, and the watchdog body. The
     * class monitor taken by the synchronized methods is a separate lock.
     */
    private static final Object lock = new Object();

    private static MediaRecorder micRecorder;

    /**
     * Written from the app-list callback and read by applyBlockingState; marked volatile because
     * the callback and the readers may run on different threads.
     */
    public static volatile boolean whiteListedActive = false, whiteListedCameraBlock = false, whiteListedMicBlock = false;

    private static AudioManager audioManager;

    /**
     * Overwritten on every mute change with the audio mode that was active just before it.
     */
    private static int savedAudioMode = AudioManager.MODE_NORMAL;

    /**
     * Starts at 0, so the first start is never throttled.
     */
    private static long lastMicStartTime;

    /**
     * Created on the first watchdog schedule and bound to the main looper, so watchdog runs happen
     * on the main thread.
     */
    private static Handler watchdogHandler;

    private static Runnable watchdogRunnable;

    /**
     * Reflect the last state actually applied, not the saved preferences.
     */
    public static boolean blocking = false, micBlockRunning = false, cameraBlocked = false;

    /**
     * micBlockRequested is what the watchdog checks to decide whether to keep running; inCall
     * pauses all mic blocking.
     */
    private static boolean micBlockRequested = false, inCall = false;

    /**
     * At most one allowed app counts: the first one found in the foreground sets all three flags
     * and stops the scan. If the list is null, the flags stay unchanged and blocking is not
     * reapplied.
     */
    public static void loadWhiteListedApps() {
        AppRepository.getInstance().loadInstalledApps(new AppListSource.AppListCallback() {
            @Override
            public void onAppsLoaded(List list) {
                Log.e(LOG_TAG, "whiteListedAppsActive: apps list updated");
                if (list != null) {
                    for (final AppInfo app : (List<AppInfo>) list) {
                        // Apps that allow neither sensor can never lift a block, so they are not
                        // checked.
                        if (!app.isCameraAllowed() && !app.isMicAllowed())
                            continue;
                        // Each check queries usage events again, so the cost grows with the number
                        // of apps that allow a sensor.
                        if (isListedAppRunning(app)) {
                            whiteListedActive = true;
                            whiteListedCameraBlock = app.isCameraAllowed();
                            whiteListedMicBlock = app.isMicAllowed();
                            reapplyBlockingState();
                            return;
                        }
                    }
                    whiteListedActive = false;
                    whiteListedCameraBlock = false;
                    whiteListedMicBlock = false;
                    reapplyBlockingState();
                }
            }

        });
    }

    /**
     * Only the load request runs under the class monitor; the flags change inside the callback.
     */
    public static synchronized void refresh() {
        loadWhiteListedApps();
    }

    /**
     * Preferences are read again on every call, so a changed toggle takes effect on the next pass.
     * Example: camera on, mic off, no allowed app in front gives camera blocked, mic released and
     * blocking=true.
     */
    private static void applyBlockingState() {
        SharedPreferences sharedPreferences = PSApplication.getAppContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        boolean camBlockEnabled = sharedPreferences.getBoolean("cam_block_enabled", false);
        boolean micBlockEnabled = sharedPreferences.getBoolean("mic_block_enabled", false);

        boolean blockEnabled = camBlockEnabled || micBlockEnabled;

        Log.e(LOG_TAG, "setCameraAndMicBlockerFromCallBack: whiteListedActive : " + whiteListedActive + " blockEnabled : " + blockEnabled);

        // An allowed app in the foreground takes priority over the enabled toggles.
        if (!whiteListedActive && blockEnabled) {

            if (camBlockEnabled) setCameraBlocked(true);
            else setCameraBlocked(false);

            if (micBlockEnabled) setMicBlocked(true);
            else setMicBlocked(false);

            blocking = true;
            Log.e(LOG_TAG, "setCameraAndMicBlockerFromCallBack: blocking ON");

        } else if (whiteListedActive) {

            // Only the sensor the allowed app may use is released; the other keeps whatever state
            // it already had.
            if (whiteListedCameraBlock) setCameraBlocked(false);
            if (whiteListedMicBlock) setMicBlocked(false);

            // Reports blocking only while both the mic recorder runs and the camera is blocked.
            // Example: camera released for the app while the mic recorder still runs gives false.
            blocking = micBlockRunning && cameraBlocked;
            Log.e(LOG_TAG, "setCameraAndMicBlockerFromCallBack: blocking OFF");

        } else {

            setCameraBlocked(false);
            setMicBlocked(false);

            blocking = false;
            Log.e(LOG_TAG, "setCameraAndMicBlockerFromCallBack: blocking OFF");
        }
    }

    /**
     * Synchronized on the class, so it shares a monitor with refresh and getForegroundPackage, not
     * with the mic lock.
     */
    public static synchronized void setCameraBlocked(boolean blocked) {

        // From Q onward the overlay path handles the camera, and the saved camera toggle is not
        // checked here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            if (OverlayBlocker.getInstance() != null) {

                if (blocked)
                {
                    OverlayBlocker.getInstance().blockCamera();
                    cameraBlocked = true;
                }
                else
                {
                    OverlayBlocker.getInstance().unblockCamera();
                    cameraBlocked = false;
                }

                return;
            }
            // With no overlay instance nothing changes, and cameraBlocked keeps its old value.
            return;
        }

        DevicePolicyManager adminManager = ((DevicePolicyManager) PSApplication.getAppContext()
                .getSystemService(Context.DEVICE_POLICY_SERVICE));

        SharedPreferences sharedPreferences = PSApplication.getAppContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        boolean enabled = sharedPreferences.getBoolean("cam_block_enabled", false);

        // Without active device admin the call does nothing, not even update cameraBlocked.
        if (adminManager.isAdminActive(getAdminComponent())) {

            // Blocking needs both the request and the saved toggle. Any other combination
            // re-enables the camera.
            if (blocked && enabled) {
                adminManager.setCameraDisabled(getAdminComponent(), true);
                Log.e(LOG_TAG, "blockCamera: ON");

                cameraBlocked = true;

            } else {
                adminManager.setCameraDisabled(getAdminComponent(), false);
                Log.e(LOG_TAG, "blockCamera: OFF");

                cameraBlocked = false;
            }
        }
    }

    public static void setMicBlocked(boolean blocked) {
        synchronized (lock) {

            // The manager is fetched again on each call, which also fills the field used by
            // setMicMuteSafely.
            audioManager = (AudioManager) PSApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);


            SharedPreferences sharedPreferences = PSApplication.getAppContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
            boolean micBlockEnabled = sharedPreferences.getBoolean("mic_block_enabled", false);

            // Example: blocked=true and enabled, but during a call, gives shouldBlock=false, so
            // the teardown branch runs.
            boolean shouldBlock = blocked && micBlockEnabled && !inCall;

            // Set before any work so a watchdog run that is waiting on the lock sees the new
            // request.
            micBlockRequested = shouldBlock;

            Log.e(LOG_TAG, "blockMic: micBlockEnabled=" + micBlockEnabled
                    + ", block=" + blocked
                    + ", inCall=" + inCall
                    + ", shouldBlock=" + shouldBlock
                    + ", micBlockRunning=" + micBlockRunning
                    + ", recorderNull=" + (micRecorder == null));

            if (shouldBlock) {
                // The order is mute, then keep the mic busy, then start the one-second health
                // check.
                setMicMuteSafely(true);
                startMicRecorder("blockMic(true)");
                scheduleMicWatchdog();
                return;
            }

            // Cancelled first so a pending watchdog run cannot restart the recorder that is being
            // stopped.
            cancelMicWatchdog();
            setMicMuteSafely(false);
            stopMicRecorder("blockMic(false)");
            micBlockRequested = false;
        }
    }

    /**
     * The result is the package of the most recent ACTIVITY_RESUMED event in the last hour. It is
     * an empty string when there is no such event or when any exception is thrown, for example
     * when the query itself fails.
     */
    public static synchronized String getForegroundPackage(Context context) {
        try {
            String currentApp = "";
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            // 1000 * 60 * 60 = 3,600,000 ms, one hour, which fits in an int.
            UsageEvents usageEvents = usm.queryEvents(time - 1000 * 60 * 60, time);
            // One event object is reused for the whole scan; each getNextEvent overwrites it.
            UsageEvents.Event event = new UsageEvents.Event();
            while (usageEvents.hasNextEvent()) {
                usageEvents.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
                    currentApp = event.getPackageName();
                }
            }
            return currentApp;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Identifies this app's admin receiver for device-admin checks and camera policy calls.
     */
    private static ComponentName getAdminComponent() {
        return new ComponentName(PSApplication.getAppContext(), PrivacyAdminReceiver.class);
    }

    private static boolean isAppInForeground(AppInfo app) {

        Log.e(LOG_TAG, "isActive() --- current pkg from list of all running :  --- checking for : " + app.getLabel());

        // An empty result matches only an empty label.
        String foregroundAppPkg = getForegroundPackage(PSApplication.getAppContext());

        // AppRepository keeps the package name in the label field.
        if (foregroundAppPkg.equalsIgnoreCase(app.getLabel())) {
            return true;
        }
        return false;
    }

    // Keeps the microphone occupied by recording into a temporary file
    private static void startMicRecorder(String reason) {

        long now = System.currentTimeMillis();

        // Throttle: a start at t=1000 followed by one at t=1500 is skipped because 500 < 700.
        // Skipped calls do not move the window.
        if (now - lastMicStartTime < 700) {
            Log.e(LOG_TAG, "startMicRecorderLocked skipped, too soon. reason=" + reason);
            return;
        }

        // Recorded before the health check, so a call that finds the recorder healthy still starts
        // a new 700 ms window.
        lastMicStartTime = now;

        if (checkMicRecorderHealthy()) {
            Log.e(LOG_TAG, "Mic recorder already healthy. reason=" + reason);
            return;
        }

        // Releases any old recorder and deletes its file, so at most one recorder holds the mic.
        stopMicRecorder("restart before start: " + reason);

        MediaRecorder recorder = null;
        try {
            File micBlockerFile = getTempAudioFile();

            // Any leftover file is deleted first so the new recording starts from an empty file.
            if (micBlockerFile.exists()) {
                boolean deleted = micBlockerFile.delete();
                Log.e(LOG_TAG, "Deleted old mic temp file before start: " + deleted);
            }

            recorder = new MediaRecorder();
            // MediaRecorder requires this order: source, format, encoder, output file, then
            // prepare and start. Calling them out of order throws an IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(micBlockerFile.getAbsolutePath());

            enablePrivacySensitive(recorder);

            // Errors from this recorder go to handleMicRecorderFailure; info events are only
            // logged.
            recorder.setOnErrorListener((mr, error, extra) -> onRecorderError(mr, error, extra));
            recorder.setOnInfoListener((mr, what, extra) -> onRecorderInfo(mr, what, extra));

            recorder.prepare();
            recorder.start();

            // The field is set only after start succeeds.
            micRecorder = recorder;
            micBlockRunning = true;

            Log.e(LOG_TAG, "Mic blocking started successfully. reason=" + reason);

        } catch (Throwable e) {
            Log.e(LOG_TAG, "Mic blocking start failed. reason=" + reason, e);

            micBlockRunning = false;

            // The recorder that failed is released; the field never held it.
            if (recorder != null) {
                releaseRecorder(recorder, false);
            }

            // Removes any partial output so the next start begins clean.
            deleteTempAudioFile();
        }
    }

    /**
     * One runnable is created and reused. Removing it before posting leaves at most one pending
     * run, so repeated calls only push the next check back to one second.
     */
    private static void scheduleMicWatchdog() {

        if (watchdogHandler == null) watchdogHandler = new Handler(Looper.getMainLooper());

        if (watchdogRunnable == null) {
            watchdogRunnable = new Runnable() {
                @Override
                public void run() {

                    // The body runs on the main thread but takes the same lock as setMicBlocked
                    // and the call hooks.
                    synchronized (getLock()) {
                        SharedPreferences sharedPreferences = PSApplication.getAppContext()
                                .getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);

                        boolean micEnabled = sharedPreferences.getBoolean("mic_block_enabled", false);

                        // Not rescheduling here is what ends the loop; cancelMicWatchdog only
                        // removes a run that is still pending.
                        if (!isMicBlockRequested() || !micEnabled || isInCall()) {
                            Log.e(getLogTag(),
                                    "Mic watchdog stopped: requested="
                                            + isMicBlockRequested()
                                            + ", enabled="
                                            + micEnabled
                                            + ", inCall="
                                            + isInCall());
                            return;
                        }

                        if (!isMicRecorderHealthy()) {
                            Log.e(getLogTag(), "Mic watchdog: recorder not healthy, restarting");
                            // The restart still passes through the 700 ms throttle. The one-second
                            // period is longer, so only a start made in between can delay it.
                            restartMicRecorder("watchdog");
                        }

                        if (getWatchdogHandler() != null) {
                            // Reposts itself, so the check repeats every second for as long as the
                            // conditions above hold.
                            getWatchdogHandler().postDelayed(this, 1000);
                        }
                    }
                }
            };
        }

        watchdogHandler.removeCallbacks(watchdogRunnable);
        watchdogHandler.postDelayed(watchdogRunnable, 1000);
    }

    private static void cancelMicWatchdog() {

        if (watchdogHandler != null && watchdogRunnable != null) {
            watchdogHandler.removeCallbacks(watchdogRunnable);
        }
    }

    private static void setMicMuteSafely(boolean mute) {
        try {

            // The manager is fetched lazily; if it is still null the mute is skipped without an
            // error.
            if (audioManager == null)
                audioManager = (AudioManager) PSApplication
                        .getAppContext()
                        .getSystemService(Context.AUDIO_SERVICE);

            if (audioManager == null)
                return;

            // Mute is applied in communication mode, then the previous mode is restored
            savedAudioMode = audioManager.getMode();
            // Mode changes and mute errors are caught below and logged, never thrown to the
            // caller.
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setMicrophoneMute(mute);
            audioManager.setMode(savedAudioMode);

            Log.e(LOG_TAG, "setMicrophoneMuteSafely: " + mute);

        } catch (Throwable e) {
            Log.e(LOG_TAG, "setMicrophoneMuteSafely failed: " + mute, e);
        }
    }

    /**
     * Clears the running flag and deletes the file even when no recorder exists, so calling it
     * twice is harmless.
     */
    private static void stopMicRecorder(String reason) {

        if (micRecorder != null) {
            Log.e(LOG_TAG, "Stopping mic recorder. reason=" + reason);
            // Passes true because a recorder stored in the field has been started, so stop is
            // valid.
            releaseRecorder(micRecorder, true);
            micRecorder = null;
        }

        micBlockRunning = false;

        deleteTempAudioFile();
    }

    /**
     * Stops a callback from a recorder that has already been replaced from tearing down the
     * current one. A null recorder always passes.
     */
    private static void handleMicRecorderFailure(MediaRecorder recorder, String reason) {
        synchronized (lock) {

            if (recorder != null && recorder != micRecorder)
                return;

            Log.e(LOG_TAG, "handleMicRecorderFailure: " + reason);

            if (micRecorder != null) {
                // The recorder is released without stop, since it has already reported an error.
                releaseRecorder(micRecorder, false);
                micRecorder = null;
            }

            micBlockRunning = false;

            SharedPreferences sharedPreferences = PSApplication.getAppContext()
                    .getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);

            boolean micEnabled = sharedPreferences.getBoolean("mic_block_enabled", false);

            // The watchdog is only rescheduled here. The restart itself happens on its next run,
            // about one second later.
            if (micBlockRequested && micEnabled && !inCall) {
                scheduleMicWatchdog();
            }
        }
    }

    /**
     * Healthy means the running flag is set, a recorder exists and getMaxAmplitude does not throw.
     * The amplitude value is ignored.
     */
    private static boolean checkMicRecorderHealthy() {

        if (!micBlockRunning || micRecorder == null)
            return false;

        try {
            micRecorder.getMaxAmplitude();
            return true;
        } catch (Throwable e) {
            Log.e(LOG_TAG, "Mic recorder is not healthy anymore", e);
            return false;
        }
    }

    private static void deleteTempAudioFile() {
        File audioFile = getTempAudioFile();

        if (audioFile.exists()) {
            if (audioFile.delete()) {
                Log.e(LOG_TAG, "Temporary audio file deleted successfully.");
            } else Log.e(LOG_TAG, "Failed to delete temporary audio file.");
        }
    }

    /**
     * One fixed path under the app's files directory, shared by start and cleanup.
     */
    private static File getTempAudioFile() {
        return new File(PSApplication.getAppContext().getFilesDir().getAbsolutePath(), "mic_blocker_temp.3gp");
    }

    /**
     * Subject to the same throttle and health check as a normal start, so it may do nothing.
     */
    static void restartMicRecorder(String reason) {
        startMicRecorder(reason);
    }

    /**
     * Listeners are detached first so teardown raises no new callbacks. Each step is guarded
     * separately so release still runs when stop or reset throws.
     */
    private static void releaseRecorder(MediaRecorder recorder, boolean stop) {

        if (recorder == null) return;

        try {
            recorder.setOnErrorListener(null);
            recorder.setOnInfoListener(null);
        } catch (Throwable ignored) {
        }

        if (stop) {
            try {
                recorder.stop();
            } catch (Throwable e) {
                Log.e(LOG_TAG, "MediaRecorder stop failed, continuing release", e);
            }
        }

        try {
            recorder.reset();
        } catch (Throwable ignored) {
        }

        try {
            recorder.release();
        } catch (Throwable e) {
            Log.e(LOG_TAG, "MediaRecorder release failed", e);
        }
    }

    private static void onRecorderError(MediaRecorder mr, int what, int extra) {
        Log.e(LOG_TAG,
                "MediaRecorder onError: what=" + what + ", extra=" + extra);

        // Passes the reporting recorder so a stale one is ignored.
        handleMicRecorderFailure(mr, "onError");
    }

    private static void onRecorderInfo(MediaRecorder mr, int what, int extra) {
        Log.e(LOG_TAG,
                "MediaRecorder onInfo: what=" + what + ", extra=" + extra);
    }

    /**
     * Runs only on Android R and later. The method is looked up by reflection, and if it is
     * missing the recorder still runs, just without this flag.
     */
    private static void enablePrivacySensitive(MediaRecorder recorder) {

        if (recorder == null) return;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return;

        try {
            java.lang.reflect.Method method = recorder.getClass()
                    .getMethod("setPrivacySensitive", boolean.class);
            method.invoke(recorder, true);
            Log.e(LOG_TAG, "MediaRecorder marked privacy sensitive");
        } catch (Throwable e) {
            Log.e(LOG_TAG, "MediaRecorder setPrivacySensitive not available on this device/API");
        }
    }

    public static void onCallStarted() {
        synchronized (lock) {
            // Set before teardown so setMicBlocked and the watchdog both back off while the call
            // lasts. micBlockRequested is left unchanged.
            inCall = true;

            cancelMicWatchdog();

            setMicMuteSafely(false);
            // The mic is unmuted before the recorder stops, so the call gets the microphone back.
            stopMicRecorder("call started");

            Log.e(LOG_TAG, "onCallStarted: mic blocker paused");
        }
    }

    public static void onCallEnded() {
        synchronized (lock) {
            inCall = false;

            try {
                if (audioManager == null)
                    audioManager = (AudioManager) PSApplication
                            .getAppContext()
                            .getSystemService(Context.AUDIO_SERVICE);

                if (audioManager != null)
                    audioManager.setMode(AudioManager.MODE_NORMAL);

            } catch (Throwable e) {
                Log.e(LOG_TAG, "onCallEnded: failed to restore audio mode", e);
            }

            SharedPreferences sharedPreferences = PSApplication.getAppContext()
                    .getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);

            boolean micEnabled = sharedPreferences.getBoolean("mic_block_enabled", false);

            // Resuming depends only on the saved mic toggle, not on whether an allowed app is in
            // the foreground.
            if (micEnabled) {
                micBlockRequested = true;
                setMicMuteSafely(true);
                startMicRecorder("call ended");
                scheduleMicWatchdog();

            } else {
                micBlockRunning = false;
                micBlockRequested = false;
            }

            Log.e(LOG_TAG, "onCallEnded: mic blocker restored, enabled=" + micEnabled);
        }
    }

    /**
     * Receives the result of a foreground scan: whether an allowed app is active and which sensors
     * it may use.
     */
    interface BlockStateListener {
        void onBlockStateChanged(boolean whiteListedActive,
                                 boolean cameraBlockEnabled,
                                 boolean micBlockEnabled);
    }

    /**
     * Runs the same scan as loadWhiteListedApps and sets the same flags, but hands the result to
     * the listener instead of applying it. The listener is not called when the list is null.
     */
    public static void loadWhiteListedAppsNotify(final BlockStateListener listener) {
        AppRepository.getInstance().loadInstalledApps(new AppListSource.AppListCallback() {
            @Override
            public void onAppsLoaded(List list) {
                if (list != null) {
                    for (final AppInfo app : (List<AppInfo>) list) {
                        if (!app.isCameraAllowed() && !app.isMicAllowed())
                            continue;
                        if (isListedAppRunning(app)) {
                            whiteListedActive = true;
                            whiteListedCameraBlock = app.isCameraAllowed();
                            whiteListedMicBlock = app.isMicAllowed();
                            listener.onBlockStateChanged(whiteListedActive, whiteListedCameraBlock, whiteListedMicBlock);
                            return;
                        }
                    }
                    whiteListedActive = false;
                    whiteListedCameraBlock = false;
                    whiteListedMicBlock = false;
                    listener.onBlockStateChanged(whiteListedActive, whiteListedCameraBlock, whiteListedMicBlock);
                }
            }
        });
    }

    /**
     * The foreground check is the only test of whether an app is running.
     */
    static boolean isListedAppRunning(AppInfo app) {
        return isAppInForeground(app);
    }

    static void reapplyBlockingState() {
        applyBlockingState();
    }

    /**
     * Gives the watchdog runnable the same lock that the mic methods hold.
     */
    static Object getLock() {
        return lock;
    }

    static Handler getWatchdogHandler() {
        return watchdogHandler;
    }

    static boolean isMicBlockRequested() {
        return micBlockRequested;
    }

    static boolean isInCall() {
        return inCall;
    }

    /**
     * Lets the watchdog run the health check without starting a recorder.
     */
    static boolean isMicRecorderHealthy() {
        return checkMicRecorderHealthy();
    }

    static String getLogTag() {
        return LOG_TAG;
    }

}
