/*
 * Binds the ad banner, a progress bar with its holder frame, several text views and a bottom
 * layout of the progress-with-ad layout. inflate builds the tree and calls bind. bind requires
 * every child except contentBox, which it stores even when the lookup returns null. A missing
 * required child makes bind throw a NullPointerException naming that child's resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;

import valritro.blocker.app.LayoutResources;
import valritro.blocker.app.ViewResources;

public final class ProgressAdBinding {
    private final LinearLayout root;

    public final AdView adView;

    /**
     * Nullable: it is the only field bind does not check, so callers must test it for null before
     * use.
     */
    public final LinearLayout contentBox;

    public final TextView titleText;

    public final FrameLayout progressHolder;

    public final ProgressBar progressBar;

    public final TextView hintText;

    public final TextView subtitleText;

    public final TextView detailText;

    /**
     * Filled from the captionText ID, the same ID behind AdTextBinding's thirdText and
     * CheckboxesBinding's captionText.
     */
    public final TextView footerText;

    public final RelativeLayout bottomLayout;

    private ProgressAdBinding(@NonNull LinearLayout root, @NonNull AdView adView,
            @Nullable LinearLayout contentBox, @NonNull TextView titleText,
            @NonNull FrameLayout progressHolder, @NonNull ProgressBar progressBar,
            @NonNull TextView hintText, @NonNull TextView subtitleText,
            @NonNull TextView detailText, @NonNull TextView footerText,
            @NonNull RelativeLayout bottomLayout) {
        this.root = root;
        this.adView = adView;
        this.contentBox = contentBox;
        this.titleText = titleText;
        this.progressHolder = progressHolder;
        this.progressBar = progressBar;
        this.hintText = hintText;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
        this.footerText = footerText;
        this.bottomLayout = bottomLayout;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ProgressAdBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, parent must be non-null for the addView call; otherwise it
        // only informs the root's layout parameters.
        View root = inflater.inflate(LayoutResources.progressAdLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProgressAdBinding bind(@NonNull View rootView) {
        // Required children are looked up in turn; contentBox may be absent.
        int id;
        missingId: {
            // adView is looked up first, then contentBox without a check, then seven required
            // views in order. If contentBox and hintText are both absent, contentBox is skipped
            // silently and the error names hintText.
            id = ViewResources.progressAdView;
            AdView adView = ViewBindings.findChildViewById(rootView, id);
            if (adView == null) {
                break missingId;
            }

            id = ViewResources.contentBox;
            // id moves on to progressTitleText straight after this lookup, so contentBox can never
            // be the ID in the error message.
            LinearLayout contentBox = ViewBindings.findChildViewById(rootView, id);

            // The title, subtitle and detail views use progress-prefixed IDs, while the hint and
            // footer use unprefixed ones.
            id = ViewResources.progressTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewResources.progressHolder;
            FrameLayout progressHolder = ViewBindings.findChildViewById(rootView, id);
            if (progressHolder == null) {
                break missingId;
            }

            id = ViewResources.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = ViewResources.hintText;
            TextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            id = ViewResources.progressSubtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ViewResources.progressDetailText;
            TextView detailText = ViewBindings.findChildViewById(rootView, id);
            if (detailText == null) {
                break missingId;
            }

            id = ViewResources.captionText;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            id = ViewResources.bottomLayout;
            RelativeLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }

            // Every required reference is non-null at this point, and contentBox may still be
            // null. The root must be a LinearLayout for the cast.
            return new ProgressAdBinding((LinearLayout) rootView, adView, contentBox, titleText,
                    progressHolder, progressBar, hintText, subtitleText, detailText, footerText,
                    bottomLayout);
        }
        // id holds the ID of the failed lookup, so the message names it by its full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
