/*
 * Holds one public, non-final int that any code can reassign.
 */
package res.ids;

public abstract class LayoutIds {
    public static int layoutId = 2130968960;
}
