/*
 * A dialog built on a bound layout with a title, a message and up to three buttons, each hidden
 * until a setter fills it. Most public setters are aliases that forward to a few core ones, and
 * all of them act on the one binding made in the constructor. A click on any button set through
 * setButton runs the caller's listener, if there is one, and then dismisses the dialog.
 */
package im.rivers.client.common;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import im.rivers.client.R;
import im.rivers.client.binding.AlertDialogBaseBinding;

/**
 * The app's alert dialog (layout layout_material_dialog): a title, a message and up to three buttons.
 * Only what is set shows. A button runs its listener, then closes the dialog.
 */
public class AlertDialogBuilder extends Dialog {
    private final AlertDialogBaseBinding binding;

    public AlertDialogBuilder(Context context) {
        super(context);
        // The no-title feature must be requested before setContentView or the platform throws. The
        // layout's own title view takes the place of the window title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent, so setContentView makes the dialog's window its parent.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_material_dialog, null, false);
        setContentView(binding.getRoot());
        // Everything starts hidden, so only the parts a setter fills will show. Nothing here makes
        // the custom area visible again.
        binding.title.setVisibility(View.GONE);
        binding.message.setVisibility(View.GONE);
        binding.btnPositive.setVisibility(View.GONE);
        binding.btnNegative.setVisibility(View.GONE);
        binding.btnNeutral.setVisibility(View.GONE);
        binding.customLinear.setVisibility(View.GONE);
    }

    private void setText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Each call replaces the button's earlier listener. A null listener still leaves a button that
     * closes the dialog.
     */
    private void setButton(TextView button, CharSequence text, final View.OnClickListener listener) {
        setText(button, text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Runs after the listener, so the listener still sees the dialog open.
                dismiss();
            }
        });
    }

    /**
     * Overridden so that a title goes to the layout's title view, because the window has no title
     * bar.
     */
    @Override
    public void setTitle(CharSequence title) {
        setText(binding.title, title);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setHeading(String title) {
        setTitle(title);
    }

    public void setMessage(CharSequence message) {
        setText(binding.message, message);
    }

    public void setMessageText(CharSequence message) {
        setMessage(message);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        setButton(binding.btnPositive, text, listener);
    }

    public void setPrimaryButton(String text, View.OnClickListener listener) {
        setPositiveButton(text, listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        setButton(binding.btnNegative, text, listener);
    }

    public void setSecondaryButton(String text, View.OnClickListener listener) {
        setNegativeButton(text, listener);
    }

    public void setCancelButton(String text, View.OnClickListener listener) {
        setNegativeButton(text, listener);
    }

    public void setNeutralButton(String text, View.OnClickListener listener) {
        setButton(binding.btnNeutral, text, listener);
    }

    public void setTertiaryButton(String text, View.OnClickListener listener) {
        setNeutralButton(text, listener);
    }

    /**
     * Keeps the neutral button's current text and swaps only its listener. If no neutral setter
     * ran before, the button shows with the layout's own text.
     */
    public void setOnNeutralClickListener(View.OnClickListener listener) {
        setNeutralButton(binding.btnNeutral.getText().toString(), listener);
    }

    /** Shows or hides the third option (the neutral button). */
    public void setOptionVisibility(int visibility) {
        // Takes View.VISIBLE, View.INVISIBLE or View.GONE. A button shown this way before any
        // neutral setter has no click listener.
        binding.btnNeutral.setVisibility(visibility);
    }

    public void setCancelButtonVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden button leaves no gap. Showing it again keeps its
        // text and listener.
        binding.btnNegative.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes a color value such as 0xFFFF0000, not a resource id.
     */
    public void setPositiveColor(int color) {
        binding.btnPositive.setTextColor(color);
    }

    public void setPositiveButtonColor(int color) {
        setPositiveColor(color);
    }

    public void setNegativeColor(int color) {
        binding.btnNegative.setTextColor(color);
    }

    public void setNegativeButtonColor(int color) {
        setNegativeColor(color);
    }

    public void setNeutralButtonColor(int color) {
        binding.btnNeutral.setTextColor(color);
    }

    /** Whether back and a touch outside close the dialog. */
    public void setDismissible(boolean dismissible) {
        // Controls both ways of closing: cancelable covers the back key, and the second call
        // covers a touch outside the window.
        setCancelable(dismissible);
        setCanceledOnTouchOutside(dismissible);
    }

    public void setDialogCancelable(boolean cancelable) {
        setDismissible(cancelable);
    }

    public void setClosable(boolean closable) {
        setDismissible(closable);
    }

    public void setCloseable(boolean closable) {
        setDismissible(closable);
    }

    /**
     * Touch outside only. On the platform, passing true also makes the dialog cancelable.
     */
    public void setCancelOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
    }

    public void setDismissOnTouch(boolean dismiss) {
        setCanceledOnTouchOutside(dismiss);
    }

    public void showDialog() {
        show();
    }
}
