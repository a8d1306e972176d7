/*
 * Callback receiving the clicked view and the task item view model behind it.
 */
package im.rivers.client.taskulu.common.listener;

import android.view.View;

import im.rivers.client.taskulu.common.viewmodel.TaskItemViewModel;

public interface OnItemClickListener {
    void onItemClick(View view, TaskItemViewModel item);
}
