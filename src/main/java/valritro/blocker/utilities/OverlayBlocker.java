/*
 * Keeps one full-screen black window over other apps while the camera is blocked. A single
 * instance, built on the application context, holds two pieces of state: the blocked flag, which
 * any thread may change, and the added view, which only the main thread touches. Every window
 * change goes through runOnMain. addOverlay and removeOverlay do nothing when there is nothing to
 * add or remove, so repeated calls leave at most one window.
 */
package valritro.blocker.utilities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import valritro.blocker.PSApplication;
import valritro.blocker.app.StringResources;

/**
 * The app's own overlay window (TYPE_APPLICATION_OVERLAY, needs SYSTEM_ALERT_WINDOW) that covers
 * the screen while the camera is blocked. blockCamera/unblockCamera set the blocked state and add
 * or remove the window; hide removes the window but keeps the state, so show brings it back only
 * while the camera is blocked. Window changes run on the main thread.
 */
@RequiresApi(Build.VERSION_CODES.O)
public class OverlayBlocker {

    private static final String LOG_TAG = "OverlayBlocker";

    /**
     * Guarded by the class lock in getInstance, peekInstance and release.
     */
    private static OverlayBlocker instance = null;

    private final Context context;
    private final WindowManager windowManager;
    /**
     * Posts window work from other threads to the main looper, in call order.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null exactly while the window is added; read and written only on the main thread.
     */
    private View overlayView;
    /**
     * Volatile because blockCamera and unblockCamera may run on any thread while show reads the
     * flag on the main thread.
     */
    private volatile boolean cameraBlocked = false;

    private OverlayBlocker(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static synchronized OverlayBlocker getInstance() {
        if (instance == null) {
            instance = new OverlayBlocker(PSApplication.getAppContext());
        }
        return instance;
    }

    /**
     * The instance if one was created and not released, otherwise null.
     */
    public static synchronized OverlayBlocker peekInstance() {
        return instance;
    }

    public void blockCamera() {
        // Set before posting, so a show posted afterwards already sees the camera as blocked.
        cameraBlocked = true;
        runOnMain(this::addOverlay);
    }

    public void unblockCamera() {
        cameraBlocked = false;
        runOnMain(this::removeOverlay);
    }

    public void show() {
        runOnMain(() -> {
            // Checked when the task runs, not when show is called, so an unblock in between keeps
            // the window off.
            if (cameraBlocked) addOverlay();
        });
    }

    public void hide() {
        runOnMain(this::removeOverlay);
    }

    /**
     * Removes the window and drops the instance; the next getInstance creates a new one.
     */
    public void release() {
        synchronized (OverlayBlocker.class) {
            // Cleared only if this is still the current instance, so releasing an old one never
            // drops a newer one.
            if (instance == this) instance = null;
        }
        cameraBlocked = false;
        runOnMain(this::removeOverlay);
    }

    private void runOnMain(Runnable runnable) {
        // Runs inline on the main thread, so the window is changed before the method returns
        // there; calls from other threads only queue the work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private void addOverlay() {
        if (overlayView != null) return;
        // Without overlay permission nothing is added and overlayView stays null, so a later call
        // tries again.
        if (!Settings.canDrawOverlays(context)) {
            Log.e(LOG_TAG, "SYSTEM_ALERT_WINDOW not granted - overlay not shown");
            return;
        }

        FrameLayout view = new FrameLayout(context);
        view.setBackgroundColor(Color.BLACK);
        TextView text = new TextView(context);
        text.setText(StringResources.camera_blocked_overlay);
        text.setTextColor(Color.WHITE);
        text.setTextSize(20);
        text.setGravity(Gravity.CENTER);
        view.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // Not focusable, so keys and the system's back and home still reach the apps below, but
        // touchable, so the covered app cannot be used while the camera is blocked.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.OPAQUE);
        params.gravity = Gravity.TOP | Gravity.START;

        try {
            windowManager.addView(view, params);
            // Recorded only after addView succeeds, so a failure leaves room for a retry.
            overlayView = view;
            Log.e(LOG_TAG, "overlay shown");
        } catch (RuntimeException e) {
            Log.e(LOG_TAG, "overlay could not be shown", e);
        }
    }

    private void removeOverlay() {
        if (overlayView == null) return;
        try {
            windowManager.removeView(overlayView);
            Log.e(LOG_TAG, "overlay hidden");
        } catch (RuntimeException e) {
            Log.e(LOG_TAG, "overlay could not be removed", e);
        }
        // Cleared even when removal throws, so a stale view cannot block a later add.
        overlayView = null;
    }
}
