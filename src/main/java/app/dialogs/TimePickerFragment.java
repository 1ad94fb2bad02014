/*
 * Hosts a TimePickerDialog in a DialogFragment, set up through newInstance with a listener and a
 * starting hour and minute. onCreateDialog builds the picker from those fields using the
 * timePickerTheme style.
 */
package app.dialogs;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import valritro.blocker.app.StyleResources;

public class TimePickerFragment extends DialogFragment {
    private int hour, minute;
    private OnTimeSetListener listener;

    public static TimePickerFragment newInstance(OnTimeSetListener listener, int hour, int minute) {
        TimePickerFragment fragment = new TimePickerFragment();
        fragment.setListener(listener);
        fragment.setHour(hour);
        fragment.setMinute(minute);
        return fragment;
    }

    private void setHour(int hour) {
        this.hour = hour;
    }

    private void setListener(OnTimeSetListener listener) {
        this.listener = listener;
    }

    private void setMinute(int minute) {
        this.minute = minute;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The final true selects the 24-hour view, and the listener receives the chosen hour and
        // minute when the user sets the time.
        final Dialog dialog = new TimePickerDialog(getActivity(), StyleResources.timePickerTheme, listener, hour, minute, true);
        dialog.setTitle(null);
        return dialog;
    }
}
