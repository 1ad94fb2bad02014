/*
 * Exposes layout ids as public static int fields: twenty-three fixed literals, then named values
 * copied from the generated R class when this class initializes. None of the fields is final, so
 * any code may reassign one, and every later reader sees the new value instead of the initial one.
 */
package valritro.blocker.app;

import valritro.blocker.R;

/**
 * Layout resource ids.
 * */
public abstract class LayoutResources {

    /**
     * Plain literals held in non-final statics, so callers read them at run time instead of having
     * them inlined as compile-time constants. Their numbering follows declaration order and skips
     * some values, so a new entry needs its own literal rather than a value inferred from its
     * neighbours.
     */
    public static int layoutRes1 = 2131492892;
    public static int layoutRes2 = 2131492893;
    public static int layoutRes3 = 2131492894;
    public static int layoutRes4 = 2131492895;
    public static int layoutRes5 = 2131492897;
    public static int layoutRes6 = 2131492916;
    public static int layoutRes7 = 2131492917;
    public static int layoutRes8 = 2131492919;
    public static int layoutRes9 = 2131492920;
    public static int layoutRes10 = 2131492921;
    public static int layoutRes11 = 2131492923;
    public static int layoutRes12 = 2131492924;
    public static int layoutRes13 = 2131492925;
    public static int layoutRes14 = 2131492926;
    public static int layoutRes15 = 2131492927;
    public static int layoutRes16 = 2131492928;
    public static int layoutRes17 = 2131492929;
    public static int layoutRes18 = 2131492930;
    public static int layoutRes19 = 2131492931;
    public static int layoutRes20 = 2131492934;
    public static int layoutRes21 = 2131492988;
    public static int layoutRes22 = 2131493005;
    public static int layoutRes23 = 2131493009;


    // Named ids that the code reads.
    public static int activityClear = R.layout.activity_clear;
    /**
     * Copied from R once, at class initialization, in declaration order. Each field stays equal to
     * its R value only until some code reassigns it. Both naming styles, camel case and
     * underscores, appear here, so check the exact field name before reading one.
     */
    public static int adTextLayout = R.layout.ad_text_layout;
    public static int checkboxesLayout = R.layout.checkboxes_layout;
    public static int circularProgressLayout = R.layout.circular_progress_layout;
    public static int dialogAppInfo = R.layout.dialog_app_info;
    public static int dialogCameraPermission = R.layout.dialog_camera_permission;
    public static int dialogCodeEntry = R.layout.dialog_code_entry;
    public static int dialogExactAlarm = R.layout.dialog_exact_alarm;
    public static int dialogMicrophonePermission = R.layout.dialog_microphone_permission;
    public static int dialogSubscription = R.layout.dialog_subscription;
    public static int listLayout = R.layout.list_layout;
    public static int mainLayout = R.layout.main_layout;
    public static int progressAdLayout = R.layout.progress_ad_layout;
    public static int progressLayout = R.layout.progress_layout;
    public static int settingsLayout = R.layout.settings_layout;
    public static int tabsLayout = R.layout.tabs_layout;
    public static int usageAccessDialog = R.layout.usage_access_dialog;
    public static int toggleItem = R.layout.toggle_item;
    public static int activityUsageAccessPrompt = R.layout.activity_usage_access_prompt;
    public static int timeRangeItem = R.layout.time_range_item;
    public static int activity_transparent = R.layout.activity_transparent;
    public static int drawer_menu_item = R.layout.drawer_menu_item;
}
