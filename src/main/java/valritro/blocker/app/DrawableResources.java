package valritro.blocker.app;

/**
 * Drawable resource ids.
 * */
public abstract class DrawableResources {

        /**
         * Ids ascend with the index. The fields are non-final, so any assignment elsewhere changes
         * them for all readers.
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

}
