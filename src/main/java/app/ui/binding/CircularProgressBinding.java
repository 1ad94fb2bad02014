/*
 * Collects a label, a circular progress bar, an overlay frame and text views from one layout, two
 * of which may be absent. inflate builds the tree and calls bind. bind fails on any missing
 * required child, but stores null for container and footerText when their IDs are not found. Code
 * that reads those two fields must check them for null first.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import valritro.blocker.views.CircularProgressBar;

import valritro.blocker.app.LayoutResources;
import valritro.blocker.app.ViewResources;

public final class CircularProgressBinding {
    private final LinearLayout root;

    /**
     * May be null: bind stores whatever the contentLayout lookup returns without checking it.
     */
    public final LinearLayout container;

    public final TextView labelText;

    public final CircularProgressBar circularProgress;

    public final FrameLayout overlay;

    public final TextView detailText;

    /**
     * May be null, like container; bind keeps the footerText lookup result as it is.
     */
    public final TextView footerText;

    private CircularProgressBinding(@NonNull LinearLayout root, @Nullable LinearLayout container,
            @NonNull TextView labelText, @NonNull CircularProgressBar circularProgress,
            @NonNull FrameLayout overlay, @NonNull TextView detailText,
            @Nullable TextView footerText) {
        this.root = root;
        this.container = container;
        this.labelText = labelText;
        this.circularProgress = circularProgress;
        this.overlay = overlay;
        this.detailText = detailText;
        this.footerText = footerText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static CircularProgressBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, parent must be non-null because addView is called on it.
        View root = inflater.inflate(LayoutResources.circularProgressLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CircularProgressBinding bind(@NonNull View rootView) {
        // Required children are looked up in turn; container and footerText may be absent.
        int id;
        missingId: {
            // No null check follows this lookup, so a missing contentLayout does not stop the
            // binding. The next step overwrites id, so this ID is never the one reported in the
            // error.
            id = ViewResources.contentLayout;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);

            id = ViewResources.labelText;
            TextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            id = ViewResources.circularProgress;
            CircularProgressBar circularProgress = ViewBindings.findChildViewById(rootView, id);
            if (circularProgress == null) {
                break missingId;
            }

            id = ViewResources.overlay;
            FrameLayout overlay = ViewBindings.findChildViewById(rootView, id);
            if (overlay == null) {
                break missingId;
            }

            id = ViewResources.detailText;
            TextView detailText = ViewBindings.findChildViewById(rootView, id);
            if (detailText == null) {
                break missingId;
            }

            // footerText is the last lookup and is never checked, so it is never reported, even
            // when absent.
            id = ViewResources.footerText;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);

            // Reaching this point means labelText, circularProgress, overlay and detailText were
            // all found. The root must still be a LinearLayout for the cast.
            return new CircularProgressBinding((LinearLayout) rootView, container, labelText,
                    circularProgress, overlay, detailText, footerText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
