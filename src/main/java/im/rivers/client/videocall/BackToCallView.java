/*
 * A bar inflated from back_to_call_bar and added as a child of this frame. A tap asks
 * CallLauncher.returnToCall to reopen the call screen, labelled with the source "Tap on
 * BackToCall" for analytics.
 */
package im.rivers.client.videocall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import im.rivers.client.R;

public class BackToCallView extends FrameLayout {

    public BackToCallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is false, so the inflated bar is returned on its own and has to be attached
        // by the addView call below.
        View toolbar = LayoutInflater.from(context).inflate(R.layout.back_to_call_bar, this, false);
        addView(toolbar);
        setClickHandler(toolbar);
    }

    private void setClickHandler(View toolbar){
        toolbar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CallLauncher.returnToCall("Tap on BackToCall");
            }
        });
    }
}
