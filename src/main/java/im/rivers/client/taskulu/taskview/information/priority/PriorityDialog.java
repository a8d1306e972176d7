/*
 * Builds an AlertDialog whose body is a RecyclerView backed by PriorityAdapter, so the user picks
 * one task priority from a list. The positive button passes the adapter's current selection to the
 * OnPrioritySelectedListener, and the neutral button calls the OnNeutralClickListener; either
 * listener may be absent. Callers construct the dialog, set the listeners, then call show, which
 * styles the buttons once the dialog exists.
 */
package im.rivers.client.taskulu.taskview.information.priority;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.tasks.TaskPriorityEnum;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.util.StringUtils;

public class PriorityDialog {

    /**
     * Loaded once, when the class is initialized, from the application context, so it does not
     * depend on the context passed to any dialog.
     */
    protected static final Typeface mediumFont = Typeface.createFromAsset(RiverApplication.getContext().getAssets(),
            RiverApplication.getContext().getString(R.string.font_medium));
    private final TaskPriorityEnum priority;
    private final Context context;
    /**
     * Read when the positive button is tapped, not when set, so a listener set after construction
     * still receives the result.
     */
    OnPrioritySelectedListener priorityListener;
    private OnNeutralClickListener neutralListener;
    androidx.appcompat.app.AlertDialog dialog;

    public PriorityDialog(Context context, TaskPriorityEnum priority, int okButtonId, int cancelButtonId) {
        this.context = context;
        this.priority = priority;

        dialog = new androidx.appcompat.app.AlertDialog.Builder(context).create();

        RecyclerView recyclerView = new RecyclerView(context);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // An 18dp start padding indents the rows; StringUtils.dpToPx converts it to pixels.
        recyclerView.setPaddingRelative(StringUtils.dpToPx(18), 0, 0, 0);

        // Final so the anonymous positive-button listener can capture it and read the selection at
        // click time.
        final PriorityAdapter adapter = new PriorityAdapter(priority);
        recyclerView.setAdapter(adapter);

        dialog.setView(recyclerView);

        // Custom title view with its own color, size, font and padding, used in place of the
        // default title layout.
        TextView tv = new TextView(context);
        tv.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.black_030303));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        tv.setTypeface(Typeface.createFromAsset(RiverApplication.getContext().getAssets(),
                RiverApplication.getContext().getString(R.string.font_medium)));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        tv.setPaddingRelative(StringUtils.dpToPx(24), StringUtils.dpToPx(16), 0, StringUtils.dpToPx(10));
        tv.setText(R.string.alert_title_select_task_priority);
        dialog.setCustomTitle(tv);

        dialog.setTitle(context.getResources().getString(R.string.alert_title_select_task_priority));

        // Following AlertDialog's default button behavior, a tap on either button also dismisses
        // the dialog.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getText(okButtonId), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (priorityListener != null) {
                    priorityListener.onPrioritySelected(adapter.getSelectedPriority());
                }
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, context.getResources().getText(cancelButtonId), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (neutralListener != null) {
                    neutralListener.onNeutralClick();
                }
            }
        });

    }

    /**
     * getButton returns the buttons only after the dialog has been shown, so all styling follows
     * dialog.show(). The positive label is reset to R.string.done here, so it replaces the
     * okButtonId text.
     */
    public void show() {
        if (dialog != null) {
            dialog.show();

            dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
                    .setTextColor(context.getResources().getColor(R.color.alert_dialog_cancel_button));
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setAllCaps(false);
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.done);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.color_0066e0));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(mediumFont);
        }

    }

    public void setPrioritySelectedListener(OnPrioritySelectedListener listener) {
        this.priorityListener = listener;
    }


    public void setNeutralClickListener(OnNeutralClickListener listener) {
        this.neutralListener = listener;
    }

    public interface OnPrioritySelectedListener {
        public void onPrioritySelected(TaskPriorityEnum priority);
    }

    public interface OnNeutralClickListener {
        public void onNeutralClick();
    }
}
