/*
 * Connects a ScheduleBlockerFragment to the views of its inflated layout. The constructor looks up
 * each view by id and writes it into the fragment's fields, then wires one click handler to the
 * fragment's addSchedule method. unbind reverses this: it nulls those fields and detaches the
 * click listener. It must run after construction and at most once per instance, so the fragment's
 * fields are only valid between the two calls.
 */
package valritro.blocker.scheduleblocker;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import valritro.blocker.R;

import com.google.android.gms.ads.AdView;

public class ScheduleBlockerFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  private ScheduleBlockerFragment target;

  /**
   * Held only so unbind can remove the click listener it attached, since the fragment's own
   * addSchedule field is nulled before that step.
   */
  private View viewAddSchedule;

  @UiThread
  public ScheduleBlockerFragment_ViewBinding(final ScheduleBlockerFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view is not of the given class,
    // and the quoted string names the field in that error.
    target.selectHoursFrom = Utils.findRequiredViewAsType(source, R.id.select_hours_from, "field 'selectHoursFrom'", TextView.class);
    target.selectMinutesFrom = Utils.findRequiredViewAsType(source, R.id.select_minutes_from, "field 'selectMinutesFrom'", TextView.class);
    target.selectHoursTo = Utils.findRequiredViewAsType(source, R.id.select_hours_to, "field 'selectHoursTo'", TextView.class);
    target.selectMinutesTo = Utils.findRequiredViewAsType(source, R.id.select_minutes_to, "field 'selectMinutesTo'", TextView.class);
    target.selectCam = Utils.findRequiredViewAsType(source, R.id.select_cam, "field 'selectCam'", TextView.class);
    target.selectMic = Utils.findRequiredViewAsType(source, R.id.select_mic, "field 'selectMic'", TextView.class);
    target.checkBoxMonday = Utils.findRequiredViewAsType(source, R.id.check_box_monday, "field 'checkBoxMonday'", CheckBox.class);
    target.checkBoxTuesday = Utils.findRequiredViewAsType(source, R.id.check_box_tuesday, "field 'checkBoxTuesday'", CheckBox.class);
    target.checkBoxWednesday = Utils.findRequiredViewAsType(source, R.id.check_box_wednesday, "field 'checkBoxWednesday'", CheckBox.class);
    target.checkBoxThursday = Utils.findRequiredViewAsType(source, R.id.check_box_thursday, "field 'checkBoxThursday'", CheckBox.class);
    target.checkBoxFriday = Utils.findRequiredViewAsType(source, R.id.check_box_friday, "field 'checkBoxFriday'", CheckBox.class);
    target.checkBoxSaturday = Utils.findRequiredViewAsType(source, R.id.check_box_saturday, "field 'checkBoxSaturday'", CheckBox.class);
    target.checkBoxSunday = Utils.findRequiredViewAsType(source, R.id.check_box_sunday, "field 'checkBoxSunday'", CheckBox.class);
    target.checkBoxEveryday = Utils.findRequiredViewAsType(source, R.id.check_box_everyday, "field 'checkBoxEveryday'", CheckBox.class);
    target.scheduledStatus = Utils.findRequiredViewAsType(source, R.id.scheduled_status, "field 'scheduledStatus'", TextView.class);
    target.scheduledBlocksList = Utils.findRequiredViewAsType(source, R.id.scheduled_blocks_list, "field 'scheduledBlocksList'", RecyclerView.class);
    // The add-schedule view is both a field and a click target, so it is found once as a plain
    // View, then cast for the field and kept for the listener.
    view = Utils.findRequiredView(source, R.id.add_schedule, "field 'addSchedule' and method 'addSchedule'");
    target.addSchedule = Utils.castView(view, R.id.add_schedule, "field 'addSchedule'", TextView.class);
    viewAddSchedule = view;
    // The debouncing listener drops clicks that arrive before an earlier one has been handled,
    // then forwards the rest to the fragment's addSchedule.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.addSchedule();
      }
    });
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.ad_view_container, "field 'mAdView'", AdView.class);
  }

  @Override
  public void unbind() {
    ScheduleBlockerFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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

    // Detaching the listener stops a late click from calling addSchedule on a fragment whose view
    // fields are already null.
    viewAddSchedule.setOnClickListener(null);
    viewAddSchedule = null;
  }
}
