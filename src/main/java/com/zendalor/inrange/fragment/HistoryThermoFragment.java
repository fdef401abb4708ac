package com.zendalor.inrange.fragment;

import android.support.v4.app.Fragment;

public class HistoryThermoFragment extends Fragment {

    public static HistoryThermoFragment newInstance() {
        return new HistoryThermoFragment();
    }
}
