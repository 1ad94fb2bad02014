/*
 * Holds typed references to the ad banner and four text views of one layout, so callers reach them
 * without repeated ID lookups. inflate builds the view tree and hands it to bind, which finds each
 * child by ID and either builds the holder or throws naming the first ID it could not find.
 * Instances are only created through bind, and the fields are fixed once set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;

import valritro.blocker.app.LayoutResources;
import valritro.blocker.app.ViewResources;

public final class AdTextBinding {
    /**
     * Returned by getRoot. bind casts the root to LinearLayout, so a root of another type fails
     * with a ClassCastException before the constructor runs.
     */
    private final LinearLayout root;

    public final AdView adView;

    public final TextView firstText;

    public final TextView secondText;

    public final TextView thirdText;

    public final TextView fourthText;

    private AdTextBinding(@NonNull LinearLayout root, @NonNull AdView adView,
            @NonNull TextView firstText, @NonNull TextView secondText, @NonNull TextView thirdText,
            @NonNull TextView fourthText) {
        this.root = root;
        this.adView = adView;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static AdTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attach set to false so the inflater can build the root's
        // layout parameters from it without adding the view; attaching is done by hand below.
        View root = inflater.inflate(LayoutResources.adTextLayout, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null, since addView is called on it
            // directly.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdTextBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one breaks out to the error below.
        int id;
        missingId: {
            id = ViewResources.textAdView;
            AdView adView = ViewBindings.findChildViewById(rootView, id);
            if (adView == null) {
                break missingId;
            }

            id = ViewResources.firstText;
            TextView firstText = ViewBindings.findChildViewById(rootView, id);
            if (firstText == null) {
                break missingId;
            }

            id = ViewResources.secondText;
            TextView secondText = ViewBindings.findChildViewById(rootView, id);
            if (secondText == null) {
                break missingId;
            }

            // The third text view is bound under the captionText ID rather than an ID of its own
            // name.
            id = ViewResources.captionText;
            TextView thirdText = ViewBindings.findChildViewById(rootView, id);
            if (thirdText == null) {
                break missingId;
            }

            id = ViewResources.fourthText;
            TextView fourthText = ViewBindings.findChildViewById(rootView, id);
            if (fourthText == null) {
                break missingId;
            }

            return new AdTextBinding((LinearLayout) rootView, adView, firstText, secondText,
                    thirdText, fourthText);
        }
        // id still holds the ID whose lookup failed, so the message names exactly that view, in
        // the package:type/entry form that getResourceName returns.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
