/*
 * Shows a history screen with a horizontal strip of device-type titles taken from
 * GeneralUtils.devicesList and, below it, one child history fragment for the selected type. Setup
 * is deferred to the first time the fragment becomes visible to the user: it builds the title
 * adapter, fetches the default shared preferences and shows the first type. A title click reaches
 * onClick, which rebuilds the list with one selected entry and calls loadFragment. loadFragment
 * records the chosen index under CURRENT_HISTORY_FRAGMENT, resets ALARM and BORDER flags, then
 * swaps the child fragment in the container.
 */
package com.zendalor.inrange.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.zendalor.inrange.model.DeviceModel;
import com.zendalor.inrange.utils.GeneralUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as the click handler of DeviceTitleAdapter; setup passes this instance to the adapter's
 * constructor.
 */
public class HistoryFragment extends Fragment implements DeviceTitleAdapter.DeviceTitleAdapterOnClickHandler {

    private static final String TAG = HistoryFragment.class.getSimpleName();

    View rootView;

    /**
     * Assigned only in the first-visible setup; loadFragment and every clearingPreference method
     * write through it, so none of them may run before that setup.
     */
    private SharedPreferences preferences;

    /**
     * Bound by ButterKnife in onCreateView.
     */
    @BindView(R.id.rcv_device_list)
    RecyclerView mRecyclerView;

    /**
     * Container whose content loadFragment replaces with the child history fragment.
     */
    @BindView(R.id.fl_history_container)
    FrameLayout mFrameLayout;

    /**
     * Created anew in each first-visible setup; onClick replaces its list, so clicks can only
     * arrive after setup.
     */
    DeviceTitleAdapter deviceTitleAdapter;

    /**
     * Filled by parseResponse, one device type string per JSON entry.
     */
    private String[] deviceListArray;

    /**
     * Set once the first-visible setup has run for the current view, so later visibility changes
     * do not rebuild the adapter or reload the first device.
     */
    boolean initialized = false;

    /**
     * Maps a device title to a child history fragment and stores its index: ECG 0, PULSE OX 1, BP
     * 2, GLUCOSE 3, SCALE 4, THERMOMETER 5, COAGUCHECK 6. Matching is exact and case-sensitive, so
     * a title such as "Bp" falls through to the default.
     */
    private void loadFragment(String tag) {
        // The child manager keeps the history fragments inside this fragment, so they go away with
        // it.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // A null tag throws NullPointerException here, because a switch on a String calls
        // hashCode.
        switch (tag) {

            case "ECG":
                preferences.edit().putInt("CURRENT_HISTORY_FRAGMENT", 0).apply();
                clearingPreferenceForEcg();
                // replace removes whatever child is in the container first, so only one history
                // child is shown; commit only schedules the transaction, so the swap happens after
                // this method returns.
                ft.replace(R.id.fl_history_container, HistoryEcgFragment.newInstance());
                ft.commit();
                break;

            case "PULSE OX":
                preferences.edit().putInt("CURRENT_HISTORY_FRAGMENT", 1).apply();
                clearingPreferenceForPPG();
                ft.replace(R.id.fl_history_container, HistoryPpgFragment.newInstance());
                ft.commit();
                break;

            case "BP":
                preferences.edit().putInt("CURRENT_HISTORY_FRAGMENT", 2).apply();
                clearingPreferenceForBP();
                ft.replace(R.id.fl_history_container, HistoryBpFragment.newInstance());
                ft.commit();
                break;

            case "GLUCOSE":
                preferences.edit().putInt("CURRENT_HISTORY_FRAGMENT", 3).apply();
                clearingPreferenceForGlucose();
                ft.replace(R.id.fl_history_container, HistoryGlucoseFragment.newInstance());
                ft.commit();
                break;

            case "SCALE":
                preferences.edit().putInt("CURRENT_HISTORY_FRAGMENT", 4).apply();
                clearingPreferenceForScale();
                ft.replace(R.id.fl_history_container, HistoryScaleFragment.newInstance());
                ft.commit();
                break;

            case "THERMOMETER":
                preferences.edit().putInt("CURRENT_HISTORY_FRAGMENT", 5).apply();
                clearingPreferenceForThermo();
                ft.replace(R.id.fl_history_container, HistoryThermoFragment.newInstance());
                ft.commit();
                break;

            case "COAGUCHECK":
                preferences.edit().putInt("CURRENT_HISTORY_FRAGMENT", 6).apply();
                clearingPreferenceForCoagu();
                ft.replace(R.id.fl_history_container, HistoryCoaguFragment.newInstance());
                ft.commit();
                break;

            // For an unknown tag the begun transaction is never committed, so the current child
            // and the stored index stay as they were.
            default:
                Log.d(TAG, "Wrong Switch Case");
        }

    }

    /**
     * The argument bundle is empty; the fragment takes no parameters.
     */
    public static HistoryFragment newInstance() {
        Bundle args = new Bundle();
        HistoryFragment fragment = new HistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies the "type" string of each array element into a new deviceListArray of the same
     * length. An element that is not an object or lacks "type" is logged and leaves null at its
     * index: [{"type":"ECG"},{}] gives ["ECG", null].
     */
    private void parseResponse(JSONArray responseDeviceTypes) {
        deviceListArray = new String[responseDeviceTypes.length()];
        for (int i = 0; i < responseDeviceTypes.length(); i++) {
            DeviceModel deviceModel = new DeviceModel();
            try {
                deviceListArray[i] = responseDeviceTypes.getJSONObject(i).getString("type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes false to the ALARM and BORDER flags of ECG, PULSE, BP, SCALE, THERMO and COAGU. Each
     * put is applied on its own; apply updates memory at once and writes to disk in the
     * background.
     */
    public void clearingPreferenceForAll() {
        preferences.edit().putBoolean("ECG_ALARM", false).apply();
        preferences.edit().putBoolean("ECG_BORDER", false).apply();
        preferences.edit().putBoolean("PULSE_BORDER", false).apply();
        preferences.edit().putBoolean("PULSE_ALARM", false).apply();
        preferences.edit().putBoolean("BP_ALARM", false).apply();
        preferences.edit().putBoolean("BP_BORDER", false).apply();
        preferences.edit().putBoolean("ECG_ALARM", false).apply();
        preferences.edit().putBoolean("ECG_BORDER", false).apply();
        preferences.edit().putBoolean("SCALE_ALARM", false).apply();
        preferences.edit().putBoolean("SCALE_BORDER", false).apply();
        preferences.edit().putBoolean("THERMO_ALARM", false).apply();
        preferences.edit().putBoolean("THERMO_BORDER", false).apply();
        preferences.edit().putBoolean("COAGU_ALARM", false).apply();
        preferences.edit().putBoolean("COAGU_BORDER", false).apply();
    }

    /**
     * Resets the flags of the listed types except BP, leaving BP_ALARM and BP_BORDER as they are
     * when the BP history opens.
     */
    public void clearingPreferenceForBP() {
        preferences.edit().putBoolean("ECG_ALARM", false).apply();
        preferences.edit().putBoolean("ECG_BORDER", false).apply();
        preferences.edit().putBoolean("PULSE_BORDER", false).apply();
        preferences.edit().putBoolean("PULSE_ALARM", false).apply();
        preferences.edit().putBoolean("ECG_ALARM", false).apply();
        preferences.edit().putBoolean("ECG_BORDER", false).apply();
        preferences.edit().putBoolean("SCALE_ALARM", false).apply();
        preferences.edit().putBoolean("SCALE_BORDER", false).apply();
        preferences.edit().putBoolean("THERMO_ALARM", false).apply();
        preferences.edit().putBoolean("THERMO_BORDER", false).apply();
        preferences.edit().putBoolean("COAGU_ALARM", false).apply();
        preferences.edit().putBoolean("COAGU_BORDER", false).apply();
    }

    /**
     * Resets the flags of the listed types except COAGU, leaving COAGU_ALARM and COAGU_BORDER as
     * they are when the coagulation history opens.
     */
    public void clearingPreferenceForCoagu() {
        preferences.edit().putBoolean("ECG_ALARM", false).apply();
        preferences.edit().putBoolean("ECG_BORDER", false).apply();
        preferences.edit().putBoolean("PULSE_BORDER", false).apply();
        preferences.edit().putBoolean("PULSE_ALARM", false).apply();
        preferences.edit().putBoolean("BP_ALARM", false).apply();
        preferences.edit().putBoolean("BP_BORDER", false).apply();
        preferences.edit().putBoolean("ECG_ALARM", false).apply();
        preferences.edit().putBoolean("ECG_BORDER", false).apply();
        preferences.edit().putBoolean("SCALE_ALARM", false).apply();
        preferences.edit().putBoolean("SCALE_BORDER", false).apply();
        preferences.edit().putBoolean("THERMO_ALARM", false).apply();
        preferences.edit().putBoolean("THERMO_BORDER", false).apply();

    }

    /**
     * Resets ALARM and BORDER for PULSE, BP, ECG, SCALE, THERMO and COAGU, the same six types as
     * clearingPreferenceForAll.
     */
    public void clearingPreferenceForEcg() {
        preferences.edit().putBoolean("PULSE_ALARM", false).apply();
        preferences.edit().putBoolean("PULSE_BORDER", false).apply();
        preferences.edit().putBoolean("BP_ALARM", false).apply();
        preferences.edit().putBoolean("BP_BORDER", false).apply();
        preferences.edit().putBoolean("ECG_ALARM", false).apply();
        preferences.edit().putBoolean("ECG_BORDER", false).apply();
        preferences.edit().putBoolean("SCALE_ALARM", false).apply();
        preferences.edit().putBoolean("SCALE_BORDER", false).apply();
        preferences.edit().putBoolean("THERMO_ALARM", false).apply();
        preferences.edit().putBoolean("THERMO_BORDER", false).apply();
        preferences.edit().putBoolean("COAGU_ALARM", false).apply();
        preferences.edit().putBoolean("COAGU_BORDER", false).apply();
    }

    /**
     * Resets the flags of all six types: ECG, PULSE, BP, SCALE, THERMO and COAGU. No glucose key
     * is written.
     */
    public void clearingPreferenceForGlucose() {
        preferences.edit().putBoolean("ECG_ALARM", false).apply();
        preferences.edit().putBoolean("ECG_BORDER", false).apply();
        preferences.edit().putBoolean("PULSE_BORDER", false).apply();
        preferences.edit().putBoolean("PULSE_ALARM", false).apply();
        preferences.edit().putBoolean("BP_ALARM", false).apply();
        preferences.edit().putBoolean("BP_BORDER", false).apply();
        preferences.edit().putBoolean("SCALE_ALARM", false).apply();
        preferences.edit().putBoolean("SCALE_BORDER", false).apply();
        preferences.edit().putBoolean("THERMO_ALARM", false).apply();
        preferences.edit().putBoolean("THERMO_BORDER", false).apply();
        preferences.edit().putBoolean("COAGU_ALARM", false).apply();
        preferences.edit().putBoolean("COAGU_BORDER", false).apply();
    }

    /**
     * Resets the flags of the listed types except PULSE, leaving PULSE_ALARM and PULSE_BORDER as
     * they are when the pulse-oximeter history opens.
     */
    public void clearingPreferenceForPPG() {
        preferences.edit().putBoolean("ECG_ALARM", false).apply();
        preferences.edit().putBoolean("ECG_BORDER", false).apply();
        preferences.edit().putBoolean("BP_ALARM", false).apply();
        preferences.edit().putBoolean("BP_BORDER", false).apply();
        preferences.edit().putBoolean("ECG_ALARM", false).apply();
        preferences.edit().putBoolean("ECG_BORDER", false).apply();
        preferences.edit().putBoolean("SCALE_ALARM", false).apply();
        preferences.edit().putBoolean("SCALE_BORDER", false).apply();
        preferences.edit().putBoolean("THERMO_ALARM", false).apply();
        preferences.edit().putBoolean("THERMO_BORDER", false).apply();
        preferences.edit().putBoolean("COAGU_ALARM", false).apply();
        preferences.edit().putBoolean("COAGU_BORDER", false).apply();
    }

    /**
     * Resets the flags of the listed types except SCALE, leaving SCALE_ALARM and SCALE_BORDER as
     * they are when the scale history opens.
     */
    public void clearingPreferenceForScale() {
        preferences.edit().putBoolean("ECG_ALARM", false).apply();
        preferences.edit().putBoolean("ECG_BORDER", false).apply();
        preferences.edit().putBoolean("PULSE_BORDER", false).apply();
        preferences.edit().putBoolean("PULSE_ALARM", false).apply();
        preferences.edit().putBoolean("BP_ALARM", false).apply();
        preferences.edit().putBoolean("BP_BORDER", false).apply();
        preferences.edit().putBoolean("ECG_ALARM", false).apply();
        preferences.edit().putBoolean("ECG_BORDER", false).apply();
        preferences.edit().putBoolean("THERMO_ALARM", false).apply();
        preferences.edit().putBoolean("THERMO_BORDER", false).apply();
        preferences.edit().putBoolean("COAGU_ALARM", false).apply();
        preferences.edit().putBoolean("COAGU_BORDER", false).apply();
    }

    /**
     * Resets the flags of the listed types except THERMO, leaving THERMO_ALARM and THERMO_BORDER
     * as they are when the thermometer history opens.
     */
    public void clearingPreferenceForThermo() {
        preferences.edit().putBoolean("ECG_ALARM", false).apply();
        preferences.edit().putBoolean("ECG_BORDER", false).apply();
        preferences.edit().putBoolean("PULSE_BORDER", false).apply();
        preferences.edit().putBoolean("PULSE_ALARM", false).apply();
        preferences.edit().putBoolean("BP_ALARM", false).apply();
        preferences.edit().putBoolean("BP_BORDER", false).apply();
        preferences.edit().putBoolean("ECG_ALARM", false).apply();
        preferences.edit().putBoolean("ECG_BORDER", false).apply();
        preferences.edit().putBoolean("SCALE_ALARM", false).apply();
        preferences.edit().putBoolean("SCALE_BORDER", false).apply();
        preferences.edit().putBoolean("COAGU_ALARM", false).apply();
        preferences.edit().putBoolean("COAGU_BORDER", false).apply();
    }

    /**
     * Rebuilds the title list from GeneralUtils.devicesList with only the clicked index marked
     * selected, then loads that title's history. With four titles and position 2, only the third
     * model is selected. New models are built on every click, so no earlier selection carries
     * over.
     */
    @Override
    public void onClick(int position) {
        ArrayList<DeviceListModel>deviceList  = new ArrayList<>();
        for(int i = 0;i<GeneralUtils.devicesList.size();i++){
            DeviceListModel deviceListModel = new DeviceListModel();
            if(i == position){
                deviceListModel.setSelected(true);
            }
            deviceListModel.setText(GeneralUtils.devicesList.get(i));
            deviceList.add(deviceListModel);
        }
        deviceTitleAdapter.setDeviceList(deviceList);
        loadFragment(GeneralUtils.devicesList.get(position));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the view is returned to the framework, which attaches it.
        rootView = inflater.inflate(R.layout.fragment_history, container, false);
        // Fills mRecyclerView and mFrameLayout; the setup in setUserVisibleHint uses both and
        // assumes this has already run.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that when the fragment next becomes visible with a new view, setup runs again
        // and attaches a fresh adapter to the new RecyclerView.
        initialized = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Runs once per view: later visibility changes skip it until onDestroyView resets
        // initialized.
        if (isVisibleToUser && !initialized) {
            Log.d("TAG", "Selected History");

            ArrayList<DeviceListModel> deviceList = new ArrayList<>();
            if (GeneralUtils.devicesList.size() > 0) {
                for (int i = 0; i < GeneralUtils.devicesList.size(); i++) {
                    DeviceListModel deviceListModel = new DeviceListModel();
                    // The first title starts selected, matching the child fragment loaded below.
                    if (i == 0) {
                        deviceListModel.setSelected(true);
                    }
                    deviceListModel.setText(GeneralUtils.devicesList.get(i));
                    deviceList.add(deviceListModel);
                }

            }

            deviceTitleAdapter = new DeviceTitleAdapter(this, getActivity(), deviceList);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            mRecyclerView.scrollToPosition(0);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setAdapter(deviceTitleAdapter);
            // Assigned before loadFragment and clearingPreferenceForAll, which both write through
            // it.
            preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            if (GeneralUtils.devicesList.size() > 0) {
                // Shows the first listed type. clearingPreferenceForAll then resets the flags of
                // all six types, including the type just chosen, before the scheduled transaction
                // runs.
                loadFragment(GeneralUtils.devicesList.get(0));
                clearingPreferenceForAll();
            }
            // A single type leaves nothing to choose, so the title strip is hidden. With zero
            // types the strip stays visible but empty, and no child is loaded.
            if ((GeneralUtils.devicesList.size() == 1)) {
                mRecyclerView.setVisibility(View.GONE);
            }
            initialized = true;
        }
    }
}
