package com.dornevik.kdt.medium.base.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dornevik.kdt.medium.R;
import com.dornevik.kdt.medium.web.webview.ZanWebView;

/**
 * A fragment showing one web page in a {@link ZanWebView}: the subclass names the page
 * ({@link #getWebViewDetailUrl()}), a thin bar shows the load progress, and a pull reloads the page
 * unless only the web view itself should scroll ({@link #isWebviewOnlyScroll()}). Below the page
 * there is a bottom area ({@code webview_bottom_view} holding {@code webview_bottom_toolbar}),
 * hidden until a subclass shows it.
 */
public abstract class BaseWebViewFragment extends BaseFragment {

    protected ZanWebView mWebView;
    protected ProgressBar mProgressBar;
    protected SwipeRefreshLayout mRefreshLayout;

    /**
     * The address of the page to show; asked when the view is created.
     */
    protected abstract String getWebViewDetailUrl();

    /**
     * True when the page scrolls by itself only, with no pull-to-reload around it.
     */
    protected boolean isWebviewOnlyScroll() {
        return false;
    }

    public ZanWebView getWebView() {
        return mWebView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_webview, container, false);
        mWebView = (ZanWebView) view.findViewById(R.id.base_webview);
        mProgressBar = (ProgressBar) view.findViewById(R.id.web_progress_bar);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.base_webview_refresh);
        mRefreshLayout.setEnabled(!isWebviewOnlyScroll());
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mWebView.reload();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                mProgressBar.setProgress(newProgress);
                mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                if (newProgress >= 100) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String url = getWebViewDetailUrl();
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            mWebView.stopLoading();
        }
        super.onDestroyView();
    }
}
