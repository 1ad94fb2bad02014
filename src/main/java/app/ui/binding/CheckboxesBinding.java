/*
 * Gathers the ad banner, three check boxes and a caption text view of one layout into a single
 * holder. inflate builds the view tree from the checkboxes layout and passes it to bind. bind
 * resolves each child by ID and either returns the holder or throws a NullPointerException naming
 * the missing view. All five children are required, so a built holder never has a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;

import valritro.blocker.app.LayoutResources;
import valritro.blocker.app.ViewResources;

public final class CheckboxesBinding {
    private final LinearLayout root;

    public final AdView adView;

    public final CheckBox firstCheck;

    public final CheckBox secondCheck;

    public final CheckBox thirdCheck;

    /**
     * Resolved from the captionText ID, the same ID that AdTextBinding reads into its thirdText.
     */
    public final TextView captionText;

    private CheckboxesBinding(@NonNull LinearLayout root, @NonNull AdView adView,
            @NonNull CheckBox firstCheck, @NonNull CheckBox secondCheck,
            @NonNull CheckBox thirdCheck, @NonNull TextView captionText) {
        this.root = root;
        this.adView = adView;
        this.firstCheck = firstCheck;
        this.secondCheck = secondCheck;
        this.thirdCheck = thirdCheck;
        this.captionText = captionText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static CheckboxesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters here; adding the view, when asked, happens
        // below and needs a non-null parent.
        View root = inflater.inflate(LayoutResources.checkboxesLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CheckboxesBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one breaks out to the error below.
        int id;
        missingId: {
            // Lookups run in a fixed order, so if several IDs are absent the message names the
            // earliest one. For example, with both secondCheck and captionText missing, the error
            // names secondCheck.
            id = ViewResources.checkboxesAdView;
            AdView adView = ViewBindings.findChildViewById(rootView, id);
            if (adView == null) {
                break missingId;
            }

            id = ViewResources.firstCheck;
            CheckBox firstCheck = ViewBindings.findChildViewById(rootView, id);
            if (firstCheck == null) {
                break missingId;
            }

            id = ViewResources.secondCheck;
            CheckBox secondCheck = ViewBindings.findChildViewById(rootView, id);
            if (secondCheck == null) {
                break missingId;
            }

            id = ViewResources.thirdCheck;
            CheckBox thirdCheck = ViewBindings.findChildViewById(rootView, id);
            if (thirdCheck == null) {
                break missingId;
            }

            id = ViewResources.captionText;
            TextView captionText = ViewBindings.findChildViewById(rootView, id);
            if (captionText == null) {
                break missingId;
            }

            // rootView must be a LinearLayout for this cast to succeed; a view of another type
            // under any child ID fails with a ClassCastException at its assignment instead.
            return new CheckboxesBinding((LinearLayout) rootView, adView, firstCheck, secondCheck,
                    thirdCheck, captionText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
