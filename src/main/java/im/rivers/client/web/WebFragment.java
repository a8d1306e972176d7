/*
 * Shows one web page with a header title, a progress bar and a back button. newInstance puts the
 * title and URL into the fragment arguments, and onCreateView reads them back before it inflates
 * the layout and configures the WebView. The header first shows the supplied title and switches to
 * the page's own title once the page reports one. The progress bar appears when a link is followed
 * and hides when a page finishes loading.
 */
package im.rivers.client.web;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.databinding.DataBindingUtil;

import im.rivers.client.R;
import im.rivers.client.binding.AbstractWebPageBinding;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.util.StringUtils;

public class WebFragment extends BaseConnectionFragment implements View.OnClickListener {

    private AbstractWebPageBinding binding;
    private String title;
    private String url;

    public static WebFragment newInstance(String title, String url) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
        // Without arguments, title and url stay null.
        if (getArguments() != null) {
            title = getArguments().getString("title");
            url = getArguments().getString("url");
        }
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_web, parent, false);
        binding.backButton.setOnClickListener(this);
        showTitle(title);
        setupWebView();
        return binding.getRoot();
    }


    private void showTitle(String text) {
        // An empty text falls back to the title passed in the arguments.
        binding.headerTitle.setText(TextUtils.isEmpty(text) ? title : text);
    }

    private void setupWebView() {
        WebSettings settings = binding.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Pages are always fetched from the network, never from the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setSupportMultipleWindows(true);

        binding.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                // The page title is trimmed and capitalized before it replaces the header text.
                showTitle(StringUtils.capitalize(title.trim()));
            }
        });
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String link) {
                // The progress bar is shown for each followed link and hidden again in
                // onPageFinished.
                binding.progressBar.setVisibility(View.VISIBLE);
                webView.loadUrl(link);
                return false;
            }

            @Override
            public void onPageFinished(final WebView webView, String str) {
                super.onPageFinished(webView, str);
                binding.progressBar.setVisibility(View.GONE);
            }
        });
        binding.webView.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        // The back button hands control to the activity's own back handling.
        if (view == binding.backButton) {
            getActivity().onBackPressed();
        }
    }
}
