/*
 * Fragment that only inflates the analysis layout. newInstance returns one with no arguments, and
 * the user-visibility hint is forwarded to the base Fragment.
 */
package com.zendalor.inrange.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendalor.inrange.R;

public class AnalysisFragment extends Fragment {


    boolean hasLoaded = false;

    public static AnalysisFragment newInstance() {
        return new AnalysisFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; the container only supplies layout parameters.
        View view = inflater.inflate(R.layout.fragment_analysis, container, false);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !hasLoaded) {
        }

    }


}
