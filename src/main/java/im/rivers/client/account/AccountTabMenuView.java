/*
 * Custom menu row made of an icon, a label and an optional indicator, inflated from
 * AccountTabMenuBinding into this FrameLayout. All three constructors run init, which reads these
 * values from XML attributes when present and applies them. setIco and setTitle change the icon
 * and title later from code.
 */
package im.rivers.client.account;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import im.rivers.client.R;
import im.rivers.client.binding.AccountTabMenuBinding;

public class AccountTabMenuView extends FrameLayout {

    private AccountTabMenuBinding binding;
    /**
     * Both ids stay 0 when no attributes are given, and become -1 when an attribute is absent from
     * the XML.
     */
    private int iconResId, titleResId;
    private boolean hasIndicator;

    public AccountTabMenuView(final Context context) {
        super(context);
        init(context, null);
    }

    public AccountTabMenuView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AccountTabMenuView(final Context context, final AttributeSet attrs,
                              final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Updates the icon at once, as setTitle does for the title.
     */
    public void setIco(int iconResId) {
        this.iconResId = iconResId;
        binding.icon.setImageResource(iconResId);
    }

    public void setTitle(int title) {
        this.titleResId = title;
        binding.label.setText(title);
    }

    private void init(Context context, AttributeSet attrs) {
        // attachToRoot is true, so the inflated row becomes a child of this FrameLayout.
        binding = AccountTabMenuBinding
                .inflate(LayoutInflater.from(getContext()), this, true);

        if (attrs != null) {
            // The TypedArray is recycled right after reading and must not be used after this
            // block.
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.AccountTabMenuView);

            // styleable indices: 0 icon, 1 indicator flag, 2 title
            iconResId = array.getResourceId(0, -1);
            titleResId = array.getResourceId(2, -1);
            hasIndicator = array.getBoolean(1, false);
            array.recycle();
        }

        // Both 0 and -1 mean no title resource, so the label keeps its layout text.
        if (titleResId != 0 && titleResId != -1) {
            binding.label.setText(titleResId);
        }

        binding.icon.setImageResource(iconResId);

        // The indicator is hidden unless the XML flag is true, so views built from code alone
        // never show it.
        if (hasIndicator) {
            binding.tabIndicator.setVisibility(View.VISIBLE);
        } else {
            binding.tabIndicator.setVisibility(View.GONE);
        }

        // Set after inflation, this replaces any background given through XML attributes.
        this.setBackgroundColor(
                context.getResources().getColor(R.color.color_f8f8f8));
    }
}
