/*
 * Shows a WebView inside a recycler row and sends every link the page tries to open to
 * NektarBrowserFragment instead of loading it in the row. The constructor sizes the view full
 * width with wrapping height, clears its cache, sets scrollbar and zoom options and installs that
 * link-handling client. The hand-off uses the fragment manager given to setFragmentManager, so it
 * should be set before the page can be clicked; until then null is passed.
 */
package com.zenbeno.nektarapps.ViewHolderClasses;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.NektarCustomClasses.NektarBrowserFragment;
import com.zenbeno.nektarapps.R;

public class WebViewViewHolder<T extends WebViewViewHolder> extends RecyclerView.ViewHolder {

    public WebView webView;
    private FragmentManager fragmentManager;
    private static final String TAG = WebViewViewHolder.class.getName();

    public WebViewViewHolder(final View itemView) {
        super(itemView);

        this.webView = itemView.findViewById(R.id.webview);
        // full width, height wrapping the page content
        this.webView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // Passing true also deletes disk cache files, and this runs each time a holder is created.
        webView.clearCache(true);
        // keep scrollbars visible as an overlay outside the content
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);

        // allow zooming without the on-screen zoom controls
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        webView.setWebViewClient(new WebViewClient() {

            // Request-based overload used by newer platform versions; on any exception it falls
            // back to the default client behavior.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                try {
                    String theUrl = request.getUrl().toString();
                    return overridePageClick(theUrl);
                }catch(Exception e) {return super.shouldOverrideUrlLoading(view, request);}
            }

            // String-based overload that older platform versions call instead; it shares the same
            // hand-off.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                try {
                    return overridePageClick(url);
                }catch(Exception e) {return super.shouldOverrideUrlLoading(view, url);}
            }

            // open clicked links in a custom tab or the fallback browser
            private boolean overridePageClick(String url){
                // If parsing or opening throws, false lets the WebView load the URL in place.
                try{
                    Uri myUri = Uri.parse(url);
                    NektarBrowserFragment.openCustomTabsOrFallback(itemView.getContext(), fragmentManager, myUri, TAG);

                    // returning true overrides the original url
                    return true;
                }catch(Exception e){return false;}
            }

        });

    }

    /**
     * Stored for the link client; returns this cast to T so calls can chain.
     */
    public T setFragmentManager(FragmentManager fragmentManager){
        this.fragmentManager = fragmentManager;
        return (T) this;
    }

    public T setWebviewPadding(int left, int top, int right, int bottom){
        if(webView!=null) this.webView.setPadding(left, top, right, bottom);
        return (T) this;
    }

}
