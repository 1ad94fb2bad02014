/*
 * Connects a MainFragment's view fields to views looked up by ID in an inflated layout, then
 * releases them on unbind. The constructor fills all five fields at once, and unbind clears them
 * along with the stored target.
 */
package valritro.blocker.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import valritro.blocker.R;
import valritro.blocker.views.CircularProgressBar;

import com.google.android.gms.ads.AdView;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  public MainFragment_ViewBinding(MainFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the ID is missing or the view has another type, so
    // binding stops at the first mismatch.
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adViewMain, "field 'mAdView'", AdView.class);
    target.mainButton = Utils.findRequiredViewAsType(source, R.id.mainButton, "field 'mainButton'", FrameLayout.class);
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", CircularProgressBar.class);
    target.buttonText = Utils.findRequiredViewAsType(source, R.id.buttonText, "field 'buttonText'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
  }

  @Override
  public void unbind() {
    MainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target makes unbind one-shot: a second call hits the check above.
    this.target = null;

    target.mAdView = null;
    target.mainButton = null;
    target.bar = null;
    target.buttonText = null;
    target.status = null;
  }
}
