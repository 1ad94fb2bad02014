package emoji.text;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Watches edits to the EditText and hands new text to EmojiCompat. The action depends on the value
 * getLoadState() reports.
 */
final class EmojiTextWatcher implements TextWatcher {
    private final EditText editText;
    private EmojiCompat.InitCallback spanWatcher;
    /**
     * By default there is no limit on the number of emoji processed.
     */
    private int maxEmojiCount = Integer.MAX_VALUE;
    private int replaceStrategy = 0;
    private final boolean emojiFlagEnabled;
    private boolean enabled = true;

    EmojiTextWatcher(EditText editText, boolean emojiFlagEnabled) {
        this.editText = editText;
        this.emojiFlagEnabled = emojiFlagEnabled;
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            // Any registered span watcher is passed to unregisterInitCallback whenever the enabled state actually
            // changes.
            if (this.spanWatcher != null) {
                EmojiCompat.get().unregisterInitCallback(this.spanWatcher);
            }
            this.enabled = enabled;
            if (enabled) {
                // Turning the watcher back on reprocesses the current text, but only when getLoadState()
                // reports 1.
                processTextOnEmojiLoad(this.editText, EmojiCompat.get().getLoadState());
            }
        }
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence charSequence, int start, int before, int after) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence charSequence, int start, int before, int after) {
        if (this.editText.isInEditMode() || shouldSkipProcessing()) {
            return;
        }
        // Edits that remove more characters than they insert are not processed.
        if (before > after) {
            return;
        }
        if (charSequence instanceof Spannable) {
            // A value of 1 processes only the inserted range, from start to start plus after. Zero
            // or 3 register the span watcher to process later, and any other value does nothing.
            int loadState = EmojiCompat.get().getLoadState();
            if (loadState != EmojiCompat.LOAD_STATE_LOADING) {
                if (loadState == EmojiCompat.LOAD_STATE_SUCCEEDED) {
                    EmojiCompat.get().process((Spannable) charSequence, start, start + after, this.maxEmojiCount, this.replaceStrategy);
                    return;
                } else if (loadState != EmojiCompat.LOAD_STATE_DEFAULT) {
                    return;
                }
            }
            EmojiCompat.get().registerInitCallback(getSpanWatcher());
        }
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable s) {
    }

    private boolean shouldSkipProcessing() {
        return !this.enabled || (!this.emojiFlagEnabled && !EmojiCompat.isConfigured());
    }

    static void processTextOnEmojiLoad(EditText editText, int loadState) {
        // Requires a value of 1, a non-null EditText and attachment to a window. Otherwise nothing
        // happens.
        if (loadState == EmojiCompat.LOAD_STATE_SUCCEEDED && editText != null && editText.isAttachedToWindow()) {
            Editable editable = editText.getEditableText();
            // The selection is saved before process changes the editable and restored afterwards, so the
            // cursor does not move.
            int start = Selection.getSelectionStart(editable);
            int end = Selection.getSelectionEnd(editable);
            EmojiCompat.get().process(editable);
            SelectionHelper.updateSelection(editable, start, end);
        }
    }

    private EmojiCompat.InitCallback getSpanWatcher() {
        if (this.spanWatcher == null) {
            // Created once and reused, so repeated registrations pass the same callback object.
            this.spanWatcher = new WeakSpanWatcher(this.editText);
        }
        return this.spanWatcher;
    }

    private static class WeakSpanWatcher extends EmojiCompat.InitCallback {
        private final Reference editTextRef;

        WeakSpanWatcher(EditText editText) {
            // A weak reference lets the EditText be collected while EmojiCompat still holds this
            // callback. A cleared reference yields null, which processTextOnEmojiLoad ignores.
            this.editTextRef = new WeakReference(editText);
        }

        @Override // androidx.emoji2.text.EmojiCompat.InitCallback
        public void onInitialized() {
            super.onInitialized();
            // Passes 1 so the text is processed regardless of what getLoadState() currently reports.
            EmojiTextWatcher.processTextOnEmojiLoad((EditText) this.editTextRef.get(), EmojiCompat.LOAD_STATE_SUCCEEDED);
        }
    }
}
