/*
 * Abstract holder that stores the WebView a subclass such as WebViewContainerBinding maps from its
 * layout, exposed as a public final field; it binds no data.
 */
package im.rivers.client.binding;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class WebViewBinding extends ViewDataBinding {

    protected WebViewBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, WebView webView) {
        super(bindingComponent, root, localFieldCount);
        this.webView = webView;
    }

    @NonNull
    public final WebView webView;
}
