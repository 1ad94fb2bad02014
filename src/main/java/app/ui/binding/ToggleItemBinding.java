/*
 * Holds the icon, name and switch views of one app row under a LinearLayout root. inflate builds
 * the row and passes it to bind, which checks each required child in turn and throws, naming the
 * first one that is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import valritro.blocker.app.LayoutResources;
import valritro.blocker.app.ViewResources;

/**
 * Binding for one app row: icon, name and switch under a LinearLayout root, all required.
 */
public final class ToggleItemBinding {
    /**
     * bind casts the row's root to LinearLayout, so a different root type throws
     * ClassCastException.
     */
    private final LinearLayout root;

    public final ImageView appIcon;

    public final TextView appName;

    public final Switch enabledSwitch;

    private ToggleItemBinding(@NonNull LinearLayout root, @NonNull ImageView appIcon,
            @NonNull TextView appName, @NonNull Switch enabledSwitch) {
        this.root = root;
        this.appIcon = appIcon;
        this.appName = appName;
        this.enabledSwitch = enabledSwitch;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ToggleItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is applied through addView after inflating, so a true value with a null
        // parent throws.
        View root = inflater.inflate(LayoutResources.toggleItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ToggleItemBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one breaks out to the error below.
        int id;
        // After a break, id is the id of the child that was not found.
        missingId: {
            id = ViewResources.appIcon;
            ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
            if (appIcon == null) {
                break missingId;
            }

            id = ViewResources.appName;
            TextView appName = ViewBindings.findChildViewById(rootView, id);
            if (appName == null) {
                break missingId;
            }

            id = ViewResources.enabledSwitch;
            Switch enabledSwitch = ViewBindings.findChildViewById(rootView, id);
            if (enabledSwitch == null) {
                break missingId;
            }

            // Reached only when icon, name and switch were all found.
            return new ToggleItemBinding((LinearLayout) rootView, appIcon, appName, enabledSwitch);
        }
        // The resource name, rather than the number, goes into the message, so the missing view
        // can be read from the stack trace.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
