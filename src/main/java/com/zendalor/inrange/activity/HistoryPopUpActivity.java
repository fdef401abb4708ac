/*
 * Shows one patient's history for one measured parameter as a drill-down. It steps from yearly
 * averages to monthly, weekly and daily averages, then to the single readings of a day, and ends
 * with the full result of one reading. Intent extras set the device, the parameter, the starting
 * key and the axis and range limits, and onCreate posts either the aggregated history request or a
 * request for today's readings. The aggregated JSON is parsed by Gson into nested year, month,
 * week and day models, then flattened into parallel id, value, bleeding and medication arrays for
 * each level; these arrays feed both the GraphListAdapter rows and the NewCustomLineChart. Taps
 * arrive from the adapter through the DataCallback methods or as a double tap on the chart, and
 * each step reads the lists and arrays built by the step above it, so levels must be filled
 * top-down.
 */
package com.zendalor.inrange.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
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
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.zendalor.inrange.R;
import com.zendalor.inrange.adapter.GraphListAdapter;
import com.zendalor.inrange.callbacks.DataCallback;
import com.zendalor.inrange.fragment.HistoryResultCoaguCheckFragment;
import com.zendalor.inrange.model.history.DayModel;
import com.zendalor.inrange.model.history.MonthModel;
import com.zendalor.inrange.model.history.ReadingsModel;
import com.zendalor.inrange.model.history.WeekModel;
import com.zendalor.inrange.model.history.YearModel;
import com.zendalor.inrange.utils.AppUtils;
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

/**
 * Registers itself with GraphListAdapter as the DataCallback, so taps on adapter rows come back
 * through refreshData and update. All drill-down state lives in the fields below and is shared by
 * the request callbacks, the adapter callbacks and the chart gesture listener.
 */
public class HistoryPopUpActivity extends AppCompatActivity implements DataCallback{

    private static final String TAG = HistoryPopUpActivity.class.getSimpleName();
    private static DecimalFormat df2 = new DecimalFormat("#0.00");
    /**
     * df0 rounds heart-rate and pulse-rate averages to whole numbers, and df1 rounds body
     * temperature to one decimal. DecimalFormat rounds half-even by default, so 72.6 becomes 73
     * and 36.84 becomes 36.8; other parameters keep the server text unchanged.
     */
    private static DecimalFormat df1 = new DecimalFormat("#0.0");
    private static DecimalFormat df0 = new DecimalFormat("#0");
    /**
     * key comes from the intent and selects the starting level: "day-signal", text containing
     * "YEAR" or "MONTH", "WEEKS" or "DAYS". It is later overwritten by the primaryKey of a
     * readings response. level names the level currently drawn and is always compared ignoring
     * case. year is sent as drillDownParam or yearNo on the first request.
     */
    String key, device, lineColor, level, year;

    private Activity mActivity;
    NewCustomLineChart lineChart;
    RecyclerView historyList;
    GraphListAdapter adapter;
    /**
     * requestUrl is a single shared field rewritten by every device switch before a request is
     * sent. selectedYearId holds the id of the year whose months are being drilled into, and it is
     * sent as yearNo on every later readings request.
     */
    String parameter, parameterValue, requestUrl, unitText, selectedYearId;
    /**
     * The axis bounds and the standard and doctor range limits come from the intent, default to 0
     * when an extra is absent, and are handed unchanged to both the chart and the adapter.
     */
    float axisMax, axisMin, stdLowerLimit, stdUpperLimit, doctorLowerLimit, doctorUpperLimit;
    boolean doctorRangeEnabled;
    FrameLayout resultContainer;
    TextView chart_heading;
    private SharedPreferences preferences;
    /**
     * Each level keeps parallel arrays: index i of the ids, values, bleeding and medication arrays
     * describes the same model. Values hold a formatted average or "NA". dayNos holds the day
     * numbers sent to the readings endpoint, and deviceDataIds holds the reading ids used for the
     * result request.
     */
    String monthIds[], monthValues[], weekIds[], weekValues[], dayIds[], dayValues[], dayNos[],
            readingNames[], readingValues[], deviceDataIds[], yearIds[], yearValues[];

    /**
     * Bleeding entries are "1" when the model's bleeding flag is "true", "0" otherwise, and "NA"
     * where the average is missing. Medication entries copy the model text or are "NA"; the chart
     * draws these two arrays as alarm and border markers.
     */
    String dayBleeding[], monthBleeding[], weekBleeding[], yearBleeding[], readingBleeding[];
    String dayMedication[], monthMedication[], weekMedication[], yearMedication[], readingMedication[];
    FontTextView type;
    ProgressDialog progressDialog;
    /**
     * Fixed array of 100 slots whose index i matches reading i of the latest readings response. It
     * is filled by parseHistoryReadingData and read when building the result request and in
     * parseResult.
     */
    String[] deviceTypes = new String[100];
    /**
     * yearList is replaced wholesale by each aggregated response. The month, week and day lists
     * are taken from the getters of the chosen parent model, so they reflect the most recent
     * selection at the level above.
     */
    ArrayList<YearModel> yearList = new ArrayList<>();
    ArrayList<MonthModel> monthList = new ArrayList<>();
    ArrayList<WeekModel> weekList = new ArrayList<>();
    ArrayList<DayModel> dayList = new ArrayList<>();
    ArrayList<ReadingsModel> readingList = new ArrayList<>();
    /**
     * While initialLoad is true, newly built data is drawn on the chart; once it turns false, data
     * goes to the adapter as a new row instead. fromDaySignal marks a launch that started directly
     * at today's readings.
     */
    boolean initialLoad = true;
    boolean fromDaySignal = false;
    CardView chartCard;
    /**
     * selectedIndex is the chosen point at the current level and starts as the intent's
     * "position". pendingIndex is the adapter row position handed to updateAddeddata when a
     * readings response arrives after a day was picked.
     */
    int selectedIndex, pendingIndex;
    /**
     * Stays false until the first refreshData. parseHistoryYearData uses it to tell the first
     * aggregated response, which goes to setData, from a later year re-fetch.
     */
    boolean dataLoaded = false;
    CircleImageView back;
    /**
     * All three request kinds are queued under this one tag on the shared Volley queue.
     */
    String requestTag = "json_obj_req";
    private RelativeLayout rlChart, rlLoader;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_popup);
        mActivity = HistoryPopUpActivity.this;

        // ProgressDialog.show builds the dialog; the transparent background and custom layout are
        // applied after it exists, and then it is dismissed at once. Later calls to
        // progressDialog.show() reuse this styled, non-cancelable dialog, and setCancelable(false)
        // stops the back key from closing it.
        progressDialog = ProgressDialog.show(HistoryPopUpActivity.this, null, null, false, true);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.layout_progress_dialog);
        progressDialog.setCancelable(false);
        progressDialog.dismiss();
        this.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        // Default shared preferences hold "pid", the patient id sent with every request, and
        // "token", the Authorization value that responses may replace.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        Intent intent = getIntent();
        // Text extras are read as CharSequence and cast to String, and a missing one comes back
        // null. key and device are dereferenced below without a null check, so callers must supply
        // both.
        selectedIndex = intent.getIntExtra("position", 0);
        parameter = (String) intent.getCharSequenceExtra("parameter");
        parameterValue = (String) intent.getCharSequenceExtra("parameter_value");
        key = (String) intent.getCharSequenceExtra("key");
        axisMax = intent.getFloatExtra("AxisMax", 0);
        axisMin = intent.getFloatExtra("AxisMin", 0);
        device = (String) intent.getCharSequenceExtra("device");
        lineColor = (String) intent.getCharSequenceExtra("linecolor");
        year = (String) intent.getCharSequenceExtra("Year");
        stdUpperLimit = intent.getFloatExtra("StdUpperLimit", 0);
        stdLowerLimit = intent.getFloatExtra("StdLowerLimit", 0);
        unitText = (String) intent.getCharSequenceExtra("UnitText");
        doctorUpperLimit = intent.getFloatExtra("DocUpperLimit", 0);
        doctorLowerLimit = intent.getFloatExtra("DocLowerLimit", 0);
        doctorRangeEnabled = intent.getBooleanExtra("DoctorRangeEnabled", false);

        JSONObject obj = new JSONObject();
        try {
            obj.put("username", preferences.getString("pid", "") );
            obj.put("parameter", parameter );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("REQUEST", obj.toString());

        chart_heading = (TextView) findViewById(R.id.heading);
        type = (FontTextView) findViewById(R.id.toolbar_text);
        back = (CircleImageView) findViewById(R.id.civ_back);
        lineChart = (NewCustomLineChart) findViewById(R.id.dataSampleLineGraph);
        chartCard = (CardView) findViewById(R.id.dataSampleLineGraphLayout);
        resultContainer = (FrameLayout) findViewById(R.id.fl_resultPage);
        rlChart = (RelativeLayout) findViewById(R.id.chartLayout);
        rlLoader = (RelativeLayout) findViewById(R.id.loaderLayout);

        // The toolbar text shows the parameter's display value, which also drives the number
        // formatting (Heart Rate, Pulse Rate, Body Temperature) throughout the class.
        type.setTextSize(20);
        type.setText(parameterValue);
        historyList = (RecyclerView) findViewById(R.id.history_container);
        // Nested scrolling is turned off on the RecyclerView; the adapter is given this activity
        // as its DataCallback and told whether the doctor range is enabled before any data
        // arrives.
        historyList.setNestedScrollingEnabled(false);
        adapter = new GraphListAdapter(getApplicationContext(), this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        historyList.setLayoutManager(layoutManager);
        historyList.setAdapter(adapter);
        adapter.setRange(doctorRangeEnabled);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A "day-signal" launch skips the aggregated levels and asks for today's readings.
        // Calendar.DAY_OF_YEAR is 1-based, so 1 February gives 32, which is sent as dayNo together
        // with the year extra.
        if (key.equalsIgnoreCase("day-signal")) {
            level = "Readings";
            Calendar c = Calendar.getInstance();
            int dayOfYear = c.get(Calendar.DAY_OF_YEAR);
            String yearDay = String.valueOf(dayOfYear);
            // BP and unknown devices keep the previous URL
            switch (device) {
                case "ECG":
                    requestUrl = "https://api.example/coagu/secondlevelecgdaysignals";
                    break;
                case "PPG":
                    requestUrl = "https://api.example/coagu/secondlevelppgdaysignals";
                    break;
                case "BP":
                    break;
                case "SCALE":
                    requestUrl = "https://api.example/coagu/secondlevelweightdaysignals";
                    break;
                case "GLUCOSE":
                    requestUrl = "https://api.example/coagu/secondlevelglucometerdaysignals";
                    break;
                case "THERMOMETER":
                    requestUrl = "https://api.example/coagu/secondlevelthermometersignals";
                    break;
                case "COAGUCHEK":
                    requestUrl = "https://api.example/coagu/secondlevelcoagudaysignals";
                    break;
                default:
                    Log.d(TAG, "Wrong Switch Case");
            }
            // These flags are set after the request is queued. This works because Volley delivers
            // the response on the main thread only after onCreate returns, so setDayData then sees
            // initialLoad false and fromDaySignal true and takes its last branch using the
            // intent's position.
            sendRequestDayReadings( parameter, yearDay, year, requestUrl );
            initialLoad = false;
            fromDaySignal = true;
            pendingIndex = 0;
        } else {
            // Any other key loads the aggregated tree. The key is sent as value and the year extra
            // as drillDownParam, and the response reaches parseHistoryYearData while dataLoaded is
            // still false, so setData builds the first view.
            switch (device) {
                case "ECG":
                    requestUrl = "https://api.example/coagu/secondlevelecg";
                    break;
                case "PPG":
                    requestUrl = "https://api.example/coagu/secondlevelppg";
                    break;
                case "BP":
                    break;
                case "SCALE":
                    requestUrl = "https://api.example/coagu/secondlevelweight";
                    break;
                case "GLUCOSE":
                    requestUrl = "https://api.example/coagu/secondlevelglucometer";
                    break;
                case "THERMOMETER":
                    requestUrl = "https://api.example/coagu/secondlevelthermometer";
                    break;
                case "COAGUCHEK":
                    requestUrl = "https://api.example/coagu/secondlevelcoagu";
                    break;
                default:
                    Log.d(TAG, "Wrong Switch Case");
            }
            sendRequest( key, parameter, requestUrl, year);
        }
    }

    /**
     * A JSON error body with a "response" field shows that text in an untitled dialog. Any other
     * JSON object shows the server-down dialog, and a body that is not JSON, such as an HTML error
     * page, is only logged.
     */
    private void parseErrorResponse(String responseBody) {
        try {
            JSONObject errorObject = new JSONObject(responseBody);
            if (errorObject.has("response")) {
                DialogUtils.showErrorDialog(this, null, errorObject.getString("response"));
            } else {
                DialogUtils.showErrorDialog(this, getString(R.string.title_server_down), getString(R.string.msg_server_down));
            }
        } catch (JSONException e) {
            Log.d(TAG, "cant parse json error string");
        }
    }

    /**
     * Posts a form-encoded request for the aggregated year tree. value is the level key, such as
     * "YEAR", and drillDownParam is the year id. On success the chart and loader are switched
     * first and the JSON array is then handed to parseHistoryYearData.
     */
    private void sendRequest(final String value, final String parameter, final String url, final String drillDownParam) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                settingChartVisibility();
                settingLoaderVisibility();
                parseHistoryYearData(response);
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A 401 logs the user out and shows nothing else. Any other failure dismisses the
                // progress dialog and shows the Volley error when it has a message. If the server
                // answered at all, its body is also decoded, using the header charset or UTF-8
                // when none is given, and passed to parseErrorResponse. Timeouts and connection
                // failures carry no networkResponse.
                NetworkResponse response = error.networkResponse;
                if (response != null && response.statusCode == 401) {
                    AppUtils.logOutUser(mActivity);
                } else {
                    Log.d(TAG, "Error: " + error.getMessage());
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    if (error.getMessage() != null) {
                        VolleyErrorHandler.showError(error, HistoryPopUpActivity.this);
                    }
                    if(error.networkResponse!=null) {
                        try {
                            String body = new String(error.networkResponse.data,HttpHeaderParser.parseCharset(error.networkResponse.headers,"utf-8"));
                            parseErrorResponse(body);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }


            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Runs before the listener. An Authorization header on any response replaces the
                // stored token, so the next request's getHeaders sends it. A Package header equal
                // to NO_ACTIVE_PLAN_OR_PLAN_EXPIRED, ignoring case, redirects the user before
                // default parsing continues.
                if (response.headers.get("Authorization") != null) {
                    String value = response.headers.get("Authorization");
                    preferences.edit().putString("token", value).apply();
                    //set value to shared preference
                }
                if (response.headers.get("Package") != null && response.headers.get("Package").equalsIgnoreCase("NO_ACTIVE_PLAN_OR_PLAN_EXPIRED")) {
                    AppUtils.redirectUserOnPackageExpired(HistoryPopUpActivity.this);
                }
                return super.parseNetworkResponse(response);
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley encodes these pairs into the POST body because getBodyContentType
                // declares form encoding. patientId is read from preferences when the request is
                // sent, not when it is built.
                Map<String, String> params = new HashMap<>();
                params.put("value", value);
                params.put("parameter", parameter);
                params.put("drillDownParam", drillDownParam);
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
                Map<String, String> map = new HashMap<>();
                // Sends the stored token as the Authorization header, or an empty string if none
                // has been saved yet.
                map.put("Authorization", preferences.getString("token", ""));
                return map;
            }


        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest, requestTag);
    }

    /**
     * Posts a form-encoded request for the single readings of one day, identified by dayNo and
     * yearNo. The response goes to parseHistoryReadingData, and a JSONException there is only
     * printed, so malformed data leaves the screen unchanged apart from the loader.
     */
    private void sendRequestDayReadings(final String parameter, final String dayNo, final String yearNo, final String url) {

        System.out.println("url of day"+url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                settingChartVisibility();
                settingLoaderVisibility();
                try {
                    parseHistoryReadingData(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                if (response != null && response.statusCode == 401) {
                    AppUtils.logOutUser(mActivity);
                } else {
                    Log.d(TAG, "Error: " + error.getMessage());
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    if (error.getMessage() != null) {
                        VolleyErrorHandler.showError(error, HistoryPopUpActivity.this);
                    }
                    if(error.networkResponse!=null) {
                        try {
                            String body = new String(error.networkResponse.data,HttpHeaderParser.parseCharset(error.networkResponse.headers,"utf-8"));
                            parseErrorResponse(body);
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
                    String value = response.headers.get("Authorization");
                    preferences.edit().putString("token", value).apply();
                    //set value to shared preference
                }
                if (response.headers.get("Package") != null && response.headers.get("Package").equalsIgnoreCase("NO_ACTIVE_PLAN_OR_PLAN_EXPIRED")) {
                    AppUtils.redirectUserOnPackageExpired(HistoryPopUpActivity.this);
                }
                return super.parseNetworkResponse(response);
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("dayNo", dayNo);
                params.put("yearNo", yearNo);
                params.put("parameter", parameter);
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
                Map<String, String> map = new HashMap<>();
                map.put("Authorization", preferences.getString("token", ""));
                return map;
            }


        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest, requestTag);

    }

    /**
     * Dismissing before show keeps exactly one progress dialog on screen when result requests
     * overlap. The body is the JSON object with deviceId and parameter, and the dialog is closed
     * again by parseResult or by the error path.
     */
    private void sendRequestResultData(JSONObject jobj) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.show();
        Log.d(TAG, "Request: " + jobj.toString());
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, "https://api.example/coagu/historyanalysisresultcontroller", jobj, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                System.out.println("response the history popup"+response.toString());
                parseResult(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                if (response != null && response.statusCode == 401) {
                    AppUtils.logOutUser(mActivity);
                } else {
                    Log.d(TAG, "Error: " + error.getMessage());
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    if (error.getMessage() != null) {
                        VolleyErrorHandler.showError(error, HistoryPopUpActivity.this);
                    }
                    if(error.networkResponse!=null) {
                        try {
                            String body = new String(error.networkResponse.data,HttpHeaderParser.parseCharset(error.networkResponse.headers,"utf-8"));
                            parseErrorResponse(body);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>();
                map.put("Authorization", preferences.getString("token", ""));
                return map;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                if (response.headers.get("Authorization") != null) {
                    String value = response.headers.get("Authorization");
                    preferences.edit().putString("token", value).apply();
                    //set value to shared preference
                }
                if (response.headers.get("Package") != null && response.headers.get("Package").equalsIgnoreCase("NO_ACTIVE_PLAN_OR_PLAN_EXPIRED")) {
                    AppUtils.redirectUserOnPackageExpired(HistoryPopUpActivity.this);
                }
                return super.parseNetworkResponse(response);
            }

        };
        VolleySingleton.getInstance(this).addToRequestQueue(jsonObjReq, requestTag);
    }


    /**
     * Returns true when the string holds a value, meaning it is neither null nor the text "null".
     * Callers format an average only when this returns true and otherwise fill "NA".
     */
    public boolean isNull(String data) {
        if (data == null || data.equals("null")) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Rebuilds readingList from the "analysedResult" array. An empty array only logs, so
     * setDayData is not called and the chart, the adapter and the earlier readings stay as they
     * were. A missing field makes getString throw JSONException, which ends parsing for the whole
     * response.
     */
    public void parseHistoryReadingData(String response) throws JSONException {

        readingList = new ArrayList<>();
        JSONObject object = new JSONObject(response.toString());
        JSONArray dataArray = object.getJSONArray("analysedResult");
        if (dataArray.length() == 0) {
            Log.d("TAG", "No data in this date");
        } else {
            for (int i = 0; i < dataArray.length(); i++) {
                ReadingsModel model = new ReadingsModel();
                JSONObject data = (JSONObject) dataArray.get(i);
                // key takes the response's top-level primaryKey, the same value on every pass of
                // the loop.
                key = object.getString("primaryKey");
                SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
                Date result = null;
                try {
                    // The time text is parsed and formatted again with the same HH:mm:ss pattern,
                    // which pads the fields, so 8:5:30 is shown as 08:05:30.
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                    result = sdf.parse(data.getString("timeInString"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                model.setName(sdf1.format(result));
                model.setDeviceDataId(data.getString("deviceDataId"));
                // The JSON null read through getString arrives as the text "null", which is stored
                // as "NA" for value, alarm and boarderline. Medication and bleeding are stored as
                // received.
                if (data.getString("value").equalsIgnoreCase("null")) {
                    model.setValue("NA");
                } else {
                    model.setValue(data.getString("value"));
                }
                if (data.getString("alarm").equalsIgnoreCase("null")) {
                    model.setAlarm("NA");
                } else {
                    model.setAlarm(data.getString("alarm"));
                }
                if (data.getString("boarderline").equalsIgnoreCase("null")) {
                    model.setBoarderline("NA");
                } else {
                    model.setBoarderline(data.getString("boarderline"));
                }
                model.setMedication(data.getString("medication"));
                model.setBleeding(data.getString("bleeding"));
                // Stored at the same index as the reading in readingList, so deviceTypes[i] and
                // deviceDataIds[i] later describe the same reading.
                deviceTypes[i] = data.getString("deviceType");
                readingList.add(model);
            }
            setDayData();
        }
    }


    /**
     * Gson reads the top-level JSON array into a list of YearModel with nested months, weeks and
     * days. Before any adapter tap it goes to setData. After a year tap it rebuilds the month
     * arrays for the tapped year: while still on the first view at month level the chart is
     * redrawn, otherwise a month row is handed to the adapter at position 1 with offset 0.
     */
    public void parseHistoryYearData(String response) {

        Gson gson = new Gson();
        yearList = gson.fromJson(response, new TypeToken<List<YearModel>>() {
        }.getType());
        Log.d("TAG", yearList.toString());
        if (dataLoaded) {
            setMonthData(selectedIndex);
            if (initialLoad && level.equalsIgnoreCase("month")) {
                updates(level);
            } else {
                int newAddedPoint = 0;
                // The first month with a value becomes the highlighted point. For values
                // ["NA","NA","6.8","7.0"] it is 2, and if every month is "NA" it stays 0.
                for (int i = 0; i< monthValues.length; i++) {
                    if (!monthValues[i].equals("NA")) {
                        newAddedPoint = i;
                        break;
                    }
                }
                Log.d("TAG", "Month : New Point " + newAddedPoint);
                adapter.newAddAlarmBorder(monthBleeding,monthMedication);
                adapter.updateAddeddata("month", monthIds, monthValues, newAddedPoint, 0, 1);
            }
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } else {
            setData();
        }
    }

    /**
     * The whole result JSON is passed to the fragment as the "message" string. The fragment is
     * chosen by deviceTypes[selectedIndex], so selectedIndex must point at the reading that was
     * requested. Only one device type gets a fragment; the others only log, and the progress
     * dialog is closed in both cases.
     */
    public void parseResult(JSONObject response) {

        Bundle bundle = new Bundle();
        bundle.putString("message", response.toString());
        System.out.println("data value"+response.toString());
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        switch (deviceTypes[selectedIndex]) {
            case "COAGUCHECK":
                HistoryResultCoaguCheckFragment resultCoaguCheckF = HistoryResultCoaguCheckFragment.newInstance();
                resultCoaguCheckF.setArguments(bundle);
                ft.replace(R.id.fl_resultPage, resultCoaguCheckF);
                ft.commit();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                break;
            default:
                Log.d(TAG, "Wrong Switch Case");
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
        }

    }

    // Drills one level down from the graph list: year, month, week, days or readings
    @Override
    public void refreshData(int count, int position, int graphPosition, String key, int offset) {
        // Setting dataLoaded makes the next aggregated response take the re-fetch branch of
        // parseHistoryYearData. key names the level of the tapped row, position is the index
        // inside that row, and graphPosition is that row's place in the adapter, so the child row
        // is handed over at graphPosition + 1.
        dataLoaded = true;
        if (key.equalsIgnoreCase("year")) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog.show();
            // A year tap fetches the tree again for that year. selectedIndex is stored so that
            // parseHistoryYearData builds the months of this same year when the response arrives.
            selectedYearId = yearList.get(position).getId();
            selectedIndex = position;
            switch (device) {
                case "ECG":
                    requestUrl = "https://api.example/coagu/secondlevelecg";
                    break;
                case "PPG":
                    requestUrl = "https://api.example/coagu/secondlevelppg";
                    break;
                case "BP":
                    break;
                case "SCALE":
                    requestUrl = "https://api.example/coagu/secondlevelweight";
                    break;
                case "GLUCOSE":
                    requestUrl = "https://api.example/coagu/secondlevelglucometer";
                    break;
                case "THERMOMETER":
                    requestUrl = "https://api.example/coagu/secondlevelthermometer";
                    break;
                case "COAGUCHEK":
                    requestUrl = "https://api.example/coagu/secondlevelcoagu";
                    break;
                default:
                    Log.d(TAG, "Wrong Switch Case");
            }
            sendRequest("YEAR", parameter, requestUrl, selectedYearId);
        } else if (key.equalsIgnoreCase("month")) {
            // A month tap builds the week arrays from monthList, which must already have been
            // filled by setMonthData for the current year.
            weekIds = new String[monthList.get(position).getListOfWeeks().size()];
            weekValues = new String[monthList.get(position).getListOfWeeks().size()];
            weekBleeding = new String[monthList.get(position).getListOfWeeks().size()];
            weekMedication = new String[monthList.get(position).getListOfWeeks().size()];
            weekList = monthList.get(position).getListOfWeeks();
            for (int i = 0; i < weekList.size(); i++) {
                weekIds[i] = weekList.get(i).getId();
                if (isNull(weekList.get(i).getAvg())) {
                    if(parameterValue.equalsIgnoreCase("Heart Rate")|| parameterValue.equalsIgnoreCase("Pulse Rate")){
                        weekValues[i] = String.valueOf(df0.format(Double.valueOf(weekList.get(i).getAvg())));
                    } else if(parameterValue.equalsIgnoreCase("Body Temperature")){
                        weekValues[i] = String.valueOf(df1.format(Double.valueOf(weekList.get(i).getAvg())));
                    } else {
                        weekValues[i] = String.valueOf(weekList.get(i).getAvg());
                    }
                    if(weekList.get(i).getBleeding().equalsIgnoreCase("true")){
                        weekBleeding[i] = "1";
                    } else {
                        weekBleeding[i] = "0";
                    }
                    weekMedication[i] = weekList.get(i).getMedication();
                } else {
                    weekValues[i] = "NA";
                    weekBleeding[i] = "NA";
                    weekMedication[i] = "NA";
                }
            }
            // The chart is redrawn only while still on the first view at week level; otherwise the
            // week row goes to the adapter, highlighted at its first week with a value.
            if (initialLoad && level.equalsIgnoreCase("week")) {
                updates(level);
            } else {
                int newAddedPoint = 0;
                for (int i = 0; i< weekValues.length; i++) {
                    if (!weekValues[i].equals("NA")) {
                        newAddedPoint = i;
                        break;
                    }
                }
                Log.d("TAG", "Week : New Point " + newAddedPoint);
                adapter.newAddAlarmBorder(weekBleeding,weekMedication);
                adapter.updateAddeddata("week", weekIds, weekValues, newAddedPoint, offset, graphPosition + 1);
            }
        } else if (key.equalsIgnoreCase("week")) {
            // A week tap builds the day arrays, including dayNos, from weekList as filled by the
            // previous month step.
            dayIds = new String[weekList.get(position).getListOfDays().size()];
            dayValues = new String[weekList.get(position).getListOfDays().size()];
            dayNos = new String[weekList.get(position).getListOfDays().size()];
            dayBleeding = new String[weekList.get(position).getListOfDays().size()];
            dayMedication = new String[weekList.get(position).getListOfDays().size()];
            dayList = weekList.get(position).getListOfDays();
            for (int i = 0; i < dayList.size(); i++) {
                dayIds[i] = dayList.get(i).getId();
                dayNos[i] = dayList.get(i).getDayNo();
                if (isNull(dayList.get(i).getAvg())) {
                    if(parameterValue.equalsIgnoreCase("Heart Rate")|| parameterValue.equalsIgnoreCase("Pulse Rate")){
                        dayValues[i] = String.valueOf(df0.format(Double.valueOf(dayList.get(i).getAvg())));
                    } else if(parameterValue.equalsIgnoreCase("Body Temperature")){
                        dayValues[i] = String.valueOf(df1.format(Double.valueOf(dayList.get(i).getAvg())));
                    } else {
                        dayValues[i] = String.valueOf(dayList.get(i).getAvg());
                    }
                    if(dayList.get(i).getBleeding().equalsIgnoreCase("true")){
                        dayBleeding[i] = "1";
                    } else {
                        dayBleeding[i] = "0";
                    }
                    dayMedication[i] = dayList.get(i).getMedication();
                } else {
                    dayValues[i] = "NA";
                    dayBleeding[i] = "NA";
                    dayMedication[i] = "NA";
                }
            }
            // Same choice as above for the days level. The offset received from the adapter is
            // passed through unchanged.
            if (initialLoad && level.equalsIgnoreCase("days")) {
                updates(level);
            } else {
                int newAddedPoint = 0;
                for (int i = 0; i< dayValues.length; i++) {
                    if (!dayValues[i].equals("NA")) {
                        newAddedPoint = i;
                        break;
                    }
                }
                Log.d("TAG", "Days : New Point " + newAddedPoint);
                adapter.newAddAlarmBorder(dayBleeding,dayMedication);
                adapter.updateAddeddata("days", dayIds, dayValues, newAddedPoint, offset, graphPosition + 1);
            }
        } else if (key.equalsIgnoreCase("days")) {
            // A day tap asks for that day's readings. pendingIndex records where setDayData should
            // hand the readings row when the response arrives.
            System.out.println("inside days second");
            String dayNo = dayNos[position];
            Log.d("TAG", "Entry : " + dayNo);
            switch (device) {
                case "ECG":
                    requestUrl = "https://api.example/coagu/secondlevelecgdaysignals";
                    break;
                case "PPG":
                    requestUrl = "https://api.example/coagu/secondlevelppgdaysignals";
                    break;
                case "BP":
                    break;
                case "SCALE":
                    requestUrl = "https://api.example/coagu/secondlevelweightdaysignals";
                    break;
                case "GLUCOSE":
                    requestUrl = "https://api.example/coagu/secondlevelglucometerdaysignals";
                    break;
                case "THERMOMETER":
                    requestUrl = "https://api.example/coagu/secondlevelthermometersignals";
                    break;
                case "COAGUCHEK":
                    requestUrl = "https://api.example/coagu/secondlevelcoagudaysignals";
                    break;
                default:
                    Log.d(TAG, "Wrong Switch Case");
            }
            sendRequestDayReadings( parameter,  String.valueOf(dayNo), selectedYearId, requestUrl);
            pendingIndex = graphPosition + 1;
        } else if (key.equalsIgnoreCase("readings")) {
            // A reading tap hides the chart card and requests the full result, sending the
            // reading's device type as parameter. selectedIndex is stored so parseResult can
            // choose the matching fragment.
            initialLoad = false;
            chartCard.setVisibility(View.GONE);
            String id = deviceDataIds[position];
            selectedIndex = position;
            JSONObject obj = new JSONObject();
            try {
                obj.put("deviceId", id);
                obj.put("parameter", deviceTypes[position]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendRequestResultData(obj);
        }
    }

    /**
     * Part of DataCallback; this overload has no effect in this activity.
     */
    @Override
    public void update(String level, int count, float axismax, float axismin, float sNlimit, float sNllimit,
                       String unittxt, float dnLimut, float dnllimit, String linecolor) {

    }

    /**
     * Reached through update(level, count, position): newAddedPoint is the adapter row position
     * and selectedIndex is the parent index. The parameter hides the field of the same name, so
     * the field is not changed here. Each branch rebuilds the level named by key from its parent
     * list and hands it to the adapter with offset 0.
     */
    public void updateData(String key, int newAddedPoint, int selectedIndex) {

        if (key.equalsIgnoreCase("month")) {
            // Month data comes from yearList at the parent index, and selectedYearId follows so
            // that later readings requests use this year.
            selectedYearId = yearList.get(selectedIndex).getId();
            setMonthData(selectedIndex);
            int newPointAdded = 0;
            for (int i = 0; i<monthValues.length; i++) {
                if (!monthValues[i].equals("NA")) {
                    newPointAdded = i;
                    break;
                }
            }
            Log.d("TAG", "Month : New Point " + newPointAdded);
            adapter.newAddAlarmBorder(monthBleeding,monthMedication);
            adapter.updateAddeddata("Month", monthIds, monthValues, newPointAdded, 0, newAddedPoint);
        } else if (key.equalsIgnoreCase("week")) {
            weekIds = new String[monthList.get(selectedIndex).getListOfWeeks().size()];
            weekValues = new String[monthList.get(selectedIndex).getListOfWeeks().size()];
            weekBleeding = new String[monthList.get(selectedIndex).getListOfWeeks().size()];
            weekMedication = new String[monthList.get(selectedIndex).getListOfWeeks().size()];
            weekList = monthList.get(selectedIndex).getListOfWeeks();
            for (int i = 0; i < weekList.size(); i++) {
                weekIds[i] = weekList.get(i).getId();
                if (isNull(weekList.get(i).getAvg())) {
                    if(parameterValue.equalsIgnoreCase("Heart Rate")|| parameterValue.equalsIgnoreCase("Pulse Rate")){
                        weekValues[i] = String.valueOf(df0.format(Double.valueOf(weekList.get(i).getAvg())));
                    } else if(parameterValue.equalsIgnoreCase("Body Temperature")){
                        weekValues[i] = String.valueOf(df1.format(Double.valueOf(weekList.get(i).getAvg())));
                    } else {
                        weekValues[i] = String.valueOf(weekList.get(i).getAvg());
                    }
                    if(weekList.get(i).getBleeding().equalsIgnoreCase("true")){
                        weekBleeding[i] = "1";
                    } else {
                        weekBleeding[i] = "0";
                    }
                    weekMedication[i] = weekList.get(i).getMedication();
                } else {
                    weekValues[i] = "NA";
                    weekBleeding[i] = "NA";
                    weekMedication[i] = "NA";
                }
            }
            // The first week with a value is highlighted; when every week is "NA" it stays at 0.
            int newPointAdded = 0;
            for (int i = 0; i< weekValues.length; i++) {
                if (!weekValues[i].equals("NA")) {
                    newPointAdded = i;
                    break;
                }
            }
            Log.d("TAG", "Week : New Point " + newPointAdded);
            adapter.newAddAlarmBorder(weekBleeding,weekMedication);
            adapter.updateAddeddata("week", weekIds, weekValues, newPointAdded, 0, newAddedPoint);
        } else if (key.equalsIgnoreCase("days")) {
            dayIds = new String[weekList.get(selectedIndex).getListOfDays().size()];
            dayValues = new String[weekList.get(selectedIndex).getListOfDays().size()];
            dayNos = new String[weekList.get(selectedIndex).getListOfDays().size()];
            dayBleeding = new String[weekList.get(selectedIndex).getListOfDays().size()];
            dayMedication = new String[weekList.get(selectedIndex).getListOfDays().size()];
            dayList = weekList.get(selectedIndex).getListOfDays();
            for (int i = 0; i < dayList.size(); i++) {
                dayIds[i] = dayList.get(i).getId();
                dayNos[i] = dayList.get(i).getDayNo();
                if (isNull(dayList.get(i).getAvg())) {
                    if(parameterValue.equalsIgnoreCase("Heart Rate")|| parameterValue.equalsIgnoreCase("Pulse Rate")){
                        dayValues[i] = String.valueOf(df0.format(Double.valueOf(dayList.get(i).getAvg())));
                    } else if(parameterValue.equalsIgnoreCase("Body Temperature")){
                        dayValues[i] = String.valueOf(df1.format(Double.valueOf(dayList.get(i).getAvg())));
                    } else {
                        dayValues[i] = String.valueOf(dayList.get(i).getAvg());
                    }
                    if(dayList.get(i).getBleeding().equalsIgnoreCase("true")){
                        dayBleeding[i] = "1";
                    } else {
                        dayBleeding[i] = "0";
                    }
                    dayMedication[i] = dayList.get(i).getMedication();
                } else {
                    dayValues[i] = "NA";
                    dayBleeding[i] = "NA";
                    dayMedication[i] = "NA";
                }
            }
            int newPointAdded = 0;
            for (int i = 0; i< dayValues.length; i++) {
                if (!dayValues[i].equals("NA")) {
                    newPointAdded = i;
                    break;
                }
            }
            Log.d("TAG", "Days : New Point " + newPointAdded);
            adapter.newAddAlarmBorder(dayBleeding,dayMedication);
            adapter.updateAddeddata("days", dayIds, dayValues, newPointAdded, 0, newAddedPoint);
        } else if (key.equalsIgnoreCase("readings")) {
            // The readings key uses dayNos at the parent index, so the day arrays must already be
            // built; pendingIndex receives the row position for setDayData.
            String dayNo = dayNos[selectedIndex];
            Log.d("TAG", "Entry : " + dayNo);
            switch (device) {
                case "ECG":
                    requestUrl = "https://api.example/coagu/secondlevelecgdaysignals";
                    break;
                case "PPG":
                    requestUrl = "https://api.example/coagu/secondlevelppgdaysignals";
                    break;
                case "BP":
                    break;
                case "SCALE":
                    requestUrl = "https://api.example/coagu/secondlevelweightdaysignals";
                    break;
                case "GLUCOSE":
                    requestUrl = "https://api.example/coagu/secondlevelglucometerdaysignals";
                    break;
                case "THERMOMETER":
                    requestUrl = "https://api.example/coagu/secondlevelthermometersignals";
                    break;
                case "COAGUCHEK":
                    requestUrl = "https://api.example/coagu/secondlevelcoagudaysignals";
                    break;
                default:
                    Log.d(TAG, "Wrong Switch Case");
            }
            sendRequestDayReadings( parameter,  String.valueOf(dayNo), selectedYearId, requestUrl);
            pendingIndex = newAddedPoint;
        }
    }


    /**
     * Loads one level's arrays and both sets of range limits into the chart and sets level to the
     * capitalised name. Any key outside the five handled ones changes nothing. Every branch
     * finishes with setGraph(this) after all values and limits are set.
     */
    public void updates(String key) {
        if (key.equalsIgnoreCase("year")) {
            chart_heading.setText(key);
            lineChart.setSelected(false);
            lineChart.setyValues(yearValues);
            lineChart.setxValues(yearIds);
            lineChart.setNormalRangeEnabled(true);
            lineChart.setNormalLowerLimit(stdLowerLimit);
            lineChart.setNormalUpperLimit(stdUpperLimit);
            lineChart.setDoctorRangeEnabled(doctorRangeEnabled);
            lineChart.setDoctorLowerLimit(doctorLowerLimit);
            lineChart.setDoctorUpperLimit(doctorUpperLimit);
            // Medication feeds the border markers and bleeding feeds the alarm markers, index for
            // index with the plotted values; "NA" entries line up with missing points.
            lineChart.setBorderValues(yearMedication);
            lineChart.setAlarmValues(yearBleeding);
            lineChart.setAxismax(true);
            lineChart.setYaxismax(axisMax);
            lineChart.setYaxismin(axisMin);
            lineChart.setDrawCircle(true);
            lineChart.setDrawFilled(false);
            lineChart.setLengend(false);
            // Color.parseColor throws IllegalArgumentException for text it cannot read, so the
            // "linecolor" extra must be a colour string such as #FF5722.
            lineChart.setLineColor(Color.parseColor(lineColor));
            lineChart.setCircleRadius(6.0f);
            lineChart.setXaxisyoffset(-10);
            lineChart.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            lineChart.setGraph(this);
            level = "Year";

        } else
        if (key.equalsIgnoreCase("month")) {
            chart_heading.setText(key);
            lineChart.setSelected(false);
            lineChart.setyValues(monthValues);
            lineChart.setxValues(monthIds);
            lineChart.setAxismax(true);
            lineChart.setYaxismax(axisMax);
            lineChart.setYaxismin(axisMin);
            lineChart.setNormalRangeEnabled(true);
            lineChart.setNormalLowerLimit(stdLowerLimit);
            lineChart.setNormalUpperLimit(stdUpperLimit);
            lineChart.setDoctorRangeEnabled(doctorRangeEnabled);
            lineChart.setDoctorLowerLimit(doctorLowerLimit);
            lineChart.setDoctorUpperLimit(doctorUpperLimit);
            lineChart.setBorderValues(monthMedication);
            lineChart.setAlarmValues(monthBleeding);
            lineChart.setDrawCircle(true);
            lineChart.setDrawFilled(false);
            lineChart.setLengend(false);
            lineChart.setLineColor(Color.parseColor(lineColor));
            lineChart.setCircleRadius(6.0f);
            lineChart.setXaxisyoffset(-10);
            lineChart.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            lineChart.setGraph(this);
            System.out.println("yaxsismax"+axisMax+"YAXSISMIN"+axisMin);
            level = "Month";
        } else
        if (key.equalsIgnoreCase("week")) {
            chart_heading.setText(key);
            lineChart.setSelected(false);
            // The week, days and readings branches also reset the selected position to -1, which
            // the year and month branches do not.
            lineChart.setSelectedPosition(-1);
            lineChart.setyValues(weekValues);
            lineChart.setxValues(weekIds);
            lineChart.setAxismax(true);
            lineChart.setYaxismax(axisMax);
            lineChart.setYaxismin(axisMin);
            lineChart.setNormalRangeEnabled(true);
            lineChart.setNormalLowerLimit(stdLowerLimit);
            lineChart.setNormalUpperLimit(stdUpperLimit);
            lineChart.setDoctorRangeEnabled(doctorRangeEnabled);
            lineChart.setDoctorLowerLimit(doctorLowerLimit);
            lineChart.setDoctorUpperLimit(doctorUpperLimit);
            lineChart.setBorderValues(weekMedication);
            lineChart.setAlarmValues(weekBleeding);
            lineChart.setDrawCircle(true);
            lineChart.setDrawFilled(false);
            lineChart.setLengend(false);
            lineChart.setLineColor(Color.parseColor(lineColor));
            lineChart.setCircleRadius(6.0f);
            lineChart.setXaxisyoffset(-10);
            lineChart.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            lineChart.setGraph(this);
            level = "Week";
        } else
        if (key.equalsIgnoreCase("days")) {
            chart_heading.setText(key);
            lineChart.setSelected(false);
            lineChart.setSelectedPosition(-1);
            lineChart.setyValues(dayValues);
            lineChart.setxValues(dayIds);
            lineChart.setAxismax(true);
            lineChart.setYaxismax(axisMax);
            lineChart.setYaxismin(axisMin);
            lineChart.setNormalRangeEnabled(true);
            lineChart.setNormalLowerLimit(stdLowerLimit);
            lineChart.setNormalUpperLimit(stdUpperLimit);
            lineChart.setDoctorRangeEnabled(doctorRangeEnabled);
            lineChart.setDoctorLowerLimit(doctorLowerLimit);
            lineChart.setDoctorUpperLimit(doctorUpperLimit);
            lineChart.setBorderValues(dayMedication);
            lineChart.setAlarmValues(dayBleeding);
            lineChart.setDrawCircle(true);
            lineChart.setDrawFilled(false);
            lineChart.setLengend(false);
            lineChart.setLineColor(Color.parseColor(lineColor));
            lineChart.setCircleRadius(6.0f);
            lineChart.setXaxisyoffset(-10);
            lineChart.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            lineChart.setGraph(this);
            level = "Days";
        } else
        if (key.equalsIgnoreCase("readings")) {
            chart_heading.setText(key);
            lineChart.setSelected(false);
            lineChart.setSelectedPosition(-1);
            lineChart.setyValues(readingValues);
            lineChart.setxValues(readingNames);
            lineChart.setAxismax(true);
            lineChart.setYaxismax(axisMax);
            lineChart.setYaxismin(axisMin);
            lineChart.setNormalRangeEnabled(true);
            lineChart.setNormalLowerLimit(stdLowerLimit);
            lineChart.setNormalUpperLimit(stdUpperLimit);
            lineChart.setDoctorRangeEnabled(doctorRangeEnabled);
            lineChart.setDoctorLowerLimit(doctorLowerLimit);
            lineChart.setDoctorUpperLimit(doctorUpperLimit);
            lineChart.setBorderValues(readingMedication);
            lineChart.setAlarmValues(readingBleeding);
            lineChart.setDrawCircle(true);
            lineChart.setDrawFilled(false);
            lineChart.setLengend(false);
            lineChart.setLineColor(Color.parseColor(lineColor));
            lineChart.setCircleRadius(6.0f);
            lineChart.setXaxisyoffset(-10);
            lineChart.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            lineChart.setGraph(this);
            level = "Readings";
        }
    }

    /**
     * Builds the first view from the first aggregated response. The key picks the top level, that
     * level goes to the adapter as its first row highlighted at selectedIndex, and the chart shows
     * the level just below it. With three years and position 1, the years form the row with index
     * 1 highlighted, and the months of year 1 are charted. The double-tap listener is attached at
     * the end, and a new listener replaces any earlier one.
     */
    public void setData() {

        // This first test is case-sensitive, unlike the later ones, so the key must contain
        // uppercase YEAR; "YEARS" matches too.
        if (key.contains("YEAR")) {
            yearIds = new String[yearList.size()];
            yearValues = new String[yearList.size()];
            yearBleeding = new String[yearList.size()];
            yearMedication = new String[yearList.size()];
            level = "Year";
            for (int i = 0; i < yearList.size(); i++) {
                yearIds[i] = yearList.get(i).getId();
                if (isNull(yearList.get(i).getAvg())) {
                    if(parameterValue.equalsIgnoreCase("Heart Rate")|| parameterValue.equalsIgnoreCase("Pulse Rate")){
                        yearValues[i] = String.valueOf(df0.format(Double.valueOf(yearList.get(i).getAvg())));
                    }
                    else if(parameterValue.equalsIgnoreCase("Body Temperature")){
                        yearValues[i] = String.valueOf(df1.format(Double.valueOf(yearList.get(i).getAvg())));
                    }
                    else {
                        yearValues[i] = String.valueOf(yearList.get(i).getAvg());
                    }
                    if(yearList.get(i).getBleeding().equalsIgnoreCase("true")){
                        yearBleeding[i] = "1";
                    } else {
                        yearBleeding[i] = "0";
                    }
                    yearMedication[i] = yearList.get(i).getMedication();
                } else {
                    yearValues[i] = "NA";
                    yearBleeding[i] = "NA";
                    yearMedication[i] = "NA";
                }
            }
            // selectedIndex comes from the intent and must be a valid index into yearList, or get
            // throws IndexOutOfBoundsException.
            selectedYearId = yearList.get(selectedIndex).getId();
            adapter.newAddAlarmBorder(yearBleeding,yearMedication);
            adapter.newAddeddata(level, yearIds, yearValues, selectedIndex, 0, axisMax,
                    axisMin,stdUpperLimit,stdLowerLimit,unitText,doctorUpperLimit,doctorLowerLimit, lineColor);
            level = "Month";
            setMonthData(selectedIndex);
            updates(level);
        } else if (key.contains("MONTH")) {
            // The month start always uses the first year; selectedIndex then picks which month's
            // weeks are charted.
            setMonthData(0);
            selectedYearId = yearList.get(0).getId();
            level = "Month";
            adapter.newAddAlarmBorder(monthBleeding,monthMedication);
            adapter.newAddeddata(level, monthIds, monthValues, selectedIndex, 0, axisMax,
                    axisMin, stdUpperLimit,stdLowerLimit,unitText,doctorUpperLimit,doctorLowerLimit, lineColor);
            level = "Week";
            weekList = monthList.get(selectedIndex).getListOfWeeks();
            weekIds = new String[weekList.size()];
            weekValues = new String[weekList.size()];
            weekMedication = new String[weekList.size()];
            weekBleeding = new String[weekList.size()];
            for (int i = 0; i < weekList.size(); i++) {
                weekIds[i] = weekList.get(i).getId();
                if (isNull(weekList.get(i).getAvg())) {
                    if(parameterValue.equalsIgnoreCase("Heart Rate")|| parameterValue.equalsIgnoreCase("Pulse Rate")){
                        weekValues[i] = String.valueOf(df0.format(Double.valueOf(weekList.get(i).getAvg())));
                    }
                    else if(parameterValue.equalsIgnoreCase("Body Temperature")){
                        weekValues[i] = String.valueOf(df1.format(Double.valueOf(weekList.get(i).getAvg())));
                    }
                    else {
                        weekValues[i] = String.valueOf(weekList.get(i).getAvg());
                    }
                    if(weekList.get(i).getBleeding().equalsIgnoreCase("true")){
                        weekBleeding[i] = "1";
                    } else {
                        weekBleeding[i] = "0";
                    }
                    weekMedication[i] = weekList.get(i).getMedication();
                } else {
                    weekValues[i] = "NA";
                    weekBleeding[i] = "NA";
                    weekMedication[i] = "NA";
                }
            }
            updates(level);
        } else if (key.equalsIgnoreCase("WEEKS")) {
            // The week start always uses the first month of the first year; selectedIndex picks
            // the week whose days are charted.
            weekList = yearList.get(0).getListOfMonths().get(0).getListOfWeeks();
            selectedYearId = yearList.get(0).getId();
            weekIds = new String[weekList.size()];
            weekValues = new String[weekList.size()];
            weekBleeding = new String[weekList.size()];
            weekMedication = new String[weekList.size()];
            level = "Week";
            for (int i = 0; i < weekList.size(); i++) {
                weekIds[i] = weekList.get(i).getId();
                if (isNull(weekList.get(i).getAvg())) {
                    if(parameterValue.equalsIgnoreCase("Heart Rate")|| parameterValue.equalsIgnoreCase("Pulse Rate")){
                        weekValues[i] = String.valueOf(df0.format(Double.valueOf(weekList.get(i).getAvg())));
                    }
                    else if(parameterValue.equalsIgnoreCase("Body Temperature")){
                        weekValues[i] = String.valueOf(df1.format(Double.valueOf(weekList.get(i).getAvg())));
                    }
                    else {
                        weekValues[i] = String.valueOf(weekList.get(i).getAvg());
                    }
                    if(weekList.get(i).getBleeding().equalsIgnoreCase("true")){
                        weekBleeding[i] = "1";
                    } else {
                        weekBleeding[i] = "0";
                    }
                    weekMedication[i] = weekList.get(i).getMedication();
                } else {
                    weekValues[i] = "NA";
                    weekBleeding[i] = "NA";
                    weekMedication[i] = "NA";
                }
            }
            adapter.newAddAlarmBorder(weekBleeding,weekMedication);
            adapter.newAddeddata(level, weekIds, weekValues, selectedIndex, 0, axisMax,
                    axisMin,stdUpperLimit,stdLowerLimit,unitText,doctorUpperLimit,doctorLowerLimit, lineColor);
            level = "Days";
            dayList = weekList.get(selectedIndex).getListOfDays();
            dayIds = new String[dayList.size()];
            dayValues = new String[dayList.size()];
            dayNos = new String[dayList.size()];
            dayBleeding = new String[dayList.size()];
            dayMedication = new String[dayList.size()];
            for (int i = 0; i < dayList.size(); i++) {
                dayIds[i] = dayList.get(i).getId();
                dayNos[i] = dayList.get(i).getDayNo();
                if (isNull(dayList.get(i).getAvg())) {
                    if(parameterValue.equalsIgnoreCase("Heart Rate")|| parameterValue.equalsIgnoreCase("Pulse Rate")){
                        dayValues[i] = String.valueOf(df0.format(Double.valueOf(dayList.get(i).getAvg())));
                    }
                    else if(parameterValue.equalsIgnoreCase("Body Temperature")){
                        dayValues[i] = String.valueOf(df1.format(Double.valueOf(dayList.get(i).getAvg())));
                    }
                    else {
                        dayValues[i] = String.valueOf(dayList.get(i).getAvg());
                    }
                    if(dayList.get(i).getBleeding().equalsIgnoreCase("true")){
                        dayBleeding[i] = "1";
                    } else {
                        dayBleeding[i] = "0";
                    }
                    dayMedication[i] = dayList.get(i).getMedication();
                } else {
                    dayValues[i] = "NA";
                    dayBleeding[i] = "NA";
                    dayMedication[i] = "NA";
                }
            }
            updates(level);
        } else if (key.equalsIgnoreCase("DAYS")) {
            // The day start uses the first week of the first month of the first year, and
            // selectedIndex picks the day whose readings are requested.
            dayList = yearList.get(0).getListOfMonths().get(0).getListOfWeeks().get(0).getListOfDays();
            selectedYearId = yearList.get(0).getId();
            dayIds = new String[dayList.size()];
            dayValues = new String[dayList.size()];
            dayNos = new String[dayList.size()];
            dayBleeding = new String[dayList.size()];
            dayMedication = new String[dayList.size()];
            level = "Days";
            for (int i = 0; i < dayList.size(); i++) {
                dayIds[i] = dayList.get(i).getId();
                dayNos[i] = dayList.get(i).getDayNo();
                if (isNull(dayList.get(i).getAvg())) {
                    if(parameterValue.equalsIgnoreCase("Heart Rate")|| parameterValue.equalsIgnoreCase("Pulse Rate")){
                        dayValues[i] = String.valueOf(df0.format(Double.valueOf(dayList.get(i).getAvg())));
                    }
                    else if(parameterValue.equalsIgnoreCase("Body Temperature")){
                        dayValues[i] = String.valueOf(df1.format(Double.valueOf(dayList.get(i).getAvg())));
                    }
                    else {
                        dayValues[i] = String.valueOf(dayList.get(i).getAvg());
                    }
                    if(dayList.get(i).getBleeding().equalsIgnoreCase("true")){
                        dayBleeding[i] = "1";
                    } else {
                        dayBleeding[i] = "0";
                    }
                    dayMedication[i] = dayList.get(i).getMedication();
                } else {
                    dayValues[i] = "NA";
                    dayBleeding[i] = "NA";
                    dayMedication[i] = "NA";
                }
            }
            adapter.newAddAlarmBorder(dayBleeding,dayMedication);
            adapter.newAddeddata(level, dayIds, dayValues, selectedIndex, 0, axisMax,
                    axisMin, stdUpperLimit,stdLowerLimit,unitText,doctorUpperLimit,doctorLowerLimit, lineColor);
            // Instead of drawing now, the readings of the chosen day are requested. When they
            // arrive, initialLoad is still true and setDayData draws them on the chart.
            level = "Readings";
            String dayNo = dayNos[selectedIndex];
            Log.d("TAG", "Entry : year day " + dayNo);
            Log.d("TAG", "Entry : year " + selectedYearId);
            switch (device) {
                case "ECG":
                    requestUrl = "https://api.example/coagu/secondlevelecgdaysignals";
                    break;
                case "PPG":
                    requestUrl = "https://api.example/coagu/secondlevelppgdaysignals";
                    break;
                case "BP":
                    break;
                case "SCALE":
                    requestUrl = "https://api.example/coagu/secondlevelweightdaysignals";
                    break;
                case "GLUCOSE":
                    requestUrl = "https://api.example/coagu/secondlevelglucometerdaysignals";
                    break;
                case "THERMOMETER":
                    requestUrl = "https://api.example/coagu/secondlevelthermometersignals";
                    break;
                case "COAGUCHEK":
                    requestUrl = "https://api.example/coagu/secondlevelcoagudaysignals";
                    break;
                default:
                    Log.d(TAG, "Wrong Switch Case");
            }
            sendRequestDayReadings( parameter,  String.valueOf(dayNo), selectedYearId, requestUrl);
        } else if (key.equalsIgnoreCase("DAY-SIGNAL")) {
            readingNames = new String[readingList.size()];
            readingValues = new String[readingList.size()];
            readingBleeding = new String[readingList.size()];
            readingMedication = new String[readingList.size()];
            deviceDataIds = new String[readingList.size()];
            level = "Readings";
            for (int i = 0; i < readingList.size(); i++) {
                readingNames[i] = readingList.get(i).getName();
                readingValues[i] = String.valueOf(readingList.get(i).getValue());
                if(readingList.get(i).getBleeding().equalsIgnoreCase("true")){
                    readingBleeding[i] = "1";
                } else {
                    readingBleeding[i] = "0";
                }
                readingMedication[i] = readingList.get(i).getMedication();
                deviceDataIds[i] = readingList.get(i).getDeviceDataId();
            }
            adapter.newAddAlarmBorder(readingBleeding,readingMedication);
            adapter.newAddeddata(level, readingNames, readingValues, selectedIndex, 0, axisMax,
                    axisMin,stdUpperLimit,stdLowerLimit,unitText,doctorUpperLimit,doctorLowerLimit, lineColor);
            initialLoad = false;
            lineChart.setVisibility(View.GONE);
            String id = deviceDataIds[selectedIndex];
            JSONObject obj = new JSONObject();
            try {
                obj.put("deviceId", id);
                obj.put("parameter", deviceTypes[selectedIndex]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendRequestResultData(obj);
        }

        lineChart.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            }

            @Override
            public void onChartLongPressed(MotionEvent me) {

            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {
                // getHighlightByTouchPoint returns null when no point lies near the touch, and the
                // tap is then ignored.
                Highlight h = lineChart.getHighlightByTouchPoint(me.getX(), me.getY());
                if (h == null) {
                    return;
                }
                // The point's x value is cast to int and used as the index into the current
                // level's arrays. This local hides the field, so only the readings branch writes
                // the field explicitly.
                float selectedIndex = h.getX();
                System.out.println("chary value position"+(int) selectedIndex);
                // At every level a double tap on an "NA" point does nothing. Otherwise the tapped
                // level goes to the adapter highlighted at the tapped index, level moves one step
                // down, the child arrays are built and the chart is redrawn.
                if (level.equalsIgnoreCase("year")) {
                    if (!yearValues[(int) selectedIndex].equals("NA")) {
                        selectedYearId = yearList.get((int) selectedIndex).getId();
                        adapter.newAddAlarmBorder(yearBleeding,yearMedication);
                        adapter.newAddeddata(level, yearIds, yearValues, selectedIndex, 0, axisMax,
                                axisMin, stdUpperLimit,stdLowerLimit,unitText,doctorUpperLimit,doctorLowerLimit, lineColor);
                        level = "Month";
                        setMonthData((int) selectedIndex);
                        updates(level);
                    }
                } else if (level.equalsIgnoreCase("month")) {
                    if (!monthValues[(int) selectedIndex].equals("NA")) {
                        adapter.newAddAlarmBorder(monthBleeding,monthMedication);
                        adapter.newAddeddata(level, monthIds, monthValues, selectedIndex, 0, axisMax,
                                axisMin, stdUpperLimit,stdLowerLimit,unitText,doctorUpperLimit,doctorLowerLimit, lineColor);
                        level = "Week";
                        weekIds = new String[monthList.get((int) selectedIndex).getListOfWeeks().size()];
                        weekValues = new String[monthList.get((int) selectedIndex).getListOfWeeks().size()];
                        weekBleeding = new String[monthList.get((int) selectedIndex).getListOfWeeks().size()];
                        weekMedication = new String[monthList.get((int) selectedIndex).getListOfWeeks().size()];
                        weekList = monthList.get((int) selectedIndex).getListOfWeeks();
                        for (int i = 0; i < weekList.size(); i++) {
                            weekIds[i] = weekList.get(i).getId();
                            if (isNull(weekList.get(i).getAvg())) {
                                if(parameterValue.equalsIgnoreCase("Heart Rate")|| parameterValue.equalsIgnoreCase("Pulse Rate")){
                                    weekValues[i] = String.valueOf(df0.format(Double.valueOf(weekList.get(i).getAvg())));
                                }
                                else if(parameterValue.equalsIgnoreCase("Body Temperature")){
                                    weekValues[i] = String.valueOf(df1.format(Double.valueOf(weekList.get(i).getAvg())));
                                }
                                else {
                                    weekValues[i] = String.valueOf(weekList.get(i).getAvg());
                                }
                                if(weekList.get(i).getBleeding().equalsIgnoreCase("true")){
                                    weekBleeding[i] = "1";
                                } else {
                                    weekBleeding[i] = "0";
                                }
                                weekMedication[i] = weekList.get(i).getMedication();
                            } else {
                                weekValues[i] = "NA";
                                weekBleeding[i] = "NA";
                                weekMedication[i] = "NA";
                            }
                        }
                        updates(level);
                    }
                } else if (level.equalsIgnoreCase("week")) {
                    if (!weekValues[(int) selectedIndex].equals("NA")) {
                        adapter.newAddAlarmBorder(weekBleeding,weekMedication);
                        adapter.newAddeddata(level, weekIds, weekValues, selectedIndex, 0, axisMax,
                                axisMin, stdUpperLimit,stdLowerLimit,unitText,doctorUpperLimit,doctorLowerLimit, lineColor);
                        level = "Days";
                        dayIds = new String[weekList.get((int) selectedIndex).getListOfDays().size()];
                        dayValues = new String[weekList.get((int) selectedIndex).getListOfDays().size()];
                        dayNos = new String[weekList.get((int) selectedIndex).getListOfDays().size()];
                        dayBleeding = new String[weekList.get((int) selectedIndex).getListOfDays().size()];
                        dayMedication = new String[weekList.get((int) selectedIndex).getListOfDays().size()];
                        dayList = weekList.get((int) selectedIndex).getListOfDays();
                        for (int i = 0; i < dayList.size(); i++) {
                            dayIds[i] = dayList.get(i).getId();
                            dayNos[i] = dayList.get(i).getDayNo();
                            // Same test as isNull, written out in full.
                            if (dayList.get(i).getAvg() != null && !dayList.get(i).getAvg().equals("null")) {
                                if(parameterValue.equalsIgnoreCase("Heart Rate")|| parameterValue.equalsIgnoreCase("Pulse Rate")){
                                    dayValues[i] = String.valueOf(df0.format(Double.valueOf(dayList.get(i).getAvg())));
                                }
                                else if(parameterValue.equalsIgnoreCase("Body Temperature")){
                                    dayValues[i] = String.valueOf(df1.format(Double.valueOf(dayList.get(i).getAvg())));
                                }
                                else {
                                    dayValues[i] = String.valueOf(dayList.get(i).getAvg());
                                }
                                if(dayList.get(i).getBleeding().equalsIgnoreCase("true")){
                                    dayBleeding[i] = "1";
                                } else {
                                    dayBleeding[i] = "0";
                                }
                                dayMedication[i] = dayList.get(i).getMedication();
                            } else {
                                dayValues[i] = "NA";
                                dayBleeding[i] = "NA";
                                dayMedication[i] = "NA";
                            }
                        }
                        updates(level);
                    }
                } else if (level.equalsIgnoreCase("days")) {
                    // Tapping a day sets level to Readings before the request. When the response
                    // arrives, setDayData either draws the readings or hands them to the adapter,
                    // depending on initialLoad.
                    if (!dayValues[(int) selectedIndex].equals("NA")) {
                        adapter.newAddAlarmBorder(dayBleeding,dayMedication);
                        adapter.newAddeddata(level, dayIds, dayValues, selectedIndex, 0, axisMax,
                                axisMin, stdUpperLimit,stdLowerLimit,unitText,doctorUpperLimit,doctorLowerLimit, lineColor);
                        level = "Readings";
                        String dayNo = dayNos[(int) selectedIndex];
                        Log.d("TAG", "Entry : year day " + dayNo);
                        Log.d("TAG", "Entry : year " + selectedYearId);
                        switch (device) {
                            case "ECG":
                                requestUrl = "https://api.example/coagu/secondlevelecgdaysignals";
                                break;
                            case "PPG":
                                requestUrl = "https://api.example/coagu/secondlevelppgdaysignals";
                                break;
                            case "BP":
                                break;
                            case "SCALE":
                                requestUrl = "https://api.example/coagu/secondlevelweightdaysignals";
                                break;
                            case "GLUCOSE":
                                requestUrl = "https://api.example/coagu/secondlevelglucometerdaysignals";
                                break;
                            case "THERMOMETER":
                                requestUrl = "https://api.example/coagu/secondlevelthermometersignals";
                                break;
                            case "COAGUCHEK":
                                requestUrl = "https://api.example/coagu/secondlevelcoagudaysignals";
                                break;
                            default:
                                Log.d(TAG, "Wrong Switch Case");
                        }
                        sendRequestDayReadings( parameter,  String.valueOf(dayNo), selectedYearId, requestUrl);
                    }
                } else if (level.equalsIgnoreCase("readings")) {
                    // Storing the index in the field lets parseResult pick the fragment for the
                    // reading that was tapped.
                    if (!readingValues[(int) selectedIndex].equals("NA")) {
                        adapter.newAddAlarmBorder(readingBleeding,readingMedication);
                        adapter.newAddeddata(level, readingNames, readingValues, selectedIndex, 0, axisMax,
                                axisMin, stdUpperLimit,stdLowerLimit,unitText,doctorUpperLimit,doctorLowerLimit, lineColor);
                        initialLoad = false;
                        chartCard.setVisibility(View.GONE);
                        String id = deviceDataIds[(int) selectedIndex];
                        HistoryPopUpActivity.this.selectedIndex = (int) selectedIndex;
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("deviceId", id);
                            obj.put("parameter", deviceTypes[(int) selectedIndex]);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendRequestResultData(obj);
                    }
                }
            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {

            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {
            }
        });
    }

    /**
     * Fills monthList and the month arrays from the months of the year at yearIndex in yearList.
     */
    private void setMonthData(int yearIndex) {
        monthList = yearList.get(yearIndex).getListOfMonths();
        monthIds = new String[monthList.size()];
        monthValues = new String[monthList.size()];
        monthBleeding = new String[monthList.size()];
        monthMedication = new String[monthList.size()];
        for (int i = 0; i < monthList.size(); i++) {
            monthIds[i] = monthList.get(i).getId();
            // Averages are formatted by parameter: with "Heart Rate" a 72.6 becomes 73, with "Body
            // Temperature" a 36.84 becomes 36.8, and any other parameter keeps the text as sent,
            // such as 6.25. Double.valueOf throws NumberFormatException on text that is not a
            // number.
            if (isNull(monthList.get(i).getAvg())) {
                if(parameterValue.equalsIgnoreCase("Heart Rate")|| parameterValue.equalsIgnoreCase("Pulse Rate")){
                    monthValues[i] = String.valueOf(df0.format(Double.valueOf(monthList.get(i).getAvg())));
                }
                else if(parameterValue.equalsIgnoreCase("Body Temperature")){
                    monthValues[i] = String.valueOf(df1.format(Double.valueOf(monthList.get(i).getAvg())));
                }
                else{
                    monthValues[i] = String.valueOf(monthList.get(i).getAvg());
                }
                // The bleeding check ignores case, so "TRUE" also gives "1"; getBleeding must not
                // be null wherever an average is present.
                if(monthList.get(i).getBleeding().equalsIgnoreCase("true")){
                    monthBleeding[i] = "1";
                } else {
                    monthBleeding[i] = "0";
                }
                monthMedication[i] = monthList.get(i).getMedication();
            } else {
                monthValues[i] = "NA";
                monthBleeding[i] = "NA";
                monthMedication[i] = "NA";
            }
        }
    }

    /**
     * Flattens readingList into the readings arrays, then takes one of three routes: draw on the
     * chart, hand a row to the adapter and fetch the first result, or, on a day-signal launch,
     * show the row and fetch the result at selectedIndex. Its only caller skips it for an empty
     * array, so readingList always has an entry here.
     */
    public void setDayData() {
        readingNames = new String[readingList.size()];
        readingValues = new String[readingList.size()];
        readingBleeding = new String[readingList.size()];
        readingMedication = new String[readingList.size()];
        deviceDataIds = new String[readingList.size()];
        level = "Readings";
        for (int i = 0; i < readingList.size(); i++) {
            readingNames[i] = readingList.get(i).getName();
            readingValues[i] = String.valueOf(readingList.get(i).getValue());
            deviceDataIds[i] = readingList.get(i).getDeviceDataId();
            if (readingList.get(i).getBleeding().equalsIgnoreCase("true")) {
                readingBleeding[i] = "1";
            } else {
                readingBleeding[i] = "0";
            }
            readingMedication[i] = readingList.get(i).getMedication();
        }
        Log.d("ENTRY", "" + initialLoad);
        // level has just been set to Readings, so only initialLoad decides this test.
        if (initialLoad && level.equalsIgnoreCase("readings")) {
            updates(level);
        } else if (!fromDaySignal) {
            int newAddedPoint = 0;

            for (int i = 0; i < readingValues.length; i++) {
                if (!readingValues[i].equals("NA")) {
                    newAddedPoint = i;
                    break;
                }
            }
            adapter.newAddAlarmBorder(readingBleeding,readingMedication);
            adapter.updateAddeddata("readings", readingNames, readingValues, newAddedPoint, 0, pendingIndex);
            initialLoad = false;
            chartCard.setVisibility(View.GONE);
            String id = deviceDataIds[newAddedPoint];
            HistoryPopUpActivity.this.selectedIndex = newAddedPoint;
            JSONObject obj = new JSONObject();
            try {
                obj.put("deviceId", id);
                obj.put("parameter", deviceTypes[newAddedPoint]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendRequestResultData(obj);
        } else {
            adapter.newAddAlarmBorder(readingBleeding,readingMedication);
            adapter.newAddeddata(level, readingNames, readingValues, selectedIndex, 0, axisMax,
                    axisMin,stdUpperLimit,stdLowerLimit,unitText,doctorUpperLimit,doctorLowerLimit, lineColor);
            initialLoad = false;
            chartCard.setVisibility(View.GONE);
            String id = deviceDataIds[selectedIndex];
            JSONObject obj = new JSONObject();
            try {
                obj.put("deviceId", id);
                obj.put("parameter", deviceTypes[selectedIndex]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendRequestResultData(obj);
        }
    }

    @Override
    public void zoom(String level, int count, float axismax, float axismin, float sNlimit, float sNllimit, String unittxt,
                     float dnLimut, float dnllimit, String linecolor) {

    }

    /**
     * Adapter hook: count becomes the row position and position becomes the parent index in
     * updateData.
     */
    @Override
    public void update(String level, int count, int position) {
        updateData(level, count, position);
    }

    // Hides the loader once data has arrived
    public void settingLoaderVisibility(){
        // Called first thing in each success listener, before parsing, so the loader disappears
        // even when the response holds no data.
        if(rlLoader.getVisibility() == View.VISIBLE){
            rlLoader.setVisibility(View.GONE);
        }
    }

    // Shows the chart once data has arrived
    public void settingChartVisibility(){
        // Only an INVISIBLE chart layout is made visible; a layout set to GONE stays hidden.
        if(rlChart.getVisibility() == View.INVISIBLE){
            rlChart.setVisibility(View.VISIBLE);
        }
    }
}
