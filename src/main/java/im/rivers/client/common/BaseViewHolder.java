package im.rivers.client.common;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row holder that keeps the item it shows. Subclasses that fill views from the item override
 * bind and call super first.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    private T data;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
