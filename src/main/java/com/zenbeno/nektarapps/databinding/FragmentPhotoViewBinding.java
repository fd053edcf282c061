/*
 * Keeps references to the six views of the photo-view layout: app bar, toolbar, pager, page
 * indicator and two container layouts. The only way to get an instance is inflate or bind. inflate
 * passes the new root to bind, which resolves each ID in declaration order and stops at the first
 * one that is missing. Each local's declared type checks the found view's class at assignment, so
 * a view of a different class under an expected ID throws ClassCastException instead of being
 * stored.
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
import com.zenbeno.nektarapps.CustomControls.CustomViews.FixedViewPager;
import com.zenbeno.nektarapps.R;
import com.viewpagerindicator.CirclePageIndicator;

@SuppressWarnings("unused")
public final class FragmentPhotoViewBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppBarLayout appBar;

    /**
     * For the empty_view_holder ID, this binding requires a RelativeLayout, so a different view
     * class under that ID fails in bind.
     */
    @NonNull
    public final RelativeLayout emptyViewHolder;

    @NonNull
    public final CirclePageIndicator indicator;

    /**
     * The view under R.id.pager must be a FixedViewPager, or the typed assignment in bind throws.
     */
    @NonNull
    public final FixedViewPager pager;

    @NonNull
    public final RelativeLayout photoViewerContainer;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Private, so every field has passed bind's null checks.
     */
    private FragmentPhotoViewBinding(@NonNull RelativeLayout rootView,
            @NonNull AppBarLayout appBar, @NonNull RelativeLayout emptyViewHolder,
            @NonNull CirclePageIndicator indicator, @NonNull FixedViewPager pager,
            @NonNull RelativeLayout photoViewerContainer, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.emptyViewHolder = emptyViewHolder;
        this.indicator = indicator;
        this.pager = pager;
        this.photoViewerContainer = photoViewerContainer;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPhotoViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPhotoViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the returned view as the inflated root; attaching to the parent
        // happens separately below.
        View root = inflater.inflate(R.layout.fragment_photo_view, parent, false);
        if (attachToParent) {
            // parent is dereferenced here, so passing true with a null parent fails.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPhotoViewBinding bind(@NonNull View rootView) {
        // Lookups run app_bar, empty_view_holder, indicator, pager, photo_viewer_container,
        // toolbar; the exception reports the first of these that is missing, because id was set
        // just before the failed check.
        int id;
        missingId: {
            id = R.id.app_bar;
            AppBarLayout appBar = rootView.findViewById(id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.empty_view_holder;
            RelativeLayout emptyViewHolder = rootView.findViewById(id);
            if (emptyViewHolder == null) {
                break missingId;
            }

            id = R.id.indicator;
            CirclePageIndicator indicator = rootView.findViewById(id);
            if (indicator == null) {
                break missingId;
            }

            id = R.id.pager;
            FixedViewPager pager = rootView.findViewById(id);
            if (pager == null) {
                break missingId;
            }

            id = R.id.photo_viewer_container;
            RelativeLayout photoViewerContainer = rootView.findViewById(id);
            if (photoViewerContainer == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            // The root must be a RelativeLayout, or this cast throws.
            return new FragmentPhotoViewBinding((RelativeLayout) rootView, appBar,
                    emptyViewHolder, indicator, pager, photoViewerContainer, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
