/*
 * Collects a code typed into four fields and hands it to a listener, joined with dashes, when the
 * user confirms. Every field edit rebuilds the joined code through updateSubmitState. That method
 * enables the confirm button only when the joined string is 23 characters long, and otherwise
 * clears the stored code. Typing five characters without a space into one of the first three
 * fields moves focus to the next field, and a paste in any field fills all four from a matching
 * clipboard text. The constructor must configure the window before initViews runs, because
 * initViews reads the window field that configureWindow assigns.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.text.Editable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import valritro.blocker.utilities.CutCopyPasteEditText;
import valritro.blocker.utilities.TextWatcherAdapter;
import valritro.blocker.utilities.UiUtils;

import valritro.blocker.app.ColorResources;
import valritro.blocker.app.LayoutResources;
import valritro.blocker.app.ViewResources;

public class CodeEntryDialog extends Dialog {

    /**
     * Receives the joined code on confirm; it gets whatever the code field holds at that moment.
     */
    private final OnCodeEnteredListener listener;
    private final Context context;

    private FrameLayout cancelArea;
    private ImageView closeIcon;

    private TextView confirmButton;

    private CutCopyPasteEditText codePart1, codePart2, codePart3, codePart4;
    private static final String TAG = AudioManager.class.getSimpleName();
    private Window window;
    /**
     * Joined code from the last updateSubmitState run, or null while the fields do not add up to
     * 23 characters.
     */
    private String code;

    public interface OnCodeEnteredListener {
        void onCodeEntered(String code);
    }

    public CodeEntryDialog(Context context, OnCodeEnteredListener listener) {
        super(context);
        this.listener = listener;
        this.context = context;
        // The no-title feature has to be requested before setContentView, which is why this call
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutResources.dialogCodeEntry);
        configureWindow();
        initViews();
    }

    private void configureWindow() {
        // Starts from the window's current attributes and changes only the size, to wrap the
        // content. The transparent background lets the layout's own shape show.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(lp);
    }

    private void initViews() {
        View decorView = window.getDecorView();
        UiUtils.toggleKeyboard(decorView);

        cancelArea = findViewById(ViewResources.cancelArea);
        closeIcon = findViewById(ViewResources.closeIcon);
        codePart1 = findViewById(ViewResources.codePart1);
        codePart2 = findViewById(ViewResources.codePart2);
        codePart3 = findViewById(ViewResources.codePart3);
        codePart4 = findViewById(ViewResources.codePart4);

        confirmButton = findViewById(ViewResources.confirmButton);
        // Starts disabled and gray until updateSubmitState sees a complete code.
        confirmButton.setEnabled(false);
        confirmButton.setBackgroundColor(Color.GRAY);

        // Tapping cancelArea dismisses the dialog without calling the listener.
        cancelArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setupTextWatchers();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is enabled only while code is non-null, so the listener gets a
                // 23-character string here.
                listener.onCodeEntered(code);
                dismiss();
            }
        });
    }

    /**
     * Reads the text of the first clipboard item and acts only when it is exactly 23 characters
     * long. Each setText below fires that field's watcher, so focus moves along and the confirm
     * state is recomputed. With "ABCDE-FGHIJ-KLMNO-PQRST", all four fields fill and the button is
     * enabled after the last one. Any other clipboard text leaves the fields unchanged.
     */
    private void readClipboardCode() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null && clip.getItemAt(0).getText() != null) {
            String clipboardText = clip.getItemAt(0).getText().toString();
            if (clipboardText.length() == 23) {
                String[] parts = clipboardText.split("-");
                // Only a code made of four dash-separated parts is spread over the fields
                if (parts.length == 4) {
                    codePart1.setText(parts[0]);
                    codePart2.setText(parts[1]);
                    codePart3.setText(parts[2]);
                    codePart4.setText(parts[3]);
                }
            }
        }
    }

    private void setupTextWatchers() {
        // SRC_IN tints each field's background drawable with the codeUnderline color.
        codePart1.getBackground().setColorFilter(context.getResources().getColor(ColorResources.codeUnderline), PorterDuff.Mode.SRC_IN);
        codePart2.getBackground().setColorFilter(context.getResources().getColor(ColorResources.codeUnderline), PorterDuff.Mode.SRC_IN);
        codePart3.getBackground().setColorFilter(context.getResources().getColor(ColorResources.codeUnderline), PorterDuff.Mode.SRC_IN);
        codePart4.getBackground().setColorFilter(context.getResources().getColor(ColorResources.codeUnderline), PorterDuff.Mode.SRC_IN);

        // Focus starts in the first field.
        codePart1.requestFocus();

        codePart1.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Focus moves only at exactly five characters with no space, but the confirm state
                // is updated on every change.
                if (!s.toString().contains(" ")) {
                    if (s.length() == 5) {
                        codePart2.requestFocus();
                    }
                }
                updateSubmitState();
            }
        });
        codePart1.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {
            }

            @Override
            public void onPaste() {
                readClipboardCode();
            }

            @Override
            public void onCopy() {
            }
        });

        codePart2.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().contains(" ")) {
                    if (s.length() == 5) {
                        codePart3.requestFocus();
                    }
                }
                updateSubmitState();
            }
        });
        codePart2.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {
            }

            @Override
            public void onPaste() {
                readClipboardCode();
            }

            @Override
            public void onCopy() {
            }
        });

        codePart3.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().contains(" ")) {
                    if (s.length() == 5) {
                        codePart4.requestFocus();
                    }
                }
                updateSubmitState();
            }
        });
        codePart3.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {
            }

            @Override
            public void onPaste() {
                readClipboardCode();
            }

            @Override
            public void onCopy() {
            }
        });

        // The last field has no next field to move to, so it only updates the confirm state.
        codePart4.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });
        codePart4.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {
            }

            @Override
            public void onPaste() {
                readClipboardCode();
            }

            @Override
            public void onCopy() {
            }
        });
    }

    /**
     * Joins the four fields with "-" and checks only the total length. Five characters per field
     * gives 5×4+3 = 23, but any split totalling 20 characters also enables the button. An empty
     * form yields "---" (length 3), which disables it.
     */
    private void updateSubmitState() {
        code = codePart1.getText().toString() + "-" +
                codePart2.getText().toString() + "-" +
                codePart3.getText().toString() + "-" +
                codePart4.getText().toString();

        Log.e("TAG", "tryToEnable: " + code.length());
        if (code.length() == 23) {
            confirmButton.setEnabled(true);
            confirmButton.setBackgroundColor(context.getResources().getColor(ColorResources.confirmEnabled));
        } else {
            code = null;
            confirmButton.setEnabled(false);
            confirmButton.setBackgroundColor(Color.GRAY);
        }
    }

    /**
     * Consumes every context menu item, but only an item titled "PASTE" does anything, and that is
     * to show a short toast.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getTitle().toString()) {
            case "PASTE":
                Toast.makeText(context, "Pasted", Toast.LENGTH_SHORT).show();
                break;
        }
        return true;
    }
}
