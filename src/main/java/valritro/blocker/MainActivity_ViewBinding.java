/*
 * Connects MainActivity to its layout: the constructor finds each required view by id inside
 * source, stores it in the matching activity field, and wires the upgrade and close-trial views to
 * the activity's click methods. unbind undoes all of that and may run only once per binding.
 */
package valritro.blocker;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null here means the bindings were already
   * cleared.
   */
  private MainActivity target;

  /**
   * Kept so unbind can detach the click listener, whose anonymous class holds a reference to the
   * activity.
   */
  private View upgradeButtonView;

  /**
   * The close-trial view has no activity field, so this is the only reference unbind can use to
   * detach its listener.
   */
  private View closeTrialView;

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.drawerList = Utils.findRequiredViewAsType(source, R.id.navigation_list, "field 'navigationViewList'", ListView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.contentFrame = Utils.findRequiredViewAsType(source, R.id.frame_container, "field 'contentFrame'", FrameLayout.class);
    target.trialView = Utils.findRequiredViewAsType(source, R.id.trial_linear_layout, "field 'trialView'", LinearLayout.class);
    target.trialText = Utils.findRequiredViewAsType(source, R.id.trial_text_view, "field 'trialViewMessage'", TextView.class);
    // Fetched as a plain View first because it is both a field and a click target; castView then
    // requires it to be a TextView.
    view = Utils.findRequiredView(source, R.id.upgrade_text_view, "field 'upgradeButton' and method 'goToUpgrade'");
    target.upgradeButton = Utils.castView(view, R.id.upgrade_text_view, "field 'upgradeButton'", TextView.class);
    upgradeButtonView = view;
    // Debouncing drops rapid repeat clicks, so one tap does not run goToUpgrade twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToUpgrade(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_trial_view, "method 'closeTrialDialog'");
    closeTrialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeTrialDialog(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerLayout = null;
    target.navigationView = null;
    target.drawerList = null;
    target.toolbar = null;
    target.contentFrame = null;
    target.trialView = null;
    target.trialText = null;
    target.upgradeButton = null;

    // Listeners are removed because they capture the activity, and the views could otherwise keep
    // it reachable.
    upgradeButtonView.setOnClickListener(null);
    upgradeButtonView = null;
    closeTrialView.setOnClickListener(null);
    closeTrialView = null;
  }
}
