/*
 * Shows a comment action menu as a ViewTooltip anchored to a view, using an inflated layout with
 * copy, delete and retry buttons. The create factory builds the normal menu, with delete only when
 * canDelete is true, and createFailed builds a retry-only menu. Each button reports the comment to
 * the listener, if one is set, and then dismisses the tooltip. Expected order is create,
 * optionally setListener, then show; dismiss drops the tooltip so later dismiss calls do nothing.
 */
package im.rivers.client.taskulu.taskview.comments;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import im.rivers.backend.model.TaskuluComment;
import im.rivers.client.R;
import im.rivers.client.taskulu.common.customviews.ViewTooltip;
import im.rivers.client.util.StringUtils;

public class CommentPopupMenu {
    private final boolean failed;
    private final boolean canDelete;
    private CommentPopupMenuListener listener;
    private TaskuluComment comment;
    private View anchor;
    private ViewTooltip tooltip;

    /**
     * Normal menu: copy is always shown, and delete with its divider only when canDelete is true.
     */
    public static CommentPopupMenu create(View anchor, boolean canDelete, TaskuluComment comment) {
        return new CommentPopupMenu(anchor, false, canDelete, comment);
    }

    /**
     * Failed menu: only the retry button is visible, whoever wrote the comment.
     */
    public static CommentPopupMenu createFailed(View anchor, TaskuluComment comment) {
        return new CommentPopupMenu(anchor, true, false, comment);
    }

    private CommentPopupMenu(View anchor, boolean failed, boolean canDelete, final TaskuluComment comment) {
        this.anchor = anchor;
        this.failed = failed;
        this.canDelete = canDelete;
        this.comment = comment;

        this.tooltip = ViewTooltip
                .on(anchor)
                .corner(StringUtils.dpToPx(10))
                .clickToHide(true)
                .position(ViewTooltip.Position.TOP)
                .text("sdsd")
                .autoHide(true, 2500L)
                .padding(0, 0, 0, 0)
                .textSize(2, 12.0F)
                .withShadow(false)
                .color(anchor.getContext().getResources().getColor(R.color.black));


        View view = LayoutInflater.from(anchor.getContext()).inflate(R.layout.comment_menu_tooltip, null);
        View divider = view.findViewById(R.id.divider);

        TextView copyBtn = view.findViewById(R.id.copy_btn);
        // Click handlers read the listener field at click time, so setListener may be called after
        // construction; with no listener a click only closes the menu.
        copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCopy(comment);
                dismiss();
            }
        });

        TextView deleteBtn = view.findViewById(R.id.delete_btn);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onDelete(comment);
                dismiss();
            }
        });

        TextView retryBtn = view.findViewById(R.id.retry_btn);
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onRetry(comment);
                dismiss();
            }
        });

        tooltip.customView(view);

        // Failed shows retry alone; otherwise retry is hidden, and without canDelete copy stands
        // alone with no divider.
        if (failed) {
            copyBtn.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            retryBtn.setVisibility(View.GONE);

            if (!canDelete) {
                deleteBtn.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
        }
    }

    public void show() {
        tooltip.show();
    }

    public void dismiss() {
        // Clearing the field after close makes repeat calls skip the close; exceptions from close
        // are swallowed.
        try {
            if (tooltip != null) tooltip.close();
            tooltip = null;
        } catch (Exception e) {
        }
    }

    public void setListener(CommentPopupMenuListener listener) {
        this.listener = listener;
    }

    public interface CommentPopupMenuListener {
        void onCopy(TaskuluComment comment);

        void onDelete(TaskuluComment comment);

        void onRetry(TaskuluComment comment);
    }
}
