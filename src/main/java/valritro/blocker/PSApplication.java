/*
 * Sets up process-wide state when the app starts. It stores the application context and a
 * main-thread Handler in static fields, starts the mobile ads SDK and the interstitial cycle when
 * ads apply, and installs a default font for inflated views. Pro status, the active option and its
 * months left live in one private SharedPreferences file, read by isAppPro and loadOptionState and
 * written by saveOptionState. The interstitial path runs from SDK init to load, then to storing
 * the ad and attaching its callback, and a dismissal loads the next one. The static helpers need
 * onCreate to have stored appContext first.
 */
package valritro.blocker;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import valritro.blocker.app.BuildFlags;

import java.util.ArrayList;

import options.ModeConstants;

public class PSApplication extends MultiDexApplication {

    private final static String appTag = PSApplication.class.getSimpleName();
    private static Context appContext;
    private static Handler mainHandler;
    /**
     * Holds the most recently loaded interstitial. It is null before the first load, after a
     * failed load, after the ad has shown, and after disableAds.
     */
    private InterstitialAd interstitialAd;
    private long lastAdLoadTime = 0;
    /**
     * Guards initializeAds so the SDK is started at most once per process, even if the method is
     * called again.
     */
    private boolean adsEnabled = false;
    public static ArrayList sharedItems = new ArrayList();
    private boolean adRequested = false;

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come first, because initializeAds and every static helper read appContext, and
        // getAppContext returns null before this line runs.
        appContext = getApplicationContext();
        // A Handler bound to the main looper lets other code post work to the UI thread through
        // getMainHandler.
        mainHandler = new Handler(appContext.getMainLooper());

        // Runs after appContext is set, because isAppPro inside it reads SharedPreferences through
        // that context.
        initializeAds();

        ViewPump.init(
                ViewPump.builder()
                        .addInterceptor(
                                /*CalligraphyInterceptor ensures inflated views use the font passed in, instead of the built in ones.*/
                                new CalligraphyInterceptor(
                                        new CalligraphyConfig.Builder()
                                                .setDefaultFontPath("fonts/Swis.ttf")
                                                .setFontAttrId(R.attr.fontPath)
                                                .build()))
                        .build());
    }

    /**
     * Starts the ads SDK and the interstitial once, unless the app is pro or ads are off.
     */
    public void initializeAds() {
        if (!isAppPro()) {
            // adsEnabled is set before initialize is called, so a second call never starts the SDK
            // again.
            if ( BuildFlags.debugBuild && !adsEnabled ) {
                adsEnabled = true;
                Log.e(appTag, "ADS Enabled");
                MobileAds.initialize(appContext, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus status) {
                        // The first interstitial load waits until SDK initialization has
                        // completed.
                        reloadInterstitialAd(PSApplication.this);
                    }
                });
            }
        }
    }

    public static boolean shouldShowAds() {
        // Uses the same checks as initializeAds without the once-only guard, so it turns false as
        // soon as disableAds clears the flag.
        return !isAppPro() && BuildFlags.debugBuild;
    }

    public static ModeConstants loadOptionState() {
        ModeConstants options = new ModeConstants();
        Context context = PSApplication.getAppContext();
        SharedPreferences preferences = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        // Missing keys fall back to OPTION_NONE and 0 months, so a fresh install reads as not pro.
        options.setActiveOption(preferences.getInt("current_active_option", ModeConstants.OPTION_NONE));
        options.setMonthsLeft(preferences.getInt("current_active_months_left", 0));

        return options;
    }

    /**
     * getAndroidID()
     * <p/>
     * returns the device's Android ID
     */
    public static String getAndroidId() {
        Log.e(appTag, "getAndroidID: reading from settings");
        return Settings.Secure.getString(PSApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getAppVersion() {
        try {
            // Returns null instead of throwing when the package info cannot be found.
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isAppPro(){
        Context context = PSApplication.getAppContext();
        SharedPreferences preferences = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        int mCurrentActiveOption =  preferences.getInt("current_active_option", ModeConstants.OPTION_NONE);
        // Any stored value other than these two counts as pro, so a stored OPTION_SUBSCRIBED
        // returns true.
        if ( mCurrentActiveOption == ModeConstants.OPTION_NONE ||  mCurrentActiveOption == ModeConstants.OPTION_FREE ) {
            Log.e(appTag, "isAppPro: false");
            return false;
        }
        Log.e(appTag, "isAppPro: true");
        return true;
    }

    /**
     * These static helpers let the anonymous callbacks below reach the instance through
     * PSApplication.this.
     */
    static void setInterstitialAd(PSApplication that, InterstitialAd ad) {
        that.interstitialAd = ad;
    }

    static void reloadInterstitialAd(PSApplication that) {
        that.loadInterstitialAd();
    }

    static void showInterstitialAd(PSApplication that) {
        that.showInterstitialAdNow();
    }

    static String getAppTag() {
        return appTag;
    }

    private void loadInterstitialAd() {
        Log.i(appTag, "loadInterstitialAd");
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous, and its result arrives later in one of the two callbacks.
        InterstitialAd.load(appContext, getString(R.string.admob_interstitial_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        Log.e(getAppTag(), error.getMessage());
                        // Clears any earlier ad so a stale reference is not kept after a failed
                        // load.
                        setInterstitialAd(PSApplication.this, null);
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        setInterstitialAd(PSApplication.this, ad);
                        Log.i(getAppTag(), "onAdLoaded");
                        // A newly loaded ad is passed straight on, so every successful load leads
                        // to showInterstitialAdNow.
                        showInterstitialAd(PSApplication.this);
                    }
                });
    }

    public static void saveOptionState(ModeConstants options) {
        Context context = PSApplication.getAppContext();
        SharedPreferences preferences = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        // Once the stored option is subscribed, this method never overwrites it. For example,
        // saving OPTION_FREE after OPTION_SUBSCRIBED leaves both keys unchanged.
        if (preferences.getInt("current_active_option", ModeConstants.OPTION_NONE) == ModeConstants.OPTION_SUBSCRIBED)
            return;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("current_active_option", options.getActiveOption());
        editor.putInt("current_active_months_left", options.getMonthsLeft());
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // later reads already see the new values.
        editor.apply();
    }

    private void showInterstitialAdNow() {
        // Dereferences the field without a null check, so it relies on the load callback having
        // just stored a non-null ad.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                Log.d(getAppTag(), "Ad was dismissed.");
                // A dismissal starts the next load, which keeps the load-and-attach cycle going.
                reloadInterstitialAd(PSApplication.this);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                Log.e(getAppTag(), "Ad failed to show.");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                Log.d(getAppTag(), "Ad showed fullscreen content.");
                // The reference is dropped once the ad has shown, because an interstitial object
                // can be shown only once.
                setInterstitialAd(PSApplication.this, null);
            }
        });

    }

    public void disableAds() {
        Log.i(appTag, "Disabling all ads");
        // Clears the static flag for the whole process, so shouldShowAds returns false from then
        // on and later initializeAds calls start nothing.
        BuildFlags.debugBuild = false;
        interstitialAd = null;

    }
}
