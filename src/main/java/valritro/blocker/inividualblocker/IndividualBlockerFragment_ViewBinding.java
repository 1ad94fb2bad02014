/*
 * Fills the five view fields of IndividualBlockerFragment (ad view, progress bar, tab layout, view
 * pager and hint text) from the inflated layout. Utils.findRequiredViewAsType fails when a view is
 * missing or of another type. unbind sets each field to null and drops the target, and a second
 * call throws IllegalStateException.
 */
package valritro.blocker.inividualblocker;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import valritro.blocker.R;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

public class IndividualBlockerFragment_ViewBinding implements Unbinder {
    private IndividualBlockerFragment target;

    public IndividualBlockerFragment_ViewBinding(IndividualBlockerFragment target, View source) {
        this.target = target;
        target.mAdView = Utils.findRequiredViewAsType(source, R.id.individual_ad_view, "field 'mAdView'", AdView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.individual_progress, "field 'progressBar'", ProgressBar.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.individual_tab_layout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.individual_view_pager, "field 'viewPager'", ViewPager.class);
        target.blockerTextView = Utils.findRequiredViewAsType(source, R.id.individual_hint_text, "field 'blockerTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        IndividualBlockerFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target first marks the binding as used, so a later unbind takes the
        // exception branch above.
        this.target = null;
        target.mAdView = null;
        target.progressBar = null;
        target.tabLayout = null;
        target.viewPager = null;
        target.blockerTextView = null;
    }
}
