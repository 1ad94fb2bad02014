/*
 * Drives the subscription paths against the BillingClient's static list of test purchases. The
 * plan picker opened from drawer row 6 must show store prices, and completing the purchase flow
 * must leave the app either unchanged or subscribed. The start-up inventory must set
 * current_active_option from the purchases held. The trial banner and banner ad must follow that
 * option. Each test clears the test purchases before and after, since they outlive a single test.
 */
package valritro.blocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.dialogs.SubscriptionDialog;
import app.menu.MenuItemView;
import options.ModeConstants;
import valritro.blocker.app.StringResources;
import valritro.blocker.app.ViewResources;

/** Subscription (plan picker, purchase flow, start-up inventory), trial banner and banner ad. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    /**
     * Purchase JSON for one yearly product with a token, auto-renewing and not yet acknowledged;
     * new Purchase parses it and can throw JSONException.
     */
    private static final String YEARLY = "{\"productIds\":[\"yearly_subscription\"],\"purchaseToken\":\"t1\","
            + "\"autoRenewing\":true,\"acknowledged\":false}";

    /**
     * Same prefs file as TestApp.prefs, so the current_active_option read here is the value the
     * app wrote.
     */
    private final SharedPreferences prefs = TestApp.prefs();

    @Before
    public void freshProcess() {
        TestApp.freshProcess();
        // The test purchases are static on BillingClient, so they are cleared here as well as in
        // @After, or one test's purchase would reach the next.
        BillingClient.clearTestPurchases();
    }

    @After
    public void storeHoldsNoPurchaseForLaterTests() {
        BillingClient.clearTestPurchases();
    }

    @Test
    public void planPickerShowsStorePricesAndAnUnpaidPurchaseChangesNothing() {
        MainActivity activity = TestApp.launch();
        TestApp.openDrawerEntry(activity, 6);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof SubscriptionDialog);
        // The prices come from the store's product details, so these strings are whatever the
        // billing library reports, compared exactly.
        assertEquals("$1.99", ((TextView) picker.findViewById(ViewResources.monthlyPrice)).getText().toString());
        assertEquals("$14.99", ((TextView) picker.findViewById(ViewResources.yearlyPrice)).getText().toString());

        // With no plan chosen yet, subscribe does nothing and the picker stays open.
        picker.findViewById(ViewResources.subscribeButton).performClick();
        idle();
        assertTrue(picker.isShowing());

        // After monthly is chosen, the flow runs but the store holds no purchase. The picker
        // closes with no thank-you dialog, the option stays free (-1 only as the default), the
        // subscription entry remains and ads stay visible.
        picker.findViewById(ViewResources.monthlyOption).performClick();
        picker.findViewById(ViewResources.subscribeButton).performClick();
        idle();
        assertFalse(picker.isShowing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(ModeConstants.OPTION_FREE, prefs.getInt("current_active_option", -1));
        assertTrue(drawerTitles(activity).contains(activity.getString(StringResources.menu_item_subscription)));
        assertEquals(View.VISIBLE, activity.findViewById(ViewResources.adContainer).getVisibility());
    }

    @Test
    public void purchaseCompletedByTheStoreMakesTheAppPro() throws JSONException {
        MainActivity activity = TestApp.launch();
        // Added before the flow so the store answers the yearly purchase with it.
        BillingClient.addTestPurchase(new Purchase(YEARLY, "signature"));
        TestApp.openDrawerEntry(activity, 6);
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(ViewResources.yearlyOption).performClick();
        picker.findViewById(ViewResources.subscribeButton).performClick();
        idle();

        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(thanks);
        assertEquals(activity.getString(StringResources.subscriptionThankYou), shadowOf(thanks).getMessage().toString());
        // A yearly purchase stores OPTION_SUBSCRIBED, hides the ad container and drops both the
        // subscription and activation-code drawer entries.
        assertEquals(ModeConstants.OPTION_SUBSCRIBED, prefs.getInt("current_active_option", -1));
        assertEquals(View.GONE, activity.findViewById(ViewResources.adContainer).getVisibility());
        List<String> titles = drawerTitles(activity);
        assertFalse(titles.contains(activity.getString(StringResources.menu_item_subscription)));
        assertFalse(titles.contains(activity.getString(StringResources.activation_code_title)));
    }

    @Test
    public void startSetsTheOptionFromThePurchasesTheStoreHolds() throws JSONException {
        // A lapsed subscription, and a purchase still pending, leave the user free.
        prefs.edit().putInt("current_active_option", ModeConstants.OPTION_SUBSCRIBED).commit();
        // The replacements turn autoRenewing to false and append a purchaseState field, and the
        // start-up check must then override the stored OPTION_SUBSCRIBED.
        BillingClient.addTestPurchase(new Purchase(YEARLY.replace("true", "false").replace("}", ",\"purchaseState\":4}"), ""));
        MainActivity lapsed = TestApp.launch();
        assertEquals(ModeConstants.OPTION_FREE, prefs.getInt("current_active_option", -1));
        assertEquals(View.VISIBLE, lapsed.findViewById(ViewResources.adContainer).getVisibility());

        // The store now holds both purchases, since nothing cleared the first; the paid one alone
        // makes the next launch subscribed and hides the ad.
        BillingClient.addTestPurchase(new Purchase(YEARLY, ""));
        MainActivity paid = TestApp.launch();
        assertEquals(ModeConstants.OPTION_SUBSCRIBED, prefs.getInt("current_active_option", -1));
        assertEquals(View.GONE, paid.findViewById(ViewResources.adContainer).getVisibility());
    }

    @Test
    public void trialBannerSlidesInClosesAndItsUpgradeOpensThePlanPicker() {
        // The banner is hidden on the start screen and appears only once home is reached through
        // the drawer.
        MainActivity activity = TestApp.launch();
        View banner = activity.findViewById(ViewResources.trialView);
        assertEquals(View.GONE, banner.getVisibility());
        goHome(activity);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(activity.getString(StringResources.trialMessage),
                ((TextView) activity.findViewById(ViewResources.trialText)).getText().toString());

        // Closing hides the banner and records issued_warning, yet the next visit home shows it
        // again, so the flag does not keep it hidden.
        activity.findViewById(ViewResources.closeTrialButton).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(prefs.getBoolean("issued_warning", false));

        goHome(activity);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Upgrade opens the plan picker and hides the banner in the same click.
        activity.findViewById(ViewResources.upgradeButton).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SubscriptionDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void bannerAdShowsAndLoadsForNonProUsersOnly() {
        MainActivity free = TestApp.launch();
        assertEquals(View.VISIBLE, free.findViewById(ViewResources.adContainer).getVisibility());
        assertEquals(View.VISIBLE, free.getAdView().getVisibility());
        // bannerLoaded is private, so it is read by reflection to prove a load was requested, not
        // only that the view is visible.
        assertTrue(ReflectionHelpers.<Boolean>getField(free, "bannerLoaded"));

        prefs.edit().putInt("current_active_option", ModeConstants.OPTION_ACTIVATED).commit();
        MainActivity pro = TestApp.launch();
        // OPTION_ACTIVATED counts as pro as well as a subscription: shouldShowAds turns false and
        // both the container and the ad view are hidden.
        assertFalse(PSApplication.shouldShowAds());
        assertEquals(View.GONE, pro.findViewById(ViewResources.adContainer).getVisibility());
        assertEquals(View.GONE, pro.getAdView().getVisibility());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Home (permissions) through the drawer, from another entry as a user must. */
    private static void goHome(MainActivity activity) {
        // Row 0 is already selected at start, and tapping it only closes the drawer, so row 1 is
        // opened first to make row 0 a real switch.
        TestApp.openDrawerEntry(activity, 1);
        TestApp.openDrawerEntry(activity, 0);
    }

    /**
     * Same walk as in AppStartTest: each adapter item is a MenuItemView whose data carries its
     * title.
     */
    private static List<String> drawerTitles(MainActivity activity) {
        ListView list = activity.findViewById(ViewResources.drawerList);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((MenuItemView) list.getAdapter().getItem(i)).getData().title);
        }
        return titles;
    }
}
