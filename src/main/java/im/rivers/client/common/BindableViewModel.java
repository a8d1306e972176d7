/*
 * Base for data-binding view models; subclasses supply title, subtitle and actionable flag, and
 * refresh makes bound views re-read every property.
 */
package im.rivers.client.common;

import androidx.databinding.BaseObservable;

public abstract class BindableViewModel extends BaseObservable {


    public BindableViewModel() {
        // onInit runs inside the base constructor, before any subclass field initializers, so it
        // must not rely on subclass fields already being set.
        this.onInit();
    }

    public abstract void onInit();

    public void refresh() {
        this.notifyChange();
    }

    public abstract String getTitle();

    public abstract String getSubtitle();

    public abstract boolean isActionable();
}
