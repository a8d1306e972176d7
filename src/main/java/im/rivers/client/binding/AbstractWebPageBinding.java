/*
 * Holds typed references to the views of a screen that shows a WebView under a collapsing app bar,
 * with a header title and a progress bar. The subclass passes the views in positionally, they are
 * stored as public final fields, and no data variables are declared.
 */
package im.rivers.client.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public abstract class AbstractWebPageBinding extends ViewDataBinding {
    
    
    public final AppBarLayout appBar;
    
    public final ImageView backButton;
    
    public final TextView headerTitle;
    
    public final ProgressBar progressBar;
    
    public final NestedScrollView scrollView;
    
    public final CollapsingToolbarLayout collapsingToolbar;
    
    public final WebView webView;
    
    /**
     * collapsingToolbar is the sixth argument even though it follows scrollView here;
     * WebPageBinding fills it from the slot mapped to the toolbar id.
     */
    protected AbstractWebPageBinding(DataBindingComponent bindingComponent, View root
        , int localFieldCount
        , AppBarLayout appBar
        , ImageView backButton
        , TextView headerTitle
        , ProgressBar progressBar
        , NestedScrollView scrollView
        , CollapsingToolbarLayout collapsingToolbar
        , WebView webView
    ) {super(bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.backButton = backButton;
        this.headerTitle = headerTitle;
        this.progressBar = progressBar;
        this.scrollView = scrollView;
        this.collapsingToolbar = collapsingToolbar;
        this.webView = webView;
    }
}
