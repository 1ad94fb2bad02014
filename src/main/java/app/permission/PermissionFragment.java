/*
 * Shows a ring control that, when released, moves the user through the notification (API 33+),
 * microphone and camera permission steps in that order, and then toggles camera and mic blocking.
 * Block state is kept in the "state_shared_preferences" file. updateStateView and updateStatusText
 * read it to redraw the ring colour, the label and the status line. The label text itself decides
 * the next toggle: if it shows the unblocked string, the next tap blocks; otherwise it unblocks.
 * After each toggle, PermissionToggler is switched 300 ms later. A shutdown listener registered in
 * onResume and cleared in onPause animates the view back to unblocked when the service stops.
 */
package app.permission;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.dialogs.CameraPermissionFragment;
import app.dialogs.MicrophonePermissionFragment;
import app.ui.binding.CircularProgressBinding;
import valritro.blocker.MainActivity;
import valritro.blocker.PSApplication;
import valritro.blocker.app.BaseFragment;
import valritro.blocker.app.ColorResources;
import valritro.blocker.app.StringResources;
import valritro.blocker.app.StyleResources;
import valritro.blocker.app.XmlResources;
import valritro.blocker.devicemanager.PrivacyAdminReceiver;
import valritro.blocker.realtime.AppInstalledService;
import valritro.blocker.utilities.CameraMicBlocker;
import valritro.blocker.views.CircularProgressBar;

public class PermissionFragment extends BaseFragment implements PermissionContract {
    private static final String TAG = PermissionFragment.class.getSimpleName();
    // request code za dozvole
    private final int cameraRequestCode = 11;
    private final int micRequestCode = 12;
    /**
     * The switch in onRequestPermissionsResult can use these fields as case labels because each is
     * a final int with a constant initializer, which makes it a compile-time constant.
     */
    private final int notificationRequestCode = 13;
    /**
     * Nulled in onDestroyView, so code that can run after the view is gone has to check it first.
     */
    public CircularProgressBinding binding;
    /**
     * Set in onCreateView from 10dp; at a display density of 2.0 it is 20 px.
     */
    private float baseThickness = 0f;
    /**
     * Loaded from "AppPrefs" in onActivityCreated, raised by one on each notification denial and
     * saved. For values 0 to 2 a tap asks the system again; from 3 on, the settings dialog is
     * shown instead.
     */
    private int deniedCount = 0;
    /**
     * Created in onCreateView and used only by the delayed enableBlocking and disableBlocking
     * calls.
     */
    private PermissionToggler toggler;
    private final String[] notificationPermissions = {Manifest.permission.POST_NOTIFICATIONS};

    public PermissionFragment() {
        // Required empty public constructor
    }

    public static PermissionFragment newInstance() {
        PermissionFragment fragment = new PermissionFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // Restores the denial count before any tap on the overlay can reach checkPermissions.
        loadNotificationCount();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = CircularProgressBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        toggler = new PermissionToggler(this);

        // The trial view is requested for non-pro users, and the rest of the view setup still runs
        // in either case.
        if (!PSApplication.isAppPro()){
            showTrialView();

        }

        // The resting stroke width is captured once. A press adds baseThickness to it and release
        // returns to it; for example, an 8 px stroke with a 20 px base is drawn at 28 px while
        // pressed.
        final float strokeWidth = binding.circularProgress.getStrokeWidth();

        baseThickness = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10f,  // 10dp in pixels
                getResources().getDisplayMetrics()
        );

        // Returning true consumes every event, so the overlay receives the whole gesture. Only
        // ACTION_DOWN and ACTION_UP change anything.
        binding.overlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Increase thickness *relative to current strokeWidth*
                    binding.circularProgress.setThicknessWithAnimation(strokeWidth + baseThickness);

                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    binding.circularProgress.setThicknessWithAnimation(strokeWidth);

                    // The permission chain, and the toggle it can lead to, start only when the
                    // finger lifts.
                    checkPermissions();
                }

                return true;
            }
        });

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Later callbacks that touch the view, such as the animator listeners in
        // observeServiceStop, check binding for null before use.
        binding = null;

    }

    @Override
    public void onPause() {
        // Removes the service's shutdown listener while the fragment is not in the foreground.
        // onResume registers it again.
        stopService();
        super.onPause();
    }


    /**
     * Each tap moves at most one step. The first missing permission in the order notification,
     * mic, camera gets its request or dialog and the method ends. Only when all of them are
     * granted does checkPermissionsAndEnable toggle blocking.
     */
    public void checkPermissions() {
        Context context = getActivity();
        if (context == null) {
            return;  // Fragment is detached, so stop here
        }

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip this
        // step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // For example, after the third denial deniedCount is 3, so the next tap shows the
                // dialog that links to app settings instead of prompting again.
                if (deniedCount <= 2)
                    requestPermissions(notificationPermissions, notificationRequestCode);
                else
                    showPermissionDeniedDialog();

            } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                requestMicPermission();

            } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestCameraPermission();
            } else {
                checkPermissionsAndEnable();

            }
        } else {
            // Below API 33 the chain starts at the microphone step.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                requestMicPermission();
            } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestCameraPermission();
            } else {
                checkPermissionsAndEnable();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.e(TAG, "onRequestPermissionsResult " + requestCode);
        switch (requestCode) {
            case notificationRequestCode:
                // An empty grantResults array means the request was interrupted, and it is counted
                // as a denial here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e(TAG, "permisija dobijena dozvola");
                    // A grant goes straight to the mic dialog, without first checking whether mic
                    // access is already held.
                    requestMicPermission();
                } else {
                    // A denial is persisted at once, so the limit carries across restarts; nothing
                    // more happens on this tap.
                    deniedCount++;
                    saveNotificationCount();

                }
                break;

            case micRequestCode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // After a mic grant, the camera step follows only if camera access is still
                    // missing; otherwise blocking is toggled.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        Log.e(TAG, "permisija camera nije granted -trazi dozvolu pre mic");
                        requestCameraPermission();
                    } else {
                        Log.e(TAG, "permisija iz mikrofona camera je granted -nastavi");
                        checkPermissionsAndEnable();
                    }
                } else {
                    // A mic denial only logs, and the chain stops until the next tap.
                    Log.e(TAG, "permisija mic nije dobijena dozvola");
                }
                break;

            case cameraRequestCode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e(TAG, "permisija camera je granted -nastavi");
                    // The camera is the last step, so a grant here goes straight to toggling.
                    checkPermissionsAndEnable();
                } else {
                    Log.e(TAG, "permisija camera nije granted");
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the stored flags each time the screen returns, which picks up changes made
        // while it was hidden, for example after a visit to the overlay settings.
        updateStateView();
        updateStatusText();

        // Paired with stopService in onPause, so at most one registration from this fragment is
        // live while it is resumed.
        observeServiceStop();
        ((MainActivity) getActivity()).setSelectedNavigationItem(0);
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Insets are applied through a method reference, so every new insets pass reruns
        // applyInsets.
        ViewCompat.setOnApplyWindowInsetsListener(view, this::applyInsets);
    }

    private WindowInsetsCompat applyInsets(View v, WindowInsetsCompat insets) {
        // Insets can arrive after onDestroyView has cleared the binding.
        if (binding == null || binding.container == null) {
           return insets;
        }

        // Only the bottom system-bar inset is used, and it replaces the container's bottom padding
        // while the other sides are kept; a 48 px navigation bar gives 48 px of bottom padding.
        int bottomInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
        binding.container.setPadding(
                binding.container.getPaddingLeft(),
                binding.container.getPaddingTop(),
                binding.container.getPaddingRight(),
                bottomInset
        );

        // The insets are returned unconsumed, so child views still receive them.
        return insets;
    }

    private void disableBlocking() {
        toggler.setEnabled(false);
    }

    private void enableBlocking() {
        toggler.setEnabled(true);

    }

    /**
     * On API 29+ without overlay permission, this shows the overlay dialog and returns before any
     * flag, view or toggler change. Otherwise it sets each requested flag to true, leaves
     * unrequested ones as they are, redraws, and enables protection 300 ms later.
     */
    private void applyBlockState(boolean shouldBlockCam, boolean shouldBlockMic) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!Settings.canDrawOverlays(getContext())) {
                showOverlayDialog();

                return;
            } else {
                // Only flags whose should_block value is true are written. If both are false,
                // nothing is stored and the view stays unblocked, yet enableBlocking still runs.
                if (shouldBlockCam) {
                    setCamBlock(true);
                }

                if (shouldBlockMic) {
                    setMicBlock(true);
                }
            }
        } else {
            if (shouldBlockCam) {
                setCamBlock(true);
            }
            if (shouldBlockMic) {
                setMicBlock(true);
            }

        }

        // SharedPreferences.apply updates the in-memory values immediately, so these redraws
        // already see the flags just written.
        updateStateView();
        updateStatusText();
        // A Handler made with no arguments posts to the calling thread's Looper, here the main
        // thread, so the toggler switch runs on it 300 ms later.
        Handler handler = new Handler();
        handler.postDelayed(() -> enableBlocking(), 300);

    }

    /**
     * Text is the combined string when both flags are set, the camera or mic string when only one
     * is, and an empty string, which clears the line, when neither is.
     */
    private void updateStatusText() {
        Log.e(TAG, "checkAndSetStatusText");
        if (getActivity() == null || binding.detailText == null) {
            return;
        }

        SharedPreferences preferences = getActivity().getSharedPreferences(
                "state_shared_preferences", Context.MODE_PRIVATE);

        boolean camBlocked = preferences.getBoolean("cam_block_enabled", false);
        boolean micBlocked = preferences.getBoolean("mic_block_enabled", false);
        String statusText = "";

        // The non-short-circuit & gives the same result as && here, since both operands are plain
        // booleans.
        if (camBlocked & micBlocked) {
            statusText = getString(StringResources.statusValriTroBlocked);
        } else if (camBlocked) {
            statusText = getString(StringResources.statusCamBlocked);
        } else if (micBlocked) {
            statusText = getString(StringResources.statusMicBlocked);
        }

        Log.e(TAG, "checkAndSetStatusText: " + statusText);
        binding.detailText.setText(statusText);
    }



    /**
     * The count lives in the separate "AppPrefs" file, not in the block-state file.
     */
    private void loadNotificationCount() {
        SharedPreferences sp = getActivity().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        deniedCount = sp.getInt("agreeClickCountnotification", 0);
    }

    private void saveNotificationCount() {
        SharedPreferences sp = getActivity().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("agreeClickCountnotification", deniedCount);
        editor.apply();
    }

    /**
     * The settings screen is opened without waiting for a result. The next tap rechecks
     * Settings.canDrawOverlays.
     */
    private void requestOverlayPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + PSApplication.getAppContext().getPackageName()));
        startActivity(intent);
    }

    private void showCamUsageDialog() {
        CameraPermissionFragment camDialog = new CameraPermissionFragment();
        camDialog.show(getParentFragmentManager(), "camUsageDialog");
    }

    private void showMicUsageDialog() {
        MicrophonePermissionFragment micDialog = new MicrophonePermissionFragment();
        micDialog.show(getParentFragmentManager(), "micUsageDialog");
    }

    /**
     * This shows the camera explanation dialog instead of calling requestPermissions here; the
     * same holds for requestMicPermission.
     */
    private void requestCameraPermission() {
        showCamUsageDialog();
    }

    private void requestMicPermission() {
        showMicUsageDialog();
    }

    /**
     * The direction comes from the label that updateStateView set. The unblocked label means no
     * flag is on, so the stored should_block choices are applied; any other label unblocks both.
     */
    private void checkPermissionsAndEnable() {
        if (getActivity() == null) {
            return;  // Fragment is detached, so stop here
        }

        SharedPreferences preferences = getActivity().getSharedPreferences(
                "state_shared_preferences", Context.MODE_PRIVATE
        );
        // Both choices default to true, so a fresh install blocks camera and mic together.
        boolean shouldBlockCam = preferences.getBoolean("should_block_cam", true);
        boolean shouldBlockMic = preferences.getBoolean("should_block_mic", true);

        if (binding.labelText.getText().equals(getString(StringResources.labelUnblocked))) {

            applyBlockState(shouldBlockCam, shouldBlockMic);

        } else {

            resetBlocking();

        }
        updateStatusText();

    }

    /**
     * Clears both flags, redraws, and disables protection 300 ms later. Below API 29 without an
     * active admin, setCamBlock(false) only shows a toast, so the camera flag and the blocked
     * label can remain.
     */
    private void resetBlocking() {

        setCamBlock(false);
        setMicBlock(false);
        updateStateView();
        updateStatusText();
        Handler handler = new Handler();
        handler.postDelayed(() -> disableBlocking(), 300);
    }

    /**
     * This dialog cannot be cancelled by touching outside it. The positive button opens the
     * overlay settings and the negative button just closes it.
     */
    private void showOverlayDialog() {
        AlertDialog.Builder overlayBuilder = new AlertDialog.Builder(getContext(), StyleResources.dialogTheme)
                .setIcon(XmlResources.dialogIcon)
                .setTitle(StringResources.overlayDialogTitle)
                .setMessage(getString(StringResources.permissionMessageIntro) +
                        getString(StringResources.overlayPermissionMessage))
                .setCancelable(false)
                .setPositiveButton("Overlay Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestOverlayPermission();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);
        overlayBuilder.show();
    }

    /**
     * Reached only after the notification prompt has been denied at least three times.
     */
    private void showPermissionDeniedDialog() {
        Context context = getContext();
        if (context == null) {
            Log.e("DialogError", "Context is null when trying to show permission denied dialog.");
            return;
        }
        AlertDialog.Builder permissionBuilder = new AlertDialog.Builder(context, StyleResources.dialogTheme)
                .setIcon(XmlResources.dialogIcon)
                .setTitle("Permission needed")
                .setMessage(getString(StringResources.permissionMessageIntro) + " " + getString(StringResources.notificationPermissionMessage))
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton("OK", (dialog, which) -> openAppSettings(context, dialog, which));
        permissionBuilder.show();
    }

    /**
     * Opens application settings to allow user to manually enable permissions.
     */
    private static void openAppSettings(Context context, DialogInterface dialog, int which) {
        // The application context is not an Activity, so the start needs FLAG_ACTIVITY_NEW_TASK,
        // which is added below.
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            Log.e("DialogError", "Application context is null on positive button click.");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a package:<this app's name> URI, which points the settings screen at this app's
        // own details page.
        Uri uri = Uri.fromParts("package", appContext.getPackageName(), null);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    /**
     * Each tick or untick of the checkbox writes skip_mic_warning at once, through the one editor
     * captured here, so the last state before OK is what counts.
     */
    private void showMicWarningDialog() {
        SharedPreferences prefs = getActivity().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        AppCompatCheckBox checkBox = new AppCompatCheckBox(getContext());
        checkBox.setText(getString(StringResources.skipWarningCheckbox));
        checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            editor.putBoolean("skip_mic_warning", isChecked);
            editor.apply();
        });

        new AlertDialog.Builder(getContext(), StyleResources.dialogTheme)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(StringResources.micWarningTitle)
                .setMessage(StringResources.micWarningMessage)
                .setCancelable(false)
                .setView(checkBox)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Just close dialog
                })
                .show();
    }

    /**
     * Either flag alone is enough to show the blocked colour and label. That label is what
     * checkPermissionsAndEnable and the shutdown listener compare against.
     */
    private void updateStateView() {
        SharedPreferences preferences = getActivity().getSharedPreferences(
                "state_shared_preferences", Context.MODE_PRIVATE);
        boolean camBlocked = preferences.getBoolean("cam_block_enabled", false);
        boolean micBlocked = preferences.getBoolean("mic_block_enabled", false);

        if (camBlocked || micBlocked) {
            Log.e(TAG, "checkStateAndSet: camBlocked or micBlocked");

            binding.circularProgress.setForegroundPaint(
                    ContextCompat.getColor(getActivity(), ColorResources.blockedColor)
            );
            binding.labelText.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.blockedColor));
            binding.labelText.setText(getString(StringResources.labelBlocked));
        } else {

            Log.e(TAG, "checkStateAndSet: none blocked");
            binding.circularProgress.setForegroundPaint(
                    ContextCompat.getColor(getActivity(), ColorResources.unblockedColor)
            );
            binding.labelText.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.unblockedColor));
            binding.labelText.setText(getString(StringResources.labelUnblocked));
        }

    }

    private void setCamBlock(boolean enable) {
        if (getActivity() == null){return;}

        // This starting value is overwritten in both branches before it is read.
        boolean cameraCapable = true;
        // From API 29 the overlay permission gates setting the camera flag (clearing it needs none)
        // and the service applies it per foreground app; below that, an active device admin is
        // needed and refresh applies it. Without it the flag stays unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            cameraCapable = Settings.canDrawOverlays(getActivity());
            // Clearing the flag goes ahead without overlay permission; only setting it is refused.
            if (!cameraCapable && enable) {
                return;
            }
            SharedPreferences preferences = getActivity().getSharedPreferences(
                    "state_shared_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("cam_block_enabled", enable);
            editor.apply();
        } else {
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
            cameraCapable = devicePolicyManager.isAdminActive(this.getAdminComponent());

            // Here a missing admin refuses clearing as well as setting, and shows a toast either
            // way.
            if (!cameraCapable) {
                Toast.makeText(getActivity(), StringResources.deviceAdminRequired, Toast.LENGTH_LONG).show();
                return;
            }

            SharedPreferences preferences = getActivity().getSharedPreferences(
                    "state_shared_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("cam_block_enabled", enable);
            editor.apply();
            // Only this branch calls refresh after storing the flag.
            CameraMicBlocker.refresh();
        }
    }

    /**
     * The mic flag has no permission gate. It is written first, and the warning is shown only when
     * enabling, unless the user chose to skip it.
     */
    private void setMicBlock(boolean enable) {
        SharedPreferences prefs = getActivity().getSharedPreferences(
                "state_shared_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("mic_block_enabled", enable);
        editor.apply();

        boolean skipWarning = prefs.getBoolean("skip_mic_warning", false);
        if (enable && !skipWarning) {
            showMicWarningDialog();
        }
    }

    /**
     * Identifies PrivacyAdminReceiver when asking DevicePolicyManager whether this app is an
     * active admin.
     */
    private ComponentName getAdminComponent() {
        return new ComponentName(PSApplication.getAppContext(), PrivacyAdminReceiver.class);
    }

    /**
     * Any exception, such as a ClassCastException when the host is not MainActivity, is printed
     * and ignored, so view creation continues.
     */
    private void showTrialView() {
        try {
            Log.i(TAG, "Try startTrialView");
            ((MainActivity) (getActivity())).startTrialView();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void stopService() {
        // Pairs with observeServiceStop, which registers again on every onResume.
        AppInstalledService.setShutdownListener(null);  // Clear the listener
    }

    /**
     * On shutdown, if the fragment is still attached and shows blocked, the ring and label colours
     * fade from blocked to unblocked over 300 ms, the label switches at once, and the status line
     * is redrawn. The preference flags are not written here, so updateStatusText shows whatever
     * they hold.
     */
    private void observeServiceStop() {
        AppInstalledService.setShutdownListener(new AppInstalledService.ShutdownListener() {
            @Override
            public void onShutdown() {

                Log.e(TAG, "onServiceStopped: listener called");
                if (getContext() == null) {  // Check if context is still available
                    return;
                }

                // If the view already shows unblocked, there is nothing to animate.
                if (binding.labelText.getText().equals(getString(StringResources.labelUnblocked))) {
                    return;
                }

                ValueAnimator backgroundAnimator = new ValueAnimator();
                backgroundAnimator.setIntValues(ContextCompat.getColor(getContext(), ColorResources.blockedColor),
                        ContextCompat.getColor(getContext(), ColorResources.unblockedColor));
                backgroundAnimator.setEvaluator(new ArgbEvaluator());
                backgroundAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        // binding is read again on every frame, because the view can be destroyed
                        // while the animation is running.
                        CircularProgressBar progressBar = binding == null ? null : binding.circularProgress;
                        if (progressBar != null) {
                            progressBar.setForegroundPaint(((Integer) animator.getAnimatedValue()).intValue());
                        }
                    }
                });
                backgroundAnimator.setDuration(300L);
                backgroundAnimator.start();

                ValueAnimator textColorAnimator = new ValueAnimator();
                textColorAnimator.setIntValues(ContextCompat.getColor(getContext(), ColorResources.blockedColor),
                        ContextCompat.getColor(getContext(), ColorResources.unblockedColor));
                textColorAnimator.setEvaluator(new ArgbEvaluator());
                textColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        TextView textView = binding == null ? null : binding.labelText;
                        if (textView != null) {
                            textView.setTextColor(((Integer) animator.getAnimatedValue()).intValue());
                        }
                    }
                });
                textColorAnimator.setDuration(300L);
                textColorAnimator.start();
                // The int overload sets the label from the string resource right away, while the
                // colours are still fading. Because of this, the next tap will block.
                binding.labelText.setText(StringResources.labelUnblocked);

                updateStatusText();

            }
        });
    }

}
