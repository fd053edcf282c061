/*
 * Keeps references to the list screen's views: the top app bar and toolbar, a swipe-to-refresh
 * container, a RecyclerView and a FrameLayout empty-state holder. The private constructor means
 * instances come only from bind, which inflate calls with the freshly inflated root. bind resolves
 * five IDs in order and either returns the binding with all references non-null or throws with the
 * resource name of the first ID that produced no view.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.zenbeno.nektarapps.R;

/**
 * A view binding implementation for the [R.layout.fragment_refresh_list_toolbar_top] layout file.
 */
@SuppressWarnings("unused")
public final class FragmentRefreshListToolbarTopBinding implements ViewBinding {
    /**
     * The root passed to bind; getRoot returns this same object, typed as RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * A field to hold the [appBarLayoutTop] view with ID [R.id.app_bar_layout_top] from the layout
     * file.
     */
    @NonNull
    public final AppBarLayout appBarLayoutTop;

    /**
     * A field to hold the [emptyViewHolder] view with ID [R.id.empty_view_holder] from the layout
     * file.
     */
    @NonNull
    public final FrameLayout emptyViewHolder;

    /**
     * A field to hold the [recyclerView] view with ID [R.id.recycler_view] from the layout file.
     */
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * A field to hold the [swipeRefreshLayout] view with ID [R.id.swipe_refresh_layout] from the
     * layout file.
     */
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    /**
     * A field to hold the [toolbar] view with ID [R.id.toolbar] from the layout file.
     */
    @NonNull
    public final Toolbar toolbar;

    /**
     * Only bind calls this, after checking each argument for null.
     */
    private FragmentRefreshListToolbarTopBinding(@NonNull RelativeLayout rootView,
            @NonNull AppBarLayout appBarLayoutTop, @NonNull FrameLayout emptyViewHolder,
            @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeRefreshLayout,
            @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.appBarLayoutTop = appBarLayoutTop;
        this.emptyViewHolder = emptyViewHolder;
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentRefreshListToolbarTopBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentRefreshListToolbarTopBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false keeps root as the returned view; with true the
        // inflater would return parent instead, and the lookups and root cast would run against
        // the wrong view.
        View root = inflater.inflate(R.layout.fragment_refresh_list_toolbar_top, parent, false);
        if (attachToParent) {
            // Runs only when requested and dereferences parent, so true needs a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRefreshListToolbarTopBinding bind(@NonNull View rootView) {
        // Because id is assigned before each check, the message names the earliest missing ID;
        // with recycler_view and toolbar both missing, it names recycler_view.
        int id;
        missingId: {
            id = R.id.app_bar_layout_top;
            AppBarLayout appBarLayoutTop = rootView.findViewById(id);
            if (appBarLayoutTop == null) {
                break missingId;
            }

            id = R.id.empty_view_holder;
            // Here empty_view_holder must be a FrameLayout; the typed assignment throws
            // ClassCastException for any other class.
            FrameLayout emptyViewHolder = rootView.findViewById(id);
            if (emptyViewHolder == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.swipe_refresh_layout;
            SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
            if (swipeRefreshLayout == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            // The root must be a RelativeLayout, or this cast throws.
            return new FragmentRefreshListToolbarTopBinding((RelativeLayout) rootView,
                    appBarLayoutTop, emptyViewHolder, recyclerView, swipeRefreshLayout, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
