/*
 * Supplies the header row of day cells shown above a timeline page, one cell per day of a
 * TimeInterval. Each cell shows a day-of-month line over a short weekday line. The constructor
 * keeps the interval's start and a calendar for the current moment. bindDateViewHolder moves from
 * the start by the cell's position in days, formats both strings through CalendarManager's
 * DateFormatter, and passes them to DateViewHolder.bind with a flag that styles the current day
 * differently. The two typefaces are loaded once for the class from the application's assets.
 */
package im.rivers.client.taskulu.timeline;

import android.graphics.Typeface;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.calendar.format.DateFormatter;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.taskulu.timeline.interval.TimeInterval;
import im.rivers.client.util.StringUtils;

import java.util.Calendar;

public class TimelineDateAdapter extends RecyclerView.Adapter {

    /**
     * Static, so both typefaces are created when the class is first initialised;
     * RiverApplication.getInstance() must already return a live instance with these font assets at
     * that point.
     */
    protected static final Typeface mediumTypeface = Typeface.createFromAsset(
            RiverApplication.getInstance().getAssets(), RiverApplication.getInstance().getString(R.string.font_medium));
    protected static final Typeface bookTypeface = Typeface.createFromAsset(
            RiverApplication.getInstance().getAssets(), RiverApplication.getInstance().getString(R.string.font_book));
    private TimeInterval range;
    /**
     * Captured once in the constructor, so the highlighted cell is the day that was current when
     * this adapter was built.
     */
    private final Calendar today;
    /**
     * Only read: bindDateViewHolder copies its millis into a fresh calendar instead of calling add
     * on it, so the interval's start is left unchanged.
     */
    private Calendar startDate;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder handed to this adapter comes from
        // createDateViewHolder.
        bindDateViewHolder((DateViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDateViewHolder(parent, viewType);
    }

    public TimelineDateAdapter(TimeInterval timeRange) {
        range = timeRange;
        today = CalendarManager.getInstance().createCalendar();
        startDate = timeRange.getStart();
    }

    /**
     * Create a new {@link DateViewHolder} instance to hold column headers.
     *
     * @param parent the parent ViewGroup
     * @param viewType the view type
     * @return a newly created {@link DateViewHolder} instance to hold column header
     */
    public DateViewHolder createDateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout rel = new LinearLayout(parent.getContext());
        // -1 is MATCH_PARENT width, and the 40dp height fits exactly the two 20dp text rows
        // stacked below.
        rel.setLayoutParams(new RecyclerView.LayoutParams(-1, StringUtils.dpToPx(40)));
        rel.setOrientation(LinearLayout.VERTICAL);
        rel.setBackgroundColor(parent.getContext().getResources().getColor(R.color.grey_ee));

        TextView dayText = new AppCompatTextView(parent.getContext());
        dayText.setLayoutParams(new LinearLayout.LayoutParams(-1, StringUtils.dpToPx(20)));
        // Bottom gravity pushes the day number down against the weekday line under it.
        dayText.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        dayText.setIncludeFontPadding(false);

        dayText.setSingleLine(false);
        dayText.setEllipsize(TruncateAt.END);
        dayText.setTextColor(parent.getContext().getResources()
                .getColor(R.color.timeline_date_text_color));
        dayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        dayText.setTypeface(bookTypeface);
        dayText.setIncludeFontPadding(false);

        TextView dayDetailText = new AppCompatTextView(parent.getContext());
        dayDetailText.setLayoutParams(new LinearLayout.LayoutParams(-1, StringUtils.dpToPx(20)));
        dayDetailText.setGravity(Gravity.CENTER);
        dayDetailText.setIncludeFontPadding(false);

        dayDetailText.setSingleLine(false);
        // Auto-sizes the weekday text between 8 and 14 in unit 1, which is
        // TypedValue.COMPLEX_UNIT_DIP. Math.max keeps the step granularity at 1 or more, because
        // this call rejects a step that is not positive.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(dayDetailText, 8, 14, Math.max(1, TextViewCompat.getAutoSizeStepGranularity(dayDetailText)), 1);
        dayDetailText.setEllipsize(TruncateAt.END);
        dayDetailText.setTextColor(parent.getContext().getResources()
                .getColor(R.color.timeline_date_text_color));
        dayDetailText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        dayDetailText.setPadding(StringUtils.dpToPx(6), 0, StringUtils.dpToPx(6), 0);
        dayDetailText.setIncludeFontPadding(false);

        rel.addView(dayText);
        rel.addView(dayDetailText);

        return new DateViewHolder(rel, dayText, dayDetailText);
    }

    public class DateViewHolder extends RecyclerView.ViewHolder {

        private final TextView dateText;
        private final TextView detailText;

        public DateViewHolder(LinearLayout layout, TextView dayTextView,
                TextView dayDetailTextView) {
            super(layout);
            dateText = dayTextView;
            detailText = dayDetailTextView;
        }

        /**
         * Sets typeface and both colours in each branch because holders are recycled: a holder
         * that last showed the current day must be reset to the book typeface and normal colour
         * when it is reused for another day.
         */
        public void bind(String datePrimary, String dateSecondary, boolean today) {
            dateText.setText(datePrimary);
            detailText.setText(dateSecondary);
            if (today) {
                detailText.setTypeface(mediumTypeface);
                dateText.setTypeface(mediumTypeface);

                dateText.setTextColor(dateText.getContext().getResources()
                        .getColor(R.color.timeline_current_date_text_color));
                detailText.setTextColor(detailText.getContext().getResources()
                        .getColor(R.color.timeline_current_date_text_color));
            } else {
                detailText.setTypeface(bookTypeface);
                dateText.setTypeface(bookTypeface);

                dateText.setTextColor(dateText.getContext().getResources()
                        .getColor(R.color.timeline_date_text_color));
                detailText.setTextColor(detailText.getContext().getResources()
                        .getColor(R.color.timeline_date_text_color));
            }
        }
    }

    /**
     * Bind date text for the given position.
     *
     * @param dateViewHolder the {@link DateViewHolder} instance to bind data to
     * @param position the position to set the data for
     */
    public void bindDateViewHolder(DateViewHolder dateViewHolder, int position) {
        // Builds a fresh calendar from the start millis and adds position days. For example,
        // position 3 counted from the next-to-last day of a year gives the second day of the
        // following year, because add carries the change into the year field.
        Calendar dateToFormat = CalendarManager.getInstance().createCalendar();
        dateToFormat.setTimeInMillis(startDate.getTimeInMillis());
        dateToFormat.add(Calendar.DAY_OF_YEAR, position);

        DateFormatter formatter = CalendarManager.getInstance().getDateFormatter();

        // Compares day-of-year and year instead of millis, so the time of day in either calendar
        // has no effect on the match.
        boolean isToday = (dateToFormat.get(Calendar.DAY_OF_YEAR) == today
                .get(Calendar.DAY_OF_YEAR))
                && (dateToFormat.get(Calendar.YEAR) == today.get(Calendar.YEAR));

        dateViewHolder.bind(formatter.formatDayOfMonth(dateToFormat),
                formatter.formatWeekdayShort(dateToFormat), isToday);
    }

    @Override
    public int getItemCount() {
        // One cell per day, so the date grid's span count and this count must agree for the
        // headers to fill exactly one row.
        return range.getDays();
    }
}
