/*
 * Holds the views of one schedule row, found by id under a LinearLayout root. inflate builds the
 * row from its layout and hands it to bind. bind looks up the four required children and, if any
 * is absent, fails with that child's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import valritro.blocker.app.LayoutResources;
import valritro.blocker.app.ViewResources;

/**
 * Binding for one schedule row: the time range, the days label, the camera/microphone summary and
 * a delete button under a LinearLayout root, all required.
 */
public final class TimeRangeItemBinding {
    /**
     * Returned by getRoot. bind casts the inflated root to LinearLayout, so a layout with another
     * root type fails with ClassCastException.
     */
    private final LinearLayout root;

    public final TextView timeText;

    public final TextView labelText;

    public final TextView summaryText;

    public final ImageView deleteButton;

    private TimeRangeItemBinding(@NonNull LinearLayout root, @NonNull TextView timeText,
            @NonNull TextView labelText, @NonNull TextView summaryText,
            @NonNull ImageView deleteButton) {
        this.root = root;
        this.timeText = timeText;
        this.labelText = labelText;
        this.summaryText = summaryText;
        this.deleteButton = deleteButton;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static TimeRangeItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so that bind works on the row's own root; when attachToParent
        // is true, parent must not be null or addView throws.
        View root = inflater.inflate(LayoutResources.timeRangeItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TimeRangeItemBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one breaks out to the error below.
        int id;
        // id always holds the last id tried, so after a break it names the missing view.
        missingId: {
            id = ViewResources.timeText;
            TextView timeText = ViewBindings.findChildViewById(rootView, id);
            if (timeText == null) {
                break missingId;
            }

            id = ViewResources.labelText;
            TextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            id = ViewResources.summaryText;
            TextView summaryText = ViewBindings.findChildViewById(rootView, id);
            if (summaryText == null) {
                break missingId;
            }

            id = ViewResources.deleteButton;
            ImageView deleteButton = ViewBindings.findChildViewById(rootView, id);
            if (deleteButton == null) {
                break missingId;
            }

            // Reached only when all four children were found.
            return new TimeRangeItemBinding((LinearLayout) rootView, timeText, labelText,
                    summaryText, deleteButton);
        }
        // getResourceName turns the numeric id into its package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as an unchecked exception, so callers need no throws clause.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
