/*
 * Loads averaged PPG history for one patient over a selectable time range and shows it as four
 * charts: pulse rate, cardiac output, SPO2 and breath rate. Each range button records its choice
 * in datePosition, clears the adapter and models, and posts a form request. parseResponse turns
 * the JSON reply into HistoryPpgModel entries plus an optional doctor range, then setData converts
 * them into per-chart string arrays. The adapter calls back through update and zoom, which open
 * detail screens with those arrays. Every onResume reloads the current range, and onPause cancels
 * the pending request so a late reply cannot refill the cleared models.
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
import android.widget.CompoundButton;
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
import com.zendalor.inrange.model.history.DoctorRangeModel;
import com.zendalor.inrange.model.history.HistoryPpgModel;
import com.zendalor.inrange.utils.AppUtils;
import com.zendalor.inrange.utils.DialogUtils;
import com.zendalor.inrange.utils.VolleyErrorHandler;
import com.zendalor.inrange.volley.VolleySingleton;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryPpgFragment extends Fragment implements DataCallback {
    /**
     * The three formats round values to two, one and zero decimals. The US symbols force a '.'
     * separator, so the strings they produce can be read back by Float.parseFloat on any device
     * locale.
     */
    private static DecimalFormat df2 = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
    private static DecimalFormat df1 = new DecimalFormat("#0.0", DecimalFormatSymbols.getInstance(Locale.US));
    private static DecimalFormat df0 = new DecimalFormat("#0", DecimalFormatSymbols.getInstance(Locale.US));
    private static final String TAG = HistoryEcgFragment.class.getSimpleName();
    ProgressDialog progressDialog;
    TextView maxButton;
    /**
     * Chart arrays rebuilt by setData, all of length models.size() and aligned by index. A missing
     * value is stored as the text "NA", and update and zoom read them by the point position the
     * adapter reports.
     */
    String[] coValues;
    String[] spo2Values;
    String[] breathRateValues;
    String[] pulseRateValues;
    String[] xLabels;
    String[] alarmValues;
    String[] borderlineValues;
    Switch doctorRangeSwitch;
    HistoryGraphListAdapter adapter;
    RecyclerView recyclerView;
    String key;
    LinearLayout progressLayout;
    LinearLayout dataView;
    RelativeLayout noDataLayout;
    TextView todayButton;
    TextView weekButton;
    TextView monthButton;
    TextView quarterButton;
    TextView halfButton;
    private ImageView ivAlarmCheckd;
    private ImageView ivAlarmUncheckd;
    private ImageView ivBorderLineCheckd;
    private ImageView ivBorderLineUncheckd;
    TextView yearButton;
    private SharedPreferences preferences;
    private View rootView;
    /**
     * Selected range: one of "today", "week", "month", "quatermonth", "halfmonth", "year" or
     * "max". displayGraphWithBordersAlarms switches on this value, and it is saved in
     * onSaveInstanceState so the same range comes back after recreation.
     */
    private String datePosition = "today";

    /**
     * models holds one entry per chart point for the current range. doctorRanges is cleared and
     * refilled by parseResponse for each response.
     */
    ArrayList<HistoryPpgModel> models = new ArrayList<>();
    ArrayList<DoctorRangeModel> doctorRanges = new ArrayList<>();
    /**
     * Mirrors the doctor range switch and is forwarded to the detail screens as the
     * DoctorRangeEnabled extra.
     */
    boolean doctorRangeEnabled = false;
    /**
     * Set by parseResponse when both doctorRange and patientRange are JSON null; the switch
     * listener then refuses to turn the doctor range on.
     */
    boolean noData = false;
    String requestTag = "json_obj_req";
    /**
     * The most recent request. Keeping it lets a new range selection or onPause cancel the older
     * request, so its reply is not delivered after models has been cleared for a different range.
     */
    private StringRequest currentRequest;

    /**
     * Tapping the checked alarm icon turns the alarm option off, stores false under PULSE_ALARM,
     * and reloads the current range.
     */
    private View.OnClickListener alarmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ivAlarmCheckd.setVisibility(View.GONE);
            ivAlarmUncheckd.setVisibility(View.VISIBLE);
            preferences.edit().putBoolean("PULSE_ALARM", false).apply();
            hideProgressDialog();
            displayGraphWithBordersAlarms();

        }
    };
    /**
     * Turning the alarm option on also turns the borderline option off, so the two preferences are
     * never both true after a tap here or in the borderline on-listener.
     */
    private View.OnClickListener alarmUnchckClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ivAlarmCheckd.setVisibility(View.VISIBLE);
            ivAlarmUncheckd.setVisibility(View.GONE);
            preferences.edit().putBoolean("PULSE_ALARM", true).apply();
            ivBorderLineUncheckd.setVisibility(View.VISIBLE);
            ivBorderLineCheckd.setVisibility(View.GONE);
            preferences.edit().putBoolean("PULSE_BORDER", false).apply();
            hideProgressDialog();
            displayGraphWithBordersAlarms();

        }
    };

    /**
     * Tapping the checked borderline icon turns the borderline option off, stores false under
     * PULSE_BORDER, and reloads the current range.
     */
    private View.OnClickListener borderLineCickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ivBorderLineUncheckd.setVisibility(View.VISIBLE);
            ivBorderLineCheckd.setVisibility(View.GONE);
            preferences.edit().putBoolean("PULSE_BORDER", false).apply();
            hideProgressDialog();
            displayGraphWithBordersAlarms();
        }
    };

    /**
     * Mirror of the alarm on-listener: turning borderline on forces PULSE_ALARM to false and swaps
     * both icon pairs before reloading.
     */
    private View.OnClickListener borderUnchckLineCickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ivBorderLineCheckd.setVisibility(View.VISIBLE);
            ivBorderLineUncheckd.setVisibility(View.GONE);
            preferences.edit().putBoolean("PULSE_BORDER", true).apply();
            ivAlarmCheckd.setVisibility(View.GONE);
            ivAlarmUncheckd.setVisibility(View.VISIBLE);
            preferences.edit().putBoolean("PULSE_ALARM", false).apply();
            hideProgressDialog();
            displayGraphWithBordersAlarms();
        }
    };

    /**
     * Re-runs the display method that matches datePosition; an unrecognised value loads nothing.
     * The strings tested here must match those assigned by the button listeners in onCreateView.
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
            displayGraphForMaxYear();
        }
    }

    /**
     * Dismisses only when a dialog exists and is visible, so it can be called before any request
     * has been made.
     */
    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The argument bundle is empty; no configuration is passed in through it.
     */
    public static HistoryPpgFragment newInstance() {
        Bundle args = new Bundle();
        HistoryPpgFragment fragment = new HistoryPpgFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Handles the body of a failed HTTP response. A JSON body with a "response" field shows that
     * text, any other JSON body shows the generic server-down dialog, and a body that is not JSON
     * is only logged.
     */
    private void parseErrorResponse(String serverError) {
        try {
            JSONObject jsonObject = new JSONObject(serverError);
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
     * Fills models and doctorRanges from one reply. An empty analysedResult shows the no-data
     * layout and leaves models empty. Any JSONException, including a missing top-level key such as
     * doctorRange or analysedResult, shows the same layout. On success it hides the progress views
     * and calls setData.
     */
    private void parseResponse(String response) {
        Log.d("TAG", "Response: " + response);
        try {
            // doctorRanges is cleared and noData reset before any key is read, so a failed parse
            // leaves no doctor range from an earlier reply.
            JSONObject jsonObject = new JSONObject(response.toString());
            doctorRanges.clear();
            noData = false;

            // For a JSON null, get returns JSONObject.NULL, whose equals(null) is true, so this
            // branch runs only when doctorRange holds an object.
            if (!jsonObject.get("doctorRange").equals(null)) {
                JSONObject object = jsonObject.getJSONObject("doctorRange");
                DoctorRangeModel model = new DoctorRangeModel();
                // Reads doctorId without keeping it; getString throws JSONException if the key is
                // absent, which sends the whole reply to the catch block.
                object.getString("doctorId");
                // getString on a JSON null returns the text "null", so each range substitutes "0-0"
                // for it. setData splits these strings on "-", so a real value must have the form
                // "low-high".
                if (!object.getString("PpgBR").equals("null")) {
                    model.setPpgBR(object.getString("PpgBR"));
                } else {
                    model.setPpgBR("0-0");
                }

                if (!object.getString("PpgPR").equals("null")) {
                    model.setPpgPR(object.getString("PpgPR"));
                } else {
                    model.setPpgPR("0-0");
                }

                if (!object.getString("PpgCO").equals("null")) {
                    model.setPpgCO(object.getString("PpgCO"));
                } else {
                    model.setPpgCO("0-0");
                }

                if (!object.getString("PpgSPO2").equals("null")) {
                    model.setPpgSPO2(object.getString("PpgSPO2"));
                } else {
                    model.setPpgSPO2("0-0");
                }
                doctorRanges.add(model);
            } else {
                // No doctor range: noData is set only when patientRange is also JSON null, and
                // models may still be filled below.
                if (jsonObject.get("patientRange").equals(null)) {
                    noData = true;
                }
            }
            // The points to plot. The key field chooses which of the two layouts each element is
            // read with.
            JSONArray jsonArray = jsonObject.getJSONArray("analysedResult");
            // An empty JSON array serialises as "[]", so this detects a reply with no points.
            // Neither setData nor the data view runs in that case.
            if (jsonArray.toString().contains("[]")) {
                noDataLayout.setVisibility(View.VISIBLE);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            } else {

                Log.d("TAG", "" + jsonObject.getString("key"));
                // The day view carries raw readings with a time string and mean fields. Every
                // other key carries averaged buckets with an id and avg fields, which may be JSON
                // null.
                if (jsonObject.getString("key").equalsIgnoreCase("day-signal")) {
                    for (int i = 0; i < jsonArray.length(); i++) {

                        HistoryPpgModel model = new HistoryPpgModel();
                        JSONObject data = (JSONObject) jsonArray.get(i);

                        key = jsonObject.getString("key");

                        // Both formats use the same "HH:mm:ss" pattern, so the round trip
                        // normalises the time text. For example, "09:05:07" parses and formats
                        // back to "09:05:07" and becomes the x label.
                        SimpleDateFormat personListDateFormat = new SimpleDateFormat("HH:mm:ss");
                        SimpleDateFormat newListDateFormat = new SimpleDateFormat("HH:mm:ss");

                        Date dob = null;
                        try {
                            dob = newListDateFormat.parse(data.getString("timeInString"));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        String newDate = personListDateFormat.format(dob);

                        model.setName(newDate);

                        model.setDeviceDataId(data.getString("deviceDataId"));
                        // Pulse rate is rounded to a whole number and the other means to two
                        // places before storing. For example, a meanPR of 72.6 becomes "73" and
                        // then 73.0, and a meanCO of 5.1234 becomes "5.12" and then 5.12.
                        model.setAvgPR(Float.parseFloat(df0.format(data.getDouble("meanPR"))));
                        model.setAvgCO(Float.parseFloat(df2.format(data.getDouble("meanCO"))));
                        model.setAvgSPO2(Float.parseFloat(df2.format(data.getDouble("meanSPO2"))));
                        model.setAvgBR(Float.parseFloat(df2.format(data.getDouble("meanBR"))));
                        model.setAlarm(data.getString("alarm"));
                        model.setBoarderline(data.getString("boarderline"));
                        models.add(model);
                    }
                } else {
                    // Aggregated layout: the bucket id becomes the x label.
                    for (int i = 0; i < jsonArray.length(); i++) {

                        HistoryPpgModel model = new HistoryPpgModel();
                        JSONObject data = (JSONObject) jsonArray.get(i);

                        data.getString("id");
                        key = jsonObject.getString("key");
                        model.setName(data.getString("id"));


                        // getString returns "null" for a JSON null, so a missing average is stored
                        // as 0. setData later shows any 0 as "NA".
                        if (!data.getString("avgPR").equals("null")) {
                            model.setAvgPR(Float.parseFloat(df0.format(data.getDouble("avgPR"))));
                        } else {
                            model.setAvgPR(0);
                        }


                        if (!data.getString("avgCO").equals("null")) {
                            model.setAvgCO(Float.parseFloat(df2.format(data.getDouble("avgCO"))));
                        } else {
                            model.setAvgCO(0);
                        }

                        if (!data.getString("avgBR").equals("null")) {
                            model.setAvgBR(Float.parseFloat(df2.format(data.getDouble("avgBR"))));
                        } else {
                            model.setAvgBR(0);
                        }

                        if (!data.getString("avgSPO2").equals("null")) {
                            model.setAvgSPO2(Float.parseFloat(df2.format(data.getDouble("avgSPO2"))));
                        } else {
                            model.setAvgSPO2(0);
                        }

                        // Missing alarm and borderline counts fall back to the text "0" instead of
                        // "null".
                        if (!data.getString("alarm").equals("null")) {
                            model.setAlarm(data.getString("alarm"));
                        } else {
                            model.setAlarm("0");
                        }

                        if (!data.getString("boarderline").equals("null")) {
                            model.setBoarderline(data.getString("boarderline"));
                        } else {
                            model.setBoarderline("0");
                        }
                        models.add(model);
                    }
                }
                // The progress views are hidden and the data view shown before setData, which may
                // hide them again and show the no-data layout if no point has a breath rate.
                progressLayout.setVisibility(View.GONE);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                dataView.setVisibility(View.VISIBLE);
                setData();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            hideProgressDialog();
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts a range query whose form body carries value=key and patientId. Before sending, it
     * shows a modal, non-cancelable progress dialog and hides both the data and no-data views. The
     * reply goes to parseResponse, and failures go to the error listener.
     */
    private void sendRequest(final String key) {

        // A new dialog is created for each request and replaces the field. hideProgressDialog and
        // the listeners therefore act only on the most recent one.
        progressDialog = ProgressDialog.show(getContext(), null, null, false, true);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.layout_progress_dialog);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressLayout.setVisibility(View.VISIBLE);
        dataView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://api.example/coagu/analysisppg",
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
                        // Any failure shows the no-data layout. A 401 status then shows a toast
                        // and logs the user out; every other failure is reported below.
                        noDataLayout.setVisibility(View.VISIBLE);
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                            Toast.makeText(getActivity(), "UnAuthorized user", Toast.LENGTH_SHORT).show();
                            AppUtils.logOutUser(getActivity());
                        } else {
                            Log.d(TAG, "Error: " + error.getMessage());
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            // VolleyErrorHandler is called only when the error carries a message.
                            // A server body, when present, is also decoded with its declared
                            // charset, falling back to UTF-8, and passed to parseErrorResponse.
                            if (error.getMessage() != null)
                                VolleyErrorHandler.showError(error, getActivity());

                            if (error.networkResponse != null) {
                                String serverError = null;
                                try {
                                    serverError = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                                    parseErrorResponse(serverError);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Runs for successful responses, before onResponse. A token returned in the
                // Authorization header replaces the stored one, and getHeaders sends it on the
                // next request.
                if (response.headers.get("Authorization") != null) {
                    String key = response.headers.get("Authorization");
                    preferences.edit().putString("token", key).apply();
                }

                // The Package header is compared without regard to case. Parsing of the response
                // still continues after the redirect.
                if (response.headers.get("Package") != null && response.headers.get("Package").equalsIgnoreCase("NO_ACTIVE_PLAN_OR_PLAN_EXPIRED")) {
                    //package expired, user need to change package plan.
                    AppUtils.redirectUserOnPackageExpired(getActivity());
                }
                return super.parseNetworkResponse(response);
            }

            @Override
            protected Map getParams() {
                Map params = new HashMap();
                params.put("value", key);
                params.put("patientId", preferences.getString("pid", ""));

                Log.d(TAG, String.valueOf(params));
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            // The stored token is sent unchanged as the Authorization value, or an empty string if
            // none is stored.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", preferences.getString("token", ""));
                return headers;
            }
        };

        // Adding request to request queue
        if (currentRequest != null) {
            // Cancelling the previous request before queueing this one means that, after quick
            // button taps, only the last range's reply is parsed.
            currentRequest.cancel();
        }
        currentRequest = strReq;
        VolleySingleton.getInstance(getContext()).
                addToRequestQueue(strReq, requestTag);
    }

    /**
     * Same request as the single-argument version, with dayNo and yearNo added to the form body.
     * Only the today view uses it.
     */
    private void sendRequest(final String key, final String day, final String year) {

        progressDialog = ProgressDialog.show(getContext(), null, null, false, true);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.layout_progress_dialog);
        progressDialog.setCancelable(false);
        progressDialog.show();

        progressLayout.setVisibility(View.VISIBLE);
        dataView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://api.example/coagu/analysisppg",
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
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                            Toast.makeText(getActivity(), "UnAuthorized user", Toast.LENGTH_SHORT).show();
                            AppUtils.logOutUser(getActivity());
                        } else {
                            Log.d(TAG, "Error: " + error.getMessage());
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            if (error.getMessage() != null)
                                VolleyErrorHandler.showError(error, getActivity());

                            if (error.networkResponse != null) {
                                String serverError = null;
                                try {
                                    serverError = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                                    parseErrorResponse(serverError);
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
                    String key = response.headers.get("Authorization");
                    preferences.edit().putString("token", key).apply();
                }

                if (response.headers.get("Package") != null && response.headers.get("Package").equalsIgnoreCase("NO_ACTIVE_PLAN_OR_PLAN_EXPIRED")) {
                    //package expired, user need to change package plan.
                    AppUtils.redirectUserOnPackageExpired(getActivity());
                }
                return super.parseNetworkResponse(response);
            }

            @Override
            protected Map getParams() {
                Map params = new HashMap();
                params.put("value", key);
                params.put("dayNo", day);
                params.put("yearNo", year);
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
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", preferences.getString("token", ""));
                return headers;
            }
        };

        // Adding request to request queue
        if (currentRequest != null) {
            currentRequest.cancel();
        }
        currentRequest = strReq;
        VolleySingleton.getInstance(getContext()).
                addToRequestQueue(strReq, requestTag);
    }

    /**
     * The six-month button highlights itself, empties the adapter and models, and asks for
     * "SIX-MONTH".
     */
    public void displayGRaphForHalfMonth() {
        todayButton.setBackgroundColor(Color.parseColor("#ffffff"));
        weekButton.setBackgroundColor(Color.parseColor("#ffffff"));
        monthButton.setBackgroundColor(Color.parseColor("#ffffff"));
        quarterButton.setBackgroundColor(Color.parseColor("#ffffff"));
        halfButton.setBackgroundColor(Color.parseColor("#d4ebd9"));
        yearButton.setBackgroundColor(Color.parseColor("#ffffff"));
        maxButton.setBackgroundColor(Color.parseColor("#ffffff"));

        // Counts the adapter down to zero one removal notice at a time. With three items, setCount
        // is called with 2, 1 and 0, while notifyItemRemoved receives 0, 1 and 2.
        int size = adapter.getItemCount();
        for (int i = 0; i < size; i++) {
            adapter.notifyItemRemoved(i);
            adapter.setCount(adapter.getItemCount() - 1);
        }

        // Re-setting the same adapter makes the RecyclerView discard its views and rebind from the
        // now empty adapter.
        recyclerView.setAdapter(adapter);
        Log.d("DATA", " " + adapter.getItemCount());

        // models must be cleared before the request, because parseResponse only appends to it.
        models.clear();
        sendRequest("SIX-MONTH");
    }

    /**
     * The year button requests the "MONTH" key, so its points are whatever buckets the server
     * returns for that value.
     */
    public void displayGRaphForYear() {
        todayButton.setBackgroundColor(Color.parseColor("#ffffff"));
        weekButton.setBackgroundColor(Color.parseColor("#ffffff"));
        monthButton.setBackgroundColor(Color.parseColor("#ffffff"));
        quarterButton.setBackgroundColor(Color.parseColor("#ffffff"));
        halfButton.setBackgroundColor(Color.parseColor("#ffffff"));
        yearButton.setBackgroundColor(Color.parseColor("#d4ebd9"));
        maxButton.setBackgroundColor(Color.parseColor("#ffffff"));

        int size = adapter.getItemCount();
        for (int i = 0; i < size; i++) {
            adapter.notifyItemRemoved(i);
            adapter.setCount(adapter.getItemCount() - 1);
        }

        recyclerView.setAdapter(adapter);
        Log.d("DATA", " " + adapter.getItemCount());

        models.clear();
        sendRequest("MONTH");

    }

    /**
     * The max button requests the "YEAR" key, so its points are whatever buckets the server
     * returns for that value.
     */
    public void displayGraphForMaxYear() {

        todayButton.setBackgroundColor(Color.parseColor("#ffffff"));
        weekButton.setBackgroundColor(Color.parseColor("#ffffff"));
        monthButton.setBackgroundColor(Color.parseColor("#ffffff"));
        quarterButton.setBackgroundColor(Color.parseColor("#ffffff"));
        halfButton.setBackgroundColor(Color.parseColor("#ffffff"));
        yearButton.setBackgroundColor(Color.parseColor("#ffffff"));
        maxButton.setBackgroundColor(Color.parseColor("#d4ebd9"));

        int size = adapter.getItemCount();
        for (int i = 0; i < size; i++) {
            adapter.notifyItemRemoved(i);
            adapter.setCount(adapter.getItemCount() - 1);
        }

        recyclerView.setAdapter(adapter);
        Log.d("DATA", " " + adapter.getItemCount());

        models.clear();
        sendRequest("YEAR");

    }

    /**
     * The month button requests the "WEEKS" key.
     */
    public void displayGraphForMonth() {

        todayButton.setBackgroundColor(Color.parseColor("#ffffff"));
        weekButton.setBackgroundColor(Color.parseColor("#ffffff"));
        monthButton.setBackgroundColor(Color.parseColor("#d4ebd9"));
        quarterButton.setBackgroundColor(Color.parseColor("#ffffff"));
        halfButton.setBackgroundColor(Color.parseColor("#ffffff"));
        yearButton.setBackgroundColor(Color.parseColor("#ffffff"));
        maxButton.setBackgroundColor(Color.parseColor("#ffffff"));

        int size = adapter.getItemCount();
        for (int i = 0; i < size; i++) {
            adapter.notifyItemRemoved(i);
            adapter.setCount(adapter.getItemCount() - 1);
        }

        recyclerView.setAdapter(adapter);
        Log.d("DATA", " " + adapter.getItemCount());

        models.clear();
        sendRequest("WEEKS");
    }

    /**
     * The three-month button requests the "THREE-MONTH" key.
     */
    public void displayGraphForQuarterMonth() {
        todayButton.setBackgroundColor(Color.parseColor("#ffffff"));
        weekButton.setBackgroundColor(Color.parseColor("#ffffff"));
        monthButton.setBackgroundColor(Color.parseColor("#ffffff"));
        quarterButton.setBackgroundColor(Color.parseColor("#d4ebd9"));
        halfButton.setBackgroundColor(Color.parseColor("#ffffff"));
        yearButton.setBackgroundColor(Color.parseColor("#ffffff"));
        maxButton.setBackgroundColor(Color.parseColor("#ffffff"));

        int size = adapter.getItemCount();
        for (int i = 0; i < size; i++) {
            adapter.notifyItemRemoved(i);
            adapter.setCount(adapter.getItemCount() - 1);
        }

        recyclerView.setAdapter(adapter);
        Log.d("DATA", " " + adapter.getItemCount());

        models.clear();
        sendRequest("THREE-MONTH");
    }

    /**
     * The today view requests "DAY-SIGNAL" for the current day of year and year taken from the
     * device calendar.
     */
    public void displayGraphForToday() {
        todayButton.setBackgroundColor(Color.parseColor("#d4ebd9"));
        weekButton.setBackgroundColor(Color.parseColor("#ffffff"));
        monthButton.setBackgroundColor(Color.parseColor("#ffffff"));
        quarterButton.setBackgroundColor(Color.parseColor("#ffffff"));
        halfButton.setBackgroundColor(Color.parseColor("#ffffff"));
        yearButton.setBackgroundColor(Color.parseColor("#ffffff"));
        maxButton.setBackgroundColor(Color.parseColor("#ffffff"));

        int size = adapter.getItemCount();
        for (int i = 0; i < size; i++) {
            adapter.notifyItemRemoved(i);
            adapter.setCount(adapter.getItemCount() - 1);
        }

        recyclerView.setAdapter(adapter);

        Log.d("DATA", " " + Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        Log.d("DATA", " " + Calendar.getInstance().get(Calendar.YEAR));


        // DAY_OF_YEAR runs from 1. For example, 1 February gives dayNo "32", sent together with
        // the four-digit year.
        String dayNo = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        String yearNo = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

        models.clear();
        sendRequest("DAY-SIGNAL", dayNo, yearNo);

    }

    /**
     * The week button requests the "DAYS" key.
     */
    public void displayGraphForWeek() {
        todayButton.setBackgroundColor(Color.parseColor("#ffffff"));
        weekButton.setBackgroundColor(Color.parseColor("#d4ebd9"));
        monthButton.setBackgroundColor(Color.parseColor("#ffffff"));
        quarterButton.setBackgroundColor(Color.parseColor("#ffffff"));
        halfButton.setBackgroundColor(Color.parseColor("#ffffff"));
        yearButton.setBackgroundColor(Color.parseColor("#ffffff"));
        maxButton.setBackgroundColor(Color.parseColor("#ffffff"));
        int size = adapter.getItemCount();
        for (int i = 0; i < size; i++) {
            adapter.notifyItemRemoved(i);
            adapter.setCount(adapter.getItemCount() - 1);
        }

        recyclerView.setAdapter(adapter);
        Log.d("DATA", " " + adapter.getItemCount());

        models.clear();
        sendRequest("DAYS");
    }

    /**
     * Finds every view and attaches the listeners. It does not load data itself; onResume triggers
     * the first request for the range chosen here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The PPG screen reuses the fragment_history_ecg layout, so every id looked up below must
        // exist in that layout.
        rootView = inflater.inflate(R.layout.fragment_history_ecg, container, false);

        progressLayout = (LinearLayout) rootView.findViewById(R.id.progressLayout);
        dataView = (LinearLayout) rootView.findViewById(R.id.dataView);
        progressLayout.setVisibility(View.VISIBLE);
        dataView.setVisibility(View.GONE);
        // Restores the range saved by onSaveInstanceState, and defaults to "today" on a first
        // start.
        datePosition = savedInstanceState != null ? savedInstanceState.getString("datePosition", "today") : "today";
        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.rl_no_data_text);
        todayButton = (TextView) rootView.findViewById(R.id.today);
        weekButton = (TextView) rootView.findViewById(R.id.week);
        monthButton = (TextView) rootView.findViewById(R.id.month);
        quarterButton = (TextView) rootView.findViewById(R.id.quater);
        halfButton = (TextView) rootView.findViewById(R.id.half);
        yearButton = (TextView) rootView.findViewById(R.id.year);
        maxButton = (TextView) rootView.findViewById(R.id.max);

        ivAlarmCheckd = (ImageView) rootView.findViewById(R.id.alarmCheckboxselect);
        ivBorderLineCheckd = (ImageView) rootView.findViewById(R.id.borderlineCheckboxselect);

        ivAlarmUncheckd = (ImageView) rootView.findViewById(R.id.alarmCheckboxunselect);
        ivBorderLineUncheckd = (ImageView) rootView.findViewById(R.id.borderlineCheckboxunselect);


        doctorRangeSwitch = (Switch) rootView.findViewById(R.id.doctor_range_switch);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.historyDataView);

        // Passes this fragment as the DataCallback, so the adapter's chart taps reach update and
        // zoom.
        adapter = new HistoryGraphListAdapter(getContext(), this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        // The same default preferences hold the token, the pid and the PULSE_ALARM and
        // PULSE_BORDER flags used in this class.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        // Each state of an option has its own icon. Tapping the visible icon swaps it for the
        // other one and flips the stored flag.
        ivAlarmCheckd.setOnClickListener(alarmClickListener);
        ivBorderLineCheckd.setOnClickListener(borderLineCickListener);
        ivAlarmUncheckd.setOnClickListener(alarmUnchckClickListener);
        ivBorderLineUncheckd.setOnClickListener(borderUnchckLineCickListener);

        // Each range button first closes any open dialog, then records its range name for reloads
        // and loads that range.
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

        halfButton.setOnClickListener(new View.OnClickListener() {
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
                displayGraphForMaxYear();
            }
        });

        // Turning the switch on is accepted only when the last reply had a doctor range. Otherwise
        // the switch is set back to off with a toast, and noData selects the message.
        doctorRangeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (noData) {
                        // setChecked(false) calls this listener again with false, so the adapter
                        // is also told setRange(false) on a refused attempt.
                        doctorRangeSwitch.setChecked(false);
                        Toast.makeText(getActivity(), "No Data has been taken", Toast.LENGTH_SHORT).show();
                    } else {
                        if (doctorRanges.size() == 0) {
                            doctorRangeSwitch.setChecked(false);
                            Toast.makeText(getActivity(), "No Doctor assigned for this patient", Toast.LENGTH_SHORT).show();
                        } else {
                            adapter.setRange(true);
                            doctorRangeEnabled = true;
                        }
                    }
                } else {
                    adapter.setRange(false);
                    doctorRangeEnabled = false;
                }
            }
        });

        return rootView;
    }

    /**
     * Cancelling here stops a reply from arriving while the fragment is not visible. onResume then
     * issues a fresh request.
     */
    @Override
    public void onPause() {
        super.onPause();
        hideProgressDialog();
        if (currentRequest != null) {
            currentRequest.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the selected range. This also performs the first load, since
        // onCreateView selects the saved range, or "today".
        hideProgressDialog();
        displayGraphWithBordersAlarms();
    }

    /**
     * Only datePosition is saved. Chart data is always fetched again in onResume.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("datePosition", datePosition);
    }

    @Override
    public void refreshData(int firstValue, int secondValue, int thirdValue, String label, int fourthValue) {

    }

    /**
     * Builds the per-chart arrays from models and hands them to the adapter, together with
     * standard limits, doctor limits, axis bounds and units for each chart. Must run after
     * parseResponse, because key and doctorRanges come from the same reply.
     */
    public void setData() {
        borderlineValues = new String[models.size()];
        alarmValues = new String[models.size()];
        coValues = new String[models.size()];
        spo2Values = new String[models.size()];
        xLabels = new String[models.size()];
        pulseRateValues = new String[models.size()];
        breathRateValues = new String[models.size()];

        // A value of 0 means missing because parseResponse maps JSON null to 0, so a real reading
        // of exactly 0 also shows as "NA". Alarm and borderline follow cardiac output: a point
        // with avgCO 0 gets "NA" for all three.
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).getAvgCO() != 0) {
                coValues[i] = String.valueOf(models.get(i).getAvgCO());
                alarmValues[i] = models.get(i).getAlarm();
                borderlineValues[i] = models.get(i).getBoarderline();
            } else {
                coValues[i] = "NA";
                alarmValues[i] = "NA";
                borderlineValues[i] = "NA";
            }
            if (models.get(i).getAvgPR() != 0) {
                pulseRateValues[i] = String.valueOf(models.get(i).getAvgPR());
            } else {
                pulseRateValues[i] = "NA";
            }
            if (models.get(i).getAvgBR() != 0) {
                breathRateValues[i] = String.valueOf(models.get(i).getAvgBR());
            } else {
                breathRateValues[i] = "NA";
            }
            if (models.get(i).getAvgSPO2() != 0) {
                spo2Values[i] = String.valueOf(models.get(i).getAvgSPO2());
            } else {
                spo2Values[i] = "NA";
            }
            // Every branch takes the label from the model name: the time of day for the day view,
            // and the bucket id for the other keys.
            if (models != null && models.get(i) != null) {
                if (key.equalsIgnoreCase("month") || key.equalsIgnoreCase("six-month") || key.equalsIgnoreCase("three-month")) {
                    xLabels[i] = models.get(i).getName();
                } else if (key.equalsIgnoreCase("days")) {
                    xLabels[i] = models.get(i).getName();
                } else if (key.equalsIgnoreCase("weeks")) {
                    xLabels[i] = models.get(i).getName();
                } else {
                    xLabels[i] = models.get(i).getName();
                }
            }
        }


        // Default doctor limits of 0 and 0, used when the reply had no doctor range.
        String[] brRange = {"0", "0"};
        String[] prRange = {"0", "0"};
        String[] coRange = {"0", "0"};
        String[] spo2Range = {"0", "0"};

        // Each range string is split on "-". For example, "60-100" gives {"60", "100"}, and the
        // "0-0" fallback gives {"0", "0"}.
        if (this.doctorRanges.size() != 0) {
            brRange
                    = this.doctorRanges.get(0).getPpgBR().split("-");
            prRange
                    = this.doctorRanges.get(0).getPpgPR().split("-");
            coRange
                    = this.doctorRanges.get(0).getPpgCO().split("-");
            spo2Range
                    = this.doctorRanges.get(0).getPpgSPO2().split("-");
        }

        // true only when there are points and none has a breath rate value
        boolean noGraphValue = false;
        for (int i = 0; i < xLabels.length; i++) {
            if (!breathRateValues[i].equals("NA")) {
                noGraphValue = false;
                break;
            }
            noGraphValue = true;
        }
        // When no point has a breath rate, the no-data layout is shown and the adapter receives
        // nothing. All four charts are hidden even if other values exist.
        if (noGraphValue) {
            progressLayout.setVisibility(View.VISIBLE);
            dataView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            // Alarm and borderline arrays go to the adapter before the four charts.
            adapter.newAddAlarmBorder(alarmValues, borderlineValues);
            // The doctor range is passed second element first. With "60-100", 100 is passed before
            // 60, in the same slot order as the standard limits 100 and 60.
            adapter.newAddeddata("Pulse Rate", xLabels, pulseRateValues, 100.0F, 60.0F,Float.parseFloat(prRange[1].trim()),Float.parseFloat(prRange[0].trim()), 140, 20, "bpm");
            adapter.newAddeddata("Cardiac Output", xLabels, coValues, 20.0F, 4.0F,Float.parseFloat(coRange[1].trim()),Float.parseFloat(coRange[0].trim()), 36, -12, "l/min");
            adapter.newAddeddata("SPO2", xLabels, spo2Values, 100.0F, 90.0F,Float.parseFloat(spo2Range[1].trim()),Float.parseFloat(spo2Range[0].trim()), 110, 80, "%");
            adapter.newAddeddata("Breath Rate", xLabels, breathRateValues, 25.0F, 12.0F,Float.parseFloat(brRange[1].trim()),Float.parseFloat(brRange[0].trim()), 38, -1, "br/min");
        }
    }

    @Override
    public void update(String row, int xValue, int yValue) {

    }

    /**
     * Opens the detail popup for one tapped point. The graph name selects the mean field name sent
     * as "parameter", and the popup opens only when that chart's value at position is not "NA". An
     * unknown graph name leaves param null and never opens the popup.
     */
    @Override
    public void update(String graphName, int position, float axisMax, float axisMin, float stdLowerLimit, float stdUpperLimit, String unitText, float doctorLowerLimit, float doctorUpperLimit, String lineColor) {
        Intent intent = new Intent(getActivity(), HistoryPopUpActivity.class);
        String param = null;
        boolean hasData = false;
        // position indexes the arrays built by setData, so it must lie in the range of the current
        // point count.
        if (graphName.equalsIgnoreCase("Cardiac Output")) {
            param = "meanCO";
            if (!coValues[position].equals("NA")) {
                hasData = true;
            }
        } else if (graphName.equalsIgnoreCase("Pulse Rate")) {
            param = "meanPR";
            if (!pulseRateValues[position].equals("NA")) {
                hasData = true;
            }
        } else if (graphName.equalsIgnoreCase("SPO2")) {
            param = "meanSPO2";
            if (!spo2Values[position].equals("NA")) {
                hasData = true;
            }
        } else if (graphName.equalsIgnoreCase("Breath Rate")) {
            param = "meanBR";
            if (!breathRateValues[position].equals("NA")) {
                hasData = true;
            }
        }
        intent.putExtra("parameter", param);
        intent.putExtra("parameter_value", graphName);
        intent.putExtra("position", position);
        intent.putExtra("key", key);
        intent.putExtra("linecolor", lineColor);
        intent.putExtra("AxisMax", axisMax);
        intent.putExtra("AxisMin", axisMin);
        intent.putExtra("device", "PPG");
        intent.putExtra("StdUpperLimit", stdUpperLimit);
        intent.putExtra("StdLowerLimit", stdLowerLimit);
        intent.putExtra("UnitText", unitText);
        intent.putExtra("DocUpperLimit", doctorUpperLimit);
        intent.putExtra("DocLowerLimit", doctorLowerLimit);
        intent.putExtra("DoctorRangeEnabled", doctorRangeEnabled);
        // For the "year" key the tapped x label is sent as the Year extra; every other key sends
        // the current calendar year.
        if (key.equalsIgnoreCase("year")) {
            intent.putExtra("Year", xLabels[position]);
        } else {
            intent.putExtra("Year", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
        }
        if (hasData){
            getActivity().startActivity(intent);
        }
    }

    /**
     * Opens the landscape view with the full value array of the tapped chart plus the shared x
     * labels, alarm and borderline arrays. Unlike update, it opens even when values are "NA", and
     * an unknown graph name sends null yValues.
     */
    @Override
    public void zoom(String graphName, int position, float axisMax, float axisMin, float stdLowerLimit, float stdUpperLimit, String unitText, float doctorLowerLimit, float doctorUpperLimit, String lineColor) {
        String[] graphValue = null;
        Intent intent = new Intent(getActivity(), HistoryLandScapeActivity.class);
        if (graphName.equalsIgnoreCase("Cardiac Output")) {
            graphValue = coValues;
        } else if (graphName.equalsIgnoreCase("Pulse Rate")) {
            graphValue = pulseRateValues;
        } else if (graphName.equalsIgnoreCase("SPO2")) {
            graphValue = spo2Values;
        } else if (graphName.equalsIgnoreCase("Breath Rate")) {
            graphValue = breathRateValues;
        }

        intent.putExtra("parameter_value", graphName);
        intent.putExtra("linecolor", lineColor);
        intent.putExtra("AxisMax", axisMax);
        intent.putExtra("AxisMin", axisMin);
        intent.putExtra("StdUpperLimit", stdUpperLimit);
        intent.putExtra("StdLowerLimit", stdLowerLimit);
        intent.putExtra("UnitText", unitText);
        intent.putExtra("DocUpperLimit", doctorUpperLimit);
        intent.putExtra("DocLowerLimit", doctorLowerLimit);
        intent.putExtra("DoctorRangeEnabled", doctorRangeEnabled);
        // The arrays are passed as they were last built by setData, so they describe the range
        // that was loaded most recently.
        intent.putExtra("yValues", graphValue);
        intent.putExtra("xValues", xLabels);
        intent.putExtra("borderline", borderlineValues);
        intent.putExtra("alarm", alarmValues);
        getActivity().startActivity(intent);
    }
}
