/*
 * Builds a weekly blocking window from a start time, an end time, a set of days and
 * camera/microphone flags, then hands it to a ScheduleController to save. Saved windows appear in
 * a RecyclerView, and each item can be cancelled through a listener passed to its adapter. The
 * toggle and day choices go into SharedPreferences on every change, and onCreateView restores them
 * before it attaches the listeners. The time labels hold the current times: the pickers read their
 * start values from them, and addSchedule parses them back into the two AlarmDataModel objects.
 * Saving first needs the overlay permission on Android 10 and later, or active device admin on
 * older versions; onResume reloads the list each time.
 */
package valritro.blocker.scheduleblocker;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import valritro.blocker.MainActivity;
import valritro.blocker.PSApplication;
import valritro.blocker.R;
import valritro.blocker.adapters.ScheduledBlocksAdapter;
import valritro.blocker.devicemanager.PrivacyAdminReceiver;
import valritro.blocker.models.AlarmDataModel;
import valritro.blocker.models.AlarmWindow;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import app.dialogs.TimePickerFragment;
import app.schedule.ScheduleController;
import app.schedule.SchedulePresenter;
import app.schedule.ScheduleView;
import ui.decoration.DividerItemDecoration;
import valritro.blocker.app.BaseFragment;
import valritro.blocker.app.BuildFlags;

/**
 * Serves as both the ScheduleView that its presenter drives and the OnTimeSetListener passed to
 * TimePickerFragment, so picked times come back through onTimeSet.
 */
public class ScheduleBlockerFragment extends BaseFragment implements ScheduleView,
        TimePickerDialog.OnTimeSetListener {

    private static final String TAG = ScheduleBlockerFragment.class.getSimpleName();

    private String argument1;
    private String argument2;

    @BindView(R.id.select_hours_from)TextView selectHoursFrom;
    @BindView(R.id.select_minutes_from) TextView selectMinutesFrom;
    @BindView(R.id.select_hours_to) TextView selectHoursTo;
    @BindView(R.id.select_minutes_to) TextView selectMinutesTo;
    @BindView(R.id.select_cam) TextView selectCam;
    @BindView(R.id.select_mic) TextView selectMic;
    @BindView(R.id.check_box_monday)CheckBox checkBoxMonday;
    @BindView(R.id.check_box_tuesday)CheckBox checkBoxTuesday;
    @BindView(R.id.check_box_wednesday)CheckBox checkBoxWednesday;
    @BindView(R.id.check_box_thursday)CheckBox checkBoxThursday;
    @BindView(R.id.check_box_friday)CheckBox checkBoxFriday;
    @BindView(R.id.check_box_saturday)CheckBox checkBoxSaturday;
    @BindView(R.id.check_box_sunday)CheckBox checkBoxSunday;
    @BindView(R.id.check_box_everyday)CheckBox checkBoxEveryday;
    @BindView(R.id.add_schedule) TextView addSchedule;
    @BindView(R.id.scheduled_blocks_list) RecyclerView scheduledBlocksList;
    @BindView(R.id.scheduled_status) TextView scheduledStatus;
    @BindView(R.id.ad_view_container) AdView mAdView;

    private ScheduledBlocksAdapter blocksAdapter;

    private Unbinder unbinder;
    /**
     * pickingStartTime and pickingEndTime record which label the open time picker belongs to, so
     * the single onTimeSet callback knows whether to update the start or the end.
     */
    private boolean pickingStartTime = false;
    private boolean pickingEndTime = false;
    /**
     * Set while restoreDayCheckBoxes calls setChecked, so that a restored state is never written
     * back to preferences or added to the day set twice.
     */
    private boolean restoringDays = false;
    private boolean restoringBlocking = false;

    /**
     * Private preferences file that holds the cam/mic toggles, the day checkboxes, the saved times
     * and the blocking_scheduled flag.
     */
    private SharedPreferences pref;
    /**
     * Start of the window, and the only model that carries the day set and the camera/microphone
     * flags; the day set is created empty in onCreateView and filled by the checkboxes.
     */
    private AlarmDataModel fromSchedule;
    /**
     * End of the window; only its hour, minute and second are set in this class.
     */
    private AlarmDataModel toSchedule;

    private ScheduleController presenter;

    /**
     * Given to the adapter so that a cancel on one item passes that window's start and end to the
     * presenter.
     */
    private OnUnscheduleListener unscheduleListener = new OnUnscheduleListener() {
        @Override
        public void onUnschedule(AlarmWindow entry) {
            Log.e(TAG, "unschedule: cancel schedule ");
            presenter.cancelSchedule(entry.getStart(), entry.getEnd());
        }
    };

    /**
     * Given to the adapter for when its list runs empty; it makes the same switch as the empty
     * branch of showSchedules, hiding the list and fading in the status text.
     */
    private OnEmptyListener emptyListListener = new OnEmptyListener() {
        @Override
        public void onListEmpty() {
            scheduledBlocksList.setVisibility(View.GONE);
            scheduledStatus.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in));
            scheduledStatus.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            argument1 = getArguments().getString("param1");
            argument2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule_blocker, container, false);

        unbinder = ButterKnife.bind(this, view);
        // Must run before loadSavedTimes, the toggle setup and the day restore below, since each
        // of them reads this preferences object.
        pref = getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        presenter = new SchedulePresenter(this);

        // Loads an ad request from the host MainActivity only when BuildFlags.debugBuild is true;
        // in every other case the ad container is hidden.
        if (BuildFlags.debugBuild) {
            mAdView.loadAd(((MainActivity) getActivity()).createAdRequest());
        } else mAdView.setVisibility(View.GONE);

        // The day set must exist before restoreDayCheckBoxes adds to it.
        fromSchedule = new AlarmDataModel();
        fromSchedule.setDays(new HashSet<Integer>());
        toSchedule = new AlarmDataModel();

        loadSavedTimes();
        setupCamToggle();
        setupMicToggle();
        // Restore runs before setupDayCheckBoxes, so no listener is attached while setChecked
        // runs; the restore then fills the day set itself.
        restoreDayCheckBoxes();
        setupDayCheckBoxes();

        // restoringBlocking is true only for the length of this call, when the stored
        // blocking_scheduled flag is set.
        if(pref.getBoolean("blocking_scheduled", false)) {
            restoringBlocking = true;
            onBlockingScheduled();
            restoringBlocking = false;
        }

        // Tapping the hours label or the minutes label opens the same picker, so both four
        // listeners lead to the two picker methods.
        selectHoursFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStartTimePicker();
            }
        });

        selectMinutesFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStartTimePicker();
            }
        });

        selectHoursTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEndTimePicker();
            }
        });

        selectMinutesTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEndTimePicker();
            }
        });

        // The adapter starts with an empty list; showSchedules supplies the entries later.
        blocksAdapter = new ScheduledBlocksAdapter(getContext(), new ArrayList<AlarmWindow>(),
                unscheduleListener, emptyListListener);

        Drawable divider = ContextCompat.getDrawable(getActivity(), R.drawable.margin_list_divider);
        DividerItemDecoration itemMarginDivider = new DividerItemDecoration(divider);
        scheduledBlocksList.addItemDecoration(itemMarginDivider);
        scheduledBlocksList.setLayoutManager(new LinearLayoutManager(getContext()));
        scheduledBlocksList.setAdapter(blocksAdapter);

        return view;
    }

    public void onBlockingScheduled() {
    }

    @Override
    public void onDestroyView() {
        // The ad is destroyed before unbind, because ButterKnife's unbind clears the bound view
        // fields.
        if (mAdView != null) {
            mAdView.destroy();
        }
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list on every resume, including a return from the admin or overlay settings
        // screens opened by the dialogs below.
        presenter.loadSchedules();
        ((MainActivity) getActivity()).setSelectedNavigationItem(2);

        if (mAdView != null) {
            mAdView.resume();
        }
    }

    public void onViewReady() {
    }

    public void onViewHidden() {

    }

    @OnClick(R.id.add_schedule)
    public void addSchedule() {
        // Flashes the button from the ripple colour to the flash colour and back over 200 ms; the
        // listener checks for null because the animation can outlive the view binding.
        ValueAnimator colorFade = new ValueAnimator();
        colorFade.setIntValues(ContextCompat.getColor(getContext(), R.color.button_ripple),
                ContextCompat.getColor(getContext(), R.color.button_ripple_flash),
                ContextCompat.getColor(getContext(), R.color.button_ripple));
        colorFade.setEvaluator(new ArgbEvaluator());
        colorFade.setDuration(200);
        colorFade.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (addSchedule != null) {
                    addSchedule.setBackgroundColor((Integer) animator.getAnimatedValue());
                }
            }
        });
        colorFade.start();

        // On Android 10 (Q) and later the overlay permission is needed, and below that active
        // device admin; if it is missing, a dialog opens and nothing is saved.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!Settings.canDrawOverlays(getContext())) {
                showOverlayDialog();
                return;
            }
        } else {
            DevicePolicyManager dpm = (DevicePolicyManager) getActivity()
                    .getSystemService(Context.DEVICE_POLICY_SERVICE);

            if (!dpm.isAdminActive(getAdminComponent())) {
                showAdminDialog();
                return;
            }

        }

        // Parses the shown labels (for example "09" and "30" give 9 and 30) so that a save without
        // using the picker still uses the restored times; setFromTime also captures the current
        // cam/mic toggles.
        setFromTime(Integer.parseInt(selectHoursFrom.getText().toString()),
                Integer.parseInt(selectMinutesFrom.getText().toString()));

        setToTime(Integer.parseInt(selectHoursTo.getText().toString()),
                Integer.parseInt(selectMinutesTo.getText().toString()));

        // Saves only when at least one day (or the value 0 for every day) is in the day set;
        // otherwise a toast asks for days.
        if (fromSchedule.getDays().size() > 0) presenter.saveSchedule(fromSchedule, toSchedule);
        else Toast.makeText(getContext(), R.string.please_select_days, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showSchedules(List schedules) {
        // A non-empty list replaces the status text and goes to the adapter; an empty list hides
        // the RecyclerView and fades the status text back in.
        if (schedules.size() > 0) {
            scheduledStatus.setVisibility(View.GONE);
            scheduledBlocksList.setVisibility(View.VISIBLE);
            blocksAdapter.setSchedules(schedules);
        } else {
            scheduledBlocksList.setVisibility(View.GONE);
            scheduledStatus.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in));
            scheduledStatus.setVisibility(View.VISIBLE);
        }
    }

    public void hideAdView() {
        if (mAdView != null) {
            mAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // The start flag is checked first; both flags are cleared after any set, so the next tap
        // decides afresh.
        if (pickingStartTime) setFromTime(hourOfDay, minute);
        else if (pickingEndTime) setToTime(hourOfDay, minute);

        resetTimePickerFlags();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showAlarmPermissionHint() {
    }

    @Override
    public void showMessage() {
        Toast.makeText(getContext(), R.string.error_saving, Toast.LENGTH_SHORT).show();
    }

    private ComponentName getAdminComponent() {
        // Built from the application context, so it does not depend on this fragment being
        // attached.
        return new ComponentName(PSApplication.getAppContext(), PrivacyAdminReceiver.class);
    }

    /**
     * Pads values under 10 with a leading zero, for example 7 gives "07" and 15 gives "15",
     * matching the two-digit labels that addSchedule parses.
     */
    private String formatTwoDigits(int number) {
        String result = Integer.toString(number);
        return number < 10 ? "0".concat(result) : result;
    }

    private void setupCamToggle() {
        // A selected toggle shows the toggle_buttons drawable and an unselected one a flat card
        // colour; the stored value defaults to true.
        if (pref.getBoolean("select_cam", true)) {
            selectCam.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.toggle_buttons));
        } else {
            selectCam.setBackgroundColor(ContextCompat.getColor(getContext(),
                    R.color.card_background_end_color));
        }

        selectCam.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ApplySharedPref")
            @Override
            public void onClick(View v) {
                // Preferences are written with commit(), which is synchronous, so the lint warning
                // is suppressed and the value is stored before the next read.
                if (pref.getBoolean("select_cam", true)){
                    pref.edit().putBoolean("select_cam", false).commit();
                    selectCam.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.card_background_end_color));

                    // at least one button need to be selected
                    if (!pref.getBoolean("select_mic", true)) {
                        // Turning the camera off while the microphone is already off forces the
                        // microphone back on, so at least one of the two always stays selected.
                        pref.edit().putBoolean("select_mic", true).commit();
                        selectMic.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.toggle_buttons));
                    }
                }else{
                    pref.edit().putBoolean("select_cam", true).commit();
                    selectCam.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.toggle_buttons));
                }
            }
        });
    }

    private void setupMicToggle() {
        if (pref.getBoolean("select_mic", true)) {
            selectMic.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.toggle_buttons));
        } else {
            selectMic.setBackgroundColor(ContextCompat.getColor(getContext(),
                    R.color.card_background_end_color));
        }

        selectMic.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ApplySharedPref")
            @Override
            public void onClick(View v) {
                // Mirrors the camera toggle: turning the microphone off while the camera is off
                // switches the camera back on.
                if (pref.getBoolean("select_mic", true)){
                    pref.edit().putBoolean("select_mic", false).commit();
                    selectMic.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.card_background_end_color));

                    if (!pref.getBoolean("select_cam", true)) {
                        pref.edit().putBoolean("select_cam", true).commit();
                        selectCam.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.toggle_buttons));
                    }
                }else{
                    pref.edit().putBoolean("select_mic", true).commit();
                    selectMic.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.toggle_buttons));
                }
            }
        });
    }

    private void requestDeviceAdmin() {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, getAdminComponent());
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                PSApplication.getAppContext().getString(R.string.admin_explanation));
        // Starts the admin request only while the fragment is attached, since a detached fragment
        // throws on startActivityForResult; 21 is the request code.
        if (isAdded()) startActivityForResult(intent, 21);
    }

    private void openOverlaySettings() {
        // The package URI opens the overlay permission page for this app directly rather than the
        // full list of apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + PSApplication.getAppContext().getPackageName()));
        startActivity(intent);
    }

    @SuppressLint("ApplySharedPref")
    private void setupDayCheckBoxes() {
        // Each day listener stores its checkbox under its own key and adds or removes the matching
        // Calendar constant in the day set of fromSchedule; restoringDays makes the listener skip
        // both steps.
        checkBoxMonday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!restoringDays) {
                    pref.edit().putBoolean("monday", isChecked).commit();
                    if (isChecked) fromSchedule.getDays().add(Calendar.MONDAY);
                    else fromSchedule.getDays().remove(Calendar.MONDAY);
                }
            }
        });

        checkBoxTuesday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!restoringDays) {
                    pref.edit().putBoolean("tuesday", isChecked).commit();
                    if (isChecked) fromSchedule.getDays().add(Calendar.TUESDAY);
                    else fromSchedule.getDays().remove(Calendar.TUESDAY);
                }
            }
        });

        checkBoxWednesday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!restoringDays) {
                    pref.edit().putBoolean("wednesday", isChecked).commit();
                    if (isChecked) fromSchedule.getDays().add(Calendar.WEDNESDAY);
                    else fromSchedule.getDays().remove(Calendar.WEDNESDAY);
                }
            }
        });

        checkBoxThursday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!restoringDays) {
                    pref.edit().putBoolean("thursday", isChecked).commit();
                    if (isChecked) fromSchedule.getDays().add(Calendar.THURSDAY);
                    else fromSchedule.getDays().remove(Calendar.THURSDAY);
                }
            }
        });

        checkBoxFriday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!restoringDays) {
                    pref.edit().putBoolean("friday", isChecked).commit();
                    if (isChecked) fromSchedule.getDays().add(Calendar.FRIDAY);
                    else fromSchedule.getDays().remove(Calendar.FRIDAY);
                }
            }
        });

        checkBoxSaturday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!restoringDays) {
                    pref.edit().putBoolean("saturday", isChecked).commit();
                    if (isChecked) fromSchedule.getDays().add(Calendar.SATURDAY);
                    else fromSchedule.getDays().remove(Calendar.SATURDAY);
                }
            }
        });

        checkBoxSunday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!restoringDays) {
                    pref.edit().putBoolean("sunday", isChecked).commit();
                    if (isChecked) fromSchedule.getDays().add(Calendar.SUNDAY);
                    else fromSchedule.getDays().remove(Calendar.SUNDAY);
                }
            }
        });

        // 0 stands for every day
        checkBoxEveryday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!restoringDays) {
                    pref.edit().putBoolean("everyday", isChecked).commit();
                    // The value 0 lies outside the Calendar weekday constants, so it marks every
                    // day in the same set.
                    if (isChecked) fromSchedule.getDays().add(0);
                    else fromSchedule.getDays().remove(0);
                }
            }
        });
    }

    private void restoreDayCheckBoxes() {
        // Everyday defaults to checked, so a fresh install starts with a non-empty day set and
        // addSchedule can save at once.
        restoringDays = true;
        checkBoxMonday.setChecked(pref.getBoolean("monday", false));
        checkBoxTuesday.setChecked(pref.getBoolean("tuesday", false));
        checkBoxWednesday.setChecked(pref.getBoolean("wednesday", false));
        checkBoxThursday.setChecked(pref.getBoolean("thursday", false));
        checkBoxFriday.setChecked(pref.getBoolean("friday", false));
        checkBoxSaturday.setChecked(pref.getBoolean("saturday", false));
        checkBoxSunday.setChecked(pref.getBoolean("sunday", false));
        checkBoxEveryday.setChecked(pref.getBoolean("everyday", true));
        restoringDays = false;
        // do the same logic as setOnCheckChangeListener
        if (checkBoxMonday.isChecked()) fromSchedule.getDays().add(Calendar.MONDAY);
        if (checkBoxTuesday.isChecked()) fromSchedule.getDays().add(Calendar.TUESDAY);
        if (checkBoxWednesday.isChecked()) fromSchedule.getDays().add(Calendar.WEDNESDAY);
        if (checkBoxThursday.isChecked()) fromSchedule.getDays().add(Calendar.THURSDAY);
        if (checkBoxFriday.isChecked()) fromSchedule.getDays().add(Calendar.FRIDAY);
        if (checkBoxSaturday.isChecked()) fromSchedule.getDays().add(Calendar.SATURDAY);
        if (checkBoxSunday.isChecked()) fromSchedule.getDays().add(Calendar.SUNDAY);
        if (checkBoxEveryday.isChecked()) fromSchedule.getDays().add(0);
    }

    /**
     * Updates both the labels and the model, seconds always set to 0; the cam/mic flags are read
     * from preferences at this moment, so a toggle changed after picking is only taken up by the
     * call in addSchedule.
     */
    private void setFromTime(int hours, int minutes) {
        selectHoursFrom.setText(formatTwoDigits(hours));
        selectMinutesFrom.setText(formatTwoDigits(minutes));
        fromSchedule.setHour(hours);
        fromSchedule.setMinute(minutes);
        fromSchedule.setSecond(0);
        fromSchedule.setCameraBlocked(pref.getBoolean("select_cam", true));
        fromSchedule.setMicrophoneBlocked(pref.getBoolean("select_mic", true));
    }

    /**
     * Same as setFromTime but for the end model, which carries no day set and no cam/mic flags.
     */
    private void setToTime(int hours, int minutes) {
        selectHoursTo.setText(formatTwoDigits(hours));
        selectMinutesTo.setText(formatTwoDigits(minutes));
        toSchedule.setHour(hours);
        toSchedule.setMinute(minutes);
        toSchedule.setSecond(0);
    }

    private void loadSavedTimes() {
        // Defaults give a window from 10:00 to 22:00 when no times are stored, shown as "10",
        // "00", "22" and "00".
        int hoursFrom = pref.getInt("hours_from", 10);
        int minutesFrom = pref.getInt("minutes_from", 0);
        int hoursTo = pref.getInt("hours_to", 22);
        int minutesTo = pref.getInt("minutes_to", 0);
        selectHoursFrom.setText(formatTwoDigits(hoursFrom));
        selectMinutesFrom.setText(formatTwoDigits(minutesFrom));
        selectHoursTo.setText(formatTwoDigits(hoursTo));
        selectMinutesTo.setText(formatTwoDigits(minutesTo));
    }

    /**
     * Called after every picked time, so a stale flag cannot send a later pick to the wrong end.
     */
    private void resetTimePickerFlags() {
        pickingStartTime = false;
        pickingEndTime = false;
    }

    private void showAdminDialog() {
        // Positive button leads to the system device admin request; cancel just closes the dialog,
        // and the save is left undone until addSchedule is tapped again.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.RedDialogTheme);
        builder.setIcon(R.mipmap.ic_launcher)
                .setTitle(R.string.admin_access_title)
                .setMessage(getString(R.string.admin_access_message) + getString(R.string.admin_privileges_message))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.go_to_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestDeviceAdmin();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void showOverlayDialog() {
        // Same flow as the admin dialog, but the positive button opens the overlay permission
        // screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.RedDialogTheme);
        builder.setIcon(R.mipmap.ic_launcher)
                .setTitle(R.string.overlay_title)
                .setMessage(getString(R.string.admin_access_message) + getString(R.string.overlay_message))
                .setCancelable(false)
                .setPositiveButton("Overlay Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openOverlaySettings();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void showStartTimePicker() {
        // Sets only the start flag; onTimeSet checks it before the end flag, so a leftover end
        // flag does not matter.
        pickingStartTime = true;
        try {
            // Copies the shown time into the model and passes it to the picker as its start value;
            // a label that fails to parse is caught, the trace is printed and no picker opens.
            fromSchedule.setHour(Integer.parseInt(selectHoursFrom.getText().toString()));
            fromSchedule.setMinute(Integer.parseInt(selectMinutesFrom.getText().toString()));
            fromSchedule.setSecond(0);

            TimePickerFragment timePickerFragment =
                    TimePickerFragment.newInstance(this, Integer.parseInt(selectHoursFrom.getText().toString()),
                            Integer.parseInt(selectMinutesFrom.getText().toString()));
            timePickerFragment.show(getParentFragmentManager(), "Time Picker");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showEndTimePicker() {
        // Clears the start flag so that onTimeSet, which checks start first, updates the end.
        pickingStartTime = false;
        pickingEndTime = true;
        try {
            // Same seeding as the start picker, using the end labels and toSchedule.
            toSchedule.setHour(Integer.parseInt(selectHoursTo.getText().toString()));
            toSchedule.setMinute(Integer.parseInt(selectMinutesTo.getText().toString()));
            toSchedule.setSecond(0);
            TimePickerFragment timePickerFragment =
                    TimePickerFragment.newInstance(this, Integer.parseInt(selectHoursTo.getText().toString()),
                            Integer.parseInt(selectMinutesTo.getText().toString()));
            timePickerFragment.show(getParentFragmentManager(), "Time Picker");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback from ScheduledBlocksAdapter when the user cancels one saved window.
     */
    public interface OnUnscheduleListener {
        void onUnschedule(AlarmWindow entryToUnschedule);
    }

    /**
     * Callback from ScheduledBlocksAdapter when removing items has left its list empty.
     */
    public interface OnEmptyListener {
        void onListEmpty();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Lets the host activity call this fragment's options menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

}
