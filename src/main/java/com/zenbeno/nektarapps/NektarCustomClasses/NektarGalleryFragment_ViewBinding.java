/*
 * Connects the views of an inflated gallery layout to the fields of a NektarGalleryFragment and
 * forwards the pager's page selections to target.pageSelected. The constructor does all the
 * binding, and unbind reverses it. Optional views may end up null, while the pager must exist.
 */
package com.zenbeno.nektarapps.NektarCustomClasses;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FixedViewPager;
import com.zenbeno.nektarapps.R;
import com.viewpagerindicator.PageIndicator;

public class NektarGalleryFragment_ViewBinding implements Unbinder {
  private NektarGalleryFragment target;

  /**
   * Holds the pager view so that unbind can detach the listener from the same view it was added
   * to.
   */
  private View pagerView;

  /**
   * Holds this exact listener instance because removeOnPageChangeListener needs the object that
   * was added.
   */
  private ViewPager.OnPageChangeListener pageChangeListener;

  public NektarGalleryFragment_ViewBinding(final NektarGalleryFragment target, View source) {
    this.target = target;

    View view;
    // A plain findViewById with no type check, so the field is null when the layout has no
    // progress_bar_layout.
    target.progressBarLayout = source.findViewById(R.id.progress_bar_layout);
    target.mEmptyViewLayout = Utils.findOptionalViewAsType(source, R.id.empty_view_holder, "field 'mEmptyViewLayout'", RelativeLayout.class);
    target.mPhotoViewLayout = Utils.findOptionalViewAsType(source, R.id.photo_viewer_container, "field 'mPhotoViewLayout'", RelativeLayout.class);
    target.mToolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The pager is required: findRequiredView throws if R.id.pager is missing, unlike the optional
    // lookups around it.
    view = Utils.findRequiredView(source, R.id.pager, "method 'pageSelected'");
    target.mPager = Utils.castView(view, R.id.pager, "field 'mPager'", FixedViewPager.class);
    pagerView = view;
    // Only page selection is forwarded to the fragment; the scroll callbacks are left empty.
    pageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int p0) {
      }

      @Override
      public void onPageScrolled(int p0, float p1, int p2) {
      }

      @Override
      public void onPageSelected(int position) {
        target.pageSelected(position);
      }
    };
    ((ViewPager) view).addOnPageChangeListener(pageChangeListener);
    target.mIndicator = Utils.findOptionalViewAsType(source, R.id.indicator, "field 'mIndicator'", PageIndicator.class);
  }

  @Override
  public void unbind() {
    NektarGalleryFragment target = this.target;
    // Clearing target right away makes a second unbind on the same binding throw instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBarLayout = null;
    target.mEmptyViewLayout = null;
    target.mPhotoViewLayout = null;
    target.mToolbar = null;
    target.mPager = null;
    target.mIndicator = null;

    ((ViewPager) pagerView).removeOnPageChangeListener(pageChangeListener);
    pageChangeListener = null;
    pagerView = null;
  }
}
