/*
 * Shows scheduled block windows as rows with a zero-padded start-end time, plus a days label and a
 * blocked-type label taken from each window's start. Tapping a row's cancel icon informs the
 * OnUnscheduleListener first, then removes the row from the shared list. Once the list is empty it
 * calls the OnEmptyListener.
 */
package valritro.blocker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import valritro.blocker.R;
import valritro.blocker.models.AlarmWindow;
import valritro.blocker.scheduleblocker.ScheduleBlockerFragment;

import java.util.List;

public class ScheduledBlocksAdapter extends RecyclerView.Adapter<ScheduledBlocksAdapter.ScheduledBlockItemHolder> {

  private Context context;
  private List<AlarmWindow> schedules;
  private ScheduleBlockerFragment.OnUnscheduleListener cancelListener;
  private ScheduleBlockerFragment.OnEmptyListener emptyListener;

  public ScheduledBlocksAdapter(Context context, List<AlarmWindow> schedules, ScheduleBlockerFragment.OnUnscheduleListener cancelListener,
                                ScheduleBlockerFragment.OnEmptyListener emptyListener) {
    this.context = context;
    this.schedules = schedules;
    this.cancelListener = cancelListener;
    this.emptyListener = emptyListener;
  }

  @Override

  public ScheduledBlockItemHolder onCreateViewHolder(ViewGroup parent,
                                                     int viewType) {

    View view = LayoutInflater.from(context)
        .inflate(R.layout.scheduled_list_item, parent, false);
    return new ScheduledBlockItemHolder(view);
  }

  /**
   * Left-pads values below ten with one zero: 7 becomes "07", while 12 stays "12".
   */
  private String padTwoDigits(int time) {
    String paddedTime = Integer.toString(time);
    if (time < 10) {
      paddedTime = "0" + time;
    }
    return paddedTime;
  }

  @Override
  public void onBindViewHolder(final ScheduledBlockItemHolder holder,
                               final int position) {
    final AlarmWindow scheduleEntry = schedules.get(position);
    int startHour = scheduleEntry.getStart().getHour();
    int startMin = scheduleEntry.getStart().getMinute();
    int endHour = scheduleEntry.getEnd().getHour();
    int endMin = scheduleEntry.getEnd().getMinute();

    String paddedStartHour = padTwoDigits(startHour);
    String paddedStartMin = padTwoDigits(startMin);
    String paddedEndHour = padTwoDigits(endHour);
    String paddedEndMin = padTwoDigits(endMin);
    // For a window from 9:05 to 17:30 this gives "09:05 - 17:30".
    String time = paddedStartHour + ":" + paddedStartMin + " - " + paddedEndHour + ":" + paddedEndMin;

    holder.scheduled.setText(time);
    // Both labels come from the start entry only; the end entry supplies just its hour and minute.
    holder.scheduledDays.setText(scheduleEntry.getStart().getDaysLabel());
    holder.scheduledValriTro.setText(scheduleEntry.getStart().getBlockedLabel());
    holder.cancelSchedule.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        cancelListener.onUnschedule(scheduleEntry);
        // Uses the holder's current position, not the bound one, because earlier removals shift
        // rows without rebinding this listener.
        removeItem(schedules, holder.getAdapterPosition());
        if (schedules.isEmpty()) {
          emptyListener.onListEmpty();
        }
      }
    });
  }

  /**
   * Mutates whatever list it is given, which for the cancel button is the adapter's own list. An
   * out-of-range position, such as -1 for a detached holder, throws inside the try and is only
   * logged.
   */
  public void removeItem(List<AlarmWindow> sch, int position) {
    try {
      sch.remove(position);
      notifyItemRemoved(position);
      // Refreshes the rows from the removed position on, so their contents match their new
      // positions.
      notifyItemRangeChanged(position, sch.size());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Keeps the list by reference, so removals made through the cancel button also change the
   * caller's list.
   */
  public void setSchedules(List<AlarmWindow> schedules) {
    this.schedules = schedules;
    this.notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    // Requires a non-null list.
    return schedules.size();
  }

  public static class ScheduledBlockItemHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.schedule_time)
    TextView scheduled;
    @BindView(R.id.schedule_days)
    TextView scheduledDays;
    @BindView(R.id.schedule_cam_mic)
    TextView scheduledValriTro;
    @BindView(R.id.cancel_schedule)
    ImageView cancelSchedule;

    public ScheduledBlockItemHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
