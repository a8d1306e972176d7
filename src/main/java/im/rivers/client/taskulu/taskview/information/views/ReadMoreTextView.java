/*
 * A TextView that, once laid out, records the character offset where its second line ends and can
 * show only the text up to that offset. A one-shot global-layout listener computes that offset,
 * tells an optional OnShowMoreListener whether the text runs past the line limit, and reapplies
 * the text. setText stores the full text and registers the listener again once a layout exists.
 * toggleExpanded flips the expanded flag and redraws from the stored full text.
 */
package im.rivers.client.taskulu.taskview.information.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class ReadMoreTextView extends AppCompatTextView {
    private CharSequence fullText;
    /**
     * Offset into fullText where the cut ends. 0 means not yet measured and -1 means the text fits
     * within maxLines; both make truncate return the full text.
     */
    private int collapsedEnd;
    private boolean expanded = true;
    private TextView.BufferType bufferType;
    private int maxLines = 2;

    OnShowMoreListener showMoreListener;

    public static interface OnShowMoreListener {
        void onShowMoreStateChanged(boolean needShowMoreButton);
    }

    public ReadMoreTextView(Context context) {
        this(context, null);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        observeLayout();
        applyText();
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        this.fullText = text;
        this.bufferType = type;
        // The cut offset belongs to the previous text; show the new text whole until it is laid out.
        this.collapsedEnd = 0;
        // With no layout yet, the listener registered in the constructor is still pending, so a
        // new one is added only after an earlier layout has used it up.
        if (getLayout() != null) observeLayout();
        applyText();
    }

    private void applyText() {
        super.setText(getDisplayableText(), bufferType);
        // LinkMovementMethod keeps spans in the text clickable, and the transparent highlight
        // hides the tap highlight on them.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    private CharSequence getDisplayableText() {
        return truncate(fullText);
    }

    /**
     * False until a positive cut offset exists. After that, true only when the laid-out text has
     * more than maxLines lines, for example 5 lines against 2.
     */
    private boolean hasOverflow() {
        if (fullText == null || collapsedEnd <= 0) return false;
        return getLayout().getLineCount() > maxLines;
    }

    public void toggleExpanded() {
        expanded = !expanded;
        applyText();
    }

    private CharSequence truncate(CharSequence sequence) {
        if (sequence == null || collapsedEnd <= 0) return sequence;
        if (!expanded) return sequence;
        if (getLayout().getLineCount() > maxLines) {
            return createCollapsedText();
        }
        return sequence;
    }

    /**
     * A prefix copy of fullText that keeps its spans, such as links.
     */
    private CharSequence createCollapsedText() {
        return new SpannableStringBuilder(fullText, 0, collapsedEnd);
    }

    private void observeLayout() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressWarnings("deprecation")
            public void onGlobalLayout() {
                ViewTreeObserver observer = getViewTreeObserver();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // One-shot: the listener removes itself, and setText() registers a new one
                    // after the first layout so collapsedEnd is recomputed for the new text.
                    observer.removeOnGlobalLayoutListener(this);
                } else {
                    observer.removeGlobalOnLayoutListener(this);
                }
                computeCollapsedEnd();
                if(showMoreListener != null)
                    showMoreListener.onShowMoreStateChanged(hasOverflow());
                applyText();
            }
        });
    }

    private void computeCollapsedEnd() {
        try {
            // With maxLines 2 and a 4-line layout, collapsedEnd becomes the end offset of line
            // index 1; with a single line it is -1. If the layout is null, the exception is
            // printed and collapsedEnd keeps its previous value.
            if (maxLines == 0) {
                collapsedEnd = getLayout().getLineEnd(0);
            } else if (maxLines > 0 && getLineCount() >= maxLines) {
                collapsedEnd = getLayout().getLineEnd(maxLines - 1);
            } else {
                collapsedEnd = -1;
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    public void setNeedShowMoreButtonListener(OnShowMoreListener listener) {
        this.showMoreListener = listener;
    }
}
