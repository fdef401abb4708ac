/*
 * Shows a patient's blood-pressure and pulse history as graphs for a chosen time range, loaded
 * from a server with a form-encoded POST. A range button or onResume records the range in
 * datePosition, empties the adapter and models, and calls one of the two sendRequest overloads.
 * The Volley success listener passes the JSON text to parseResponse, which fills models, and
 * setData turns models into parallel string arrays for HistoryGraphListBPAdapter. The adapter
 * calls back through DataCallback's zoom and update, which open the landscape or pop-up activity
 * with those same arrays. The alarm and borderline icons store flags in shared preferences and
 * reload the current range, and the auth token is read from and written back to those preferences.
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
import com.zendalor.inrange.activity.HistoryBPPopUpActivity;
import com.zendalor.inrange.activity.HistoryLandScapeActivity;
import com.zendalor.inrange.adapter.HistoryGraphListBPAdapter;
import com.zendalor.inrange.callbacks.DataCallback;
import com.zendalor.inrange.model.history.HistoryBpModel;
import com.zendalor.inrange.utils.AppUtils;
import com.zendalor.inrange.utils.DialogUtils;
import com.zendalor.inrange.utils.VolleyErrorHandler;
import com.zendalor.inrange.volley.VolleySingleton;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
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

/**
 * Implements DataCallback so the graph adapter, which is built with this fragment, can call zoom
 * and update when the user acts on a chart.
 */
public class HistoryBpFragment extends Fragment implements DataCallback {

    private static DecimalFormat df2 = new DecimalFormat("#0.00");
    private static DecimalFormat df1 = new DecimalFormat("#0.0");
    /**
     * Formats every value shown in the shown code with no decimals, so a reading of 120.6 becomes
     * "121".
     */
    private static DecimalFormat df0 = new DecimalFormat("#0");
    private static final String TAG = HistoryBpFragment.class.getSimpleName();
    private View rootView;
    ProgressDialog progressDialog;
    TextView maxButton;
    TextView todayButton, weekButton, monthButton, quarterButton, halfMonthButton, yearButton;
    /**
     * Parallel arrays rebuilt by setData: index i in each array describes models.get(i). zoom and
     * update read them after a load.
     */
    String[] hrValues, sysValues, diaValues, xValues, alarmValues, borderlineValues;
    LinearLayout progressLayout, dataLayout;
    RelativeLayout noDataLayout;
    RecyclerView historyRecyclerView;
    HistoryGraphListBPAdapter graphAdapter;
    /**
     * Holds one of seven range keys: today, week, month, quatermonth, halfmonth, year or max. It
     * is saved in onSaveInstanceState, restored in onCreateView and mapped to a load method by
     * displayGraphWithBordersAlarms.
     */
    private String datePosition="today";
    /**
     * Emptied by each display method before its request and appended to by parseResponse, so it
     * holds the entries of the latest loaded range.
     */
    ArrayList<HistoryBpModel> models = new ArrayList<HistoryBpModel>();
    /**
     * The "key" field echoed by the server, stored only when the result array has entries. setData
     * and update use it to tell the range kinds apart.
     */
    String requestKey;
    private ImageView ivAlarmCheckd, ivAlarmUncheckd, ivBorderLineCheckd, ivBorderLineUncheckd;
    String requestTag = "json_obj_req";
    /**
     * The request in flight. Each sendRequest cancels it before queueing a new one, and onPause
     * cancels it, so at most one load is pending.
     */
    private StringRequest currentRequest;
    Switch doctorRangeSwitch;
    private SharedPreferences preferences;
    /**
     * Runs when the checked alarm icon is tapped: it swaps the icons, stores BP_ALARM as false and
     * reloads the current range.
     */
    private View.OnClickListener alarmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //toggle alarm icon button
            ivAlarmCheckd.setVisibility(View.GONE);
            ivAlarmUncheckd.setVisibility(View.VISIBLE);
            preferences.edit().putBoolean("BP_ALARM", false).apply();
            // sendRequest replaces progressDialog with a new dialog, so any one still showing is
            // dismissed first or it would stay on screen with no reference.
            hideProgressDialog();
            displayGraphWithBordersAlarms();
        }
    };

    /**
     * Turning the alarm on also turns the borderline off, so these two icons never leave both
     * flags true.
     */
    private View.OnClickListener alarmUnchckClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //toggle alarm icon button
            ivAlarmCheckd.setVisibility(View.VISIBLE);
            ivAlarmUncheckd.setVisibility(View.GONE);

            preferences.edit().putBoolean("BP_ALARM", true).apply();
            ivBorderLineUncheckd.setVisibility(View.VISIBLE);
            ivBorderLineCheckd.setVisibility(View.GONE);
            preferences.edit().putBoolean("BP_BORDER", false).apply();
            hideProgressDialog();
            displayGraphWithBordersAlarms();
        }
    };

    /**
     * Runs when the checked borderline icon is tapped: it stores BP_BORDER as false, swaps the
     * icons and reloads.
     */
    private View.OnClickListener borderLineCickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //toggle borderline icon button
            ivBorderLineUncheckd.setVisibility(View.VISIBLE);
            ivBorderLineCheckd.setVisibility(View.GONE);
            preferences.edit().putBoolean("BP_BORDER", false).apply();
            hideProgressDialog();
            displayGraphWithBordersAlarms();
        }
    };

    /**
     * Turning the borderline on also clears the alarm, mirroring alarmUnchckClickListener.
     */
    private View.OnClickListener borderUnchckLineCickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //toggle borderline icon button
            ivBorderLineCheckd.setVisibility(View.VISIBLE);
            ivBorderLineUncheckd.setVisibility(View.GONE);
            preferences.edit().putBoolean("BP_BORDER", true).apply();
            ivAlarmCheckd.setVisibility(View.GONE);
            ivAlarmUncheckd.setVisibility(View.VISIBLE);
            preferences.edit().putBoolean("BP_ALARM", false).apply();
            hideProgressDialog();
            displayGraphWithBordersAlarms();
        }
    };

    /**
     * Loads the "max" range, which posts the value "YEAR". Like every display method, it
     * highlights its own button, empties the adapter, clears models and sends the request.
     */
    private void displayGraphForMaxYear() {
        todayButton.setBackgroundColor(Color.parseColor("#ffffff"));
        weekButton.setBackgroundColor(Color.parseColor("#ffffff"));
        monthButton.setBackgroundColor(Color.parseColor("#ffffff"));
        quarterButton.setBackgroundColor(Color.parseColor("#ffffff"));
        halfMonthButton.setBackgroundColor(Color.parseColor("#ffffff"));
        yearButton.setBackgroundColor(Color.parseColor("#ffffff"));
        maxButton.setBackgroundColor(Color.parseColor("#d4ebd9"));
        // Shrinks the adapter one item per pass and notifies each removal. With 5 items, setCount
        // receives 4, 3, 2, 1 and 0, so the count ends at zero.
        int size = graphAdapter.getItemCount();
        for (int i = 0; i < size; i++) {
            graphAdapter.notifyItemRemoved(i);
            graphAdapter.setCount(graphAdapter.getItemCount() - 1);
        }
        // Setting the same adapter again makes the RecyclerView drop its views and bind from
        // scratch at the new count.
        historyRecyclerView.setAdapter(graphAdapter);
        Log.d("DATA", " " + graphAdapter.getItemCount());
        models.clear();
        sendRequest("YEAR");
    }

    /**
     * Reloads whatever range datePosition names. An unknown value matches no branch and loads
     * nothing.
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
        } else if(datePosition.equals("max")){
            displayGraphForMaxYear();
        }
    }

    private void hideProgressDialog() {
        // The null check covers calls made before any request has created the dialog, such as
        // onResume's first call.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * Creates the fragment with an empty arguments bundle. No value is read from it in this class.
     */
    public static HistoryBpFragment newInstance() {
        Bundle args = new Bundle();

        HistoryBpFragment fragment = new HistoryBpFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the server's own "response" text when the error body is JSON that has that field, and
     * a generic server-down dialog otherwise. A body that is not JSON is only logged.
     */
    private void parseErrorResponse(String responseString) {
        try {
            JSONObject jsonObj = new JSONObject(responseString);
            if (jsonObj.has("response"))
                DialogUtils.showErrorDialog(getActivity(), null, jsonObj.getString("response"));
            else {
                DialogUtils.showErrorDialog(getActivity(), getString(R.string.title_server_down),
                        getString(R.string.msg_server_down));
            }

        } catch (JSONException je) {
            Log.d(TAG, "cant parse json error string");
        }
    }

    /**
     * Reads the "analysedResult" array and the "key" field from a success body and appends one
     * HistoryBpModel per entry to models.
     */
    private void parseResponse(String string) {
        Log.d("TAG", "Response: " + string);
        try {

            JSONObject object = new JSONObject(string.toString());
            JSONArray jsonArray = object.getJSONArray("analysedResult");

            // An empty array prints as "[]", so this branch shows the no-data view and leaves
            // models empty.
            if (jsonArray.toString().contains("[]")) {
                noDataLayout.setVisibility(View.VISIBLE);
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            } else {
                Log.d("TAG", "" + object.getString("key"));

                // The "day-signal" key carries single readings with a time and mean fields, while
                // the other keys carry one aggregated row per period with avg fields.
                if (object.getString("key").equalsIgnoreCase("day-signal")) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HistoryBpModel model = new HistoryBpModel();
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        requestKey = object.getString("key");

                        SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm:ss");
                        Date date = null;
                        try {
                            // Parsing and re-formatting with the same pattern normalises the time,
                            // so "9:05:07" comes out as "09:05:07".
                            date = new SimpleDateFormat("HH:mm:ss").parse(jsonObject.getString("timeInString"));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        model.setName(outputFormat.format(date)); // Formatting it using outputFormat
                        model.setDeviceDataId(jsonObject.getString("deviceDataId"));
                        // There is no "null" check in this branch. A JSON null here makes
                        // getDouble throw, and the outer catch then shows the no-data view.
                        model.setAvgsys(df0.format(jsonObject.getDouble("meanSys")));
                        model.setAvgdia(df0.format(jsonObject.getDouble("meanDia")));
                        model.setAvghr(df0.format(jsonObject.getDouble("meanHR")));
                        model.setAlarm(jsonObject.getString("alarm"));
                        model.setBoarderline(jsonObject.getString("boarderline"));
                        models.add(model);
                    }
                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HistoryBpModel model = new HistoryBpModel();
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        requestKey = object.getString("key");

                        // The period's id becomes its x-axis label through setData.
                        model.setName(jsonObject.getString("id"));
                        // org.json's getString returns the text "null" for a JSON null, so this
                        // comparison detects a missing average and stores "NA" instead.
                        if (!jsonObject.getString("avgSys").equals("null")) {
                            model.setAvgsys(df0.format(jsonObject.getDouble("avgSys")));
                        } else {
                            model.setAvgsys("NA");
                        }
                        if (!jsonObject.getString("avgDia").equals("null")) {
                            model.setAvgdia(df0.format(jsonObject.getDouble("avgDia")));
                        } else {
                            model.setAvgdia("NA");
                        }
                        if (!jsonObject.getString("avgHR").equals("null")) {
                            model.setAvghr(df0.format(jsonObject.getDouble("avgHR")));
                        } else {
                            model.setAvghr("NA");
                        }
                        if (!jsonObject.getString("alarm").equals("null")) {
                            model.setAlarm(jsonObject.getString("alarm"));
                        } else {
                            model.setAlarm("NA");
                        }
                        if (!jsonObject.getString("boarderline").equals("null")) {
                            model.setBoarderline(jsonObject.getString("boarderline"));
                        } else {
                            model.setBoarderline("NA");
                        }
                        models.add(model);
                    }
                }
                Log.d("TAG", "" + models.size());

                // The dialog is closed and the data layout shown before setData, which may still
                // switch back to the no-data view.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                progressLayout.setVisibility(View.GONE);
                dataLayout.setVisibility(View.VISIBLE);
                setData();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            hideProgressDialog();
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the BP analysis request for the given range value
     */
    private void sendRequest(String value) {

        // The dialog is created cancelable and then set to non-cancelable, so a back press cannot
        // dismiss it while the load runs. It uses a transparent background with a custom layout.
        progressDialog = ProgressDialog.show(getContext(), null, null, false, true);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.layout_progress_dialog);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Keeps only the progress layout visible until the response or error arrives.
        progressLayout.setVisibility(View.VISIBLE);
        dataLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        // Volley calls both listeners on the main thread, so they can update views directly.
        StringRequest arrayRequest = new StringRequest(Request.Method.POST, "https://api.example/coagu/analysisbp",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d(TAG, response);
                        parseResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every failure shows the no-data view. A 401 status logs the user out, and other
                // errors show Volley's message and then the server's error body if there is one.
                noDataLayout.setVisibility(View.VISIBLE);
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                NetworkResponse response = error.networkResponse;
                if (response != null && response.statusCode == 401) {
                    AppUtils.logOutUser(getActivity());
                } else {
                    Log.d(TAG, "Error: " + error.getMessage());
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    if (error.getMessage() != null)
                        VolleyErrorHandler.showError(error, getActivity());
                    if (error.networkResponse != null) {
                        try {
                            // Decodes the error body with the charset named in its headers,
                            // falling back to UTF-8.
                            String responseBody = new String(error.networkResponse.data,
                                    HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                            parseErrorResponse(responseBody);
                        } catch (UnsupportedEncodingException errorr) {
                            errorr.printStackTrace();
                        }
                    }
                }
            }
        }) {

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {

                if (response.headers.get("Authorization") != null) {
                    String token = response.headers.get("Authorization");
                    preferences.edit().putString("token", token).apply();
                }
                // A Package header with this exact text (case ignored) sends the user to the
                // plan-expired flow. The body is still parsed and delivered.
                if (response.headers.get("Package") != null && response.headers.get("Package")
                        .equalsIgnoreCase("NO_ACTIVE_PLAN_OR_PLAN_EXPIRED")) {
                    AppUtils.redirectUserOnPackageExpired(getActivity());
                }
                return super.parseNetworkResponse(response);
            }

            @Override
            protected Map getParams() {
                Map params = new HashMap();
                params.put("value", value);
                params.put("patientId", preferences.getString("pid", ""));
                Log.d(TAG, String.valueOf(params));
                return params;
            }

            // Declares the form encoding that matches the fields from getParams.
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", preferences.getString("token", ""));
                return headers;
            }
        };

        // Cancelling the old request keeps a late reply for an earlier range from being appended
        // to the models list that was just cleared.
        if (currentRequest != null) {
            currentRequest.cancel();
        }
        currentRequest = arrayRequest;
        VolleySingleton.getInstance(getContext()).addToRequestQueue(arrayRequest, requestTag);
    }

    /**
     * Same request as the single-argument overload, plus dayNo and yearNo fields.
     * displayGraphForToday uses it to name the day to load.
     */
    private void sendRequest(String value, String dayno, String yearno) {
        progressDialog = ProgressDialog.show(getContext(), null, null, false, true);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.layout_progress_dialog);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressLayout.setVisibility(View.VISIBLE);
        dataLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        StringRequest arrayRequest = new StringRequest(Request.Method.POST, "https://api.example/coagu/analysisbp",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d(TAG, response);
                        parseResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                noDataLayout.setVisibility(View.VISIBLE);
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                NetworkResponse response = error.networkResponse;
                if (response != null && response.statusCode == 401) {
                    // Unlike the other overload, a 401 here shows a short toast before the logout.
                    Toast.makeText(getActivity(), "UnAuthorized user", Toast.LENGTH_SHORT).show();
                    AppUtils.logOutUser(getActivity());
                } else {
                    Log.d(TAG, "Error: " + error.getMessage());

                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    if (error.getMessage() != null)
                        VolleyErrorHandler.showError(error, getActivity());

                    if (error.networkResponse != null) {
                        try {
                            String responseBody = new String(error.networkResponse.data,
                                    HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                            parseErrorResponse(responseBody);
                        } catch (UnsupportedEncodingException errorr) {
                            errorr.printStackTrace();
                        }
                    }
                }
            }
        }) {

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {

                if (response.headers.get("Authorization") != null) {
                    String token = response.headers.get("Authorization");
                    preferences.edit().putString("token", token).apply();
                }
                if (response.headers.get("Package") != null && response.headers.get("Package")
                        .equalsIgnoreCase("NO_ACTIVE_PLAN_OR_PLAN_EXPIRED")) {
                    AppUtils.redirectUserOnPackageExpired(getActivity());
                }
                return super.parseNetworkResponse(response);
            }

            @Override
            protected Map getParams() {
                Map params = new HashMap();
                params.put("value", value);
                params.put("dayNo", dayno);
                params.put("yearNo", yearno);
                params.put("patientId", preferences.getString("pid", ""));
                Log.d(TAG, String.valueOf(params));
                return params;
            }

            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", preferences.getString("token", ""));
                return headers;
            }

        };

        if (currentRequest != null) {
            currentRequest.cancel();
        }
        currentRequest = arrayRequest;
        VolleySingleton.getInstance(getContext()).addToRequestQueue(arrayRequest, requestTag);
    }

    /**
     * Loads the half-year range, which posts the value "SIX-MONTH".
     */
    public void displayGraphForHalfMonth() {
        todayButton.setBackgroundColor(Color.parseColor("#ffffff"));
        weekButton.setBackgroundColor(Color.parseColor("#ffffff"));
        monthButton.setBackgroundColor(Color.parseColor("#ffffff"));
        quarterButton.setBackgroundColor(Color.parseColor("#ffffff"));
        halfMonthButton.setBackgroundColor(Color.parseColor("#d4ebd9"));
        yearButton.setBackgroundColor(Color.parseColor("#ffffff"));
        maxButton.setBackgroundColor(Color.parseColor("#ffffff"));
        int size = graphAdapter.getItemCount();
        for (int i = 0; i < size; i++) {
            graphAdapter.notifyItemRemoved(i);
            graphAdapter.setCount(graphAdapter.getItemCount() - 1);
        }
        historyRecyclerView.setAdapter(graphAdapter);
        Log.d("DATA", " " + graphAdapter.getItemCount());
        models.clear();
        sendRequest("SIX-MONTH");
    }

    /**
     * Loads the month range, which posts the value "WEEKS".
     */
    public void displayGraphForMonth() {
        todayButton.setBackgroundColor(Color.parseColor("#ffffff"));
        weekButton.setBackgroundColor(Color.parseColor("#ffffff"));
        monthButton.setBackgroundColor(Color.parseColor("#d4ebd9"));
        quarterButton.setBackgroundColor(Color.parseColor("#ffffff"));
        halfMonthButton.setBackgroundColor(Color.parseColor("#ffffff"));
        yearButton.setBackgroundColor(Color.parseColor("#ffffff"));
        maxButton.setBackgroundColor(Color.parseColor("#ffffff"));
        int size = graphAdapter.getItemCount();
        for (int i = 0; i < size; i++) {
            graphAdapter.notifyItemRemoved(i);
            graphAdapter.setCount(graphAdapter.getItemCount() - 1);
        }
        historyRecyclerView.setAdapter(graphAdapter);
        Log.d("DATA", " " + graphAdapter.getItemCount());
        models.clear();
        sendRequest("WEEKS");
    }

    /**
     * Loads the quarter range, which posts the value "THREE-MONTH".
     */
    public void displayGraphForQuarterMonth() {
        todayButton.setBackgroundColor(Color.parseColor("#ffffff"));
        weekButton.setBackgroundColor(Color.parseColor("#ffffff"));
        monthButton.setBackgroundColor(Color.parseColor("#ffffff"));
        quarterButton.setBackgroundColor(Color.parseColor("#d4ebd9"));
        halfMonthButton.setBackgroundColor(Color.parseColor("#ffffff"));
        yearButton.setBackgroundColor(Color.parseColor("#ffffff"));
        maxButton.setBackgroundColor(Color.parseColor("#ffffff"));
        int size = graphAdapter.getItemCount();
        for (int i = 0; i < size; i++) {
            graphAdapter.notifyItemRemoved(i);
            graphAdapter.setCount(graphAdapter.getItemCount() - 1);
        }
        historyRecyclerView.setAdapter(graphAdapter);
        Log.d("DATA", " " + graphAdapter.getItemCount());
        models.clear();
        sendRequest("THREE-MONTH");
    }

    /**
     * Loads today's single readings by posting "DAY-SIGNAL" with the current day of the year and
     * the year.
     */
    public void displayGraphForToday() {
        todayButton.setBackgroundColor(Color.parseColor("#d4ebd9"));
        weekButton.setBackgroundColor(Color.parseColor("#ffffff"));
        monthButton.setBackgroundColor(Color.parseColor("#ffffff"));
        quarterButton.setBackgroundColor(Color.parseColor("#ffffff"));
        halfMonthButton.setBackgroundColor(Color.parseColor("#ffffff"));
        yearButton.setBackgroundColor(Color.parseColor("#ffffff"));
        maxButton.setBackgroundColor(Color.parseColor("#ffffff"));

        int size = graphAdapter.getItemCount();
        for (int i = 0; i < size; i++) {
            graphAdapter.notifyItemRemoved(i);
            graphAdapter.setCount(graphAdapter.getItemCount() - 1);
        }
        historyRecyclerView.setAdapter(graphAdapter);
        Log.d("DATA", " " + Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        Log.d("DATA", " " + Calendar.getInstance().get(Calendar.YEAR));
        // Day of year counts from 1, so 1 February gives dayno "32".
        String dayno = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        String yearno = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        models.clear();
        sendRequest("DAY-SIGNAL", dayno, yearno);
    }

    /**
     * Loads the week range, which posts the value "DAYS".
     */
    public void displayGraphForWeek() {
        todayButton.setBackgroundColor(Color.parseColor("#ffffff"));
        weekButton.setBackgroundColor(Color.parseColor("#d4ebd9"));
        monthButton.setBackgroundColor(Color.parseColor("#ffffff"));
        quarterButton.setBackgroundColor(Color.parseColor("#ffffff"));
        halfMonthButton.setBackgroundColor(Color.parseColor("#ffffff"));
        yearButton.setBackgroundColor(Color.parseColor("#ffffff"));
        maxButton.setBackgroundColor(Color.parseColor("#ffffff"));
        int size = graphAdapter.getItemCount();
        for (int i = 0; i < size; i++) {
            graphAdapter.notifyItemRemoved(i);
            graphAdapter.setCount(graphAdapter.getItemCount() - 1);
        }
        historyRecyclerView.setAdapter(graphAdapter);
        Log.d("DATA", " " + graphAdapter.getItemCount());
        models.clear();
        sendRequest("DAYS");
    }

    /**
     * Loads the year range, which posts the value "MONTH".
     */
    public void displayGraphForYear() {
        todayButton.setBackgroundColor(Color.parseColor("#ffffff"));
        weekButton.setBackgroundColor(Color.parseColor("#ffffff"));
        monthButton.setBackgroundColor(Color.parseColor("#ffffff"));
        quarterButton.setBackgroundColor(Color.parseColor("#ffffff"));
        halfMonthButton.setBackgroundColor(Color.parseColor("#ffffff"));
        yearButton.setBackgroundColor(Color.parseColor("#d4ebd9"));
        maxButton.setBackgroundColor(Color.parseColor("#ffffff"));
        int size = graphAdapter.getItemCount();
        for (int i = 0; i < size; i++) {
            graphAdapter.notifyItemRemoved(i);
            graphAdapter.setCount(graphAdapter.getItemCount() - 1);
        }
        historyRecyclerView.setAdapter(graphAdapter);
        Log.d("DATA", " " + graphAdapter.getItemCount());
        models.clear();
        sendRequest("MONTH");
    }

    /**
     * Builds the view and wires the listeners but sends no request. onResume, which runs after
     * this, starts the first load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_history_ecg, container, false);
        // Restores the range chosen before the fragment was recreated, so onResume reloads that
        // same range.
        if (savedInstanceState != null) {
            datePosition = savedInstanceState.getString("datePosition", datePosition);
        }

        progressLayout = (LinearLayout) rootView.findViewById(R.id.progressLayout);
        dataLayout = (LinearLayout) rootView.findViewById(R.id.dataView);
        progressLayout.setVisibility(View.VISIBLE);
        dataLayout.setVisibility(View.GONE);
        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.rl_no_data_text);
        todayButton = (TextView) rootView.findViewById(R.id.today);
        weekButton = (TextView) rootView.findViewById(R.id.week);
        monthButton = (TextView) rootView.findViewById(R.id.month);
        quarterButton = (TextView) rootView.findViewById(R.id.quater);
        halfMonthButton = (TextView) rootView.findViewById(R.id.half);
        yearButton = (TextView) rootView.findViewById(R.id.year);
        maxButton = (TextView) rootView.findViewById(R.id.max);
        ivAlarmCheckd = (ImageView) rootView.findViewById(R.id.alarmCheckboxselect);
        ivBorderLineCheckd = (ImageView) rootView.findViewById(R.id.borderlineCheckboxselect);
        ivAlarmUncheckd = (ImageView) rootView.findViewById(R.id.alarmCheckboxunselect);
        ivBorderLineUncheckd = (ImageView) rootView.findViewById(R.id.borderlineCheckboxunselect);
        doctorRangeSwitch = (Switch) rootView.findViewById(R.id.doctor_range_switch);
        // The doctor-range switch is hidden on this screen, and zoom always passes
        // DoctorRangeEnabled as false.
        doctorRangeSwitch.setVisibility(View.GONE);

        historyRecyclerView = (RecyclerView) rootView.findViewById(R.id.historyDataView);
        // The adapter gets this fragment as its DataCallback, which is how zoom and update are
        // reached.
        graphAdapter = new HistoryGraphListBPAdapter(getContext(), this);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        historyRecyclerView.setLayoutManager(manager);
        historyRecyclerView.setAdapter(graphAdapter);

        // Must be set before any listener or request runs, because getParams, getHeaders and the
        // icon listeners all read it.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        ivAlarmCheckd.setOnClickListener(alarmClickListener);
        ivBorderLineCheckd.setOnClickListener(borderLineCickListener);
        ivAlarmUncheckd.setOnClickListener(alarmUnchckClickListener);
        ivBorderLineUncheckd.setOnClickListener(borderUnchckLineCickListener);
        // Each range button dismisses any open dialog, records its key in datePosition for later
        // reloads, then loads that range.
        todayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideProgressDialog();
                datePosition = "today";
                displayGraphForToday();
            }
        });

        weekButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideProgressDialog();
                datePosition = "week";
                displayGraphForWeek();
            }
        });

        monthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideProgressDialog();
                datePosition = "month";
                displayGraphForMonth();
            }
        });

        quarterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideProgressDialog();
                datePosition = "quatermonth";
                displayGraphForQuarterMonth();
            }
        });

        halfMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideProgressDialog();
                datePosition = "halfmonth";
                displayGraphForHalfMonth();
            }
        });

        yearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideProgressDialog();
                datePosition = "year";
                displayGraphForYear();
            }
        });
        maxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideProgressDialog();
                datePosition="max";
                displayGraphForMaxYear();
            }
        });
        return rootView;
    }

    /**
     * Dismisses the dialog and cancels the pending request so no response is handled while the
     * fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        hideProgressDialog();
        if (currentRequest != null) {
            currentRequest.cancel();
        }
    }

    /**
     * Reloads the current range each time the fragment becomes visible, including the first time
     * it is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        hideProgressDialog();
        displayGraphWithBordersAlarms();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("datePosition",datePosition);
    }

    @Override
    public void refreshData(int a, int b, int c, String s, int d) {

    }

    /**
     * Copies models into the parallel arrays, turning any "null" text into "NA". It then either
     * shows the no-data view or passes the arrays to the adapter.
     */
    public void setData() {

        hrValues = new String[models.size()];
        diaValues = new String[models.size()];
        sysValues = new String[models.size()];
        xValues = new String[models.size()];
        alarmValues = new String[models.size()];
        borderlineValues = new String[models.size()];
        for (int i = 0; i < models.size(); i++) {
            if (!models.get(i).getAvghr().equals("null")) {
                hrValues[i] = String.valueOf(models.get(i).getAvghr());
            } else {
                hrValues[i] = "NA";
            }

            if (!models.get(i).getAvgsys().equals("null")) {
                sysValues[i] = String.valueOf(models.get(i).getAvgsys());
            } else {
                sysValues[i] = "NA";
            }

            if (!models.get(i).getAvgdia().equals("null")) {
                diaValues[i] = String.valueOf(models.get(i).getAvgdia());
            } else {
                diaValues[i] = "NA";
            }
            if (!models.get(i).getAlarm().equals("null")) {
                alarmValues[i] = models.get(i).getAlarm();
            } else {
                alarmValues[i] = "NA";
            }

            if (!models.get(i).getBoarderline().equals("null")) {
                borderlineValues[i] = models.get(i).getBoarderline();
            } else {
                borderlineValues[i] = "NA";
            }

            if (models != null && models.get(i) != null) {

                // Every branch uses the model name as the x label, whatever the request key.
                if (requestKey.equalsIgnoreCase("month") || requestKey.equalsIgnoreCase("six-month") ||
                        requestKey.equalsIgnoreCase("three-month")) {
                    xValues[i] = models.get(i).getName();
                } else if (requestKey.equalsIgnoreCase("days")) {
                    xValues[i] = models.get(i).getName();
                } else if (requestKey.equalsIgnoreCase("weeks")) {
                    xValues[i] = models.get(i).getName();
                } else {
                    xValues[i] = models.get(i).getName();
                }
            }
        }
        // Stops at the first real pulse value with false. Otherwise the flag ends true, so
        // ["NA","72"] gives false and ["NA","NA"] gives true. An empty list leaves it false and
        // sends empty arrays to the adapter.
        boolean isAllNA = false;
        for (int i = 0; i < xValues.length; i++) {
            if (!hrValues[i].equals("NA")) {
                isAllNA = false;
                break;
            } else if (hrValues[i].equals("NA")) {
                isAllNA = true;
            }
        }

        // When every pulse value is "NA", the no-data view is shown and the graphs are not
        // updated.
        if (isAllNA) {
            progressLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            // Alarm and borderline markers are handed over before the series data, which is passed
            // with fixed numeric limits and a "bpm" unit as they stand.
            graphAdapter.newAddAlarmBorder(alarmValues, borderlineValues);
            graphAdapter.newAddAlarmBorderCombined(alarmValues, borderlineValues);
            graphAdapter.newAddeddata(xValues, sysValues, diaValues, hrValues, 100, 60, 140, 20, "bpm");
        }


    }


    /**
     * Called by the adapter to open a chart in landscape. It sends the series chosen by heading
     * along with the shared x labels, alarm and borderline arrays, axis range, colour and limits.
     */
    @Override
    public void zoom(String heading, int pos, float strip5, float strip6, float StdLower, float StdUpper, String text
            , float DocLower, float DocUpper, String fill) {
        Intent intent = new Intent(getActivity(), HistoryLandScapeActivity.class);

        // Pulse Rate sends the pulse values with the given standard limits.
        if (heading.equalsIgnoreCase("Pulse Rate")) {
            intent.putExtra("yValues", hrValues);
            intent.putExtra("StdUpperLimit", StdUpper);
            intent.putExtra("StdLowerLimit", StdLower);

        }

        // Blood Pressure sends systolic and diastolic series separately, with both standard limits
        // set to 0.0.
        if (heading.equalsIgnoreCase("Blood Pressure")) {
            String[] yValues = sysValues;
            String[] y2Values = diaValues;
            intent.putExtra("sysValues", yValues);
            intent.putExtra("diaValues", y2Values);
            intent.putExtra("StdUpperLimit", 0.0);
            intent.putExtra("StdLowerLimit", 0.0);
        }

        intent.putExtra("parameter_value", heading);
        intent.putExtra("linecolor", fill);
        intent.putExtra("AxisMax", strip5);
        intent.putExtra("AxisMin", strip6);
        intent.putExtra("UnitText", text);
        intent.putExtra("DocUpperLimit", DocUpper);
        intent.putExtra("DocLowerLimit", DocLower);
        // Always false, which matches the hidden doctor-range switch.
        intent.putExtra("DoctorRangeEnabled", false);
        intent.putExtra("xValues", xValues);
        intent.putExtra("borderline", borderlineValues);
        intent.putExtra("alarm", alarmValues);
        getActivity().startActivity(intent);
    }

    /**
     * Called by the adapter for a tapped point. It opens the pop-up for index pos only when pos is
     * within the arrays and that point has a pulse value. For example, pos 3 with hrValues[3]
     * equal to "NA" opens nothing.
     */
    @Override
    public void update(String heading, int pos, float strip5, float strip6, float StdLower, float StdUpper
            ,
                       String text, float DocLower, float DocUpper, String fill) {
        Intent intent = new Intent(getActivity(), HistoryBPPopUpActivity.class);
        boolean isAverageAvailable = true;
        if (pos < hrValues.length && pos < hrValues.length) {
            if (hrValues[pos].equals("NA")) {
                isAverageAvailable = false;
            } else if (!hrValues[pos].equals("NA")) {
                isAverageAvailable = true;
            }
            intent.putExtra("parameter", "meanHR");
            intent.putExtra("parameter_value", "Blood Pressure and Pulse Rate");
            intent.putExtra("position", pos);
            intent.putExtra("key", requestKey);
            intent.putExtra("linecolor", fill);
            intent.putExtra("AxisMax", strip5);
            intent.putExtra("AxisMin", strip6);
            intent.putExtra("device", "BP");
            intent.putExtra("StdUpperLimit", StdUpper);
            intent.putExtra("StdLowerLimit", StdLower);
            intent.putExtra("UnitText", text);
            // For a "year" key the tapped point's x label is sent as the year. Every other key
            // sends the current calendar year.
            if (requestKey.equalsIgnoreCase("year")) {
                intent.putExtra("Year", xValues[pos]);
            } else {
                intent.putExtra("Year", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
            }


            if (isAverageAvailable) {
                getActivity().startActivity(intent);
            }
        }


    }

    @Override
    public void update(String reportType, int yPos, int xPos) {

    }
}
