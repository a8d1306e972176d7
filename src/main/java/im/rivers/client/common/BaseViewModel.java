package im.rivers.client.common;

import androidx.databinding.BaseObservable;

/**
 * An observable view model over one item: bindings read it, initialize starts listening to the item
 * and clean stops.
 */
public abstract class BaseViewModel<T> extends BaseObservable implements Cleanable {
    private final T item;

    public BaseViewModel(T item) {
        this.item = item;
    }

    public T getItem() {
        return item;
    }

    public abstract void initialize();
}
