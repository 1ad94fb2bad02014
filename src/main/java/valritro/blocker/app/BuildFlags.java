package valritro.blocker.app;

import valritro.blocker.PSApplication;

/**
 * True unless the app is the pro version.
 * */
public abstract class BuildFlags {

    /**
     * Read once at class load, so later changes to the pro status are not seen.
     */
    public static boolean debugBuild = !PSApplication.isAppPro();

}
