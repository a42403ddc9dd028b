/*
 * Backs a ViewPager with a fixed array of fragments and a parallel array of titles, both read by
 * position, so the titles array needs at least as many entries as there are fragments.
 */
package com.dorrotix.ddw.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of fixed fragments, each under its tab title.
 */
public class MyFragPageAdapter extends FragmentPagerAdapter {
    private final Fragment[] fragments;
    private final CharSequence[] titles;

    public MyFragPageAdapter(FragmentManager fm, Fragment[] fragments, CharSequence[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        // The page count comes from the fragments alone.
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
