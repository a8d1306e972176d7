/*
 * Declares the views of task_detail_top_header_layout: a ReadMoreTextView for the description,
 * title and subtitle EditTexts, an icon ImageView, a label TextView, two divider views and a
 * LinearLayout. It also holds the TaskInformationViewModel variable that a subclass binds to them.
 * The static inflate methods create the binding through DataBindingUtil with that layout id.
 */
package im.rivers.client.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;
import im.rivers.client.taskulu.taskview.information.TaskInformationViewModel;
import im.rivers.client.taskulu.taskview.information.views.ReadMoreTextView;

public abstract class TaskDetailTopHeaderLayoutBinding extends ViewDataBinding {
    @NonNull
    public final ReadMoreTextView descriptionText;
    @NonNull
    public final LinearLayout headerLayout;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView labelText;
    @NonNull
    public final EditText subtitleInput;
    @NonNull
    public final EditText titleInput;
    @NonNull
    public final View topDivider;
    @NonNull
    public final View bottomDivider;
    /**
     * Stored by a subclass's setTaskDetail and read when that subclass binds. It is null until
     * set.
     */
    @Nullable
    protected TaskInformationViewModel taskDetail;
    /**
     * Argument order is not field order: topDivider comes first and bottomDivider last, with the
     * other views between. Those two are the only plain View parameters, so swapping them would
     * compile and silently bind each divider to the other's field.
     */
    protected TaskDetailTopHeaderLayoutBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , View topDivider
        , LinearLayout headerLayout
        , ImageView iconView
        , ReadMoreTextView descriptionText
        , EditText titleInput
        , TextView labelText
        , EditText subtitleInput
        , View bottomDivider
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.topDivider = topDivider;
        this.headerLayout = headerLayout;
        this.iconView = iconView;
        this.descriptionText = descriptionText;
        this.titleInput = titleInput;
        this.labelText = labelText;
        this.subtitleInput = subtitleInput;
        this.bottomDivider = bottomDivider;
    }
    public abstract void setTaskDetail(@Nullable TaskInformationViewModel taskDetail);
    @NonNull
    public static TaskDetailTopHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static TaskDetailTopHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        // The cast holds because DataBindingUtil returns the binding generated for
        // R.layout.task_detail_top_header_layout.
        return (TaskDetailTopHeaderLayoutBinding)androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.task_detail_top_header_layout, root, attachToRoot, bindingComponent);
    }
}
