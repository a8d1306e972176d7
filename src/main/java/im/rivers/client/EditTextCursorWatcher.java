package im.rivers.client;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import im.rivers.client.groupchat.topic.SwapListener;

/**
 * A message input that reports each change of its selection (start, end) to a callback, so
 * mentions can be kept whole while the cursor moves.
 */
public class EditTextCursorWatcher extends AppCompatEditText {
    private SwapListener selectionCallback;

    public EditTextCursorWatcher(Context context) {
        super(context);
    }

    public EditTextCursorWatcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextCursorWatcher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSelectionCallback(SwapListener selectionCallback) {
        this.selectionCallback = selectionCallback;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (selectionCallback != null) {
            selectionCallback.onSwap(selStart, selEnd);
        }
    }
}
