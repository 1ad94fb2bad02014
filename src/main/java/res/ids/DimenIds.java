/*
 * Holds one public, non-final int that any code can reassign.
 */
package res.ids;

public abstract class DimenIds {
    public static int dimenId = 2131165287;
}
