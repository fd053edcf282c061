/*
 * Hosts a web page in a WebView that can sit inside a screen or show as a full dialog with its own
 * toolbar, driven by flags read from the fragment arguments in onCreate. Once the activity exists,
 * it checks connectivity and sets up the WebView settings and clients. It then writes an access
 * token cookie and a dark mode cookie for the web host, and loads the target URI only after those
 * cookies are stored. Each navigation passes through shouldOverrideUrlLoading, which either lets
 * the WebView load it or hands the link to the static openCustomTabsOrFallback chain (URL handler,
 * external app, nested browser dialog, custom tab). Load errors for the main URI swap the WebView
 * for an inflated error view, tracked by isEmptyViewVisible, which a refresh removes again. The
 * static helpers let other code open links through the same chain without an instance.
 */
package com.zenbeno.nektarapps.NektarCustomClasses;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.zenbeno.nektarapps.ChromeCustomTabsController.CustomTabFallbackHelper;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.CustomViews.CustomWebView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomDialogsController.CameraGalleryDialog;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Functions.NektarURLHandler;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

/**
 * The self-referencing type parameter lets the fluent setters at the end of the class return the
 * subclass type, so chained calls such as the one in newInstance keep their concrete type.
 */
public class NektarBrowserFragment<T extends NektarBrowserFragment<T>> extends NektarAlertFragment<T>{

    public static final String TAG = NektarBrowserFragment.class.getName();
    public Unbinder unbinder;
    /**
     * True while the error view replaces the WebView. Only checkIfEmptyViewNeeded changes it; the
     * error callbacks read it so a second error does not rebuild the view, and refreshLayout reads
     * it to restore the WebView.
     */
    public boolean isEmptyViewVisible = false;

    //Bundle passable parameters
    public boolean showAsDialog = false;
    public boolean showToolbarMenu = false;
    /**
     * When true, setupWebView installs a key listener so Back steps through WebView history before
     * the screen or dialog closes.
     */
    public boolean canGoBack = false;
    /**
     * In dialog mode this adds the open-externally item to the toolbar menu.
     */
    public boolean allowOpenExternally = false;
    /**
     * Not read from the arguments; only setAllowPullRefresh changes it, and setUpRefreshLayout
     * applies it once when the view is created.
     */
    public boolean allowPullRefresh = false;
    /**
     * True while the first or a refreshed page is loading. onPageFinished sets it to false, after
     * which link taps in an instance not opened as the in-app browser are handed off instead of
     * loaded in place; refreshLayout sets it back to true.
     */
    public boolean isMainUrl = false;
    /**
     * Set for instances opened by openInNektarBrowser; such an instance keeps ordinary links
     * inside its own WebView and hands off only nektar: links.
     */
    public boolean isNektarBrowser = false;
    public String mTitle = "";
    /**
     * Parsed form of mUrl. It stays null when no url argument was given, and then generateCookies
     * writes no WebView cookies and loads nothing.
     */
    public Uri mUri;
    public String mUrl = "";

    @BindView(R.id.topToolbar)
    protected Toolbar topToolbar;
    @BindView(R.id.appBarLayoutTop)
    protected AppBarLayout appBarLayoutTop;
    @BindView(R.id.webView)
    protected CustomWebView webView;
    @BindView(R.id.progressBar)
    protected ProgressBar progressBar;
    @BindView(R.id.swipeRefreshLayout)
    protected SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.emptyViewLayout)
    protected FrameLayout emptyViewLayout;

    /**
     * String resource shown as the icon glyph of the error view; newInstance replaces this default
     * with the globe glyph.
     */
    protected int emptyIconResId = R.string.fa_spock_hand;

    public NektarBrowserFragment() {
    }

    /**
     * Returns an instance with pull-to-refresh off and the globe icon; callers supply the URL and
     * flags through setArguments before showing it, as openInNektarBrowser does.
     */
    public static NektarBrowserFragment newInstance() {
        return new NektarBrowserFragment<>()
                .setEmptyIconResId(R.string.fa_globe)
                .setAllowPullRefresh(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set before the dialog is built, so dialog-mode instances get no title bar
        // and use the browser theme; getBundleParameters then fills the flags that setupToolbar
        // reads later in onViewCreated.
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_Browser);
        getBundleParameters();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewLayout = inflater.inflate(R.layout.fragment_nektar_browser, container, false);
        // Binds the @BindView fields to this layout. Every later method works through these fields
        // and checks them for null; the Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, viewLayout);
        return viewLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after binding and relies on showAsDialog and mTitle already being loaded in
        // onCreate.
        setupToolbar();
        setUpRefreshLayout();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The WebView is configured only here, after both the view and the host activity exist, so
        // the network check and first load run once per view creation.
        doChecksAndContinue();
    }

    /**
     * Kept in a field so onStop can remove the same listener instance that onStart added.
     */
    private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener;
    @Override
    public void onStart() {
        super.onStart();
        try {
            if(swipeRefreshLayout != null && webView != null)
            {
                // Pull-to-refresh is enabled only while the WebView is scrolled to its top, so a
                // downward swipe inside a scrolled page scrolls the page instead of starting a
                // refresh.
                swipeRefreshLayout.getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        swipeRefreshLayout.setEnabled(webView.getScrollY() == 0);
                    }
                });
            }
        }  catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(webView != null)
        {
            // Stops any load in progress when the fragment leaves the foreground; nothing reloads
            // the page on resume.
            webView.stopLoading();
        }
    }

    @Override
    public void onStop() {
        try {
            // Pairs with the add in onStart, so repeated start and stop cycles do not stack
            // listeners on the tree observer.
            if(swipeRefreshLayout != null) swipeRefreshLayout.getViewTreeObserver().removeOnScrollChangedListener(mOnScrollChangedListener);
        } catch (Exception e) {
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        if(progressBar != null)
        {
            // Empties the bar so progress left over from a load stopped in onPause is not shown.
            progressBar.setProgress(0);
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(webView != null)
        {
            webView.stopLoading();
            webView.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        // The WebView is released together with the view hierarchy. unbind then sets the bound
        // fields to null, so the null checks in onDestroy and in later WebView callbacks skip once
        // the view is gone.
        super.onDestroyView();
        if(webView != null)
        {
            webView.stopLoading();
            webView.destroy();
        }
        if(unbinder != null)
        {
            unbinder.unbind();
        }
    }

    /**
     * Missing keys keep their defaults, and with no arguments at all every flag stays false and
     * mUrl stays empty. mUri is parsed only for a non-empty URL, so an empty url argument leaves
     * it null.
     */
    public void getBundleParameters() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTitle = bundle.getString("title", "");
            showToolbarMenu = bundle.getBoolean("showToolbarMenu", false);
            showAsDialog = bundle.getBoolean("showAsDialog", false);
            canGoBack = bundle.getBoolean("canGoBack", false);
            allowOpenExternally = bundle.getBoolean("allowOpenExternally", false);
            isMainUrl = bundle.getBoolean("isMainUrl", false);
            isNektarBrowser = bundle.getBoolean("isNektarBrowser", false);
            mUrl = bundle.getString("url", "");
        }
        if(!mUrl.isEmpty()) mUri = Uri.parse(mUrl);
    }

    /**
     * When offline, the WebView is never set up: the error view shows the message for code 0, the
     * no-internet text, and an alert is raised.
     */
    public void doChecksAndContinue() {
        if(isNetworkReachable())
        {
            setupWebView();
        }
        else
        {
            checkIfEmptyViewNeeded(true, getErrorMessage(0));
            showConnectionAlertDialog(
                    getString(R.string.error_text),
                    getString(R.string.error_active_internet_msg)
            );
        }
    }

    /**
     * In dialog mode the fragment draws its own toolbar with a refresh item and an optional
     * open-externally item, and routes both the navigation icon and menu clicks into this class.
     * Otherwise the toolbar is hidden and setHasOptionsMenu lets the activity's menu items reach
     * onOptionsItemSelected.
     */
    public void setupToolbar() {
        if(topToolbar == null) return;
        if(showAsDialog)
        {
            topToolbar.setVisibility(View.VISIBLE);
            topToolbar.inflateMenu(R.menu.menu_refresh);
            // inflateMenu adds to the items already inflated, so open-externally appears after
            // refresh and only when allowed.
            if(allowOpenExternally) topToolbar.inflateMenu(R.menu.menu_open_browser_external);
            topToolbar.setTitle(mTitle);
            topToolbar.setNavigationIcon(R.drawable.ic_back);
            topToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissAllowingStateLoss();
                }
            });
            topToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return onOptionsItemSelected(item);
                }
            });
            // Runs after both menus are inflated so every item with an action view gets its click
            // handler.
            setupMenuItems(topToolbar.getMenu());
        }
        else
        {
            setHasOptionsMenu(true);
            topToolbar.setVisibility(View.GONE);
        }
    }

    /**
     * An item with a custom action view takes clicks on that view. Each such view therefore gets
     * the item's condensed title as its icon glyph, the item's id, and the item itself as a tag; a
     * click calls onOptionsItemSelected with that item. Every action view must contain an
     * R.id.fa_icon FontAwesomeTextView. Items without an action view are left to the toolbar
     * listener.
     */
    public void setupMenuItems(Menu menu)
    {
        if(menu == null) return;
        int count = menu.size();
        for(int i = 0; i < count; i++)
        {
            MenuItem menuItem = menu.getItem(i);
            View actionView = menuItem.getActionView();
            if(actionView != null)
            {
                FontAwesomeTextView faIcon = (FontAwesomeTextView) actionView.findViewById(R.id.fa_icon);
                faIcon.setText(menuItem.getTitleCondensed());
                actionView.setId(menuItem.getItemId());
                actionView.setTag(menuItem);
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(view.getTag() != null && view.getTag() instanceof MenuItem)
                            onOptionsItemSelected((MenuItem) view.getTag());
                    }
                });
            }
        }
    }

    /**
     * Shared by the dialog toolbar, the action views and the activity menu; ids not handled here
     * fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:
                refreshLayout();
                return true;
            case R.id.open_external:
                openExternally();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Empty hook that receives every URL the WebView is about to navigate to, just before the
     * routing decision. Subclasses can override it to observe navigation; it has no effect on
     * where the link goes.
     */
    public void overridePageLoad(Uri uri) { }

    /**
     * Setting isMainUrl to true makes the next load count as the main page, so its redirects stay
     * inside the WebView until onPageFinished clears the flag. With a current URL, the cache is
     * cleared and the page reloaded. Without one, for example when the first load never finished,
     * loadWebPage writes the cookies and loads mUri again. Both paths remove a visible error view
     * first.
     */
    public void refreshLayout() {
        if(isNetworkReachable()) {
            isMainUrl = true;
            String currentUrl = webView.getUrl();
            if(webView != null && currentUrl != null && !currentUrl.isEmpty()){
                if (isEmptyViewVisible) {
                    checkIfEmptyViewNeeded(false);
                }
                webView.stopLoading();
                webView.clearCache(true);
                webView.reload();
            }
            else {
                if (isEmptyViewVisible) {
                    checkIfEmptyViewNeeded(false);
                }
                loadWebPage();
            }
        } else {
            // When offline, only the alert is shown; its button brings up the error view if none
            // is visible.
            showConnectionAlertDialog(
                    getString(R.string.error_text),
                    getString(R.string.error_active_internet_msg)
            );
        }
    }

    public void setUpRefreshLayout() {
        if(swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(allowPullRefresh);
            // The method reference makes a swipe refresh take the same path as the toolbar refresh
            // item.
            swipeRefreshLayout.setOnRefreshListener(this::refreshLayout);
        }
    }

    /**
     * Opens mUri, the URI the fragment was started with, through a chooser, not the page currently
     * shown after in-page navigation.
     */
    public void openExternally() {
        if(mUri != null)
        {
            startActivity(Intent.createChooser(new Intent("android.intent.action.VIEW",  mUri), "Open in browser"));
        }
    }

    /**
     * With autoLoadMimeType set, a null mimeType is looked up from the URL so the chooser offers
     * apps for that file type; if the lookup gives null, only the data is set.
     * FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an activity. Any
     * exception, including a null uri failing at the first log call, is logged and reported as
     * false.
     */
    public static boolean openUriInExternalApp(Context context, FragmentManager fragmentManager, Uri uri, String mimeType, boolean autoLoadMimeType) {
        try
        {
            Log.v(TAG, "Opening url externally. The url is: " + uri.toString());

            Intent intent = new Intent(Intent.ACTION_VIEW);
            if(mimeType == null && autoLoadMimeType) mimeType = NektarURLHandler.getFileMimeType(uri.toString());

            if(mimeType != null) intent.setDataAndType(uri, mimeType);
            else intent.setData(uri);

            Intent intentChooser = Intent.createChooser(intent, null);
            context.startActivity(intentChooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (Exception e) {
            Log.v(TAG, "Failed to load uri externally. The uri is as follows: " + (uri == null ? "" : uri.toString()) + " The exception is: " + e, e);
            return false;
        }
    }

    /**
     * Order matters: settings and clients are installed before loadWebPage so the first request
     * already runs with JavaScript on and with the routing and error callbacks in place. Clearing
     * the cache here, together with LOAD_NO_CACHE, makes page loads come from the network.
     */
    public void setupWebView() {
        if(webView == null) return;
        webView.setNetworkAvailable(isNetworkReachable());
        webView.clearCache(true);
        if(canGoBack) setupWebViewBack();
        setupWebViewSettings();
        setupWebViewClientProperties();
        loadWebPage();
    }

    public void setupWebViewBack() {
        if(webView == null) return;
        // Consumes only Back key-down events while the WebView has history. At the start of
        // history it returns false, so the key reaches the host and the dialog or screen closes.
        webView.setOnKeyListener((View view, int keyCode, KeyEvent keyEvent) -> {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                WebView webView = (WebView) view;

                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (webView.canGoBack()) {
                            webView.goBack();
                            return true;
                        }
                        break;
                }
            }
            return false;
        });
    }

    /**
     * JavaScript and DOM storage are on for the loaded pages, pinch zoom works without on-screen
     * zoom buttons, and TEXT_AUTOSIZING scales text to the screen.
     */
    public void setupWebViewSettings() {
        if(webView == null) return;
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
    }

    /**
     * Subclasses can override this to change where handed-off links go. The default routes through
     * openCustomTabsOrFallback with this fragment's child manager, so a nested browser dialog
     * belongs to this fragment. The result becomes the return value of shouldOverrideUrlLoading,
     * where true stops the WebView from loading the link.
     */
    public boolean overridePageClick(Uri uri) {
        return openCustomTabsOrFallback(getContext(), getChildFragmentManager(), uri, TAG);
    }

    public void setupWebViewClientProperties() {
        if(webView == null) return;
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                try
                {
                    if(progressBar != null && isAdded())
                    {
                        // A finished load maps to 0 so the bar empties instead of staying full;
                        // for example, 40 shows 40 and 100 shows 0.
                        int currentProgress = (newProgress == 100) ? 0 : newProgress;
                        progressBar.setProgress(currentProgress);
                    }
                }
                catch (Exception inner)
                {
                    inner.printStackTrace();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A missing or empty page title falls back to the title from the arguments.
                if(showAsDialog && topToolbar != null) topToolbar.setTitle((title == null || title.isEmpty()) ? mTitle : title);
            }

            @Override
            public boolean onShowFileChooser(WebView mWebview, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
            {
                // The dialog is posted to the calling thread's looper, so it opens after this
                // callback has returned.
                final Handler handler = new Handler();
                handler.post(() -> {
                    CameraGalleryDialog cameraGalleryDialog = new CameraGalleryDialog<>();
                    cameraGalleryDialog.setForceUseCamera(false);
                    cameraGalleryDialog.setOnDoneActionListener((dialog, result, buttonId) -> {
                        filePathCallback.onReceiveValue(new Uri[] { result });
                    });
                    cameraGalleryDialog.setOnCancelActionListener(() -> { filePathCallback.onReceiveValue(null); });
                    cameraGalleryDialog.show(getChildFragmentManager(), "cameraGalleryDialog");
                });
                // Returning true tells the WebView the chooser is handled, so the callback must
                // receive a value later. The done listener passes the picked Uri, and cancel
                // passes null.
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new page briefly shows the argument title until a page title arrives.
                if(showAsDialog && topToolbar != null) topToolbar.setTitle(mTitle);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                String webTitle = view.getTitle();
                // After loading, the fallback for a missing page title is the app name, not the
                // argument title.
                if(showAsDialog && topToolbar != null) topToolbar.setTitle((webTitle == null || webTitle.isEmpty()) ? getString(R.string.app_name) : webTitle);
                if (progressBar != null) progressBar.setProgress(0);
                if(swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
                // Clearing the flag ends the window in which navigation counts as the main page;
                // after this, taps in an instance not opened as the in-app browser are handed off.
                isMainUrl = false;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Uri url = request.getUrl();
                CookieManager.getInstance().getCookie(url.toString());
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.v(TAG, "Webpage element clicked. The url returned is as follows: " + url);
                if(url != null) {
                    Uri uri = Uri.parse(url);
                    overridePageLoad(uri);
                    // nektar: links are always handed off. Other links are handed off only after
                    // the main page has finished loading, and only in an instance not opened as
                    // the in-app browser. For example, an https link in such an instance with
                    // isMainUrl false makes the condition true, and overridePageClick decides. The
                    // super call lets the WebView load the URL itself.
                    if(isNektarUrl(url) || (!isMainUrl && !isNektarBrowser))
                    {
                        return overridePageClick(uri);
                    }
                    else
                    {
                        Log.v(TAG, "Loading main url. The url returned is as follows: " + url);
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }
                // A null URL is reported as handled, so nothing is loaded.
                return true;
            }

            // Same routing as the String overload, for platform versions that pass a
            // WebResourceRequest.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                Log.v(TAG, "Webpage element clicked. The url returned is as follows: " + url);
                if(url != null) {
                    Uri uri = Uri.parse(url);
                    overridePageLoad(uri);
                    if(isNektarUrl(url) || (!isMainUrl && !isNektarBrowser))
                    {
                        return overridePageClick(uri);
                    }
                    else
                    {
                        Log.v(TAG, "Loading main url. The url returned is as follows: " + url);
                        return super.shouldOverrideUrlLoading(view, request);
                    }
                }
                return true;
            }

            @TargetApi(android.os.Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Log.d(TAG, "An error was encountered while loading url. The error is as follows: " + error.getErrorCode());
                // This overload has no main-URI filter: isHttpError excludes only favicon
                // requests, so a failed request for any other resource can also bring up the error
                // view.
                if (isHttpError(request.getUrl(), error.getErrorCode()) && !isEmptyViewVisible)
                    checkIfEmptyViewNeeded(true, getErrorMessage(error.getErrorCode()));
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.d(TAG, "An error was encountered while loading the url: " + failingUrl + " The error is as follows: " + errorCode + " " + description);
                // Only a failure of the main URI itself shows the error view; errors for other
                // URLs are only logged.
                if(!failingUrl.equals(mUri.toString())) return;
                if (isHttpError(Uri.parse(failingUrl), errorCode) && !isEmptyViewVisible)
                    checkIfEmptyViewNeeded(true, getErrorMessage(errorCode));
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                Log.d(TAG, "An http error was encountered while loading the url: " + request.getUrl() + ". The error is as follows: " + errorResponse.getReasonPhrase() + " " + errorResponse.getStatusCode());
                // Same main-URI filter as above; the HTTP reason phrase of the response becomes
                // the error description.
                if(!request.getUrl().toString().equals(mUri.toString())) return;
                if (isHttpError(request.getUrl(), errorResponse.getStatusCode()) && !isEmptyViewVisible)
                    checkIfEmptyViewNeeded(true, errorResponse.getReasonPhrase());
            }
        });

        // Downloads are not handled in the WebView. The URL goes to an external app, with the MIME
        // type looked up from the URL and no fragment manager.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            Log.i(TAG, "Downloading file with mime type and url " + mimetype + " " + url);
            openUriInExternalApp(getContext(), null, Uri.parse(url), null, true);
        });
    }

    /**
     * mUri is filled from mUrl only if it is still null. The actual loadUrl happens inside
     * generateCookies once the cookies are written, so nothing loads without a URI. An exception
     * from either step is logged and the page stays unloaded.
     */
    public void loadWebPage() {
        try
        {
            if(mUri == null) getWebPageUri(mUrl);
            generateCookies(mUri);
        }
        catch (Exception e)
        {
            Log.e(TAG, "Unable to construct webpage url");
        }
    }

    public void getWebPageUri(String url) {
        if(url != null && !url.isEmpty()) mUri = Uri.parse(url);
    }

    /**
     * Builds two cookies for the web host: the stored access token (an empty string when none is
     * saved), marked secure, and the dark mode flag as the text true or false. Both are added to a
     * new java.net cookie store after clearing it, and then written to the WebView cookie manager
     * before the page load starts.
     */
    public void generateCookies(Uri uri)
    {
        String tokenKey = sharedPrefs.getString("Auth_AccessToken", "");
        HttpCookie accessTokenCookie = new HttpCookie("nektar_accessToken", tokenKey);
        // The leading dot makes the domain cover subdomains of the web host as well.
        accessTokenCookie.setDomain("." + UserConstants.getWebHostname());
        accessTokenCookie.setPath("/");
        accessTokenCookie.setVersion(0);
        accessTokenCookie.setSecure(true);
        accessTokenCookie.setMaxAge(2629743); //Seconds in an average month
        Log.v(TAG, "Access Token cookie set for the following domain: " + accessTokenCookie.getDomain());

        HttpCookie darkModeCookie = new HttpCookie("nektar_darkModeEnabled", String.valueOf(NektarApplication.shouldShowDarkMode()));
        darkModeCookie.setDomain("." + UserConstants.getWebHostname());
        darkModeCookie.setPath("/");
        darkModeCookie.setVersion(0);
        darkModeCookie.setSecure(false);
        darkModeCookie.setMaxAge(2629743); //Seconds in an average month
        Log.v(TAG, "DarkMode cookie set to the following value: " + darkModeCookie.toString());

        java.net.CookieManager javaCookieManager = new java.net.CookieManager();
        CookieStore javaCookieStore = javaCookieManager.getCookieStore();
        javaCookieStore.removeAll();
        try {
            // The URI is built from the hostname alone; a parse failure is logged, and the WebView
            // cookies below are still written.
            URI javaURI = new URI(UserConstants.getWebHostname());
            javaCookieStore.add(javaURI, accessTokenCookie);
            javaCookieStore.add(javaURI, darkModeCookie);
        } catch (Exception e) {
            Log.e(TAG, "Error encountered while generating cookies. The error is as follows: " + e, e);
        }

        // A null uri stops here, after the java.net cookies are built, so no WebView cookie is
        // written and nothing is loaded.
        if(uri == null) {
            Log.v(TAG, "Uri was null after cookie generation");
            return;
        }

        CookieManager cookieManager = android.webkit.CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // From API 21, setCookie with a callback completes asynchronously, so the load cannot
        // simply follow the calls. flush runs before the new cookies are set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
            cookieManager.setCookie("." + UserConstants.getWebHostname(), accessTokenCookie.toString());
            // The page is loaded once the last cookie has been stored
            cookieManager.setCookie("." + UserConstants.getWebHostname(), darkModeCookie.toString(), (success) -> {
                // The view may have been unbound by the time the callback runs, hence the null
                // check.
                if(webView != null) webView.loadUrl(uri.toString());
            });
        } else {
            cookieManager.setCookie("." + UserConstants.getWebHostname(), accessTokenCookie.toString());
            cookieManager.setCookie("." + UserConstants.getWebHostname(), darkModeCookie.toString());
            // On older platforms the sync manager must be created before getInstance, and sync
            // pushes the cookies to storage before the page loads.
            CookieSyncManager.createInstance(getContext());
            CookieSyncManager.getInstance().sync();
            if(webView != null) webView.loadUrl(uri.toString());
        }
    }

    /**
     * Static, so it can be called without a fragment, for example at sign-out. It clears WebView
     * cookies, then WebStorage data for all origins, and swallows any exception so it never
     * throws.
     */
    public static void removeAllCookies() {
        try {
            CookieManager cookieManager = android.webkit.CookieManager.getInstance();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeAllCookies(null);
                cookieManager.flush();
            } else {
                cookieManager.removeAllCookie();
            }
            java.net.CookieManager javaCookieManager = new java.net.CookieManager();
            CookieStore javaCookieStore = javaCookieManager.getCookieStore();
            javaCookieStore.removeAll();
            WebStorage.getInstance().deleteAllData();
        } catch (Exception e) {
        }
    }

    /**
     * The result depends only on the path; errorCode is only logged. A URI with no path counts as
     * an error. For example, /favicon.ico gives false and /index gives true.
     */
    public boolean isHttpError(Uri uri, int errorCode) {
        String urlPath = uri.getPath();
        Log.v(TAG, "Http error encountered. The code is " + errorCode);
        return (urlPath == null || !urlPath.contains("favicon.ico"));
    }

    public void checkIfEmptyViewNeeded(boolean showEmptyView) {
        // -666 matches none of the cases in getErrorMessage, so the default message is used.
        checkIfEmptyViewNeeded(showEmptyView, getErrorMessage(-666));
    }

    /**
     * Showing replaces the WebView with a new error view filled with emptyIconResId, the generic
     * error title and the description. Old children are removed first, so repeated calls do not
     * stack views. Hiding only switches visibility back. A running refresh indicator stops either
     * way, and the method does nothing when the fragment has no view.
     */
    public void checkIfEmptyViewNeeded(boolean showEmptyView, String description)
    {
        if(getView() == null) return;
        if(showEmptyView)
        {
            if(webView != null) webView.setVisibility(View.GONE);
            if (emptyViewLayout != null)
            {
                emptyViewLayout.setVisibility(View.VISIBLE);
                emptyViewLayout.removeAllViews();

                LayoutInflater layoutInflater = getActivity().getLayoutInflater();
                // The local name shadows the field, so the container is reached through
                // this.emptyViewLayout below.
                View emptyViewLayout = layoutInflater.inflate(R.layout.fragment_empty_view, this.emptyViewLayout, false);

                FontAwesomeTextView emptyViewIcon = emptyViewLayout.findViewById(R.id.emptyIcon);
                TextView emptyViewTitle = emptyViewLayout.findViewById(R.id.titleLabel);
                TextView emptyViewDescription = emptyViewLayout.findViewById(R.id.descriptionLabel);

                emptyViewIcon.setText(getString(emptyIconResId));
                emptyViewTitle.setText(getString(R.string.error_text));
                emptyViewDescription.setText(description);

                this.emptyViewLayout.addView(emptyViewLayout);
                // The flag is set only when the container exists; without it, the WebView is
                // hidden but the flag stays false.
                isEmptyViewVisible = true;
            }
        }
        else
        {
            if(webView != null) webView.setVisibility(View.VISIBLE);
            if (this.emptyViewLayout != null)
            {
                this.emptyViewLayout.setVisibility(View.GONE);
            }
            isEmptyViewVisible = false;
        }
        if(swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * This class uses code 0 for the offline case. The WebViewClient error constants map to fixed
     * English texts. Any other value gets the generic error string resource.
     */
    public String getErrorMessage(int errorCode) {
        String errorMessage;
        switch (errorCode) {
            case 0:
                errorMessage = getString(R.string.error_active_internet_msg);
                break;
            case WebViewClient.ERROR_AUTHENTICATION:
                errorMessage = "User authentication failed on server";
                break;
            case WebViewClient.ERROR_TIMEOUT:
                errorMessage = "The server is taking too much time to communicate. Try again later.";
                break;
            case WebViewClient.ERROR_TOO_MANY_REQUESTS:
                errorMessage = "Too many requests during this load";
                break;
            case WebViewClient.ERROR_UNKNOWN:
                errorMessage = "Generic error";
                break;
            case WebViewClient.ERROR_BAD_URL:
                errorMessage = "Check entered URL..";
                break;
            case WebViewClient.ERROR_CONNECT:
                errorMessage = "Failed to connect to the server";
                break;
            case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
                errorMessage = "Failed to perform SSL handshake";
                break;
            case WebViewClient.ERROR_HOST_LOOKUP:
                errorMessage = "Server or proxy hostname lookup failed";
                break;
            case WebViewClient.ERROR_PROXY_AUTHENTICATION:
                errorMessage = "User authentication failed on proxy";
                break;
            case WebViewClient.ERROR_REDIRECT_LOOP:
                errorMessage = "Too many redirects";
                break;
            case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
                errorMessage = "Unsupported authentication scheme (not basic or digest)";
                break;
            case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                errorMessage = "Unsupported URI scheme";
                break;
            case WebViewClient.ERROR_FILE:
                errorMessage = "Generic file error";
                break;
            case WebViewClient.ERROR_FILE_NOT_FOUND:
                errorMessage = "File not found";
                break;
            case WebViewClient.ERROR_IO:
                errorMessage = "The server failed to communicate. Try again later.";
                break;
            default:
                errorMessage = getString(R.string.error_encountered_text);
                getString(R.string.error_text);
                break;
        }
        return errorMessage;
    }

    /**
     * Starts the VIEW intent only when at least one activity resolves it, so no
     * ActivityNotFoundException can occur. False means no installed app handles the URI.
     */
    public static boolean checkForPackagesToOpenUri(Context context, Uri myUri){
        Intent intent = new Intent("android.intent.action.VIEW", myUri);
        int queryFlags = 0;
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, queryFlags);
        if(list.size() > 0) {
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    public void showConnectionAlertDialog(String alertTitle, final String alertMessage) {
        showAlertDialog(alertTitle, alertMessage, getString(R.string.positive_button_text),
                new DialogInterface.OnClickListener() { //Allow positive button, disable negative button
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The button shows the error view only for the offline message, and only
                        // if no error view is visible yet.
                        if (alertMessage.equals(getString(R.string.error_active_internet_msg)) && !isEmptyViewVisible)
                            checkIfEmptyViewNeeded(true, getErrorMessage(0));
                    }
                }
        , null, null);
        // The refresh spinner stops as soon as the alert is shown, not when it is closed.
        if(swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Tries handlers in order and stops at the first that applies. nektar: URLs go to the URL
     * handler. When the General_OpenLinksInBrowser setting is on, or the URL has a file extension,
     * an external app chooser opens. A non-http scheme goes to an app that resolves it, if one
     * exists. Otherwise an in-app browser dialog opens, or a custom tab when no dialog could be
     * shown. Returns false only when an exception is thrown here.
     */
    public static boolean openCustomTabsOrFallback(Context context, FragmentManager fragmentManager, Uri uri, String classTag) {
        try
        {
            Log.i(classTag, "Attempting to open link " + uri.toString());

            if(checkAndHandleNektarUri(context, fragmentManager, uri, classTag)) {
                return true;
            }
            else
            {
                SharedPreferences sharedPrefs = context.getSharedPreferences("NEKTAR", Context.MODE_PRIVATE);

                boolean alwaysOpenInBrowserSetting = sharedPrefs.getBoolean("General_OpenLinksInBrowser", false);
                String fileExtension = NektarURLHandler.getFileExtension(uri.toString());
                if(alwaysOpenInBrowserSetting || !fileExtension.isEmpty())
                {
                    openUriInExternalApp(context, fragmentManager, uri, null, false);
                    return true;
                }
                else
                {
                    String scheme = uri.getScheme();
                    String host = uri.getHost();
                    // startsWith("http") covers both http and https; a scheme no app resolves
                    // falls through to the in-app browser.
                    if(scheme != null && !scheme.startsWith("http")) {
                        if (checkForPackagesToOpenUri(context, uri)) return true;
                    }

                    if(!openInNektarBrowser(fragmentManager, uri))
                    {
                        openInCustomTabs(context, uri);
                    }
                    return true;
                }
            }
        }
        catch (Exception e)
        {
            Log.e(classTag, "Unable to open clicked link. The exception was: " + e, e);
            return false;
        }
    }

    public static boolean openInNektarBrowser(FragmentManager childFragmentManager, Uri uri)
    {
        return openInNektarBrowser(childFragmentManager, uri.toString());
    }

    /**
     * Builds the arguments for a dialog-mode in-app browser: its own toolbar, Back through
     * history, the open-externally item, the first load treated as the main page, and
     * isNektarBrowser so ordinary links stay inside it. Returns false without a fragment manager
     * or when showing fails, which lets the caller fall back to a custom tab.
     */
    public static boolean openInNektarBrowser(FragmentManager childFragmentManager, String url)
    {
        if(childFragmentManager == null) return false;
        try {
            Bundle bundle = new Bundle();
            bundle.putBoolean("showAsDialog", true);
            bundle.putBoolean("canGoBack", true);
            bundle.putBoolean("allowOpenExternally", true);
            bundle.putString("url", url);
            bundle.putBoolean("isMainUrl", true);
            bundle.putBoolean("isNektarBrowser", true);

            NektarBrowserFragment nektarBrowserFragment = newInstance();
            nektarBrowserFragment.setArguments(bundle);
            nektarBrowserFragment.show(childFragmentManager, "BrowserFragment");
        } catch (Exception e) {
            return false;
        }
        return true;
   }

    /**
     * The custom tab shows the page title, hides its URL bar on scroll and slides in from the
     * right. When no custom tab can be opened, the fallback starts any activity that resolves a
     * VIEW intent for the URI.
     */
    public static void openInCustomTabs(Context context, Uri uri) {
        CustomTabsIntent chromeIntent = new CustomTabsIntent.Builder()
                .setShowTitle(true)
                .enableUrlBarHiding()
                .setStartAnimations(context, R.anim.slid_in_right, R.anim.slid_out_left)
                .build();

        CustomTabFallbackHelper.openCustomTab(context, chromeIntent, uri,
                (activity, fallbackUri) -> checkForPackagesToOpenUri(context, uri)
        );
    }

    /**
     * Checked first in the routing chain; the whole URL string goes to NektarURLHandler together
     * with the given fragment manager.
     */
    public static boolean checkAndHandleNektarUri(Context context, FragmentManager childFragmentManager, Uri uri, String tag)
    {
        String url = uri.toString();
        if(isNektarUrl(url))
        {
            Log.v(tag, "Nektar element detected. Passing control to URL Handler");
            NektarURLHandler.handleURL(context, childFragmentManager, uri.toString());
            return true;
        }
        return false;
    }

    public static boolean isNektarUrl(String url) {
        // Case-sensitive prefix test; url must be non-null.
        return (url.startsWith("nektar:"));
    }

    /**
     * Substring match on MobileDashboard.aspx anywhere in the URL, query included; a null or empty
     * URL gives false.
     */
    public boolean isDashboardUrl(String url)
    {
        if(url != null && !url.isEmpty())
        {
            return url.contains("MobileDashboard.aspx");
        }
        return false;
    }

    /**
     * The fluent setters only store values. emptyIconResId takes effect at the next error view,
     * and allowPullRefresh is applied only when setUpRefreshLayout runs, so set it before the view
     * is created.
     */
    public T setEmptyIconResId(int emptyIconResId) {
        this.emptyIconResId = emptyIconResId;
        return (T)this;
    }

    public T setAllowPullRefresh(boolean allowPullRefresh) {
        this.allowPullRefresh = allowPullRefresh;
        return (T)this;
    }

}
