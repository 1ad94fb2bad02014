/*
 * Wraps a caller-supplied Dialog in a DialogFragment. newInstance strips the dialog's own cancel
 * and dismiss listeners and stores it. An optional cancel listener is then invoked from the
 * fragment's onCancel. When the fragment has no stored dialog, for example after the framework
 * recreates it with the no-arg constructor, an empty AlertDialog is returned instead and showing
 * is turned off.
 */
package app.google.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.internal.Preconditions;

public class ErrorDialogFragment extends DialogFragment {
    /**
     * Stays null when newInstance receives no listener; onCancel then does nothing.
     */
    private DialogInterface.OnCancelListener cancelListener;
    private Dialog dialog;
    private Dialog defaultDialog;

    public static ErrorDialogFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener onCancelListener) {
        ErrorDialogFragment errorDialogFragment = new ErrorDialogFragment();
        Dialog nonNullDialog = Preconditions.checkNotNull(dialog, "Cannot display null dialog");
        // Clears the dialog's own listeners so cancellation is reported only through the
        // fragment's onCancel.
        nonNullDialog.setOnCancelListener(null);
        nonNullDialog.setOnDismissListener(null);
        errorDialogFragment.dialog = nonNullDialog;
        if (onCancelListener != null) {
            errorDialogFragment.cancelListener = onCancelListener;
        }
        return errorDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = this.dialog;
        if (dialog == null) {
            // With no real dialog to display, the fragment stops acting as a dialog; the
            // placeholder only satisfies the non-null return.
            setShowsDialog(false);
            if (this.defaultDialog == null) {
                // Cached so repeated onCreateDialog calls reuse one placeholder; getContext must
                // be non-null here or checkNotNull throws.
                this.defaultDialog = new AlertDialog.Builder(Preconditions.checkNotNull(getContext())).create();
            }
            dialog = this.defaultDialog;
        }
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (this.cancelListener != null) {
            this.cancelListener.onCancel(dialogInterface);
        }
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        super.show(fragmentManager, tag);
    }
}
