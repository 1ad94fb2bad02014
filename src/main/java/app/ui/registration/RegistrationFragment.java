/*
 * Shows a progress screen on first creation, hiding the toolbar and locking the drawer closed. It
 * then runs a startup sequence on a new thread: it starts option calculation through
 * ActionController, verifies any stored active code, and registers the installation unless prefs
 * mark it registered. On success it waits two seconds and opens PermissionFragment. On
 * registration failure it hides the spinner and goes back after two seconds. The states
 * "active_code" and "is_app_registered" are read from the "state_shared_preferences" file.
 */
package app.ui.registration;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import valritro.blocker.MainActivity;
import valritro.blocker.PSApplication;
import valritro.blocker.responses.VerificationResponse;
import valritro.blocker.utilities.UiUtils;
import valritro.blocker.app.BaseFragment;
import valritro.blocker.app.BuildFlags;
import valritro.blocker.app.FragmentNavigator;
import valritro.blocker.app.StringResources;
import app.ui.binding.ProgressBinding;
import options.DefaultOptionCalculator;
import options.ModeConstants;
import app.permission.PermissionFragment;
import verification.RegistrationManager;

import java.util.Locale;

public class RegistrationFragment extends BaseFragment implements StateCallback {
    private static final String TAG = "c";

    /**
     * Static and set true only when PermissionFragment is presented; nothing here resets it.
     */
    public static boolean mainFragmentShown = false;

    /**
     * Null between onDestroyView and the next onCreateView, so late callbacks must check it before
     * touching views.
     */
    private ProgressBinding binding;
    private ActionController presenter;

    private void showMainFragment() {
        UiUtils.postToUiDelayed(new Runnable() {
            @Override
            public void run() {
                // Re-checked after the two-second delay, because the fragment may have been
                // detached meanwhile.
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                ((MainActivity) getActivity()).showToolbar();
                // With any other deeplinkTarget only the toolbar is restored; the drawer stays
                // locked and no fragment is presented.
                if (MainActivity.deeplinkTarget == 0) {
                    PermissionFragment permissionFragment = PermissionFragment.newInstance();
                    Bundle b = new Bundle();
                    b.putInt("tag", 0);
                    permissionFragment.setArguments(b);
                    ((MainActivity) getActivity()).getNavigator().presentFragmentWithOptions(permissionFragment, "MainFragment", true, 0, 0);
                    ((MainActivity) getActivity()).getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    mainFragmentShown = true;
                }
            }
        }, 2000);
    }

    private void startPresenter() {
        presenter.start();
    }

    private void runStartupFlow() {
        // Steps run in order on this thread: calculation starts, then code verification, whose
        // completion runs registration. Registration does not wait for the calculation result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                startPresenter();
                // The Runnable passed here runs once verification finishes, whether it succeeded,
                // failed or was skipped.
                verifyActiveCode(new Runnable() {
                    @Override
                    public void run() {
                        registerApp(new RegistrationCallback() {
                            @Override
                            public void onSuccess() {
                                showMainFragment();
                            }

                            @Override
                            public void onFailure() {
                                // The view may already be gone when registration fails, so the
                                // spinner is touched only if binding exists.
                                if (binding != null) {
                                    binding.spinner.setVisibility(View.INVISIBLE);
                                }
                                PSApplication.getMainHandler().postDelayed(() -> goBackIfAdded(), 2_000);
                            }

                            private void goBackIfAdded() {
                                // Navigation happens only if the fragment is still attached when
                                // the delay ends.
                                if (isAdded()) {
                                    FragmentNavigator.getInstance().goBackOrFinish();
                                }
                            }
                        });
                    }

                });
            }


        }).start();
    }

    public static RegistrationFragment newInstance() {
        return new RegistrationFragment();
    }

    interface RegistrationCallback {
        void onSuccess();
        void onFailure();
    }

    /**
     * Runs after a two-second delay on UiUtils.uiLooper. If prefs already mark the app registered,
     * it reports success without a network call; otherwise it gathers device details and calls
     * registerInstallation, mapping its callbacks onto the given RegistrationCallback.
     */
    private void registerApp(RegistrationCallback callback) {
        Log.e(TAG, "run: post registering app runnable");
        UiUtils.uiLooper.postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = PSApplication.getAppContext().getSharedPreferences("state_shared_preferences", 0);
                boolean isRegistered = sp.getBoolean("is_app_registered", false);

                if (!isRegistered) {
                    int native_version = Integer.parseInt("13000");
                    String manufacturer = Build.MANUFACTURER;
                    // capitalize is called twice; a null result falls back to the literal
                    // placeholder, so no field sent is null.
                    if (UiUtils.capitalize(manufacturer) != null) {
                        manufacturer = UiUtils.capitalize(manufacturer);
                    } else {
                        manufacturer = "manufacturer";
                    }
                    String model = Build.MODEL;
                    if (UiUtils.capitalize(model) != null) {
                        model = UiUtils.capitalize(model);
                    } else {
                        model = "model";
                    }
                    int version = Build.VERSION.SDK_INT;
                    String release = Build.VERSION.RELEASE;
                    if (release == null) {
                        release = "release";
                    }
                    String androidId = PSApplication.getAndroidId();
                    if (androidId == null) {
                        androidId = "n/a";
                    }
                    String language3 = "n/a";
                    if (Locale.getDefault().getISO3Language() != null) {
                        language3 = Locale.getDefault().getISO3Language();
                    }
                    String language = "n/a";
                    if (Locale.getDefault().getDisplayLanguage() != null) {
                        language = Locale.getDefault().getDisplayLanguage();
                    }
                    // Example: manufacturer "Maker" and model "X1" give "Maker X1"; SDK 33 with
                    // release "13" gives systemVersion "33 13".
                    String deviceMetadata = manufacturer + " " + model;
                    String systemVersion = (String) (version + " " + release);
                    String appName = PSApplication.getAppContext().getResources().getString(StringResources.appName);

                    Log.e(TAG, "run: registering app");
                    RegistrationManager registrationManager = new RegistrationManager(PSApplication.getAppContext());
                    registrationManager.registerInstallation(deviceMetadata, systemVersion, appName, native_version,
                            language3, language, androidId, true, new RegistrationManager.RegistrationCallback() {
                                @Override
                                public void onRegistered() {
                                    callback.onSuccess();
                                }

                                @Override
                                public void onRegistrationFailed() {
                                    callback.onFailure();
                                }
                            });
                } else {
                    callback.onSuccess();
                }
            }
        }, 2_000);
    }

    /**
     * Without a stored active code, next runs immediately. With one, the code and Android id go to
     * verifyRegistration. A null or unregistered response switches the saved mode to TRIAL and
     * updates the activity's UI. A verification error changes nothing. next runs after every
     * outcome.
     */
    private void verifyActiveCode(Runnable next) {
        SharedPreferences sp = PSApplication.getAppContext().getSharedPreferences("state_shared_preferences", 0);
        String activeCode = sp.getString("active_code", null);
        if (activeCode != null) {

            RegistrationManager registrationManager = new RegistrationManager(PSApplication.getAppContext());
            registrationManager.verifyRegistration(activeCode, PSApplication.getAndroidId(), new RegistrationManager.VerificationCallback() {
                @Override
                public void onVerified(VerificationResponse response) {
                    if (response != null && response.isRegistered()) {
                        Log.e(TAG, "Kod je i dalje validan, korisnik ostaje PRO");
                    } else {
                        Log.e(TAG, "Kod više nije validan, vraćamo korisnika na Trial");
                        // The downgrade saves a TRIAL mode and sets BuildFlags.debugBuild to true
                        // in the same step.
                        ModeConstants option = new ModeConstants();
                        option.setMode(ModeConstants.TRIAL);
                        PSApplication.saveOptionState(option);
                        BuildFlags.debugBuild = true;
                        // UI refresh and ad loading happen only while attached to a MainActivity;
                        // the saved mode is changed either way.
                        if (getActivity() != null && getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).refreshNavigationAdapter();
                            ((MainActivity) getActivity()).getAdView().setVisibility(View.VISIBLE);
                            ((MainActivity) getActivity()).getAdView().loadAd(((MainActivity) getActivity()).createAdRequest());
                        }
                    }
                    next.run();
                }

                @Override
                public void onError(Throwable error) {
                    Log.e(TAG, "Greška pri verifikaciji koda", error);
                    next.run();
                }
            });
        } else {
            next.run();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ProgressBinding.inflate(inflater, container, false);
        FrameLayout view = binding.getRoot();
        // A new presenter and DefaultOptionCalculator are made on every view creation, including
        // recreation.
        presenter = new ActionController(this, new DefaultOptionCalculator(getActivity()));
        // Only a fresh creation hides the toolbar, locks the drawer and starts the flow; a
        // restored instance just rebuilds the view.
        if (savedInstanceState == null) {
            if (getActivity() != null && isAdded()) {
                ((MainActivity) getActivity()).hideToolbar();
            }
            ((MainActivity) getActivity()).getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            runStartupFlow();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clearing the binding lets the startup callbacks detect a destroyed view.
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Left empty; the spinner is not changed by calculation progress.
     */
    @Override
    public void onCalculationStarted() {}

    @Override
    public void onCalculationFinished() {}

    @Override
    public void onResult(ModeConstants activeOption) {
        Log.e(TAG, "activeOptionCalculated: " + activeOption.getMode() + " " + activeOption.getDetails());
        // The result is only logged when detached; the navigation adapter is refreshed only while
        // attached.
        if (getActivity() != null && isAdded()) {
            ((MainActivity) getActivity()).refreshNavigationAdapter();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

}
