/*
 * Startup screen that hides the toolbar, locks the drawer shut and, on a background thread, checks
 * whether the internet can really be reached. If it can, the screen starts the ActionController.
 * It then registers the installation unless a shared-preferences flag says that was already done,
 * and shows the main screen on success or goes back on failure. Without reachable internet it goes
 * straight to the delayed main screen. onCreateView must create the presenter before
 * initializeInBackground runs, because the background thread uses it. The ButterKnife-bound views
 * are released in onDestroyView, so delayed code may find them null.
 */
package valritro.blocker.initialize;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.ui.registration.ActionController;
import app.ui.registration.StateCallback;

import valritro.blocker.app.BaseFragment;
import valritro.blocker.app.FragmentNavigator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import valritro.blocker.MainActivity;
import valritro.blocker.PSApplication;
import valritro.blocker.R;
import valritro.blocker.main.MainFragment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import options.DefaultOptionCalculator;
import options.ModeConstants;

import valritro.blocker.utilities.UiUtils;

import verification.RegistrationManager;

public class InitializeFragment extends BaseFragment implements StateCallback {

    /**
     * Set to true only after the main screen has been presented from here; being static, it is
     * shared by all instances and keeps its value for the life of the process.
     */
    public static boolean mainShown = false;


    private static final String TAG = InitializeFragment.class.getSimpleName();

    /**
     * Created in onCreateView just before initializeInBackground, which reads it from the
     * background thread through startPresenter.
     */
    private ActionController presenter;
    /**
     * Unbinding in onDestroyView sets progress and message to null, which is why the failure path
     * checks progress before using it.
     */
    private Unbinder unbinder;
    @BindView(R.id.init_progress)
    ProgressBar progress;
    @BindView(R.id.init_message)
    TextView message;


    /**
     * Navigation runs after a delay of 2000. The activity and the isAdded() check are read again when
     * the runnable fires, because they can change during the delay.
     */
    private void showMainFragment() {

        UiUtils.postToUiDelayed(new Runnable() {
            @Override
            public void run() {

                if (getActivity() != null && isAdded()) {
                    ((MainActivity) getActivity()).showToolbar();

                    // For any other deeplinkTarget value, only showToolbar is called and
                    // this screen stays in place.
                    if (MainActivity.deeplinkTarget == 0) {
                        MainFragment fragment = MainFragment.newInstance();
                        Bundle bundle = new Bundle();
                        // MainFragment receives a "tag" argument of 0; what it does with it is
                        // decided by MainFragment.
                        bundle.putInt("tag", 0);
                        fragment.setArguments(bundle);
                        ((MainActivity) getActivity()).getNavigator().presentFragmentWithOptions(fragment, MainFragment.class.getSimpleName(), true, 0, 0);
                        ((MainActivity) getActivity()).getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                        // Reached only after navigation and the drawer unlock have been issued in
                        // this runnable.
                        mainShown = true;

                    }
                }
            }

        }, 2000);

    }

    private void startPresenter() {
        presenter.start();
    }

    private void initializeInBackground() {
        // A separate thread is needed because isInternetReachable does blocking network I/O, which
        // Android does not allow on the main thread.
        new Thread(new Runnable() {
            public void run() {
                // The presenter start and registration happen only when the probe returns true;
                // otherwise only the main screen follows, after its usual delay.
                if (InitializeFragment.this.isInternetReachable()) {

                    startPresenter();
                    // Timeline when reachable: registration runs 2000 ms after posting, and
                    // onSuccess then waits another 2000 ms, so the main screen appears at least
                    // 4000 ms after the probe, plus registration time.
                    registerAppIfNeeded(new RegistrationCallback() {
                        @Override
                        public void onSuccess() {
                            showMainFragment();
                        }


                        @Override
                        public void onFailure() {
                            if (progress != null) {
                                progress.setVisibility(View.INVISIBLE);
                            }
                            // The failure is reported after 2000 ms on the application handler.
                            // isAdded() is checked when the runnable fires, not when it is posted.
                            PSApplication.getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isAdded()) {
                                        // On this path the main screen is never shown; the user
                                        // leaves this screen instead.
                                        FragmentNavigator.getInstance().goBackOrFinish();
                                    }
                                }
                            }, 2000L);



                        }
                    });
                } else showMainFragment();
             }
        }).start();

    }

    // A connected network is not enough: a request to a public host must also succeed.
    public boolean isInternetReachable() {
        if (hasActiveNetwork()) {
            try {
                // The connect timeout of 1500 ms bounds only opening the connection, not reading
                // the response in getResponseCode.
                HttpURLConnection urlc = (HttpURLConnection) new URL("http://www.google.com").openConnection();
                urlc.setRequestProperty("User-Agent", "Test");
                urlc.setRequestProperty("Connection", "close");
                urlc.setConnectTimeout(1500);
                urlc.connect();
                // Any status other than 200 counts as unreachable.
                return urlc.getResponseCode() == HttpURLConnection.HTTP_OK;
            } catch (IOException e) {
                Log.e(TAG, "Error checking internet connection", e);
                // A timeout or any other IOException ends here, so the caller takes the no-network
                // path.
                return false;
            }
        }
        Log.d(TAG, "No network available!");
        return false;
    }

    private boolean hasActiveNetwork() {
        // Only the presence of an active network is checked here; the HTTP request in
        // isInternetReachable does the rest.
        return ((ConnectivityManager) PSApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null;
    }

    public static InitializeFragment newInstance() {
        InitializeFragment fragment = new InitializeFragment();
        return fragment;
    }

    /**
     * Passes the registration outcome back to initializeInBackground; when the app is already
     * registered, onSuccess is called directly without RegistrationManager.
     */
    interface RegistrationCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * This runs on UiUtils.uiLooper after a delay of 2000, so the callback fires on that thread or on
     * RegistrationManager's. Once "is_app_registered" is true, onSuccess is called without any
     * network request. This method only reads that flag.
     */
    private void registerAppIfNeeded(final RegistrationCallback callback)
    {
        Log.e(TAG, "run: post registering app runnable");

        UiUtils.uiLooper.postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences preferences = PSApplication.getAppContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);

                if (!preferences.getBoolean("is_app_registered", false)) {

                    // Parsed from a fixed literal, so this is always 13000 and cannot throw.
                    int packageId = Integer.parseInt("13000");

                    String mKeyManufacturer;
                    String mKeyModel;
                    String mKeyOsVersion;
                    String mKeyVersion;
                    String mKeyLanguage;
                    String mKeyCountry;
                    String mKeyAppVersion;

                    // capitalize is called twice, once for the check and once for the value; a
                    // null result falls back to the placeholder.
                    if (UiUtils.capitalize(Build.MANUFACTURER) != null) {
                        mKeyManufacturer = UiUtils.capitalize(Build.MANUFACTURER);
                    } else {
                        mKeyManufacturer = "manufacturer";
                    }

                    if (UiUtils.capitalize(Build.MODEL) != null) {
                        mKeyModel = UiUtils.capitalize(Build.MODEL);
                    } else {
                        mKeyModel = "model";
                    }

                    // SDK_INT becomes a string, for example 33 becomes "33"; joined with RELEASE
                    // below this gives "33 13".
                    mKeyOsVersion = Build.VERSION.SDK_INT+"";

                    if (Build.VERSION.RELEASE != null) {
                        mKeyVersion = Build.VERSION.RELEASE;
                    } else {
                        mKeyVersion = "release";
                    }

                    if (PSApplication.getAppVersion() != null) {
                        mKeyAppVersion = PSApplication.getAppVersion();
                    } else {
                        mKeyAppVersion = "n/a";
                    }

                    // This holds the three-letter language code, for example "eng" for an English
                    // locale, and it is what gets passed as the country argument.
                    if (Locale.getDefault().getISO3Language() != null) {
                        mKeyCountry = Locale.getDefault().getISO3Language();
                    } else {
                        mKeyCountry = "n/a";
                    }

                    // The language name comes from the default locale, for example "English".
                    if (Locale.getDefault().getDisplayLanguage() != null) {
                        mKeyLanguage = Locale.getDefault().getDisplayLanguage();
                    } else {
                        mKeyLanguage = "n/a";
                    }

                    String device = mKeyManufacturer + " " + mKeyModel;
                    String osVersion = mKeyOsVersion +" "+ mKeyVersion;
                    String appName = PSApplication.getAppContext().getResources().getString(R.string.app_name);
                    String language = mKeyLanguage;
                    String country = mKeyCountry;

                    Log.e(TAG, "run: registering app");

                    // Each RegistrationManager outcome is forwarded to the matching method of this
                    // screen's callback.
                    new RegistrationManager(PSApplication.getAppContext()).registerInstallation(device, osVersion, appName, packageId, country, language, mKeyAppVersion, true, new RegistrationManager.RegistrationCallback() {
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
                    // Already registered: no device details are gathered and no request is made.
                    callback.onSuccess();
                }
            }
        }, 2000);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_initialize, container, false);
        // The views must be bound before initializeInBackground starts, because its failure path
        // uses progress.
        unbinder = ButterKnife.bind(this, rootView);

        // This fragment is passed in as the StateCallback, so ActionController's results arrive in
        // onResult and the calculation methods below.
        presenter = new ActionController(this, new DefaultOptionCalculator(getActivity()));

        // The startup sequence runs only on first creation; a screen rebuilt from saved state does
        // not probe, register or navigate again.
        if (savedInstanceState == null) {
            if (getActivity() != null && isAdded()) {
                ((MainActivity) getActivity()).hideToolbar();
            }

            ((MainActivity) getActivity()).getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            initializeInBackground();


        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The binding throws IllegalStateException if unbind is called twice.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCalculationStarted() {
    }

    @Override
    public void onCalculationFinished() {
    }

    @Override
    public void onResult(ModeConstants option) {
        // option must be non-null, since its mode and details are read before any check.
        Log.e(TAG, "activeOptionCalculated: " + option.getMode() + " " + option.getDetails());
        // The navigation list is refreshed only while the fragment is attached, since the result
        // can arrive after the screen is gone.
        if (getActivity() != null && isAdded()) {
            ((MainActivity) getActivity()).refreshNavigationAdapter();
        }
    }
}
