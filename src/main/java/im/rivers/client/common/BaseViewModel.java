package im.rivers.client.common;

import androidx.databinding.BaseObservable;

/**
 * Observable view model of one list item. The holder creates it for the item, calls initialize()
 * before binding and clean() when the row lets it go.
 */
public abstract class BaseViewModel<T> extends BaseObservable {
    protected T item;

    public BaseViewModel(T item) {
        this.item = item;
    }

    public T getItem() {
        return item;
    }

    public abstract void initialize();

    public abstract void clean();
}
