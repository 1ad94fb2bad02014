package valritro.blocker;

import T0.k_2;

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
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import core.AdSettings;
import core.AnimRes;
import core.AppFlags;
import core.BaseFragment;
import core.FragmentNavigator;
import core.IdRes;
import core.StringRes;

import databinding.MainBinding;

import dialogs.StartDialog;
import dialogs.UpgradeDialog;

import home.HomeFragment;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.lang.ref.WeakReference;
import java.util.List;

import menu.DrawerItem;
import menu.DrawerMenuBuilder;
import menu.DrawerRow;

import options.ActiveOption;

import setup.InitializeFragment;

public class MainActivity extends AppCompatActivity implements BillingHelper.PurchaseListener {
    public static boolean resumed = false;
    public static int deeplinkTarget = 0;
    public static BillingHelper billingHelper = null;
    private static WeakReference<FragmentNavigator> navigatorRef;
    public static String[] notificationPermissions = {"android.permission.POST_NOTIFICATIONS"};
    public static String currentSubscription = "no_subscription";
    public static boolean subscriptionRenewing = false;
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
    private int selectedMenuItem = 0;
    String pendingTag = "";
    private int pendingIndex = 0;
    private MainBinding binding;
    private AdView bannerAdView;
    private boolean bannerLoading = false;
    private boolean bannerLoaded = false;
    private long lastBannerLoadTime = 0;
    private boolean usageAccessPromptShown = false;

    AdapterView.OnItemClickListener drawerItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            DrawerRow row = navigationAdapter.getItem(position);

            DrawerItem item = row.getData();
            if (!item.isHeader && !row.isCloseEntry()) {
                activateItem(item, position);
            } else if (!item.isHeader && row.isCloseEntry()) {
                closeDrawerIfOpen();
            }
        }
    };

    private static WindowInsetsCompat passThroughInsets(View view, WindowInsetsCompat insets) {
        return insets;
    }

    private static WindowInsetsCompat applyStatusBarTopPadding(View view, WindowInsetsCompat insets) {
        Insets statusBarInsets = insets.f(WindowInsetsCompat.Type.e());
        view.setPadding(view.getPaddingLeft(), statusBarInsets.b, view.getPaddingRight(), 0);
        return insets;
    }

    private static WindowInsetsCompat applyStatusBarTopBottomPadding(View view, WindowInsetsCompat insets) {
        Insets statusBarInsets = insets.f(WindowInsetsCompat.Type.f());
        view.setPadding(view.getPaddingLeft(), statusBarInsets.b, view.getPaddingRight(), statusBarInsets.d);
        return insets;
    }

    private WindowInsetsCompat applyContentInsets(View view, WindowInsetsCompat insets) {
        Insets navigationInsets = insets.f(WindowInsetsCompat.Type.d());
        Insets statusBarInsets = insets.f(WindowInsetsCompat.Type.e());

        setBottomPadding(binding.adContainer, navigationInsets.d);
        setTopPadding(binding.toolbar, statusBarInsets.b);

        View drawerHeader = binding.navigationView.findViewById(IdRes.navigationHeader);
        if (drawerHeader != null) {
            setTopPadding(drawerHeader, statusBarInsets.b);
        }

        return insets;
    }

    private void setupBilling() {
        billingHelper = BillingHelper.getInstance();
        billingHelper.startSetup(this, new BillingHelper.SetupListener() {
            @Override
            public void onSetupFinished(BillingResult billingResult) {
                Log.d(logTag, "Setup finished.");

                if (billingResult.c() != 0) {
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

    BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener() {
        @Override
        public void onInventoryQueried(BillingResult result, List inventory, List mHistory) {
            Log.d(logTag, "Query inventory finished.");

            if (billingHelper == null) {
                return;
            }
            // Is it a failure?
            if (result.c() != 0) {
                showBillingError("Failed to query inventory: " + result.a());
                navigateToStartFragment();
                return;
            }

            Purchase premiumPurchase = BillingHelper.getInstance().getPurchase("monthly_subscription");
            Purchase gas2Purchase = BillingHelper.getInstance().getPurchase("yearly_subscription");

            if ((premiumPurchase != null && premiumPurchase.g())) {
                currentSubscription = "monthly_subscription";
                subscriptionRenewing = true;
            } else if (gas2Purchase != null && gas2Purchase.g()) {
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

            if (!hasActiveSubscription) {
                SharedPreferences prefs = getSharedPreferences("state_shared_preferences", MODE_PRIVATE);
                int activeOption = prefs.getInt("current_active_option", ActiveOption.freeOption);
                if (activeOption == ActiveOption.premiumOption) {
                    prefs.edit().putInt("current_active_option", ActiveOption.freeOption).apply();
                }
            }

            if (hasActiveSubscription) {
                ActiveOption option = new ActiveOption();
                option.setOption(ActiveOption.premiumOption);
                PSApplication.setActiveOption(option);
                ((PSApplication) getApplication()).onSubscriptionActivated();
                updateAdVisibility();
            } else if (PSApplication.hasAdFreeAccess()) {
                AdSettings.showAds = false;
                updateAdVisibility();
            } else {
                getSharedPreferences("state_shared_preferences", MODE_PRIVATE).edit().putInt("current_active_option", ActiveOption.freeOption).apply();
                AdSettings.showAds = true;
                refreshNavigationAdapter();
                updateAdVisibility();
            }

            navigateToStartFragment();

            Log.d(logTag, "Query inventory was successful.");
        }
    };

    private void initNavigationDrawer() {
        Context context = PSApplication.getAppContext();
        navigationAdapter = new NavigationDrawerListAdapter(context, new DrawerMenuBuilder(MainActivity.this).build());
        drawerList.setAdapter(navigationAdapter);
        drawerList.setOnItemClickListener(drawerItemClickListener);
        Log.i(logTag, "initNavigationDrawerMenu: " + selectedMenuItem);
        setSelectedNavigationItem(selectedMenuItem);
    }

    private void bindViews(MainBinding viewBinding) {
        binding = viewBinding;
        drawerLayout = viewBinding.drawerLayout;
        navigationView = viewBinding.navigationView;
        drawerList = viewBinding.drawerList;
        toolbar = viewBinding.toolbar;
        contentFrame = viewBinding.contentFrame;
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
        ViewCompat.k0(rootContent);
    }

    private void loadBannerAd() {
        if (bannerAdView == null || !AdSettings.showAds || bannerLoaded || bannerLoading) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        if (lastBannerLoadTime > 0 && (currentTime - lastBannerLoadTime) < 10000) {
            // Rate limit: skip if last load was less than 10 seconds ago
            return;
        }
        bannerLoading = true;
        lastBannerLoadTime = currentTime;
        Log.d(logTag, "Loading banner ad");
        bannerAdView.b(createAdRequest());
    }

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

    public FragmentNavigator getNavigator() {
        return navigatorRef.get();
    }

    public T0.f_2 createAdRequest() {
        return new T0.f_2.a_2().g();
    }

    public void showTrialDialogIfNeeded() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        promptUsageAccess();
    }

    public void updateAdVisibility() {
        if (Thread.currentThread() != getMainLooper().getThread()) {
            runOnUiThread(this::updateAdVisibility);
            return;
        }
        if (binding == null || bannerAdView == null) {
            return;
        }
        if (!PSApplication.shouldShowAds()) {
            AdSettings.showAds = false;
            bannerLoaded = false;
            bannerLoading = false;
            binding.adContainer.setVisibility(View.GONE);
            bannerAdView.setVisibility(View.GONE);
            try {
                bannerAdView.c();
            } catch (Exception ignored) {
            }
            return;
        }
        AdSettings.showAds = true;
        binding.adContainer.setVisibility(View.VISIBLE);
        bannerAdView.setVisibility(View.VISIBLE);
        ((PSApplication) getApplication()).initializeAds();
        loadBannerAd();
    }

    public void refreshNavigationAdapter() {
        Log.e(logTag, "refreshNavigationAdapter: ");
        Context context = PSApplication.getAppContext();
        navigationAdapter = new NavigationDrawerListAdapter(context, new DrawerMenuBuilder(MainActivity.this).build());
        drawerList.setAdapter(navigationAdapter);
        updateAdVisibility();
    }

    public void setSelectedNavigationItem(int position) {
        Log.e(logTag, "setNavigationSelectedItem: " + position);
        navigationAdapter.setSelectedItem(position);
    }

    public void startTrialView() {
        Log.i(logTag, "startTrialView called");
        trialView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.i(logTag, "TrialView mode");
                if (trialView != null) {
                    Log.i(logTag, "TrialView != null ");
                    Animation upOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.slideUpOut);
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
        trialText.setText(StringRes.trialMessage);
        Animation downInAnim = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.slideDownIn);
        trialView.setVisibility(View.VISIBLE);
        trialView.clearAnimation();
        trialView.setAnimation(downInAnim);
        trialView.animate();
    }

    public boolean closeDrawerIfOpen() {
        if (drawerLayout != null && drawerLayout.D(navigationView)) {
            drawerLayout.f(navigationView);
            return true;
        }
        return false;
    }

    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    public void closeTrialDialog(View view) {
        if (trialView != null) {
            Animation upOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.slideUpOut);
            trialView.clearAnimation();
            trialView.setAnimation(upOutAnim);
            trialView.animate();
            trialView.setVisibility(View.GONE);
            SharedPreferences.Editor editor = getSharedPreferences("state_shared_preferences", MODE_PRIVATE).edit();
            editor.putBoolean("issued_warning", true);
            editor.commit();
        }
    }

    public void goToUpgrade(View view) {
        UpgradeDialog payDialog = new UpgradeDialog(this, new UpgradeDialog.Listener() {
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
        if (result.c() == 1) {
            return;
        }
        if (result.c() != 0) {
            showBillingError("Error purchasing: " + result);
            return;
        }
        if (purchase == null) {
            return;
        }
        if (!isPurchaseValid(purchase)) {
            showBillingError(getString(StringRes.purchaseVerificationFailed));
            return;
        }
        Log.d(logTag, "Purchase successful.");
        if (purchase.b().get(0).equals("monthly_subscription")
                || purchase.b().get(0).equals("yearly_subscription")) {
            Log.d(logTag, "subscription purchased.");
            showAlert(getString(StringRes.subscriptionThankYou));
            hasActiveSubscription = true;
            subscriptionRenewing = purchase.g();
            currentSubscription = purchase.b().get(0);
            SharedPreferences settingsPrefs = getSharedPreferences("state_shared_preferences", MODE_PRIVATE);
            SharedPreferences.Editor editor = settingsPrefs.edit();
            editor.putInt("current_active_option", ActiveOption.premiumOption);
            initNavigationDrawer();
            editor.apply();
            refreshNavigationAdapter();
            ((PSApplication) getApplication()).onSubscriptionActivated();
            updateAdVisibility();
        }
    }

    boolean isPurchaseValid(Purchase p) {
        return true;
    }

    void showAlert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(logTag, "Showing alert dialog: " + message);
        bld.create().show();
    }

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

    public void onBackPressed() {
        super.onBackPressed();

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(IdRes.drawerLayout);
        if (drawerLayout.C(Gravity.START)) {
            drawerLayout.d(Gravity.START);
        }

        BaseFragment currentFragment = getCurrentFragment();
        if (currentFragment == null) {
            navigatorRef.get().navigateBack();
        } else {
            if (!currentFragment.handleBackPressed()) {
                navigatorRef.get().navigateBack();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        Log.i(logTag, "onCreate:");
        MainBinding viewBinding = MainBinding.inflate(getLayoutInflater());
        setContentView(viewBinding.getRoot());
        bindViews(viewBinding);
        setupContentInsets();
        bannerAdView = (AdView) findViewById(IdRes.adView);
        setupAdListener();
        setSupportActionBar(toolbar);
        setTitle("");

        ViewCompat.setOnApplyWindowInsetsListener(toolbar, (view, insets) -> passThroughInsets(view, insets));
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(IdRes.topInsetView), (view, insets) -> applyStatusBarTopPadding(view, insets));
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(IdRes.systemBarsInsetView), (view, insets) -> applyStatusBarTopBottomPadding(view, insets));

        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                StringRes.drawerOpen,  /* "open drawer" description for accessibility */
                StringRes.drawerClose  /* "close drawer" description for accessibility */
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
        drawerLayout.a(drawerToggle);
        drawerToggle.syncState();
        updateAdVisibility();

        if (savedState != null) {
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
        if (savedState == null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("issued_warning", false);
            editor.apply();
            setupBilling();
        }

        String lastTopFragViewed = prefs.getString("saved_top_fragment", "firstStart");

        if (lastTopFragViewed.equalsIgnoreCase("null")) {
            navigatorRef.get().backStack.clear();
            navigateToStartFragment();
        }
    }

    private void navigateToStartFragment() {
        Log.i(logTag, "prepareAndStart: ");
        navigatorRef.get().pushFragment(InitializeFragment.newInstance());
    }

    private void setupAdListener() {
        if (bannerAdView == null) {
            return;
        }
        bannerAdView.setAdListener(new T0.c_2() {
            @Override
            public void o() {
                bannerLoaded = true;
                bannerLoading = false;
                Log.d(logTag, "Banner ad loaded");
            }

            @Override
            public void e(k_2 errorCode) {
                bannerLoaded = false;
                bannerLoading = false;
                Log.e(logTag, "Banner ad failed to load: " + errorCode.c());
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
        if (bannerAdView != null && AdSettings.showAds) {
            bannerAdView.a();
        }
        super.onDestroy();
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Log.e(logTag, "onNewIntent: " + getIntent().getIntExtra("deeplink", 0));
        deeplinkTarget = getIntent().getIntExtra("deeplink", 0);

        if (deeplinkTarget == 0) {
            if (InitializeFragment.setupCompleted && getCurrentFragment() != null && toolbar.getVisibility() == View.VISIBLE) {
                HomeFragment f = HomeFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putInt("tag", 0);
                f.M1(bundle);
                getNavigator().backStack.clear();
                getNavigator().pushFragment(f);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            } else {
                getNavigator().replaceFragment(InitializeFragment.newInstance(), "InitializeFragment", true, 0, 0);
            }
        }
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
        if (bannerAdView != null && AdSettings.showAds) {
            bannerAdView.c();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        startBlockerServiceIfNeeded();
        updateAdVisibility();
        if (bannerAdView != null && AdSettings.showAds) {
            bannerAdView.d();
        }
        if (UsageAccessPromptActivity.hasUsageAccess(this)) {
            usageAccessPromptShown = false;
        }
    }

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

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (navigationAdapter != null) {
            outState.putInt("selectedMenuItem", navigationAdapter.getSelectedItem());
        }
    }

    private void activateItem(DrawerItem item, int pos) {
        if (item.fragmentClass != null) { //fragment item
            Log.i(logTag, "activateItem: " + pos);
            BaseFragment fragment = item.createFragment();
            Bundle extras = new Bundle();
            extras.putInt("tag", item.tag);
            fragment.M1(extras);
            navigatorRef.get().showFragment(fragment);
            navigateHome();
        } else if (item.action != null) { //menu item
            if (item.action.perform(MainActivity.this)) {
                navigateHome();
            }
        }
    }

    private void setBottomPadding(View view, int bottomInset) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottomInset);
    }

    private void setTopPadding(View view, int topInset) {
        view.setPadding(view.getPaddingLeft(), topInset, view.getPaddingRight(), view.getPaddingBottom());
    }

    public void purchaseSubscription(String tag) {
        if (billingHelper == null) {
            return;
        }

        SharedPreferences prefs = getSharedPreferences("state_shared_preferences", MODE_PRIVATE);
        if (prefs.getInt("current_active_option", ActiveOption.freeOption) == ActiveOption.restrictedOption) {
            Toast.makeText(this, StringRes.optionChangeBlocked, Toast.LENGTH_SHORT).show();
            return;
        }

        if (currentSubscription != null && currentSubscription.equals(tag)) {
            return;
        }
        boolean launched = billingHelper.launchPurchaseFlow(tag);
        if (!launched) {
            showBillingError(getString(StringRes.purchaseStartFailed));
        }
    }

    public void showStartDialogIfNeeded() {
        if (!AppFlags.startDialogShown) {
            StartDialog d = new StartDialog(this);
            d.show();
        }
    }

    public void navigateHome() {
        navigatorRef.get().onMenuNavigation();
        drawerLayout.f(navigationView);
    }

    void showBillingError(String error) {
        if (resumed) {
            Log.e(logTag, "**** IAB Error: " + error);
            showAlert("Error: " + error);
        }
    }

    public void hideToolbar() {
        if (toolbar != null)
            toolbar.setVisibility(View.INVISIBLE);
    }

    public void showToolbar() {
        if (toolbar != null)
            toolbar.setVisibility(View.VISIBLE);
    }

    public BaseFragment getCurrentFragment() {
        if (contentFrame != null) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(IdRes.fragmentContainer);
            if (fragment != null && fragment instanceof BaseFragment) {
                BaseFragment currentFragment = (BaseFragment) fragment;
                return currentFragment;
            }
        }
        return null;
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }
}
