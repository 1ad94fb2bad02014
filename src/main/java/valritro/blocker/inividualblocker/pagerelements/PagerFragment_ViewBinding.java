/*
 * Fills PagerFragment's three view fields from the inflated layout by id and class, and clears
 * them on unbind; findRequiredViewAsType throws when a view is missing or of the wrong class.
 */
package valritro.blocker.inividualblocker.pagerelements;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import valritro.blocker.R;

public class PagerFragment_ViewBinding implements Unbinder {
    private PagerFragment target;

    public PagerFragment_ViewBinding(PagerFragment target, View source) {
        this.target = target;

        target.appListView = Utils.findRequiredViewAsType(source, R.id.pager_app_list, "field 'appListView'", RecyclerView.class);
        target.selectAll = Utils.findRequiredViewAsType(source, R.id.pager_select_all, "field 'selectAll'", CheckBox.class);
        target.viewSelectAll = Utils.findRequiredViewAsType(source, R.id.pager_select_all_row, "field 'viewSelectAll'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        PagerFragment target = this.target;
        // target is nulled after the first unbind, so a second call throws instead of clearing
        // twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.appListView = null;
        target.selectAll = null;
        target.viewSelectAll = null;
    }
}
