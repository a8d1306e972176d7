package im.rivers.client.common;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Linear layout manager that differs from its base only in supportsPredictiveItemAnimations() returning true.
 */
public class LinearLayoutSupportiveAnimation extends LinearLayoutManager {

    public LinearLayoutSupportiveAnimation(Context context) {
        super(context);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return true;
    }
}
