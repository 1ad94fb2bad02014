/*
 * Connects a SettingsFragment to the ad view and the three checkboxes of its layout by id, and
 * unbind clears those fields again. No click listener is attached here, so unbind has nothing to
 * detach.
 */
package valritro.blocker.settings;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import valritro.blocker.R;

import com.google.android.gms.ads.AdView;

public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  @UiThread
  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;

    // A missing id or a view of another class throws, with the quoted field name in the message.
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adViewSettings, "field 'mAdView'", AdView.class);
    target.switchCamera = Utils.findRequiredViewAsType(source, R.id.switchCamera, "field 'switchCamera'", CheckBox.class);
    target.switchMic = Utils.findRequiredViewAsType(source, R.id.switchMic, "field 'switchMic'", CheckBox.class);
    target.switchBlockOnReboot = Utils.findRequiredViewAsType(source, R.id.switchBlockOnReboot, "field 'switchBlockOnReboot'", CheckBox.class);
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdView = null;
    target.switchCamera = null;
    target.switchMic = null;
    target.switchBlockOnReboot = null;
  }
}
