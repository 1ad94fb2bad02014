/*
 * Fills the icon, name and checkbox fields of one application-row holder from its item view, and
 * clears them again in unbind.
 */
package valritro.blocker.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import valritro.blocker.R;

public class ApplicationAdapter$ApplicationItemHolder_ViewBinding implements Unbinder {
  private ApplicationAdapter.ApplicationItemHolder target;

  @UiThread
  public ApplicationAdapter$ApplicationItemHolder_ViewBinding(
      ApplicationAdapter.ApplicationItemHolder target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type makes binding fail rather
    // than leave the field null.
    target.appIcon = Utils.findRequiredViewAsType(source, R.id.applicationIcon, "field 'appIcon'", ImageView.class);
    target.appName = Utils.findRequiredViewAsType(source, R.id.applicationName, "field 'appName'", TextView.class);
    target.switchWhitelisted = Utils.findRequiredViewAsType(source, R.id.switch_whitelisted, "field 'switchWhitelisted'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplicationAdapter.ApplicationItemHolder target = this.target;
    // Guards against a second unbind; the target is cleared before its fields, so only the first
    // call gets past this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appIcon = null;
    target.appName = null;
    target.switchWhitelisted = null;
  }
}
