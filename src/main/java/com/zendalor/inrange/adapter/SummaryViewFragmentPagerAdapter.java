/*
 * Supplies two tabbed pages: the latest summary page at index 0 and the history page at index 1.
 * The latest page receives the glucose condition and condition type given to the constructor.
 */
package com.zendalor.inrange.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zendalor.inrange.fragment.HistoryFragment;
import com.zendalor.inrange.fragment.SummaryLatestFragment;

/**
 * Adapter used for viewing diffrent tab latest and history events
 */

public class SummaryViewFragmentPagerAdapter extends FragmentPagerAdapter {
    final int pageCount = 2;
    private Context context;
    private String glucoseCondition;
    private String glucoseConditionType;

    /**
     * With this constructor both glucose strings stay null and are passed on as null to the latest
     * page.
     */
    public SummaryViewFragmentPagerAdapter(FragmentManager fragmentManager,
                                      Context context) {
        super(fragmentManager);
        this.context = context;
    }

    public SummaryViewFragmentPagerAdapter(FragmentManager fragmentManager, Context context,
                                      String glucoseCondition, String glucoseConditionType) {
        super(fragmentManager);
        this.context = context;
        this.glucoseCondition = glucoseCondition;
        this.glucoseConditionType = glucoseConditionType;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int pagerPosition) {
        // Any index other than 0 or 1 yields null, but the page count of 2 keeps such an index
        // from being requested. The library calls this only when no fragment exists yet for that
        // position.
        Fragment fragment = null;
        switch (pagerPosition) {
            case 0:
                fragment = SummaryLatestFragment.newInstance(glucoseCondition,glucoseConditionType);
                break;
            case 1:
                fragment = HistoryFragment.newInstance();
                break;

        }
        return fragment;
    }

}
