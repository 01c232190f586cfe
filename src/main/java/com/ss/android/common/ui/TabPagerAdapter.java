/*
 * Serves fragments and tab titles from two parallel lists held by reference and read on each call.
 * The page count comes from the fragment list, so the title list needs at least as many entries.
 */
package com.ss.android.common.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter
{
    private List<Fragment> fragments;
    private List<String> titles;
    
    public TabPagerAdapter(final FragmentManager fragmentManager, final List<Fragment> fragments, final List<String> titles) {
        super(fragmentManager);
        this.fragments = fragments;
        this.titles = titles;
    }
    
    public int getCount() {
        return this.fragments.size();
    }
    
    public Fragment getItem(final int position) {
        return this.fragments.get(position);
    }
    
    public CharSequence getPageTitle(final int position) {
        return this.titles.get(position);
    }
}
