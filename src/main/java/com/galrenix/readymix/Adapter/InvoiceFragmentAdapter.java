/*
 * Supplies one new InvoiceList per page, passes the page index under "position", and takes titles
 * from the given array and the page count from the constructor.
 */
package com.galrenix.readymix.Adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Pages of InvoiceActivity: every page is a new InvoiceList, told by its position which period it
 * lists (0 Daily, 1 Weekly, 2 Monthly).
 */
public class InvoiceFragmentAdapter extends FragmentStatePagerAdapter {

    CharSequence Titles[];
    int NumbOfTabs;
    final int PAGE_COUNT;

    public InvoiceFragmentAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabsumb, int pagecount) {
        super(fm);
        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabsumb;
        this.PAGE_COUNT = pagecount;
    }

    @Override
    public Fragment getItem(int position) {

        Bundle b = new Bundle();
        // InvoiceList reads this key to choose its period.
        b.putInt("position", position);
        InvoiceList invoiceList = new InvoiceList();
        invoiceList.setArguments(b);
        return invoiceList;
    }

    @Override
    public int getCount() {
        // The count comes from pagecount, not from Titles, so Titles needs at least that many
        // entries or getPageTitle throws ArrayIndexOutOfBoundsException.
        return PAGE_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }
}
