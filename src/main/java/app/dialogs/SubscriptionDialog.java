/*
 * Lets the user pick a monthly or yearly plan and reports the pick to a SubscriptionListener.
 * bindViews does all the wiring at construction. It fills in prices from BillingHelper's cached
 * product details, hides the option for the active plan, and picks a header text from
 * MainActivity's static subscription flags. Tapping an option stores its plan name and swaps the
 * selected and unselected backgrounds. The subscribe button then dispatches on that name and
 * dismisses. Until an option has been tapped, subscribe does nothing.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import valritro.blocker.MainActivity;

import billing.BillingHelper;

import com.android.billingclient.api.ProductDetails;

import valritro.blocker.app.DrawableResources;
import valritro.blocker.app.LayoutResources;
import valritro.blocker.app.StringResources;
import valritro.blocker.app.ViewResources;

import java.util.List;

/**
 * Full-screen plan picker. It reports the chosen plan through SubscriptionListener and hides the
 * option matching MainActivity.currentSubscription.
 */
public class SubscriptionDialog extends Dialog {

    /**
     * Log tag used by showProductDetails.
     */
    String tag = getClass().getSimpleName();
    private final SubscriptionListener listener;
    private final Context context;
    private ImageView closeButton;
    private LinearLayout monthlyOption, yearlyOption;
    /**
     * "Monthly" or "Yearly" once an option is tapped; null before that.
     */
    private String selectedPlan;
    private TextView termsText, privacyText, restoreText, headerText;
    private LinearLayout subscribeButton;

    public SubscriptionDialog(Context context, SubscriptionListener listener) {
        super(context);
        this.listener = listener;
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutResources.dialogSubscription);
        configureWindow();
        bindViews();
    }

    private String getSelectedPlan() {
        return this.selectedPlan;
    }

    private void bindViews() {
        headerText = findViewById(ViewResources.headerText);

        closeButton = findViewById(ViewResources.closeIcon);
        termsText = findViewById(ViewResources.termsText);
        privacyText = findViewById(ViewResources.privacyText);
        restoreText = findViewById(ViewResources.restoreText);

        yearlyOption = findViewById(ViewResources.yearlyOption);
        monthlyOption = findViewById(ViewResources.monthlyOption);
        subscribeButton = findViewById(ViewResources.subscribeButton);
        // Prices are filled from BillingHelper only when the context is a MainActivity. Otherwise
        // the price views keep their layout text.
        if (context instanceof MainActivity) {
            BillingHelper billingManager = BillingHelper.getInstance();
            showProductDetails(billingManager.productDetails);
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // After any tap, exactly one option has the selected background; tapping the same option
        // again changes nothing.
        yearlyOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedPlan("Yearly");
                yearlyOption.setBackgroundResource(DrawableResources.optionSelected);
                monthlyOption.setBackgroundResource(DrawableResources.optionUnselected);
            }
        });
        monthlyOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedPlan("Monthly");
                yearlyOption.setBackgroundResource(DrawableResources.optionUnselected);
                monthlyOption.setBackgroundResource(DrawableResources.optionSelected);
            }
        });

        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null plan leaves the dialog open and calls nothing. A value set through
                // setSelectedPlan other than the two names would dismiss without calling the
                // listener.
                String selectedPlan = getSelectedPlan();
                if(selectedPlan!=null){
                    if (selectedPlan.equals("Monthly")) {
                        listener.onMonthlySelected();
                    } else if (selectedPlan.equals("Yearly")) {
                        listener.onYearlySelected();
                    }
                    dismiss();
                }
            }
        });
        // Lets links inside the terms, privacy and restore texts respond to taps.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        restoreText.setMovementMethod(LinkMovementMethod.getInstance());
        // currentSubscription must be non-null, or equals throws. The active plan is hidden, so
        // only the other one can be picked.
        if (MainActivity.currentSubscription.equals("monthly_subscription")) {
            monthlyOption.setVisibility(View.GONE);
        } else if (MainActivity.currentSubscription.equals("yearly_subscription")) {
            yearlyOption.setVisibility(View.GONE);
        } else {
            // Both options are shown when the current subscription matches neither product id.
            monthlyOption.setVisibility(View.VISIBLE);
            yearlyOption.setVisibility(View.VISIBLE);
        }
        // Header checks run in order: no active subscription first, then active but not renewing,
        // otherwise active and renewing.
        if (!MainActivity.hasActiveSubscription) {
            headerText.setText(StringResources.headerNoPurchase);

        } else if (!MainActivity.subscriptionRenewing) {
            headerText.setText(StringResources.headerInactiveSubscription);
        } else {
            headerText.setText(StringResources.headerActiveSubscription);
        }
    }

    /**
     * A full-screen, transparent window, so the layout draws its own background.
     */
    private void configureWindow() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(lp);
    }

    private void setYearlyPrice(String price) {
        TextView tvYearlyPrice = findViewById(ViewResources.yearlyPrice);
        tvYearlyPrice.setText(price);
    }

    public void setSelectedPlan(String selectedPlan) {
        this.selectedPlan = selectedPlan;
    }

    public interface SubscriptionListener {
        void onMonthlySelected();

        void onYearlySelected();
    }

    public void setMonthlyPrice(String price) {
        TextView tvMonthlyPrice = findViewById(ViewResources.monthlyPrice);
        tvMonthlyPrice.setText(price);
    }

    /**
     * For each product, takes the formatted price of the first pricing phase of the first offer,
     * and ignores products with other ids. Example: a list holding only the yearly product updates
     * only the yearly price view. The raw List is cast entry by entry, so each entry must be a
     * ProductDetails. A null list is logged and nothing changes.
     */
    public void showProductDetails(List productDetailsList) {
        if (productDetailsList == null) {
            Log.e(tag, "Product details list is null");
            return;
        }
        for (Object o : productDetailsList) {
            ProductDetails details = (ProductDetails) o;
            if (details.getProductId().equals("monthly_subscription")) {
                setMonthlyPrice(details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
            } else if (details.getProductId().equals("yearly_subscription")) {
                setYearlyPrice(details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
            }
        }
    }
}
