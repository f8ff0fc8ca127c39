/*
 * Supplies the pages of a tabbed pager: a CurrentList on page 0 and a RoutineList on pages 1 and
 * 2, with tab titles taken from the given array by position.
 */
package com.galrenix.readymix.pumpoperator.Adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class FragmentAdapter extends FragmentStatePagerAdapter {

    CharSequence Titles[];
    int NumbOfTabs;
    private Context context;
    final int PAGE_COUNT;

    public FragmentAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabsumb, int pagecount) {
        super(fm);
        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabsumb;
        this.PAGE_COUNT = pagecount;
    }

    @Override
    public Fragment getItem(int position) {

        Bundle b = new Bundle();
        // Each call builds a new fragment. Any position past 2 returns null, so the page count
        // must stay at or below 3.
        switch (position) {
            case 0:
                return new CurrentList();
            case 1:
                return new RoutineList();
            case 2:
                return new RoutineList();
        }
        return null;
    }

    @Override
    public int getCount() {
        // The count comes from pagecount, not NumbOfTabs, and Titles needs at least that many
        // entries for getPageTitle.
        return PAGE_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }
}
