/*
 * Looks up the time, days, blocked-type and cancel views of one scheduled-block row and stores
 * them in its holder; unbind nulls them again and fails if called a second time.
 */
package valritro.blocker.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import valritro.blocker.R;

public class ScheduledBlocksAdapter$ScheduledBlockItemHolder_ViewBinding implements Unbinder {
  private ScheduledBlocksAdapter.ScheduledBlockItemHolder target;

  @UiThread
  public ScheduledBlocksAdapter$ScheduledBlockItemHolder_ViewBinding(
      ScheduledBlocksAdapter.ScheduledBlockItemHolder target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a wrong view type fails while the row is created
    // instead of at first use in onBindViewHolder.
    target.scheduled = Utils.findRequiredViewAsType(source, R.id.schedule_time, "field 'scheduled'", TextView.class);
    target.scheduledDays = Utils.findRequiredViewAsType(source, R.id.schedule_days, "field 'scheduledDays'", TextView.class);
    target.scheduledValriTro = Utils.findRequiredViewAsType(source, R.id.schedule_cam_mic, "field 'scheduledValriTro'", TextView.class);
    target.cancelSchedule = Utils.findRequiredViewAsType(source, R.id.cancel_schedule, "field 'cancelSchedule'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduledBlocksAdapter.ScheduledBlockItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes any later unbind throw at the check above.
    this.target = null;

    target.scheduled = null;
    target.scheduledDays = null;
    target.scheduledValriTro = null;
    target.cancelSchedule = null;
  }
}
