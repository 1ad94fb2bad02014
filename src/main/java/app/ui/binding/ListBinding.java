/*
 * Binds a recycler view, an empty-state layout and a select-all check box from the list layout
 * into one holder. inflate builds the tree, then bind looks up all three by ID. If any one is
 * missing, bind throws a NullPointerException carrying that view's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import valritro.blocker.app.LayoutResources;
import valritro.blocker.app.ViewResources;

public final class ListBinding {
    private final LinearLayout root;

    public final RecyclerView recyclerView;

    /**
     * Never null once bound, since bind requires it just as it requires the recycler view.
     */
    public final LinearLayout emptyView;

    public final CheckBox selectAllCheck;

    private ListBinding(@NonNull LinearLayout root, @NonNull RecyclerView recyclerView,
            @NonNull LinearLayout emptyView, @NonNull CheckBox selectAllCheck) {
        this.root = root;
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
        this.selectAllCheck = selectAllCheck;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is used only for layout parameters at inflation time; with attachToParent
        // true it must be non-null for addView below.
        View root = inflater.inflate(LayoutResources.listLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one breaks out to the error below.
        int id;
        missingId: {
            id = ViewResources.recyclerView;
            // The search covers the views below rootView, not rootView itself, so a root carrying
            // this ID would not match.
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = ViewResources.emptyView;
            LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }

            id = ViewResources.selectAllCheck;
            CheckBox selectAllCheck = ViewBindings.findChildViewById(rootView, id);
            if (selectAllCheck == null) {
                break missingId;
            }

            // The root is cast to LinearLayout; a root of a different type throws a
            // ClassCastException here instead of the missing-view error.
            return new ListBinding((LinearLayout) rootView, recyclerView, emptyView, selectAllCheck);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
