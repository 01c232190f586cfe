/*
 * Hosts the developer screen: a title-bar page with a ViewPager of two tabs, the switch page
 * (DeveloperFragment) and the info page (InfoFragment), tied to a TabLayout. A page change
 * listener reports the selected position back through updateTabState, which enables swipe handling
 * only for the first page. Outside debug mode the activity calls finish during onCreate.
 */
package com.ss.android.article.base.feature.developer;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.ss.android.article.videp.R;
import com.ss.android.common.ui.TabPagerAdapter;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.newmedia.activity.TitleBarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Developer Activity 入口页面
 */
public class DeveloperActivity extends TitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!DeviceUtils.isDebugMode()) {
            finish();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleView.setText("开发者页面");

        // fragments and titles are parallel lists. Index 0 is the switch page and index 1 the info
        // page, and DeveloperPageChangeListener relies on this order when it treats position 0 as
        // the switch page.
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        fragments.add(new DeveloperFragment());
        fragments.add(new InfoFragment());
        titles.add("开关");
        titles.add("信息");

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, titles));
        viewPager.addOnPageChangeListener(new DeveloperPageChangeListener(this));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * A back swipe closes the page only from the first, switch, page; on the other pages it
     * turns the pages.
     */
    void updateTabState(boolean isSwitch) {
        setSwipeEnabled(isSwitch);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.developer_activity;
    }

}
