package valritro.blocker.app;

public abstract class StyleResources {

    /**
     * Public and non-final, so any assignment changes them for all readers.
     */
    public static int styleRes1 = 2131951909;

    public static int styleRes2 = 2131952371;
}
