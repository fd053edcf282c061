/*
 * Runs a full-screen photo pager whose lifecycle callbacks call hooks in a fixed order; here those
 * hooks do nothing. onCreate applies a no-title black theme, retains the instance and calls
 * getBundleParameters. onCreateView binds the views, onViewCreated sets up the toolbar and then
 * the pager, and onActivityCreated requests items with getPagerItems(true). selectedPosition
 * records the page passed to pageSelected, and setupEmptyView and the progress methods switch
 * between the photo, empty and loading layouts. The nested classes supply a zoom-out page
 * transition and a pager adapter whose page keys are their own views.
 */
package com.zenbeno.nektarapps.NektarCustomClasses;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FixedViewPager;
import com.zenbeno.nektarapps.R;
import com.viewpagerindicator.PageIndicator;

@SuppressWarnings({"WeakerAccess"})
public class NektarGalleryFragment extends NektarActivityResultFragment {
    public static final String TAG = NektarGalleryFragment.class.getName();

    public FixedViewPager mPager;
    public PageIndicator mIndicator;
    public Toolbar mToolbar;
    public Unbinder unbinder;
    public NektarGalleryAdapter nektarGalleryAdapter;
    public int preDefinedPosition = 0;
    public int selectedPosition = 0;
    public android.widget.RelativeLayout mEmptyViewLayout;
    public RelativeLayout mPhotoViewLayout;
    protected View progressBarLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_NoActionBar_Black);
        // A retained instance keeps field values such as selectedPosition across configuration
        // changes, while the views are bound again each time onCreateView runs.
        setRetainInstance(true);
        getBundleParameters();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_photo_view, container, false);
        unbinder = ButterKnife.bind(this, mainView);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Toolbar first, then pager; both run after onCreateView has bound the views.
        setupToolbar();
        setupPager();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Items are first requested here, after onViewCreated has set up the pager, with the
        // adapter update turned on.
        getPagerItems(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    public void getBundleParameters() {
    }

    public void setupPager() {
    }

    public void initializeAdapter() {
    }

    public void getPagerItems(boolean updateAdapter) {
    }

    // Convenience form that always asks for the adapter to be updated.
    public void getPagerItems() {
        getPagerItems(true);
    }

    // Only records the position; nothing in this class registers it as a page listener.
    public void pageSelected(int position) {
        selectedPosition = position;
    }

    public void setupToolbar() {
        // Without a bound toolbar there is no close button; otherwise the navigation icon
        // dismisses this fragment.
        if (mToolbar == null) {
            return;
        }
        mToolbar.setNavigationIcon(R.drawable.ic_close);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    // Returns without changes unless both layouts are bound. When isEmpty is true it hides the
    // photos with INVISIBLE, so they keep their space, and rebuilds the empty view; removeAllViews
    // comes first so repeated calls do not stack copies. Otherwise it shows the photos again and
    // hides the empty layout, leaving its old content in place.
    public void setupEmptyView(boolean isEmpty, int emptyIcon, String emptyTitle, String emptyDescription) {
        if (mEmptyViewLayout == null || mPhotoViewLayout == null) {
            return;
        }

        if (isEmpty) {
            mPhotoViewLayout.setVisibility(View.INVISIBLE);
            mEmptyViewLayout.setVisibility(View.VISIBLE);
            mEmptyViewLayout.removeAllViews();

            // Passing mEmptyViewLayout as root attaches the inflated layout and returns that root,
            // so the findViewById calls below search inside it.
            View mEmptyView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_empty_view, mEmptyViewLayout);

            FontAwesomeTextView emptyIconView = mEmptyView.findViewById(R.id.emptyIcon);
            TextView emptyTitleView = mEmptyView.findViewById(R.id.titleLabel);
            TextView emptyDescriptionView = mEmptyView.findViewById(R.id.descriptionLabel);

            emptyIconView.setText(emptyIcon);
            emptyTitleView.setText(emptyTitle);
            emptyDescriptionView.setText(emptyDescription);
        } else {
            mPhotoViewLayout.setVisibility(View.VISIBLE);
            mEmptyViewLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void showProgressBarLayout() {
        // Both progress methods change visibility only when it differs, and hiding uses INVISIBLE
        // so the layout keeps its space. progressBarLayout is not assigned in this class, so both
        // calls do nothing while it is null.
        if (progressBarLayout != null && progressBarLayout.getVisibility() != View.VISIBLE) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
    }
    public void hideProgressBarLayout() {
        if (progressBarLayout != null && progressBarLayout.getVisibility() == View.VISIBLE) {
            progressBarLayout.setVisibility(View.INVISIBLE);
        }
    }

    public class NektarZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);
            } else if (position <= 1) { // [-1,1]
                // position is the page's offset from the centre in page widths. Example with
                // position 0.1 on a 1000x2000 page: scaleFactor is max(0.85, 0.9) = 0.9, the
                // margins are 50 horizontal and 100 vertical, translationX is -50 + 100/2 = 0, and
                // alpha is 0.5 + (0.9-0.85)/0.15*0.5 ≈ 0.67. From |position| 0.15 outward the
                // scale stays at 0.85 and the alpha at 0.5.
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                float verticalMargin = pageHeight * (1 - scaleFactor) / 2;
                float horizontalMargin = pageWidth * (1 - scaleFactor) / 2;
                if (position < 0) {
                    // A page left of centre moves right by the horizontal margin minus half the
                    // vertical one; the else branch mirrors this for pages on the right.
                    view.setTranslationX(horizontalMargin - verticalMargin / 2);
                } else {
                    view.setTranslationX(-horizontalMargin + verticalMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                view.setAlpha(MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                        (1 - MIN_SCALE) * (1 - MIN_ALPHA));

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

    public class NektarGalleryAdapter extends PagerAdapter {
        protected LayoutInflater mLayoutInflater;

        public NektarGalleryAdapter(Context context) {
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Reports no pages, so the pager shows nothing unless a subclass returns a count.
            return 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check: the key object for a page must be its own View, which is also what
            // destroyItem casts and removes.
            return view == object;
        }

        /**
         * Both methods ignore their argument and only call notifyDataSetChanged, which makes the
         * pager read getCount and the page positions again.
         */
        public void addView(Object object) {
            notifyDataSetChanged();
        }

        public void removeView(int position) {
            notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Defers to PagerAdapter's default, which throws UnsupportedOperationException, so an
            // adapter that reports pages needs its own version that returns the page View.
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Assumes object is the View returned by instantiateItem, as isViewFromObject
            // requires.
            container.removeView((View) object);
        }
    }
}
