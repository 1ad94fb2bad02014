/*
 * Hosts the app's drawer-based screen: it inflates the main layout, pads views for system bars,
 * builds the navigation drawer list and sends fragment display through a shared FragmentNavigator
 * held by a weak reference. On a fresh launch it starts billing setup. The setup callback queries
 * inventory, and that result sets the static subscription fields, rewrites "current_active_option"
 * in "state_shared_preferences", switches ads on or off and finally presents the registration
 * fragment. Whether the banner shows is recomputed from PSApplication.shouldShowAds() on creation,
 * on resume, after a purchase and after a failed ad load, and BuildFlags.debugBuild mirrors the
 * result.
 */
package valritro.blocker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import billing.BillingHelper;

import valritro.blocker.drawermenu.NavigationDrawerListAdapter;
import valritro.blocker.models.UsageAccessPromptActivity;
import valritro.blocker.realtime.AppInstalledService;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.navigation.NavigationView;

import valritro.blocker.app.AnimationResources;
import valritro.blocker.app.BaseFragment;
import valritro.blocker.app.BuildFlags;
import valritro.blocker.app.FeatureFlags;
import valritro.blocker.app.FragmentNavigator;
import valritro.blocker.app.StringResources;
import valritro.blocker.app.ViewResources;

import app.ui.binding.MainLayoutBinding;

import app.dialogs.ExactAlarmDialog;
import app.dialogs.SubscriptionDialog;

import app.permission.PermissionFragment;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.lang.ref.WeakReference;
import java.util.List;

import app.menu.MenuBuilder;
import app.menu.MenuItemData;
import app.menu.MenuItemView;

import options.ModeConstants;

import app.ui.registration.RegistrationFragment;

/**
 * Implements PurchaseListener so billing results started by purchaseSubscription come back to
 * onPurchaseFinished on this instance.
 */
public class MainActivity extends AppCompatActivity implements BillingHelper.PurchaseListener {
    /**
     * Set true in onResume and false in onPause, before super.onPause(); showBillingError reads it
     * so no dialog is shown while the activity is not in the foreground.
     */
    public static boolean resumed = false;
    /**
     * Taken from the "deeplink" intent extra in onCreate and onNewIntent, defaulting to 0;
     * onNewIntent only re-routes the UI when it is 0.
     */
    public static int deeplinkTarget = 0;
    /**
     * Assigned only in setupBilling, which runs only on a fresh launch; purchaseSubscription and
     * the billing callbacks return early while it is null.
     */
    public static BillingHelper billingHelper = null;
    /**
     * Created in onCreate; most callers dereference get() without a null check, so they rely on
     * onCreate having run and the navigator singleton still being reachable.
     */
    private static WeakReference<FragmentNavigator> navigatorRef;
    public static String[] notificationPermissions = {"android.permission.POST_NOTIFICATIONS"};
    /**
     * Holds the product id of the auto-renewing plan, or "" after inventory finds none;
     * purchaseSubscription compares against it to skip buying the plan already renewing.
     */
    public static String currentSubscription = "no_subscription";
    public static boolean subscriptionRenewing = false;
    /**
     * True when inventory or a completed purchase shows a monthly or yearly subscription; unlike
     * currentSubscription it does not require auto-renewal.
     */
    public static boolean hasActiveSubscription = false;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    ListView drawerList;
    Toolbar toolbar;
    FrameLayout contentFrame;
    LinearLayout trialView;
    TextView trialText;
    TextView upgradeButton;
    private final String logTag = this.getClass().getSimpleName();
    private boolean setupDone = false;
    private NavigationDrawerListAdapter navigationAdapter;
    /**
     * Drawer position restored from the saved instance state and applied when the drawer adapter
     * is built.
     */
    private int selectedMenuItem = 0;
    String pendingTag = "";
    private int pendingIndex = 0;
    private MainLayoutBinding binding;
    private AdView bannerAdView;
    /**
     * bannerLoading and bannerLoaded keep at most one banner request in flight and stop reloading
     * an ad that is already shown; the AdListener clears them.
     */
    private boolean bannerLoading = false;
    private boolean bannerLoaded = false;
    /**
     * Time of the last banner request in milliseconds; 0 means no request has been made yet, which
     * lets the first load pass the rate limit.
     */
    private long lastBannerLoadTime = 0;
    /**
     * Stops the usage-access screen from being launched more than once; onResume clears it once
     * access has been granted.
     */
    private boolean usageAccessPromptShown = false;

    /**
     * Header rows are ignored. Tapping the row that is already selected only closes the drawer.
     * Any other row is activated through activateItem.
     */
    AdapterView.OnItemClickListener drawerItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            MenuItemView row = navigationAdapter.getItem(position);

            MenuItemData item = row.getData();
            // A row counts as a header when its layout id equals the ordinal of TYPE_HEADER in the
            // adapter's RowType enum.
            boolean isHeader = row.getLayoutId() == NavigationDrawerListAdapter.RowType.TYPE_HEADER.ordinal();
            if (!isHeader && !row.isSelected()) {
                activateItem(item, position);
            } else if (!isHeader && row.isSelected()) {
                closeDrawerIfOpen();
            }
        }
    };

    /**
     * Returns the insets without applying them; installing this listener replaces the toolbar's
     * own inset handling, so its top padding comes only from applyContentInsets.
     */
    private static WindowInsetsCompat passThroughInsets(View view, WindowInsetsCompat insets) {
        return insets;
    }

    /**
     * Sets top padding to the status-bar height and forces bottom padding to 0, replacing any
     * bottom padding from the layout; for example, a 24px status bar gives top 24 and bottom 0.
     */
    private static WindowInsetsCompat applyStatusBarTopPadding(View view, WindowInsetsCompat insets) {
        Insets statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
        view.setPadding(view.getPaddingLeft(), statusBarInsets.top, view.getPaddingRight(), 0);
        return insets;
    }

    /**
     * Reads systemBars, which covers both status and navigation bars; for example, a 24px status
     * bar and a 48px navigation bar give top 24 and bottom 48.
     */
    private static WindowInsetsCompat applyStatusBarTopBottomPadding(View view, WindowInsetsCompat insets) {
        Insets statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(view.getPaddingLeft(), statusBarInsets.top, view.getPaddingRight(), statusBarInsets.bottom);
        return insets;
    }

    /**
     * Root-level listener that hands each inset to a different view: the navigation-bar height
     * goes to the ad container's bottom and the status-bar height goes to the toolbar's and drawer
     * header's tops. It returns the insets unconsumed so child listeners still receive them. It
     * reads binding, so bindViews must run before it is installed.
     */
    private WindowInsetsCompat applyContentInsets(View view, WindowInsetsCompat insets) {
        Insets navigationInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
        Insets statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());

        setBottomPadding(binding.adContainer, navigationInsets.bottom);
        setTopPadding(binding.toolbar, statusBarInsets.top);

        // The drawer header is looked up inside the NavigationView and may be absent, hence the
        // null check.
        View drawerHeader = binding.navigationView.findViewById(ViewResources.drawerHeader);
        if (drawerHeader != null) {
            setTopPadding(drawerHeader, statusBarInsets.top);
        }

        return insets;
    }

    /**
     * Runs only when onCreate has no saved state. Inventory is queried only after setup succeeds;
     * every failure path still presents the start fragment so the content frame is not left empty.
     */
    private void setupBilling() {
        billingHelper = BillingHelper.getInstance();
        billingHelper.startSetup(this, new BillingHelper.SetupListener() {
            @Override
            public void onSetupFinished(BillingResult billingResult) {
                Log.d(logTag, "Setup finished.");

                // Response code 0 is the billing library's OK code; any other value counts as a
                // setup failure.
                if (billingResult.getResponseCode() != 0) {
                    // Oh noes, there was a problem.
                    showBillingError("Problem setting up in-app billing: " + billingResult);
                    navigateToStartFragment();
                    return;
                }
                if (billingHelper == null) {
                    navigateToStartFragment();
                    return;
                }
                Log.d(logTag, "Setup successful. Querying inventory.");
                billingHelper.queryInventory(inventoryListener);
            }
        });
    }

    /**
     * Runs after queryInventory completes. It decides the subscription state, keeps the stored
     * option in step with it, sets ad visibility, and always ends by presenting the start fragment
     * unless billing is gone or the query failed.
     */
    BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener() {
        @Override
        public void onInventoryQueried(BillingResult result, List inventory, List mHistory) {
            Log.d(logTag, "Query inventory finished.");

            if (billingHelper == null) {
                return;
            }
            // Is it a failure?
            if (result.getResponseCode() != 0) {
                showBillingError("Failed to query inventory: " + result.getDebugMessage());
                navigateToStartFragment();
                return;
            }

            // Looks up each plan by product id in the helper's state filled by the query just
            // finished, so it must not run before queryInventory reports back.
            Purchase premiumPurchase = BillingHelper.getInstance().getPurchase("monthly_subscription");
            Purchase gas2Purchase = BillingHelper.getInstance().getPurchase("yearly_subscription");

            // Monthly is checked first, so it wins when both plans are auto-renewing. A plan that
            // exists but is not renewing leaves currentSubscription "" while hasActiveSubscription
            // can still be true.
            if ((premiumPurchase != null && premiumPurchase.isAutoRenewing())) {
                currentSubscription = "monthly_subscription";
                subscriptionRenewing = true;
            } else if (gas2Purchase != null && gas2Purchase.isAutoRenewing()) {
                currentSubscription = "yearly_subscription";
                subscriptionRenewing = true;
            } else {
                currentSubscription = "";
                subscriptionRenewing = false;
            }
            hasActiveSubscription = (premiumPurchase != null && isPurchaseValid(premiumPurchase))
                    || (gas2Purchase != null && isPurchaseValid(gas2Purchase));

            Log.d(logTag, "User " + (hasActiveSubscription ? "HAS" : "DOES NOT HAVE")
                    + " active subscription.");

            Log.d(logTag, "User " + (hasActiveSubscription ? "HAS" : "DOES NOT HAVE")
                    + " active subscription.");

            // Without a subscription, only a stored OPTION_SUBSCRIBED is downgraded to free here;
            // other stored options are left as they are.
            if (!hasActiveSubscription) {
                SharedPreferences prefs = getSharedPreferences("state_shared_preferences", MODE_PRIVATE);
                int activeOption = prefs.getInt("current_active_option", ModeConstants.OPTION_FREE);
                if (activeOption == ModeConstants.OPTION_SUBSCRIBED) {
                    prefs.edit().putInt("current_active_option", ModeConstants.OPTION_FREE).apply();
                }
            }

            // The three branches cover: subscribed (persist the option and disable ads), pro (ads
            // flag off), and free. updateAdVisibility recomputes BuildFlags.debugBuild from
            // shouldShowAds whenever the banner views exist, so the values set here only stand
            // when it returns early.
            if (hasActiveSubscription) {
                ModeConstants option = new ModeConstants();
                option.setActiveOption(ModeConstants.OPTION_SUBSCRIBED);
                PSApplication.saveOptionState(option);
                ((PSApplication) getApplication()).disableAds();
                updateAdVisibility();
            } else if (PSApplication.isAppPro()) {
                BuildFlags.debugBuild = false;
                updateAdVisibility();
            } else {
                // The free branch writes OPTION_FREE unconditionally, which also replaces
                // OPTION_ACTIVATED, then rebuilds the drawer so its menu is built again from
                // current state.
                getSharedPreferences("state_shared_preferences", MODE_PRIVATE).edit().putInt("current_active_option", ModeConstants.OPTION_FREE).apply();
                BuildFlags.debugBuild = true;
                refreshNavigationAdapter();
                updateAdVisibility();
            }

            navigateToStartFragment();

            Log.d(logTag, "Query inventory was successful.");
        }
    };

    /**
     * Builds the drawer adapter from MenuBuilder's items using the application context, attaches
     * the click listener and re-applies selectedMenuItem. It runs from onCreate and again after a
     * subscription purchase.
     */
    private void initNavigationDrawer() {
        Context context = PSApplication.getAppContext();
        navigationAdapter = new NavigationDrawerListAdapter(context, new MenuBuilder(MainActivity.this).getItems());
        drawerList.setAdapter(navigationAdapter);
        drawerList.setOnItemClickListener(drawerItemClickListener);
        Log.i(logTag, "initNavigationDrawerMenu: " + selectedMenuItem);
        setSelectedNavigationItem(selectedMenuItem);
    }

    /**
     * Caches the binding and its views in fields. It must run before setupContentInsets and the
     * inset listeners, which read these fields, and it wires the trial banner's close and upgrade
     * buttons.
     */
    private void bindViews(MainLayoutBinding viewBinding) {
        binding = viewBinding;
        drawerLayout = viewBinding.drawerLayout;
        navigationView = viewBinding.navigationView;
        drawerList = viewBinding.drawerList;
        toolbar = viewBinding.toolbar;
        contentFrame = viewBinding.frameContainer;
        trialView = viewBinding.trialView;
        trialText = viewBinding.trialText;
        upgradeButton = viewBinding.upgradeButton;
        bannerAdView = viewBinding.adView;

        viewBinding.closeTrialButton.setOnClickListener(this::closeTrialDialog);
        viewBinding.upgradeButton.setOnClickListener(this::goToUpgrade);
    }

    private void setupContentInsets() {
        FrameLayout rootContent = binding.getRoot();
        ViewCompat.setOnApplyWindowInsetsListener(rootContent, (view, insets) -> applyContentInsets(view, insets));
        // Forces an inset dispatch so the padding is applied even if insets were already delivered
        // before the listener was set.
        ViewCompat.requestApplyInsets(rootContent);
    }

    /**
     * Skips the request when there is no ad view, ads are off (BuildFlags.debugBuild false), or an
     * ad is already loaded or loading.
     */
    private void loadBannerAd() {
        if (bannerAdView == null || !BuildFlags.debugBuild || bannerLoaded || bannerLoading) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        // For example, a request at 1000ms followed by a call at 8000ms gives a gap of 7000 <
        // 10000, so the call is skipped.
        if (lastBannerLoadTime > 0 && (currentTime - lastBannerLoadTime) < 10000) {
            // Rate limit: skip if last load was less than 10 seconds ago
            return;
        }
        // Both fields are set before loadAd so any re-entrant call sees a request in flight and
        // the rate-limit window starts now.
        bannerLoading = true;
        lastBannerLoadTime = currentTime;
        Log.d(logTag, "Loading banner ad");
        bannerAdView.loadAd(createAdRequest());
    }

    /**
     * Launches the usage-access screen only when access is missing and it has not already been
     * launched since access was last confirmed.
     */
    private void promptUsageAccess() {
        if (UsageAccessPromptActivity.hasUsageAccess(this) || usageAccessPromptShown) {
            return;
        }
        usageAccessPromptShown = true;
        startActivity(UsageAccessPromptActivity.createIntent(this));
    }

    public ViewGroup getContentFrame() {
        return contentFrame;
    }

    /**
     * Can return null if the navigator has been garbage collected, because only a weak reference
     * is kept.
     */
    public FragmentNavigator getNavigator() {
        return navigatorRef.get();
    }

    public AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    public AdView getAdView() {
        return bannerAdView;
    }

    /**
     * Returns without acting while the activity is finishing or destroyed, so no new activity is
     * started from a dying one.
     */
    public void showUsageAccessPromptIfNeeded() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        promptUsageAccess();
    }

    /**
     * Makes the banner follow PSApplication.shouldShowAds(). Off-thread calls are re-posted to the
     * UI thread and re-enter here. Calls before bindViews or after onDestroy do nothing.
     */
    public void updateAdVisibility() {
        if (Thread.currentThread() != getMainLooper().getThread()) {
            runOnUiThread(this::updateAdVisibility);
            return;
        }
        if (binding == null || bannerAdView == null) {
            return;
        }
        // When ads are off, both flags are reset so a later switch back on starts a fresh load.
        // Exceptions from pause are swallowed so hiding still completes.
        if (!PSApplication.shouldShowAds()) {
            BuildFlags.debugBuild = false;
            bannerLoaded = false;
            bannerLoading = false;
            binding.adContainer.setVisibility(View.GONE);
            bannerAdView.setVisibility(View.GONE);
            try {
                bannerAdView.pause();
            } catch (Exception ignored) {
            }
            return;
        }
        BuildFlags.debugBuild = true;
        binding.adContainer.setVisibility(View.VISIBLE);
        bannerAdView.setVisibility(View.VISIBLE);
        ((PSApplication) getApplication()).initializeAds();
        loadBannerAd();
    }

    /**
     * Replaces the drawer adapter with one built from fresh menu items, then recomputes ad
     * visibility.
     */
    public void refreshNavigationAdapter() {
        Log.e(logTag, "refreshNavigationAdapter: ");
        Context context = PSApplication.getAppContext();
        navigationAdapter = new NavigationDrawerListAdapter(context, new MenuBuilder(MainActivity.this).getItems());
        drawerList.setAdapter(navigationAdapter);
        updateAdVisibility();
    }

    public void setSelectedNavigationItem(int position) {
        Log.e(logTag, "setNavigationSelectedItem: " + position);
        navigationAdapter.setSelectedPosition(position);
    }

    /**
     * Slides the trial banner in. Tapping the banner slides it out and stores "issued_warning" as
     * true with apply(), the same effect as the close button.
     */
    public void startTrialView() {
        Log.i(logTag, "startTrialView called");
        trialView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.i(logTag, "TrialView mode");
                if (trialView != null) {
                    Log.i(logTag, "TrialView != null ");
                    Animation upOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), AnimationResources.slideUpOut);
                    trialView.clearAnimation();
                    trialView.setAnimation(upOutAnim);
                    trialView.animate();
                    trialView.setVisibility(View.GONE);
                    SharedPreferences.Editor editor = getSharedPreferences("state_shared_preferences", MODE_PRIVATE).edit();
                    editor.putBoolean("issued_warning", true);
                    editor.apply();
                }
            }
        });
        trialText.setText(StringResources.trialMessage);
        Animation downInAnim = AnimationUtils.loadAnimation(getApplicationContext(), AnimationResources.slideDownIn);
        trialView.setVisibility(View.VISIBLE);
        trialView.clearAnimation();
        trialView.setAnimation(downInAnim);
        trialView.animate();
    }

    /**
     * Returns true only when the drawer was open and has been closed, so callers can tell whether
     * the event was used.
     */
    public boolean closeDrawerIfOpen() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(navigationView)) {
            drawerLayout.closeDrawer(navigationView);
            return true;
        }
        return false;
    }

    /**
     * Wraps the base context with ViewPump so its inflation interceptors apply to every view this
     * activity inflates.
     */
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    /**
     * Hides the trial banner and records "issued_warning"; commit() writes synchronously, unlike
     * the apply() used by the banner's own click listener.
     */
    public void closeTrialDialog(View view) {
        if (trialView != null) {
            Animation upOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), AnimationResources.slideUpOut);
            trialView.clearAnimation();
            trialView.setAnimation(upOutAnim);
            trialView.animate();
            trialView.setVisibility(View.GONE);
            SharedPreferences.Editor editor = getSharedPreferences("state_shared_preferences", MODE_PRIVATE).edit();
            editor.putBoolean("issued_warning", true);
            editor.commit();
        }
    }

    /**
     * Shows the plan picker, whose two choices map to the same product ids that inventory queries,
     * then hides the trial banner straight away.
     */
    public void goToUpgrade(View view) {
        SubscriptionDialog payDialog = new SubscriptionDialog(this, new SubscriptionDialog.SubscriptionListener() {
            @Override
            public void onMonthlySelected() {
                purchaseSubscription("monthly_subscription");
            }

            @Override
            public void onYearlySelected() {
                purchaseSubscription("yearly_subscription");
            }
        });
        payDialog.show();
        closeTrialDialog(view);
    }

    @Override
    public void onPurchaseFinished(BillingResult result, Purchase purchase) {
        Log.d(logTag, "Purchase finished: " + result + ", purchase: " + purchase);

        if (billingHelper == null) {
            return;
        }
        if (result.getResponseCode() == 1) {
            return;
        }
        if (result.getResponseCode() != 0) {
            showBillingError("Error purchasing: " + result);
            return;
        }
        if (purchase == null) {
            return;
        }
        if (!isPurchaseValid(purchase)) {
            showBillingError(getString(StringResources.purchaseVerificationFailed));
            return;
        }
        Log.d(logTag, "Purchase successful.");
        if (purchase.getProducts().get(0).equals("monthly_subscription")
                || purchase.getProducts().get(0).equals("yearly_subscription")) {
            Log.d(logTag, "subscription purchased.");
            showAlert(getString(StringResources.subscriptionThankYou));
            hasActiveSubscription = true;
            subscriptionRenewing = purchase.isAutoRenewing();
            currentSubscription = purchase.getProducts().get(0);
            SharedPreferences settingsPrefs = getSharedPreferences("state_shared_preferences", MODE_PRIVATE);
            SharedPreferences.Editor editor = settingsPrefs.edit();
            editor.putInt("current_active_option", ModeConstants.OPTION_SUBSCRIBED);
            // The drawer is built once before apply() and again by refreshNavigationAdapter after
            // it, when the stored option already reads OPTION_SUBSCRIBED.
            initNavigationDrawer();
            editor.apply();
            refreshNavigationAdapter();
            ((PSApplication) getApplication()).disableAds();
            updateAdVisibility();
        }
    }

    boolean isPurchaseValid(Purchase p) {
        return true;
    }

    /**
     * The neutral "OK" button has no listener, so it only dismisses the dialog.
     */
    void showAlert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(logTag, "Showing alert dialog: " + message);
        bld.create().show();
    }

    /**
     * For request code 1 with RESULT_OK, the returned data URI is stored as a string under
     * "selected_document_tree" with a synchronous commit.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                SharedPreferences.Editor editor = getSharedPreferences("state_shared_preferences", MODE_PRIVATE).edit();
                editor.putString("selected_document_tree", data.getData().toString());
                editor.commit();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back closes an open drawer first. Otherwise the current fragment may consume the event
     * through handleBackPressed, and if there is no fragment or it returns false, the navigator
     * goes back or finishes.
     */
    public void onBackPressed() {
        DrawerLayout drawerLayout = findViewById(ViewResources.drawerLayout);
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return;
        }

        BaseFragment currentFragment = getCurrentFragment();
        if (currentFragment == null) {
            navigatorRef.get().goBackOrFinish();
        } else {
            if (!currentFragment.handleBackPressed()) {
                navigatorRef.get().goBackOrFinish();
            }
        }
    }

    /**
     * Order matters here. The binding and the ad view are set before the ad listener, and the
     * listener is attached before updateAdVisibility can start a load. The saved drawer position
     * is read before the drawer is built. The navigator is bound to this activity before any
     * navigation.
     */
    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        Log.i(logTag, "onCreate:");
        MainLayoutBinding viewBinding = MainLayoutBinding.inflate(getLayoutInflater());
        setContentView(viewBinding.getRoot());
        bindViews(viewBinding);
        setupContentInsets();
        // Replaces the ad view cached by bindViews with the one found by ViewResources.mainAdView,
        // so that view gets the listener and is the one loaded.
        bannerAdView = findViewById(ViewResources.mainAdView);
        setupAdListener();
        setSupportActionBar(toolbar);
        setTitle("");

        ViewCompat.setOnApplyWindowInsetsListener(toolbar, (view, insets) -> passThroughInsets(view, insets));
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(ViewResources.topInsetView), (view, insets) -> applyStatusBarTopPadding(view, insets));
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(ViewResources.systemBarsInsetView), (view, insets) -> applyStatusBarTopBottomPadding(view, insets));

        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                StringResources.drawerOpen,  /* "open drawer" description for accessibility */
                StringResources.drawerClose  /* "close drawer" description for accessibility */
        ) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                Log.e(logTag, "onDrawerClosed");
                if (navigationAdapter != null)
                    navigationAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                Log.e(logTag, "onDrawerOpened");
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        updateAdVisibility();

        if (savedState != null) {
            // getInt returns 0 when the key is missing, which selects the first drawer row.
            selectedMenuItem = savedState.getInt("selectedMenuItem");
        }

        deeplinkTarget = getIntent().getIntExtra("deeplink", 0);
        initNavigationDrawer();
        navigatorRef = new WeakReference<FragmentNavigator>(FragmentNavigator.getInstance());
        navigatorRef.get().setActivity(MainActivity.this);
        Log.d(logTag, "Starting setup.");
        showStartDialogIfNeeded();
        updateAdVisibility();
        SharedPreferences prefs =
                getApplicationContext().getSharedPreferences("state_shared_preferences", MODE_PRIVATE);
        // Only a fresh launch resets "issued_warning" to false and starts billing; a recreated
        // activity keeps the static subscription fields from the earlier run.
        if (savedState == null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("issued_warning", false);
            editor.apply();
            setupBilling();
        }

        // onDestroy stores "null" when no fragment was on screen; that value clears the back stack
        // and shows the start fragment. The default "firstStart" does not trigger this branch.
        String lastTopFragViewed = prefs.getString("saved_top_fragment", "firstStart");

        if (lastTopFragViewed.equalsIgnoreCase("null")) {
            navigatorRef.get().backStack.clear();
            navigateToStartFragment();
        }
    }

    /**
     * Presents a new RegistrationFragment through the navigator; it is reached from onCreate, from
     * the inventory result and from billing failures.
     */
    private void navigateToStartFragment() {
        Log.i(logTag, "prepareAndStart: ");
        navigatorRef.get().presentFragment(RegistrationFragment.newInstance());
    }

    /**
     * On success the banner is marked loaded. On failure the flags are cleared and, if ads should
     * still show, updateAdVisibility is retried after 10 seconds; for example, a request at t=0
     * that fails at t=2s retries at t=12s, a 12000ms gap that passes the 10000ms rate limit.
     */
    private void setupAdListener() {
        if (bannerAdView == null) {
            return;
        }
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerLoaded = true;
                bannerLoading = false;
                Log.d(logTag, "Banner ad loaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                bannerLoaded = false;
                bannerLoading = false;
                Log.e(logTag, "Banner ad failed to load: " + errorCode.getMessage());
                if (PSApplication.shouldShowAds() && bannerAdView != null) {
                    // Retry loading after 10 seconds
                    bannerAdView.postDelayed(() -> {
                        if (!isFinishing() && !isDestroyed()) {
                            updateAdVisibility();
                        }
                    }, 10000);
                }
            }
        });
    }

    /**
     * Stores the simple class name of the top fragment, or "null", for the next onCreate to read.
     * It then drops the binding so later inset or ad calls return early, and detaches the
     * navigator from this activity. The banner is destroyed only while ads are marked active.
     */
    protected void onDestroy() {
        Log.i(logTag, "onDestroy:");
        if (getCurrentFragment() != null) {
            Log.i(logTag, "onDestroy: current fragment : " + getCurrentFragment().getClass().getSimpleName());
        } else {
            Log.i(logTag, "onDestroy: current fragment : " + "null");
        }

        SharedPreferences.Editor editor = getSharedPreferences("state_shared_preferences", MODE_PRIVATE).edit();
        if (getCurrentFragment() != null) {
            editor.putString("saved_top_fragment", getCurrentFragment().getClass().getSimpleName());
        } else {
            editor.putString("saved_top_fragment", "null");
        }

        editor.apply();
        binding = null;
        navigatorRef.get().setActivity(null);
        if (bannerAdView != null && BuildFlags.debugBuild) {
            bannerAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * setIntent makes getIntent return the new intent. With deeplink 0 and the main UI showing
     * (main fragment flag set, a fragment present, toolbar visible), the stack is reset to a
     * PermissionFragment with "tag" 0 and the drawer is unlocked; otherwise the registration
     * fragment is presented with options. A non-zero deeplink is only stored.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Log.e(logTag, "onNewIntent: " + getIntent().getIntExtra("deeplink", 0));
        deeplinkTarget = getIntent().getIntExtra("deeplink", 0);

        if (deeplinkTarget == 0) {
            if (RegistrationFragment.mainFragmentShown && getCurrentFragment() != null && toolbar.getVisibility() == View.VISIBLE) {
                PermissionFragment f = PermissionFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putInt("tag", 0);
                f.setArguments(bundle);
                getNavigator().backStack.clear();
                getNavigator().presentFragment(f);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            } else {
                getNavigator().presentFragmentWithOptions(RegistrationFragment.newInstance(), "InitializeFragment", true, 0, 0);
            }
        }
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
        if (bannerAdView != null && BuildFlags.debugBuild) {
            bannerAdView.pause();
        }
    }

    /**
     * Retries the blocker service if a start is pending, re-syncs ads and resumes the banner. Once
     * usage access is granted, the prompt flag is cleared so the prompt can be shown again if
     * access is later revoked.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        startBlockerServiceIfNeeded();
        updateAdVisibility();
        if (bannerAdView != null && BuildFlags.debugBuild) {
            bannerAdView.resume();
        }
        if (UsageAccessPromptActivity.hasUsageAccess(this)) {
            usageAccessPromptShown = false;
        }
    }

    /**
     * Does nothing unless "scheduled_mic_block_requires_app_open" is set; this method never clears
     * the flag. On API 26 and above, startForegroundService obliges the service to call
     * startForeground shortly after it starts.
     */
    private void startBlockerServiceIfNeeded() {
        SharedPreferences prefs = getSharedPreferences("state_shared_preferences", MODE_PRIVATE);
        boolean pending = prefs.getBoolean("scheduled_mic_block_requires_app_open", false);
        if (!pending) {
            return;
        }

        Intent intent = new Intent(this, AppInstalledService.class);
        intent.setAction("try_starting_blockers_again");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    /**
     * Saves the adapter's current selection so onCreate can restore it after recreation.
     */
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (navigationAdapter != null) {
            outState.putInt("selectedMenuItem", navigationAdapter.getSelectedPosition());
        }
    }

    /**
     * Fragment items get a new instance with "tag" set to the item's id and are presented
     * animated. Action items close the drawer only when perform returns true. Items with neither
     * do nothing.
     */
    private void activateItem(MenuItemData item, int pos) {
        if (item.handlerClass != null) { //fragment item
            Log.i(logTag, "activateItem: " + pos);
            BaseFragment fragment = item.createInstance();
            Bundle extras = new Bundle();
            extras.putInt("tag", item.itemId);
            fragment.setArguments(extras);
            navigatorRef.get().presentFragmentAnimated(fragment);
            navigateHome();
        } else if (item.action != null) { //menu item
            if (item.action.perform(MainActivity.this)) {
                navigateHome();
            }
        }
    }

    /**
     * Changes only the bottom padding and keeps the other three sides as they are.
     */
    private void setBottomPadding(View view, int bottomInset) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottomInset);
    }

    /**
     * Changes only the top padding and keeps the other three sides as they are.
     */
    private void setTopPadding(View view, int topInset) {
        view.setPadding(view.getPaddingLeft(), topInset, view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * Refuses to buy while the stored option is OPTION_ACTIVATED, shown by a toast, and skips the
     * plan already auto-renewing. A non-renewing plan leaves currentSubscription "", so it can be
     * bought again.
     */
    public void purchaseSubscription(String tag) {
        if (billingHelper == null) {
            return;
        }

        SharedPreferences prefs = getSharedPreferences("state_shared_preferences", MODE_PRIVATE);
        if (prefs.getInt("current_active_option", ModeConstants.OPTION_FREE) == ModeConstants.OPTION_ACTIVATED) {
            Toast.makeText(this, StringResources.optionChangeBlocked, Toast.LENGTH_SHORT).show();
            return;
        }

        if (currentSubscription != null && currentSubscription.equals(tag)) {
            return;
        }
        boolean launched = billingHelper.launchPurchaseFlow(tag);
        if (!launched) {
            showBillingError(getString(StringResources.purchaseStartFailed));
        }
    }

    /**
     * Shows the exact-alarm dialog whenever FeatureFlags.startDialogClosed is true.
     */
    public void showStartDialogIfNeeded() {
        if (FeatureFlags.startDialogClosed) {
            new ExactAlarmDialog(this).show();
        }
    }

    /**
     * Trims the navigator's back stack and closes the drawer; it is called after a drawer item has
     * been acted on.
     */
    public void navigateHome() {
        navigatorRef.get().trimStack();
        drawerLayout.closeDrawer(navigationView);
    }

    /**
     * While the activity is not resumed the error is dropped completely, neither logged nor shown.
     */
    void showBillingError(String error) {
        if (resumed) {
            Log.e(logTag, "**** IAB Error: " + error);
            showAlert("Error: " + error);
        }
    }

    /**
     * INVISIBLE keeps the toolbar's layout space; onNewIntent treats a toolbar that is not visible
     * as the main UI not showing.
     */
    public void hideToolbar() {
        if (toolbar != null)
            toolbar.setVisibility(View.INVISIBLE);
    }

    public void showToolbar() {
        if (toolbar != null)
            toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the fragment in the frame container only if it is a BaseFragment, and null before
     * the views are bound or when the frame is empty.
     */
    public BaseFragment getCurrentFragment() {
        if (contentFrame != null) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(ViewResources.frameContainer);
            if (fragment != null && fragment instanceof BaseFragment) {
                return (BaseFragment) fragment;
            }
        }
        return null;
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }
}
