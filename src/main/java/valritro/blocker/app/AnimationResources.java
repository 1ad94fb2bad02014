package valritro.blocker.app;

import valritro.blocker.R;

/**
 * Animation resource ids.
 * */
public abstract class AnimationResources {

    public static int animRes1 = 2130771981;

    public static int animRes2 = 2130771998;
    public static int animRes3 = 2130771999;

    /**
     * animRes4 and animRes5 are the push transition pair, and animRes6 and animRes7 the pop pair;
     * FragmentNavigator reads them as navPushEnter/navPushExit and navPopEnter/navPopExit.
     */
    public static int animRes4 = 2130772002;
    public static int animRes5 = 2130772004;

    public static int animRes6 = 2130772006;
    public static int animRes7 = 2130772007;


    // Named ids that the code reads.
    public static int emptyStateAnimation = R.anim.empty_state_animation;
    public static int fadein = R.anim.fade_in;
    public static int slideUpOut = R.anim.slide_up_out;
    public static int slideDownIn = R.anim.slide_down_in;
    public static int navPushEnter = R.anim.nav_push_enter;
    public static int navPushExit = R.anim.nav_push_exit;
    public static int navPopEnter = R.anim.nav_pop_enter;
    public static int navPopExit = R.anim.nav_pop_exit;
}
