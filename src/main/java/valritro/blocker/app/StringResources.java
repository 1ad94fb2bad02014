package valritro.blocker.app;

import valritro.blocker.R;

/**
 * String resource ids.
 * */
public abstract class StringResources {

    /**
     * Ids ascend with the index, with gaps. The fields are public and non-final, so any assignment
     * elsewhere changes them for every reader.
     */
    public static int stringRes1 = 2131886118;
    public static int stringRes2 = 2131886126;
    public static int stringRes3 = 2131886127;
    public static int stringRes4 = 2131886131;
    public static int stringRes5 = 2131886135;
    public static int stringRes6 = 2131886140;
    public static int stringRes7 = 2131886143;
    public static int stringRes8 = 2131886144;
    public static int stringRes9 = 2131886148;
    public static int stringRes10 = 2131886159;
    public static int stringRes11 = 2131886164;
    public static int stringRes12 = 2131886176;
    public static int stringRes13 = 2131886185;
    public static int stringRes14 = 2131886186;
    public static int stringRes15 = 2131886187;
    public static int stringRes16 = 2131886189;
    public static int stringRes17 = 2131886208;
    public static int stringRes18 = 2131886209;
    public static int stringRes19 = 2131886210;
    public static int stringRes20 = 2131886234;
    public static int stringRes21 = 2131886235;
    public static int stringRes22 = 2131886236;
    public static int stringRes23 = 2131886241;
    public static int stringRes24 = 2131886242;
    public static int stringRes25 = 2131886244;
    public static int stringRes26 = 2131886245;
    public static int stringRes27 = 2131886246;
    public static int stringRes28 = 2131886252;
    public static int stringRes29 = 2131886258;
    public static int stringRes30 = 2131886290;
    public static int stringRes31 = 2131886299;
    public static int stringRes32 = 2131886308;
    public static int stringRes33 = 2131886317;
    public static int stringRes34 = 2131886367;
    public static int stringRes35 = 2131886368;
    public static int stringRes36 = 2131886369;
    public static int stringRes37 = 2131886372;
    public static int stringRes38 = 2131886373;
    public static int stringRes39 = 2131886444;
    public static int stringRes40 = 2131886445;
    public static int stringRes41 = 2131886446;
    public static int stringRes42 = 2131886447;
    public static int stringRes43 = 2131886448;
    public static int stringRes44 = 2131886457;
    public static int stringRes45 = 2131886459;
    public static int stringRes46 = 2131886480;
    public static int stringRes47 = 2131886482;
    public static int stringRes48 = 2131886486;
    public static int stringRes49 = 2131886488;
    public static int stringRes50 = 2131886508;
    public static int stringRes51 = 2131886510;
    public static int stringRes52 = 2131886537;
    public static int stringRes53 = 2131886539;
    public static int stringRes54 = 2131886543;
    public static int stringRes55 = 2131886560;
    public static int stringRes56 = 2131886563;
    public static int stringRes57 = 2131886564;
    public static int stringRes58 = 2131886570;
    public static int stringRes59 = 2131886574;
    public static int stringRes60 = 2131886576;
    public static int stringRes61 = 2131886577;
    public static int stringRes62 = 2131886581;
    public static int stringRes63 = 2131886599;
    public static int stringRes64 = 2131886610;
    public static int stringRes65 = 2131886613;
    public static int stringRes66 = 2131886614;
    public static int stringRes67 = 2131886615;
    public static int stringRes68 = 2131886621;
    public static int stringRes69 = 2131886623;
    public static int stringRes70 = 2131886624;
    public static int stringRes71 = 2131886625;
    public static int stringRes72 = 2131886627;
    public static int stringRes73 = 2131886634;
    public static int stringRes74 = 2131886637;
    public static int stringRes75 = 2131886651;

    // Named ids that the code reads.
    public static int activationFailedMessage = R.string.activation_failed_message;
    public static int activationSuccessMessage = R.string.activation_success_message;
    public static int activation_code_in_payable_pro = R.string.activation_code_in_payable_pro;
    public static int activation_code_in_pro_version = R.string.activation_code_in_pro_version;
    public static int activation_code_title = R.string.activation_code_title;
    public static int adminDialogButton = R.string.admin_dialog_button;
    public static int adminDialogTitle = R.string.admin_dialog_title;
    public static int adminExplanation = R.string.admin_explanation;
    public static int adminInactiveHint = R.string.admin_inactive_hint;
    public static int adminInactiveMessage = R.string.admin_inactive_message;
    public static int adminPermissionMessage = R.string.admin_permission_message;
    public static int alarmText = R.string.alarm_text;
    public static int appName = R.string.app_name;
    public static int daysSuffix = R.string.days_suffix;
    public static int deviceAdminRequired = R.string.device_admin_required;
    public static int dimensionsText = R.string.dimensions_text;
    public static int googleSearchText = R.string.google_search_text;
    public static int headerActiveSubscription = R.string.header_active_subscription;
    public static int headerInactiveSubscription = R.string.header_inactive_subscription;
    public static int headerNoPurchase = R.string.header_no_purchase;
    public static int labelBlocked = R.string.label_blocked;
    public static int labelUnblocked = R.string.label_unblocked;
    public static int menu_item_about = R.string.menu_item_about;
    public static int menu_item_current_blocking = R.string.menu_item_current_blocking;
    public static int menu_item_current_list = R.string.menu_item_current_list;
    public static int menu_item_desc_select_mode = R.string.menu_item_desc_select_mode;
    public static int menu_item_permissions = R.string.menu_item_permissions;
    public static int menu_item_privacy = R.string.menu_item_privacy;
    public static int menu_item_subscription = R.string.menu_item_subscription;
    public static int micWarningMessage = R.string.mic_warning_message;
    public static int micWarningTitle = R.string.mic_warning_title;
    public static int noDateText = R.string.no_date_text;
    public static int noDaySelected = R.string.no_day_selected;
    public static int notificationPermissionMessage = R.string.notification_permission_message;
    public static int openSettingsHint = R.string.open_settings_hint;
    public static int overlayDialogTitle = R.string.overlay_dialog_title;
    public static int overlayPermissionMessage = R.string.overlay_permission_message;
    public static int permissionMessage = R.string.permission_message;
    public static int permissionMessageIntro = R.string.permission_message_intro;
    public static int permissionRationale = R.string.permission_rationale;
    public static int proLabel = R.string.pro_label;
    public static int scheduleError = R.string.schedule_error;
    public static int setDimensionsText = R.string.set_dimensions_text;
    public static int skipWarningCheckbox = R.string.skip_warning_checkbox;
    public static int statusCamBlocked = R.string.status_cam_blocked;
    public static int statusMicBlocked = R.string.status_mic_blocked;
    public static int statusText = R.string.status_text;
    public static int statusTitle = R.string.status_title;
    public static int statusValriTroBlocked = R.string.status_valri_tro_blocked;
    public static int stepTwoButtonText = R.string.step_two_button_text;
    public static int stepTwoFourthText = R.string.step_two_fourth_text;
    public static int stepTwoSecondText = R.string.step_two_second_text;
    public static int todayText = R.string.today_text;
    public static int upToDateText = R.string.up_to_date_text;
    public static int upToDateToast = R.string.up_to_date_toast;
    public static int updateAvailableText = R.string.update_available_text;
    public static int versionLabel = R.string.version_label;
    public static int protection_activated = R.string.protection_activated;
}
