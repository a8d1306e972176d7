/*
 * Abstract binding for the task_detail_attachment_item layout: it exposes the attachment row's
 * title and subtitle, separate upload and download CircleProgressView rings, the file icon, a
 * remove button and the root layout. The static inflate methods build the concrete binding through
 * DataBindingUtil and cast it to this type. The row's data is an AttachmentViewModel kept in the
 * protected item field and supplied through the abstract setItem.
 */
package im.rivers.client.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import at.grabner.circleprogress.CircleProgressView;

import im.rivers.client.R;
import im.rivers.client.taskulu.common.viewmodel.AttachmentViewModel;

public abstract class TaskDetailAttachmentItemBinding extends ViewDataBinding {
    public static TaskDetailAttachmentItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static TaskDetailAttachmentItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // The cast depends on DataBindingUtil returning a subclass of this type for this layout.
        return (TaskDetailAttachmentItemBinding)DataBindingUtil.inflate(inflater, R.layout.task_detail_attachment_item, root, attachToRoot, bindingComponent);
    }
    public final TextView titleText;
    public final TextView subtitleText;
    public final CircleProgressView uploadProgress;
    public final CircleProgressView downloadProgress;
    public final ImageView fileIcon;
    public final ImageView removeButton;
    /**
     * Unlike the other item bindings, the root layout is public here so callers can reach the
     * whole row.
     */
    public final RelativeLayout rootLayout;
    /**
     * Set by subclasses in setItem; it is null until then.
     */
    protected AttachmentViewModel item;
    protected TaskDetailAttachmentItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , TextView titleText
        , TextView subtitleText
        , CircleProgressView uploadProgress
        , CircleProgressView downloadProgress
        , ImageView fileIcon
        , ImageView removeButton
        , RelativeLayout rootLayout
    ) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.uploadProgress = uploadProgress;
        this.downloadProgress = downloadProgress;
        this.fileIcon = fileIcon;
        this.removeButton = removeButton;
        this.rootLayout = rootLayout;
    }
    /**
     * Subclasses store the item and schedule the rebind that reads it.
     */
    public abstract void setItem(AttachmentViewModel item);
}
