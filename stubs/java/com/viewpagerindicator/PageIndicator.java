// Stand-in for the ViewPagerIndicator library's indicator interface, served only for the old support ViewPager.
package com.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator {
    /** Binds the indicator to the pager whose pages it shows. */
    void setViewPager(ViewPager view);
}
