/*
 * Builds and loads the dashboard web page for this browser fragment. The layout id comes from
 * shared preferences in onCreate, and later from the layout dialog or from a loaded URI's
 * layout_id parameter. UserConstants.allowV2Functions() chooses the toolbar menu, the layout
 * dialog and the URL format. The v2 URL carries layout_id plus numeric-keyed filter parameters,
 * and the legacy URL adds user_id and client_id from preferences. Menu action views send their
 * clicks back through onOptionsItemSelected, and each dialog's done callback stores the result and
 * reloads the page through loadWebPage.
 */
package com.zenbeno.nektarapps.DashboardController;

import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBrowserFragment;
import com.zenbeno.nektarapps.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * \class DashboardFragment
 * \brief Displays enhanced web reporting dashboards
 *
 */
public class DashboardFragment extends NektarBrowserFragment<DashboardFragment> implements View.OnClickListener
{
    /**
     * Current layout id. An empty string or null adds no layout_id parameter, so the server picks
     * the layout. It is set by onCreate, both layout dialogs and overridePageLoad.
     */
    String layoutId = "";
    /**
     * Filter values keyed by integer id, replaced by the result of the values dialog.
     */
    SparseArray<String> mVariables = new SparseArray<>();

    public DashboardFragment() {}

    /**
     * Fragment instance creator
     *
     * @return A new instance of fragment DashboardFragment.
     */
    public static DashboardFragment newInstance()
    {
        DashboardFragment fragment = new DashboardFragment();
        fragment.setEmptyIconResId(R.string.fa_pie_chart)
                .setAllowPullRefresh(false);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Restores the saved layout so the first URI built by loadWebPage or getWebPageUri targets
        // it. If nothing is saved, the value is "".
        layoutId = sharedPrefs.getString("Dashboard_LayoutID", "");
    }

    @Override
    public void setupToolbar()
    {
        super.setupToolbar();

        // The menu is only rebuilt when a toolbar exists and its menu is enabled. Clearing first
        // keeps items from being added twice when setupToolbar runs again.
        if(topToolbar != null && showToolbarMenu)
        {
            topToolbar.getMenu().clear();
            topToolbar.inflateMenu(UserConstants.allowV2Functions() ? R.menu.menu_enhanced_dashboard : R.menu.menu_dashboard);
            topToolbar.invalidate();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Cleared before inflating so repeated calls do not stack duplicate items.
        menu.clear();
        inflater.inflate(UserConstants.allowV2Functions() ? R.menu.menu_enhanced_dashboard : R.menu.menu_dashboard, menu);

        if(menu != null)
        {
            int length = menu.size();

            for(int index = 0; index < length; index++)
            {
                MenuItem mItem = menu.getItem(index);
                View mActionView = mItem.getActionView();

                // Items with a custom action view do not get the default item-selected callback.
                // The view shows the condensed title as a FontAwesome glyph, and the MenuItem is
                // stored as the view's tag so onClick can forward it.
                if(mActionView != null)
                {
                    FontAwesomeTextView faIcon = mActionView.findViewById(R.id.fa_icon);
                    faIcon.setText(mItem.getTitleCondensed());

                    mActionView.setId(mItem.getItemId());
                    mActionView.setTag(mItem);
                    mActionView.setOnClickListener(this);
                }
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // Sends action-view clicks through the same switch as normal menu selection.
        if(v.getTag() != null && v.getTag() instanceof MenuItem)
            onOptionsItemSelected((MenuItem)v.getTag());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        //Handle item selection
        switch(item.getItemId())
        {
            case R.id.dashboard_layout:

                // Both dialogs need the network. Without it an alert is shown, and the item is
                // still reported as handled (true).
                if(isNetworkReachable())
                    createLayoutOptionsDialog();
                else
                    showConnectionAlertDialog(getString(R.string.error_text), getString(R.string.error_active_internet_msg));

                return true;

            case R.id.dashboard_values:

                if(isNetworkReachable())
                    createValuesDialog();
                else
                    showConnectionAlertDialog(getString(R.string.error_text), getString(R.string.error_active_internet_msg));

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void createValuesDialog()
    {
        // On done, the stored variables are replaced and the page reloads with the current
        // layoutId. This always uses the v2 URL builder, whatever allowV2Functions returns.
        final EnhancedDashboardValuesFragment valuesDialogFragment = EnhancedDashboardValuesFragment.newInstance();
        valuesDialogFragment.setOnDoneListener(new EnhancedDashboardValuesFragment.OnDoneListener()
        {
            @Override
            public void onDone(SparseArray<String> variables)
            {
                //Set our new variables!
                mVariables = variables;
                //Load new web page with variables
                loadWebPage(layoutId, variables);
            }
        });

        valuesDialogFragment.show(getChildFragmentManager(), "dialog");
    }

    public void createLayoutOptionsDialog()
    {
        // The v2 and legacy dialogs both hand back a layout id that is stored in layoutId before
        // reloading. The legacy dialog also writes the id to preferences itself.
        if(UserConstants.allowV2Functions())
        {
            final EnhancedDashboardLayoutOptions layoutFragment = EnhancedDashboardLayoutOptions.newInstance();
            layoutFragment.setOnDoneListener(new EnhancedDashboardLayoutOptions.OnDoneClickedListener()
            {
                @Override
                public void onDone(String selectedLayoutId)
                {
                    layoutId = selectedLayoutId;
                    loadWebPage(selectedLayoutId);
                }
            });

            layoutFragment.show(getChildFragmentManager(), "dialog");
        }
        else
        {
            final DashboardLayoutOptions layoutFragment = DashboardLayoutOptions.newInstance();
            layoutFragment.setOnDoneListener(new DashboardLayoutOptions.OnDoneClickedListener()
            {
                @Override
                public void onDone(String returnedLayoutId)
                {
                    layoutId = returnedLayoutId;
                    loadWebPage(layoutId);
                }
            });

            layoutFragment.show(getChildFragmentManager(), "dialog");
        }
    }

    @Override
    public void loadWebPage()
    {
        //Build the dashboard URI first if none has been set yet
        if(mUri == null)
            loadWebPage(layoutId);

        super.loadWebPage();
    }

    public void loadWebPage(String layoutId)
    {
        // The same builder choice is used by getWebPageUri, so both entry points produce the same
        // URL for a given layoutId.
        mUri = UserConstants.allowV2Functions() ? fetchDashboardData(layoutId) : fetchDashboardDataLegacy(layoutId);
        Log.d(TAG, "Loading dashboard url " + mUri.toString());

        super.loadWebPage();
    }

    public void loadWebPage(String layoutId, SparseArray<String> filters)
    {
        // Filters only exist in the v2 format, so the v2 builder is used here directly.
        mUri = fetchDashboardData(layoutId, filters);
        Log.d(TAG, "Loading dashboard url with variables "+mUri.toString());

        super.loadWebPage();
    }

    @Override
    public void overridePageLoad(Uri uri)
    {
        // getQueryParameter returns null when the URI has no layout_id, so layoutId can become
        // null here. The builders below then omit the parameter.
        layoutId = uri.getQueryParameter("layout_id");
        String savedLayoutId = sharedPrefs.getString("Dashboard_LayoutID", "");

        // A layout id is only persisted when it is non-empty and differs from the saved one; that
        // case also sets isMainUrl. commit() writes synchronously, unlike apply().
        if(layoutId != null && !layoutId.isEmpty() && !savedLayoutId.equals(layoutId))
        {
            isMainUrl = true;
            sharedPrefs.edit()
                    .putString("Dashboard_LayoutID", layoutId)
                    .commit();
        }
    }

    public Uri fetchDashboardData(String layoutId)
    {
        return fetchDashboardData(layoutId, null);
    }

    public Uri fetchDashboardData(String layoutId, SparseArray<String> filters)
    {
        //Build the full URL path
        Uri.Builder uriBuilder = new Uri.Builder()
                .scheme("https")
                .authority(UserConstants.getWebHostname())
                .path(getString(R.string.dashboard_url_beta));

        // A null or empty id leaves layout_id off the URL.
        if(layoutId != null && !layoutId.isEmpty())
            uriBuilder.appendQueryParameter("layout_id", layoutId);

        if(filters != null && filters.size() > 0)
        {
            int length = filters.size();

            // SparseArray keys iterate in ascending order. For example, layout 5 with filters
            // {3:"East", 7:"Q1"} gives ?layout_id=5&3=East&7=Q1, with values encoded by
            // Uri.Builder.
            for (int index = 0; index < length; index++)
            {
                int keyId = filters.keyAt(index);
                // The "" default stands in for a missing value, so String.valueOf never sees null
                // here.
                String filterValue = filters.get(keyId, "");
                uriBuilder.appendQueryParameter(String.valueOf(keyId), String.valueOf(filterValue));
            }
        }

        return uriBuilder.build();
    }

    public static Uri fetchCountPadData(String hostname, String widgetId, HashMap<String, String> filters)
    {
        // The URL is assembled as a string rather than with Uri.Builder. Uri.encode with "%"
        // allowed leaves existing percent escapes alone: "a b" becomes "a%20b", while "a%20b"
        // stays unchanged.
        StringBuilder urlBuilder = new StringBuilder(String.format("https://%1$s/%2$s?widget_id=%3$s", hostname, NektarApplication.getResourceString(R.string.dashboard_count_pad_url_beta), Uri.encode(widgetId, "%")));

        if(filters != null && filters.size() > 0)
        {
            // HashMap iteration order is unspecified, so the order of the filter parameters can
            // vary between calls.
            Set set = filters.entrySet();
            Iterator iterator = set.iterator();

            while(iterator.hasNext())
            {
                Map.Entry mapEntry = (Map.Entry) iterator.next();
                urlBuilder
                        .append("&")
                        .append(Uri.encode(String.valueOf(mapEntry.getKey()), "%"))
                        .append("=")
                        .append(Uri.encode(String.valueOf(mapEntry.getValue()), "%"));
            }
        }

        return Uri.parse(urlBuilder.toString());
    }

    public Uri fetchDashboardDataLegacy(String layoutId)
    {
        //Build the full URL path
        Uri.Builder uriBuilder = new Uri.Builder()
                .scheme("https")
                .authority(UserConstants.getWebHostname())
                .path(getString(R.string.dashboard_legacy_url_beta))

                .appendQueryParameter("user_id", sharedPrefs.getString("User_UserID", ""))
                .appendQueryParameter("client_id", sharedPrefs.getString("Client_ClientID", ""));

        if(layoutId != null && !layoutId.isEmpty())
            uriBuilder.appendQueryParameter("layout_id", layoutId);

        return uriBuilder.build();
    }

    public static Uri fetchCountPadDataLegacy(String clientServer, String widgetId)
    {
        // Static, so the ids are read through NektarApplication instead of this fragment's
        // sharedPrefs.
        return new Uri.Builder()
                .scheme("https")
                .authority(clientServer)
                .path(NektarApplication.getResourceString(R.string.dashboard_legacy_count_pad_url_beta))
                .appendQueryParameter("widget_id", widgetId)
                .appendQueryParameter("user_id", NektarApplication.getStringFromSharedPrefs("User_UserID", ""))
                .appendQueryParameter("client_id", NektarApplication.getStringFromSharedPrefs("Client_ClientID", ""))
                .build();
    }

    @Override
    public void getWebPageUri(String webPageUri)
    {
        // A non-empty URI passed in wins. Otherwise the URI is rebuilt from layoutId the same way
        // as in loadWebPage(String).
        if(webPageUri != null && !webPageUri.isEmpty())
            mUri = Uri.parse(webPageUri);
        else
            mUri = UserConstants.allowV2Functions() ? fetchDashboardData(layoutId) : fetchDashboardDataLegacy(layoutId);

        Log.d(TAG, "Loading dashboard url "+mUri.toString());
    }
}
