package com.zenbeno.nektarapps.NektarCustomClasses;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.zenbeno.nektarapps.R;

/**
 * List screen with top and bottom toolbars whose list can be pulled down to refresh. Subclasses
 * reload their data in onSwipeRefresh and call stopRefreshing when the reload ends.
 */
public class NektarBottomToolbarRefreshListFragment<T extends NektarBottomToolbarRefreshListFragment> extends NektarBottomToolbarListFragment<T> {
    public SwipeRefreshLayout swipeRefreshLayout;

    public NektarBottomToolbarRefreshListFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refresh_list_toolbar_top_bottom, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRefreshLayout(view);
    }

    public void setupRefreshLayout(View rootView) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(this::onSwipeRefresh);
        }
    }

    /**
     * Runs when the list is pulled down. This base has nothing to reload, so it only ends the
     * refresh.
     */
    public void onSwipeRefresh() {
        stopRefreshing();
    }

    public void stopRefreshing() {
        if (swipeRefreshLayout == null) {
            return;
        }
        // Posted so it runs on the view's thread; the field may be cleared by unbinding before.
        swipeRefreshLayout.post(() -> {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
