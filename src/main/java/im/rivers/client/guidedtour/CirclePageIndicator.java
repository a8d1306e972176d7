/*
 * Draws a row or column of dots, one per page of a bound ViewPager, with a filled dot marking the
 * current page. setViewPager registers the view as the pager's page-change listener.
 * onPageScrolled and onPageSelected then update currentPage, pendingPage and pageOffset, which
 * onDraw turns into the filled dot's position, and each callback is passed on to an optional
 * listener set through setOnPageChangeListener. onTouchEvent lets the user tap either side to step
 * pages, or drag, which it forwards to the pager as a fake drag. onMeasure sizes the view from
 * page count and radius, and the page survives state saving through SavedState.
 */
package im.rivers.client.guidedtour;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;
import androidx.viewpager.widget.ViewPager;

import im.rivers.backend.calendar.CalendarManager;
import im.rivers.client.R;
import im.rivers.client.util.StringUtils;

public class CirclePageIndicator extends View implements GuidedTourPageListener {

    private static final int VERTICAL = 1;
    private static final int HORIZONTAL = 0;

    /**
     * Dot radius in pixels; dot centres sit 3 radii apart, leaving a gap of one radius between
     * neighbouring dots.
     */
    private float radius;
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG, so all three kinds of circle are drawn smoothed.
     */
    private final Paint pagePaint = new Paint(1);
    private final Paint strokePaint = new Paint(1);
    private final Paint fillPaint = new Paint(1);
    private int orientation;
    private boolean centered;
    private boolean snap;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Last state from onPageScrollStateChanged; onPageSelected checks it for 0.
     */
    private int scrollState;
    private int currentPage;
    /**
     * Page the filled dot shows in snap mode; set only on selection and on restore, never while
     * scrolling.
     */
    private int pendingPage;
    /**
     * Fraction, from onPageScrolled, of the way from currentPage to the next page; it slides the
     * filled dot outside snap mode.
     */
    private float pageOffset;
    /**
     * Paging touch slop for this display; a move must exceed it before dragging starts.
     */
    private int touchSlop;
    /**
     * x of the active pointer at touch down, or at the last drag step once dragging.
     */
    private float lastMotionX = -1.0F;
    private int activePointerId = -1;
    private boolean isDragging;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * In the layout editor the constructor returns right after super, so no colors, radius or slop
     * are set there. Defaults are horizontal, centered, no snap and a 5 dp radius.
     */
    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (this.isInEditMode()) return;

        this.centered = true;
        this.orientation = HORIZONTAL;

        this.pagePaint.setStyle(Paint.Style.FILL);
        this.pagePaint.setColor(getResources().getColor(R.color.grey_61_transparent_66));

        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setColor(getResources().getColor(R.color.grey_dd));
        float defaultStrokeWidth = StringUtils.dpToPx(0);
        this.strokePaint.setStrokeWidth(defaultStrokeWidth);

        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setColor(getResources().getColor(R.color.grey_61));

        this.radius = StringUtils.dpToPx(5);

        this.snap = false;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        this.invalidate();
    }

    public void setPageColor(int pageColor) {
        this.pagePaint.setColor(pageColor);
        this.invalidate();
    }

    public int getPageColor() {
        return this.pagePaint.getColor();
    }

    public void setFillColor(int fillColor) {
        this.fillPaint.setColor(fillColor);
        this.invalidate();
    }

    public int getFillColor() {
        return this.fillPaint.getColor();
    }

    /**
     * Accepts only HORIZONTAL (0) or VERTICAL (1); anything else throws. requestLayout follows
     * because onMeasure swaps axes for vertical.
     */
    public void setOrientation(int orientation) {
        switch (orientation) {
            case HORIZONTAL:
            case VERTICAL:
                this.orientation = orientation;
                this.requestLayout();
                return;
            default:
                throw new IllegalArgumentException("Orientation must be either HORIZONTAL or VERTICAL.");
        }
    }

    public int getOrientation() {
        return this.orientation;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokePaint.setColor(strokeColor);
        this.invalidate();
    }

    public int getStrokeColor() {
        return this.strokePaint.getColor();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokePaint.setStrokeWidth(strokeWidth);
        this.invalidate();
    }

    public float getStrokeWidth() {
        return this.strokePaint.getStrokeWidth();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        this.invalidate();
    }

    public float getRadius() {
        return this.radius;
    }

    /**
     * With snap on, the filled dot jumps to a page on selection instead of sliding with the scroll
     * offset.
     */
    public void setSnap(boolean snap) {
        this.snap = snap;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Needs a bound pager whose adapter has pages; with none, nothing is drawn.
        if (this.viewPager == null) {
            return;
        }
        int count = this.viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }

        // If the adapter shrank below the current page, the indicator moves to the last page and
        // skips this draw; setCurrentItem invalidates, so the next pass draws. E.g. 5 pages at
        // page 4 dropping to 3 moves to page 2.
        if (this.currentPage >= count) {
            this.setCurrentItem(count - 1);
            return;
        } else {

            float longSize;
            float longPaddingBefore;
            float longPaddingAfter;
            float shortPaddingBefore;

            // "long" is the axis the dots run along and "short" the other, so one layout loop
            // serves both orientations.
            if (this.orientation == HORIZONTAL) {
                longSize = (float) this.getWidth();
                longPaddingBefore = (float) this.getPaddingStart();
                longPaddingAfter = (float) this.getPaddingEnd();
                shortPaddingBefore = (float) this.getPaddingTop();
            } else {
                longSize = (float) this.getHeight();
                longPaddingBefore = (float) this.getPaddingTop();
                longPaddingAfter = (float) this.getPaddingBottom();
                shortPaddingBefore = (float) this.getPaddingStart();
            }

            float threeRadius = this.radius * 3.0F;
            float shortOffset = shortPaddingBefore + this.radius;
            float longOffset = longPaddingBefore + this.radius;

            // Example, horizontal, width 200, no padding, radius 10, 4 pages: longOffset = 10 +
            // 100 - 60 = 50, so the centres fall at 50, 80, 110 and 140.
            if (this.centered) {
                longOffset += (longSize - longPaddingBefore - longPaddingAfter) / 2.0F - (float) count * threeRadius / 2.0F;
            }

            float dX;
            float dY;
            float pageFillRadius = this.radius;

            // With a stroke, each page dot shrinks by half the stroke width so the ring drawn at
            // full radius sits around it; rings are drawn only for a positive stroke width.
            if (this.strokePaint.getStrokeWidth() > 0.0F) {
                pageFillRadius -= this.strokePaint.getStrokeWidth() / 2.0F;
            }

            for (int iLoop = 0; iLoop < count; ++iLoop) {
                float drawLong = longOffset + (float) iLoop * threeRadius;
                if (this.orientation == HORIZONTAL) {
                    dX = drawLong;
                    dY = shortOffset;
                } else {
                    dX = shortOffset;
                    dY = drawLong;
                }

                // A fully transparent page color skips the page dots.
                if (this.pagePaint.getAlpha() > 0) {
                    canvas.drawCircle(dX, dY, pageFillRadius, this.pagePaint);
                }

                if (pageFillRadius != this.radius) {
                    canvas.drawCircle(dX, dY, this.radius, this.strokePaint);
                }
            }

            // With the numbers above, page 1 at offset 0.5 gives cx = 30 + 15 = 45 and a centre at
            // 95, halfway between the second and third dots. In snap mode the offset is ignored.
            float cx = this.snap ? (float) this.pendingPage : (float) this.currentPage;
            cx *= threeRadius;
            if (!this.snap) {
                cx += this.pageOffset * threeRadius;
            }

            if (this.orientation == HORIZONTAL) {
                dX = longOffset + cx;
                // Right-to-left mirrors only the filled dot: page 0 gives 200 - (50 + 0 + 10) =
                // 140, the last dot's position, where left-to-right gives 50. The page dots keep
                // their order.
                if (CalendarManager.getInstance().getTextHelper().isRtl(getContext()))
                {
                    dX = this.getWidth() - (longOffset + cx + this.getRadius());
                }
                dY = shortOffset;
            } else {
                dX = shortOffset;
                dY = longOffset + cx;
            }

            canvas.drawCircle(dX, dY, this.radius, this.fillPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches are handled only when the base View consumes none and a pager with pages is
        // bound; then every event is consumed.
        if (super.onTouchEvent(ev)) {
            return true;
        } else if (this.viewPager != null && this.viewPager.getAdapter().getCount() != 0) {
            // Masking with 255 keeps the action code: 0 down, 1 up, 2 move, 3 cancel, 5 and 6
            // extra pointer down and up.
            int act = ev.getAction() & 255;
            switch (act) {
                case 0:
                    this.activePointerId = MotionEventCompat.getPointerId(ev, 0);
                    this.lastMotionX = ev.getX();
                    break;

                case 1:
                case 3:
                    // A tap that never became a drag steps pages: on a 300-pixel-wide view, x
                    // below 100 goes back and x above 200 goes forward, within the pager's page
                    // range. A cancel in those areas only consumes the event without changing the
                    // page.
                    if (!this.isDragging) {
                        int count = this.viewPager.getAdapter().getCount();
                        float width = (float) this.getWidth();
                        float halfWidth = width / 2.0F;
                        float sixthWidth = width / 6.0F;
                        if (this.currentPage > 0 && ev.getX() < halfWidth - sixthWidth) {
                            if (act != 3) {
                                this.viewPager.setCurrentItem(this.currentPage - 1);
                            }

                            return true;
                        }

                        if (this.currentPage < count - 1 && ev.getX() > halfWidth + sixthWidth) {
                            if (act != 3) {
                                this.viewPager.setCurrentItem(this.currentPage + 1);
                            }

                            return true;
                        }
                    }

                    // Ending the gesture also ends any fake drag that moves began.
                    this.isDragging = false;
                    this.activePointerId = -1;
                    if (this.viewPager.isFakeDragging()) {
                        this.viewPager.endFakeDrag();
                    }
                    break;

                case 2:
                    // deltaX is measured from the last drag step, or from the down position until
                    // dragging starts: with a slop of 16, a 10-pixel move does nothing, and
                    // reaching 20 pixels starts the drag and fake-drags the pager by 20.
                    int pointerIndex = MotionEventCompat.findPointerIndex(ev, this.activePointerId);
                    float x = MotionEventCompat.getX(ev, pointerIndex);
                    float deltaX = x - this.lastMotionX;
                    if (!this.isDragging && Math.abs(deltaX) > (float) this.touchSlop) {
                        this.isDragging = true;
                    }

                    if (this.isDragging) {
                        this.lastMotionX = x;
                        // A fake drag is begun on the first drag step; if the pager refuses it,
                        // the move is dropped.
                        if (this.viewPager.isFakeDragging() || this.viewPager.beginFakeDrag()) {
                            this.viewPager.fakeDragBy(deltaX);
                        }
                    }
                    break;

                // A newly pressed finger becomes the active pointer, and its x the new reference.
                case 5:
                    int index = MotionEventCompat.getActionIndex(ev);
                    this.lastMotionX = MotionEventCompat.getX(ev, index);
                    this.activePointerId = MotionEventCompat.getPointerId(ev, index);
                    break;

                // When the active finger lifts, tracking moves to the other of the first two
                // pointers: index 1 if index 0 lifted, otherwise index 0.
                case 6:
                    int pointerIndexx = MotionEventCompat.getActionIndex(ev);
                    if (MotionEventCompat.getPointerId(ev, pointerIndexx) == this.activePointerId) {
                        byte newPointerIndex = pointerIndexx == 0 ? (byte) 1 : 0;
                        this.activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
                    }

                    this.lastMotionX = MotionEventCompat.getX(ev, MotionEventCompat.findPointerIndex(ev, this.activePointerId));
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Rebinding the same pager does nothing. The old pager's listener is cleared first, and the
     * new pager must already have an adapter or IllegalStateException is thrown. This view
     * replaces the pager's own page-change listener, so other code gets the callbacks through
     * setOnPageChangeListener here.
     */
    public void setViewPager(ViewPager view) {
        if (this.viewPager == view) {
            return;
        }
        if (this.viewPager != null) {
            this.viewPager.setOnPageChangeListener(null);
        }

        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        } else {
            this.viewPager = view;
            this.viewPager.setOnPageChangeListener(this);
            this.invalidate();
        }
    }

    public void setViewPager(ViewPager view, int initialPosition) {
        this.setViewPager(view);
        this.setCurrentItem(initialPosition);
    }

    /**
     * Requires a bound pager. The page is set on the pager and mirrored here at once, so the dot
     * moves even before scroll callbacks arrive.
     */
    public void setCurrentItem(int item) {
        if (this.viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        } else {
            this.viewPager.setCurrentItem(item);
            this.currentPage = item;
            this.invalidate();
        }
    }

    public int getCurrentPage() {
        return this.currentPage;
    }


    @Override
    public void onPageScrollStateChanged(int i) {
        this.scrollState = i;
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageScrollStateChanged(i);
        }

    }

    /**
     * Stores the reported page and offset on every scroll step, which keeps the filled dot sliding
     * outside snap mode.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.currentPage = position;
        this.pageOffset = positionOffset;
        this.invalidate();
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Outside snap mode the dot follows onPageScrolled, so a selection is applied here only
        // when snapping or when scroll state 0 was last reported through onPageScrollStateChanged.
        if (this.snap || this.scrollState == 0) {
            this.currentPage = position;
            this.pendingPage = position;
            this.invalidate();
        }
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageSelected(position);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.pageChangeListener = onPageChangeListener;
    }

    /**
     * Vertical swaps the calls, so the count-based length goes to the height and the single-dot
     * thickness to the width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.orientation == HORIZONTAL) {
            this.setMeasuredDimension(this.measureWidth(widthMeasureSpec), this.measureHeight(heightMeasureSpec));
        } else {
            this.setMeasuredDimension(this.measureHeight(widthMeasureSpec), this.measureWidth(heightMeasureSpec));
        }

    }

    /**
     * An exact spec is used as given. Otherwise the length is padding + count*2r + (count-1)*r +
     * 1, e.g. 111 for 4 pages of radius 10 with no padding, capped by an AT_MOST size; without a
     * pager the spec size is used.
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            if (null != this.viewPager) {
                int count = this.viewPager.getAdapter().getCount();
                result = (int) ((float) this.getPaddingLeft() + (float) this.getPaddingRight() + (float) (count * 2) * this.radius + (float) (count - 1) * this.radius + 1.0F);
                if (specMode == MeasureSpec.AT_MOST) {
                    result = Math.min(result, specSize);
                }
            } else {
                result = specSize;
            }
        }
        return result;
    }

    /**
     * Thickness is one diameter plus padding plus 1, e.g. 21 for radius 10, capped by an AT_MOST
     * size.
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = (int) (2.0F * this.radius + (float) this.getPaddingTop() + (float) this.getPaddingBottom() + 1.0F);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    /**
     * Expects the state this view saved. currentPage and pendingPage both take the saved page, so
     * snap and non-snap drawing agree after restore.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        CirclePageIndicator.SavedState savedState = (CirclePageIndicator.SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        this.currentPage = savedState.currentPage;
        this.pendingPage = savedState.currentPage;
        this.requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        CirclePageIndicator.SavedState savedState = new CirclePageIndicator.SavedState(superState);
        savedState.currentPage = this.currentPage;
        return savedState;
    }

    /**
     * Carries currentPage only; the super state is written and read first, so the field order in
     * both must stay matched.
     */
    static class SavedState extends View.BaseSavedState {

        /**
         * Parcelable factory that rebuilds states through the private parcel constructor.
         */
        public static final Creator<CirclePageIndicator.SavedState> CREATOR = new Creator<SavedState>() {
            public CirclePageIndicator.SavedState create(Parcel in) {
                return new CirclePageIndicator.SavedState(in);
            }

            public CirclePageIndicator.SavedState[] createArray(int size) {
                return new CirclePageIndicator.SavedState[size];
            }

            @Override
            public CirclePageIndicator.SavedState createFromParcel(Parcel source) {
                return this.create(source);
            }

            @Override
            public CirclePageIndicator.SavedState[] newArray(int size) {
                return this.createArray(size);
            }
        };
        int currentPage;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.currentPage = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.currentPage);
        }
    }
}
