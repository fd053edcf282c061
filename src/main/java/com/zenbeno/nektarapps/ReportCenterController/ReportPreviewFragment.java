/*
 * Shows one report page in the app's browser fragment, with an export item in the toolbar menu.
 * The web view fits wide pages to the screen, appends an app marker to the user agent and exposes
 * JavaScriptInterface to page scripts as "jsinterface". Choosing export runs the page's
 * exportReport() script. When the page calls jsinterface.exportReport with a URL, that URL is
 * opened in an external app and the web view steps back to its previous page.
 */
package com.zenbeno.nektarapps.ReportCenterController;

import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBrowserFragment;
import com.zenbeno.nektarapps.R;

public class ReportPreviewFragment extends NektarBrowserFragment
{
    private static final String TAG = ReportPreviewFragment.class.getName();

    /**
     * Only the empty-state icon is set here; the caller supplies the title, URL and toolbar flags
     * as arguments.
     */
    public static ReportPreviewFragment newInstance()
    {
        ReportPreviewFragment f = new ReportPreviewFragment();

        f.setEmptyIconResId(R.string.fa_bar_chart);

        return f;
    }

    @Override
    public void setupToolbar()
    {
        super.setupToolbar();

        // Nothing is added when showToolbarMenu is off. For example, a title "Sales" is shown as
        // the title with the preview label as subtitle, while an empty title shows the preview
        // label alone.
        if(topToolbar != null && showToolbarMenu)
        {
            // MAKE THE MENU VISIBLE
            topToolbar.setVisibility(View.VISIBLE);

            // INFLATE THE MENU FROM THE RESOURCE FILE
            topToolbar.inflateMenu(R.menu.menu_export);

            if(mTitle != null && !mTitle.isEmpty())
            {
                topToolbar.setTitle(mTitle);
                topToolbar.setSubtitle(R.string.menu_item_title_report_preview);
            }
            else
            {
                topToolbar.setTitle(R.string.menu_item_title_report_preview);
            }

            topToolbar.invalidate();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        int itemId = menuItem.getItemId();

        switch(itemId)
        {
            // Export is handled here; every other item goes to the base browser fragment.
            case R.id.export:
                export();
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void setupWebView()
    {
        // Without a web view the whole setup is skipped, the base setup included.
        if(webView == null)
        {
            return;
        }

        // Fit to screen
        webView.setInitialScale(1);

        // Attach javascript interface
        webView.addJavascriptInterface(new JavaScriptInterface(), "jsinterface");

        // Setup scroll bar
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Scroll bars stay visible and overlay the content instead of fading out.
        webView.setScrollbarFadingEnabled(false);

        super.setupWebView();
    }

    /**
     * Setup the WebView Settings
     */
    @Override
    public void setupWebViewSettings()
    {
        if (webView == null) {
            return;
        }

        // The base settings are applied first so the overrides below take precedence.
        super.setupWebViewSettings();

        WebSettings ws = webView.getSettings();

        // Enable viewport (mobile) rendering
        ws.setUseWideViewPort(true);

        // Zoom out to fit the content to the screen width
        ws.setLoadWithOverviewMode(true);

        // Set user agent
        ws.setUserAgentString(String.format("%s %s", ws.getUserAgentString(), "NektarMobileApp"));

        // Enable javascript to open windows
        ws.setJavaScriptCanOpenWindowsAutomatically(true);

        // Enable zoom
        ws.setSupportZoom(true);
    }

    /**
     * Has an effect only if the loaded page defines exportReport(); any result comes back
     * asynchronously through JavaScriptInterface.
     */
    public void export()
    {
        if (webView == null) {
            return;
        }

        Log.d(TAG, "Exporting Report...");

        // EXPORT REPORT -> AND OPEN ITS VIEW URL
        webView.loadUrl("javascript:exportReport()");
    }

    class JavaScriptInterface
    {
        /**
         * Page script calls this on a WebView background thread rather than the UI thread, which
         * is why the navigation below is posted to the web view.
         */
        @JavascriptInterface
        public void exportReport(String url)
        {
            // A null or empty URL is reported with an error dialog and nothing is opened.
            if(url != null && !url.isEmpty())
            {
                try
                {
                    Log.d(TAG, "Attempting to open report url: " + url);

                    NektarBrowserFragment.openUriInExternalApp(getContext(), getChildFragmentManager(),
                        Uri.parse(url), null, true);

                    // AFTER OPENING THE EXTERNAL APP -> RETURN TO THE PREVIOUS SCREEN
                    try
                    {
                        if(webView != null)
                        {
                            // Posted to the UI thread: stops any load in progress and steps back
                            // in history only when there is a page to return to.
                            webView.post(() -> {

                                webView.stopLoading();

                                if(webView.canGoBack())
                                {
                                    webView.goBack();
                                }
                            });
                        }
                    }
                    catch(Exception ignored)
                    {
                    }
                }
                catch(ActivityNotFoundException ex)
                {
                    // No installed app can handle this URL.
                    Log.e(TAG, "An exception occurred in ReportPreviewFragment.returnPdfURL while trying to open a file. No Activity found. The error is as follows: " + ex, ex);

                    showAlertDialog(getString(R.string.error_text), getString(R.string.error_opening_file_msg));
                }
                catch(Exception ex)
                {
                    Log.e(TAG, "An exception occurred in ReportPreviewFragment.returnPdfURL while trying to open a file. The error is as follows: " + ex, ex);

                    showAlertDialog(getString(R.string.error_text), getString(R.string.error_downloading_file_msg));
                }
            }
            else
            {
                showAlertDialog(getString(R.string.error_text), getString(R.string.error_path_report_pdf_msg));
            }
        }
    }
}
