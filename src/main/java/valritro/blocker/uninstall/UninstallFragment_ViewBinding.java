/*
 * Connects an UninstallFragment to the ad view and three text views of its layout, and routes
 * clicks on the removeFromAdmin view to removeFromAdministrators along with the clicked view.
 * unbind nulls all four fields and removes the listener. The fragment's animation callbacks rely
 * on this when they check removeFromAdmin for null.
 */
package valritro.blocker.uninstall;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import valritro.blocker.R;

import com.google.android.gms.ads.AdView;

public class UninstallFragment_ViewBinding implements Unbinder {
  private UninstallFragment target;

  /**
   * Kept so unbind can detach the listener after the fragment's field is cleared.
   */
  private View viewRemoveFromAdmin;

  @UiThread
  public UninstallFragment_ViewBinding(final UninstallFragment target, View source) {
    this.target = target;

    View view;
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adViewUninstall, "field 'mAdView'", AdView.class);
    target.stepTextView = Utils.findRequiredViewAsType(source, R.id.stepText, "field 'stepTextView'", TextView.class);
    target.uninstallTextView = Utils.findRequiredViewAsType(source, R.id.uninstallTextView, "field 'uninstallTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.removeFromAdmin, "field 'removeFromAdmin' and method 'removeFromAdministrators'");
    target.removeFromAdmin = Utils.castView(view, R.id.removeFromAdmin, "field 'removeFromAdmin'", TextView.class);
    viewRemoveFromAdmin = view;
    // Clicks that arrive before an earlier one has been handled are dropped before they reach the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.removeFromAdministrators(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    UninstallFragment target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdView = null;
    target.stepTextView = null;
    target.uninstallTextView = null;
    target.removeFromAdmin = null;

    viewRemoveFromAdmin.setOnClickListener(null);
    viewRemoveFromAdmin = null;
  }
}
