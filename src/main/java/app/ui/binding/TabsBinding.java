/*
 * Binds two text views, a progress bar, a tab layout and a view pager of the tabs layout. inflate
 * builds the tree and hands it to bind, which requires all five children and throws a
 * NullPointerException naming the first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import valritro.blocker.app.LayoutResources;
import valritro.blocker.app.ViewResources;

public final class TabsBinding {
    private final LinearLayout root;

    /**
     * Looked up under tabsFirstText, an ID distinct from the firstText ID that AdTextBinding uses.
     */
    public final TextView firstText;

    public final TextView secondText;

    public final ProgressBar progressBar;

    public final TabLayout tabLayout;

    public final ViewPager viewPager;

    private TabsBinding(@NonNull LinearLayout root, @NonNull TextView firstText,
            @NonNull TextView secondText, @NonNull ProgressBar progressBar,
            @NonNull TabLayout tabLayout, @NonNull ViewPager viewPager) {
        this.root = root;
        this.firstText = firstText;
        this.secondText = secondText;
        this.progressBar = progressBar;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static TabsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only informs layout parameters here; attaching happens below and then needs a
        // non-null parent.
        View root = inflater.inflate(LayoutResources.tabsLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TabsBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one breaks out to the error below.
        int id;
        missingId: {
            id = ViewResources.tabsFirstText;
            TextView firstText = ViewBindings.findChildViewById(rootView, id);
            if (firstText == null) {
                break missingId;
            }

            id = ViewResources.tabsSecondText;
            TextView secondText = ViewBindings.findChildViewById(rootView, id);
            if (secondText == null) {
                break missingId;
            }

            id = ViewResources.tabsProgressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            // tabLayout and viewPager are only gathered here; bind does not connect them to each
            // other.
            id = ViewResources.tabLayout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = ViewResources.viewPager;
            ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // firstText and secondText share a type, so swapping them here would compile and bind
            // each field to the other's view.
            return new TabsBinding((LinearLayout) rootView, firstText, secondText, progressBar,
                    tabLayout, viewPager);
        }
        // id holds the ID that failed, so the message names that view by its full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
