/*
 * A white menu row built from an inflated binding, with title, count text, small and large icons,
 * and top and bottom dividers. Initial values come from the MenuRowView styleable attributes when
 * a layout supplies them. The setters for icons and count store the value and update the view at
 * once.
 */
package im.rivers.client.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import im.rivers.client.AppResources;
import im.rivers.client.R;
import im.rivers.client.binding.MenuRowBinding;

public class MenuRowView extends FrameLayout {
    private MenuRowBinding binding;
    private int smallIconRes;
    private int largeIconRes;
    private String countText;
    private int titleRes;
    private boolean showBadge;
    private boolean showIndicator;

    public MenuRowView(Context context) {
        super(context);
        this.applyAttributes(context, null);
    }

    public MenuRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.applyAttributes(context, attrs);
    }

    public MenuRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.applyAttributes(context, attrs);
    }

    /**
     * Only stores the id; the displayed title is not changed after construction.
     */
    public void setTitle(int title) {
        this.titleRes = title;
    }

    private void applyAttributes(final Context context, AttributeSet attrs) {
        // The binding is inflated and attached first, so every later step and setter can reach its
        // child views.
        this.binding = MenuRowBinding.inflate(LayoutInflater.from(this.getContext()), this, true);
        if (attrs != null) {
            // Indices follow the styleable order: 0 count, 1 large icon, 2 indicator, 3 badge, 4
            // small icon, 5 title. A missing resource reads as -1, meaning "not set".
            TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, AppResources.Styleables.MenuRowView);
            this.largeIconRes = typedArray.getResourceId(1, -1);
            this.smallIconRes = typedArray.getResourceId(4, -1);
            this.titleRes = typedArray.getResourceId(5, -1);
            this.countText = typedArray.getString(0);
            this.showBadge = typedArray.getBoolean(3, false);
            this.showIndicator = typedArray.getBoolean(2, false);
            typedArray.recycle();
        }
        // 0 is the field default when no attributes were given, and -1 means the attribute was
        // absent; both leave the layout's own title.
        if (this.titleRes != 0 && this.titleRes != -1) {
            this.binding.title.setText(this.titleRes);
        }
        if (this.countText != null) {
            this.binding.count.setText(this.countText);
        }

        // Without attributes the icon fields stay 0 rather than -1, so setImageResource(0) runs
        // and leaves the icon empty.
        if (this.smallIconRes != -1) {
            this.binding.icon.setImageResource(smallIconRes);
        }
        if (this.largeIconRes != -1) {
            this.binding.largeIcon.setImageResource(this.largeIconRes);
        }

        // showBadge controls the top divider and showIndicator controls the bottom one; each is
        // hidden unless its flag is true.
        if (this.showBadge) {
            this.binding.topDivider.setVisibility(VISIBLE);
        }
        else {
            this.binding.topDivider.setVisibility(GONE);
        }
        if (this.showIndicator) {
            this.binding.bottomDivider.setVisibility(VISIBLE);
        }
        else {
            this.binding.bottomDivider.setVisibility(GONE);
        }

        // The background is always set to white, whatever the layout specified.
        this.setBackgroundColor(context.getResources().getColor(R.color.white));
    }

    public void setSmallIcon(int resid) {
        this.smallIconRes = resid;
        this.binding.icon.setImageResource(resid);
    }

    public void setLargeIcon(int resid) {
        this.largeIconRes = resid;
        this.binding.largeIcon.setImageResource(resid);
    }

    public void setCount(String count) {
        this.countText = count;
        this.binding.count.setText(count);
    }
}
