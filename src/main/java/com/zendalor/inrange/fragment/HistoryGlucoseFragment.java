package com.zendalor.inrange.fragment;

import android.support.v4.app.Fragment;

public class HistoryGlucoseFragment extends Fragment {

    public static HistoryGlucoseFragment newInstance() {
        return new HistoryGlucoseFragment();
    }
}
