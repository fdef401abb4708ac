/*
 * Shows a horizontal strip of device names from the shared GeneralUtils.devicesList above a child
 * container that holds the latest-reading screen for one device. onCreateView maps the stored
 * "deviceTitle" preference to a device key, marks that device as selected, scrolls to it and loads
 * its child fragment. A tap rebuilds the strip with the tapped entry selected and loads that
 * device's fragment. Only the "COAGUCHECK" key loads a fragment; any other key is logged and the
 * container is left unchanged.
 */
package com.zendalor.inrange.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendalor.inrange.R;
import com.zendalor.inrange.adapter.DeviceTitleAdapter;
import com.zendalor.inrange.model.DeviceListModel;
import com.zendalor.inrange.utils.GeneralUtils;

import java.util.ArrayList;

public class SummaryLatestFragment extends Fragment implements DeviceTitleAdapter.DeviceTitleAdapterOnClickHandler {

    private static final String TAG = SummaryLatestFragment.class.getSimpleName();

    @BindView(R.id.rcv_device_list)
    RecyclerView mRecyclerView;

    @BindView(R.id.fl_latest_container)
    FrameLayout mFrameLayout;

    private SharedPreferences preferences;

    private String[] deviceListArray;

    private String selectedCondition;

    private String selectedConditionType;

    /**
     * The index in devicesList of the device that is preselected; it stays 0 when nothing matches,
     * so the first device is loaded.
     */
    private int position =0;



    DeviceTitleAdapter deviceTitleAdapter;

    public SummaryLatestFragment() {
        // Required empty public constructor
    }

    /**
     * Loads the latest-reading fragment for the given device key.
     */
    private void loadFragment(String key) {


        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        switch (key) {

            case "COAGUCHECK":
                transaction.replace(R.id.fl_latest_container,
                        LatestCoaguCheckFragment.newInstance());
                transaction.commit();
                break;

            default:
                Log.d(TAG, "Wrong Switch Case");
                break;

        }
    }

    /**
     * Stores the two values under "condition" and "condition_type" for onCreateView to read back.
     */
    public static SummaryLatestFragment newInstance(String condition, String conditionType) {
        Bundle bundle = new Bundle();
        SummaryLatestFragment fragment = new SummaryLatestFragment();
        bundle.putString("condition", condition);
        bundle.putString("condition_type", conditionType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_latest, container, false);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        ButterKnife.bind(this, rootView);

        // This must be created through newInstance; otherwise getArguments() is null and this line
        // throws.
        selectedCondition = getArguments().getString("condition");
        selectedConditionType = getArguments().getString("condition_type");

        ArrayList<DeviceListModel> arrayList = new ArrayList<>();

        String deviceTitle;
        // Stays null for an unknown title, and equalsIgnoreCase(null) returns false, so then no
        // entry is marked as selected.
        String selectedDevice = null;
        if (GeneralUtils.devicesList.size() > 0) {

            deviceTitle = preferences.getString("deviceTitle","");
            Log.d(TAG, "T : "+ deviceTitle);

            switch (deviceTitle){
                case "INR":
                    selectedDevice = "COAGUCHECK";
                    break;

                    default:
                        Log.d(TAG, "Wrong Switch Case");
                        break;
            }



            // For example, with devicesList ["COAGUCHECK"] and the title "INR", entry 0 is marked
            // as selected and position stays 0.
            for (int i = 0; i < GeneralUtils.devicesList.size(); i++) {
                DeviceListModel model = new DeviceListModel();
                if (GeneralUtils.devicesList.get(i).equalsIgnoreCase(selectedDevice)) {
                    model.setSelected(true);
                    position = i;
                }
                model.setText(GeneralUtils.devicesList.get(i));
                arrayList.add(model);

            }
        }

        deviceTitleAdapter = new DeviceTitleAdapter(this, getActivity(), arrayList);


        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        layoutManager.scrollToPosition(position);

        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mRecyclerView.setAdapter(deviceTitleAdapter);


        // The size check keeps get(position) from failing on an empty list.
        if (GeneralUtils.devicesList.size() > 0) {
            loadFragment(GeneralUtils.devicesList.get(position));
        }

        // With only one device there is nothing to choose from, so the strip is hidden.
        if (GeneralUtils.devicesList.size() == 1) {
            mRecyclerView.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onClick(int clickedPosition) {

        ArrayList<DeviceListModel> arrayList = new ArrayList<>();

        for (int i = 0; i < GeneralUtils.devicesList.size(); i++) {
            DeviceListModel model = new DeviceListModel();
            if (i == clickedPosition) {
                model.setSelected(true);
            }
            model.setText(GeneralUtils.devicesList.get(i));
            arrayList.add(model);
        }

        deviceTitleAdapter.setDeviceList(arrayList);

        loadFragment(GeneralUtils.devicesList.get(clickedPosition));
    }
}
