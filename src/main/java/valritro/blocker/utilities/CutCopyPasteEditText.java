/*
 * Reports cut, copy and paste from an EditText's text context menu to one optional listener.
 * onTextContextMenuItem lets the superclass perform the action first, then routes the menu id to
 * the matching notify method, which does nothing while no listener is set.
 */
package valritro.blocker.utilities;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class CutCopyPasteEditText extends AppCompatEditText {

    // Notified after the corresponding context menu action has been performed
    public interface CutCopyPasteListener {
        void onCut();
        void onCopy();
        void onPaste();
    }

    private CutCopyPasteListener listener;

    public CutCopyPasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCutCopyPasteListener(CutCopyPasteListener listener) {
        this.listener = listener;
    }

    public void notifyCut() {
        if (listener != null) listener.onCut();
    }

    public void notifyCopy() {
        if (listener != null) listener.onCopy();
    }

    public void notifyPaste() {
        if (listener != null) listener.onPaste();
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Calling super first means the listener runs after the text and clipboard have changed,
        // and returning its result unchanged keeps other menu ids working as normal.
        boolean consumed = super.onTextContextMenuItem(id);
        switch (id) {
            case android.R.id.cut:
                notifyCut();
                break;
            case android.R.id.copy:
                notifyCopy();
                break;
            case android.R.id.paste:
                notifyPaste();
                break;
        }
        return consumed;
    }
}
