/*
 * Connects UpdateFragment's annotated fields to views of its inflated layout and sends clicks on
 * the update button to updateApp. The constructor does every lookup, and unbind clears them and
 * the click listener, once only.
 */
package valritro.blocker.update;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import valritro.blocker.R;

import com.google.android.gms.ads.AdView;

public class UpdateFragment_ViewBinding implements Unbinder{
    private UpdateFragment target;

    private View updateButtonView;

    /**
     * Each required lookup throws if the id is missing or the view has another type, so a layout
     * lacking any of these views cannot bind.
     */
    public UpdateFragment_ViewBinding(final UpdateFragment target, View source) {
        this.target = target;

        target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
        target.currentAppVersion = Utils.findRequiredViewAsType(source, R.id.currentAppVersion, "field 'currentAppVersion'", TextView.class);
        target.appUpdateStatus = Utils.findRequiredViewAsType(source, R.id.appUpdateStatus, "field 'appUpdateStatus'", TextView.class);

        // One lookup serves both the field and the click handler; the view is kept in
        // updateButtonView so unbind can remove the listener.
        View updateApp = Utils.findRequiredView(source, R.id.appUpdateButton, "field 'appUpdateButton' and method 'updateApp'");
        target.appUpdateButton = Utils.castView(updateApp, R.id.appUpdateButton, "field 'appUpdateButton'", TextView.class);

        updateButtonView = updateApp;

        // The debouncing listener drops clicks arriving too soon after one already handled.
        updateApp.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View clicked) {
                target.updateApp(clicked);
            }
        });

        target.progress2 = Utils.findRequiredViewAsType(source, R.id.progress2, "field 'progress2'", ProgressBar.class);
    }

    /**
     * Releases the bound views and the click listener
     */
    @Override
    public void unbind() {
        UpdateFragment fragment = target;
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing target first makes a second unbind throw the exception above.
        target = null;

        fragment.mAdView = null;
        fragment.currentAppVersion = null;
        fragment.appUpdateStatus = null;
        fragment.appUpdateButton = null;
        fragment.progress2 = null;
        updateButtonView.setOnClickListener(null);
        updateButtonView = null;
    }
}
