package valritro.blocker.inividualblocker;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

public class IndividualBlockerFragment_ViewBinding implements Unbinder {
    private IndividualBlockerFragment target;

    public IndividualBlockerFragment_ViewBinding(IndividualBlockerFragment target, View source) {
        this.target = target;
        target.mAdView = Utils.findRequiredViewAsType(source, 2131296326, "field 'mAdView'", AdView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, 2131296641, "field 'progressBar'", ProgressBar.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, 2131296739, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, 2131296812, "field 'viewPager'", ViewPager.class);
        target.blockerTextView = Utils.findRequiredViewAsType(source, 2131296361, "field 'blockerTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        IndividualBlockerFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared first, so a second unbind hits the null check and throws instead of
        // clearing the fields again.
        this.target = null;
        target.mAdView = null;
        target.progressBar = null;
        target.tabLayout = null;
        target.viewPager = null;
        target.blockerTextView = null;
    }
}
