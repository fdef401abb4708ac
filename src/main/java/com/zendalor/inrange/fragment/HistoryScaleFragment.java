/*
 * Shows a history screen for scale readings: the user picks one of seven time ranges from tab
 * views, and each body metric gets its own chart in a RecyclerView. A tab click stores the range
 * in datePosition and calls its displayGraph method. That method highlights the tab, empties the
 * adapter and models, and posts a form request through sendRequest. The response passes through
 * parseResponse into models; setData then splits models into parallel per-metric String arrays,
 * which feed the adapter and later the detail and zoom screens. onResume and the alarm and
 * borderline toggles reload the current range through displayGraphWithBordersAlarms, and only the
 * newest request stays live.
 */
package com.zendalor.inrange.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.zendalor.inrange.model.history.HistoryScaleModel;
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
 * Serves as the adapter's DataCallback: the adapter calls update when a point is picked and zoom
 * when a chart is enlarged, and both read the arrays built by the most recent setData.
 */
public class HistoryScaleFragment extends Fragment implements DataCallback {
    private static final String TAG = HistoryScaleFragment.class.getSimpleName();
    /**
     * Three display states, switched by sendRequest, parseResponse, both error listeners and
     * setData: progress while loading, dataView once charts are built, noDataLayout on empty data
     * or failure.
     */
    LinearLayout progressLayout;
    LinearLayout dataView;
    RelativeLayout noDataLayout;
    Switch doctorRangeSwitch;
    TextView todayButton;
    TextView weekButton;
    TextView monthButton;
    TextView quarterButton;
    TextView halfMonthButton;
    TextView yearButton;
    TextView maxButton;
    /**
     * Created once in onCreateView with this fragment as its callback, and emptied by every
     * displayGraph method before a new request.
     */
    HistoryGraphListAdapter adapter;
    /**
     * Replaced by each sendRequest call, so it refers only to the newest dialog;
     * hideProgressDialog can dismiss only that one.
     */
    ProgressDialog progressDialog;
    RecyclerView historyRecyclerView;
    /**
     * X-axis labels, one per models row, at the same index as the per-metric arrays below.
     */
    String[] dateLabels;
    /**
     * The "key" field of the last non-empty response, such as "day-signal". Until the first such
     * response arrives it is null. setData and update both branch on it.
     */
    String dataKey;
    private View rootView;
    private SharedPreferences preferences;
    /**
     * Must be one of the exact strings matched in displayGraphWithBordersAlarms, including the
     * spelling "quatermonth"; any other value loads nothing. Starts as "today", so the first
     * onResume loads the today range.
     */
    private String datePosition = "today";
    /**
     * Rebuilt by setData with one entry per models row. The text "NA" marks a metric that row did
     * not report, and update tests for that marker.
     */
    private String[] avgFat;
    private String[] avgMuscle;
    private String[] avgBone;
    private String[] avgBmi;
    private String[] avgWater;
    private String[] avgWeight;
    /**
     * Per-row flags. A row gets "0" when the server sent JSON null and "NA" when a day-signal row
     * lacked the field entirely.
     */
    private String[] scaleBorder;
    private String[] scaleAlarm;
    private ImageView ivAlarmCheckd, ivBorderLineCheckd;
    private ImageView ivAlarmUncheckd, ivBorderLineUncheckd;
    /**
     * The request in flight or last sent. sendRequest cancels it before queuing a new one, so a
     * late reply for an older range cannot append rows to models.
     */
    private StringRequest currentRequest;


    /**
     * Rows appended by parseResponse and cleared by each displayGraph method before its request is
     * sent.
     */
    ArrayList<HistoryScaleModel> models = new ArrayList<>();
    private static DecimalFormat df2 = new DecimalFormat("#0.00");

    /**
     * Turning the alarm overlay off: swaps to the unchecked icon, stores SCALE_ALARM false, and
     * reloads the current range. The borderline setting is left as it was.
     */
    private View.OnClickListener alarmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ivAlarmCheckd.setVisibility(View.GONE);
            ivAlarmUncheckd.setVisibility(View.VISIBLE);
            preferences.edit().putBoolean("SCALE_ALARM", false).apply();
            hideProgressDialog();
            displayGraphWithBordersAlarms();

        }
    };

    /**
     * Turning the alarm overlay on also turns the borderline overlay off, in both the icons and
     * SCALE_BORDER. Switching either overlay on always switches the other off.
     */
    private View.OnClickListener alarmUnchckClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ivAlarmCheckd.setVisibility(View.VISIBLE);
            ivAlarmUncheckd.setVisibility(View.GONE);
            preferences.edit().putBoolean("SCALE_ALARM", true).apply();

            ivBorderLineUncheckd.setVisibility(View.VISIBLE);
            ivBorderLineCheckd.setVisibility(View.GONE);
            preferences.edit().putBoolean("SCALE_BORDER", false).apply();

            // The old dialog is dismissed first because the reload's sendRequest overwrites
            // progressDialog; otherwise the earlier dialog would stay on screen with no field left
            // pointing at it.
            hideProgressDialog();
            displayGraphWithBordersAlarms();


        }
    };

    /**
     * Turning the borderline overlay off only: stores SCALE_BORDER false and reloads, leaving the
     * alarm setting unchanged.
     */
    private View.OnClickListener borderLineCickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ivBorderLineUncheckd.setVisibility(View.VISIBLE);
            ivBorderLineCheckd.setVisibility(View.GONE);
            preferences.edit().putBoolean("SCALE_BORDER", false).apply();
            hideProgressDialog();
            displayGraphWithBordersAlarms();

        }
    };

    /**
     * Turning the borderline overlay on also clears the alarm overlay and its SCALE_ALARM flag,
     * mirroring alarmUnchckClickListener.
     */
    private View.OnClickListener borderUnchckLineCickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ivBorderLineCheckd.setVisibility(View.VISIBLE);
            ivBorderLineUncheckd.setVisibility(View.GONE);
            preferences.edit().putBoolean("SCALE_BORDER", true).apply();
            ivAlarmCheckd.setVisibility(View.GONE);
            ivAlarmUncheckd.setVisibility(View.VISIBLE);
            preferences.edit().putBoolean("SCALE_ALARM", false).apply();
            hideProgressDialog();
            displayGraphWithBordersAlarms();
        }
    };

    /**
     * Dispatches datePosition to its displayGraph method, so a toggle or resume refetches the
     * range the user last picked. An unmatched value sends nothing and leaves the screen as it
     * was.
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
            displayGRaphForHalfMonth();
        } else if (datePosition.equals("year")) {
            displayGRaphForYear();
        } else if (datePosition.equals("max")) {
            displayGRaphForMaximumYear();
        }
    }

    /**
     * The null check covers calls made before any request has created a dialog, such as the first
     * onResume.
     */
    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The Bundle it attaches is empty, and the fragment reads no arguments from it.
     */
    public static HistoryScaleFragment newInstance() {
        Bundle args = new Bundle();
        HistoryScaleFragment fragment = new HistoryScaleFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Shows the server's "response" text when the error body carries one, and a generic
     * server-down dialog otherwise. A body that is not JSON shows nothing and is only logged.
     */
    private void parseErrorResponse(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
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
     * Turns one analysis response into HistoryScaleModel rows appended to models, then calls
     * setData. It never clears models itself. Each displayGraphFor... method clears the list
     * before sending and sendRequest cancels the earlier request, so one response never mixes
     * with the previous range. Any JSONException ends parsing silently: rows added so far stay
     * in models, and setData is not called.
     */
    private void parseResponse(String response) {
        Log.d("TAG", "Response: " + response);

        try {

            // A malformed body or a missing "analysedResult" array throws JSONException, and the
            // catch at the end then shows the no-data layout.
            JSONObject result = new JSONObject(response.toString());

            JSONArray jsonArray = result.getJSONArray("analysedResult");

            // An empty array serialises as [] and is routed here. The test is on the array's whole
            // text, so any "[]" inside an entry also routes here. No rows are parsed in this
            // branch, and setData is not called.
            if (jsonArray.toString().contains("[]")) {
                noDataLayout.setVisibility(View.VISIBLE);

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } else {
                Log.d("TAG", "" + result.getString("key"));
                String keyString = result.getString("key");
                // The key chooses between two row shapes. Day-signal rows are single readings with
                // a time text and optional "mean" fields. Every other key sends averaged rows
                // whose listed fields must all be present.
                if (keyString.equalsIgnoreCase("day-signal")) {

                    for (int counter = 0; counter < jsonArray.length(); counter++) {

                        HistoryScaleModel ecgModel = new HistoryScaleModel();

                        JSONObject njObject = (JSONObject) jsonArray.get(counter);
                        // The same value is written on every pass. It must be set before setData
                        // runs, because setData and update branch on it.
                        dataKey = result.getString("key");
                        Date date = null;
                        // Parses the time and reformats it with the same pattern, which pads and
                        // trims it. For example "7:5:3" becomes "07:05:03", and "08:15:30.123"
                        // becomes "08:15:30", because parse stops after the seconds field.
                        SimpleDateFormat output = new SimpleDateFormat("HH:mm:ss");

                        try {
                            date = new SimpleDateFormat("HH:mm:ss").parse(njObject.getString("timeInString"));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        ecgModel.setName(output.format(date));
                        ecgModel.setDeviceDataId(njObject.getString("deviceDataId"));
                        // A missing mean field stores "NA", the marker that setData's all-NA
                        // checks and update's hasData test look for.
                        if (njObject.has("meanFat")) {
                            ecgModel.setAvgFat(njObject.getString("meanFat"));
                        } else {
                            ecgModel.setAvgFat("NA");
                        }
                        if (njObject.has("meanMuscle")) {
                            ecgModel.setAvgMuscle(njObject.getString("meanMuscle"));
                        } else {
                            ecgModel.setAvgMuscle("NA");
                        }
                        if (njObject.has("meanBone")) {
                            ecgModel.setAvgBone(njObject.getString("meanBone"));
                        } else {
                            ecgModel.setAvgBone("NA");
                        }
                        if (njObject.has("meanBmi")) {
                            ecgModel.setAvgBmi(njObject.getString("meanBmi"));
                        } else {
                            ecgModel.setAvgBmi("NA");
                        }
                        if (njObject.has("meanWater")) {
                            ecgModel.setAvgWater(njObject.getString("meanWater"));
                        } else {
                            ecgModel.setAvgWater("NA");
                        }
                        if (njObject.has("meanWeight")) {
                            ecgModel.setAvgWeight(njObject.getString("meanWeight"));
                        } else {
                            ecgModel.setAvgWeight("NA");
                        }
                        // Three outcomes for the flag: its own value, "0" when JSON null is read
                        // back through getString as the text "null", or "NA" when the key is
                        // absent.
                        if (njObject.has("alarm")) {
                            Log.d("HISTORY", "Alarm " + njObject.getString("alarm"));
                            if (!njObject.getString("alarm").equals("null")) {
                                ecgModel.setAlarm(njObject.getString("alarm"));
                            } else {
                                ecgModel.setAlarm("0");
                            }
                        } else {
                            ecgModel.setAlarm("NA");
                        }
                        // The key is spelled "boarderline" as in the response, and it follows the
                        // same three-way mapping as the alarm flag above.
                        if (njObject.has("boarderline")) {
                            Log.d("HISTORY", "Border " + njObject.getString("boarderline"));
                            if (!njObject.getString("boarderline").equals("null")) {
                                Log.d("HISTORY", "Border1 " + njObject.getString("boarderline"));
                                ecgModel.setBoarderline(njObject.getString("boarderline"));

                            } else {
                                Log.d("HISTORY", "Border2 " + njObject.getString("boarderline"));
                                ecgModel.setBoarderline("0");

                            }
                        } else {
                            ecgModel.setBoarderline("NA");
                        }
                        models.add(ecgModel);
                    }
                } else {
                    // For aggregated keys every field is read with getString, so a single missing
                    // field throws and stops parsing for the rest. Only JSON null values are
                    // mapped here: to "NA" for metrics and to "0" for the two flags.
                    for (int counter = 0; counter < jsonArray.length(); counter++) {

                        HistoryScaleModel ecgModel = new HistoryScaleModel();

                        JSONObject njObject = (JSONObject) jsonArray.get(counter);

                        // Throws if the entry has no "_id"
                        njObject.getString("_id");

                        dataKey = result.getString("key");

                        // The row's "id" text becomes its x-axis label unchanged.
                        ecgModel.setName(njObject.getString("id"));
                        if (!njObject.getString("avgFat").equals("null")) {
                            ecgModel.setAvgFat(njObject.getString("avgFat"));
                        } else {
                            ecgModel.setAvgFat("NA");
                        }

                        if (!njObject.getString("avgMuscle").equals("null")) {
                            ecgModel.setAvgMuscle(njObject.getString("avgMuscle"));
                        } else {
                            ecgModel.setAvgMuscle("NA");
                        }

                        if (!njObject.getString("avgBone").equals("null")) {
                            ecgModel.setAvgBone(njObject.getString("avgBone"));
                        } else {
                            ecgModel.setAvgBone("NA");
                        }

                        if (!njObject.getString("avgBmi").equals("null")) {
                            ecgModel.setAvgBmi(njObject.getString("avgBmi"));
                        } else {
                            ecgModel.setAvgBmi("NA");
                        }

                        if (!njObject.getString("avgWater").equals("null")) {
                            ecgModel.setAvgWater(njObject.getString("avgWater"));
                        } else {
                            ecgModel.setAvgWater("NA");
                        }

                        if (!njObject.getString("avgWeight").equals("null")) {
                            ecgModel.setAvgWeight(njObject.getString("avgWeight"));
                        } else {
                            ecgModel.setAvgWeight("NA");
                        }
                        if (!njObject.getString("alarm").equals("null")) {
                            ecgModel.setAlarm(njObject.getString("alarm"));
                        } else {
                            ecgModel.setAlarm("0");
                        }
                        if (!njObject.getString("boarderline").equals("null")) {
                            ecgModel.setBoarderline(njObject.getString("boarderline"));
                        } else {
                            ecgModel.setBoarderline("0");
                        }


                        models.add(ecgModel);
                    }

                }

                // On success the dialog is hidden and the progress layout is swapped for dataView
                // before setData builds the charts. setData may still switch back to the no-data
                // state.
                Log.d("TAG", "" + models.size());
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressLayout.setVisibility(View.GONE);
                dataView.setVisibility(View.VISIBLE);

                setData();
            }
        } catch (JSONException e) {
            // On a parse failure the dialog is hidden and the no-data layout is shown, but
            // progressLayout and dataView keep whatever visibility they had.
            Log.d(TAG, "cant parse history response");
            hideProgressDialog();
            noDataLayout.setVisibility(View.VISIBLE);


        }
    }

    /**
     * Posts the range value and patientId as form fields, with the stored token in the
     * Authorization header. Every range except today uses this overload.
     */
    private void sendRequest(final String value) {

        // ProgressDialog.show returns an already visible dialog. Its content is then replaced by a
        // custom layout on a fully transparent window, and it is made non-cancelable so the back
        // key cannot dismiss it while loading.
        progressDialog = ProgressDialog.show(getContext(), null, null, false, true);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        progressDialog.setContentView(R.layout.layout_progress_dialog);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Only the progress layout is visible while a request is pending. The response or error
        // handler decides what is shown next.
        progressLayout.setVisibility(View.VISIBLE);
        dataView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);

        StringRequest historyRequest = new StringRequest(Request.Method.POST, "https://health.example/coagu/analysisweight",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response);
                        parseResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Every failure shows the no-data layout and dismisses the dialog before
                        // the status is inspected.
                        noDataLayout.setVisibility(View.VISIBLE);

                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // A 401 status shows a toast and logs the user out, and no error dialog is
                        // shown. Any other failure may show two messages: one from
                        // VolleyErrorHandler when there is a message, and one from
                        // parseErrorResponse when there is a body.
                        if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                            Toast.makeText(getActivity(), "UnAuthorized user", Toast.LENGTH_SHORT).show();
                            AppUtils.logOutUser(getActivity());
                        } else {
                            Log.d(TAG, "Error: " + error.getMessage());
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            if (error.getMessage() != null) {
                                VolleyErrorHandler.showError(error, getActivity());
                            }

                            if (error.networkResponse != null) {
                                try {
                                    // Decodes the error body with the charset from its
                                    // Content-Type header, falling back to utf-8 when none is
                                    // given.
                                    String responseBody = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                                    parseErrorResponse(responseBody);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                }) {

            // Volley calls this on its worker thread before onResponse. A returned Authorization
            // header replaces the stored token, so the next getHeaders sends the new one. A
            // Package header equal to NO_ACTIVE_PLAN_OR_PLAN_EXPIRED triggers the plan-expired
            // redirect. The body is then parsed by the default string parser.
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {

                if (response.headers.get("Authorization") != null) {
                    String auth = response.headers.get("Authorization");
                    preferences.edit().putString("token", auth).apply();
                }
                if (response.headers.get("Package") != null) {
                    String packageInfo = response.headers.get("Package");

                    if (packageInfo.equalsIgnoreCase("NO_ACTIVE_PLAN_OR_PLAN_EXPIRED")) {
                        AppUtils.redirectUserOnPackageExpired(getActivity());
                    }
                }
                return super.parseNetworkResponse(response);
            }

            @Override
            protected Map<String, String> getParams() {
                // Read when Volley builds the body, so patientId is whatever "pid" holds at send
                // time. An empty string is sent when "pid" was never stored.
                Map<String, String> params = new HashMap<>();
                params.put("value", value);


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
                Map<String, String> headers = new HashMap<>();

                // When no token is stored, the header is sent with an empty value.
                headers.put("Authorization", preferences.getString("token", ""));
                return headers;
            }

        };
        // Adding request to request queue
        if (currentRequest != null) {
            // Volley does not deliver a response for a cancelled request, so the older range's
            // listener never runs after this.
            currentRequest.cancel();
        }
        currentRequest = historyRequest;
        // The request is queued on the shared singleton queue and tagged with this class's simple
        // name.
        VolleySingleton.getInstance(getContext()).addToRequestQueue(historyRequest, TAG);
    }


    /* Sending request for getting the history data */
    private void sendRequest(final String value, final String dayno, final String yearno) {


        // Follows the same flow as the single-value overload, and adds the day and year fields
        // that the today tab needs.
        progressDialog = ProgressDialog.show(getContext(), null, null, false, true);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        progressDialog.setContentView(R.layout.layout_progress_dialog);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressLayout.setVisibility(View.VISIBLE);
        dataView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);

        StringRequest historyRequest = new StringRequest(Request.Method.POST, "https://health.example/coagu/analysisweight",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response);
                        parseResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        // Here the dialog is hidden through hideProgressDialog. The rest of the
                        // error handling matches the other overload.
                        hideProgressDialog();
                        if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                            Toast.makeText(getActivity(), "UnAuthorized user", Toast.LENGTH_SHORT).show();
                            AppUtils.logOutUser(getActivity());
                        } else {
                            Log.d(TAG, "Error: " + error.getMessage());
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            if (error.getMessage() != null) {
                                VolleyErrorHandler.showError(error, getActivity());
                            }

                            if (error.networkResponse != null) {
                                try {
                                    String responseBody = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                                    parseErrorResponse(responseBody);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                }) {

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                if (response.headers.get("Authorization") != null) {
                    String auth = response.headers.get("Authorization");
                    preferences.edit().putString("token", auth).apply();
                }
                if (response.headers.get("Package") != null) {
                    String packageInfo = response.headers.get("Package");

                    if (packageInfo.equalsIgnoreCase("NO_ACTIVE_PLAN_OR_PLAN_EXPIRED")) {
                        AppUtils.redirectUserOnPackageExpired(getActivity());
                    }
                }
                return super.parseNetworkResponse(response);
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("value", value);
                // For example, on the first of February, displayGraphForToday passes dayNo "32",
                // because Calendar's DAY_OF_YEAR counts from 1 at the start of the year.
                params.put("dayNo", dayno);
                params.put("yearNo", yearno);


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
                Map<String, String> headers = new HashMap<>();

                headers.put("Authorization", preferences.getString("token", ""));
                return headers;
            }
        };
        // Adding request to request queue
        if (currentRequest != null) {
            currentRequest.cancel();
        }
        currentRequest = historyRequest;
        VolleySingleton.getInstance(getContext()).addToRequestQueue(historyRequest, TAG);

    }

    /**
     * The selected tab gets the tinted background and the other six are set to white. The same
     * pattern runs in every displayGraph method.
     */
    public void displayGRaphForHalfMonth() {
        //Tab button
        todayButton.setBackgroundColor(Color.parseColor("#ffffff"));
        weekButton.setBackgroundColor(Color.parseColor("#ffffff"));
        monthButton.setBackgroundColor(Color.parseColor("#ffffff"));
        quarterButton.setBackgroundColor(Color.parseColor("#ffffff"));
        halfMonthButton.setBackgroundColor(Color.parseColor("#d4ebd9"));
        yearButton.setBackgroundColor(Color.parseColor("#ffffff"));
        maxButton.setBackgroundColor(Color.parseColor("#ffffff"));

        // Empties the adapter. Each pass sends one removal notice and lowers the adapter's count
        // by one, for as many passes as items it reported at the start. Setting the adapter again
        // then makes the RecyclerView rebind from scratch.
        int countAdapter = adapter.getItemCount();

        for (int count = 0; count < countAdapter; count++) {
            adapter.notifyItemRemoved(count);
            adapter.setCount(adapter.getItemCount() - 1);
        }
        historyRecyclerView.setAdapter(adapter);
        Log.d("DATA", " " + adapter.getItemCount());
        // models is cleared before sending because parseResponse only appends rows.
        models.clear();
        // This tab sends the value SIX-MONTH. The key that comes back in the response, not this
        // value, drives the label and year handling later.
        sendRequest("SIX-MONTH");
    }


    public void displayGRaphForMaximumYear() {
        //Tab button
        todayButton.setBackgroundColor(Color.parseColor("#ffffff"));
        weekButton.setBackgroundColor(Color.parseColor("#ffffff"));
        monthButton.setBackgroundColor(Color.parseColor("#ffffff"));
        quarterButton.setBackgroundColor(Color.parseColor("#ffffff"));
        halfMonthButton.setBackgroundColor(Color.parseColor("#ffffff"));
        yearButton.setBackgroundColor(Color.parseColor("#ffffff"));
        maxButton.setBackgroundColor(Color.parseColor("#d4ebd9"));

        int countAdapter = adapter.getItemCount();

        for (int count = 0; count < countAdapter; count++) {
            adapter.notifyItemRemoved(count);
            adapter.setCount(adapter.getItemCount() - 1);
        }
        historyRecyclerView.setAdapter(adapter);
        Log.d("DATA", " " + adapter.getItemCount());
        models.clear();
        // The max tab sends the value YEAR.
        sendRequest("YEAR");
    }


    public void displayGRaphForYear() {
        //Tab button
        todayButton.setBackgroundColor(Color.parseColor("#ffffff"));
        weekButton.setBackgroundColor(Color.parseColor("#ffffff"));
        monthButton.setBackgroundColor(Color.parseColor("#ffffff"));
        quarterButton.setBackgroundColor(Color.parseColor("#ffffff"));
        halfMonthButton.setBackgroundColor(Color.parseColor("#ffffff"));
        yearButton.setBackgroundColor(Color.parseColor("#d4ebd9"));
        maxButton.setBackgroundColor(Color.parseColor("#ffffff"));

        int countAdapter = adapter.getItemCount();

        for (int count = 0; count < countAdapter; count++) {
            adapter.notifyItemRemoved(count);
            adapter.setCount(adapter.getItemCount() - 1);
        }
        historyRecyclerView.setAdapter(adapter);
        Log.d("DATA", " " + adapter.getItemCount());
        models.clear();
        // The year tab sends the value MONTH.
        sendRequest("MONTH");
    }


    public void displayGraphForMonth() {
        todayButton.setBackgroundColor(Color.parseColor("#ffffff"));
        weekButton.setBackgroundColor(Color.parseColor("#ffffff"));
        monthButton.setBackgroundColor(Color.parseColor("#d4ebd9"));
        quarterButton.setBackgroundColor(Color.parseColor("#ffffff"));
        halfMonthButton.setBackgroundColor(Color.parseColor("#ffffff"));
        yearButton.setBackgroundColor(Color.parseColor("#ffffff"));
        maxButton.setBackgroundColor(Color.parseColor("#ffffff"));


        int countAdapter = adapter.getItemCount();

        for (int count = 0; count < countAdapter; count++) {
            adapter.notifyItemRemoved(count);
            adapter.setCount(adapter.getItemCount() - 1);
        }
        historyRecyclerView.setAdapter(adapter);
        Log.d("DATA", " " + adapter.getItemCount());
        models.clear();
        // The month tab sends the value WEEKS.
        sendRequest("WEEKS");
    }

    public void displayGraphForQuarterMonth() {
        todayButton.setBackgroundColor(Color.parseColor("#ffffff"));
        weekButton.setBackgroundColor(Color.parseColor("#ffffff"));
        quarterButton.setBackgroundColor(Color.parseColor("#d4ebd9"));
        monthButton.setBackgroundColor(Color.parseColor("#ffffff"));
        halfMonthButton.setBackgroundColor(Color.parseColor("#ffffff"));
        yearButton.setBackgroundColor(Color.parseColor("#ffffff"));
        maxButton.setBackgroundColor(Color.parseColor("#ffffff"));

        int countAdapter = adapter.getItemCount();

        for (int count = 0; count < countAdapter; count++) {
            adapter.notifyItemRemoved(count);
            adapter.setCount(adapter.getItemCount() - 1);
        }
        historyRecyclerView.setAdapter(adapter);
        Log.d("DATA", " " + adapter.getItemCount());
        models.clear();
        // The quarter tab sends the value THREE-MONTH.
        sendRequest("THREE-MONTH");
    }


    public void displayGraphForToday() {
        todayButton.setBackgroundColor(Color.parseColor("#d4ebd9"));
        weekButton.setBackgroundColor(Color.parseColor("#ffffff"));
        monthButton.setBackgroundColor(Color.parseColor("#ffffff"));
        quarterButton.setBackgroundColor(Color.parseColor("#ffffff"));
        halfMonthButton.setBackgroundColor(Color.parseColor("#ffffff"));
        yearButton.setBackgroundColor(Color.parseColor("#ffffff"));
        maxButton.setBackgroundColor(Color.parseColor("#ffffff"));


        int countAdapter = adapter.getItemCount();

        for (int count = 0; count < countAdapter; count++) {
            adapter.notifyItemRemoved(count);
            adapter.setCount(adapter.getItemCount() - 1);
        }
        historyRecyclerView.setAdapter(adapter);

        Log.d("DATA", " " + Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        Log.d("DATA", " " + Calendar.getInstance().get(Calendar.YEAR));

        // Both numbers come from the device calendar in its default time zone. The day number runs
        // from 1 to 366.
        String dayNo = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        String yearNo = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        models.clear();
        // Only this range uses the three-field overload. Its response key is expected to be
        // day-signal, so parseResponse takes the single-reading branch.
        sendRequest("DAY-SIGNAL", dayNo, yearNo);
    }


    public void displayGraphForWeek() {
        todayButton.setBackgroundColor(Color.parseColor("#ffffff"));
        weekButton.setBackgroundColor(Color.parseColor("#d4ebd9"));
        monthButton.setBackgroundColor(Color.parseColor("#ffffff"));
        quarterButton.setBackgroundColor(Color.parseColor("#ffffff"));
        halfMonthButton.setBackgroundColor(Color.parseColor("#ffffff"));
        yearButton.setBackgroundColor(Color.parseColor("#ffffff"));
        maxButton.setBackgroundColor(Color.parseColor("#ffffff"));

        int countAdapter = adapter.getItemCount();

        for (int count = 0; count < countAdapter; count++) {
            adapter.notifyItemRemoved(count);
            adapter.setCount(adapter.getItemCount() - 1);
        }
        historyRecyclerView.setAdapter(adapter);
        Log.d("DATA", " " + adapter.getItemCount());
        models.clear();
        // The week tab sends the value DAYS.
        sendRequest("DAYS");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binds every view and listener but sends no request. The first load comes from onResume,
        // which runs after this and finds datePosition set to "today".
        rootView = inflater.inflate(R.layout.fragment_history_ecg, container, false);

        progressLayout = (LinearLayout) rootView.findViewById(R.id.progressLayout);
        dataView = (LinearLayout) rootView.findViewById(R.id.dataView);
        progressLayout.setVisibility(View.VISIBLE);
        dataView.setVisibility(View.GONE);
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
        // The doctor range switch stays hidden, and both intents later pass DoctorRangeEnabled as
        // false.
        doctorRangeSwitch.setVisibility(View.GONE);
        historyRecyclerView = (RecyclerView) rootView.findViewById(R.id.historyDataView);
        adapter = new HistoryGraphListAdapter(getContext(), this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        historyRecyclerView.setLayoutManager(linearLayoutManager);
        historyRecyclerView.setAdapter(adapter);
        // preferences must be assigned here, before onResume or any click, because the toggles and
        // the request's getParams and getHeaders all read it.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        ivAlarmCheckd.setOnClickListener(alarmClickListener);
        ivBorderLineCheckd.setOnClickListener(borderLineCickListener);
        ivAlarmUncheckd.setOnClickListener(alarmUnchckClickListener);
        ivBorderLineUncheckd.setOnClickListener(borderUnchckLineCickListener);

        // Each tab dismisses the current dialog, records its range so later resumes and toggles
        // reload the same range, and then fetches.
        todayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideProgressDialog();
                datePosition = "today";
                displayGraphForToday();
            }
        });

        weekButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideProgressDialog();
                datePosition = "week";
                displayGraphForWeek();
            }
        });

        monthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideProgressDialog();
                datePosition = "month";
                displayGraphForMonth();
            }
        });

        quarterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideProgressDialog();
                datePosition = "quatermonth";
                displayGraphForQuarterMonth();
            }
        });

        halfMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideProgressDialog();
                datePosition = "halfmonth";
                displayGRaphForHalfMonth();
            }
        });

        yearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideProgressDialog();
                datePosition = "year";
                displayGRaphForYear();
            }
        });

        maxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideProgressDialog();
                datePosition = "max";
                displayGRaphForMaximumYear();
            }
        });
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads the current range every time the fragment resumes, including its first showing
        // and returns from the popup or landscape screens.
        hideProgressDialog();
        displayGraphWithBordersAlarms();
    }

    /**
     * Opens the detail popup for one point of one chart. The label selects the matching "mean"
     * parameter name and the series to check, and the popup starts only when that series holds
     * something other than "NA" at position. An unmatched label leaves parameter null and hasData
     * false, so nothing opens.
     */
    @Override
    public void update(String label, int position, float axisMax, float axisMin, float stdLowerLimit, float stdUpperLimit, String unitText, float doctorUpperLimit, float doctorLowerLimit, String color) {

        Intent detailedIntent = new Intent(getActivity(), HistoryPopUpActivity.class);

        boolean hasData = false;
        String parameter = null;
        if (label.equalsIgnoreCase("Body Fat")) {
            parameter = "meanFat";
            if (!avgFat[position].equals("NA")) {
                hasData = true;
            }
        } else if (label.equalsIgnoreCase("Muscle Mass")) {
            parameter = "meanMuscle";

            if (!avgMuscle[position].equals("NA")) {
                hasData = true;
            }
        } else if (label.equalsIgnoreCase("Bone Mass")) {
            parameter = "meanBone";
            if (!avgBone[position].equals("NA")) {
                hasData = true;
            }
        } else if (label.equalsIgnoreCase("BMI")) {
            parameter = "meanBmi";
            if (!avgBmi[position].equals("NA")) {
                hasData = true;
            }
        } else if (label.equalsIgnoreCase("Body Water")) {
            parameter = "meanWater";

            if (!avgWater[position].equals("NA")) {
                hasData = true;
            }
        } else if (label.equalsIgnoreCase("Weight")) {
            parameter = "meanWeight";
            if (!avgWeight[position].equals("NA")) {
                hasData = true;
            }
        }


        detailedIntent.putExtra("parameter", parameter);
        detailedIntent.putExtra("parameter_value", label);
        detailedIntent.putExtra("position", position);
        // key is the response key saved by parseResponse. device is fixed to "SCALE", and the
        // doctor limits are passed along with the doctor range marked off.
        detailedIntent.putExtra("key", dataKey);
        detailedIntent.putExtra("linecolor", color);
        detailedIntent.putExtra("AxisMax", axisMax);
        detailedIntent.putExtra("AxisMin", axisMin);
        detailedIntent.putExtra("device", "SCALE");
        detailedIntent.putExtra("StdUpperLimit", stdUpperLimit);
        detailedIntent.putExtra("StdLowerLimit", stdLowerLimit);
        detailedIntent.putExtra("UnitText", unitText);
        detailedIntent.putExtra("DocUpperLimit", doctorUpperLimit);
        detailedIntent.putExtra("DocLowerLimit", doctorLowerLimit);
        detailedIntent.putExtra("DoctorRangeEnabled", false);
        // For a "year" key the x-axis label at position is sent as the year. For any other key the
        // current calendar year is sent instead.
        if (dataKey.equalsIgnoreCase("year")) {
            detailedIntent.putExtra("Year", dateLabels[position]);
        } else {
            detailedIntent.putExtra("Year", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
        }

        if (hasData) {
            getActivity().startActivity(detailedIntent);
        }
    }

    @Override
    public void update(String label, int position, int i1) {

    }

    /**
     * Opens the landscape chart with the whole series for the label, the shared x labels, and the
     * border and alarm arrays. An unmatched label sends a null yValues. Unlike update, this opens
     * even when every value is "NA".
     */
    @Override
    public void zoom(String label, int position, float axisMax, float axisMin, float stdLowerLimit, float stdUpperLimit, String unitText, float doctorUpperLimit, float doctorLowerLimit, String color) {
        Intent zoomIntent = new Intent(getActivity(), HistoryLandScapeActivity.class);

        String[] yValues = null;
        if (label.equalsIgnoreCase("Body Fat")) {
            yValues = avgFat;
        } else if (label.equalsIgnoreCase("Muscle Mass")) {
            yValues = avgMuscle;
        } else if (label.equalsIgnoreCase("Bone Mass")) {
            yValues = avgBone;
        } else if (label.equalsIgnoreCase("BMI")) {
            yValues = avgBmi;
        } else if (label.equalsIgnoreCase("Body Water")) {
            yValues = avgWater;
        } else if (label.equalsIgnoreCase("Weight")) {
            yValues = avgWeight;
        }

        zoomIntent.putExtra("parameter_value", label);
        zoomIntent.putExtra("linecolor", color);
        zoomIntent.putExtra("AxisMax", axisMax);
        zoomIntent.putExtra("AxisMin", axisMin);
        zoomIntent.putExtra("StdUpperLimit", stdUpperLimit);
        zoomIntent.putExtra("StdLowerLimit", stdLowerLimit);
        zoomIntent.putExtra("UnitText", unitText);
        zoomIntent.putExtra("DocUpperLimit", doctorUpperLimit);
        zoomIntent.putExtra("DocLowerLimit", doctorLowerLimit);
        zoomIntent.putExtra("DoctorRangeEnabled", false);
        zoomIntent.putExtra("yValues", yValues);
        zoomIntent.putExtra("xValues", dateLabels);
        zoomIntent.putExtra("borderline", scaleBorder);
        zoomIntent.putExtra("alarm", scaleAlarm);
        getActivity().startActivity(zoomIntent);
    }

    @Override
    public void refreshData(int i, int i1, int i2, String s, int i3) {

    }

    /**
     * Splits models into parallel arrays, all sized models.size(), where index i in each array
     * describes row i. It must run only after dataKey is set, since the label step branches on it.
     */
    public void setData() {

        avgFat = new String[models.size()];
        avgMuscle = new String[models.size()];
        avgBone = new String[models.size()];
        avgBmi = new String[models.size()];
        avgWater = new String[models.size()];
        avgWeight = new String[models.size()];

        dateLabels = new String[models.size()];
        scaleBorder = new String[models.size()];
        scaleAlarm = new String[models.size()];

        for (int ii = 0; ii < models.size(); ii++) {

            avgFat[ii] = String.valueOf(models.get(ii).getAvgFat());
            avgMuscle[ii] = String.valueOf(models.get(ii).getAvgMuscle());
            avgBone[ii] = String.valueOf(models.get(ii).getAvgBone());
            avgBmi[ii] = String.valueOf(models.get(ii).getAvgBmi());
            avgWater[ii] = String.valueOf(models.get(ii).getAvgWater());
            avgWeight[ii] = String.valueOf(models.get(ii).getAvgWeight());
            scaleBorder[ii] = models.get(ii).getBoarderline();
            scaleAlarm[ii] = models.get(ii).getAlarm();
            Log.d("HISTORY", "Alarm Check " + scaleAlarm[ii]);
            Log.d("HISTORY", "Border Check " + scaleBorder[ii]);

            // Every branch of the key check stores the row's name. That name is the formatted time
            // for day-signal rows and the "id" field for the other keys.
            if (models != null && models.get(ii) != null) {
                if (!dataKey.equalsIgnoreCase("month") && !dataKey.equalsIgnoreCase("six-month") && !dataKey.equalsIgnoreCase("three-month")) {
                    if (dataKey.equalsIgnoreCase("days")) {
                        dateLabels[ii] = models.get(ii).getName();
                    } else if (dataKey.equalsIgnoreCase("weeks")) {
                        dateLabels[ii] = models.get(ii).getName();
                    } else {
                        dateLabels[ii] = models.get(ii).getName();
                    }
                } else {
                    dateLabels[ii] = models.get(ii).getName();
                }
            }
        }

        // Before creating the data, check whether Fat and BMI are all NA

        boolean isBMINA = false;
        // The flag ends true only when every row is "NA": the first real value sets it false and
        // stops the loop. For ["NA","21.4","NA"] it is true after index 0, false at index 1, and
        // the loop breaks. With zero rows neither loop runs, so both flags stay false.
        for (int i = 0; i < dateLabels.length; i++) {
            if (avgBmi[i].equals("NA")) {
                isBMINA = true;
            } else {
                isBMINA = false;
                break;
            }
        }
        // Applies the same all-rows-"NA" test to body fat.
        boolean isEFatNA = false;
        for (int i = 0; i < dateLabels.length; i++) {
            if (avgFat[i].equals("NA")) {
                isEFatNA = true;
            } else {
                isEFatNA = false;
                break;
            }
        }

        // When both fat and BMI are missing in every row, the no-data layout is shown and no
        // charts are added.
        if (isEFatNA && isBMINA) {
            progressLayout.setVisibility(View.VISIBLE);
            dataView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {

            // The alarm and border arrays go to the adapter before any series is added.
            adapter.newAddAlarmBorder(scaleAlarm, scaleBorder);
            // With any fat value present, all six metric charts are added, even those whose own
            // values are all "NA". With fat missing everywhere but BMI present, only BMI and
            // Weight are charted.
            if (!isEFatNA) {
                adapter.newAddeddata("Body Fat", dateLabels, avgFat, 0, 0, 0, 0, 40, 10, "");
                adapter.newAddeddata("Muscle Mass", dateLabels, avgMuscle, 0, 0, 0, 0, 80, 10, "");
                adapter.newAddeddata("Bone Mass", dateLabels, avgBone, 0, 0, 0, 0, 10, 2, "");
                adapter.newAddeddata("BMI", dateLabels, avgBmi, 0, 0, 0, 0, 50, 10, "");
                adapter.newAddeddata("Body Water", dateLabels, avgWater, 0, 0, 0, 0, 100, 20, "");
                adapter.newAddeddata("Weight", dateLabels, avgWeight, 0, 0, 0, 0, 150, 10, "");
            } else if (!isBMINA) {
                adapter.newAddeddata("BMI", dateLabels, avgBmi, 0, 0, 0, 0, 50, 10, "");
                adapter.newAddeddata("Weight", dateLabels, avgWeight, 0, 0, 0, 0, 150, 10, "");
            }
        }
    }
}
