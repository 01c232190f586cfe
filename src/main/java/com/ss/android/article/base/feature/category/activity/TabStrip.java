/*
 * Operations a tab strip offers its host: styling, binding to a ViewPager, click callbacks, and
 * rebuilding or restyling its tabs.
 */
package com.ss.android.article.base.feature.category.activity;

import android.support.v4.view.ViewPager;

public interface TabStrip {

    void setStyle(CategoryTabStrip.Style style);

    void setViewPager(ViewPager viewPager);

    void setOnTabClickListener(CategoryTabStrip.TabClickCallback callback);

    void refreshTabs();

    void refreshTab(int position);

}
