/*
 * Binds the message text and spinner of the progress layout under a FrameLayout root. inflate
 * builds the tree and passes it to bind, which requires both views and throws naming the first one
 * missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import valritro.blocker.app.LayoutResources;
import valritro.blocker.app.ViewResources;

public final class ProgressBinding {
    private final FrameLayout root;

    public final TextView messageText;

    public final ProgressBar spinner;

    private ProgressBinding(@NonNull FrameLayout root, @NonNull TextView messageText,
            @NonNull ProgressBar spinner) {
        this.root = root;
        this.messageText = messageText;
        this.spinner = spinner;
    }

    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static ProgressBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout parameters; with attachToParent true it must be
        // non-null.
        View root = inflater.inflate(LayoutResources.progressLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProgressBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one breaks out to the error below.
        int id;
        missingId: {
            id = ViewResources.messageText;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            // This lookup is reached only when messageText was found. If both views are absent,
            // the error names messageText.
            id = ViewResources.spinner;
            ProgressBar spinner = ViewBindings.findChildViewById(rootView, id);
            if (spinner == null) {
                break missingId;
            }

            // The root must be a FrameLayout for this cast, unlike the LinearLayout roots of most
            // other bindings here.
            return new ProgressBinding((FrameLayout) rootView, messageText, spinner);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
