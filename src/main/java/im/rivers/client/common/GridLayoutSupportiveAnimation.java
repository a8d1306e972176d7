package im.rivers.client.common;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid layout manager that differs from its base only in supportsPredictiveItemAnimations() returning true.
 */
public class GridLayoutSupportiveAnimation extends GridLayoutManager {


    public GridLayoutSupportiveAnimation(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return true;
    }

}
