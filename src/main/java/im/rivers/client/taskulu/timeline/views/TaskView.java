/*
 * Draws one task as a horizontal bar across one or more day columns of a timeline row. The bar has
 * a priority-colored background, a translucent progress fill, an ellipsized title and an optional
 * second text line. setTask copies the task data and colors, then builds the text layouts and
 * geometry. onMeasure fixes the width from the column count and span and rebuilds both, because
 * text width and rectangles depend on it. updateLayout turns the content, background and progress
 * rectangles into rounded paths that onDraw fills. Touch handling keeps a pressed state that
 * darkens the fills and reports a completed tap to the listener.
 */
package im.rivers.client.taskulu.timeline.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import im.rivers.backend.util.DateHelper;
import im.rivers.backend.tasks.TaskStatusEnum;
import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.locale.LocaleHelper;
import im.rivers.client.R;
import im.rivers.client.util.StringUtils;
import im.rivers.client.taskulu.timeline.util.TaskEntry;

import java.util.Calendar;

public class TaskView extends View {

    /**
     * Pixel sizes converted from dp in initPaints; edgePadding also sets how far unrounded sides
     * extend and how much is trimmed from the progress width.
     */
    public int edgePadding;
    public int innerPadding;
    public int rowHeight;
    private int width, height;
    /**
     * Width of one day column in pixels, set in onMeasure and used by the progress arithmetic in
     * updateLayout.
     */
    int columnWidth;
    private int startColumn;
    private int totalColumns;
    private int progressPercent;
    private boolean showDetails;
    private boolean showSubtitle;

    private Paint borderPaint;
    private Paint secondaryPaint;
    private TaskEntry taskEntry;
    private String details;
    private String subtitle;
    private Paint fillPaint;

    private Rect contentRect;
    private Rect progressRect;
    private Rect backgroundRect;
    private String titleText = "";
    /**
     * Number of columns this view covers; forced to 1 when setTask gets no entry.
     */
    private int columnSpan;
    private int priorityColor;
    private int priorityBackground;
    private Path progressPath;
    private Path backgroundPath;
    private int progressColor;
    private int pressedBackgroundColor;
    private int pressedProgressColor;
    /**
     * A true flag pads and rounds that end; a false flag makes the background run past that edge
     * of the view instead.
     */
    private boolean roundLeft;
    private boolean roundRight;
    /**
     * Start and deadline in milliseconds; updateLayout only uses the calendar days they fall on.
     */
    private long startTime;
    private long deadline;
    Layout titleLayout;
    private boolean pressed;
    /**
     * Count of columns whose share of the progress is used up before this view's first column, as
     * applied in updateLayout.
     */
    private int startOffset;
    /**
     * May stay null; notifyClick checks it.
     */
    OnTaskClickListener clickListener;
    private Layout detailsLayout;

    public TaskView(Context context) {
        super(context);
        initPaints();
    }

    public TaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public TaskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    /**
     * Shared by all three constructors, so every instance has paints and empty rectangles before
     * setTask runs. The green colors are placeholders: onDraw sets borderPaint to priorityColor
     * before each use.
     */
    private void initPaints() {

        edgePadding = StringUtils.dpToPx(10);
        innerPadding = StringUtils.dpToPx(10);
        rowHeight = StringUtils.dpToPx(30);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        borderPaint.setColor(Color.GREEN);
        borderPaint.setAntiAlias(true);

        secondaryPaint = new Paint();
        secondaryPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        secondaryPaint.setColor(Color.GREEN);
        secondaryPaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

        contentRect = new Rect(0, 0, 0, 0);
        progressRect = new Rect(0, 0, 0, 0);
        backgroundRect = new Rect(0, 0, 0, 0);

    }

    /**
     * Must run before the view is measured or drawn, because setTitle, onMeasure and onDraw read
     * the task, layouts and paths prepared here. startColumn and totalColumns feed the column
     * width in onMeasure.
     */
    public void setTask(TaskEntry taskEntry, int totalColumns, boolean showDetails, boolean showSubtitle,
                        int startColumn, int columnSpan, int startOffset, boolean roundLeft, boolean roundRight) {
        this.totalColumns = totalColumns;
        this.showDetails = showDetails;
        this.showSubtitle = showSubtitle;
        this.startColumn = startColumn;
        this.roundLeft = roundLeft;
        this.roundRight = roundRight;

        if (taskEntry != null) {
            this.taskEntry = taskEntry;
            this.titleText = taskEntry.getTask().getTitle();
            this.progressPercent =
                taskEntry.getTask().getProgressPercentage() != null ? taskEntry.getTask().getProgressPercentage() : 0;
            // Scaled by 1000 into the millisecond values that updateLayout passes to
            // DateHelper.startOfDayFromMillis.
            this.startTime = Long.valueOf(taskEntry.getTask().getStartTime()) * 1000;
            this.deadline = Long.valueOf(taskEntry.getTask().getDeadline()) * 1000;
            this.columnSpan = columnSpan;
            this.startOffset = startOffset;
            this.subtitle = taskEntry.getTitle();
            this.details = taskEntry.getDetails();
        } else {
            titleText = "";
            progressPercent = 0;
            startTime = (long) 0;
            deadline = (long) 0;
            this.taskEntry = new TaskEntry();
            this.columnSpan = 1;
            this.startOffset = 1;
            subtitle = "";
            details = "";
        }

        // Each known color label maps to a border and text color plus a background fill; any other
        // label falls to the none colors.
        switch (this.taskEntry.getTask().getColorLabel()) {
            case HIGH:
                priorityColor = getContext().getResources().getColor(R.color.task_priority_high);
                priorityBackground = getContext().getResources().getColor(R.color.task_priority_high_background);
                break;
            case NORMAL:
                priorityColor = getContext().getResources().getColor(R.color.task_priority_normal);
                priorityBackground =
                    getContext().getResources().getColor(R.color.task_priority_normal_background);
                break;
            case LOW:
                priorityColor = getContext().getResources().getColor(R.color.task_priority_low);
                priorityBackground = getContext().getResources().getColor(R.color.task_priority_low_background);
                break;
            default:
                priorityColor = getContext().getResources().getColor(R.color.task_priority_none_timeline);
                priorityBackground = getContext().getResources().getColor(R.color.task_priority_none_background);
                break;
        }

        // Progress uses the priority color at alpha 102 of 255, about 40 percent opacity, so the
        // background shows through.
        progressColor = ColorUtils.setAlphaComponent(priorityColor, 102);

        // Pressed colors are computed once here, so onDraw only swaps values while the view is
        // pressed.
        pressedBackgroundColor = darkenColor(priorityBackground);
        pressedProgressColor = darkenColor(progressColor);

        // The entry's title and details go in as setTitle's second and third arguments. With
        // showDetails the second line reads title/details; with showSubtitle it shows just the
        // details.
        setTitle(titleText, subtitle, details);
        updateLayout();

    }

    /**
     * Scales HSV brightness by 0.9 and keeps hue and saturation, so a color with value 1.0 comes
     * back with value 0.9.
     */
    int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.9f; // value component
        color = Color.HSVToColor(hsv);
        return color;
    }

    public int getStartColumn() {
        return startColumn;
    }



    /**
     * Builds a 12dp title layout, struck through when the task is DONE, and a 10dp second-line
     * layout, both ellipsized to the text width. Reads taskEntry, so setTask must have stored one
     * first. From setTask before measuring the width is still 0; onMeasure rebuilds both once it
     * is known.
     */
    public void setTitle(String titleText, String detailsText, String subtitleText) {
        this.titleText = titleText;

        TextPaint titleTextPaint;
        if (taskEntry.getTask().getStatus() == TaskStatusEnum.DONE) {
            titleTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.STRIKE_THRU_TEXT_FLAG);
        } else {
            titleTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        }
        titleTextPaint.setTextSize(StringUtils.dpToPx(12));
        TextPaint subtextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        subtextPaint.setTextSize(StringUtils.dpToPx(10));
        // Example: a 300px view with paddings of 20px each gives 300 - 80 = 220; views narrower
        // than the paddings clamp to 0.
        int textWidth = Math.max(width - (innerPadding * 2 + edgePadding * 2), 0);

        String details = "";
        // showDetails wins over showSubtitle; with neither set the second layout is built from an
        // empty string and onDraw skips it.
        if (showDetails) {
            details = String.format("%s/%s", detailsText, subtitleText);
        } else if(showSubtitle) {
            details = String.format("%s", subtitleText);
        }
        LocaleHelper textHelper = CalendarManager.getInstance().getTextHelper();
        titleLayout = buildLayout(textHelper.withDirectionMark(getContext(),titleText), titleTextPaint, textWidth);
        detailsLayout = buildLayout(textHelper.withDirectionMark(getContext(),details), subtextPaint, textWidth);

    }

    /**
     * Text that BoringLayout accepts is laid out at its own width and ellipsized at textWidth.
     * Other text uses StaticLayout with end ellipsizing: the builder with one max line on API 23
     * and later, the older constructor below it.
     */
    private Layout buildLayout(String titleText, TextPaint titleTextPaint, int textWidth) {
        BoringLayout.Metrics boring = BoringLayout.isBoring(titleText, titleTextPaint);
        Layout titleLayout = null;
        if (boring == null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                titleLayout =
                    new StaticLayout(titleText, 0, titleText.length(), titleTextPaint, textWidth, Layout.Alignment.ALIGN_NORMAL,
                        1.0F, 0.0F, true, TextUtils.TruncateAt.END, textWidth);
            } else {
                titleLayout = StaticLayout.Builder.obtain(titleText, 0, titleText.length(), titleTextPaint, textWidth)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(0.0F, 1.0F)
                    .setEllipsize(TextUtils.TruncateAt.END).setEllipsizedWidth(textWidth).setMaxLines(1)
                    .setIncludePad(false).build();
            }
        } else {
            titleLayout = BoringLayout
                .make(titleText, titleTextPaint, boring.width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0,
                    boring, true, TextUtils.TruncateAt.END, textWidth);
        }
        return titleLayout;

    }

    /**
     * Ignores the measure mode and the height spec. Height is always rowHeight plus both edge
     * paddings. Width is columnSpan whole columns, where the offered width is split among the
     * columns from startColumn to totalColumns. Example: 700px offered, totalColumns 7,
     * startColumn 2 and span 3 give columnWidth 140 and width 420. totalColumns must exceed
     * startColumn, or the division throws.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = rowHeight + edgePadding * 2;
        columnWidth = width / (totalColumns - startColumn);
        width = columnSpan * columnWidth;
        // Layouts are rebuilt here because setTask built them with the earlier width.
        setTitle(titleText, subtitle, details);
        setTitle(titleText, subtitle, details);
        updateLayout();
        setMeasuredDimension(width, height);
    }

    /**
     * Derives contentRect, backgroundRect and progressRect from the size, paddings and task days,
     * then the paths onDraw fills. Runs after every setTask and every measure.
     */
    private void updateLayout() {
        // Vertically the content always sits edgePadding inside the view; horizontally only
        // rounded sides are inset.
        int top = edgePadding;
        int bottom = height - edgePadding;

        int paddingLeft = 0;
        if(roundLeft) {
                paddingLeft = edgePadding;
        }

        int paddingRight = 0;
        if(roundRight) {
            paddingRight = edgePadding;
        }

        int left = paddingLeft;
        int right = width - paddingRight;

        // Mirror the side paddings for right-to-left layouts
        if (CalendarManager.getInstance().getTextHelper().isRtl(getContext())) {
            left = paddingRight;
            right = width - paddingLeft;
        }

        contentRect = new Rect(left, top, right, bottom);

        // Sides that are not rounded extend past the content so the task continues into the next cell
        int contentXCorrect = 0;
        int contentWCorrect = 0;
        if (!roundLeft) {
            contentXCorrect += edgePadding * 2;
        }
        if (!roundRight) {
            contentWCorrect += edgePadding * 2;
        }
        // Example LTR: width 300, edgePadding 20 and only roundLeft give content 20..300 and
        // background 20..340, as the unrounded right side reaches 40px further.
        if (CalendarManager.getInstance().getTextHelper().isRtl(getContext())) {
            backgroundRect = new Rect(contentRect.left - contentWCorrect, contentRect.top,
                contentRect.right + contentXCorrect, contentRect.bottom);
        } else {
            backgroundRect = new Rect(contentRect.left - contentXCorrect, contentRect.top,
                contentRect.right + contentWCorrect, contentRect.bottom);
        }


        // Before the first measure, width is 0 and columnWidth unset, so progress geometry and
        // paths keep their previous values.
        if (width == 0) return;

        Calendar start = DateHelper.startOfDayFromMillis(startTime);
        Calendar end = DateHelper.startOfDayFromMillis(deadline);

        // Task length in whole days, counted inclusively: a start and deadline on the same day
        // give 1 column.
        int endColumns = (int) DateHelper.daysBetween(start.getTime(), end.getTime()) + 1;
        // Progress width over the whole task, less one edge padding per end. Example: 3 days,
        // columnWidth 100, edgePadding 10 and 50 percent give (300 - 20) * 0.5 = 140.
        int progressWidth = (int) ((endColumns * columnWidth - edgePadding * 2) * (progressPercent / 100.0));

        int offsetC = startOffset * columnWidth;
        // Progress already used by the columns before this view: startOffset 1 with the numbers
        // above gives 100 - 10 = 90, with negatives clamped to 0.
        int progressOffset = offsetC - edgePadding;
        if (progressOffset < 0) {
            progressOffset = 0;
        }
        // Three cases: progress ends before this view (no bar), runs past its content (bar fills
        // the whole background), or ends inside it. With 140 and 90 above and a content width of
        // 200, the last case draws a 50px bar.
        if (progressWidth < progressOffset) {
            progressRect = new Rect(0, 0, 0, 0);
        } else if (progressWidth > contentRect.right - contentRect.left + progressOffset) {
            progressRect = new Rect(backgroundRect.left, backgroundRect.top, backgroundRect.right,
                backgroundRect.bottom);
        } else {
            int taskProgressWidth = progressWidth - progressOffset;
            int progressLeft = contentRect.left;
            int progressRight = contentRect.left + taskProgressWidth;
            if (CalendarManager.getInstance().getTextHelper().isRtl(getContext())) {
                progressLeft = contentRect.right - taskProgressWidth;
                progressRight = contentRect.right;
                if (progressOffset > 0) progressRight = backgroundRect.right;
            } else {
                // A segment continuing from earlier columns starts its bar at the extended
                // background edge rather than the content edge: the left in LTR, the right in RTL.
                if (progressOffset > 0) progressLeft = backgroundRect.left;
            }
            progressRect = new Rect(progressLeft, backgroundRect.top, progressRight, backgroundRect.bottom);
        }

        // The background keeps all four corners at 10dp; which sides look cut depends only on how
        // far backgroundRect extends.
        int cornerRadius = StringUtils.dpToPx(10);
        int[] corners = {cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        backgroundPath = buildRoundedPath(backgroundRect, corners);

        // A zero-width progress rectangle, including the empty one from the first case, leaves no
        // progress path to draw.
        if (progressRect.left == progressRect.right) {
            progressPath = null;
        } else {
            // Round the trailing end of the progress bar only when it is nearly complete
            int rightRounding = 0;
            if (progressPercent > 97) {
                rightRounding = StringUtils.dpToPx(10);
            }
            // Radii run topLeft, topRight, bottomLeft, bottomRight, as buildRoundedPath reads
            // them. In LTR the left corners are always rounded and the right ones follow
            // rightRounding; RTL swaps the sides.
            int[] pathRadii = {cornerRadius, rightRounding, cornerRadius, rightRounding};
            if (CalendarManager.getInstance().getTextHelper().isRtl(getContext())) {
                int[] pathRadii2 = {rightRounding, cornerRadius, rightRounding, cornerRadius};
                pathRadii = pathRadii2;
            }
            progressPath = buildRoundedPath(progressRect, pathRadii);
        }

    }

    /**
     * Paints the background fill, then the progress fill, then a 1dp priority-colored stroke along
     * the background outline, so the border lies over the progress. While pressed, the darker
     * fills are used.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int currentBackgroundColor = priorityBackground;
        if (pressed) {
            currentBackgroundColor = pressedBackgroundColor;
        }

        fillPaint.setColor(currentBackgroundColor);
        fillPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(backgroundPath, fillPaint);

        if (progressPath != null) {
            int currentProgressColor = progressColor;
            if (pressed) {
                currentProgressColor = pressedProgressColor;
            }
            fillPaint.setColor(currentProgressColor);
            fillPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(progressPath, fillPaint);
        }

        borderPaint.setColor(priorityColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(StringUtils.dpToPx(1));
        canvas.drawPath(backgroundPath, borderPaint);

        // Text is positioned with translations, so the canvas state is saved here and restored
        // afterwards.
        canvas.save();
        // In LTR text starts innerPadding inside the content's left edge. In RTL each layout is
        // right-aligned innerPadding inside the right edge, using its own width.
        int textLeft = contentRect.left + innerPadding;
        int textLeftDetails = 0;
        if (CalendarManager.getInstance().getTextHelper().isRtl(getContext())) {
            textLeft = contentRect.right - innerPadding - titleLayout.getWidth();
        }
        if (showsDetails()) {
            if (CalendarManager.getInstance().getTextHelper().isRtl(getContext())) {
                textLeftDetails = contentRect.right - innerPadding - detailsLayout.getWidth();
            } else {
                textLeftDetails = contentRect.left + innerPadding;
            }
        }
        // A single line is centered vertically. With a second line the combined block is centered,
        // the details line is drawn first on top, and the title goes below it.
        if (!showsDetails()) {
            canvas.translate(textLeft, height / 2 - titleLayout.getHeight() / 2);
            titleLayout.draw(canvas);
        } else {
            canvas.translate(textLeftDetails, height / 2 - (titleLayout.getHeight() + detailsLayout.getHeight()) / 2);
            detailsLayout.draw(canvas);

            canvas.translate(-textLeftDetails, 0);
            canvas.translate(textLeft,
                detailsLayout.getHeight() - StringUtils.dpToPx(2));
            titleLayout.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * True when a second text line is drawn, whichever of the two flags asks for it.
     */
    boolean showsDetails() {
        return showSubtitle || showDetails;
    }

    /**
     * Always returns true so the view keeps receiving the rest of each gesture after ACTION_DOWN.
     * A click fires on ACTION_UP only if a DOWN set pressed; ACTION_CANCEL clears it without a
     * click. Each change calls invalidate so onDraw picks the matching colors.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (pressed) {
                    pressed = false;
                    notifyClick();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Without a listener, a tap only toggles the pressed colors.
     */
    private void notifyClick() {
        if (clickListener != null) {
            clickListener.onTaskClick(taskEntry);
        }
    }

    /**
     * Traces the rectangle clockwise from the top edge, with a 90 degree arc at each corner inside
     * a square twice that corner's radius. A radius of 0 collapses the arc to a point and leaves a
     * square corner.
     */
    private Path buildRoundedPath(Rect rect, int[] radii) {

        int topLeft = radii[0];
        int topRight = radii[1];
        int bottomLeft = radii[2];
        int bottomRight = radii[3];

        Path path = new Path();
        RectF topRightArc = new RectF();
        RectF bottomRightArc = new RectF();
        RectF bottomLeftArc = new RectF();
        RectF topLeftArc = new RectF();

        topRightArc.set(rect.right - 2 * topRight, rect.top, rect.right, rect.top + 2 * topRight);
        bottomRightArc.set(rect.right - 2 * bottomRight, rect.bottom - 2 * bottomRight, rect.right, rect.bottom);
        bottomLeftArc.set(rect.left, rect.bottom - 2 * bottomLeft, rect.left + 2 * bottomLeft, rect.bottom);
        topLeftArc.set(rect.left, rect.top, rect.left + 2 * topLeft, rect.top + 2 * topLeft);

        path.reset();

        path.moveTo(rect.left + topLeft, rect.top);
        path.lineTo(rect.right - topRight, rect.top);
        path.arcTo(topRightArc, -90, 90);
        path.lineTo(rect.right, rect.bottom - bottomRight);
        path.arcTo(bottomRightArc, 0, 90);
        path.lineTo(rect.left + bottomLeft, rect.bottom);
        path.arcTo(bottomLeftArc, 90, 90);
        path.lineTo(rect.left, rect.top + topLeft);
        path.arcTo(topLeftArc, 180, 90);
        path.close();
        return path;
    }

    public void setOnTaskClickListener(OnTaskClickListener onTaskClickListener) {
        this.clickListener = onTaskClickListener;
    }

    public interface OnTaskClickListener {
        void onTaskClick(TaskEntry taskEntry);
    }

}
