package im.rivers.client.common;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder that keeps the item it was last bound to.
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
