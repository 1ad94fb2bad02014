/*
 * Builds the scheduling screen. Tapping a start or end time label opens a time picker, and
 * onTimeSet uses the pickingFrom and pickingTo flags to send the result into the start or end
 * AlarmDataModel. Eight checkboxes edit the start model's day set and mirror each change into
 * shared preferences. onCreateView wires things in order: bind views, create the presenter and
 * models, restore labels and boxes from preferences, then attach the day listeners and the
 * adapter. Saving checks exact-alarm, overlay or device-admin permission, parses the four labels
 * back into both models and hands them to the SchedulePresenter, whose answers come back through
 * the ScheduleView methods.
 */
package app.schedule;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.AlarmManager;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import valritro.blocker.MainActivity;
import valritro.blocker.PSApplication;
import valritro.blocker.devicemanager.PrivacyAdminReceiver;
import valritro.blocker.models.AlarmDataModel;
import valritro.blocker.models.AlarmWindow;

import valritro.blocker.app.AnimationResources;
import valritro.blocker.app.BaseFragment;
import valritro.blocker.app.ColorResources;
import valritro.blocker.app.DrawableResources;
import valritro.blocker.app.StringResources;
import valritro.blocker.app.StyleResources;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.ui.binding.SettingsBinding;
import app.blocker.ui.TimeRangeAdapter;
import ui.decoration.DividerItemDecoration;
import app.dialogs.ExactAlarmDialog2;
import app.dialogs.TimePickerFragment;

/**
 * Lets the user pick a daily start and end time and a set of weekdays, then saves them as a pair
 * of AlarmDataModels and lists existing schedules. Weekday choices persist in shared preferences.
 */
public class ScheduleFragment extends BaseFragment implements ScheduleView, TimePickerDialog.OnTimeSetListener {

    private final static String TAG = "i";
    /**
     * These widgets are assigned from the binding in bindViews and stay null until onCreateView
     * runs. The hour and minute labels also act as the stored form of the chosen times, since
     * saving parses their text back into integers.
     */
    TextView fromHourView;
    TextView fromMinuteView;
    TextView toHourView;
    TextView toMinuteView;
    TextView hintView;
    TextView summaryView;
    CheckBox mondayBox;
    CheckBox tuesdayBox;
    CheckBox wednesdayBox;
    CheckBox thursdayBox;
    CheckBox fridayBox;
    CheckBox saturdayBox;
    CheckBox sundayBox;
    CheckBox everydayBox;
    TextView emptyView;
    RecyclerView recyclerView;
    TextView highlightView;
    /**
     * Set in onCreateView and cleared in onDestroyView.
     */
    private SettingsBinding binding;
    /**
     * The start of the window carries the day set and the camera and microphone flags. endSchedule
     * carries only the end time.
     */
    private AlarmDataModel schedule;
    private AlarmDataModel endSchedule;
    /**
     * Private "state_shared_preferences" file. It holds one boolean per weekday keyed by lowercase
     * day name, the "everyday" flag, the four time keys read by restoreTimes, the camera and
     * microphone selections and the blocking_scheduled flag.
     */
    private SharedPreferences prefs;
    /**
     * pickingFrom and pickingTo record which label opened the time picker, so onTimeSet knows
     * which model to update; resetPickers clears both after every result.
     */
    private boolean pickingFrom = false;
    private boolean pickingTo = false;
    /**
     * True only while restoreDays applies saved values; while it is set, the checkbox listeners
     * skip both the preference write and the day-set change.
     */
    private boolean restoring = false;
    /**
     * Raised only for the duration of the refreshSchedule call in onCreateView.
     */
    private boolean loadingSchedule = false;
    /**
     * Read from the "param1" and "param2" fragment arguments in onCreate when arguments exist;
     * otherwise both stay null.
     */
    private String firstArgument;
    private String secondArgument;
    /**
     * A SchedulePresenter created in onCreateView with this fragment as its view; onResume and
     * saveSchedule call into it.
     */
    private ScheduleController controller;
    /**
     * Created in onCreateView with an empty list and filled later by showSchedules.
     */
    private TimeRangeAdapter adapter;
    /**
     * Shown by saveSchedule when exact alarms are not allowed; the isShowing check keeps a second
     * tap from opening it again.
     */
    private ExactAlarmDialog2 alarmDialog;
    /**
     * Passed to TimeRangeAdapter. When a listed window is removed, it forwards the window's start
     * and end models to the controller, and the presenter cancels them by their broadcast ids.
     */
    private UnscheduleListener unscheduleListener = new UnscheduleListener() {
        @Override
        public void onUnschedule(AlarmWindow schedule) {
            Log.e(TAG, "unschedule: cancel schedule ");

            // Cancels by the window's start and end.
            controller.cancelSchedule(schedule.getStart(),
                    schedule.getEnd());
        }
    };
    /**
     * Same empty-state handling as an empty list in showSchedules, handed to TimeRangeAdapter.
     */
    private EmptyStateListener emptyStateListener = new EmptyStateListener() {
        @Override
        public void onListEmpty() {
            recyclerView.setVisibility(View.GONE);
            emptyView.startAnimation(
                    AnimationUtils.loadAnimation(getContext(), AnimationResources.fadein));
            emptyView.setVisibility(View.VISIBLE);
        }
    };

    public ScheduleFragment() {
        // Required empty public constructor
    }

    /**
     * Attaches one listener per checkbox. Unless restoring is set, each listener commits the new
     * state under that day's key and adds or removes the matching Calendar constant (SUNDAY is 1
     * through SATURDAY is 7) in the start model's day set. The boxes are independent: ticking
     * every-day neither ticks nor unticks the others, so the set can hold 0 alongside specific
     * days.
     */
    private void setupDayListeners() {
        mondayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!restoring) {
                    // commit writes synchronously, so the choice is on disk before the listener
                    // returns, unlike the apply used for the camera and microphone flags in
                    // onCreateView.
                    prefs.edit().putBoolean("monday", b).commit();
                    if (b) {
                        schedule.getDays().add(Calendar.MONDAY);
                    } else {
                        schedule.getDays().remove(Calendar.MONDAY);
                    }
                }
            }
        });

        tuesdayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!restoring) {
                    prefs.edit().putBoolean("tuesday", b).commit();
                    if (b) {
                        schedule.getDays().add(Calendar.TUESDAY);
                    } else {
                        schedule.getDays().remove(Calendar.TUESDAY);
                    }
                }
            }
        });

        wednesdayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!restoring) {
                    prefs.edit().putBoolean("wednesday", b).commit();
                    if (b) {
                        schedule.getDays().add(Calendar.WEDNESDAY);
                    } else {
                        schedule.getDays().remove(Calendar.WEDNESDAY);
                    }
                }
            }
        });

        thursdayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!restoring) {
                    prefs.edit().putBoolean("thursday", b).commit();
                    if (b) {
                        schedule.getDays().add(Calendar.THURSDAY);
                    } else {
                        schedule.getDays().remove(Calendar.THURSDAY);
                    }
                }

            }
        });

        fridayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!restoring) {
                    prefs.edit().putBoolean("friday", b).commit();
                    if (b) {
                        schedule.getDays().add(Calendar.FRIDAY);
                    } else {
                        schedule.getDays().remove(Calendar.FRIDAY);
                    }
                }
            }
        });

        saturdayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!restoring) {
                    prefs.edit().putBoolean("saturday", b).commit();
                    if (b) {
                        schedule.getDays().add(Calendar.SATURDAY);
                    } else {
                        schedule.getDays().remove(Calendar.SATURDAY);
                    }
                }
            }
        });

        sundayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!restoring) {
                    prefs.edit().putBoolean("sunday", b).commit();
                    if (b) {
                        schedule.getDays().add(Calendar.SUNDAY);
                    } else {
                        schedule.getDays().remove(Calendar.SUNDAY);
                    }
                }
            }
        });

        everydayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!restoring) {
                    prefs.edit().putBoolean("everyday", b).commit();
                    if (b) {
                        // 0 is not a Calendar weekday constant, so it never collides with a real
                        // day; for example, ticking Monday and every-day leaves the set as {2, 0}.
                        schedule.getDays().add(0);
                    } else {
                        schedule.getDays().remove(0);
                    }
                }
            }
        });

    }

    /**
     * Applies the saved checkbox states, then rebuilds the day set from the boxes rather than from
     * the preferences, so the set matches what is shown. It only adds, so on the fresh set from
     * onCreateView the result equals the ticked boxes. With nothing saved, only every-day is
     * ticked and the set becomes {0}.
     */
    private void restoreDays() {
        //Set restoring true before setting checked then false so that we dont write settings to prefs
        restoring = true;
        mondayBox.setChecked(prefs.getBoolean("monday", false));
        tuesdayBox.setChecked(prefs.getBoolean("tuesday", false));
        wednesdayBox.setChecked(prefs.getBoolean("wednesday", false));
        thursdayBox.setChecked(prefs.getBoolean("thursday", false));
        fridayBox.setChecked(prefs.getBoolean("friday", false));
        saturdayBox.setChecked(prefs.getBoolean("saturday", false));
        sundayBox.setChecked(prefs.getBoolean("sunday", false));
        everydayBox.setChecked(prefs.getBoolean("everyday", true)); //set everyday by default
        restoring = false;

        //Now update the schedule days
        if (mondayBox.isChecked()) {
            schedule.getDays().add(Calendar.MONDAY);
        }
        if (tuesdayBox.isChecked()) {
            schedule.getDays().add(Calendar.TUESDAY);
        }
        if (wednesdayBox.isChecked()) {
            schedule.getDays().add(Calendar.WEDNESDAY);
        }
        if (thursdayBox.isChecked()) {
            schedule.getDays().add(Calendar.THURSDAY);
        }
        if (fridayBox.isChecked()) {
            schedule.getDays().add(Calendar.FRIDAY);
        }
        if (saturdayBox.isChecked()) {
            schedule.getDays().add(Calendar.SATURDAY);
        }
        if (sundayBox.isChecked()) {
            schedule.getDays().add(Calendar.SUNDAY);
        }

        //day 0 marks every day
        if (everydayBox.isChecked()) {
            schedule.getDays().add(0);
        }
    }

    /**
     * Also marks the start model as blocking camera and microphone. Seconds are zeroed so the
     * start falls on the minute.
     */
    private void setFromTime(int hourOfDay, int minute) {
        // Labels are written as well as the model because saveSchedule later parses the labels,
        // not the model, to decide the saved time.
        fromHourView.setText(twoDigits(hourOfDay));
        fromMinuteView.setText(twoDigits(minute));
        schedule.setHour(hourOfDay);
        schedule.setMinute(minute);
        schedule.setSecond(0);
        schedule.setCameraBlocked(true);
        schedule.setMicrophoneBlocked(true);
    }

    /**
     * Only fills the four labels, defaulting to 10:00 and 22:00 when nothing is saved. The models
     * receive these values later, when pickFromTime, pickToTime or saveSchedule parse the labels.
     */
    private void restoreTimes() {
        final int hours_from = prefs.getInt("hours_from", 10);
        final int minutes_from = prefs.getInt("minutes_from", 0);
        final int hours_to = prefs.getInt("hours_to", 22);
        final int minutes_to = prefs.getInt("minutes_to", 0);
        fromHourView.setText(twoDigits(hours_from));
        fromMinuteView.setText(twoDigits(minutes_from));
        toHourView.setText(twoDigits(hours_to));
        toMinuteView.setText(twoDigits(minutes_to));
    }

    /**
     * Unlike setFromTime, this leaves the end model's camera and microphone flags untouched.
     */
    private void setToTime(int hourOfDay, int minute) {
        toHourView.setText(twoDigits(hourOfDay));
        toMinuteView.setText(twoDigits(minute));
        endSchedule.setHour(hourOfDay);
        endSchedule.setMinute(minute);
        endSchedule.setSecond(0);
    }

    private void resetPickers() {
        pickingFrom = false;
        pickingTo = false;
    }

    /**
     * Non-cancelable prompt that saveSchedule shows below Android 10 when this app is not an
     * active device admin. Enable starts the admin request and Cancel just closes it; either way
     * nothing is saved and the user has to tap save again.
     */
    private void showDeviceAdminDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), StyleResources.AlertDialogTheme);
        builder.setIcon(DrawableResources.ic_notify);
        builder.setTitle(StringResources.request_title)
                .setMessage(getString(StringResources.android_pro) + getString(StringResources.device_admin_message))
                .setCancelable(false)
                .setPositiveButton(getString(StringResources.enable), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestDeviceAdmin();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Same shape as the device-admin prompt, but it sends the user to the overlay settings page;
     * saveSchedule shows it on Android 10 and later when drawing over other apps is not allowed.
     */
    private void showOverlayDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), StyleResources.AlertDialogTheme);
        builder.setIcon(DrawableResources.ic_notify);
        builder.setTitle(StringResources.overlay_permission_title)
                .setMessage(getString(StringResources.android_pro) + getString(StringResources.overlay_permission_message))
                .setCancelable(false)
                .setPositiveButton("Overlay Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestOverlayPermission();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Names PrivacyAdminReceiver as the admin component, both when checking whether admin is
     * active and when requesting it.
     */
    private ComponentName getAdminComponent() {
        return new ComponentName(PSApplication.getAppContext(), PrivacyAdminReceiver.class);
    }

    /**
     * Left-pads with a single zero: 7 gives "07" and 10 gives "10". The padding is only cosmetic,
     * since Integer.parseInt reads "07" back as 7.
     */
    private String twoDigits(int time) {
        String text = Integer.toString(time);
        return (time < 10) ? "0" + text : text;
    }

    /**
     * Copies the label's time into the start model, then opens the picker seeded with the same
     * values. Any parse or show failure is printed, and no picker appears.
     */
    private void pickFromTime() {
        pickingFrom = true;
        try {
            schedule.setHour(Integer.parseInt(fromHourView.getText().toString()));
            schedule.setMinute(Integer.parseInt(fromMinuteView.getText().toString()));
            schedule.setSecond(0);
            final TimePickerFragment timePickerFragment = TimePickerFragment.newInstance(this,
                    Integer.parseInt(fromHourView.getText().toString()),
                    Integer.parseInt(fromMinuteView.getText().toString()));
            // The fragment passes itself as the listener, so the chosen time arrives in onTimeSet.
            timePickerFragment.show(getParentFragmentManager(), "Time Picker");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pickToTime() {
        // Clearing pickingFrom matters because onTimeSet tests pickingFrom first; otherwise a
        // still-set start flag would send the end time to the start model.
        pickingFrom = false;
        pickingTo = true;
        try {
            endSchedule.setHour(Integer.parseInt(toHourView.getText().toString()));
            endSchedule.setMinute(Integer.parseInt(toMinuteView.getText().toString()));
            endSchedule.setSecond(0);
            final TimePickerFragment timePickerFragment = TimePickerFragment.newInstance(this,
                    Integer.parseInt(toHourView.getText().toString()),
                    Integer.parseInt(toMinuteView.getText().toString()));
            timePickerFragment.show(getParentFragmentManager(), "Time Picker");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps generically named binding views to their roles: headerText and labelOne show the start
     * hour and minute, labelTwo and labelThree the end, optionA to optionG Monday to Sunday,
     * optionH every day, and labelSeven is the save control.
     */
    private void bindViews(SettingsBinding binding) {
        fromHourView = binding.headerText;
        fromMinuteView = binding.labelOne;
        toHourView = binding.labelTwo;
        toMinuteView = binding.labelThree;
        hintView = binding.labelFour;
        summaryView = binding.labelFive;
        mondayBox = binding.optionA;
        tuesdayBox = binding.optionB;
        wednesdayBox = binding.optionC;
        thursdayBox = binding.optionD;
        fridayBox = binding.optionE;
        saturdayBox = binding.optionF;
        sundayBox = binding.optionG;
        everydayBox = binding.optionH;
        emptyView = binding.labelSix;
        recyclerView = binding.itemList;
        highlightView = binding.labelSeven;
    }

    private void onSaveClicked(View view) {
        saveSchedule();
    }

    /**
     * Hour and minute labels share one picker flow; the separate handlers only give each view its
     * own click reference.
     */
    private void onFromTimeClicked(View view) {
        pickFromTime();
    }

    private void onFromMinuteClicked(View view) {
        pickFromTime();
    }

    private void onToTimeClicked(View view) {
        pickToTime();
    }

    private void onToMinuteClicked(View view) {
        pickToTime();
    }

    private void requestDeviceAdmin() {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, getAdminComponent());
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                PSApplication.getAppContext().getString(StringResources.device_admin_needed));
        // Started only while the fragment is attached, since startActivityForResult on a detached
        // fragment throws IllegalStateException.
        if (isAdded())
            startActivityForResult(intent, 21);
    }

    private void requestOverlayPermission() {
        // The package: URI opens this app's own entry on the overlay permission screen instead of
        // the full list.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + PSApplication.getAppContext().getPackageName()));
        startActivity(intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstArgument = getArguments().getString("param1");
            secondArgument = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = SettingsBinding.inflate(inflater, container, false);
        // The binding's root is a ScrollView and is what this method returns.
        final ScrollView view = binding.getRoot();
        bindViews(binding);

        prefs = requireActivity().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        controller = new SchedulePresenter(this);

        alarmDialog = new ExactAlarmDialog2(getContext());

        // The start model gets a fresh day set and both blocking flags here; restoreDays fills the
        // set further down.
        schedule = new AlarmDataModel();
        final HashSet<Integer> days = new HashSet<>();
        schedule.setDays(days);
        schedule.setCameraBlocked(true);
        schedule.setMicrophoneBlocked(true);

        endSchedule = new AlarmDataModel();

        // labelSeven acts as the save button and is also the view that saveSchedule flashes.
        highlightView.setOnClickListener(this::onSaveClicked);

        restoreTimes();

        //select camera and microphone by default
        prefs.edit().putBoolean("select_cam", true)
                .putBoolean("select_mic", true)
                .apply();

        // restoreDays runs before setupDayListeners, so its setChecked calls reach no listener at
        // all, on top of the restoring guard.
        restoreDays();

        setupDayListeners();

        if (prefs.getBoolean("blocking_scheduled", false)) {
            loadingSchedule = true;
            refreshSchedule();
            loadingSchedule = false;
        }

        fromHourView.setOnClickListener(this::onFromTimeClicked);
        fromMinuteView.setOnClickListener(this::onFromMinuteClicked);
        toHourView.setOnClickListener(this::onToTimeClicked);
        toMinuteView.setOnClickListener(this::onToMinuteClicked);

        // The adapter starts empty; items arrive through showSchedules after onResume asks the
        // controller to load.
        adapter = new TimeRangeAdapter(getContext(), new ArrayList<>(),
                unscheduleListener, emptyStateListener);

        final Drawable divider = ContextCompat.getDrawable(requireContext(), DrawableResources.default_divider);
        final DividerItemDecoration dividerDecoration = new DividerItemDecoration(divider);
        recyclerView.addItemDecoration(dividerDecoration);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        return view;
    }

    public void refreshSchedule() {

    }

    @Override
    public void onDestroyView() {
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the list every time the fragment resumes; the result comes back through
        // showSchedules.
        controller.loadSchedules();

        // Requires the host activity to be a MainActivity, otherwise the cast throws
        // ClassCastException; 2 is the navigation index passed for this screen.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.setSelectedNavigationItem(2);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showSchedules(List data) {
        // In the empty case the adapter keeps its previous items and is only hidden, the same way
        // emptyStateListener handles it.
        if (data.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setItems(data);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.startAnimation(
                    AnimationUtils.loadAnimation(getContext(), AnimationResources.fadein));
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showAlarmPermissionHint() {
        // Shown only on Android 14 and later, and only while attached, because the presenter calls
        // it after each successful save, possibly after the user has left.
        if (!isAdded() || Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return;

        new AlertDialog.Builder(requireActivity(), StyleResources.AlertDialogTheme)
                .setIcon(DrawableResources.ic_notify)
                .setTitle(StringResources.exact_alarm_schedule_hint_title)
                .setMessage(StringResources.exact_alarm_schedule_hint_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void showMessage() {
        // The presenter calls this only when the repository reports that scheduling failed.
        Toast.makeText(getContext(), StringResources.saving_schedule_error,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (pickingFrom) {
            setFromTime(hourOfDay, minute);
        } else if (pickingTo) {
            setToTime(hourOfDay, minute);
        }
        resetPickers();
    }

    /**
     * Checks run in a fixed order, and a failing check returns before any model is touched: exact
     * alarms on Android 14 and later, then overlay permission on Android 10 and later, or device
     * admin below that. Only then are the labels parsed into both models and handed to the
     * controller. The flash starts after the alarm check, so a missing alarm permission gives no
     * flash but a missing overlay or admin permission does.
     */
    public void saveSchedule() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            if (!((AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE)).canScheduleExactAlarms()) {
                if (alarmDialog != null && !alarmDialog.isShowing()) {
                    alarmDialog.show();
                }
                return;
            }
        }

        // Fades highlightView from transparent to blue and back over 200 ms. ArgbEvaluator
        // interpolates each colour channel instead of treating the packed ints as plain numbers.
        ValueAnimator colorAnim = new ValueAnimator();

        colorAnim.setIntValues(ContextCompat.getColor(getContext(), ColorResources.transparent),
                ContextCompat.getColor(getContext(), ColorResources.blue_500),
                ContextCompat.getColor(getContext(), ColorResources.transparent));

        colorAnim.setEvaluator(new ArgbEvaluator());

        colorAnim.setDuration(200);

        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (highlightView != null)
                    highlightView.setBackgroundColor(((Integer) colorAnim.getAnimatedValue()));
            }
        });
        colorAnim.start();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!Settings.canDrawOverlays(getContext())) {
                showOverlayDialog();
                return;
            }
        } else {
            if (!((DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE))
                    .isAdminActive(getAdminComponent())) {
                showDeviceAdminDialog();
                return;
            }
        }

        // Reparsing the labels means the saved times are whatever is displayed. setFromTime also
        // sets the camera and microphone flags again on the start model.
        setFromTime(Integer.parseInt(fromHourView.getText().toString()),
                Integer.parseInt(fromMinuteView.getText().toString()));
        setToTime(Integer.parseInt(toHourView.getText().toString()),
                Integer.parseInt(toMinuteView.getText().toString()));

        // The size counts the every-day marker too: with only every-day ticked the set is {0},
        // size 1, so saving goes ahead.
        if (schedule.getDays().size() > 0) {
            controller.saveSchedule(schedule, endSchedule);
        } else {
            Toast.makeText(getContext(), StringResources.please_select_a_day, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Declares that this fragment contributes to the options menu.
        setHasOptionsMenu(true);
    }

    /**
     * Handed to TimeRangeAdapter; the fragment responds by cancelling through the controller.
     */
    public interface UnscheduleListener extends blocker.schedule.ScheduleFragment.UnscheduleListener {
        void onUnschedule(AlarmWindow schedule);
    }

    /**
     * Handed to TimeRangeAdapter in onCreateView as its empty-list callback.
     */
    public interface EmptyStateListener extends blocker.schedule.ScheduleFragment.EmptyStateListener {
        public void onListEmpty();
    }
}
