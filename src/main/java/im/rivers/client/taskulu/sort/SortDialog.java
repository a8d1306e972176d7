/*
 * Sort chooser built on an AppCompat AlertDialog, with a RecyclerView list of sort options as its
 * content. The constructor builds the whole dialog at once: the option list with the current sort
 * marked, a custom title, and OK and cancel buttons. SortOptionAdapter keeps track of which row is
 * selected, and the OK handler reads that row back and passes its SortType to the listener
 * registered through setOnSortListener. show() has to style the buttons after showing the dialog,
 * because that is when the buttons exist.
 */
package im.rivers.client.taskulu.sort;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.taskulu.sort.SortOptionAdapter.SortOption;

import java.util.ArrayList;
import java.util.List;

import static im.rivers.client.taskulu.sort.SortType.DUE_DATE;
import static im.rivers.client.taskulu.sort.SortType.PRIORITY_ASC;
import static im.rivers.client.taskulu.sort.SortType.PRIORITY_DESC;

public class SortDialog {

    /**
     * Filled by buildOptions and passed to the adapter, which changes each option's selected flag
     * when rows are clicked.
     */
    ArrayList<SortOption> options;
    SortOptionAdapter.OnSortSelectedListener listener;

    androidx.appcompat.app.AlertDialog dialog;


    private final String title;
    private final String subtitle;
    private final Context context;
    /**
     * A SortType value (see getValue), used to preselect the matching option.
     */
    private int selectedType;
    /**
     * Loaded once, when the class is initialized, from the application's assets; show() uses it on
     * the positive button.
     */
    protected static final Typeface font = Typeface.createFromAsset(RiverApplication.getInstance().getAssets(), RiverApplication.getInstance().getString(R.string.font_medium));

    public SortDialog(Context context, String title, String subtitle, int selectedType) {
        this.context = context;
        this.title = title;
        this.subtitle = subtitle;
        this.selectedType = selectedType;
        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new  androidx.appcompat.app.AlertDialog.Builder(context);

        // The dialog is created right away, and later setView, setCustomTitle and setButton calls
        // change this instance.
        dialog = dialogBuilder.create();

        RecyclerView dialogView = new RecyclerView(context);
        dialogView.setHasFixedSize(true);
        dialogView.setLayoutManager(new LinearLayoutManager(context));
        int leftPad = im.rivers.client.util.StringUtils.dpToPx(24);
        int rightPad = im.rivers.client.util.StringUtils.dpToPx(26);
        dialogView.setPaddingRelative(leftPad, 0, rightPad, 0);
        // The adapter gets no listener, so a click on a row only changes the selection; the choice
        // is reported only when OK is pressed.
        dialogView.setAdapter(new SortOptionAdapter(buildOptions(), null));

        dialog.setView(dialogView);

        TextView titleText = new TextView(context);
        titleText.setTextColor(androidx.core.content.ContextCompat.getColor(context, android.R.color.black));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleText.setTypeface(Typeface.createFromAsset(RiverApplication.getInstance().getAssets(), RiverApplication.getInstance().getString(R.string.font_medium)));
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        titleText.setPaddingRelative(im.rivers.client.util.StringUtils.dpToPx(24), im.rivers.client.util.StringUtils.dpToPx(16),
                0, im.rivers.client.util.StringUtils.dpToPx(10));
        titleText.setText(R.string.sort_by);
        // The custom title view is what the dialog shows as its header.
        dialog.setCustomTitle(titleText);
        dialog.setTitle(context.getResources().getString(R.string.sort_by));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getText(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The adapter is read when the button is clicked, so this sees the selection as it
                // stands then.
                SortOption selected = ((SortOptionAdapter) dialogView.getAdapter()).getSelected();
                if (SortDialog.this.listener != null) {
                    // If no option is selected, for example after the user taps the checked row to
                    // uncheck it, DEFAULT is reported.
                    SortDialog.this.listener.onSelected(selected == null ? SortType.DEFAULT : selected.getSortType());
                }
            }
        });

        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, context.getResources().getText(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Adds the four sort types in display order; each is marked selected when its value equals
     * selectedType, so at most one starts checked. For example, a selectedType of 3 checks
     * PRIORITY_DESC.
     */
    private List<SortOption> buildOptions() {
        options = new ArrayList<>();
        // Add supported options
        options.add(new SortOption(DUE_DATE, context.getResources().getString(R.string.task_duedate_button_title), selectedType == DUE_DATE.getValue()));
        options.add(new SortOption(SortType.START_DATE, context.getResources().getString(R.string.start_date), selectedType == SortType.START_DATE.getValue()));
        options.add(new SortOption(PRIORITY_ASC, context.getResources().getString(R.string.priority_low_to_high), selectedType == PRIORITY_ASC.getValue()));
        options.add(new SortOption(PRIORITY_DESC, context.getResources().getString(R.string.priority_high_to_low), selectedType == PRIORITY_DESC.getValue()));
        return options;
    }

    /**
     * The listener is read when OK is pressed, so it can be set after the constructor and before
     * that click.
     */
    public void setOnSortListener(SortOptionAdapter.OnSortSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing if no dialog exists; otherwise the dialog is shown first, since AlertDialog
     * creates its buttons when it is shown and getButton would return null before that.
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
            // -3 is the value of DialogInterface.BUTTON_NEUTRAL, so this colors the cancel button.
            dialog.getButton(-3).setTextColor(context.getResources().getColor(R.color.alert_dialog_cancel_button));
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setAllCaps(false);

            // The positive button's text is set again here, replacing the OK text given in the
            // constructor.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.done);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.color_0066e0));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(font);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.background_rect_fa);

        }
    }
}
