/*
 * Restores a text selection or cursor in a Spannable.
 */
package emoji.text;

import android.text.Selection;
import android.text.Spannable;

final class SelectionHelper {
    /**
     * Puts the selection back where it was; a negative end or start leaves that side out.
     */
    static void updateSelection(Spannable spannable, int start, int end) {
        // Start 3 and end -1 put a cursor at 3; when both are negative, the selection is left
        // untouched.
        if (start >= 0 && end >= 0) {
            Selection.setSelection(spannable, start, end);
        } else if (start >= 0) {
            Selection.setSelection(spannable, start);
        } else if (end >= 0) {
            Selection.setSelection(spannable, end);
        }
    }
}
