/*
 * Drives a drill-down history view of Sys, Dia and HR values through year, month, week, day and
 * single-reading levels, feeding a combined chart, a line chart and a GraphListBPAdapter list.
 * onCreate reads the launch extras and posts one request; Gson turns the reply into a YearModel
 * tree, and setData picks the starting level from key. Each level is flattened into parallel
 * String arrays, with "NA" for gaps, which go to the adapter and, through updates, to the charts.
 * Chart double taps and the DataCallback methods drill deeper, ending in a per-day readings
 * request and a per-reading result request. The flags firstLoad, fromDaySignal and chartReady
 * choose the branch each reply takes.
 */
package com.zendalor.inrange.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.zendalor.inrange.R;
import com.zendalor.inrange.adapter.GraphListBPAdapter;
import com.zendalor.inrange.callbacks.DataCallback;
import com.zendalor.inrange.model.history.DayModel;
import com.zendalor.inrange.model.history.MonthModel;
import com.zendalor.inrange.model.history.ReadingsModel;
import com.zendalor.inrange.model.history.WeekModel;
import com.zendalor.inrange.model.history.YearModel;
import com.zendalor.inrange.utils.AppUtils;
import com.zendalor.inrange.utils.CustomCombinedChart;
import com.zendalor.inrange.utils.DialogUtils;
import com.zendalor.inrange.utils.FontTextView;
import com.zendalor.inrange.utils.NewCustomLineChart;
import com.zendalor.inrange.utils.VolleyErrorHandler;
import com.zendalor.inrange.volley.VolleySingleton;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryBPPopUpActivity extends AppCompatActivity implements DataCallback{

    private static DecimalFormat df2 = new DecimalFormat("#0.00");
    private static DecimalFormat df1 = new DecimalFormat("#0.0");
    /**
     * The pattern "#0" rounds to a whole number with DecimalFormat's default HALF_EVEN mode, so
     * "128.5" becomes "128", "129.5" becomes "130" and "131.7" becomes "132". Every value shown in
     * the charts and list goes through this format.
     */
    private static DecimalFormat df0 = new DecimalFormat("#0");
    private static final String TAG = HistoryBPPopUpActivity.class.getSimpleName();
    /**
     * Holds the model tree from the last Gson parse. monthModels, weekModels and dayModels each
     * hold the child list of the item picked at the level above. They must be replaced top-down
     * before any index into them is used, because every drill step reads the list one level up.
     */
    ArrayList<YearModel> yearModels = new ArrayList<>();
    ArrayList<MonthModel> monthModels = new ArrayList<>();
    ArrayList<WeekModel> weekModels = new ArrayList<>();
    ArrayList<DayModel> dayModels = new ArrayList<>();
    /**
     * Replaced with a new list on each readings reply, with one entry for each element of
     * analysedResult, in reply order.
     */
    ArrayList<ReadingsModel> readingModels = new ArrayList<>();
    /**
     * Stays true until a readings path clears it. While it is true, a rebuilt level whose name
     * equals currentLevel is drawn on the charts through updates. Otherwise that level is passed
     * to the adapter with updateAddeddata.
     */
    boolean firstLoad = true;
    /**
     * Set only when the screen is launched with key day-signal. It makes setDayData add the
     * readings to the adapter as a fresh level and open the reading at selectedIndex, instead of
     * placing them at pendingPosition and opening the first one.
     */
    boolean fromDaySignal = false;
    /**
     * Every request in this screen is queued under this one tag. requestUrl only records the last
     * endpoint chosen before a send.
     */
    String requestUrl, requestTag = "json_obj_req";
    /**
     * Each level keeps parallel arrays indexed like its model list: ids used as x labels, then
     * Sys, Dia and HR averages formatted by df0, then alarm and borderline flags. An item with no
     * average stores "NA" in all five value slots, so the arrays of a level always have the same
     * length and index i always refers to the same model.
     */
    String[] yearIds, yearSysValues, yearDiaValues, yearHrValues;
    String[] monthIds, monthSysValues, monthDiaValues, monthHrValues;
    String[] weekIds, weekSysValues, weekDiaValues, weekHrValues;
    /**
     * dayNos keeps each day's day number, which is sent as dayNo when that day's readings are
     * fetched. It must always belong to the week whose days were built last.
     */
    String[] dayIds, daySysValues, dayDiaValues, dayHrValues, dayNos;
    /**
     * The reading arrays use the formatted reading time as their label. deviceDataIds[i] is the id
     * posted to the result endpoint when reading i is picked.
     */
    String[] readingNames, readingSysValues, readingDiaValues, readingHrValues, deviceDataIds;
    String[] dayAlarms, monthAlarms, weekAlarms, yearAlarms, readingAlarms;
    String[] dayBorderlines, monthBorderlines, weekBorderlines, yearBorderlines, readingBorderlines;
    /**
     * Becomes true on the first refreshData call. From then on, a year-tree reply only rebuilds
     * the months of the chosen year instead of running setData again.
     */
    boolean chartReady = false;
    /**
     * key starts as the launch extra and selects the branch in setData, but
     * parseHistoryReadingData overwrites it with each readings reply's primaryKey. deviceType
     * comes from the last reading parsed and is sent as parameter with every result request.
     * selectedYearId is sent as yearNo for readings and as drillDownParam for a year pick.
     */
    String selectedYearId,  parameter, deviceType, key;
    /**
     * axisMax and axisMin bound the y axis of both charts. The std limits and texts draw the
     * normal band on the line chart only, because the combined chart sets its own band limits to
     * zero.
     */
    float axisMax, axisMin, stdUpperLimit, stdLowerLimit;
    String stdUpperText, stdLowerText, unitText;
    /**
     * Names the level the charts show or are moving to: Year, Month, Week, Days or Readings. Every
     * comparison against it uses equalsIgnoreCase, so the differing case of the literals used
     * elsewhere does not matter.
     */
    String currentLevel;
    /**
     * selectedIndex starts at the position extra and picks the item opened at the starting level
     * in setData and setDayData. pendingPosition is the last position argument passed to
     * updateAddeddata when readings arrive through the adapter path.
     */
    int selectedIndex,pendingPosition;
    private RelativeLayout rlChart;
    private RelativeLayout rlLoader;
    GraphListBPAdapter adapter;
    RecyclerView recyclerView;
    CustomCombinedChart combinedChart;
    NewCustomLineChart lineChart;
    FrameLayout resultFrame;
    TextView headingText;
    CircleImageView backButton;
    Switch switchRange;
    CardView chartCard;
    /**
     * Shared by the result request and the year re-fetch. Each new dialog first dismisses the
     * previous one, so only one dialog is on screen at a time.
     */
    ProgressDialog progressDialog;
    /**
     * year holds the Year extra. It is sent as drillDownParam or yearNo with the very first
     * request.
     */
    String device, year;
    /**
     * Holds pid, the patient id sent with every request, and token, the Authorization header
     * value. The response hooks overwrite token whenever the server returns a new one.
     */
    private SharedPreferences preferences;
    FontTextView toolbarText;

    /**
     * Turns an error body into a dialog. A JSON object with a response field shows that text with
     * no title. Any other JSON object shows the generic server-down dialog. A body that is not
     * JSON is only logged, so the user sees nothing beyond what VolleyErrorHandler already showed.
     */
    private void parseErrorResponse(String response)
    {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("response"))
                DialogUtils.showErrorDialog(HistoryBPPopUpActivity.this, null, jsonObject.getString("response"));
            else
                DialogUtils.showErrorDialog(HistoryBPPopUpActivity.this, getString(R.string.title_server_down), getString(R.string.msg_server_down));
        } catch (JSONException e1) {
            Log.d(TAG, "cant parse json error string");
        }
    }

    /**
     * Posts form fields to the year-tree endpoint. value carries the level, which is the launch
     * key first and "YEAR" on a later year pick. drillDownParam carries the year id. A successful
     * reply goes straight to parseHistoryYearData.
     */
    private void sendRequest(final String drillUpparameter, final String drillDownParameter, String url, final String reqYearId) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response);
                        // The chart area and the loader only swap on success. On an error the
                        // loader stays visible.
                        settingChartVisibility();
                        settingLoaderVisibility();
                        // chartReady decides whether this reply runs the full setData layout or
                        // only rebuilds the months of the chosen year.
                        parseHistoryYearData(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A 401 ends the session through AppUtils.logOutUser and skips all the other error
                // handling below.
                if ((error.networkResponse != null) && (error.networkResponse.statusCode ==  401)) {
                    AppUtils.logOutUser(HistoryBPPopUpActivity.this);
                } else {
                    Log.d(TAG, "Error: " + error.getMessage());
                    // The null check covers the first request, which is sent from onCreate before
                    // any dialog exists.
                    if(progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    // VolleyErrorHandler is only called when Volley supplied a message. The body
                    // parse below runs on its own, so both can show something for the same error.
                    if (error.getMessage() != null)
                        VolleyErrorHandler.showError(error, HistoryBPPopUpActivity.this);

                    if (error.networkResponse != null) {
                        try {
                            // The body is decoded with the charset named in the response headers,
                            // falling back to utf-8, before it is read as JSON.
                            String response = new String(error.networkResponse.data,
                                    HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                            parseErrorResponse(response);
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                    }
                }

            }
        }) {

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                if (response.headers.get("Authorization") != null){
                    String token = response.headers.get("Authorization");
                    preferences.edit().putString("token",token).apply();
                }
                if (response.headers.get("Package") != null && response.headers.get("Package").equalsIgnoreCase("NO_ACTIVE_PLAN_OR_PLAN_EXPIRED")) {
                    AppUtils.redirectUserOnPackageExpired(HistoryBPPopUpActivity.this);
                }
                return super.parseNetworkResponse(response);
            }

            @Override
            protected Map getParams() {
                Map params = new HashMap();
                params.put("value", drillUpparameter);
                params.put("drillDownParam", reqYearId);
                params.put("patientId", preferences.getString("pid", ""));
                Log.d(TAG, String.valueOf(params));

                return params;
            }

            //for passing header
            @Override
            public String getBodyContentType() {
                // Declares the form encoding that Volley applies to the getParams fields.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }


            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", preferences.getString("token", ""));
                return headers;
            }
        };

        // Queued on the app-wide queue. Volley delivers the reply on the main thread, where the
        // listeners go on to change views.
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest, requestTag);

    }
    /**
     * Fetches the single readings of one day. dayNo and yearNo identify the day, and the reply
     * flows through parseHistoryReadingData into setDayData.
     */
    private void sendRequestDayReadings(final String paramerter, final String dayNo, final String yearId, String url) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response);
                        settingChartVisibility();
                        settingLoaderVisibility();
                        // A reply without analysedResult, or with a missing field, throws
                        // JSONException here. The exception is only printed, so nothing is drawn
                        // for that day.
                        try {
                            parseHistoryReadingData(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Error handling matches the year-tree request: 401 logs out, anything else
                // dismisses the dialog and shows the message and body.
                if ((error.networkResponse != null) && (error.networkResponse.statusCode ==  401)) {
                    AppUtils.logOutUser(HistoryBPPopUpActivity.this);
                } else {
                    Log.d(TAG, "Error: " + error.getMessage());
                    if(progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    if (error.getMessage() != null)
                        VolleyErrorHandler.showError(error, HistoryBPPopUpActivity.this);

                    if (error.networkResponse != null) {
                        try {
                            String response = new String(error.networkResponse.data,
                                    HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                            parseErrorResponse(response);
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                    }
                }

            }
        }) {

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Keeps the same token refresh and plan-expiry handling as the year-tree request.
                if (response.headers.get("Authorization") != null){
                    String token = response.headers.get("Authorization");
                    preferences.edit().putString("token",token).apply();
                }
                if (response.headers.get("Package") != null && response.headers.get("Package").equalsIgnoreCase("NO_ACTIVE_PLAN_OR_PLAN_EXPIRED")) {
                    AppUtils.redirectUserOnPackageExpired(HistoryBPPopUpActivity.this);
                }
                return super.parseNetworkResponse(response);
            }

            @Override
            protected Map getParams() {
                Map params = new HashMap();
                // dayNo is a day number taken either from dayNos or, after a day-signal launch,
                // from today's day of the year.
                params.put("dayNo", dayNo);
                params.put("yearNo", yearId);
                params.put("patientId", preferences.getString("pid", ""));
                Log.d(TAG, String.valueOf(params));

                return params;
            }

            //for passing header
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

        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest, requestTag);
    }
    /**
     * Shows a blocking, transparent progress dialog and then posts a JSON body holding deviceId
     * and parameter to the analysis-result endpoint. parseResult or the error listener closes the
     * dialog.
     */
    private void sendRequestResultData(JSONObject jsonObject) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // ProgressDialog.show returns a dialog that is already showing. The transparent background
        // and the custom layout replace its default look, and setCancelable(false) stops the back
        // key from closing it.
        progressDialog = ProgressDialog.show(this, null, null, false, true);
        progressDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.layout_progress_dialog);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // JsonObjectRequest sends the object as a JSON body. That is why this request has no
        // getParams and no form content type, unlike the other two.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                "https://health.service.example/coagu/historyanalysisresultcontroller", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseResult(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if ((error.networkResponse != null) && (error.networkResponse.statusCode ==  401)) {
                    AppUtils.logOutUser(HistoryBPPopUpActivity.this);
                } else {
                    Log.d(TAG, "Error: " + error.getMessage());
                    // A null check is not needed here, because this method assigns progressDialog
                    // before it queues the request.
                    if(progressDialog.isShowing())
                        progressDialog.dismiss();
                    if (error.getMessage() != null)
                        VolleyErrorHandler.showError(error, HistoryBPPopUpActivity.this);

                    if (error.networkResponse != null) {
                        try {
                            String response = new String(error.networkResponse.data,
                                    HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                            parseErrorResponse(response);
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        }) {

            // Stores a rotated token and handles plan expiry just as the form requests do, before
            // the JSON body is parsed.
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                if (response.headers.get("Authorization") != null){
                    String token = response.headers.get("Authorization");
                    preferences.edit().putString("token",token).apply();
                }
                if (response.headers.get("Package") != null && response.headers.get("Package").equalsIgnoreCase("NO_ACTIVE_PLAN_OR_PLAN_EXPIRED")) {
                    AppUtils.redirectUserOnPackageExpired(HistoryBPPopUpActivity.this);
                }
                return super.parseNetworkResponse(response);
            }


            // Only Authorization is added here. The JSON content type comes from JsonObjectRequest
            // itself.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", preferences.getString("token", ""));
                return headers;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(jsonObjReq, requestTag);
    }
    /**
     * Configures the Sys/Dia chart after updates has given it its series. The normal band is
     * enabled with both limits at 0 and empty labels. The final y range comes from axisMax and
     * axisMin, and points are drawn as circles of radius 6 joined by cubic curves, with no fill,
     * shadow or legend.
     */
    public void initialiseCombinedChart(){
        combinedChart.setNormalRangeEnabled(true);
        combinedChart.setNormalLowerLimit(0f);
        combinedChart.setNormalUpperLimit(0f);
        combinedChart.setNormalLowertext("");
        combinedChart.setNormalUppertext("");
        combinedChart.setYaxismax(250f);
        combinedChart.setYaxismin(40f);
        combinedChart.setDrawFilled(false);
        combinedChart.setLineshadow(false);
        combinedChart.setAxismax(true);
        combinedChart.setYaxismax(axisMax);
        combinedChart.setYaxismin(axisMin);
        combinedChart.setDrawCircle(true);
        combinedChart.setLengend(false);
        combinedChart.setCircleRadius(6f);
        combinedChart.setXaxisyoffset(-10);
        combinedChart.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        // setGraph is the last call, made after every setter above and after updates has supplied
        // the data arrays.
        combinedChart.setGraph(this);

    }
    /**
     * Configures the HR chart. Unlike the combined chart, it draws the normal band from
     * stdLowerLimit to stdUpperLimit with the launch texts, uses a grey line (#818181), and shares
     * the same y range, circle radius and cubic curves.
     */
    public void initialiseLineChart(){
        lineChart.setNormalLowerLimit(stdLowerLimit);
        lineChart.setNormalUpperLimit(stdUpperLimit);
        lineChart.setNormalLowertext(stdLowerText);
        lineChart.setNormalUppertext(stdUpperText);
        lineChart.setAxismax(true);
        lineChart.setDrawCircle(true);
        lineChart.setDrawFilled(false);
        lineChart.setLineshadow(false);
        lineChart.setNormalRangeEnabled(true);
        lineChart.setYaxismax(axisMax);
        lineChart.setYaxismin(axisMin);
        lineChart.setLengend(false);
        int color = Color.parseColor("#818181");
        lineChart.setLineColor(color);
        lineChart.setCircleRadius(6);
        lineChart.setXaxisyoffset(-10);
        lineChart.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lineChart.setGraph(this);

    }

    /**
     * Returns true when the value is usable, meaning it is non-null and not the literal text
     * "null". For example, "120.4" gives true, while "null" and null give false. Callers format
     * the averages only when it returns true and store "NA" otherwise.
     */
    public boolean isNull(String val) {
        if(val != null && !val.equals("null")) {
            return true;
        } else {
            return false;
        }
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_popup_bp);
        // Slides the popup in with the app's animations for this transition.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Intent intent = getIntent();
        // The extras are read as CharSequence and cast to String. Each must have been put as a
        // String, or the cast fails. A missing extra gives null.
        parameter = (String) intent.getCharSequenceExtra("parameter");
        String parameterValue = (String) intent.getCharSequenceExtra("parameter_value");
        int position = intent.getIntExtra("position", 0);
        // Float extras that are missing default to 0f. That value then becomes the charts' axis
        // bounds or normal-band limits.
        axisMax = intent.getFloatExtra("AxisMax", 0f);
        axisMin = intent.getFloatExtra("AxisMin", 0f);
        key = (String) intent.getCharSequenceExtra("key");
        device = (String) intent.getCharSequenceExtra("device");
        stdUpperLimit = intent.getFloatExtra("StdUpperLimit", 0f);
        stdLowerLimit = intent.getFloatExtra("StdLowerLimit", 0f);
        stdUpperText = (String) intent.getCharSequenceExtra("StdUpperText");
        stdLowerText = (String) intent.getCharSequenceExtra("StdLowerText");
        unitText = (String) intent.getCharSequenceExtra("UnitText");
        year = (String) intent.getCharSequenceExtra("Year");
        selectedIndex = position;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", preferences.getString("pid", ""));
            jsonObject.put("parameter", parameter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("REQUEST", jsonObject.toString());

        headingText = (TextView) findViewById(R.id.heading);
        toolbarText = (FontTextView) findViewById(R.id.toolbar_text);
        backButton = (CircleImageView) findViewById(R.id.civ_back);
        lineChart = (NewCustomLineChart) findViewById(R.id.dataSampleLineGraph);
        combinedChart = (CustomCombinedChart) findViewById(R.id.dataSampleCombinedGraph);
        chartCard = (CardView) findViewById(R.id.dataSampleLineGraphLayout);
        resultFrame = (FrameLayout) findViewById(R.id.fl_resultPage);
        switchRange = (Switch) findViewById(R.id.switch1);
        rlChart = (RelativeLayout) findViewById(R.id.chartLayout);
         rlLoader = (RelativeLayout) findViewById(R.id.loaderLayout);
        recyclerView = (RecyclerView) findViewById(R.id.history_container);
        recyclerView.setNestedScrollingEnabled(false);
        toolbarText.setTextSize(20f);
        toolbarText.setText(parameterValue);

        // The adapter receives this activity, which implements DataCallback. refreshData and
        // update are the entry points for picks made outside the charts.
        adapter = new GraphListBPAdapter(getApplicationContext(), this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(HistoryBPPopUpActivity.this, LinearLayoutManager.VERTICAL, false);
        // The range display starts off, and the switch listener below flips it through
        // adapter.setRange.
        adapter.setRange(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // key decides which endpoint answers first. day-signal, in any case, skips the year tree
        // and loads today's readings directly. Every other key loads the tree through sendRequest
        // and lets setData interpret it.
        if (key.equalsIgnoreCase("day-signal")) {
            currentLevel = "Readings";
            Calendar calendar = Calendar.getInstance();
            // Today's day of the year, for example 32 on the first of February, is sent with the
            // Year extra as the day to load.
            int day = calendar.get(Calendar.DAY_OF_YEAR);
            requestUrl = "https://health.service.example/coagu/secondlevelbpdaysignals";
            sendRequestDayReadings(parameter, String.valueOf(day), year, requestUrl);
            // Clearing firstLoad and setting fromDaySignal steers setDayData to add the readings
            // to the adapter and open the reading at selectedIndex. pendingPosition stays at 0.
            firstLoad = false;
            fromDaySignal = true;
            pendingPosition = 0;
        } else {
            requestUrl = "https://health.service.example/coagu/secondlevelbp";
            // The launch key is sent as the value parameter, and setData later reads the reply's
            // shape under that same key.
            sendRequest(key, parameter, requestUrl, year);
        }

        switchRange.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {


                // Only the adapter's range flag changes. The charts keep whatever they show.
                if (b) {

                    adapter.setRange(true);
                } else {
                    adapter.setRange(false);
                }
            }
        });

    }

    /**
     * Parses a day-readings reply into a new readingModels. Each analysedResult element becomes a
     * ReadingsModel holding an HH:mm:ss label, its device data id, the mean Sys, Dia and HR
     * strings, and the alarm and borderline flags. An empty array only logs, leaving the reading
     * arrays and all views as they were.
     */
    public void parseHistoryReadingData(String response) throws JSONException {

        readingModels = new ArrayList<>();
        JSONObject object = new JSONObject(response.toString());
        JSONArray array = object.getJSONArray("analysedResult");
        if (array.length() != 0) {
            for (int i = 0; i < array.length(); i++) {
                ReadingsModel readingsModel = new ReadingsModel();
                JSONObject object1 = (JSONObject) array.get(i);
                // key is overwritten with the reply's primaryKey on every element. After a
                // readings reply, setData therefore branches on that value instead of the launch
                // key.
                key = object.getString("primaryKey");
                // Both formats are HH:mm:ss, so parsing and re-formatting only normalises the time
                // string. For example, "9:05:07" becomes "09:05:07".
                SimpleDateFormat targetFormat = new SimpleDateFormat("HH:mm:ss");
                SimpleDateFormat originalFormat = new SimpleDateFormat("HH:mm:ss");
                Date date = null;
                try {
                    date = originalFormat.parse(object1.getString("timeInString"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String formattedDate = targetFormat.format(date);
                readingsModel.setName(formattedDate);
                readingsModel.setDeviceDataId(object1.getString("deviceDataId"));
                readingsModel.setMeanSys(object1.getString("meanSys"));
                readingsModel.setMeanDia(object1.getString("meanDia"));
                readingsModel.setMeanHR(object1.getString("meanHR"));
                readingsModel.setAlarm(object1.getString("alarm"));
                readingsModel.setBoarderline(object1.getString("boarderline"));
                // deviceType ends up holding the last element's value and is reused for every
                // later result request.
                deviceType = object1.getString("deviceType");
                readingModels.add(readingsModel);

            }
            // setDayData runs only when the day has at least one reading, which its index-0 lookup
            // relies on.
            setDayData();
        } else {
            Log.d("TAG", "No data in this date");
        }
    }

    /**
     * Parses the year-tree reply, a JSON array of YearModel, replacing yearModels. Before
     * chartReady is set, it hands the reply to setData for the first layout. After that, the reply
     * answers a year picked in refreshData, and only the months of yearModels[selectedIndex] are
     * rebuilt.
     */
    public void parseHistoryYearData(String response) {


        Gson gson = new Gson();

        yearModels = gson.fromJson(response, new TypeToken<List<YearModel>>() {
        }.getType());
        Log.d("TAG", yearModels.toString());
        if (chartReady) {
            // The six month arrays are sized to the chosen year's month count, so index i in each
            // belongs to monthModels[i].
            monthIds = new String[yearModels.get(selectedIndex).getListOfMonths().size()];
            monthSysValues = new String[yearModels.get(selectedIndex).getListOfMonths().size()];
            monthDiaValues = new String[yearModels.get(selectedIndex).getListOfMonths().size()];
            monthHrValues = new String[yearModels.get(selectedIndex).getListOfMonths().size()];
            monthAlarms = new String[yearModels.get(selectedIndex).getListOfMonths().size()];
            monthBorderlines = new String[yearModels.get(selectedIndex).getListOfMonths().size()];

            monthModels = yearModels.get(selectedIndex).getListOfMonths();
            for (int i = 0; i < monthModels.size(); i++) {
                monthIds[i] = monthModels.get(i).getId();
                // An average that is null or "null" turns every value slot of that month into
                // "NA". Otherwise Double.valueOf plus df0 gives a whole-number string, for example
                // "131.7" becomes "132".
                if (isNull(monthModels.get(i).getAvgSys())) {
                    monthSysValues[i] = df0.format(Double.valueOf(monthModels.get(i).getAvgSys()));
                    monthDiaValues[i] = df0.format(Double.valueOf(monthModels.get(i).getAvgDia()));
                    monthHrValues[i] = df0.format(Double.valueOf(monthModels.get(i).getAvgHR()));
                    monthAlarms[i] = monthModels.get(i).getAlarm();
                    monthBorderlines[i] = monthModels.get(i).getBoarderline();

                } else {
                    monthSysValues[i] = "NA";
                    monthDiaValues[i] = "NA";
                    monthHrValues[i] = "NA";
                    monthAlarms[i] = "NA";
                    monthBorderlines[i] = "NA";

                }


            }
            // While firstLoad holds and the charts already show months, the new months replace the
            // chart series. Otherwise they are passed to the adapter.
            if (firstLoad && currentLevel.equalsIgnoreCase("month"))
                updates(currentLevel);
            else {
                // temp is the index of the first month with data. For example, HR values
                // ["NA","NA","78"] give 2. If no month has data it stays 0.
                int temp = 0;
                for (int j = 0; j < monthHrValues.length; j++) {
                    if (!monthHrValues[j].equals("NA")) {
                        temp = j;
                        break;
                    }
                }
                Log.d("TAG", "Month : New Point " + temp);
                adapter.newAddAlarmBorder(monthAlarms,monthBorderlines);
                // The three position arguments passed to updateAddeddata are that first valid
                // index, 0 and 1.
                adapter.updateAddeddata("month", monthIds, monthSysValues, monthDiaValues, monthHrValues, temp, 0, 1);
            }
            // The dialog that refreshData opened for the year pick closes once the months are in
            // place.
            if(progressDialog.isShowing())
                progressDialog.dismiss();
        } else {

            // On the first reply, setData picks the starting level from key and builds both the
            // adapter level and the chart level.
            setData();

        }

    }

    /**
     * Receives the analysis result of one reading and closes the progress dialog that
     * sendRequestResultData opened.
     */
    public void parseResult(JSONObject response) {
        Bundle bundle = new Bundle();
        bundle.putString("message", response.toString());
        getFragmentManager().beginTransaction();
        if(progressDialog.isShowing())
            progressDialog.dismiss();

    }

    @Override
    public void update(String type, int position, float centerX, float centerY, float innerPointerRadius, float pointerPadding, String labelText, float sweepAngle, float pointerValue, String valueText) {
    }

    @Override
    public void update(String type, int position, int Selected) {
        updateData(type, position, Selected);

    }

    @Override
    public void zoom(String type, int position, float endpoints, float chartHeight, float progress, float progressDepth, String units, float centerX, float centerY, String display) {
    }

    @Override
    public void refreshData(int minVal, int maxVal, int differenceVal, String type, int selectedVal) {
        // From this call onwards, parseHistoryYearData treats a tree reply as a year pick instead
        // of the initial load.
        chartReady = true;
        if (type.equalsIgnoreCase("year")) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            progressDialog = ProgressDialog.show(HistoryBPPopUpActivity.this, null, null, false, true);
            progressDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setContentView(R.layout.layout_progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The picked year's id becomes the drillDownParam of a fresh tree request with value
            // YEAR. The reply then rebuilds the months from yearModels[selectedIndex], which is
            // why selectedIndex is updated here.
            selectedYearId = yearModels.get(maxVal).getId();
            selectedIndex = maxVal;
            requestUrl = "https://health.service.example/coagu/secondlevelbp";
            sendRequest("YEAR", parameter, requestUrl, selectedYearId);

        } else if (type.equalsIgnoreCase("month")) {

            // Builds the weeks of monthModels[maxVal]. monthModels must already hold the months on
            // screen, which setData, parseHistoryYearData and updateData keep in step.
            weekIds = new String[monthModels.get(maxVal).getListOfWeeks().size()];
            weekSysValues = new String[monthModels.get(maxVal).getListOfWeeks().size()];
            weekDiaValues = new String[monthModels.get(maxVal).getListOfWeeks().size()];
            weekHrValues = new String[monthModels.get(maxVal).getListOfWeeks().size()];
            weekAlarms = new String[monthModels.get(maxVal).getListOfWeeks().size()];
            weekBorderlines = new String[monthModels.get(maxVal).getListOfWeeks().size()];

            weekModels = monthModels.get(maxVal).getListOfWeeks();
            for (int i = 0; i < weekModels.size(); i++) {
                weekIds[i] = weekModels.get(i).getId();
                if (isNull(weekModels.get(i).getAvgSys())) {
                    weekSysValues[i] = df0.format(Double.valueOf(weekModels.get(i).getAvgSys()));
                    weekDiaValues[i] = df0.format(Double.valueOf(weekModels.get(i).getAvgDia()));
                    weekHrValues[i] = df0.format(Double.valueOf(weekModels.get(i).getAvgHR()));
                    weekAlarms[i] = weekModels.get(i).getAlarm();
                    weekBorderlines[i] = weekModels.get(i).getBoarderline();
                } else {
                    weekSysValues[i] = "NA";
                    weekDiaValues[i] = "NA";
                    weekHrValues[i] = "NA";
                    weekAlarms[i] = "NA";
                    weekBorderlines[i] = "NA";
                }

            }
            // When firstLoad is still set and the charts are on the week level, the weeks go to
            // the charts. Otherwise they go to the adapter at position differenceVal + 1, for
            // example 3 when differenceVal is 2, with the first week that has data marked.
            if (firstLoad && currentLevel.equalsIgnoreCase("week"))
                updates(currentLevel);
            else {
                int temp = 0;
                for (int j = 0; j < weekHrValues.length; j++) {
                    if (!weekHrValues[j].equals("NA")) {
                        temp = j;
                        break;
                    }
                }
                Log.d("TAG", "Week : New Point " + temp);
                adapter.newAddAlarmBorder(weekAlarms, weekBorderlines);
                adapter.updateAddeddata("week", weekIds, weekSysValues, weekDiaValues, weekHrValues, temp, selectedVal, differenceVal + 1);
            }
        } else if (type.equalsIgnoreCase("week")) {
            // Builds the days of weekModels[maxVal], together with their day numbers for the
            // readings request.
            dayIds = new String[weekModels.get(maxVal).getListOfDays().size()];
            daySysValues = new String[weekModels.get(maxVal).getListOfDays().size()];
            dayDiaValues = new String[weekModels.get(maxVal).getListOfDays().size()];
            dayHrValues = new String[weekModels.get(maxVal).getListOfDays().size()];
            dayNos = new String[weekModels.get(maxVal).getListOfDays().size()];
            dayAlarms = new String[weekModels.get(maxVal).getListOfDays().size()];
            dayBorderlines = new String[weekModels.get(maxVal).getListOfDays().size()];

            dayModels = weekModels.get(maxVal).getListOfDays();
            for (int i = 0; i < dayModels.size(); i++) {
                dayIds[i] = dayModels.get(i).getId();
                dayNos[i] = dayModels.get(i).getDayNo();
                if (isNull(dayModels.get(i).getAvgSys())) {
                    daySysValues[i] = df0.format(Double.valueOf(dayModels.get(i).getAvgSys()));
                    dayDiaValues[i] = df0.format(Double.valueOf(dayModels.get(i).getAvgDia()));
                    dayHrValues[i] = df0.format(Double.valueOf(dayModels.get(i).getAvgHR()));
                    dayAlarms[i] = dayModels.get(i).getAlarm();
                    dayBorderlines[i] = dayModels.get(i).getBoarderline();
                } else {
                    daySysValues[i] = "NA";
                    dayDiaValues[i] = "NA";
                    dayHrValues[i] = "NA";
                    dayAlarms[i] = "NA";
                    dayBorderlines[i] = "NA";
                }

            }
            // Days follow the same choice: they go to the charts while firstLoad holds and the
            // charts show days, and to the adapter otherwise.
            if (firstLoad && currentLevel.equalsIgnoreCase("days"))
                updates(currentLevel);
            else {
                int temp = 0;
                for (int j = 0; j < dayHrValues.length; j++) {
                    if (!dayHrValues[j].equals("NA")) {
                        temp = j;
                        break;
                    }
                }
                Log.d("TAG", "Days : New Point " + temp);
                adapter.newAddAlarmBorder(dayAlarms, dayBorderlines);
                adapter.updateAddeddata("days", dayIds, daySysValues, dayDiaValues, dayHrValues, temp, selectedVal, differenceVal + 1);
            }
        } else if (type.equalsIgnoreCase("days")) {
            // dayNos is indexed by maxVal, so it must still hold the days of the week built last.
            String day = dayNos[maxVal];
            Log.d("TAG", "Entry : " + day);
            requestUrl = "https://health.service.example/coagu/secondlevelbpdaysignals";
            sendRequestDayReadings(parameter, String.valueOf(day), selectedYearId, requestUrl);
            // Saved for setDayData, which passes it to updateAddeddata when these readings arrive
            // unless firstLoad or fromDaySignal is set. For example, differenceVal 3 gives
            // position 4.
            pendingPosition = differenceVal+1;

        } else if (type.equalsIgnoreCase("readings")) {
            firstLoad = false;
            // Hides the chart card while a single reading's result is being fetched and shown.
            chartCard.setVisibility(View.GONE);
            String id = deviceDataIds[maxVal];
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("deviceId", id);
                // deviceType is whatever value the last readings reply set.
                jsonObject.put("parameter", deviceType);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            sendRequestResultData(jsonObject);

        }


    }


    /**
     * Builds the initial layout from yearModels according to key. The level named by key is pushed
     * to the adapter, and the children of its item at selectedIndex are drawn on the charts. For
     * DAYS and DAY-SIGNAL a further request follows instead. YEAR and MONTH match anywhere in key
     * as case-sensitive substrings, while WEEKS, DAYS and DAY-SIGNAL must match the whole key,
     * ignoring case. Both charts then get their double-tap listeners.
     */
    public void setData() {
        if (key.contains("YEAR")) {
            yearIds = new String[yearModels.size()];
            yearSysValues = new String[yearModels.size()];
            yearDiaValues = new String[yearModels.size()];
            yearHrValues = new String[yearModels.size()];
            yearAlarms = new String[yearModels.size()];
            yearBorderlines = new String[yearModels.size()];
            // currentLevel names the level sent to the adapter first, then the level drawn on the
            // charts.
            currentLevel = "Year";
            for (int i = 0; i < yearModels.size(); i++) {
                yearIds[i] = yearModels.get(i).getId();
                if (isNull(yearModels.get(i).getAvgSys())) {
                    yearSysValues[i] = df0.format(Double.valueOf(yearModels.get(i).getAvgSys()));
                    yearDiaValues[i] = df0.format(Double.valueOf(yearModels.get(i).getAvgDia()));
                    yearHrValues[i] = df0.format(Double.valueOf(yearModels.get(i).getAvgHR()));
                    yearAlarms[i] = yearModels.get(i).getAlarm();
                    yearBorderlines[i] = yearModels.get(i).getBoarderline();

                } else {
                    yearSysValues[i] = "NA";
                    yearDiaValues[i] = "NA";
                    yearHrValues[i] = "NA";
                    yearAlarms[i] = "NA";
                    yearBorderlines[i] = "NA";
                }
            }
            // selectedIndex must be within the year list. The chosen year's id is kept for later
            // readings requests.
            selectedYearId = yearModels.get(selectedIndex).getId();
            adapter.newAddAlarmBorder(yearAlarms,yearBorderlines);

            // newAddeddata receives the level name, its arrays, the selected index, 0, and the
            // axis and normal-band settings taken from the launch extras.
            adapter.newAddeddata(currentLevel, yearIds, yearSysValues, yearDiaValues, yearHrValues, selectedIndex, 0, axisMax, axisMin, stdUpperLimit, stdLowerLimit, stdUpperText, unitText);
            // The months of the chosen year are drawn on the charts, so the adapter ends up one
            // level above what the charts show.
            currentLevel = "Month";
            monthIds = new String[yearModels.get(selectedIndex).getListOfMonths().size()];
            monthSysValues = new String[yearModels.get(selectedIndex).getListOfMonths().size()];
            monthDiaValues = new String[yearModels.get(selectedIndex).getListOfMonths().size()];
            monthHrValues = new String[yearModels.get(selectedIndex).getListOfMonths().size()];
            monthAlarms = new String[yearModels.get(selectedIndex).getListOfMonths().size()];
            monthBorderlines = new String[yearModels.get(selectedIndex).getListOfMonths().size()];


            monthModels = yearModels.get(selectedIndex).getListOfMonths();
            for (int i = 0; i < monthModels.size(); i++) {
                monthIds[i] = monthModels.get(i).getId();
                if (isNull(monthModels.get(i).getAvgSys())) {
                    monthSysValues[i] = df0.format(Double.valueOf(monthModels.get(i).getAvgSys()));
                    monthDiaValues[i] = df0.format(Double.valueOf(monthModels.get(i).getAvgDia()));
                    monthHrValues[i] = df0.format(Double.valueOf(monthModels.get(i).getAvgHR()));
                    monthAlarms[i] = monthModels.get(i).getAlarm();
                    monthBorderlines[i] = monthModels.get(i).getBoarderline();

                } else {
                    monthSysValues[i] = "NA";
                    monthDiaValues[i] = "NA";
                    monthHrValues[i] = "NA";
                    monthAlarms[i] = "NA";
                    monthBorderlines[i] = "NA";
                }

            }
                // Draws the months on both charts and resets currentLevel to Month.
                updates(currentLevel);
        } else if (key.contains("MONTH")) {
            // For MONTH only the first year of the reply is used, and selectedIndex picks the
            // month whose weeks are drawn.
            monthModels = yearModels.get(0).getListOfMonths();
            selectedYearId = yearModels.get(0).getId();
            monthIds = new String[monthModels.size()];
            monthSysValues = new String[monthModels.size()];
            monthDiaValues = new String[monthModels.size()];
            monthHrValues = new String[monthModels.size()];
            monthAlarms = new String[monthModels.size()];
            monthBorderlines = new String[monthModels.size()];
            currentLevel = "Month";
            for (int i = 0; i < monthModels.size(); i++) {
                monthIds[i] = monthModels.get(i).getId();
                if (isNull(monthModels.get(i).getAvgSys())) {
                    monthSysValues[i] = df0.format(Double.valueOf(monthModels.get(i).getAvgSys()));
                    monthDiaValues[i] = df0.format(Double.valueOf(monthModels.get(i).getAvgDia()));
                    monthHrValues[i] = df0.format(Double.valueOf(monthModels.get(i).getAvgHR()));
                    // Only this branch wraps alarm and borderline in String.valueOf, which turns a
                    // null flag into the text "null" instead of null.
                    monthAlarms[i] = String.valueOf(monthModels.get(i).getAlarm());
                    monthBorderlines[i] = String.valueOf(monthModels.get(i).getBoarderline());
                } else {
                    monthSysValues[i] = "NA";
                    monthDiaValues[i] = "NA";
                    monthHrValues[i] = "NA";
                    monthAlarms[i] = "NA";
                    monthBorderlines[i] = "NA";
                }
            }
            adapter.newAddAlarmBorder(monthAlarms,monthBorderlines);
            adapter.newAddeddata(currentLevel, monthIds, monthSysValues, monthDiaValues, monthHrValues, selectedIndex, 0, axisMax, axisMin, stdUpperLimit, stdLowerLimit, stdUpperText, unitText);
            currentLevel = "Week";
            weekModels = monthModels.get(selectedIndex).getListOfWeeks();
            weekIds = new String[weekModels.size()];
            weekSysValues = new String[weekModels.size()];
            weekDiaValues = new String[weekModels.size()];
            weekHrValues = new String[weekModels.size()];
            weekAlarms = new String[weekModels.size()];
            weekBorderlines = new String[weekModels.size()];


            for (int i = 0; i < weekModels.size(); i++) {
                weekIds[i] = weekModels.get(i).getId();
                if (isNull(weekModels.get(i).getAvgSys())) {
                    weekSysValues[i] = df0.format(Double.valueOf(weekModels.get(i).getAvgSys()));
                    weekDiaValues[i] = df0.format(Double.valueOf(weekModels.get(i).getAvgDia()));
                    weekHrValues[i] = df0.format(Double.valueOf(weekModels.get(i).getAvgHR()));
                    weekAlarms[i] = weekModels.get(i).getAlarm();
                    weekBorderlines[i] = weekModels.get(i).getBoarderline();
                } else {
                    weekSysValues[i] = "NA";
                    weekDiaValues[i] = "NA";
                    weekHrValues[i] = "NA";
                    weekAlarms[i] = "NA";
                    weekBorderlines[i] = "NA";
                }

            }
                // Draws the weeks of the chosen month on both charts.
                updates(currentLevel);

        } else if (key.equalsIgnoreCase("WEEKS")) {
            // For WEEKS the path is first year, then first month. selectedIndex then picks the
            // week whose days are drawn.
            weekModels = yearModels.get(0).getListOfMonths().get(0).getListOfWeeks();
            selectedYearId = yearModels.get(0).getId();

            weekIds = new String[weekModels.size()];
            weekSysValues = new String[weekModels.size()];
            weekDiaValues = new String[weekModels.size()];
            weekHrValues = new String[weekModels.size()];
            weekAlarms = new String[weekModels.size()];
            weekBorderlines = new String[weekModels.size()];
            currentLevel = "Week";


            for (int i = 0; i < weekModels.size(); i++) {
                weekIds[i] = weekModels.get(i).getId();
                if (isNull(weekModels.get(i).getAvgSys())) {
                    weekSysValues[i] = df0.format(Double.valueOf(weekModels.get(i).getAvgSys()));
                    weekDiaValues[i] = df0.format(Double.valueOf(weekModels.get(i).getAvgDia()));
                    weekHrValues[i] = df0.format(Double.valueOf(weekModels.get(i).getAvgHR()));
                    weekAlarms[i] = weekModels.get(i).getAlarm();
                    weekBorderlines[i] = weekModels.get(i).getBoarderline();
                } else {
                    weekSysValues[i] = "NA";
                    weekDiaValues[i] = "NA";
                    weekHrValues[i] = "NA";
                    weekAlarms[i] = "NA";
                    weekBorderlines[i] = "NA";
                }
            }
            adapter.newAddAlarmBorder(weekAlarms, weekBorderlines);
            adapter.newAddeddata(currentLevel, weekIds, weekSysValues, weekDiaValues, weekHrValues, selectedIndex, 0, axisMax, axisMin, stdUpperLimit, stdLowerLimit, stdUpperText, unitText);
            currentLevel = "Days";
            dayModels = weekModels.get(selectedIndex).getListOfDays();
            dayIds = new String[dayModels.size()];
            dayDiaValues = new String[dayModels.size()];
            dayHrValues = new String[dayModels.size()];
            dayNos = new String[dayModels.size()];
            daySysValues = new String[dayModels.size()];
            dayAlarms = new String[dayModels.size()];
            dayBorderlines = new String[dayModels.size()];

            for (int i = 0; i < dayModels.size(); i++) {
                dayIds[i] = dayModels.get(i).getId();
                dayNos[i] = dayModels.get(i).getDayNo();
                if (isNull(dayModels.get(i).getAvgSys())) {
                    daySysValues[i] = df0.format(Double.valueOf(dayModels.get(i).getAvgSys()));
                    dayDiaValues[i] = df0.format(Double.valueOf(dayModels.get(i).getAvgDia()));
                    dayHrValues[i] = df0.format(Double.valueOf(dayModels.get(i).getAvgHR()));
                    dayAlarms[i] = dayModels.get(i).getAlarm();
                    dayBorderlines[i] = dayModels.get(i).getBoarderline();

                } else {
                    daySysValues[i] = "NA";
                    dayDiaValues[i] = "NA";
                    dayHrValues[i] = "NA";
                    dayAlarms[i] = "NA";
                    dayBorderlines[i] = "NA";
                }

            }
                // Draws the days of the chosen week on both charts.
                updates(currentLevel);



        } else if (key.equalsIgnoreCase("DAYS")) {
            // For DAYS the path is first year, first month, first week. The charts are not redrawn
            // here; instead the readings of day dayNos[selectedIndex] are fetched.
            dayModels = yearModels.get(0).getListOfMonths().get(0).getListOfWeeks().get(0).getListOfDays();
            selectedYearId = yearModels.get(0).getId();
            dayIds = new String[dayModels.size()];
            dayNos = new String[dayModels.size()];
            daySysValues = new String[dayModels.size()];
            dayDiaValues = new String[dayModels.size()];
            dayHrValues = new String[dayModels.size()];
            dayAlarms = new String[dayModels.size()];
            dayBorderlines = new String[dayModels.size()];
            currentLevel = "Days";


            for (int i = 0; i < dayModels.size(); i++) {
                dayIds[i] = dayModels.get(i).getId();
                dayNos[i] = dayModels.get(i).getDayNo();
                if (isNull(dayModels.get(i).getAvgSys())) {
                    daySysValues[i] = df0.format(Double.valueOf(dayModels.get(i).getAvgSys()));
                    dayDiaValues[i] = df0.format(Double.valueOf(dayModels.get(i).getAvgDia()));
                    dayHrValues[i] = df0.format(Double.valueOf(dayModels.get(i).getAvgHR()));
                    dayAlarms[i] = dayModels.get(i).getAlarm();
                    dayBorderlines[i] = dayModels.get(i).getBoarderline();
                } else {
                    daySysValues[i] = "NA";
                    dayDiaValues[i] = "NA";
                    dayHrValues[i] = "NA";
                    dayAlarms[i] = "NA";
                    dayBorderlines[i] = "NA";
                }
            }
            adapter.newAddAlarmBorder(dayAlarms, dayBorderlines);
            adapter.newAddeddata(currentLevel, dayIds, daySysValues, dayDiaValues, dayHrValues, selectedIndex, 0, axisMax, axisMin, stdUpperLimit, stdLowerLimit, stdUpperText, unitText);
            currentLevel = "Readings";
            // firstLoad is still true when this readings reply reaches setDayData, so the readings
            // are drawn on the charts.
            String day = dayNos[selectedIndex];
            Log.d("TAG", "Entry : year day " + day);
            Log.d("TAG", "Entry : year " + selectedYearId);
            requestUrl = "https://health.service.example/coagu/secondlevelbpdaysignals";
            sendRequestDayReadings(parameter, String.valueOf(day), selectedYearId, requestUrl);

        } else if (key.equalsIgnoreCase("DAY-SIGNAL")) {
            // Uses readingModels as already parsed, with no "NA" handling, so each reading must
            // carry numeric means.
            readingNames = new String[readingModels.size()];
            readingSysValues = new String[readingModels.size()];
            readingDiaValues = new String[readingModels.size()];
            readingHrValues = new String[readingModels.size()];
            readingBorderlines = new String[readingModels.size()];
            readingAlarms = new String[readingModels.size()];
            deviceDataIds = new String[readingModels.size()];
            currentLevel = "Readings";


            for (int i = 0; i < readingModels.size(); i++) {
                readingNames[i] = readingModels.get(i).getName();
                // Double.valueOf throws on a missing or non-numeric mean, because this branch has
                // no isNull guard.
                readingSysValues[i] = df0.format(Double.valueOf(readingModels.get(i).getMeanSys()));
                readingDiaValues[i] = df0.format(Double.valueOf(readingModels.get(i).getMeanDia()));
                readingHrValues[i] = df0.format(Double.valueOf(readingModels.get(i).getMeanHR()));
                readingAlarms[i] = readingModels.get(i).getAlarm();
                readingBorderlines[i] = readingModels.get(i).getBoarderline();
                deviceDataIds[i] = readingModels.get(i).getDeviceDataId();
            }
            adapter.newAddAlarmBorder(readingAlarms,readingBorderlines);
            adapter.newAddeddata(currentLevel, readingNames, readingSysValues, readingDiaValues, readingHrValues, selectedIndex, 0, axisMax, axisMin, stdUpperLimit, stdLowerLimit,stdUpperText,unitText);
            firstLoad = false;
            // Here only the line chart is hidden, while the other reading paths hide the whole
            // chart card.
            lineChart.setVisibility(View.GONE);
            // Opens the result of the reading at selectedIndex right away.
            String id = deviceDataIds[selectedIndex];
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("deviceId", id);
                jsonObject.put("parameter", deviceType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendRequestResultData(jsonObject);

        }
        // A double tap on the Sys/Dia chart drills one level down from currentLevel. Points whose
        // value is "NA" are ignored. The listener is registered each time setData runs.
        combinedChart.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                //do nothing
            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                //do nothing
            }

            @Override
            public void onChartLongPressed(MotionEvent me) {
                //do nothing
            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {
                // The tap position is resolved to a highlight through lineChart. A tap that hits
                // no point gives null and is ignored.
                Highlight h = lineChart.getHighlightByTouchPoint(me.getX(), me.getY());
                if (h == null) {
                    return;
                }
                // The highlight's x value, cast to int, is used as the index into the arrays of
                // the current level.
                float index = h.getX();
                System.out.println("chary value position" + (int) index);
                if (currentLevel.equalsIgnoreCase("year")) {

                    // Years without data hold "NA" and cannot be opened.
                    if (! yearSysValues[(int) index].equals("NA")) {
                        selectedYearId = yearModels.get((int) index).getId();
                        // The year list is pushed to the adapter with the tapped index marked, and
                        // the charts move to the month level.
                        adapter.newAddAlarmBorder(yearAlarms,yearBorderlines);
                        adapter.newAddeddata(currentLevel, yearIds, yearSysValues, yearDiaValues, yearHrValues, index, 0, axisMax, axisMin, stdUpperLimit, stdLowerLimit, stdUpperText, unitText);
                        currentLevel = "Month";
                        updates(currentLevel);

                    }


                } else if (currentLevel.equalsIgnoreCase("month")) {
                    // For a month with data, the months go to the adapter, and that month's weeks
                    // are rebuilt from monthModels and drawn.
                    if (! monthSysValues[(int) index].equals("NA")) {
                                adapter.newAddAlarmBorder(monthAlarms,monthBorderlines);
                                adapter.newAddeddata(currentLevel, monthIds, monthSysValues, monthDiaValues, monthHrValues, index, 0, axisMax, axisMin, stdUpperLimit, stdLowerLimit, stdUpperText,unitText);
                            currentLevel = "Week";
                            weekIds = new String[monthModels.get((int) index).getListOfWeeks().size()];
                            weekSysValues = new String[monthModels.get((int) index).getListOfWeeks().size()];
                            weekDiaValues = new String[monthModels.get((int) index).getListOfWeeks().size()];
                            weekHrValues = new String[monthModels.get((int) index).getListOfWeeks().size()];
                            weekAlarms = new String[monthModels.get((int) index).getListOfWeeks().size()];
                            weekBorderlines= new String[monthModels.get((int) index).getListOfWeeks().size()];

                            weekModels = monthModels.get((int) index).getListOfWeeks();
                            for (int i = 0; i < weekModels.size(); i++) {
                                weekIds[i] = weekModels.get(i).getId();
                                if (isNull(weekModels.get(i).getAvgSys())) {
                                    weekSysValues[i] = df0.format(Double.valueOf(weekModels.get(i).getAvgSys()));
                                    weekDiaValues[i] = df0.format(Double.valueOf(weekModels.get(i).getAvgDia()));
                                    weekHrValues[i] = df0.format(Double.valueOf(weekModels.get(i).getAvgHR()));
                                    weekAlarms[i] = weekModels.get(i).getAlarm();
                                    weekBorderlines[i] = weekModels.get(i).getBoarderline();
                                } else {
                                    weekSysValues[i] = "NA";
                                    weekDiaValues[i] = "NA";
                                    weekHrValues[i] = "NA";
                                    weekAlarms[i] = "NA";
                                    weekBorderlines[i] = "NA";
                                }
                            }
                                updates(currentLevel);
                    }
                } else if (currentLevel.equalsIgnoreCase("week")) {
                    // For a week with data, the weeks go to the adapter, and that week's days,
                    // including their day numbers, are rebuilt and drawn.
                    if (! weekSysValues[(int) index].equals("NA")) {
                        adapter.newAddAlarmBorder(weekAlarms,weekBorderlines);
                        adapter.newAddeddata(currentLevel, weekIds, weekSysValues, weekDiaValues, weekHrValues, index, 0, axisMax, axisMin, stdUpperLimit, stdLowerLimit, stdUpperText,unitText);
                        currentLevel = "Days";
                        dayIds = new String[weekModels.get((int) index).getListOfDays().size()];
                        daySysValues = new String[weekModels.get((int) index).getListOfDays().size()];
                        dayDiaValues = new String[weekModels.get((int) index).getListOfDays().size()];
                        dayHrValues = new String[weekModels.get((int) index).getListOfDays().size()];
                        dayNos = new String[weekModels.get((int) index).getListOfDays().size()];
                        dayAlarms = new String[weekModels.get((int) index).getListOfDays().size()];
                        dayBorderlines = new String[weekModels.get((int) index).getListOfDays().size()];

                        dayModels = weekModels.get((int) index).getListOfDays();
                        for (int i = 0; i < dayModels.size(); i++) {
                            dayIds[i] = dayModels.get(i).getId();
                            dayNos[i] = dayModels.get(i).getDayNo();
                            if (isNull(dayModels.get(i).getAvgSys())) {
                                daySysValues[i] = df0.format(Double.valueOf(dayModels.get(i).getAvgSys()));
                                dayDiaValues[i] = df0.format(Double.valueOf(dayModels.get(i).getAvgDia()));
                                dayHrValues[i] = df0.format(Double.valueOf(dayModels.get(i).getAvgHR()));
                                dayAlarms[i] = dayModels.get(i).getAlarm();
                                dayBorderlines[i] = dayModels.get(i).getBoarderline();
                            } else {
                                daySysValues[i] = "NA";
                                dayDiaValues[i] = "NA";
                                dayHrValues[i] = "NA";
                                dayAlarms[i] = "NA";
                                dayBorderlines[i] = "NA";
                            }
                        }
                                updates(currentLevel);
                    }
                } else if (currentLevel.equalsIgnoreCase("days")) {
                    // Tapping a day with data fetches its readings, and the charts change only
                    // when that reply goes through setDayData.
                    if (! daySysValues[(int) index].equals("NA")) {
                        adapter.newAddAlarmBorder(dayAlarms,dayBorderlines);
                        adapter.newAddeddata(currentLevel, dayIds, daySysValues, dayDiaValues, dayHrValues, index, 0, axisMax, axisMin, stdUpperLimit, stdLowerLimit, stdUpperText,unitText);
                        currentLevel = "Readings";
                        // dayNos must come from the week whose days are drawn, which every path
                        // that builds days keeps in step.
                        String day = dayNos[(int) index];
                        Log.d("TAG", "Entry : year day " + day);
                        Log.d("TAG", "Entry : year " + selectedYearId);
                        requestUrl = "https://health.service.example/coagu/secondlevelbpdaysignals";
                        sendRequestDayReadings(parameter, String.valueOf(day), selectedYearId, requestUrl);


                    }

                } else if (currentLevel.equalsIgnoreCase("readings")) {
                    // Tapping a reading hides the chart card and asks for that reading's analysis
                    // result.
                    if (! readingSysValues[(int) index].equals("NA")) {
                        adapter.newAddAlarmBorder(readingAlarms,readingBorderlines);
                        adapter.newAddeddata(currentLevel, readingNames, readingSysValues, readingDiaValues, readingHrValues, index, 0, axisMax, axisMin, stdUpperLimit, stdLowerLimit,stdUpperText,unitText);
                        firstLoad = false;
                        chartCard.setVisibility(View.GONE);
                        String id = deviceDataIds[(int) index];
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("deviceId", id);
                            jsonObject.put("parameter", deviceType);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendRequestResultData(jsonObject);

                    }

                }

            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {
                //do nothing
            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
                //do nothing
            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
                //do nothing
            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {
                //do nothing
            }
        });

        // Gives the HR line chart the same drill-down, except that the "NA" test reads the HR
        // arrays. Every level fills all its value arrays with "NA" together, so both charts accept
        // the same points.
        lineChart.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                //do nothing
            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                //do nothing
            }

            @Override
            public void onChartLongPressed(MotionEvent me) {
                //do nothing
            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {
                Highlight h = lineChart.getHighlightByTouchPoint(me.getX(), me.getY());
                if (h == null) {
                    return;
                }
                // As on the combined chart, the truncated x value indexes the arrays of the
                // current level.
                float index = h.getX();
                System.out.println("chary value position" + (int) index);
                if (currentLevel.equalsIgnoreCase("year")) {

                    // Only years with an HR value open their months.
                    if (! yearHrValues[(int) index].equals("NA")) {
                        selectedYearId = yearModels.get((int) index).getId();
                        adapter.newAddAlarmBorder(yearAlarms,yearBorderlines);
                        adapter.newAddeddata(currentLevel, yearIds, yearSysValues, yearDiaValues, yearHrValues, index, 0, axisMax, axisMin, stdUpperLimit, stdLowerLimit, stdUpperText, unitText);
                        currentLevel = "Month";
                        updates(currentLevel);
                    }
                } else if (currentLevel.equalsIgnoreCase("month")) {
                    // A month with data rebuilds its weeks from monthModels and moves the charts
                    // to the week level.
                    if (! monthHrValues[(int) index].equals("NA")) {
                        adapter.newAddAlarmBorder(monthAlarms,monthBorderlines);
                        adapter.newAddeddata(currentLevel, monthIds, monthSysValues, monthDiaValues, monthHrValues, index, 0, axisMax, axisMin, stdUpperLimit, stdLowerLimit, stdUpperText,unitText);
                            currentLevel = "Week";
                        weekIds = new String[monthModels.get((int) index).getListOfWeeks().size()];
                        weekSysValues = new String[monthModels.get((int) index).getListOfWeeks().size()];
                        weekDiaValues = new String[monthModels.get((int) index).getListOfWeeks().size()];
                        weekHrValues = new String[monthModels.get((int) index).getListOfWeeks().size()];
                        weekAlarms = new String[monthModels.get((int) index).getListOfWeeks().size()];
                        weekBorderlines = new String[monthModels.get((int) index).getListOfWeeks().size()];

                        weekModels = monthModels.get((int) index).getListOfWeeks();
                        for (int i = 0; i < weekModels.size(); i++) {
                            weekIds[i] = weekModels.get(i).getId();
                            if (isNull(weekModels.get(i).getAvgSys())) {
                                weekSysValues[i] = df0.format(Double.valueOf(weekModels.get(i).getAvgSys()));
                                weekDiaValues[i] = df0.format(Double.valueOf(weekModels.get(i).getAvgDia()));
                                weekHrValues[i] = df0.format(Double.valueOf(weekModels.get(i).getAvgHR()));
                                weekAlarms[i] = weekModels.get(i).getAlarm();
                                weekBorderlines[i] = weekModels.get(i).getBoarderline();
                            } else {
                                weekSysValues[i] = "NA";
                                weekDiaValues[i] = "NA";
                                weekHrValues[i] = "NA";
                                weekAlarms[i] = "NA";
                                weekBorderlines[i] = "NA";
                            }
                        }
                                updates(currentLevel);

                    }
                } else if (currentLevel.equalsIgnoreCase("week")) {
                    // A week with data rebuilds its days, and the dayNos used by the next tap.
                    if (! weekHrValues[(int) index].equals("NA")) {
                        adapter.newAddAlarmBorder(weekAlarms,weekBorderlines);
                        adapter.newAddeddata(currentLevel, weekIds, weekSysValues, weekDiaValues, weekHrValues, index, 0, axisMax, axisMin, stdUpperLimit, stdLowerLimit, stdUpperText,unitText);
                        currentLevel = "Days";
                        dayIds = new String[weekModels.get((int) index).getListOfDays().size()];
                        daySysValues = new String[weekModels.get((int) index).getListOfDays().size()];
                        dayDiaValues = new String[weekModels.get((int) index).getListOfDays().size()];
                        dayHrValues = new String[weekModels.get((int) index).getListOfDays().size()];
                        dayNos = new String[weekModels.get((int) index).getListOfDays().size()];
                        dayAlarms = new String[weekModels.get((int) index).getListOfDays().size()];
                        dayBorderlines = new String[weekModels.get((int) index).getListOfDays().size()];

                        dayModels = weekModels.get((int) index).getListOfDays();
                        for (int i = 0; i < dayModels.size(); i++) {
                            dayIds[i] = dayModels.get(i).getId();
                            dayNos[i] = dayModels.get(i).getDayNo();
                            if (isNull(dayModels.get(i).getAvgSys())) {
                                daySysValues[i] = df0.format(Double.valueOf(dayModels.get(i).getAvgSys()));
                                dayDiaValues[i] = df0.format(Double.valueOf(dayModels.get(i).getAvgDia()));
                                dayHrValues[i] = df0.format(Double.valueOf(dayModels.get(i).getAvgHR()));
                                dayAlarms[i] = dayModels.get(i).getAlarm();
                                dayBorderlines[i] = dayModels.get(i).getBoarderline();
                            } else {
                                daySysValues[i] = "NA";
                                dayDiaValues[i] = "NA";
                                dayHrValues[i] = "NA";
                                dayAlarms[i] = "NA";
                                dayBorderlines[i] = "NA";
                            }
                        }
                                updates(currentLevel);

                    }
                } else if (currentLevel.equalsIgnoreCase("days")) {
                    // A day with data requests its readings, sending selectedYearId as yearNo.
                    if (! dayHrValues[(int) index].equals("NA")) {
                        adapter.newAddAlarmBorder(dayAlarms,dayBorderlines);
                        adapter.newAddeddata(currentLevel, dayIds, daySysValues, dayDiaValues, dayHrValues, index, 0, axisMax, axisMin, stdUpperLimit, stdLowerLimit, stdUpperText,unitText);
                        currentLevel = "Readings";
                        String day = dayNos[(int) index];
                        Log.d("TAG", "Entry : year day " + day);
                        Log.d("TAG", "Entry : year " + selectedYearId);
                        requestUrl = "https://health.service.example/coagu/secondlevelbpdaysignals";
                        sendRequestDayReadings(parameter, String.valueOf(day), selectedYearId, requestUrl);


                    }
                } else if (currentLevel.equalsIgnoreCase("readings")) {
                    // A reading with data shows its analysis result in place of the chart card.
                    if (!readingHrValues[(int) index].equals("NA")) {
                        adapter.newAddAlarmBorder(readingAlarms,readingBorderlines);
                        adapter.newAddeddata(currentLevel, readingNames, readingSysValues, readingDiaValues, readingHrValues, index, 0, axisMax, axisMin, stdUpperLimit, stdLowerLimit,stdUpperText,unitText);
                        firstLoad = false;
                        chartCard.setVisibility(View.GONE);
                        String id = deviceDataIds[(int) index];
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("deviceId", id);
                            jsonObject.put("parameter", deviceType);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendRequestResultData(jsonObject);

                    }

                }

            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {
                //do nothing
            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
                //do nothing
            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
                //do nothing
            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {
                //do nothing
            }
        });
    }

    /**
     * Flattens readingModels into the reading arrays and routes them. On first load they go to the
     * charts. After a day-signal launch they go to the adapter, with the reading at selectedIndex
     * opened. Otherwise they go to the adapter at pendingPosition, with the first reading opened.
     */
    public void setDayData() {
        readingNames = new String[readingModels.size()];
        readingSysValues = new String[readingModels.size()];
        readingDiaValues = new String[readingModels.size()];
        readingHrValues = new String[readingModels.size()];
        readingAlarms = new String[readingModels.size()];
        readingBorderlines = new String[readingModels.size()];

        deviceDataIds = new String[readingModels.size()];
        // Because currentLevel is set to Readings just here, the first test below depends only on
        // firstLoad.
        currentLevel = "Readings";


        for (int i = 0; i < readingModels.size(); i++) {
            readingNames[i] = readingModels.get(i).getName();
            // Reading means are formatted with no "NA" fallback, for example "118.2" becomes
            // "118".
            readingSysValues[i] = df0.format(Double.valueOf(readingModels.get(i).getMeanSys()));
            readingDiaValues[i] = df0.format(Double.valueOf(readingModels.get(i).getMeanDia()));
            readingHrValues[i] = df0.format(Double.valueOf(readingModels.get(i).getMeanHR()));
            deviceDataIds[i] = readingModels.get(i).getDeviceDataId();
            readingAlarms[i] = readingModels.get(i).getAlarm();
            readingBorderlines[i] = readingModels.get(i).getBoarderline();


        }
        Log.d("ENTRY", firstLoad + "");
        if (firstLoad && currentLevel.equalsIgnoreCase("readings"))
            updates(currentLevel);
        else if (fromDaySignal){
            adapter.newAddAlarmBorder(readingAlarms,readingBorderlines);
            // selectedIndex is the launch position, so it must be a valid index into today's
            // readings.
            adapter.newAddeddata(currentLevel, readingNames, readingSysValues, readingDiaValues, readingHrValues, selectedIndex, 0, axisMax, axisMin, stdUpperLimit, stdLowerLimit, stdUpperText,unitText);
            firstLoad = false;
            chartCard.setVisibility(View.GONE);
            String id = deviceDataIds[selectedIndex];
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("deviceId", id);
                jsonObject.put("parameter", deviceType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendRequestResultData(jsonObject);
        } else {
            adapter.newAddAlarmBorder(readingAlarms,readingBorderlines);
            // Readings are added at pendingPosition, which the days branch of refreshData or the
            // readings branch of updateData set, with the first reading marked.
            adapter.updateAddeddata("readings", readingNames, readingSysValues, readingDiaValues, readingHrValues, 0, 0, pendingPosition);
            firstLoad = false;
            chartCard.setVisibility(View.GONE);
            // The first reading's result is requested. parseHistoryReadingData calls this method
            // only when at least one reading exists.
            String id = deviceDataIds[0];
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("deviceId", id);
                jsonObject.put("parameter", deviceType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendRequestResultData(jsonObject);

        }
    }

    /**
     * Reveals the chart layout only when it is INVISIBLE. A GONE layout stays gone.
     */
    public void settingChartVisibility(){
        if(rlChart.getVisibility() == View.INVISIBLE)
        rlChart.setVisibility(View.VISIBLE);
    }
    /**
     * Hides the loader once the first successful reply arrives. Nothing shows it again afterwards.
     */
    public void settingLoaderVisibility(){
        if(rlLoader.getVisibility() == View.VISIBLE)
        rlLoader.setVisibility(View.GONE);
    }

    /**
     * Rebuilds a child level from the in-memory tree for the parent item at index button and hands
     * it to the adapter at position i, marking the first child that has data. type names the child
     * level: month, week or days. For readings it fetches the day instead.
     */
    public void updateData(String type, int i, int button) {
        if (type.equalsIgnoreCase("month")) {
            // Picking a year also updates selectedYearId, which later readings requests send as
            // yearNo.
            selectedYearId = yearModels.get(button).getId();
            monthIds = new String[yearModels.get(button).getListOfMonths().size()];
            monthSysValues = new String[yearModels.get(button).getListOfMonths().size()];
            monthDiaValues = new String[yearModels.get(button).getListOfMonths().size()];
            monthHrValues = new String[yearModels.get(button).getListOfMonths().size()];
            monthBorderlines = new String[yearModels.get(button).getListOfMonths().size()];
            monthAlarms = new String[yearModels.get(button).getListOfMonths().size()];

            monthModels = yearModels.get(button).getListOfMonths();
            for (int h = 0; h < monthModels.size(); h++) {
                monthIds[h] = monthModels.get(h).getId();
                if (isNull(monthModels.get(h).getAvgSys())) {
                    monthSysValues[h] = df0.format(Double.valueOf(monthModels.get(h).getAvgSys()));
                    monthDiaValues[h] = df0.format(Double.valueOf(monthModels.get(h).getAvgDia()));
                    monthHrValues[h] = df0.format(Double.valueOf(monthModels.get(h).getAvgHR()));
                    monthBorderlines[h] = monthModels.get(h).getBoarderline();
                    monthAlarms[h] = monthModels.get(h).getAlarm();

                } else {
                    monthSysValues[h] = "NA";
                    monthDiaValues[h] = "NA";
                    monthHrValues[h] = "NA";
                    monthBorderlines[h] = "NA";
                    monthAlarms[h] = "NA";
                }

            }
            // temp is the index of the first month with an HR value. For example, ["NA","81","79"]
            // gives 1, and all "NA" leaves 0.
            int temp = 0;
                for(int j=0;j<monthHrValues.length;j++)
                {
                    if(monthHrValues[j].equals("NA"))
                        continue;
                    else
                    {
                        temp= j;
                        break;
                    }
                }
                Log.d("TAG","Month : New Point "+temp);
            adapter.newAddAlarmBorder(monthAlarms,monthBorderlines);
            adapter.updateAddeddata("Month", monthIds, monthSysValues, monthDiaValues, monthHrValues, temp, 0, i);
        } else if (type.equalsIgnoreCase("week")) {
            // The weeks come from monthModels[button], so monthModels must hold the months of the
            // year picked last.
            weekIds = new String[monthModels.get(button).getListOfWeeks().size()];
            weekSysValues = new String[monthModels.get(button).getListOfWeeks().size()];
            weekDiaValues = new String[monthModels.get(button).getListOfWeeks().size()];
            weekHrValues = new String[monthModels.get(button).getListOfWeeks().size()];
            weekAlarms = new String[monthModels.get(button).getListOfWeeks().size()];
            weekBorderlines = new String[monthModels.get(button).getListOfWeeks().size()];

            weekModels = monthModels.get(button).getListOfWeeks();
            for (int h = 0; h < weekModels.size(); h++) {
                weekIds[h] = weekModels.get(h).getId();
                if (isNull(weekModels.get(h).getAvgSys())) {
                    weekSysValues[h] = df0.format(Double.valueOf(weekModels.get(h).getAvgSys()));
                    weekDiaValues[h] = df0.format(Double.valueOf(weekModels.get(h).getAvgDia()));
                    weekHrValues[h] = df0.format(Double.valueOf(weekModels.get(h).getAvgHR()));
                    weekAlarms[h] = weekModels.get(h).getAlarm();
                    weekBorderlines[h] = weekModels.get(h).getBoarderline();
                } else {
                    weekSysValues[h] = "NA";
                    weekDiaValues[h] = "NA";
                    weekHrValues[h] = "NA";
                    weekAlarms[h] = "NA";
                    weekBorderlines[h] = "NA";
                }

            }
            int temp = 0;
            for (int j = 0; j < weekHrValues.length; j++) {
                if (weekHrValues[j].equals("NA"))
                    continue;
                else {
                    temp = j;
                    break;
                }
            }
            Log.d("TAG", "Week : New Point " + temp);
            adapter.newAddAlarmBorder(weekAlarms,weekBorderlines);
            adapter.updateAddeddata("week", weekIds, weekSysValues, weekDiaValues, weekHrValues, temp, 0, i);
        } else if (type.equalsIgnoreCase("days")) {
            // The days come from weekModels[button], and dayNos is refilled for a later readings
            // pick.
            dayIds = new String[weekModels.get(button).getListOfDays().size()];
            daySysValues = new String[weekModels.get(button).getListOfDays().size()];
            dayDiaValues = new String[weekModels.get(button).getListOfDays().size()];
            dayHrValues = new String[weekModels.get(button).getListOfDays().size()];
            dayNos = new String[weekModels.get(button).getListOfDays().size()];
            dayAlarms = new String[weekModels.get(button).getListOfDays().size()];
            dayBorderlines = new String[weekModels.get(button).getListOfDays().size()];

            dayModels = weekModels.get(button).getListOfDays();
            for (int h = 0; h < dayModels.size(); h++) {
                dayIds[h] = dayModels.get(h).getId();
                dayNos[h] = dayModels.get(h).getDayNo();
                if (isNull(dayModels.get(h).getAvgSys())) {
                    daySysValues[h] = df0.format(Double.valueOf(dayModels.get(h).getAvgSys()));
                    dayDiaValues[h] = df0.format(Double.valueOf(dayModels.get(h).getAvgDia()));
                    dayHrValues[h] = df0.format(Double.valueOf(dayModels.get(h).getAvgHR()));
                    dayAlarms[h] = dayModels.get(h).getAlarm();
                    dayBorderlines[h] = dayModels.get(h).getBoarderline();
                } else {
                    daySysValues[h] = "NA";
                    dayDiaValues[h] = "NA";
                    dayHrValues[h] = "NA";
                    dayAlarms[h] = "NA";
                    dayBorderlines[h] = "NA";
                }

            }
            int temp = 0;
            for (int j = 0; j < dayHrValues.length; j++) {
                if (dayHrValues[j].equals("NA"))
                    continue;
                else {
                    temp = j;
                    break;
                }
            }
            Log.d("TAG", "Days : New Point " + temp);
            adapter.newAddAlarmBorder(dayAlarms,dayBorderlines);
            adapter.updateAddeddata("days", dayIds, daySysValues, dayDiaValues, dayHrValues, temp, 0, i);
        } else if (type.equalsIgnoreCase("readings")) {
            // dayNos must hold the days built last, since button indexes into them.
            String day = dayNos[button];
            Log.d("TAG", "Entry : " + day);
            requestUrl = "https://health.service.example/coagu/secondlevelbpdaysignals";
            sendRequestDayReadings(parameter, String.valueOf(day), selectedYearId, requestUrl);
            // Remembered so that setDayData can place the readings at the same adapter position i.
            pendingPosition = i;
        }
    }

    /**
     * Loads one level's arrays into both charts and sets currentLevel to that level's name. HR
     * values, labels, borderlines and alarms go into the line chart, and Sys and Dia go into the
     * combined chart, each followed by its initialise call. A name that matches no level changes
     * nothing.
     */
    public void updates(String val) {
        if (val.equalsIgnoreCase("year")) {
            // The heading shows val exactly as passed, in whatever case the caller used.
            headingText.setText(val);
            lineChart.setSelected(false);
            lineChart.setyValues(yearHrValues);
            lineChart.setxValues(yearIds);
            lineChart.setBorderValues(yearBorderlines);
            lineChart.setAlarmValues(yearAlarms);
            initialiseLineChart();
            combinedChart.setSelected(false);
            combinedChart.setyValuesOne(yearSysValues);
            combinedChart.setyValuesTwo(yearDiaValues);
            combinedChart.setxValues(yearIds);
            combinedChart.setBorderValues(yearBorderlines);
            combinedChart.setAlarmValues(yearAlarms);
            initialiseCombinedChart();
            currentLevel = "Year";
        } else if (val.equalsIgnoreCase("month")) {
            headingText.setText(val);
            lineChart.setSelected(false);
            lineChart.setyValues(monthHrValues);
            lineChart.setxValues(monthIds);
            lineChart.setBorderValues(monthBorderlines);
            lineChart.setAlarmValues(monthAlarms);
            lineChart.setDrawCircle(true);
            lineChart.setAxismax(false);
            initialiseLineChart();
            combinedChart.setSelected(false);
            combinedChart.setyValuesOne(monthSysValues);
            combinedChart.setyValuesTwo(monthDiaValues);
            combinedChart.setxValues(monthIds);
            combinedChart.setBorderValues(monthBorderlines);
            combinedChart.setAlarmValues(monthAlarms);
            initialiseCombinedChart();
            currentLevel = "Month";
        } else if (val.equalsIgnoreCase("week")) {
            headingText.setText(val);
            lineChart.setSelected(false);
            // The week, day and reading levels also clear the line chart's selected position to
            // -1, while the year and month levels leave it as it was.
            lineChart.setSelectedPosition(-1);
            lineChart.setyValues(weekHrValues);
            lineChart.setxValues(weekIds);
            lineChart.setBorderValues(weekBorderlines);
            lineChart.setAlarmValues(weekAlarms);
            initialiseLineChart();
            combinedChart.setSelected(false);
            combinedChart.setyValuesOne(weekSysValues);
            combinedChart.setyValuesTwo(weekDiaValues);
            combinedChart.setxValues(weekIds);
            combinedChart.setBorderValues(weekBorderlines);
            combinedChart.setAlarmValues(weekAlarms);
            initialiseCombinedChart();
            currentLevel = "Week";
        } else if (val.equalsIgnoreCase("days")) {
            headingText.setText(val);
            lineChart.setSelected(false);
            lineChart.setSelectedPosition(-1);
            lineChart.setyValues(dayHrValues);
            lineChart.setxValues(dayIds);
            lineChart.setBorderValues(dayBorderlines);
            lineChart.setAlarmValues(dayAlarms);
            initialiseLineChart();
            combinedChart.setSelected(false);
            combinedChart.setyValuesOne(daySysValues);
            combinedChart.setyValuesTwo(dayDiaValues);
            combinedChart.setxValues(dayIds);
            combinedChart.setBorderValues(dayBorderlines);
            combinedChart.setAlarmValues(dayAlarms);
            initialiseCombinedChart();
            currentLevel = "Days";
        } else if (val.equalsIgnoreCase("readings")) {
            headingText.setText(val);
            lineChart.setSelected(false);
            lineChart.setSelectedPosition(-1);
            // Readings are labelled on both charts by their HH:mm:ss time instead of an id.
            lineChart.setyValues(readingHrValues);
            lineChart.setxValues(readingNames);
            lineChart.setBorderValues(readingBorderlines);
            lineChart.setAlarmValues(readingAlarms);
            initialiseLineChart();
            combinedChart.setSelected(false);
            combinedChart.setyValuesOne(readingSysValues);
            combinedChart.setyValuesTwo(readingDiaValues);
            combinedChart.setxValues(readingNames);
            combinedChart.setBorderValues(readingBorderlines);
            combinedChart.setAlarmValues(readingAlarms);
            initialiseCombinedChart();
            currentLevel = "Readings";
        }
    }



}
