/*
 * Fragment screen where the user picks a daily blocking window, its weekdays, and whether the
 * camera, the microphone or both are blocked, and sees the windows already scheduled. Choices are
 * kept both in the "state_shared_preferences" store and in two AlarmDataModel objects,
 * startSchedule and endSchedule, which the time pickers, day checkboxes and toggles update. Saving
 * passes permission checks chosen by API level. Then the models are filled from the on-screen
 * times and handed to a ScheduleControllerImpl, which answers through the ScheduleView methods
 * here. onResume reloads the list each time the fragment resumes.
 */
package blocker.schedule;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.blocker.ui.TimeRangeAdapter;
import app.dialogs.ExactAlarmDialog2;
import app.dialogs.TimePickerFragment;
import app.ui.binding.SettingsBinding;
import valritro.blocker.MainActivity;
import valritro.blocker.PSApplication;
import valritro.blocker.app.AnimationResources;
import valritro.blocker.app.BaseFragment;
import valritro.blocker.app.ColorResources;
import valritro.blocker.app.DrawableResources;
import valritro.blocker.app.StringResources;
import valritro.blocker.app.StyleResources;
import valritro.blocker.app.XmlResources;
import valritro.blocker.devicemanager.PrivacyAdminReceiver;
import valritro.blocker.models.AlarmDataModel;
import valritro.blocker.models.AlarmWindow;
import ui.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

public class ScheduleFragment extends BaseFragment implements ScheduleView, TimePickerDialog.OnTimeSetListener {
    private static final String TAG = "h";


    private String paramOne;
    private String paramTwo;

    /**
     * View references copied from the binding in bindViews; they stay null until onCreateView has
     * run.
     */
    TextView fromHourView;
    TextView fromMinuteView;
    TextView toHourView;
    TextView toMinuteView;
    TextView statusView;

    TextView camButton;
    TextView micButton;

    /**
     * Set in onCreateView and cleared in onDestroyView.
     */
    private SettingsBinding binding;

    /**
     * The start model carries the days set and the camera and microphone flags, while the end
     * model carries only its time. Both are created fresh in each onCreateView.
     */
    private AlarmDataModel startSchedule;
    private AlarmDataModel endSchedule;
    /** DAY SELECTION**/
    CheckBox mondayCheck, tuesdayCheck, wednesdayCheck, thursdayCheck, fridayCheck, saturdayCheck, sundayCheck, everydayCheck;
    TextView emptyView;
    RecyclerView recyclerView;

    private ScheduleController presenter;
    /**
     * Shown from saveSchedule when exact alarms cannot be scheduled.
     */
    private ExactAlarmDialog2 permissionDialog;

    private SharedPreferences prefs;

    private TimeRangeAdapter adapter;
    /**
     * Marks which picker is open, so the shared onTimeSet callback knows whether the chosen time
     * is the start or the end. Both flags are cleared after each callback.
     */
    private boolean fromPickerOpen = false;
    private boolean toPickerOpen = false;
    /**
     * While true, the day checkbox listeners skip writing prefs and the days set, so setting
     * checks from code is not treated as user input.
     */
    private boolean updatingChecks=false;
    private boolean restoringSchedule=false; // set while the active schedule is being restored

     /**
      * Given to the adapter; when a row asks to unschedule, only the window's start and end models
      * are used.
      */
     private UnscheduleListener unscheduleListener =new UnscheduleListener() {
         // cancel the schedule through the controller
         @Override
         public void onUnschedule(AlarmWindow item) {
             Log.e(TAG, "unschedule: cancel schedule " );
             // The controller passes both models' broadcast IDs to the repository's
             // cancelSchedules.
             presenter.cancelSchedule(item.getStart(),item.getEnd());
         }
     };

    /**
     * The package: URI makes the settings screen open on this app's overlay entry instead of the
     * full app list.
     */
    private void  openOverlaySettings(){
        // start intent for overlay settings
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + PSApplication.getAppContext().getPackageName()));
        startActivity(intent);

    }

    /**
     * Given to the adapter; when called, it hides the list and animates in the empty view, the
     * same state showSchedules shows for an empty list.
     */
    private EmptyStateListener listStateListener = new EmptyStateListener() {
        @Override
        public void onListEmpty() {
            recyclerView.setVisibility(View.GONE);
            emptyView.startAnimation(AnimationUtils.loadAnimation(getContext(), AnimationResources.emptyStateAnimation));
            emptyView.setVisibility(View.VISIBLE);
        }
    };

    public interface UnscheduleListener{
        void onUnschedule(AlarmWindow item);
    }


    public interface EmptyStateListener {
        void onListEmpty();
    }

    /**
     * Each box writes its own boolean pref with commit, which writes synchronously, and adds or
     * removes its Calendar constant in startSchedule's days. Calendar numbers days from SUNDAY=1
     * to SATURDAY=7, so checking Friday adds 6.
     */
    private void setupCheckListeners() {
        mondayCheck.setOnCheckedChangeListener((buttonView, checked) -> {
            if (!updatingChecks) {
                prefs.edit().putBoolean("monday", checked).commit();
                if (checked) {
                    startSchedule.getDays().add(Calendar.MONDAY);
                } else {
                    // Integer.valueOf makes this a removal by value, not by position.
                    startSchedule.getDays().remove(Integer.valueOf(Calendar.MONDAY));
                }
            }
        });

        tuesdayCheck.setOnCheckedChangeListener((buttonView, checked) -> {
            if (!updatingChecks) {
                prefs.edit().putBoolean("tuesday", checked).commit();
                if (checked) {
                    startSchedule.getDays().add(Calendar.TUESDAY);
                } else {
                    startSchedule.getDays().remove(Integer.valueOf(Calendar.TUESDAY));
                }
            }
        });

        wednesdayCheck.setOnCheckedChangeListener((buttonView, checked) -> {
            if (!updatingChecks) {
                prefs.edit().putBoolean("wednesday", checked).commit();
                if (checked) {
                    startSchedule.getDays().add(Calendar.WEDNESDAY);
                } else {
                    startSchedule.getDays().remove(Integer.valueOf(Calendar.WEDNESDAY));
                }
            }
        });

        thursdayCheck.setOnCheckedChangeListener((buttonView, checked) -> {
            if (!updatingChecks) {
                prefs.edit().putBoolean("thursday", checked).commit();
                if (checked) {
                    startSchedule.getDays().add(Calendar.THURSDAY);
                } else {
                    startSchedule.getDays().remove(Integer.valueOf(Calendar.THURSDAY));
                }
            }
        });

        fridayCheck.setOnCheckedChangeListener((buttonView, checked) -> {
            if (!updatingChecks) {
                prefs.edit().putBoolean("friday", checked).commit();
                if (checked) {
                    startSchedule.getDays().add(Calendar.FRIDAY);
                } else {
                    startSchedule.getDays().remove(Integer.valueOf(Calendar.FRIDAY));
                }
            }
        });

        saturdayCheck.setOnCheckedChangeListener((buttonView, checked) -> {
            if (!updatingChecks) {
                prefs.edit().putBoolean("saturday", checked).commit();
                if (checked) {
                    startSchedule.getDays().add(Calendar.SATURDAY);
                } else {
                    startSchedule.getDays().remove(Integer.valueOf(Calendar.SATURDAY));
                }
            }
        });

        sundayCheck.setOnCheckedChangeListener((buttonView, checked) -> {
            if (!updatingChecks) {
                prefs.edit().putBoolean("sunday", checked).commit();
                if (checked) {
                    startSchedule.getDays().add(Calendar.SUNDAY);
                } else {
                    startSchedule.getDays().remove(Integer.valueOf(Calendar.SUNDAY));
                }
            }
        });
        // everyday check, stored as day 0
        everydayCheck.setOnCheckedChangeListener((buttonView, checked) -> {
            if (!updatingChecks) {
                prefs.edit().putBoolean("everyday", checked).commit();
                if (checked) {
                    // 0 lies outside Calendar's 1..7 day range, so it cannot collide with a
                    // weekday. It is kept alongside any individually checked days, not in place of
                    // them.
                    startSchedule.getDays().add(0);
                } else {
                    startSchedule.getDays().remove(Integer.valueOf(0));
                }
            }
        });
    }

    /**
     * Called in onCreateView before setupCheckListeners, so the flag matters only for later calls.
     * Every day defaults to true, so on first launch the days set holds just 0.
     */
    private void restoreDayChecks() {
        updatingChecks=true;
        mondayCheck.setChecked(prefs.getBoolean("monday", false));
        tuesdayCheck.setChecked(prefs.getBoolean("tuesday", false));
        wednesdayCheck.setChecked(prefs.getBoolean("wednesday", false));
        thursdayCheck.setChecked(prefs.getBoolean("thursday", false));
        fridayCheck.setChecked(prefs.getBoolean("friday", false));
        saturdayCheck.setChecked(prefs.getBoolean("saturday", false));
        sundayCheck.setChecked(prefs.getBoolean("sunday", false));
        everydayCheck.setChecked(prefs.getBoolean("everyday", true));
        updatingChecks=false;

        // after restoring checks, also update startSchedule object so state is consistent
        if (mondayCheck.isChecked()) startSchedule.getDays().add(Calendar.MONDAY);
        if (tuesdayCheck.isChecked()) startSchedule.getDays().add(Calendar.TUESDAY);
        if (wednesdayCheck.isChecked()) startSchedule.getDays().add(Calendar.WEDNESDAY);
        if (thursdayCheck.isChecked()) startSchedule.getDays().add(Calendar.THURSDAY);
        if (fridayCheck.isChecked()) startSchedule.getDays().add(Calendar.FRIDAY);
        if (saturdayCheck.isChecked()) startSchedule.getDays().add(Calendar.SATURDAY);
        if (sundayCheck.isChecked()) startSchedule.getDays().add(Calendar.SUNDAY);
        if (everydayCheck.isChecked()) startSchedule.getDays().add(0);
    }

    // storing start time in start schedule
    private void saveStartTime( int hour, int minute) {
        // The visible fields are updated too, because saveSchedule later re-parses them.
        fromHourView.setText(formatTwoDigits(hour));
        fromMinuteView.setText(formatTwoDigits(minute));

        startSchedule.setHour(hour);
        startSchedule.setMinute(minute);
        startSchedule.setSecond(0);
        // Camera and microphone choices are copied from prefs at this moment, and a missing key
        // counts as blocked.
        startSchedule.setCameraBlocked(prefs.getBoolean("select_cam", true));
        startSchedule.setMicrophoneBlocked(prefs.getBoolean("select_mic", true));
    }

    /**
     * Only the displayed text is set here. The defaults show 10:00 to 22:00 as "10", "00", "22",
     * "00", and the models get these values when a picker opens or saveSchedule parses the fields.
     */
    private void loadTimes(){
        int savedFromHour=prefs.getInt("hours_from",10);
        int savedFromMinute=prefs.getInt("minutes_from",0);
        int savedToHour=prefs.getInt("hours_to",22);
        int savedToMinute=prefs.getInt("minutes_to",0);

        fromHourView.setText(formatTwoDigits(savedFromHour));
        fromMinuteView.setText(formatTwoDigits(savedFromMinute));

        toHourView.setText(formatTwoDigits(savedToHour));
        toMinuteView.setText(formatTwoDigits(savedToMinute));
    }

    /**
     * Unlike saveStartTime, this sets only the time on the end model.
     */
    private void saveEndTime( int hour, int minute) {
        toHourView.setText(formatTwoDigits(hour));
        toMinuteView.setText(formatTwoDigits(minute));

        endSchedule.setHour(hour);
        endSchedule.setMinute(minute);
        endSchedule.setSecond(0);
    }

    private void resetPickerFlags() {
        fromPickerOpen = false;
        toPickerOpen = false;
    }

    /**
     * The dialog cannot be cancelled by tapping outside it, so the user must choose a button. The
     * positive button leads to requestAdminActivation, and the negative button only dismisses it.
     */
    private void showDeviceAdminDialog() {
        new AlertDialog
                .Builder(getContext(),StyleResources.dialogTheme).setIcon(XmlResources.dialogIcon)
                .setTitle(StringResources.adminDialogTitle)
                .setMessage(getString(StringResources.permissionMessage) + getString(StringResources.adminPermissionMessage) )
                .setCancelable(false)
                .setPositiveButton(getString(StringResources.adminDialogButton), (dialog, which) -> requestAdminActivation())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void showOverlayDialog() {
        new AlertDialog
                .Builder(getContext(),
                        StyleResources.dialogTheme)
                .setIcon(XmlResources.dialogIcon)
                .setTitle(StringResources.overlayDialogTitle)
                .setMessage(getString(StringResources.permissionMessage) + getString(StringResources.overlayPermissionMessage) )
                .setCancelable(false)
                .setPositiveButton("Overlay Settings", (dialog, which) -> openOverlaySettings())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Keeps at least one of camera and microphone selected, and a missing key counts as on. For
     * example, with both on, tapping camera turns it off. Tapping microphone then turns it off
     * and, because camera is off, switches camera back on. Off is drawn as a plain color, on as a
     * drawable.
     */
    private View.OnClickListener createModeToggleListener(boolean isCam) {
        return v -> {
            String key = isCam ? "select_cam" : "select_mic";
            String otherKey = isCam ? "select_mic" : "select_cam";

            boolean selected = prefs.getBoolean(key, true);

            if (selected) {
                // turning this one off
                prefs.edit().putBoolean(key, false).commit();
                (isCam ? camButton : micButton)
                        .setBackgroundColor(ContextCompat.getColor(getContext(), ColorResources.toggleOff));

                // if the other one is off too, turn the other one back on
                if (!prefs.getBoolean(otherKey, true)) {
                    // This branch is what stops both modes from ending up off at once.
                    prefs.edit().putBoolean(otherKey, true).commit();
                    (isCam ? micButton : camButton)
                            .setBackground(ContextCompat.getDrawable(getContext(), DrawableResources.toggleOn));
                }

            } else {
                // turning it back ON
                prefs.edit().putBoolean(key, true).commit();
                (isCam ? camButton : micButton)
                        .setBackground(ContextCompat.getDrawable(getContext(), DrawableResources.toggleOn));

            }
        };
    }


    /**
     * Seeds the start model and the picker with the time currently shown, so parsing "07" gives 7.
     * A parse or show failure is printed, and no picker appears.
     */
    private void openStartPicker() {
        fromPickerOpen = true;
        try {
            startSchedule.setHour(Integer.parseInt(fromHourView.getText().toString()));
            startSchedule.setMinute(Integer.parseInt(fromMinuteView.getText().toString()));
            startSchedule.setSecond(0);

            TimePickerFragment dialog = TimePickerFragment.newInstance(this,
                    Integer.parseInt(fromHourView.getText().toString()),
                    Integer.parseInt(fromMinuteView.getText().toString()));
            dialog.show(getParentFragmentManager(), "Time Picker");
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void openEndPicker() {
        // Clearing the start flag routes onTimeSet's result to the end time even if a start picker
        // was opened earlier without a callback.
        fromPickerOpen = false;
        toPickerOpen = true;

        try {
            endSchedule.setHour(Integer.parseInt(toHourView.getText().toString()));
            endSchedule.setMinute(Integer.parseInt(toMinuteView.getText().toString()));
            endSchedule.setSecond(0);
            TimePickerFragment toDialog = TimePickerFragment.newInstance(this,
                    Integer.parseInt(toHourView.getText().toString()),
                    Integer.parseInt(toMinuteView.getText().toString()));
            toDialog.show(getParentFragmentManager(), "Time Picker");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Names the admin receiver, which is used both in the activation request and in saveSchedule's
     * isAdminActive check.
     */
    private ComponentName getAdminComponent() {
        return new ComponentName(PSApplication.getAppContext(), PrivacyAdminReceiver.class);
    }


    /**
     * Pads single digits so hour and minute fields show two characters for 0..59: 7 becomes "07",
     * and 12 stays "12".
     */
    private String formatTwoDigits(int value) {
        String text = Integer.toString(value);
        if (value < 10) {
            text = "0" + text;
        }

        return text;
    }

    // -----------------------------
// View binding
// -----------------------------
    private void bindViews(SettingsBinding b) {
        // The binding's names are generic: header and labels One..Three are the time fields, Four
        // and Five the camera and microphone toggles, options A..G Monday..Sunday, H every day.
        fromHourView         = b.headerText;
        fromMinuteView       = b.labelOne;
        toHourView           = b.labelTwo;
        toMinuteView         = b.labelThree;

        camButton            = b.labelFour;
        micButton            = b.labelFive;

        mondayCheck          = b.optionA;
        tuesdayCheck         = b.optionB;
        wednesdayCheck       = b.optionC;
        thursdayCheck        = b.optionD;
        fridayCheck          = b.optionE;
        saturdayCheck        = b.optionF;
        sundayCheck          = b.optionG;
        everydayCheck        = b.optionH;

        // showSchedules and listStateListener swap the visibility of emptyView and recyclerView,
        // and statusView is the save control.
        emptyView            = b.labelSix;
        recyclerView         = b.itemList;

        statusView           = b.labelSeven;
    }



    private void onSaveClick(View view){
        saveSchedule();
    }

    /**
     * The hour and the minute field of each time open the same picker, which sets both values.
     */
    private void onStartHourClick(View v) {
        openStartPicker();
    }

    private void onStartMinuteClick(View v) {
        openStartPicker();
    }

    private void onEndHourClick(View v) {
        openEndPicker();
    }

    private void onEndMinuteClick(View v) {
        openEndPicker();
    }

    /**
     * Draws the starting state from prefs with the same on and off styling the toggle listener
     * uses, then attaches the listener; setupMicToggle does the same for the microphone.
     */
    private void setupCamToggle() {
        if (prefs.getBoolean("select_cam", true)) {
            camButton.setBackground(ContextCompat.getDrawable(getContext(), DrawableResources.toggleOn));
        } else {
            camButton.setBackgroundColor(
                    ContextCompat.getColor(getContext(), ColorResources.toggleOff)
            );
        }
        camButton.setOnClickListener(createModeToggleListener(true));
    }

    private void setupMicToggle() {
        if (prefs.getBoolean("select_mic", true)) {
            micButton.setBackground(ContextCompat.getDrawable(getContext(), DrawableResources.toggleOn));
        }else {
            micButton.setBackgroundColor(
                    ContextCompat.getColor(getContext(), ColorResources.toggleOff)
            );
        }
        micButton.setOnClickListener(createModeToggleListener(false));
    }

    /**
     * Request code 21 identifies this request to any result handler. isAdded guards
     * startActivityForResult, which throws when the fragment is not attached to an activity.
     */
    private void requestAdminActivation() {
        Intent activationIntent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        activationIntent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, getAdminComponent());
        activationIntent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, PSApplication.getAppContext().getString(StringResources.adminExplanation));

        if (isAdded()) {
            startActivityForResult(activationIntent, 21);
        }
    }

    /**
     * Reads the optional "param1" and "param2" arguments; with no arguments, both fields stay
     * null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            paramOne = getArguments().getString("param1");
            paramTwo = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout
        binding = SettingsBinding.inflate(inflater, container, false);
        ScrollView view = binding.getRoot();

        // Views must be bound before any step below touches them.
        bindViews(binding);

        // prefs must be set before loadTimes, the toggles and the day checks read it.
        prefs = requireActivity().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);

        presenter = new ScheduleControllerImpl(this);
        permissionDialog = new ExactAlarmDialog2(getContext());

        // initialize startSchedule / endSchedule models
        startSchedule = new AlarmDataModel();
        // The days set must exist before restoreDayChecks adds to it.
        startSchedule.setDays(new HashSet<>());
        endSchedule = new AlarmDataModel();

        // listeners
        statusView.setOnClickListener(this::onSaveClick);

        loadTimes();

        setupCamToggle();
        setupMicToggle();
        restoreDayChecks();
        // Listeners are attached only after restoring, so restored states are not written back to
        // prefs.
        setupCheckListeners();

        final boolean blockingScheduled = prefs.getBoolean("blocking_scheduled", false);
        if (blockingScheduled) {
            restoringSchedule=true;
            refreshSchedule();
            restoringSchedule=false;

        }

        fromHourView.setOnClickListener(this::onStartHourClick);
        fromMinuteView.setOnClickListener(this::onStartMinuteClick);
        toHourView.setOnClickListener(this::onEndHourClick);
        toMinuteView.setOnClickListener(this::onEndMinuteClick);

        // Recycler setup
        adapter = new TimeRangeAdapter(getContext(), new ArrayList<>(), unscheduleListener, listStateListener);
        Drawable dividerDrawable = ContextCompat
                .getDrawable(requireContext(), DrawableResources.listDivider);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(dividerDrawable);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with an empty list, and showSchedules fills it once the load started
        // in onResume answers.
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Drops the binding reference once the view is destroyed; the next onCreateView inflates a
        // new one.
        binding = null;
        super.onDestroyView();
    }

    public void refreshSchedule() {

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
        // Reloading here lets the list reflect the repository each time the fragment resumes.
        presenter.loadSchedules();
        // This requires MainActivity as the host, since any other activity makes the cast throw
        // ClassCastException. Item 2 is marked as the selected navigation item.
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
    public void showSchedules(List<AlarmWindow> models) {
        // A non-empty list goes to the adapter and hides the empty view. An empty list leaves the
        // adapter's items unchanged and shows the animated empty view instead.
        if (models.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setItems(models);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.startAnimation(AnimationUtils.loadAnimation(getContext(), AnimationResources.emptyStateAnimation));
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showError() {
        // Shown through the controller's save failure callback.
        android.widget.Toast.makeText(getContext(), StringResources.scheduleError, android.widget.Toast.LENGTH_SHORT).show();
    }


    /**
     * The order of checks matters: exact-alarm permission comes first on API 34+. After a short
     * pulse on statusView comes overlay permission on API 29+, or device admin below that. A
     * missing permission shows a dialog and returns before the models are touched.
     */
    public void saveSchedule() {
        int sdk = Build.VERSION.SDK_INT;

        if (sdk >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Android 34+ → require Exact Alarm Permission first
            AlarmManager am = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
            if (!am.canScheduleExactAlarms()) {
                // The isShowing check keeps repeated taps from showing the dialog again while it
                // is already open.
                if (permissionDialog != null && !permissionDialog.isShowing()) {
                    permissionDialog.show();
                }
                return;
            }
            // CONTINUE SAVE WHEN EXACT PERMISSION IS GRANTED
        }

        // Refresh background animation
        ValueAnimator pulse = new ValueAnimator();
        // ArgbEvaluator interpolates each color channel separately, so over 200 ms the background
        // goes from pulseStart to pulseMiddle and back. It runs before the checks below, so it
        // also plays when one of them stops the save.
        pulse.setIntValues(
                ContextCompat.getColor(getContext(), ColorResources.pulseStart),
                ContextCompat.getColor(getContext(), ColorResources.pulseMiddle),
                ContextCompat.getColor(getContext(), ColorResources.pulseStart)
        );
        pulse.setEvaluator(new ArgbEvaluator());
        pulse.setDuration(200L);

        pulse.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (statusView != null)
                    statusView.setBackgroundColor((int) animator.getAnimatedValue());


            }
        });
        pulse.start();

        // Check Overlay OR Device Admin
        if (sdk >= Build.VERSION_CODES.Q) {
            // Android 10+ requires overlay
            if (!Settings.canDrawOverlays(getContext())) {
                showOverlayDialog();
                return;
            }
        } else {
            // Android < 10 → require device admin
            DevicePolicyManager dpm = (DevicePolicyManager)
                    getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
            if (!dpm.isAdminActive(getAdminComponent())) {
                showDeviceAdminDialog();
                return;
            }
        }

        // Save time settings (runtime)
        saveStartTime(
                Integer.parseInt(fromHourView.getText().toString()),
                Integer.parseInt(fromMinuteView.getText().toString())
        );

        // The fields hold two-digit text from formatTwoDigits, so parsing "08" yields 8, and both
        // models end with second 0.
        saveEndTime(
                Integer.parseInt(toHourView.getText().toString()),
                Integer.parseInt(toMinuteView.getText().toString())
        );

        // Validate day selection
        if (startSchedule.getDays().size() > 0) {
            presenter.saveSchedule(startSchedule, endSchedule);
        } else {
            // This is reached when every box, every day included, is unchecked, since each checked
            // box adds one value to the set.
            android.widget.Toast.makeText(getContext(), StringResources.noDaySelected, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Start takes precedence if both flags are set. The flags are cleared afterwards, so a
     * callback with neither flag set changes nothing.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfDay) {
        if (fromPickerOpen) {
            saveStartTime(hourOfDay, minuteOfDay);
        } else if (toPickerOpen) {
            saveEndTime(hourOfDay, minuteOfDay);
        }
        resetPickerFlags();
    }

    // ---------- Fragment lifecycle ----------
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Declares that this fragment adds entries to the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
