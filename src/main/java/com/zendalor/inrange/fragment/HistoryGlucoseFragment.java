/*
 * Loads glucose history for one of seven ranges from the server and shows it as a chart, with
 * toggles for the alarm and borderline lines. A range tap or onResume runs displayGraph, which
 * clears the chart and calls sendRequest. parseResponse turns the answer into parallel arrays of
 * labels, averages, alarms and borderlines and hands them to HistoryGraphListAdapter. The adapter
 * calls update back on a double tap, and update reads those same arrays, so they must match the
 * chart last shown. onPause dismisses the progress dialog and cancels the request sent last.
 */
package com.zendalor.inrange.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.zendalor.inrange.R;
import com.zendalor.inrange.activity.HistoryPopUpActivity;
import com.zendalor.inrange.adapter.HistoryGraphListAdapter;
import com.zendalor.inrange.callbacks.DataCallback;
import com.zendalor.inrange.utils.AppUtils;
import com.zendalor.inrange.utils.Const;
import com.zendalor.inrange.utils.DialogUtils;
import com.zendalor.inrange.utils.NetworkUtils;
import com.zendalor.inrange.utils.VolleyErrorHandler;
import com.zendalor.inrange.volley.VolleySingleton;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Glucose history for a selectable range as one chart, like the other devices' history screens:
 * a double tap on a point opens the drill-down pop-up. Its alarm and borderline toggles use the
 * Const.GLUCOSE_* keys that NewCustomLineChart reads for this screen. HistoryThermoFragment is the
 * same screen with the thermometer's endpoint, keys and scale.
 */
public class HistoryGlucoseFragment extends Fragment implements DataCallback {

    private static final String TAG = HistoryGlucoseFragment.class.getSimpleName();
    /**
     * Seven labels in the same order as the values array in displayGraph; a label's index is its
     * rangePosition.
     */
    private TextView[] rangeLabels;
    private ImageView ivAlarmCheckd, ivAlarmUncheckd, ivBorderLineCheckd, ivBorderLineUncheckd;
    private LinearLayout progressLayout;
    private LinearLayout dataView;
    private RelativeLayout noDataLayout;
    private ProgressDialog progressDialog;
    private StringRequest currentRequest;
    private HistoryGraphListAdapter graphAdapter;
    private SharedPreferences preferences;
    /** Index into rangeLabels of the range shown; onResume reloads it. */
    private int rangePosition = 0;
    private String responseKey;
    /**
     * Parallel arrays of one length, one entry per chart point, replaced on each successful parse.
     * Entries are text, with "NA" marking a missing value.
     */
    private String[] avgValues, alarmValues, borderlineValues, xLabels;
    /** What differs between the devices that share this screen. */
    String url = NetworkUtils.HISTORY_GLUCO_DATA, device = "GLUCOSE", alarmKey = Const.GLUCOSE_ALARM,
            borderKey = Const.GLUCOSE_BORDER, title = "Glucose", unit = "mg/dL";
    /**
     * Passed unchanged to the adapter as the standard band and the axis limits of every range.
     */
    float stdUpper = 140, stdLower = 70, axisMax = 250, axisMin = 0;

    /**
     * The fragment takes no arguments; the Bundle is left empty.
     */
    public static HistoryGlucoseFragment newInstance() {
        Bundle args = new Bundle();
        HistoryGlucoseFragment fragment = new HistoryGlucoseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_history_ecg, container, false);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        progressLayout = (LinearLayout) rootView.findViewById(R.id.progressLayout);
        dataView = (LinearLayout) rootView.findViewById(R.id.dataView);
        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.rl_no_data_text);
        // The doctor range switch in the shared layout is hidden on this screen.
        rootView.findViewById(R.id.doctor_range_switch).setVisibility(View.GONE);
        rangeLabels = new TextView[]{(TextView) rootView.findViewById(R.id.today), (TextView) rootView.findViewById(R.id.week),
                (TextView) rootView.findViewById(R.id.month), (TextView) rootView.findViewById(R.id.quater),
                (TextView) rootView.findViewById(R.id.half), (TextView) rootView.findViewById(R.id.year),
                (TextView) rootView.findViewById(R.id.max)};
        // Each listener captures its own final copy of the index. For example, tapping the label
        // with id month sets rangePosition to 2, whose server value is "WEEKS".
        for (int i = 0; i < rangeLabels.length; i++) {
            final int position = i;
            rangeLabels[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old dialog is dismissed first because sendRequest replaces the
                    // progressDialog field, after which the older dialog could no longer be
                    // reached.
                    hideProgressDialog();
                    rangePosition = position;
                    displayGraph();
                }
            });
        }
        ivAlarmCheckd = (ImageView) rootView.findViewById(R.id.alarmCheckboxselect);
        ivAlarmUncheckd = (ImageView) rootView.findViewById(R.id.alarmCheckboxunselect);
        ivBorderLineCheckd = (ImageView) rootView.findViewById(R.id.borderlineCheckboxselect);
        ivBorderLineUncheckd = (ImageView) rootView.findViewById(R.id.borderlineCheckboxunselect);
        // Restores each saved toggle state; with no saved key, the layout's own visibilities stay
        // as they are.
        showSavedToggle(ivAlarmCheckd, ivAlarmUncheckd, alarmKey);
        showSavedToggle(ivBorderLineCheckd, ivBorderLineUncheckd, borderKey);
        View.OnClickListener toggleListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped image decides which toggle changes and its new state: tapping an
                // unchecked image turns it on. For example, tapping ivAlarmUncheckd gives alarm
                // true and checked true. The checked alarm image then shows, the unchecked one
                // hides, and alarmKey is saved as true.
                boolean alarm = v == ivAlarmCheckd || v == ivAlarmUncheckd;
                boolean checked = v == ivAlarmUncheckd || v == ivBorderLineUncheckd;
                (alarm ? ivAlarmCheckd : ivBorderLineCheckd).setVisibility(checked ? View.VISIBLE : View.GONE);
                (alarm ? ivAlarmUncheckd : ivBorderLineUncheckd).setVisibility(checked ? View.GONE : View.VISIBLE);
                preferences.edit().putBoolean(alarm ? alarmKey : borderKey, checked).apply();
                // apply updates the in-memory preferences at once, so chart rows rebound here
                // already see the new value.
                graphAdapter.notifyDataSetChanged();
            }
        };
        ivAlarmCheckd.setOnClickListener(toggleListener);
        ivAlarmUncheckd.setOnClickListener(toggleListener);
        ivBorderLineCheckd.setOnClickListener(toggleListener);
        ivBorderLineUncheckd.setOnClickListener(toggleListener);
        RecyclerView historyRecyclerView = (RecyclerView) rootView.findViewById(R.id.historyDataView);
        graphAdapter = new HistoryGraphListAdapter(getContext(), this);
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        historyRecyclerView.setAdapter(graphAdapter);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dismisses any leftover dialog, then reloads the range kept in rangePosition, so coming
        // back to the screen refreshes the chart.
        hideProgressDialog();
        displayGraph();
    }

    @Override
    public void onPause() {
        hideProgressDialog();
        // Only the most recent request is held. Cancelling it keeps its callbacks from touching
        // this fragment's views after the pause.
        if (currentRequest != null) {
            currentRequest.cancel();
            currentRequest = null;
        }
        super.onPause();
    }

    private void showSavedToggle(ImageView checkd, ImageView uncheckd, String key) {
        if (preferences.contains(key)) {
            boolean checked = preferences.getBoolean(key, false);
            checkd.setVisibility(checked ? View.VISIBLE : View.GONE);
            uncheckd.setVisibility(checked ? View.GONE : View.VISIBLE);
        }
    }

    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Marks the selected range and requests it: today's readings, then one point per day, week,
     * month (three or six of them, or the year's) and year.
     */
    private void displayGraph() {
        // Server values in the order of rangeLabels. For example, rangePosition 5, the year label,
        // sends "MONTH", which gives one point per month.
        String[] values = {"DAY-SIGNAL", "DAYS", "WEEKS", "THREE-MONTH", "SIX-MONTH", "MONTH", "YEAR"};
        for (int i = 0; i < rangeLabels.length; i++) {
            rangeLabels[i].setBackgroundColor(Color.parseColor(i == rangePosition ? "#d4ebd9" : "#ffffff"));
        }
        // Empties the chart before the request goes out, so the previous range is not shown while
        // the new one loads.
        graphAdapter.setCount(0);
        graphAdapter.notifyDataSetChanged();
        sendRequest(values[rangePosition]);
    }

    private void sendRequest(final String value) {
        // The dialog cannot be cancelled by the user and has a transparent background with a
        // custom progress layout. It blocks input until the response or the error handler
        // dismisses it.
        progressDialog = ProgressDialog.show(getContext(), null, null, false, false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.layout_progress_dialog);
        // Shows progress and hides both the data and the no-data views until parseResponse or the
        // error handler chooses one.
        progressLayout.setVisibility(View.VISIBLE);
        dataView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                parseResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                noDataLayout.setVisibility(View.VISIBLE);
                // A 401 ends the session through AppUtils. Other errors show Volley's message when
                // there is one, then a dialog built from the error body.
                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    AppUtils.logOutUser(getActivity());
                } else {
                    if (error.getMessage() != null) {
                        VolleyErrorHandler.showError(error, getActivity());
                    }
                    if (error.networkResponse != null) {
                        try {
                            // The body is decoded with the charset named in the response headers,
                            // falling back to UTF-8 when none is named.
                            parseErrorResponse(new String(error.networkResponse.data,
                                    HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8")));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }) {
            // Volley calls this on its network thread before delivery. A refreshed token in the
            // Authorization header is saved for the next request. The expired-plan marker in the
            // Package header redirects the user, though the response is still parsed and
            // delivered.
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                if (null != response.headers.get("Authorization")) {
                    preferences.edit().putString("token", response.headers.get("Authorization")).apply();
                }
                if (null != response.headers.get("Package") && response.headers.get("Package").equalsIgnoreCase("NO_ACTIVE_PLAN_OR_PLAN_EXPIRED")) {
                    AppUtils.redirectUserOnPackageExpired(getActivity());
                }
                return super.parseNetworkResponse(response);
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("value", value);
                params.put("patientId", preferences.getString("pid", ""));
                // Only the day range sends a date. Calendar gives the day of the year in the
                // device's time zone (for example 34 for the 34th day), and the current year is
                // sent with it.
                if (value.equals("DAY-SIGNAL")) {
                    params.put("dayNo", String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR)));
                    params.put("yearNo", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
                }
                return params;
            }

            @Override
            public String getBodyContentType() {
                // Matches getParams, which Volley form-encodes into the body.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", preferences.getString("token", ""));
                return headers;
            }
        };
        // Kept so that onPause can cancel it.
        currentRequest = request;
        VolleySingleton.getInstance(getContext()).addToRequestQueue(request, TAG);
    }

    /**
     * Readings of a day carry their time and "meanValue"; the points of a range their label "id"
     * and "avgValue". A JSON null becomes "NA".
     */
    private void parseResponse(String response) {
        try {
            // Expects an object with "key" and an "analysedResult" array. A missing field or a
            // point that is not an object throws JSONException, and the no-data view is shown.
            JSONObject object = new JSONObject(response);
            responseKey = object.getString("key");
            // The key selects the point layout; for "day-signal", labels come from "timeInString".
            boolean daySignal = responseKey.equalsIgnoreCase("day-signal");
            JSONArray jsonArray = object.getJSONArray("analysedResult");
            avgValues = new String[jsonArray.length()];
            alarmValues = new String[jsonArray.length()];
            borderlineValues = new String[jsonArray.length()];
            xLabels = new String[jsonArray.length()];
            boolean hasData = false;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject point = jsonArray.getJSONObject(i);
                xLabels[i] = daySignal ? point.getString("timeInString") : point.getString("id");
                avgValues[i] = textOrNA(point, daySignal ? "meanValue" : "avgValue");
                alarmValues[i] = textOrNA(point, "alarm");
                // Alarm and borderline entries also fall back to "NA", so all four arrays line up
                // index by index.
                borderlineValues[i] = textOrNA(point, "boarderline");
                // hasData turns true at the first point with an average. For example, averages
                // null and 98 become "NA" and "98", and the chart is shown.
                hasData |= !avgValues[i].equals("NA");
            }
            // When every point is "NA", or there are no points, the no-data view appears and the
            // adapter keeps the count of 0 set by displayGraph.
            if (!hasData) {
                noDataLayout.setVisibility(View.VISIBLE);
                return;
            }
            progressLayout.setVisibility(View.GONE);
            dataView.setVisibility(View.VISIBLE);
            // The alarm and borderline series reach the adapter before the averages, band and axis
            // settings.
            graphAdapter.newAddAlarmBorder(alarmValues, borderlineValues);
            graphAdapter.newAddeddata(title, xLabels, avgValues, stdUpper, stdLower, axisMax, axisMin, unit);
        } catch (JSONException e) {
            e.printStackTrace();
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    private static String textOrNA(JSONObject point, String name) {
        // optString returns a number's text form, so 98 arrives as "98" and 98.5 as "98.5".
        return point.isNull(name) ? "NA" : point.optString(name);
    }

    private void parseErrorResponse(String errRes) {
        try {
            JSONObject jsonObject = new JSONObject(errRes);
            // A server message under "response" is shown as it is. Any other JSON body gets the
            // server-down dialog, and a body that is not JSON is only logged.
            if (jsonObject.has("response")) {
                DialogUtils.showErrorDialog(getActivity(), null, jsonObject.getString("response"));
            } else {
                DialogUtils.showErrorDialog(getActivity(), getString(R.string.title_server_down), getString(R.string.msg_server_down));
            }
        } catch (JSONException e) {
            Log.d(TAG, "cant parse json error string");
        }
    }

    /**
     * A double tap on a point with a value opens the drill-down of that point.
     */
    @Override
    public void update(String parameter, int position, float axisMax, float axisMin, float stdLowerLimit, float stdUpperLimit,
                       String unitText, float docLowerLimit, float docUpperLimit, String lineColor) {
        // Ignores taps beyond the points of the last parse and taps on points without a value.
        if (position >= avgValues.length || avgValues[position].equals("NA")) {
            return;
        }
        Intent intent = new Intent(getActivity(), HistoryPopUpActivity.class);
        // The pop-up is always asked for "meanValue", whichever field this range's points came
        // from.
        intent.putExtra("parameter", "meanValue");
        intent.putExtra("parameter_value", parameter);
        intent.putExtra("position", position);
        intent.putExtra("key", responseKey);
        intent.putExtra("linecolor", lineColor);
        intent.putExtra("AxisMax", axisMax);
        intent.putExtra("AxisMin", axisMin);
        intent.putExtra("device", device);
        intent.putExtra("StdUpperLimit", stdUpperLimit);
        intent.putExtra("StdLowerLimit", stdLowerLimit);
        intent.putExtra("UnitText", unitText);
        // On the range whose key is "year", the x label itself is the year; every other range
        // sends the current year.
        intent.putExtra("Year", responseKey.equalsIgnoreCase("year") ? xLabels[position]
                : String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
        getActivity().startActivity(intent);
    }

    @Override
    public void zoom(String parameter, int position, float axisMax, float axisMin, float stdLowerLimit, float stdUpperLimit,
                     String unitText, float docLowerLimit, float docUpperLimit, String lineColor) {
    }

    @Override
    public void update(String parameter, int position, int range) {
    }

    @Override
    public void refreshData(int value1, int value2, int value3, String parameterValue, int parameter) {
    }
}
