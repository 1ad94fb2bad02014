/*
 * Fills InitializeFragment's progress and message fields from the inflated layout, failing if
 * either required view is missing or has the wrong type; unbind sets both fields and the target to
 * null.
 */
package valritro.blocker.initialize;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import valritro.blocker.R;

public class InitializeFragment_ViewBinding implements Unbinder {
    private InitializeFragment target;

    public InitializeFragment_ViewBinding(InitializeFragment target, View source) {
        this.target = target;
        target.progress = Utils.findRequiredViewAsType(source, R.id.init_progress, "field 'progress'", ProgressBar.class);
        target.message = Utils.findRequiredViewAsType(source, R.id.init_message, "field 'message'", TextView.class);
    }

    @Override
    public void unbind() {
        InitializeFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so a second unbind throws instead of repeating the work.
        this.target = null;
        target.progress = null;
        target.message = null;
    }
}
