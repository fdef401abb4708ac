/*
 * Supplies the two pages of a tabbed pager: the symptoms/medication page at index 0 and the inbox
 * page at index 1, each built by its fragment's newInstance.
 */
package com.zendalor.inrange.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zendalor.inrange.fragment.InboxFragment;
import com.zendalor.inrange.fragment.SymptomsMedicationFragment;

/**
 * Adapter used for viewing the symptoms/medication and inbox tabs
 */


public class SampleFragmentPagerAdapter extends FragmentPagerAdapter {
    final int pageCount = 2;
    private Context context;

    public SampleFragmentPagerAdapter(FragmentManager fragmentManager,
                                      Context context) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int pagerPosition) {
        // FragmentPagerAdapter asks for a page only when it has no fragment for that position yet.
        // Any index other than 0 or 1 yields null, but the page count of 2 keeps such an index
        // from being requested.
        Fragment fragment = null;
        switch (pagerPosition) {
            case 0:
                fragment = SymptomsMedicationFragment.newInstance();
                break;
            case 1:
               fragment = InboxFragment.newInstance();
                break;

        }
        return fragment;
    }




}
