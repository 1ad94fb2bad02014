/*
 * Binds the main screen's nineteen child views under a FrameLayout root, among them the ad banner,
 * drawer, navigation view, toolbar, bottom bar, trial panel and ad container. The one-argument
 * inflate forwards to the three-argument one with no parent and no attaching, which inflates the
 * main layout and hands the tree to bind. bind looks up every child in a fixed order. It either
 * returns a holder whose fields are all non-null or throws a NullPointerException naming the first
 * missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import valritro.blocker.app.LayoutResources;
import valritro.blocker.app.ViewResources;

public final class MainLayoutBinding {
    /**
     * The root is a FrameLayout, and the cast in bind requires it.
     */
    private final FrameLayout root;

    public final AdView adView;

    public final LinearLayout contentLayout;

    public final ImageView logoImage;

    public final FrameLayout frameContainer;

    public final TextView titleText;

    /**
     * The drawer is a child found by ID, not the root, so getRoot returns the FrameLayout around
     * it.
     */
    public final DrawerLayout drawerLayout;

    public final ImageView navIcon;

    public final ListView drawerList;

    public final LinearLayout drawerHeader;

    public final NavigationView navigationView;

    public final Toolbar toolbar;

    public final LinearLayout bottomBar;

    public final TextView statusText;

    public final TextView subtitleText;

    public final LinearLayout trialView;

    public final TextView trialText;

    /**
     * Typed as TextView; bind checks only that a view with this ID exists and is assignable to
     * TextView.
     */
    public final TextView upgradeButton;

    public final ImageView closeTrialButton;

    public final FrameLayout adContainer;

    private MainLayoutBinding(@NonNull FrameLayout root, @NonNull AdView adView,
            @NonNull LinearLayout contentLayout, @NonNull ImageView logoImage,
            @NonNull FrameLayout frameContainer, @NonNull TextView titleText,
            @NonNull DrawerLayout drawerLayout, @NonNull ImageView navIcon,
            @NonNull ListView drawerList, @NonNull LinearLayout drawerHeader,
            @NonNull NavigationView navigationView, @NonNull Toolbar toolbar,
            @NonNull LinearLayout bottomBar, @NonNull TextView statusText,
            @NonNull TextView subtitleText, @NonNull LinearLayout trialView,
            @NonNull TextView trialText, @NonNull TextView upgradeButton,
            @NonNull ImageView closeTrialButton, @NonNull FrameLayout adContainer) {
        this.root = root;
        this.adView = adView;
        this.contentLayout = contentLayout;
        this.logoImage = logoImage;
        this.frameContainer = frameContainer;
        this.titleText = titleText;
        this.drawerLayout = drawerLayout;
        this.navIcon = navIcon;
        this.drawerList = drawerList;
        this.drawerHeader = drawerHeader;
        this.navigationView = navigationView;
        this.toolbar = toolbar;
        this.bottomBar = bottomBar;
        this.statusText = statusText;
        this.subtitleText = subtitleText;
        this.trialView = trialView;
        this.trialText = trialText;
        this.upgradeButton = upgradeButton;
        this.closeTrialButton = closeTrialButton;
        this.adContainer = adContainer;
    }

    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static MainLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has nothing to derive layout parameters from, so the
        // root's layout_width and layout_height attributes are not turned into LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters here; when attachToParent is true it must be
        // non-null, because addView is called on it below.
        View root = inflater.inflate(LayoutResources.mainLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainLayoutBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one breaks out to the error below.
        int id;
        missingId: {
            // The order of lookups decides which ID gets reported. If both navIcon and adContainer
            // are missing, the error names navIcon, because its lookup comes seventh and breaks
            // out before adContainer's nineteenth.
            id = ViewResources.mainAdView;
            // findChildViewById casts to the declared type at this assignment, so a view of
            // another class under this ID raises a ClassCastException rather than the missing-view
            // error.
            AdView adView = ViewBindings.findChildViewById(rootView, id);
            if (adView == null) {
                break missingId;
            }

            id = ViewResources.contentLayout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = ViewResources.logoImage;
            ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
            if (logoImage == null) {
                break missingId;
            }

            id = ViewResources.frameContainer;
            FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
            if (frameContainer == null) {
                break missingId;
            }

            id = ViewResources.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewResources.drawerLayout;
            // Views found after the drawer, such as navIcon and drawerList, are still found
            // because each child's findViewById searches that child's whole subtree.
            DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
            if (drawerLayout == null) {
                break missingId;
            }

            id = ViewResources.navIcon;
            ImageView navIcon = ViewBindings.findChildViewById(rootView, id);
            if (navIcon == null) {
                break missingId;
            }

            id = ViewResources.drawerList;
            ListView drawerList = ViewBindings.findChildViewById(rootView, id);
            if (drawerList == null) {
                break missingId;
            }

            id = ViewResources.drawerHeader;
            LinearLayout drawerHeader = ViewBindings.findChildViewById(rootView, id);
            if (drawerHeader == null) {
                break missingId;
            }

            id = ViewResources.navigationView;
            NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
            if (navigationView == null) {
                break missingId;
            }

            id = ViewResources.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = ViewResources.bottomBar;
            LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
            if (bottomBar == null) {
                break missingId;
            }

            id = ViewResources.statusText;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            id = ViewResources.subtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            // trialView, trialText, upgradeButton and closeTrialButton are all required, so the
            // layout must contain them even when they are hidden.
            id = ViewResources.trialView;
            LinearLayout trialView = ViewBindings.findChildViewById(rootView, id);
            if (trialView == null) {
                break missingId;
            }

            id = ViewResources.trialText;
            TextView trialText = ViewBindings.findChildViewById(rootView, id);
            if (trialText == null) {
                break missingId;
            }

            id = ViewResources.upgradeButton;
            TextView upgradeButton = ViewBindings.findChildViewById(rootView, id);
            if (upgradeButton == null) {
                break missingId;
            }

            id = ViewResources.closeTrialButton;
            ImageView closeTrialButton = ViewBindings.findChildViewById(rootView, id);
            if (closeTrialButton == null) {
                break missingId;
            }

            id = ViewResources.adContainer;
            FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
            if (adContainer == null) {
                break missingId;
            }

            // Every argument has passed its null check, which matches the constructor's @NonNull
            // parameters. Several arguments share a type, so their order must follow the
            // constructor's parameter order exactly.
            return new MainLayoutBinding((FrameLayout) rootView, adView, contentLayout, logoImage,
                    frameContainer, titleText, drawerLayout, navIcon, drawerList, drawerHeader,
                    navigationView, toolbar, bottomBar, statusText, subtitleText, trialView, trialText,
                    upgradeButton, closeTrialButton, adContainer);
        }
        // getResourceName turns the stored id into its full name. If the id has no resource entry
        // at all, this call throws Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
