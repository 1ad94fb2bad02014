package valritro.blocker.scheduleblocker;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import bindings.BindingClickListener;
import bindings.ViewLookup;

import butterknife.Unbinder;

import valritro.blocker.R;

import com.google.android.gms.ads.AdView;

/**
 * Binds the fragment's view fields and its addSchedule click handler to views found under the
 * given layout root. unbind() reverses both.
 */
public class ScheduleBlockerFragment_ViewBinding implements Unbinder {
  private ScheduleBlockerFragment target;

  /**
   * Kept so unbind() can still detach the click listener after the fragment's addSchedule field
   * has been nulled.
   */
  private View viewAddSchedule;

  @UiThread
  public ScheduleBlockerFragment_ViewBinding(final ScheduleBlockerFragment target, View source) {
    this.target = target;

    View view;
    target.selectHoursFrom = ViewLookup.findRequiredViewAsType(source, R.id.selectHoursFrom, "field 'selectHoursFrom'", TextView.class);
    target.selectMinutesFrom = ViewLookup.findRequiredViewAsType(source, R.id.selectMinutesFrom, "field 'selectMinutesFrom'", TextView.class);
    target.selectHoursTo = ViewLookup.findRequiredViewAsType(source, R.id.selectHoursTo, "field 'selectHoursTo'", TextView.class);
    target.selectMinutesTo = ViewLookup.findRequiredViewAsType(source, R.id.selectMinutesTo, "field 'selectMinutesTo'", TextView.class);
    target.selectCam = ViewLookup.findRequiredViewAsType(source, R.id.selectCam, "field 'selectCam'", TextView.class);
    target.selectMic = ViewLookup.findRequiredViewAsType(source, R.id.selectMic, "field 'selectMic'", TextView.class);
    target.checkBoxMonday = ViewLookup.findRequiredViewAsType(source, R.id.checkBoxMonday, "field 'checkBoxMonday'", CheckBox.class);
    target.checkBoxTuesday = ViewLookup.findRequiredViewAsType(source, R.id.checkBoxTuesday, "field 'checkBoxTuesday'", CheckBox.class);
    target.checkBoxWednesday = ViewLookup.findRequiredViewAsType(source, R.id.checkBoxWednesday, "field 'checkBoxWednesday'", CheckBox.class);
    target.checkBoxThursday = ViewLookup.findRequiredViewAsType(source, R.id.checkBoxThursday, "field 'checkBoxThursday'", CheckBox.class);
    target.checkBoxFriday = ViewLookup.findRequiredViewAsType(source, R.id.checkBoxFriday, "field 'checkBoxFriday'", CheckBox.class);
    target.checkBoxSaturday = ViewLookup.findRequiredViewAsType(source, R.id.checkBoxSaturday, "field 'checkBoxSaturday'", CheckBox.class);
    target.checkBoxSunday = ViewLookup.findRequiredViewAsType(source, R.id.checkBoxSunday, "field 'checkBoxSunday'", CheckBox.class);
    target.checkBoxEveryday = ViewLookup.findRequiredViewAsType(source, R.id.checkBoxEveryday, "field 'checkBoxEveryday'", CheckBox.class);
    target.scheduledStatus = ViewLookup.findRequiredViewAsType(source, R.id.scheduledStatus, "field 'scheduledStatus'", TextView.class);
    target.scheduledBlocksList = ViewLookup.findRequiredViewAsType(source, R.id.scheduledBlocksList, "field 'scheduledBlocksList'", RecyclerView.class);
    // One lookup serves both the field and the click method, so the description names both.
    view = ViewLookup.findRequiredView(source, R.id.addSchedule, "field 'addSchedule' and method 'addSchedule'");
    // castView checks the view already found against TextView instead of looking it up a second
    // time.
    target.addSchedule = ViewLookup.castView(view, R.id.addSchedule, "field 'addSchedule'", TextView.class);
    viewAddSchedule = view;
    // The handler uses the constructor's final target, not the field, so it keeps calling the
    // fragment after this.target is cleared. Only removing the listener in unbind() stops it.
    view.setOnClickListener(new BindingClickListener() {
      @Override
      public void doClick(View clicked) {
        target.addSchedule();
      }
    });
    target.mAdView = ViewLookup.findRequiredViewAsType(source, R.id.adViewSchedule, "field 'mAdView'", AdView.class);
  }

  @Override
  public void unbind() {
    ScheduleBlockerFragment target = this.target;
    // A second unbind() throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated call fails the check above.
    this.target = null;

    target.selectHoursFrom = null;
    target.selectMinutesFrom = null;
    target.selectHoursTo = null;
    target.selectMinutesTo = null;
    target.selectCam = null;
    target.selectMic = null;
    target.checkBoxMonday = null;
    target.checkBoxTuesday = null;
    target.checkBoxWednesday = null;
    target.checkBoxThursday = null;
    target.checkBoxFriday = null;
    target.checkBoxSaturday = null;
    target.checkBoxSunday = null;
    target.checkBoxEveryday = null;
    target.scheduledStatus = null;
    target.scheduledBlocksList = null;
    target.addSchedule = null;
    target.mAdView = null;

    // Removing the listener drops the view's reference to the fragment through the handler.
    viewAddSchedule.setOnClickListener(null);
    viewAddSchedule = null;
  }
}
