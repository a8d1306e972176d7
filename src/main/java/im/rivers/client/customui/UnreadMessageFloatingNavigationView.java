package im.rivers.client.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Floating badge over a chat's message list: shows how many new messages arrived below the visible
 * ones; a click (set by the chat screen) scrolls down and hides it.
 */
public class UnreadMessageFloatingNavigationView extends AppCompatTextView {

    public UnreadMessageFloatingNavigationView(Context context) {
        super(context);
        this.hide();
    }

    public UnreadMessageFloatingNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.hide();
    }

    public void setCount(int count) {
        this.setText(String.valueOf(count));
        this.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public void hide() {
        this.setVisibility(View.GONE);
    }
}
