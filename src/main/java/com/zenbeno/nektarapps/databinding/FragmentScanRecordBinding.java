package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zenbeno.nektarapps.R;

/**
 * A view binding implementation for the [R.layout.fragment_scan_record] layout file.
 */
@SuppressWarnings("unused")
public final class FragmentScanRecordBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * A field to hold the [appBarLayoutTop] view with ID [R.id.app_bar_layout_top] from the layout
     * file.
     */
    @NonNull
    public final AppBarLayout appBarLayoutTop;

    /**
     * Despite its name this is the RelativeLayout root, not a looked-up child; it is the same
     * object getRoot returns.
     */
    @NonNull
    public final RelativeLayout constraintLayout;

    /**
     * A field to hold the [divider] view with ID [R.id.divider] from the layout file.
     */
    @NonNull
    public final View divider;

    /**
     * A field to hold the [multiSelectOptionsLayout] view with ID [R.id.multi_select_options_layout]
     * from the layout file.
     */
    @NonNull
    public final CellSelectTextLayoutBinding multiSelectOptionsLayout;

    /**
     * A field to hold the [progressBarLayout] view with ID [R.id.progress_bar_layout] from the
     * layout file.
     */
    @NonNull
    public final LayoutLoadingProgressBinding progressBarLayout;

    /**
     * A field to hold the [scanButton] view with ID [R.id.scan_button] from the layout file.
     */
    @NonNull
    public final AppCompatButton scanButton;

    /**
     * A field to hold the [searchView] view with ID [R.id.search_view] from the layout file.
     */
    @NonNull
    public final SearchView searchView;

    /**
     * A field to hold the [tabLayout] view with ID [R.id.tab_layout] from the layout file.
     */
    @NonNull
    public final TabLayout tabLayout;

    /**
     * A field to hold the [toolbar] view with ID [R.id.toolbar] from the layout file.
     */
    @NonNull
    public final Toolbar toolbar;

    /**
     * A field to hold the [viewPager] view with ID [R.id.view_pager] from the layout file.
     */
    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Two parameters are nested bindings for included layouts rather than plain views.
     */
    private FragmentScanRecordBinding(@NonNull RelativeLayout rootView,
            @NonNull AppBarLayout appBarLayoutTop, @NonNull RelativeLayout constraintLayout,
            @NonNull View divider, @NonNull CellSelectTextLayoutBinding multiSelectOptionsLayout,
            @NonNull LayoutLoadingProgressBinding progressBarLayout,
            @NonNull AppCompatButton scanButton, @NonNull SearchView searchView,
            @NonNull TabLayout tabLayout, @NonNull Toolbar toolbar, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.appBarLayoutTop = appBarLayoutTop;
        this.constraintLayout = constraintLayout;
        this.divider = divider;
        this.multiSelectOptionsLayout = multiSelectOptionsLayout;
        this.progressBarLayout = progressBarLayout;
        this.scanButton = scanButton;
        this.searchView = searchView;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentScanRecordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent only supplies layout params; when attachToParent is true it must be non-null.
     */
    @NonNull
    public static FragmentScanRecordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_scan_record, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Eight lookups plus two nested binds. A nested bind that fails throws its own exception,
     * naming an ID from the included layout rather than one from this layout.
     */
    @NonNull
    public static FragmentScanRecordBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.app_bar_layout_top;
            AppBarLayout appBarLayoutTop = rootView.findViewById(id);
            if (appBarLayoutTop == null) {
                break missingId;
            }

            // No lookup and no null check. The cast matches the one in the return, so a root of
            // another class fails here first.
            RelativeLayout constraintLayout = (RelativeLayout) rootView;

            id = R.id.divider;
            View divider = rootView.findViewById(id);
            if (divider == null) {
                break missingId;
            }

            // The include's root carries this ID. Only after the null check is the include's own
            // bind run on it, which looks up the views inside that include.
            id = R.id.multi_select_options_layout;
            View multiSelectOptionsLayout = rootView.findViewById(id);
            if (multiSelectOptionsLayout == null) {
                break missingId;
            }
            CellSelectTextLayoutBinding binding_multiSelectOptionsLayout = CellSelectTextLayoutBinding.bind(multiSelectOptionsLayout);

            id = R.id.progress_bar_layout;
            View progressBarLayout = rootView.findViewById(id);
            if (progressBarLayout == null) {
                break missingId;
            }
            // Same as above: the include's inner views are checked by its own bind, so a failure
            // there is not reported through id.
            LayoutLoadingProgressBinding binding_progressBarLayout = LayoutLoadingProgressBinding.bind(progressBarLayout);

            id = R.id.scan_button;
            AppCompatButton scanButton = rootView.findViewById(id);
            if (scanButton == null) {
                break missingId;
            }

            id = R.id.search_view;
            SearchView searchView = rootView.findViewById(id);
            if (searchView == null) {
                break missingId;
            }

            id = R.id.tab_layout;
            TabLayout tabLayout = rootView.findViewById(id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.view_pager;
            ViewPager2 viewPager = rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }

            return new FragmentScanRecordBinding((RelativeLayout) rootView, appBarLayoutTop,
                    constraintLayout, divider, binding_multiSelectOptionsLayout,
                    binding_progressBarLayout, scanButton, searchView, tabLayout, toolbar,
                    viewPager);
        }
        // Names the first missing top-level view in the order app_bar_layout_top through
        // view_pager.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
