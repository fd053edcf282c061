package com.zenbeno.nektarapps.NektarCustomClasses;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.zenbeno.nektarapps.R;

/**
 * List screen with a toolbar at the top and a second toolbar at the bottom. The bottom menu's
 * items are routed to onOptionsItemSelected like the top menu's.
 */
public class NektarBottomToolbarListFragment<T extends NektarBottomToolbarListFragment> extends NektarToolbarListFragment<T> {
    public AppBarLayout bottomAppBarLayout;
    public Toolbar bottomToolbar;
    /**
     * -1 means no bottom menu.
     */
    public int bottomMenuResId = -1;

    public NektarBottomToolbarListFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_toolbar_top_bottom, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupBottomToolbar(view);
    }

    public void setupBottomToolbar(View view) {
        if (bottomToolbar == null) {
            return;
        }

        if (bottomMenuResId != -1) {
            // inflateMenu adds to the items already there, so the menu is cleared first.
            bottomToolbar.getMenu().clear();
            bottomToolbar.inflateMenu(bottomMenuResId);
            Menu menu = bottomToolbar.getMenu();
            if (menu != null) {
                onMenuCreated(menu);
            }
        }

        bottomToolbar.setOnMenuItemClickListener(item -> onOptionsItemSelected(item));
    }

    /**
     * Takes effect only if called before onViewCreated.
     */
    public T setBottomMenuResId(int bottomMenuResId) {
        this.bottomMenuResId = bottomMenuResId;
        return (T) this;
    }
}
