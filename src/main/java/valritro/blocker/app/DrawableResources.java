/*
 * Exposes drawable ids as public static int fields: nine fixed literals, then named values copied
 * from the generated R class when this class initializes. None of the fields is final, so any code
 * may reassign them and every reader sees the change.
 */
package valritro.blocker.app;

import valritro.blocker.R;

/**
 * Drawable resource ids.
 * */
public abstract class DrawableResources {

        /**
         * Plain literals in non-final statics, so callers read them at run time instead of having
         * them inlined as compile-time constants.
         */
        public static int drawableRes1 = 2131230892;
        public static int drawableRes2 = 2131230937;
        public static int drawableRes3 = 2131230938;
        public static int drawableRes4 = 2131231020;
        public static int drawableRes5 = 2131231026;
        public static int drawableRes6 = 2131231027;
        public static int drawableRes7 = 2131231037;
        public static int drawableRes8 = 2131231038;
        public static int drawableRes9 = 2131231039;


    // Named ids that the code reads.
    public static int firstStep = R.drawable.first_step;
    /**
     * Copied from R once, at class initialization; each stays equal to its R value only until some
     * code reassigns it.
     */
    public static int listDivider = R.drawable.list_divider;
    public static int optionSelected = R.drawable.option_selected;
    public static int optionUnselected = R.drawable.option_unselected;
    public static int secondStep = R.drawable.second_step;
    public static int secondStepDone = R.drawable.second_step_done;
    public static int toggleOn = R.drawable.toggle_on;
    public static int ic_notification = R.drawable.ic_notification;
    public static int notification_icon = R.drawable.notification_icon;
    public static int ic_stop_camera = R.drawable.ic_stop_camera;
    public static int ic_stop_mic = R.drawable.ic_stop_mic;
    public static int default_divider = R.drawable.default_divider;
    public static int ic_notify = R.drawable.ic_notify;
}
