/*
 * Holds a public, non-final int and int arrays as shared static state. Any code can reassign a
 * field or overwrite an array element, and every reader then sees the change.
 */
package res.ids;

public abstract class StyleableIds {
    public static int styleId = 0;
    /**
     * Element order is fixed by these initializers, and code that reads by index depends on it.
     */
    public static int[] recyclerAttrs = new int[]{16843173, 16843551, 16844359, 2130968623, 2130969165};
    public static int[] scrollAttrs = new int[]{2130968969};
    public static int[] chipAttrs = new int[]{2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073};
    public static int[] spinnerAttrs = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969064, 2130969074, 2130969075, 2130969076, 2130969725};
    public static int[] textAttrs = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static int[] switchAttrs = new int[]{16843173, 16844052};
}
