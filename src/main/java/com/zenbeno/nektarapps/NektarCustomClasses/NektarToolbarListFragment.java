/*
 * Base fragment that shows a list in a RecyclerView under a toolbar, either as a dialog with its
 * own toolbar or as a page whose menus go into the host's options menu. Lifecycle drives the
 * setup: onCreate reads arguments through getBundleParameters, onCreateView inflates the layout
 * and binds views with ButterKnife, onViewCreated configures the toolbar, and onActivityCreated
 * runs preBuildDataSource, which sets up the layout manager, divider and item clicks. Subclasses
 * override the hooks (getBundleParameters, initializeAdapter, onItemClick) and configure the
 * fragment through chained setters that return T, so calls keep the subclass type.
 */
package com.zenbeno.nektarapps.NektarCustomClasses;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomControls.DrawableItemDecoration;
import com.zenbeno.nektarapps.CustomControls.LinearLayoutManager;
import com.zenbeno.nektarapps.CustomUtils.ItemClickSupport;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.R;

import java.util.ArrayList;

public class NektarToolbarListFragment<T extends NektarToolbarListFragment> extends NektarActivityResultFragment implements View.OnClickListener {
    public final String TAG = getClass().getSimpleName();
    public Unbinder unbinder;
    public RecyclerView recyclerView;
    public Toolbar toolbar;
    public AppBarLayout appBarLayout;
    public View progressBarLayout;
    public FrameLayout emptyViewHolder;
    public boolean showAsDialog = false;
    public boolean showListDivider = true;
    /**
     * Records that the divider decoration was added, so setupRecyclerView adds it once; onPause
     * clears it, so a later setup while the list still has no adapter may add it again.
     */
    private boolean isListDividerShowing = false;
    /**
     * For the title, nav icon and menu ids, -1 means unset: setupToolbar then shows app_name and
     * ic_back, and the default {-1} inflates no menu.
     */
    public int titleResId = -1;
    public int[] menuResIds = new int[]{-1};
    public int navIconResId = -1;
    public String title = null;
    /**
     * Item clicks look up their object by adapter position in this list, so it must hold the same
     * items in the same order as the adapter.
     */
    public ArrayList arrayList = new ArrayList();

    public NektarToolbarListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before any view exists, so subclasses can read arguments that the layout setup
        // later depends on.
        getBundleParameters();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_toolbar_top, container, false);
        // Kept so onDestroyView can clear the bound view fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        preBuildDataSource();
    }

    @Override
    public void onPause() {
        isListDividerShowing = false;

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (recyclerView != null) {
            // Detaches click support from the old view; initializeClickSupport skips a list that
            // still has support attached, so a recreated view gets a fresh listener.
            ItemClickSupport.removeFrom(recyclerView);
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * In page mode the layout's toolbar is hidden and menus arrive through onCreateOptionsMenu
     * instead; only dialog mode fills the toolbar itself with menus, title, navigation icon and
     * listeners.
     */
    public void setupToolbar(View view) {
        if (appBarLayout == null) {
            return;
        }
        if (!showAsDialog) {
            setHasOptionsMenu(true);
            appBarLayout.setVisibility(View.GONE);
            return;
        }

        appBarLayout.setVisibility(View.VISIBLE);
        if (toolbar == null) {
            return;
        }

        if (menuResIds != null && menuResIds.length > 0) {
            int length = menuResIds.length;
            for (int i = 0; i < length; ++i) {
                int menuResId = menuResIds[i];
                if (menuResId != -1) {
                    toolbar.inflateMenu(menuResId);
                }
            }
            Menu menu = toolbar.getMenu();
            if (menu != null) {
                onMenuCreated(menu);
            }
        }

        // A set title wins over titleResId, which is resolved only when title is null; title ""
        // ends up showing app_name below.
        if (title == null) {
            if (titleResId != -1) {
                setTitle(getString(titleResId));
            }
        }

        toolbar.setTitle(title != null && !title.isEmpty() ? title : getString(R.string.app_name));
        toolbar.setNavigationIcon(navIconResId == -1 ? R.drawable.ic_back : navIconResId);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigationIconClicked();
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Toolbar item clicks go through onOptionsItemSelected, so subclasses handle
                // dialog and page menus in one place.
                return onOptionsItemSelected(item);
            }
        });
    }

    /**
     * For items whose action view holds an fa_icon, the condensed title becomes the icon text, and
     * the view, tagged with its MenuItem and given the item's id, sends clicks to onClick, since a
     * custom action view takes its own clicks.
     */
    public void onMenuCreated(Menu menu) {
        if (menu == null || menu.size() <= 0) {
            return;
        }

        for (int i = 0, size = menu.size(); i < size; i++) {
            MenuItem item = menu.getItem(i);
            View actionView = item.getActionView();
            if (actionView != null) {
                FontAwesomeTextView tvFaIcon = actionView.findViewById(R.id.fa_icon);
                if (tvFaIcon != null) {
                    tvFaIcon.setText(item.getTitleCondensed());
                    actionView.setId(item.getItemId());
                    actionView.setTag(item);
                    actionView.setOnClickListener(this);
                }
            }
        }
    }

    /**
     * Page mode pops the back stack and dialog mode dismisses; any exception, such as from a
     * fragment already detached, is swallowed.
     */
    public void onNavigationIconClicked() {
        try {
            if (!showAsDialog) {
                getFragmentManager().popBackStack();
            } else {
                dismissAllowingStateLoss();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first so menus added earlier are not inflated twice.
        menu.clear();
        for (Integer menuResId : menuResIds) {
            if (menuResId != -1) {
                inflater.inflate(menuResId, menu);
            }
        }
        if (menu != null) {
            onMenuCreated(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Receives clicks from the action views wired in onMenuCreated; the tag check ignores any
     * other view.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag() != null && v.getTag() instanceof MenuItem) {
            onOptionsItemSelected((MenuItem) v.getTag());
        }
    }

    /**
     * Resolves the three strings and delegates; does nothing while detached, because getString
     * needs an attached context.
     */
    public void showEmptyView(boolean show, int iconResId, int titleResId, int descResId) {
        if (!isAdded()) {
            return;
        }
        showEmptyView(show, getString(iconResId), getString(titleResId), getString(descResId));
    }

    public void showEmptyView(boolean show, String iconFa, String title, String description) {
        if (emptyViewHolder == null) {
            return;
        }

        if (show) {
            if (recyclerView != null) {
                // INVISIBLE keeps the list's space in the layout while the empty view covers it.
                recyclerView.setVisibility(View.INVISIBLE);
            }

            emptyViewHolder.setVisibility(View.VISIBLE);

            View emptyContainer = emptyViewHolder.findViewById(R.id.empty_view_container);
            // The empty layout is inflated into the holder only on first use; later calls reuse it
            // and just update the texts. Inflating with a root returns the holder, so the lookups
            // below search inside it.
            if (emptyContainer == null) {
                emptyContainer = LayoutInflater.from(getContext()).inflate(R.layout.fragment_empty_view, emptyViewHolder);
            }
            FontAwesomeTextView iconLabel = emptyContainer.findViewById(R.id.emptyIcon);
            TextView emptyTitleLabel = emptyContainer.findViewById(R.id.titleLabel);
            TextView emptyDescLabel = emptyContainer.findViewById(R.id.descriptionLabel);

            iconLabel.setText(iconFa);
            emptyTitleLabel.setText(title);
            emptyDescLabel.setText(description);
        } else {
            hideEmptyView();
        }
    }

    /**
     * Undoes showEmptyView, touching each view only when its visibility actually differs.
     */
    public void hideEmptyView() {
        if (emptyViewHolder != null && emptyViewHolder.getVisibility() == View.VISIBLE) {
            emptyViewHolder.setVisibility(View.INVISIBLE);
        }

        if (recyclerView != null && recyclerView.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void showProgressBarLayout() {
        if (progressBarLayout == null) {
            return;
        }

        // Posted to the view's queue so it runs on the UI thread even when called from elsewhere;
        // the field is checked again because unbinding may have cleared it by then.
        progressBarLayout.post(() -> {
            if (progressBarLayout != null) {
                progressBarLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    public void hideProgressBarLayout() {
        if (progressBarLayout == null) {
            return;
        }

        progressBarLayout.post(() -> {
            if (progressBarLayout != null) {
                progressBarLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void showInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * Hook for work before the list is built; by default it builds straight away.
     */
    public void preBuildDataSource() {
        buildDataSource();
    }

    public void buildDataSource() {
        // Layout manager and divider come before the adapter hook so the list is ready when an
        // adapter is set.
        setupRecyclerView();
        initializeAdapter();
    }

    public void getBundleParameters() {

    }

    public void setupRecyclerView() {
        if (recyclerView == null) {
            return;
        }

        // Only a list with no adapter yet gets a layout manager and divider, so rebuilding after
        // an adapter exists keeps both.
        if (recyclerView.getAdapter() == null) {
            LinearLayoutManager layoutManager = new com.zenbeno.nektarapps.CustomControls.LinearLayoutManager(getContext(), RecyclerView
                    .VERTICAL, false);
            layoutManager.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(layoutManager);

            if (!isListDividerShowing && showListDivider) {
                recyclerView.addItemDecoration(new DrawableItemDecoration(getContext(), layoutManager.getOrientation()));
                isListDividerShowing = true;
            }
        }
    }

    public void initializeAdapter() {
        initializeClickSupport();
    }

    /**
     * Skips a list that already has click support so listeners are never stacked.
     */
    public void initializeClickSupport() {
        if (recyclerView == null || arrayList == null) {
            return;
        }

        if (ItemClickSupport.hasItemClickSupport(recyclerView)) {
            return;
        }

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                try {
                    // Position indexes arrayList; an out-of-range index or an exception from
                    // onItemClick is logged and shown as a toast rather than crashing.
                    Object object = arrayList.get(position);
                    onItemClick(object, v, position);
                } catch (Exception e) {
                    Log.e(TAG, "An exception occurred while processing recycler view item click. The exception is as follows: " + e, e);
                    Toast.makeText(getContext().getApplicationContext(), "Something went wrong. Please restart the app for a fresh session.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void onItemClick(Object object, View view, int position) {

    }

    /**
     * The notify is posted so it runs on the UI thread; the field is checked again in case the
     * view was cleared before it runs.
     */
    public void notifyRecyclerView() {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (recyclerView != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    public void notifyRecyclerViewPosition(int position) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (recyclerView != null) {
                    recyclerView.getAdapter().notifyItemChanged(position);
                }
            }
        });
    }

    /**
     * These values are read when the view is created, so set them before the fragment is shown;
     * showAsDialog is also read on each navigation click.
     */
    public T setShowAsDialog(boolean showAsDialog) {
        this.showAsDialog = showAsDialog;
        return (T) this;
    }

    public T setShowListDivider(boolean showListDivider) {
        this.showListDivider = showListDivider;
        return (T) this;
    }

    public T setTitleResId(int titleResId) {
        this.titleResId = titleResId;
        return (T) this;
    }

    /**
     * With no arguments this stores an empty array, so neither setupToolbar nor
     * onCreateOptionsMenu inflates a menu.
     */
    public T setMenuResIds(int... menuResIds) {
        this.menuResIds = menuResIds;
        return (T) this;
    }

    public T setNavIconResId(int navIconResId) {
        this.navIconResId = navIconResId;
        return (T) this;
    }

    public T setTitle(String title) {
        this.title = title;
        return (T) this;
    }
}
