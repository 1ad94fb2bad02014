/*
 * Lists scheduled AlarmWindow entries as rows. Each row shows the start and end times as HH:MM,
 * and the days and blocked labels from the start. A delete first tells the unschedule listener,
 * then removes the item from the backing list and notifies the view. The empty-state listener is
 * called once no items remain. The list is held by reference, so removals also change the caller's
 * list.
 */
package app.blocker.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.TimeRangeItemBinding;

import blocker.schedule.ScheduleFragment;

import valritro.blocker.models.AlarmWindow;

import java.util.ArrayList;
import java.util.List;

public class TimeRangeAdapter extends RecyclerView.Adapter {
    private final Context context;
    private List items;
    private final ScheduleFragment.UnscheduleListener onRemove;
    private final ScheduleFragment.EmptyStateListener onEmpty;

    static class TimeRangeViewHolder extends RecyclerView.ViewHolder {
        final TimeRangeItemBinding binding;

        TimeRangeViewHolder(TimeRangeItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public TimeRangeAdapter(Context context, List list, ScheduleFragment.UnscheduleListener unscheduleListener, ScheduleFragment.EmptyStateListener emptyStateListener) {
        this.context = context;
        this.items = list != null ? list : new ArrayList();
        this.onRemove = unscheduleListener;
        this.onEmpty = emptyStateListener;
        setHasStableIds(false);
    }

    /**
     * The position is read from the holder when the click happens, because earlier removals shift
     * rows. A holder that is no longer bound gives -1, which removeItem skips, though onUnschedule
     * has already been called.
     */
    private void onDeleteClicked(AlarmWindow alarmWindow, TimeRangeViewHolder viewHolder, View view) {
        this.onRemove.onUnschedule(alarmWindow);
        removeItem(this.items, viewHolder.getAdapterPosition());
        if (this.items.isEmpty())
            this.onEmpty.onListEmpty();
    }

    private String twoDigits(int n) {
        // Pads to two digits: 7 gives "07" and 12 stays "12".
        return n < 10 ? "0" + n : Integer.toString(n);
    }

    public void bind(TimeRangeViewHolder holder, int position) {
    
        AlarmWindow alarmWindow = (AlarmWindow) this.items.get(position);
        int startHour = alarmWindow.getStart().getHour();
        int startMinute = alarmWindow.getStart().getMinute();
        int endHour = alarmWindow.getEnd().getHour();
        int endMinute = alarmWindow.getEnd().getMinute();
        // For example, a 9:05 start and a 17:30 end give "09:05 - 17:30".
        String timeText = twoDigits(startHour) + ":" + twoDigits(startMinute) + " - " + twoDigits(endHour) + ":" + twoDigits(endMinute);
        
        holder.binding.timeText.setText(timeText);
        holder.binding.labelText.setText(alarmWindow.getStart().getDaysLabel());
        holder.binding.summaryText.setText(alarmWindow.getStart().getBlockedLabel());
        
        holder.binding.deleteButton.setOnClickListener(view -> onDeleteClicked(alarmWindow, holder, view));
        
    }

    @Override
    public TimeRangeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    
        TimeRangeItemBinding binding = TimeRangeItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        
        return new TimeRangeViewHolder(binding);
    }

    public void removeItem(List list, int position) {
        try {
            // Out-of-range positions, including -1, are ignored without notifying the view.
            if (position >= 0 && position < list.size()) {
                list.remove(position);
                // Removing index 1 from 4 items leaves 3, so the following range call refreshes
                // the 2 rows from index 1 onward.
                notifyItemRemoved(position);
                // Rows after the removed one shift up by one.
                notifyItemRangeChanged(position, list.size() - position);
            }
        } catch (Exception e) {
            // Any exception from the list or from the notify calls is printed and swallowed, so
            // callers are not told whether the removal happened.
            e.printStackTrace();
        }
    }

    public void setItems(List newItems) {
        this.items = newItems != null ? newItems : new ArrayList();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (this.items != null) ? this.items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind((TimeRangeViewHolder) holder, position);
    }
}
