/*
 * Shows a patient's INR history as charts in a list, one time range at a time. A tap on a range
 * label, or onResume for the range kept in datePosition, does four things in order: it highlights
 * that label, empties the adapter and models, and posts a form request through the shared Volley
 * queue with a range code and the patient id from default preferences. A newer request cancels the
 * one held in currentRequest. parseResponse turns the reply into HistoryCoaguModel entries, and
 * setData builds four index-aligned string arrays that go to HistoryGraphListAdapter. The adapter
 * calls back through DataCallback, and zoom and update open other activities with those same
 * arrays.
 */
package com.zendalor.inrange.fragment;

import android.app.Activity;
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
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.zendalor.inrange.R;
import com.zendalor.inrange.activity.HistoryLandScapeActivity;
import com.zendalor.inrange.activity.HistoryPopUpActivity;
import com.zendalor.inrange.adapter.HistoryGraphListAdapter;
import com.zendalor.inrange.callbacks.DataCallback;
import com.zendalor.inrange.model.history.HistoryCoaguModel;
import com.zendalor.inrange.utils.AppUtils;
import com.zendalor.inrange.utils.DialogUtils;
import com.zendalor.inrange.utils.VolleyErrorHandler;
import com.zendalor.inrange.volley.VolleySingleton;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryCoaguFragment extends Fragment implements DataCallback {

    private static final String TAG = HistoryCoaguFragment.class.getSimpleName();
    private Activity mActivity;
    private View rootView;
    TextView todayLabel;
    TextView weekLabel;
    TextView monthLabel;
    TextView quarterLabel;
    TextView halfLabel;
    TextView yearLabel;
    TextView maxLabel;
    /**
     * Each toggle has a checked and an unchecked image. A click on either one hides it and shows
     * its partner, so exactly one image of each pair is visible.
     */
    private ImageView ivAlarmCheckd, ivAlarmUncheckd, ivBorderLineCheckd, ivBorderLineUncheckd;
    LinearLayout progressLayout;
    LinearLayout dataView;
    Switch doctorRangeSwitch;
    RelativeLayout noDataLayout;
    /**
     * Holds one of "today", "week", "month", "quatermonth", "halfmonth", "year" or "max".
     * onSaveInstanceState and displayGraphWithBordersAlarms both rely on these exact strings.
     */
    private String datePosition = "today";
    /**
     * Each sendRequest creates a new dialog here. hideProgressDialog accepts it being null or
     * already dismissed.
     */
    ProgressDialog progressDialog;
    RecyclerView historyRecyclerView;
    HistoryGraphListAdapter graphAdapter;
    /**
     * The top-level "key" of the last non-empty response. setData uses it to pick labels, and
     * update sends it to the pop-up.
     */
    String responseKey;
    /**
     * parseResponse appends to this list and setData reads it. Every display method clears it
     * before sending a request, so the list holds only the latest range.
     */
    ArrayList<HistoryCoaguModel> models = new ArrayList<>();
    /**
     * The four arrays (INR values, alarm values, borderline values and labels) share one index per
     * model. setData rebuilds them, and zoom and update read them.
     */
    String[] avgInrValues;
    String[] alarmValues;
    String[] borderlineValues;
    String[] xLabels;
    /**
     * Supplies "pid" and "token" for requests and stores the COAGU_ALARM and COAGU_BORDER flags.
     * parseNetworkResponse also writes "token" here.
     */
    private SharedPreferences preferences;
    String requestTag = "json_obj_req";
    /**
     * The most recently queued request. Both sendRequest overloads cancel it before queuing a new
     * one, and onPause cancels it as well.
     */
    private StringRequest currentRequest;

    public HistoryCoaguFragment() {

    }

    /**
     * Attaches an empty argument bundle. The range to show comes from datePosition's default or
     * from saved state, not from the arguments.
     */
    public static HistoryCoaguFragment newInstance() {
        Bundle args = new Bundle();
        HistoryCoaguFragment fragment = new HistoryCoaguFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_history_ecg, container, false);
        mActivity = getActivity();
        // Restoring the range here lets onResume reload the same range after the fragment is
        // recreated.
        if (savedInstanceState != null) {
            datePosition = savedInstanceState.getString("datePosition", datePosition);
        }
        progressLayout = (LinearLayout) rootView.findViewById(R.id.progressLayout);
        dataView = (LinearLayout) rootView.findViewById(R.id.dataView);
        // Loading state is the default: the data view stays hidden until a response has been
        // parsed.
        progressLayout.setVisibility(View.VISIBLE);
        dataView.setVisibility(View.GONE);
        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.rl_no_data_text);
        todayLabel = (TextView) rootView.findViewById(R.id.today);
        weekLabel = (TextView) rootView.findViewById(R.id.week);
        monthLabel = (TextView) rootView.findViewById(R.id.month);
        quarterLabel = (TextView) rootView.findViewById(R.id.quater);
        halfLabel = (TextView) rootView.findViewById(R.id.half);
        yearLabel = (TextView) rootView.findViewById(R.id.year);
        maxLabel = (TextView) rootView.findViewById(R.id.max);
        ivAlarmCheckd = (ImageView) rootView.findViewById(R.id.alarmCheckboxselect);
        ivBorderLineCheckd = (ImageView) rootView.findViewById(R.id.borderlineCheckboxselect);
        ivAlarmUncheckd = (ImageView) rootView.findViewById(R.id.alarmCheckboxunselect);
        ivBorderLineUncheckd = (ImageView) rootView.findViewById(R.id.borderlineCheckboxunselect);
        doctorRangeSwitch = (Switch) rootView.findViewById(R.id.doctor_range_switch);
        // The doctor-range switch is never shown here. zoom matches this by always sending
        // DoctorRangeEnabled as false.
        doctorRangeSwitch.setVisibility(View.GONE);
        historyRecyclerView = (RecyclerView) rootView.findViewById(R.id.historyDataView);
        // The fragment passes itself as the adapter's DataCallback, so taps on the chart rows come
        // back to zoom and update.
        graphAdapter = new HistoryGraphListAdapter(getContext(), this);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        historyRecyclerView.setLayoutManager(llm);
        historyRecyclerView.setAdapter(graphAdapter);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        ivAlarmCheckd.setOnClickListener(alarmClickListener);
        ivBorderLineCheckd.setOnClickListener(borderLineCickListener);
        ivAlarmUncheckd.setOnClickListener(alarmUnchckClickListener);
        ivBorderLineUncheckd.setOnClickListener(borderUnchckLineCickListener);
        todayLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every label handler first dismisses any dialog still open, because the display
                // method it calls creates a new one. It then records the range before loading, so
                // a later save or resume reloads that same range.
                hideProgressDialog();
                datePosition = "today";
                displayGraphForToday();
            }
        });
        weekLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideProgressDialog();
                datePosition = "week";
                displayGraphForWeek();
            }
        });
        monthLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideProgressDialog();
                datePosition = "month";
                displayGraphForMonth();
            }
        });
        quarterLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideProgressDialog();
                // The stored names for quarter and half are "quatermonth" and "halfmonth". These
                // differ from the request codes THREE-MONTH and SIX-MONTH and must match the
                // checks in displayGraphWithBordersAlarms.
                datePosition = "quatermonth";
                displayGraphForQuarterMonth();
            }
        });
        halfLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideProgressDialog();
                datePosition = "halfmonth";
                displayGraphForHalfMonth();
            }
        });
        yearLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideProgressDialog();
                datePosition = "year";
                displayGraphForYear();
            }
        });

        maxLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideProgressDialog();
                datePosition = "max";
                displayGraphForMaxYear();
            }
        });
        return rootView;
    }

    /**
     * A tap on the checked alarm image turns the alarm flag off and shows the unchecked image.
     */
    private View.OnClickListener alarmClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            ivAlarmCheckd.setVisibility(View.GONE);
            ivAlarmUncheckd.setVisibility(View.VISIBLE);
            // apply() updates the in-memory preferences at once and writes to disk later. The
            // rebind two lines below therefore already sees the new value.
            preferences.edit().putBoolean("COAGU_ALARM", false).apply();
            hideProgressDialog();
            graphAdapter.notifyDataSetChanged();
        }
    };

    /**
     * A tap on the unchecked alarm image turns the flag back on. It mirrors alarmClickListener.
     */
    private View.OnClickListener alarmUnchckClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            ivAlarmCheckd.setVisibility(View.VISIBLE);
            ivAlarmUncheckd.setVisibility(View.GONE);
            preferences.edit().putBoolean("COAGU_ALARM", true).apply();
            hideProgressDialog();
            graphAdapter.notifyDataSetChanged();
        }
    };

    /**
     * A tap on the checked borderline image turns COAGU_BORDER off and then rebinds the adapter
     * rows.
     */
    private View.OnClickListener borderLineCickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            ivBorderLineUncheckd.setVisibility(View.VISIBLE);
            ivBorderLineCheckd.setVisibility(View.GONE);
            preferences.edit().putBoolean("COAGU_BORDER", false).apply();
            hideProgressDialog();
            graphAdapter.notifyDataSetChanged();
        }
    };

    /**
     * A tap on the unchecked borderline image sets COAGU_BORDER to true.
     */
    private View.OnClickListener borderUnchckLineCickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            ivBorderLineCheckd.setVisibility(View.VISIBLE);
            ivBorderLineUncheckd.setVisibility(View.GONE);
            preferences.edit().putBoolean("COAGU_BORDER", true).apply();
            hideProgressDialog();
            graphAdapter.notifyDataSetChanged();
        }
    };


    /**
     * Dismisses only a dialog that exists and is showing, so it can be called before any request,
     * or again after a callback has already closed the dialog.
     */
    private void hideProgressDialog() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the selected range is saved. Models and arrays are rebuilt by the reload that
        // onResume triggers.
        outState.putString("datePosition", datePosition);
    }

    /**
     * Loads every range except today. The range code goes in the form field "value" together with
     * the patient id.
     */
    private void sendRequest(final String dayOrMonth) {
        // The dialog is created as cancelable and then made non-cancelable, so a back press does
        // not close it while the request runs. Its window background is made transparent so only
        // the custom progress layout shows.
        progressDialog = ProgressDialog.show(getContext(), null, null, false, true);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.layout_progress_dialog);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Both the data view and the no-data view are hidden while loading. Later, either
        // parseResponse or the error listener decides which of them appears.
        progressLayout.setVisibility(View.VISIBLE);
        dataView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.example/coagu/analysiscoagu", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                parseResponse(response);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The no-data view is shown first for every failure. The dialog is then dismissed
                // whether or not the error was a 401.
                noDataLayout.setVisibility(View.VISIBLE);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                //HTTP Status Code: 401 Unauthorized
                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    // A 401 only logs the user out. The body is not parsed and no further dialog
                    // is shown in that case.
                    AppUtils.logOutUser(mActivity);
                } else {
                    Log.d(TAG, "Error: " + error.getMessage());
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // The Volley error is shown only when it carries a message. When there is a
                    // network response, its body is also decoded below.
                    if (error.getMessage() != null) {
                        VolleyErrorHandler.showError(error, getActivity());
                    }
                    if (error.networkResponse != null) {
                        String errRes;
                        try {
                            // The body is decoded with the charset named in the response headers,
                            // falling back to utf-8. parseErrorResponse then chooses which error
                            // dialog to show.
                            errRes = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                            parseErrorResponse(errRes);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }) {

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Volley runs parseNetworkResponse on its worker thread before delivery. An
                // Authorization header on any response replaces the stored token, and getHeaders
                // sends that token with the next request.
                if (null != response.headers.get("Authorization")) {
                    // adding Authrization token into preference
                    String token = response.headers.get("Authorization");
                    preferences.edit().putString("token", token).apply();
                }
                // A Package header equal to NO_ACTIVE_PLAN_OR_PLAN_EXPIRED, compared ignoring
                // case, triggers the redirect. The body is still parsed and delivered afterwards.
                if (null != response.headers.get("Package") && response.headers.get("Package").equalsIgnoreCase("NO_ACTIVE_PLAN_OR_PLAN_EXPIRED")) {
                    AppUtils.redirectUserOnPackageExpired(getActivity());
                }
                return super.parseNetworkResponse(response);
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The body carries two form fields: the range code and the patient id. An absent
                // pid is sent as an empty string.
                params.put("value", dayOrMonth);
                params.put("patientId", preferences.getString("pid", ""));
                Log.d(TAG, String.valueOf(params));
                return params;
            }

            @Override
            public String getBodyContentType() {
                // This content type makes Volley URL-encode the map from getParams as the request
                // body.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                // If no token has been stored yet, the Authorization header is sent with an empty
                // value.
                headers.put("Authorization", preferences.getString("token", ""));
                return headers;
            }
        };
        // Adding request to request queue
        if (currentRequest != null) {
            currentRequest.cancel();
        }
        currentRequest = strReq;
        // Each request is tagged with requestTag in the shared queue.
        VolleySingleton.getInstance(getContext()).addToRequestQueue(strReq, requestTag);

    }

    /**
     * Fills models from the "analysedResult" array and then hands the data to the adapter; a
     * JSONException stops the parse, dismissing the dialog and showing the no-data view.
     */
    private void parseResponse(String response) {
        Log.d("TAG", "Response: " + response);
        try {
            JSONObject object = new JSONObject(response.toString());
            JSONArray jsonArray = object.getJSONArray("analysedResult");

            // An empty array prints as "[]", so that case shows the no-data view, leaves models
            // empty and skips setData.
            if (jsonArray.toString().contains("[]")) {
                noDataLayout.setVisibility(View.VISIBLE);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } else {
                Log.d("TAG", "" + object.getString("key"));
                // The key is compared ignoring case. Day-signal entries read timeInString,
                // deviceDataId, meanINR, bleeding and medication with no check for JSON null.
                if (object.getString("key").equalsIgnoreCase("day-signal")) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HistoryCoaguModel model = new HistoryCoaguModel();
                        JSONObject finalObject = (JSONObject) jsonArray.get(i);
                        // Set on every pass to the same top-level key, so after the loop it holds
                        // the key of this response.
                        responseKey = object.getString("key");
                        SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm:ss");
                        // Both formats use one pattern, so the label is the parsed time written
                        // back as two-digit hours, minutes and seconds.
                        SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm:ss");
                        Date date = null;
                        try {
                            date = inputFormat.parse(finalObject.getString("timeInString"));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        String outputText = outputFormat.format(date);
                        model.setName(outputText);
                        model.setDeviceDataId(finalObject.getString("deviceDataId"));
                        model.setAvgINR(finalObject.getString("meanINR"));
                        // The boolean bleeding flag becomes "1" for true and "0" for false in the
                        // alarm value.
                        if (finalObject.getBoolean("bleeding")) {
                            model.setAlarm("1");
                        } else {
                            model.setAlarm("0");
                        }
                        // The medication value is stored as the model's borderline value.
                        model.setBoarderline(finalObject.getString("medication"));
                        models.add(model);
                    }
                } else {
                    // Entries under other keys use "id" as the label. For a JSON null, org.json's
                    // getString returns the text "null", which these checks replace with "NA". For
                    // example, {"avgINR": null} gives the value "NA".
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HistoryCoaguModel model = new HistoryCoaguModel();
                        JSONObject finalObject = (JSONObject) jsonArray.get(i);
                        responseKey = object.getString("key");
                        model.setName(finalObject.getString("id"));

                        if (!finalObject.getString("avgINR").equals("null")) {
                            model.setAvgINR(finalObject.getString("avgINR"));
                        } else {
                            model.setAvgINR("NA");
                        }
                        // bleeding is first read as a string, so getBoolean is only reached when
                        // the value is not JSON null.
                        if (!finalObject.getString("bleeding").equals("null")) {
                            if (finalObject.getBoolean("bleeding")) {
                                model.setAlarm("1");
                            } else {
                                model.setAlarm("0");
                            }

                        } else {
                            model.setAlarm("NA");
                        }

                        if (!finalObject.getString("medication").equals("null")) {
                            model.setBoarderline(finalObject.getString("medication"));
                        } else {
                            model.setBoarderline("NA");
                        }

                        models.add(model);
                    }
                }
                Log.d("TAG", "" + models.size());

                // The dialog is dismissed and the data view shown before setData runs. setData can
                // switch back to the no-data view if every INR value is "NA".
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressLayout.setVisibility(View.GONE);
                dataView.setVisibility(View.VISIBLE);
                setData();

            }
        } catch (JSONException e) {
            // A missing analysedResult or key, or a missing entry field, ends here. Models added
            // before the failure stay in the list, but setData is not called.
            e.printStackTrace();
            hideProgressDialog();
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dialog text comes from the server's "response" field and has no title. A JSON body
     * without that field gets the server-down title and message. A body that is not JSON is only
     * logged.
     */
    private void parseErrorResponse(String errRes) {
        try {
            JSONObject jsonObject = new JSONObject(errRes);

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
     * Used only for today. It differs from the one-argument form by the extra dayNo and yearNo
     * fields and by a toast shown before a 401 logout.
     */
    private void sendRequest(final String dayNumberOrWeek, final String monthNumberOrCurrentYear, final String month) {
        progressDialog = ProgressDialog.show(getContext(), null, null, false, true);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.layout_progress_dialog);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressLayout.setVisibility(View.VISIBLE);
        dataView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.example/coagu/analysiscoagu", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                parseResponse(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                noDataLayout.setVisibility(View.VISIBLE);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    // The toast is shown before the logout, using the activity as its context.
                    Toast.makeText(getActivity(), "UnAuthorized user", Toast.LENGTH_SHORT).show();
                    AppUtils.logOutUser(mActivity);
                } else {
                    Log.d(TAG, "Error: " + error.getMessage());
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (error.getMessage() != null) {
                        VolleyErrorHandler.showError(error, getActivity());
                    }
                    if (error.networkResponse != null) {
                        String errRes;
                        try {
                            errRes = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                            parseErrorResponse(errRes);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }) {

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                if (null != response.headers.get("Authorization")) {
                    // adding Authrization token into preference
                    String token = response.headers.get("Authorization");
                    preferences.edit().putString("token", token).apply();
                }
                if (null != response.headers.get("Package") && response.headers.get("Package").equalsIgnoreCase("NO_ACTIVE_PLAN_OR_PLAN_EXPIRED")) {
                    AppUtils.redirectUserOnPackageExpired(getActivity());
                }
                return super.parseNetworkResponse(response);
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // displayGraphForToday passes the day of the year second and the year third, so on
                // day 45 of a year dayNo is "45" and yearNo holds the year.
                params.put("value", dayNumberOrWeek);
                params.put("dayNo", monthNumberOrCurrentYear);
                params.put("yearNo", month);
                params.put("patientId", preferences.getString("pid", ""));
                Log.d(TAG, String.valueOf(params));
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", preferences.getString("token", ""));
                return headers;
            }
        };
        // Adding request to request queue
        if (currentRequest != null) {
            currentRequest.cancel();
        }
        currentRequest = strReq;
        VolleySingleton.getInstance(getContext()).addToRequestQueue(strReq, requestTag);

    }

    @Override
    public void onResume() {
        // Every resume reloads the stored range, including a return from the landscape or pop-up
        // activity, so the arrays are rebuilt from a new response.
        super.onResume();
        hideProgressDialog();
        displayGraphWithBordersAlarms();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling on pause stops a reply from reaching parseResponse and touching views while
        // the fragment is not resumed. The dialog is closed as well.
        if (currentRequest != null) {
            currentRequest.cancel();
        }
        hideProgressDialog();
    }

    /**
     * Sizes all four arrays to models.size(). Each model's "null" text becomes "NA", so every
     * array index lines up with one model.
     */
    public void setData() {
        avgInrValues = new String[models.size()];
        xLabels = new String[models.size()];
        alarmValues = new String[models.size()];
        borderlineValues = new String[models.size()];
        for (int i = 0; i < models.size(); i++) {
            // For day-signal entries a JSON null meanINR arrives here as the text "null", and this
            // check turns it into "NA".
            if (!models.get(i).getAvgINR().equals("null")) {
                avgInrValues[i] = String.valueOf(models.get(i).getAvgINR());
            } else {
                avgInrValues[i] = "NA";
            }
            if(!models.get(i).getAlarm().equals("null")){
                alarmValues[i] = models.get(i).getAlarm();
            } else {
                alarmValues[i] = "NA";
            }
            if(!models.get(i).getBoarderline().equals("null")){
                borderlineValues[i] = models.get(i).getBoarderline();
            } else {
                borderlineValues[i] = "NA";
            }
            // Every key branch assigns the model's name as the label: the formatted time for
            // day-signal and the id otherwise. Only a null model leaves its label null.
            if (models == null || models.get(i) == null) {

            } else if (responseKey.equalsIgnoreCase("month") || responseKey.equalsIgnoreCase("six-month") || responseKey.equalsIgnoreCase("three-month")) {
                xLabels[i] = models.get(i).getName();

            } else if (responseKey.equalsIgnoreCase("days")) {
                xLabels[i] = models.get(i).getName();

            } else if (responseKey.equalsIgnoreCase("weeks")) {
                xLabels[i] = models.get(i).getName();

            } else {
                xLabels[i] = models.get(i).getName();

            }
        }
        // true only when every entry has no INR value
        boolean isEmpty = false;
        // Trace: for ["NA","NA"] each pass sets isEmpty to true, so it ends true. For ["NA","2.5"]
        // the second pass finds a value and breaks with false. With zero entries the loop never
        // runs and isEmpty stays false.
        for (int value = 0; value < xLabels.length; value++) {
            if (!avgInrValues[value].equals("NA")) {
                isEmpty = false;
                break;
            }
            isEmpty = true;
        }


        if (isEmpty) {
            // When every INR value is "NA", the adapter receives nothing and keeps the empty state
            // left by the display method. The progress layout and the no-data view are shown
            // together.
            progressLayout.setVisibility(View.VISIBLE);
            dataView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            // Alarm and borderline values go to the adapter before the INR series, which comes
            // with fixed numeric arguments passed as they stand.
            graphAdapter.newAddAlarmBorder(alarmValues, borderlineValues);
            graphAdapter.newAddeddata("INR", xLabels, avgInrValues, 0, 0, 5, -1, "INR");
        }
    }

    /**
     * Maps the stored datePosition to its loader. A value not listed loads nothing and leaves the
     * views as they are.
     */
    private void displayGraphWithBordersAlarms() {
        if (datePosition.equals("today")) {
            displayGraphForToday();
        } else if (datePosition.equals("week")) {
            displayGraphForWeek();
        } else if (datePosition.equals("month")) {
            displayGraphForMonth();
        } else if (datePosition.equals("quatermonth")) {
            displayGraphForQuarterMonth();
        } else if (datePosition.equals("halfmonth")) {
            displayGraphForHalfMonth();
        } else if (datePosition.equals("year")) {
            displayGraphForYear();
        } else if (datePosition.equals("max")) {
            displayGraphForMaxYear();
        }
    }


    public void displayGraphForHalfMonth() {
        // Every display method follows this order: highlight its own label and reset the other six
        // to #ffffff, empty the adapter, reattach it, clear models, then send the request for its
        // range code.
        todayLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        weekLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        monthLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        quarterLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        halfLabel.setBackgroundColor(Color.parseColor("#d4ebd9"));
        yearLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        maxLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        // Removes rows one at a time. For 3 rows, positions 0, 1 and 2 are notified while the
        // count goes 3 to 2 to 1 to 0.
        int itemCount = graphAdapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            graphAdapter.notifyItemRemoved(i);
            graphAdapter.setCount(graphAdapter.getItemCount() - 1);
        }
        // Reattaching the adapter makes the RecyclerView rebind from the now-empty count before
        // new data arrives.
        historyRecyclerView.setAdapter(graphAdapter);
        Log.d("DATA", " " + graphAdapter.getItemCount());
        // Clearing before the request ensures parseResponse appends only to the list for the new
        // range.
        models.clear();
        // The half label asks for SIX-MONTH.
        sendRequest("SIX-MONTH");
    }

    public void displayGraphForMonth() {
        todayLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        weekLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        monthLabel.setBackgroundColor(Color.parseColor("#d4ebd9"));
        quarterLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        halfLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        yearLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        maxLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        int itemCount = graphAdapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            graphAdapter.notifyItemRemoved(i);
            graphAdapter.setCount(graphAdapter.getItemCount() - 1);
        }
        historyRecyclerView.setAdapter(graphAdapter);
        Log.d("DATA", " " + graphAdapter.getItemCount());
        models.clear();
        // The month label asks for WEEKS, so it expects one entry per week.
        sendRequest("WEEKS");
    }

    public void displayGraphForQuarterMonth() {
        todayLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        weekLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        monthLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        quarterLabel.setBackgroundColor(Color.parseColor("#d4ebd9"));
        halfLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        yearLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        maxLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        int itemCount = graphAdapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            graphAdapter.notifyItemRemoved(i);
            graphAdapter.setCount(graphAdapter.getItemCount() - 1);
        }
        historyRecyclerView.setAdapter(graphAdapter);
        Log.d("DATA", " " + graphAdapter.getItemCount());
        models.clear();
        // The quarter label asks for THREE-MONTH.
        sendRequest("THREE-MONTH");
    }

    public void displayGraphForToday() {
        todayLabel.setBackgroundColor(Color.parseColor("#d4ebd9"));
        weekLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        monthLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        quarterLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        halfLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        yearLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        maxLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        int itemCount = graphAdapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            graphAdapter.notifyItemRemoved(i);
            graphAdapter.setCount(graphAdapter.getItemCount() - 1);
        }
        historyRecyclerView.setAdapter(graphAdapter);
        Log.d("DATA", " " + Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        Log.d("DATA", " " + Calendar.getInstance().get(Calendar.YEAR));
        // The day of the year and the year come from separate Calendar.getInstance() calls, both
        // in the device's default time zone.
        String datNo = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        String yearNo = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        models.clear();
        // Today is the only range that uses the three-argument request, sending DAY-SIGNAL with
        // the day and year.
        sendRequest("DAY-SIGNAL", datNo, yearNo);
    }

    public void displayGraphForWeek() {
        todayLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        weekLabel.setBackgroundColor(Color.parseColor("#d4ebd9"));
        monthLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        quarterLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        halfLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        yearLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        maxLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        int itemCount = graphAdapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            graphAdapter.notifyItemRemoved(i);
            graphAdapter.setCount(graphAdapter.getItemCount() - 1);
        }
        historyRecyclerView.setAdapter(graphAdapter);
        Log.d("DATA", " " + graphAdapter.getItemCount());
        models.clear();
        // The week label asks for DAYS, so it expects one entry per day.
        sendRequest("DAYS");
    }

    public void displayGraphForYear() {
        todayLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        weekLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        monthLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        quarterLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        halfLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        yearLabel.setBackgroundColor(Color.parseColor("#d4ebd9"));
        maxLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        int itemCount = graphAdapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            graphAdapter.notifyItemRemoved(i);
            graphAdapter.setCount(graphAdapter.getItemCount() - 1);
        }
        historyRecyclerView.setAdapter(graphAdapter);
        Log.d("DATA", " " + graphAdapter.getItemCount());
        models.clear();
        // The year label asks for MONTH, so it expects one entry per month.
        sendRequest("MONTH");
    }

    /**
     * Loads the longest range by asking for YEAR. It is private because only its label handler and
     * displayGraphWithBordersAlarms call it.
     */
    private void displayGraphForMaxYear() {
        todayLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        weekLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        monthLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        quarterLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        halfLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        yearLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        maxLabel.setBackgroundColor(Color.parseColor("#d4ebd9"));
        int itemCount = graphAdapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            graphAdapter.notifyItemRemoved(i);
            graphAdapter.setCount(graphAdapter.getItemCount() - 1);
        }
        historyRecyclerView.setAdapter(graphAdapter);
        Log.d("DATA", " " + graphAdapter.getItemCount());
        models.clear();
        sendRequest("YEAR");
    }

    @Override
    public void refreshData(int value1, int value2, int value3, String parameter_value, int parameter) {

    }

    @Override
    public void zoom(final String parameter, final int parameter_value, final float AxisMax, final float AxisMin, final float StdLowerLimit, final float StdUpperLimit, final String UnitText, final float DocLowerLimit, final float DocUpperLimit, final String Linecolor) {
        // Opens the landscape chart with the current arrays; the y values and standard limits are
        // attached only when the parameter is "INR", ignoring case.
        Intent intent = new Intent(getActivity(), HistoryLandScapeActivity.class);
        if (parameter.equalsIgnoreCase("INR")) {
            intent.putExtra("yValues", avgInrValues);
            intent.putExtra("StdUpperLimit", StdUpperLimit);
            intent.putExtra("StdLowerLimit", StdLowerLimit);
        }
        intent.putExtra("parameter_value", parameter);
        intent.putExtra("linecolor", Linecolor);
        intent.putExtra("AxisMax", AxisMax);
        intent.putExtra("AxisMin", AxisMin);
        intent.putExtra("UnitText", UnitText);
        intent.putExtra("DocUpperLimit", DocUpperLimit);
        intent.putExtra("DocLowerLimit", DocLowerLimit);
        // Always false here, matching the doctor-range switch that onCreateView hides.
        intent.putExtra("DoctorRangeEnabled" , false);
        // Labels, borderline values and alarm values are always sent, using the arrays from the
        // last setData.
        intent.putExtra("xValues", xLabels);
        intent.putExtra("borderline", borderlineValues);
        intent.putExtra("alarm", alarmValues);
        // Started from the host activity. The fragment stays paused until the user returns, and
        // onResume then reloads the range.
        getActivity().startActivity(intent);
    }

    @Override
    public void update(final String parameter, final int parameter_value, int range) {

    }

    @Override
    public void update(final String parameter, final int parameter_value, float AxisMax, float AxisMin, float StdLowerLimit, final float StdUpperLimit, final String UnitText, final float DocLowerLimit, final float DocUpperLimit, final String Linecolor) {
        boolean isData = false;
        Intent intent = new Intent(getActivity(), HistoryPopUpActivity.class);
        // An index at or past the array length does nothing. For example, index 5 with four values
        // opens no activity.
        if (parameter_value < avgInrValues.length) {
            if (!avgInrValues[parameter_value].equals("NA")) {
                isData = true;
            }
            // The measured parameter, device and unit fields are fixed values for this screen.
            // position and key tell the pop-up which entry of which response was tapped.
            intent.putExtra("parameter", "meanINR");
            intent.putExtra("parameter_value", "INR");
            intent.putExtra("position", parameter_value);
            intent.putExtra("key", responseKey);
            intent.putExtra("linecolor", Linecolor);
            intent.putExtra("AxisMax", AxisMax);
            intent.putExtra("AxisMin", AxisMin);
            intent.putExtra("device", "COAGUCHEK");
            intent.putExtra("StdUpperLimit", StdUpperLimit);
            intent.putExtra("StdLowerLimit", StdLowerLimit);
            intent.putExtra("UnitText", UnitText);
            // For a response keyed "year" the tapped label is sent as the year. For every other
            // key the current calendar year is sent.
            if (responseKey.equalsIgnoreCase("year")) {
                intent.putExtra("Year", xLabels[parameter_value]);
            } else {
                intent.putExtra("Year", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
            }
            // The intent is built even when the value is "NA", but it is only started when isData
            // is true. For example, avgInrValues[2] equal to "NA" opens nothing.
            if (isData) {
                getActivity().startActivity(intent);
            }
        }
    }
}
