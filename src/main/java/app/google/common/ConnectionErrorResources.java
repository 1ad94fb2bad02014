/*
 * Holds one mutable static string resource id that any code can read or reassign.
 */
package app.google.common;

public abstract class ConnectionErrorResources {
    // Android string resource id.
    public static int stringResId = 2131886220;
}
