/*
 * Fragment that only inflates the analysis-result layout, created through an argument-free
 * newInstance.
 */
package com.zendalor.inrange.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendalor.inrange.R;

public class AnalysisResultFragment extends Fragment {

    public static AnalysisResultFragment newInstance() {
        return new AnalysisResultFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // The container supplies layout parameters, while adding the view is left to the fragment
        // manager.
        View view = inflater.inflate(R.layout.fragment_analysis_result, container, false);


        return view;
    }


}
