/*
 * Builds a two-button AlertDialog from the text and listener stored by the chained setters. Each
 * setter returns this, so all of them can be called in one expression before the fragment is
 * shown. The fields are read only when onCreateDialog runs, so the setters must be called before
 * then.
 */
package im.rivers.client.videocall.callscreen;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Asks the user to confirm a step: the message, a confirm button that calls the listener and a
 * cancel button that only closes.
 */
public class ConfirmDialog extends DialogFragment {
    private CharSequence message;
    private String confirmText;
    private String cancelText;
    private ConfirmListener listener;

    public interface ConfirmListener {
        void onConfirm();
    }

    public ConfirmDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public ConfirmDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public ConfirmDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public ConfirmDialog setListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireContext throws if the fragment is not attached to a context when the dialog is
        // created.
        return new AlertDialog.Builder(requireContext())
                .setMessage(message)
                .setPositiveButton(confirmText, (dialog, which) -> {
                    // A null listener is allowed, and the confirm button then only closes the
                    // dialog, as cancel does.
                    if (listener != null) listener.onConfirm();
                })
                .setNegativeButton(cancelText, null)
                .create();
    }
}
