package com.zendalor.inrange.fragment;

import android.os.Bundle;

import com.zendalor.inrange.utils.Const;
import com.zendalor.inrange.utils.NetworkUtils;

/**
 * Body temperature history: the glucose history screen with the thermometer's endpoint, its
 * Const.THERMO_* marker keys and its scale.
 */
public class HistoryThermoFragment extends HistoryGlucoseFragment {

    public HistoryThermoFragment() {
        url = NetworkUtils.HISTORY_THERMO_DATA;
        device = "THERMOMETER";
        alarmKey = Const.THERMO_ALARM;
        borderKey = Const.THERMO_BORDER;
        title = "Body Temperature";
        unit = "°C";
        stdUpper = 37.2f;
        stdLower = 36.1f;
        axisMax = 42;
        axisMin = 30;
    }

    public static HistoryThermoFragment newInstance() {
        Bundle args = new Bundle();
        HistoryThermoFragment fragment = new HistoryThermoFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
