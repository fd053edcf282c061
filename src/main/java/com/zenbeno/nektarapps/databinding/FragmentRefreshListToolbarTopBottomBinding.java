/*
 * Binds the layout's bottom app bar and the bottom toolbar inside it, with a RelativeLayout root.
 * inflate creates the view tree and hands the root to bind. bind looks up the two IDs in order and
 * returns a binding only when both exist; otherwise it throws with the first missing ID's resource
 * name. The constructor is private, so every instance passes through these checks.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.zenbeno.nektarapps.R;

/**
 * A view binding implementation for the [R.layout.fragment_refresh_list_toolbar_top_bottom] layout
 * file.
 */
@SuppressWarnings("unused")
public final class FragmentRefreshListToolbarTopBottomBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * A field to hold the [appBarLayoutBottom] view with ID [R.id.app_bar_layout_bottom] from the
     * layout file.
     */
    @NonNull
    public final AppBarLayout appBarLayoutBottom;

    /**
     * A field to hold the [bottomToolbar] view with ID [R.id.bottom_toolbar] from the layout file.
     */
    @NonNull
    public final Toolbar bottomToolbar;

    /**
     * Callable only from bind, which has already null-checked both views.
     */
    private FragmentRefreshListToolbarTopBottomBinding(@NonNull RelativeLayout rootView,
            @NonNull AppBarLayout appBarLayoutBottom, @NonNull Toolbar bottomToolbar) {
        this.rootView = rootView;
        this.appBarLayoutBottom = appBarLayoutBottom;
        this.bottomToolbar = bottomToolbar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentRefreshListToolbarTopBottomBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Passing a null parent with attachToParent false inflates a detached tree; the returned
        // root has no layout params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentRefreshListToolbarTopBottomBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps root as the returned view, which bind requires; parent is used only
        // for layout params.
        View root = inflater.inflate(R.layout.fragment_refresh_list_toolbar_top_bottom, parent,
                false);
        if (attachToParent) {
            // parent is dereferenced here, so attachToParent true requires a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRefreshListToolbarTopBottomBinding bind(@NonNull View rootView) {
        // app_bar_layout_bottom is checked first, so if both IDs are missing the exception names
        // app_bar_layout_bottom.
        int id;
        missingId: {
            id = R.id.app_bar_layout_bottom;
            AppBarLayout appBarLayoutBottom = rootView.findViewById(id);
            if (appBarLayoutBottom == null) {
                break missingId;
            }

            id = R.id.bottom_toolbar;
            Toolbar bottomToolbar = rootView.findViewById(id);
            if (bottomToolbar == null) {
                break missingId;
            }

            // A root of any class other than RelativeLayout makes this cast throw after both
            // lookups succeed.
            return new FragmentRefreshListToolbarTopBottomBinding((RelativeLayout) rootView,
                    appBarLayoutBottom, bottomToolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
