/*
 * Hosts the latest-reading screen in a child container and always places a
 * LatestCoaguCheckFragment there when its view is created. When fetchingDeviceList's request
 * succeeds, parseDevicelistResponse builds the device list from the fixed entry COAGUCHECK rather
 * than from the response. It stores that list in the shared GeneralUtils.devicesList, fills a
 * horizontal RecyclerView, loads the first device and hides the list if it holds only one entry.
 * onClick rebuilds the selection for a tapped position and loads the matching fragment through
 * loadFragment. Token handling matches LatestCoaguCheckFragment: the Authorization header is read
 * from and written back to the "token" preference.
 */
package com.zendalor.inrange.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zendalor.inrange.R;
import com.zendalor.inrange.adapter.DeviceTitleAdapter;
import com.zendalor.inrange.model.DeviceListModel;
import com.zendalor.inrange.model.DeviceModel;
import com.zendalor.inrange.utils.AppUtils;
import com.zendalor.inrange.utils.DialogUtils;
import com.zendalor.inrange.utils.GeneralUtils;
import com.zendalor.inrange.volley.VolleySingleton;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatestFragment extends Fragment implements DeviceTitleAdapter.DeviceTitleAdapterOnClickHandler {

    @BindView(R.id.fl_latest_container)
    FrameLayout containerFrameLayout;

    SharedPreferences prefs;

    DeviceTitleAdapter deviceTitleAdapter;
    @BindView(R.id.rcv_device_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.rl_no_data_text)
    RelativeLayout noDataRelativeLayout;
    /**
     * Becomes true the first time the fragment is visible to the user and is never reset.
     */
    boolean userVisibleSeen = false;


    /**
     * Filled by parseResponse with each element's "type". An element that fails to parse leaves
     * null at its index.
     */
    private String[] deviceListArray;
    private static String DEVICELIST_PARAMETERS = "Parameters";

    private static final String TAG = LatestFragment.class.getSimpleName();
    private static String DEVICE_SCALE = "SCALE";
    private static String DEVICE_GLUCOS = "GLUCOSE";
    private static String DEVICE_weight = "WEIGHT";
    private static String DEVICE_GLUCOMTR = "GLUCOMETER";
    private static String DEVICE_TEMPARATURE = "TEMPARATURE";
    private static String DEVICE_THERMOMETER = "THERMOMETER";
    private static String DEVICE_PPOX = "PULSE OX";
    private static String DEVICE_PPG = "PPG";

    /**
     * The arguments Bundle stays empty because this fragment needs no input.
     */
    public static LatestFragment newInstance() {
        LatestFragment fragment = new LatestFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public LatestFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_latest, container, false);
        // ButterKnife binding must run before any use of the annotated views, including the
        // RecyclerView in parseDevicelistResponse.
        ButterKnife.bind(this, rootView);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        FragmentManager fm;
        FragmentTransaction ft;

        // The child container gets a new LatestCoaguCheckFragment each time the view is created,
        // and its onStart then sends that fragment's data request.
        if (getActivity() != null) {
            fm = getChildFragmentManager();
            ft = fm.beginTransaction();
            ft.replace(R.id.fl_latest_container, LatestCoaguCheckFragment.newInstance());
            ft.commit();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !userVisibleSeen) {
            userVisibleSeen = true;
        }
    }

    /**
     * Posts the stored "pid" as "patientId", with the Authorization header and a custom retry
     * policy. A missing "pid" sends an empty string.
     */
    private void fetchingDeviceList() {
        String URL = "";
        String patientId = prefs.getString("pid", "");
        final JSONObject params = new JSONObject();
        try {
            params.put("patientId", patientId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        URL = "https://health.backend.example/coagu/summarydataParameter";
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());
                // The success path hands the response to parseDevicelistResponse, which does not
                // read its contents.
                parseDevicelistResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                // A 401 status logs the user out. Any other error with a response body is decoded
                // and passed to parseErrorResponse.
                if(networkResponse != null && networkResponse.statusCode == 401)
                {
                    AppUtils.logOutUser(getActivity());
                }else {
                    Log.d(TAG, "Error: " + error.getMessage());
                    if (error.getMessage() != null) {
                    }
                    if (error.networkResponse != null) {
                        String response = "";
                        try {
                            // The charset comes from the response headers, with UTF-8 when none is
                            // given.
                            response = new String(error.networkResponse.data,
                                    HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                            parseErrorResponse(response);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                Map<String, String> responseHeaders = response.headers;
                if (responseHeaders.get("Authorization") != null) {
                    String token = responseHeaders.get("Authorization");
                    prefs.edit().putString("token", token).apply();
                }
                return super.parseNetworkResponse(response);
            }

            @Override
            public byte[] getBody() {
                byte[] body = null;
                try {
                    body = params.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", "7", "utf-8");
                }
                return body;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", prefs.getString("token", ""));
                return params;
            }
        };
        // Allows a 10000 ms timeout and 4 retries, so up to five attempts in total before the
        // error listener runs.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                4,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        VolleySingleton.getInstance(getActivity())
                .addToRequestQueue(jsObjRequest, TAG);
    }

    /**
     * The list always holds exactly one entry, so the size checks below always pass, the first
     * entry is selected and loaded, and the RecyclerView is hidden.
     */
    private void parseDevicelistResponse(JSONObject response) {

        List<String> deviceList = new ArrayList<>();
        deviceList.add("COAGUCHECK");

        // GeneralUtils.devicesList is static and shared, so clearing and refilling it changes what
        // onClick indexes into.
        GeneralUtils.devicesList.clear();
        GeneralUtils.devicesList.addAll(deviceList);

        ArrayList<DeviceListModel> deviceListModelArrayList = new ArrayList<>();
        if (GeneralUtils.devicesList.size() > 0) {
            for (int i = 0; i < GeneralUtils.devicesList.size(); i++) {
                DeviceListModel deviceListModel = new DeviceListModel();
                // Only index 0 starts selected, matching the fragment that is loaded right after.
                if (i == 0) {
                    deviceListModel.setSelected(true);
                }
                deviceListModel.setText(GeneralUtils.devicesList.get(i));
                deviceListModelArrayList.add(deviceListModel);
            }
        }

        deviceTitleAdapter = new DeviceTitleAdapter(this, getActivity(), deviceListModelArrayList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.scrollToPosition(0);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(deviceTitleAdapter);

        // Default to load first Fragment
        if (GeneralUtils.devicesList.size() > 0) {
            // Loading the first entry replaces the child fragment put there by onCreateView with a
            // new instance, which fetches its data again.
            loadFragment(GeneralUtils.devicesList.get(0));
        }

        //if device list has only one device, then the device list will be GONE
        if (GeneralUtils.devicesList.size() == 1) {
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * A JSON error body with "response" shows that text as a toast, and other JSON bodies show the
     * server-down dialog. Text that is not JSON is only logged.
     */
    private void parseErrorResponse(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.has("response")) {
                Toast.makeText(getActivity(), obj.getString("response"), Toast.LENGTH_SHORT).show();
            } else {
                DialogUtils.showErrorDialog(getActivity(), getString(R.string.title_server_down), getString(R.string.msg_server_down));
            }
        } catch (JSONException e) {
            Log.d(TAG, "cant parse json error string");
        }
    }

    /**
     * Rebuilds the list so that only pos is selected, passes it to the adapter and loads that
     * device's fragment. pos must be a valid index into GeneralUtils.devicesList.
     */
    @Override
    public void onClick(int pos) {

        ArrayList<DeviceListModel> deviceListModelArrayList = new ArrayList<>();
        for (int i = 0; i < GeneralUtils.devicesList.size(); i++) {
            DeviceListModel deviceListModel = new DeviceListModel();
            if (i == pos) {
                deviceListModel.setSelected(true);
            }
            deviceListModel.setText(GeneralUtils.devicesList.get(i));
            deviceListModelArrayList.add(deviceListModel);
        }
        deviceTitleAdapter.setDeviceList(deviceListModelArrayList);
        loadFragment(GeneralUtils.devicesList.get(pos));
    }

    private void loadFragment(String title) {
        FragmentManager fm;
        FragmentTransaction ft;
        if (getActivity() != null) {
            fm = getChildFragmentManager();
            ft = fm.beginTransaction();
            // Only "COAGUCHECK" maps to a fragment. Any other title is logged and leaves the
            // container unchanged.
            switch (title) {
                case "COAGUCHECK":
                    ft.replace(R.id.fl_latest_container, LatestCoaguCheckFragment.newInstance());
                    ft.commit();
                    break;

                default:
                    Log.d(TAG, "Wrong Switch Case");
                    break;
            }
        }
    }

    /**
     * Reads each element's "type" into a new array sized to the input. An empty JSONArray gives an
     * empty array.
     */
    private void parseResponse(JSONArray obj) {

        deviceListArray = new String[obj.length()];
        for (int i = 0; i < obj.length(); i++) {
            DeviceModel deviceModel = new DeviceModel();
            try {
                deviceListArray[i] = obj.getJSONObject(i).getString("type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
