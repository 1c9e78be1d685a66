/*
 * Shows a web page in a fragment. newInstance stores the URL and title both in the argument bundle
 * and in fields, and onCreateView reads them back from the arguments. onCreateView inflates the
 * root layout once and reuses it, then builds a fresh ContentWebView inside the mFrame container
 * and starts loading the URL. onDestroyView empties the container and drops the web view, so each
 * view creation gets a new web view while the root layout is kept across recreations.
 */
package com.velletia.inquirewordcan.web;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.view.ContentWebView;
import com.velletia.inquirewordcan.app.CommonFragment;

public class WebViewFragment extends CommonFragment {
    /**
     * Rebuilt on every onCreateView and set to null by releaseWebView, so it is only valid while
     * the fragment's view exists.
     */
    ContentWebView webView;
    private FrameLayout webContainer;
    /**
     * Inflated once and reused; it must be detached from any earlier parent before it is returned
     * again.
     */
    private View rootView;
    private String url = "";
    private String title = "";
    private String name = "";

    /**
     * The values go into the argument bundle because a fragment the system recreates gets its
     * arguments back but not these field assignments.
     */
    public static WebViewFragment newInstance(String url, String title) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        fragment.setArguments(args);
        fragment.url = url;
        fragment.title = title;
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getString with a default returns the empty string when the key is missing or holds
            // null, so url and title never become null here.
            url = getArguments().getString("url", "");
            title = getArguments().getString("title", "");
        }
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_web_view_custom, null);
        }
        // A reused rootView can still be attached to the old container, and returning a view that
        // already has a parent makes the framework throw when it adds it.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        webContainer = rootView.findViewById(R.id.mFrame);
        webView = new ContentWebView(getActivity());
        webContainer.addView(webView);
        webView.loadUrl(url);
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                }
            }
        });

        // On any SSL error the request is cancelled rather than allowed to proceed.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });


        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseWebView();
    }


    /**
     * Precondition: onCreateView must already have run, because webContainer is dereferenced
     * without a null check; removing all children also detaches the web view.
     */
    public void releaseWebView() {
        webContainer.removeAllViews();
        if (webView != null) {
            webView = null;
        }
    }


}
