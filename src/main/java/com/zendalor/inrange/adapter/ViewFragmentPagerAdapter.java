/*
 * Supplies a two-page fragment pager. Position 0 builds a LatestFragment and position 1 a
 * HistoryFragment, each made fresh through its newInstance factory when the pager asks for that
 * page.
 */
package com.zendalor.inrange.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zendalor.inrange.fragment.HistoryFragment;
import com.zendalor.inrange.fragment.LatestFragment;

public class ViewFragmentPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    /**
     * Must stay in step with the cases in getItem, because the pager asks only for positions below
     * this count.
     */
    final int pageCount = 2;

    public ViewFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Any position other than 0 or 1 falls through and returns null.
        switch (position) {
            case 0:
                fragment = LatestFragment.newInstance();
                break;
            case 1:
                fragment = HistoryFragment.newInstance();
                break;
        }
        return fragment;
    }
}
