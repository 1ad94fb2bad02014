/*
 * Drives the main screen: one button switches camera and microphone blocking on or off, and a
 * status line shows what is active. A tap ends in showBlockDialogOrToggle, which reads the user's
 * camera and microphone choice and requires overlay permission on Android Q and later, or
 * device-admin rights before that. It then flips the button's text and colours, writes
 * cam_block_enabled and mic_block_enabled, and 300 ms later tells PermissionToggler to enable or
 * disable. The button's text is the working state, and state_shared_preferences is the store that
 * onResume reads back to redraw the screen. While resumed, the fragment also resets the button to
 * Enable when AppInstalledService shuts down.
 */
package valritro.blocker.main;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import valritro.blocker.MainActivity;
import valritro.blocker.PSApplication;
import valritro.blocker.R;
import valritro.blocker.devicemanager.PrivacyAdminReceiver;
import valritro.blocker.realtime.AppInstalledService;
import valritro.blocker.views.CircularProgressBar;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.permission.PermissionContract;
import app.permission.PermissionToggler;

import valritro.blocker.app.BaseFragment;
import valritro.blocker.app.BuildFlags;

import util.BlockEvents;

public class MainFragment extends BaseFragment implements PermissionContract {
    private static final String TAG = MainFragment.class.getSimpleName();
    /**
     * Set from outside this class; together with BuildFlags.debugBuild and adShownCount below 2,
     * it decides whether a tap also loads an interstitial.
     */
    public static boolean showAds;
    /**
     * Static, so the count is shared by every instance in the process; it only rises when
     * showInterstitialAd actually calls show.
     */
    public static int adShownCount = 0;
    /**
     * Holds the most recently loaded interstitial; cleared once it has been shown.
     */
    private InterstitialAd interstitialAd;

    public Unbinder unbinder;

    /**
     * Extra ring thickness in pixels while the button is pressed: 10 dp, so on a density-2.0
     * screen this is 20 px.
     */
    private float touchThicknessDelta;

    @BindView(R.id.buttonText)
    TextView buttonText;


    @BindView(R.id.mainButton)
    FrameLayout mainButton;

    @BindView(R.id.bar)
    CircularProgressBar bar;

    @BindView(R.id.adViewMain)
    AdView mAdView;

    @BindView(R.id.status)
    TextView status;

    private PermissionToggler toggler;

    /**
     * Any failure, including a host activity that is not a MainActivity, is printed and swallowed.
     */
    private void startTrialView() {
        try {
            Log.i(TAG, "Try startTrialView");
            ((MainActivity) getActivity()).startTrialView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is written only when the platform permission is held: overlay drawing on Q and
     * later, active device admin below. Without it a toast is shown and the stored flag stays as
     * it was, for enabling and disabling alike.
     */
    private void setCamBlockEnabled(boolean enabled) {
        if (getActivity() == null)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!Settings.canDrawOverlays(getActivity())) {
                Toast.makeText(getActivity(), R.string.check_permission_msg, Toast.LENGTH_LONG).show();
                return;
            }

            SharedPreferences settings = getActivity().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();


            editor.putBoolean("cam_block_enabled", enabled);

            editor.commit();

        } else {
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
            if (!devicePolicyManager.isAdminActive(getAdminComponent())) {
                Toast.makeText(getActivity(), R.string.check_permission_msg, Toast.LENGTH_LONG).show();
                return;
            }

            SharedPreferences settings = getActivity().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();


            editor.putBoolean("cam_block_enabled", enabled);
            editor.commit();
        }
    }
    /**
     * Needs an attached activity, and no permission is checked. Each enable shows the tablet
     * warning until the user ticks its do-not-show-again box.
     */
    private void setMicBlockEnabled(boolean enabled) {
        SharedPreferences settings = getActivity().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean("mic_block_enabled", enabled);

        editor.commit();

        // skip_mic_warning defaults to false, so the warning appears until the user opts out.
        if (enabled && !settings.getBoolean("skip_mic_warning", false)) {
            showMicWarning();
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        unbinder = ButterKnife.bind(this, view);
        // Created with this fragment as its PermissionContract; enableBlocking and disableBlocking
        // go through it.
        toggler = new PermissionToggler(this);

        // The banner ad loads only when BuildFlags.debugBuild is set; otherwise the view is
        // hidden.
        if (BuildFlags.debugBuild) {
            mAdView.loadAd(((MainActivity) getActivity()).createAdRequest());
        } else {
            mAdView.setVisibility(View.GONE);
        }

        if (!PSApplication.isAppPro()) {
            startTrialView();
        }

        // Captured once, so releasing the button restores the original width rather than a grown
        // one.
        final float strokeWidth = bar.getStrokeWidth();
        Resources r = getResources();
        touchThicknessDelta = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());


        mainButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning true consumes the whole gesture, so this listener also receives the
                // ACTION_UP that follows. The press thickens the ring; the release restores it and
                // runs the toggle.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    bar.setThicknessWithAnimation(strokeWidth + getTouchDelta(MainFragment.this));
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    bar.setThicknessWithAnimation(strokeWidth);
                    showBlockDialogOrToggle();
                }

                return true;
            }
        });

        return view;
    }
    @Override
    public void onDestroyView() {
        // Runs before unbind, which would null mAdView.
        if (mAdView != null) {
            mAdView.destroy();
        }

        super.onDestroyView();
        unbinder.unbind();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }

        // Only a resumed fragment holds the shutdown listener, so the callback never updates this
        // screen while it is paused.
        unregisterAppInstalledListener();
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();

        // Redraws the button from the stored flags, then the status line, so state changed
        // elsewhere shows on return.
        checkStateAndSet();
        updateStatusText();

        registerAppInstalledListener();
        ((MainActivity) getActivity()).setSelectedNavigationItem(0);
        if (mAdView != null) {
            mAdView.resume();
        }
    }
    public void hideAds() {
        if (mAdView != null) {
            mAdView.setVisibility(View.GONE);
        }
    }
    /**
     * Handles a tap on the main button; each early return leaves the stored flags and the button
     * untouched.
     */
    public void showBlockDialogOrToggle() {

        if (getActivity() == null)
            return;

        // Loading is asynchronous: the toggle below runs at once and the ad, if it loads, appears
        // afterwards.
        if (BuildFlags.debugBuild && adShownCount < 2 && showAds) {
            InterstitialAd.load(getContext(), getContext().getString(R.string.add_main_activity), ((MainActivity) getActivity()).createAdRequest(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                }

                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    super.onAdLoaded(interstitialAd);

                    // The ad is stored first because showInterstitial reads the field; that call
                    // raises adShownCount, which the check above compares with 2.
                    setInterstitialAd(MainFragment.this, interstitialAd);


                    showInterstitial(MainFragment.this);


                    getInterstitialAd(MainFragment.this).setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            Log.i(getLogTag(), " Add is shown");
                            // Once shown, the reference is dropped, so showInterstitialAd will not
                            // show it again.
                            setInterstitialAd(MainFragment.this, null);
                        }
                    });


                }

            });
        }
        // Fetched up front, but only used on devices before Q.
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);

        SharedPreferences settings = getActivity().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        // With no stored choice both default to true, so camera and microphone are both selected.
        boolean isCam = settings.getBoolean("should_block_cam", true); // getting Boolean
        boolean isMic = settings.getBoolean("should_block_mic", true); // getting Boolean


        if (!isCam && !isMic) {
            Toast.makeText(getActivity(), getString(R.string.alert_dialog_message_no_one_selected), Toast.LENGTH_SHORT).show();
            return;
        }

        // Without the permission, a dialog leads to the settings and the tap ends here; the user
        // must tap again after granting it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!Settings.canDrawOverlays(getContext())) {
                showOverlayDialog();
                return;
            }
        } else {


            if (!devicePolicyManager.isAdminActive(getAdminComponent())) {
                showAdminDialog();
                return;
            }
        }


        // The button text is the state: while it equals the Enable string blocking is off, and
        // this tap turns it on.
        if (buttonText.getText().equals(getString(R.string.enable))) {
            if (getContext() != null) {
                // The event is sent only on enabling and only while a context exists.
                BlockEvents.onBlockEnabled(getContext());
            }

            ValueAnimator colorAnimation = new ValueAnimator();

            // The ring colour fades from green to red over 300 ms; the listener checks for null
            // because unbind may clear the view mid-animation.
            colorAnimation.setIntValues(ContextCompat.getColor(getContext(), R.color.bright_green), ContextCompat.getColor(getContext(), R.color.bright_red));
            colorAnimation.setEvaluator(new ArgbEvaluator());
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    if (bar != null) {
                        bar.setForegroundPaint((int) animator.getAnimatedValue());
                    }
                }
            });

            colorAnimation.setDuration(300);
            colorAnimation.start();

            // The text colour follows the same 300 ms green-to-red fade as the ring.
            ValueAnimator colorAnimationtext = new ValueAnimator();

            colorAnimationtext.setIntValues(ContextCompat.getColor(getContext(), R.color.bright_green), ContextCompat.getColor(getContext(), R.color.bright_red));
            colorAnimationtext.setEvaluator(new ArgbEvaluator());
            colorAnimationtext.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    if (buttonText != null) {
                        buttonText.setTextColor((int) animator.getAnimatedValue());
                    }
                }
            });

            colorAnimationtext.setDuration(300);
            colorAnimationtext.start();

            // Setting the text here is what flips the state for the next tap.
            buttonText.setText(R.string.disable);

            // Only the selected kinds are switched on.
            if (isCam) {
                setCamBlockEnabled(true);
            }

            if (isMic) {
                setMicBlockEnabled(true);
            }


            // Protection follows 300 ms later, the same as the colour animation length.
            new Handler().postDelayed(() -> enableBlocking(), 300);
        } else {
            // Turning off fades red back to green and clears both flags, whichever kinds are
            // selected.
            ValueAnimator colorAnimation = new ValueAnimator();

            colorAnimation.setIntValues(ContextCompat.getColor(getContext(), R.color.bright_red), ContextCompat.getColor(getContext(), R.color.bright_green));
            colorAnimation.setEvaluator(new ArgbEvaluator());
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    if (bar != null) {
                        bar.setForegroundPaint((int) animator.getAnimatedValue());
                    }

                }
            });

            colorAnimation.setDuration(300);
            colorAnimation.start();

            ValueAnimator colorAnimationtext = new ValueAnimator();

            colorAnimationtext.setIntValues(ContextCompat.getColor(getContext(), R.color.bright_red), ContextCompat.getColor(getContext(), R.color.bright_green));
            colorAnimationtext.setEvaluator(new ArgbEvaluator());
            colorAnimationtext.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    if (buttonText != null) {
                        buttonText.setTextColor((int) animator.getAnimatedValue());
                    }
                }
            });

            colorAnimationtext.setDuration(300);
            colorAnimationtext.start();

            buttonText.setText(R.string.enable);

            setCamBlockEnabled(false);
            setMicBlockEnabled(false);
            new Handler().postDelayed(() -> disableBlocking(), 300);
        }

        // Reads back the flags just written, so the status line matches this tap.
        updateStatusText();
    }
    /**
     * These static helpers let the anonymous callbacks reach private fields and methods.
     */
    static InterstitialAd getInterstitialAd(MainFragment mainFragment)
    {
        return mainFragment.interstitialAd;
    }

    static float getTouchDelta(MainFragment mainFragment)
    {
        return mainFragment.touchThicknessDelta;
    }

    static void setInterstitialAd(MainFragment mainFragment, InterstitialAd interstitialAd)
    {
        mainFragment.interstitialAd = interstitialAd;
    }

    static void refreshStatus(MainFragment mainFragment)
    {
        mainFragment.updateStatusText();
    }

    static void requestAdminPermission(MainFragment mainFragment)
    {
        mainFragment.requestAdminPermissionDialogAction();
    }

    static void requestOverlayPermission(MainFragment mainFragment)
    {
        mainFragment.requestOverlayPermissionAction();
    }
    static void showInterstitial(MainFragment mainFragment)
    {
        mainFragment.showInterstitialAd();
    }

    static String getLogTag()
    {
        return TAG;
    }

    private void enableBlocking() {

        toggler.setEnabled(true);
    }

    private void disableBlocking() {
        toggler.setEnabled(false);
    }

    public static MainFragment newInstance() {

        return new MainFragment();
    }

    /**
     * Installs a callback through AppInstalledService.setShutdownListener; onPause passes null to
     * remove it.
     */
    private void registerAppInstalledListener() {

        AppInstalledService.setShutdownListener(new AppInstalledService.ShutdownListener() {
            @Override
            public void onShutdown() {
                Log.e(TAG, "onServiceStopped: listener called");

                // The callback may arrive after detach; without a context no colours can be
                // resolved.
                if (getContext() == null)
                    return;

                // Already showing Enable means blocking is off on screen, so there is nothing to
                // reset.
                if (buttonText.getText().equals(getString(R.string.enable))) {
                    return;
                }


                ValueAnimator colorAnimation = new ValueAnimator();

                colorAnimation.setIntValues(ContextCompat.getColor(getContext(), R.color.bright_red), ContextCompat.getColor(getContext(), R.color.bright_green));
                colorAnimation.setEvaluator(new ArgbEvaluator());
                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        if (bar != null) {
                            bar.setForegroundPaint((int) animator.getAnimatedValue());
                        }

                    }
                });

                colorAnimation.setDuration(300);
                colorAnimation.start();

                ValueAnimator colorAnimationtext = new ValueAnimator();

                colorAnimationtext.setIntValues(ContextCompat.getColor(getContext(), R.color.bright_red), ContextCompat.getColor(getContext(), R.color.bright_green));
                colorAnimationtext.setEvaluator(new ArgbEvaluator());
                colorAnimationtext.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        if (buttonText != null) {
                            buttonText.setTextColor((int) animator.getAnimatedValue());
                        }
                    }
                });

                colorAnimationtext.setDuration(300);
                colorAnimationtext.start();

                // This path writes no preference, so updateStatusText below reads the stored flags
                // as they are.
                buttonText.setText(R.string.enable);
                updateStatusText();
            }
        });

    }

    private void unregisterAppInstalledListener() {

        AppInstalledService.setShutdownListener(null);

    }

    /**
     * Picks the status from the two stored enable flags. Both true gives the camera-and-microphone
     * text, one true gives its own text, and neither gives an empty string that clears the line.
     * Returns early when detached or when the view is unbound.
     */
    private void updateStatusText() {
        if (getActivity() == null) {
            return;
        }

        if (status == null) {
            return;
        }

        SharedPreferences settings = getActivity().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        boolean isCam = settings.getBoolean("cam_block_enabled", false); // getting Boolean
        boolean isMic = settings.getBoolean("mic_block_enabled", false);

        String statusString = "";

        // The non-short-circuit & on two booleans gives the same result as && here.
        if (isCam & isMic) {
            statusString = getString(R.string.status_enable_cam_and_mic_text);
        } else if (isCam)
            statusString = getString(R.string.status_enable_cam_text);
        else if (isMic) {
            statusString = getString(R.string.status_enable_mic_text);
        }

        status.setText(statusString);


    }
    /**
     * Either flag set draws the red Disable state, neither the green Enable state; needs an
     * attached activity and bound views, which onResume provides.
     */
    private void checkStateAndSet() {
        SharedPreferences settings = getActivity().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        boolean isCam = settings.getBoolean("cam_block_enabled", false); // getting Boolean
        boolean isMic = settings.getBoolean("mic_block_enabled", false);

        if (!isCam && !isMic) {
            Log.e(TAG, "checkStateAndSet: none blocked");
            bar.setForegroundPaint(ContextCompat.getColor(getActivity(), R.color.bright_green));
            buttonText.setTextColor(ContextCompat.getColor(getActivity(), R.color.bright_green));
            buttonText.setText(getString(R.string.enable));
        } else {
            Log.e(TAG, "checkStateAndSet: camBlocked or micBlocked");
            bar.setForegroundPaint(ContextCompat.getColor(getActivity(), R.color.bright_red));
            buttonText.setTextColor(ContextCompat.getColor(getActivity(), R.color.bright_red));
            buttonText.setText(getString(R.string.disable));
        }

    }

    /**
     * Names PrivacyAdminReceiver as the admin component, used both for the isAdminActive checks
     * and for the activation request.
     */
    private ComponentName getAdminComponent() {
        return new ComponentName(PSApplication.getAppContext(), PrivacyAdminReceiver.class);
    }

    /**
     * Opens the system screen that activates device admin, with request code 21. The launch is
     * skipped when the fragment is not added, since starting an activity for result needs an
     * attached fragment.
     */
    private void requestAdminPermissionDialogAction() {
        Intent activateDeviceAdminIntent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        activateDeviceAdminIntent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, getAdminComponent());
        activateDeviceAdminIntent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, PSApplication.getAppContext().getString(R.string.add_admin_explanation));

        if (isAdded()) {
            startActivityForResult(activateDeviceAdminIntent, 21);
        }
    }
    /**
     * Opens the overlay-permission settings for this app's package through a package: URI.
     */
    private void requestOverlayPermissionAction() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + PSApplication.getAppContext().getPackageName()));
        startActivity(intent);
    }
    /**
     * Cannot be dismissed by tapping outside; Continue goes to the admin request, and Cancel just
     * closes.
     */
    private void showAdminDialog() {
        new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(R.string.app_manager_permission)
                .setMessage(getString(R.string.app_manager_permission_dialog) + getString(R.string.app_manager_permission_dialog_instruction))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.continue_str), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        requestAdminPermission(MainFragment.this);

                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * adShownCount rises only when an ad was present and the fragment attached, so a failed load
     * does not count.
     */
    private void showInterstitialAd() {
        Log.i(TAG, "showingInterstitial mainFragment" );
        if (interstitialAd != null && getActivity() != null) {
            interstitialAd.show(getActivity());
            adShownCount++;
        }
    }

    /**
     * Same flow as showAdminDialog, but it leads to the overlay settings.
     */
    private void showOverlayDialog() {
        new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(R.string.app_manager_permission_overlay)
                .setMessage(getString(R.string.app_manager_permission_dialog) + getString(R.string.app_manager_permission_overlay_instruction))
                .setCancelable(false)
                .setPositiveButton("Overlay Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        requestOverlayPermission(MainFragment.this);

                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The checkbox listener shares one editor and applies each change at once, so the choice is
     * stored even though OK only closes the dialog.
     */
    private void showMicWarning() {
        SharedPreferences settings = getActivity().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();


        androidx.appcompat.widget.AppCompatCheckBox cb = new androidx.appcompat.widget.AppCompatCheckBox(getContext());
        cb.setText(getString(R.string.do_not_show_again));
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editor.putBoolean("skip_mic_warning", isChecked);
                editor.apply();
            }
        });
        new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.warning)
                .setMessage(R.string.tablet_warning)
                .setCancelable(false)
                .setView(cb)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }
}
