package valritro.blocker.app;

/**
 * Color resource ids.
 * */
public abstract class ColorResources {

    /**
     * Non-final fields, so an assignment elsewhere would change the id for every reader.
     */
    public static int colorRes1 = 2131099699;
    public static int colorRes2 = 2131099703;
    public static int colorRes3 = 2131099709;
    public static int colorRes4 = 2131099710;
    public static int colorRes5 = 2131099711;
    public static int colorRes6 = 2131099715;
    public static int colorRes7 = 2131099716;
    public static int colorRes8 = 2131099721;
    public static int colorRes9 = 2131099722;

}
