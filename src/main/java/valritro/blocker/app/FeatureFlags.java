/*
 * Holds one mutable static boolean flag, true initially, writable by any code.
 */
package valritro.blocker.app;

public abstract class FeatureFlags {

    public static boolean startDialogClosed = true;

}
