/*
 * Recycles TaskView instances between an active list of views in use and an idle list of spares.
 * acquireViews resizes the active set to the requested count. It first moves surplus views to
 * idle, then refills from idle, then creates views through the factory. Every view taken from
 * either list is detached from its parent ViewGroup. Each call returns a new list, with the views
 * that were already active first.
 */
package im.rivers.client.taskulu.timeline.pool;

import android.view.ViewGroup;

import im.rivers.client.taskulu.timeline.views.TaskView;

import java.util.ArrayList;
import java.util.List;

public class TaskViewPool {

    List<TaskView> idleViews = new ArrayList();
    List<TaskView> activeViews = new ArrayList();
    private TaskViewFactory viewFactory;


    public TaskViewPool(TaskViewFactory viewFactory) {
        this.viewFactory = viewFactory;
    }

    /**
     * Example: with 2 active, 1 idle and count 5, the loop creates 2 views until 4 + 1 = 5, then
     * moves the idle one, leaving 5 active. With count 1 and 2 active, the first active view moves
     * to idle.
     */
    public synchronized List<TaskView> acquireViews(int count) {

        List<TaskView> views = new ArrayList();
        if (activeViews.size() == count) {
            views.addAll(activeViews);
            return views;
        }

        // Too many active views: detach the surplus and return them to the idle list
        if (activeViews.size() > count) {
            while (activeViews.size() != count) {
                TaskView view = takeView(activeViews, true);
                addView(idleViews, view);
            }
            views.addAll(activeViews);
            return views;
        }

        views.addAll(activeViews);

        // Enough idle views to make up the difference: reuse them
        if ((views.size() + idleViews.size()) >= count) {
            while (views.size() != count) {
                TaskView idleView = takeView(idleViews, true);
                addView(activeViews, idleView);
                views.add(idleView);
            }
            return views;
        }

        while ((views.size() + idleViews.size()) != count) {
            views.add(createActiveView());
        }

        while (!idleViews.isEmpty()) {
            TaskView idleView = takeView(idleViews, true);
            addView(activeViews, idleView);
            views.add(idleView);
        }

        return views;

    }

    private synchronized TaskView createActiveView() {
        TaskView taskView = viewFactory.createView();
        addView(activeViews, taskView);

        return taskView;
    }

    private synchronized void addView(List<TaskView> views, TaskView view) {
        views.add(view);
    }

    /**
     * Removes and returns the first element; acquireViews only calls it on lists it knows are
     * non-empty.
     */
    private TaskView takeView(List<TaskView> views, boolean detach) {

        TaskView view = views.iterator().next();
        views.remove(view);

        if (detach && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        return view;

    }
}
