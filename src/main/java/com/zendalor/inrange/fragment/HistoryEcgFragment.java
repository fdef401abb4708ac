/*
 * Shows a patient's ECG history as one graph per measured parameter for a chosen period, fetched
 * from a server. A period button, an alarm or borderline toggle, or any onResume goes through a
 * displayGraph method. That method highlights the button, empties the graph adapter, clears
 * ecgModels and posts a form request, and only the newest request is kept live. parseResponse
 * fills ecgModels and doctorRanges, and setData turns them into per-parameter string arrays, with
 * NA for zero values, that feed HistoryGraphListAdapter. The adapter calls back through update and
 * zoom, which pass those same arrays or a point position to the popup and landscape activities, so
 * setData must have run before either fires.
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
import com.zendalor.inrange.model.history.HistoryEcgModel;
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

/**
 * Implements DataCallback so HistoryGraphListAdapter, which is created with this fragment as its
 * callback, can report taps on a graph point and zoom requests back here.
 */
public class HistoryEcgFragment extends Fragment
implements DataCallback {

    /**
     * US symbols keep the decimal separator a point, which Float.parseFloat needs. parseResponse
     * uses df2 to cut values to two decimals: 0.1567 becomes the text 0.16 and then 0.16f.
     */
    private static DecimalFormat df2 = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
    private static DecimalFormat df1 = new DecimalFormat("#0.0", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Whole-number format used only for heart rate, so 72.6 becomes the text 73 and then 73.0f.
     */
    private static DecimalFormat df0 = new DecimalFormat("#0", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * progressLayout, dataView and noDataLayout are switched together: sendRequest shows only the
     * progress layout, a parsed response swaps it for dataView, and empty or failing results bring
     * up noDataLayout.
     */
    private LinearLayout progressLayout;
    private LinearLayout dataView;
    private RelativeLayout noDataLayout;

    /**
     * Default shared preferences, assigned in onCreateView; they hold the auth token, the patient
     * id, the gender and the alarm and borderline flags used by this screen.
     */
    private SharedPreferences preferences;
    private static final String TAG = HistoryEcgFragment.class.getSimpleName();

    /**
     * Replaced on every sendRequest. Every caller first dismisses the previous dialog through
     * hideProgressDialog, so no dialog is left showing after its reference is overwritten.
     */
    ProgressDialog progressDialog;
    /**
     * Key echoed by the server in the last parsed response, such as day-signal. setData and update
     * compare it case-insensitively, so it must be set before either runs.
     */
    String responseKey;
    /**
     * Selected period: one of today, week, month, quatermonth, halfmonth, year or max.
     * displayGraphWithBordersAlarms matches these names exactly, and onSaveInstanceState keeps the
     * value across recreation.
     */
    private String datePosition = "today";
    /**
     * One model per point of the current response, in server order; cleared before each request
     * and filled by parseResponse.
     */
    ArrayList<HistoryEcgModel> ecgModels = new ArrayList<>();
    /**
     * Holds at most one entry and is rebuilt by every parseResponse; setData reads index 0, and
     * the doctor range switch refuses to turn on while the list is empty.
     */
    ArrayList<DoctorRangeModel> doctorRanges = new ArrayList<>();
    /**
     * Mirrors the doctor range switch and is forwarded to the popup and landscape screens.
     */
    boolean doctorRangeEnabled = false;
    /**
     * Set when a response has neither a doctor range nor a patient range; while true, the doctor
     * range switch cannot be turned on.
     */
    boolean noDataFromServer=false;
    Switch doctorRangeSwitch;
    HistoryGraphListAdapter graphAdapter;
    RecyclerView historyRecyclerView;


    private View rootView;

    /**
     * Period buttons; the selected one gets the green background and all the others get white.
     */
    TextView todayButton,weekButton,monthButton,quarterButton,halfYearButton,yearButton,maxButton;

    //Per-point values shown in the graphs and passed to the popup and zoom screens
    String[] avgHrValues,avgQrsValues,avgQrsAmpValues,avgQtcValues,avgPrValues,avgQtValues,avgRrValues,xAxisLabels,alarmValues,borderlineValues;
    /**
     * Tag under which every request of this screen is added to the shared Volley queue.
     */
    String requestTag = "json_obj_req";
    /**
     * Latest queued request; both sendRequest methods cancel it before queuing a replacement.
     */
    private StringRequest currentRequest;
    /**
     * After the flag is stored, any dialog still showing is dismissed and the current period is
     * requested again, so the graphs reload with the new filter state.
     */
    private View.OnClickListener alarmClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // store the unchecked alarm state in shared preferences
            ivAlarmCheckd.setVisibility(View.GONE);
            ivAlarmUncheckd.setVisibility(View.VISIBLE);
            preferences.edit().putBoolean("ECG_ALARM", false).apply();
            hideProgressDialog();
            displayGraphWithBordersAlarms();
        }
    };
    /**
     * Turning the alarm filter on forces the borderline filter off, so after this handler or its
     * borderline counterpart exactly one of the two stored flags is true. The current period is
     * then reloaded.
     */
    private View.OnClickListener alarmUnchckClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // store the checked alarm state and clear borderline in shared preferences
            ivAlarmCheckd.setVisibility(View.VISIBLE);
            ivAlarmUncheckd.setVisibility(View.GONE);
            preferences.edit().putBoolean("ECG_ALARM", true).apply();
            ivBorderLineUncheckd.setVisibility(View.VISIBLE);
            ivBorderLineCheckd.setVisibility(View.GONE);
            preferences.edit().putBoolean("ECG_BORDER", false).apply();
            hideProgressDialog();
            displayGraphWithBordersAlarms();
        }
    };
    /**
     * Clears only the borderline flag; the alarm flag keeps whatever value is stored.
     */
    private View.OnClickListener borderLineCickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // store the unchecked borderline state in shared preferences
            ivBorderLineUncheckd.setVisibility(View.VISIBLE);
            ivBorderLineCheckd.setVisibility(View.GONE);
            preferences.edit().putBoolean("ECG_BORDER", false).apply();
            hideProgressDialog();
            displayGraphWithBordersAlarms();
        }
    };
    /**
     * Mirror of the alarm-enabling handler: borderline goes on, alarm is forced off, and the
     * current period is reloaded.
     */
    private View.OnClickListener borderUnchckLineCickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // store the checked borderline state and clear alarm in shared preferences
            ivBorderLineUncheckd.setVisibility(View.GONE);
            ivBorderLineCheckd.setVisibility(View.VISIBLE);
            preferences.edit().putBoolean("ECG_BORDER", true).apply();
            ivAlarmCheckd.setVisibility(View.GONE);
            ivAlarmUncheckd.setVisibility(View.VISIBLE);
            preferences.edit().putBoolean("ECG_ALARM", false).apply();
            hideProgressDialog();
            displayGraphWithBordersAlarms();
        }
    };

    /**
     * Each filter is drawn as a pair of checked and unchecked images. The handlers hide one image
     * of each pair and show the other, and the visible image carries the listener that flips it
     * back.
     */
    private ImageView ivAlarmCheckd,ivAlarmUncheckd,ivBorderLineUncheckd,ivBorderLineCheckd;

    @Override
    public void refreshData(int heartRate, int systolicBP, int diastolicBP, String pulseRate, int isSpo2Finger) {

    }

    @Override
    public void update(String key, int pos, int dataId) {


    }

    /**
     * Opens the detail popup for one graph point. The parameter label picks which value array to
     * test and which server field name to send. If the point's value is NA, or the label matches
     * none of the seven branches, isUpdate stays false and nothing opens. pos indexes the arrays
     * built by setData, so it must lie within the current response's size.
     */
    @Override
    public void update(String parameter, int pos, float maxvalue, float minvalue, float stDUpperRangeLimit, float stDLowerRangeLimit, String unit, float upperLimit, float lowerLimit, String graphLineColor) {
        Intent intent= new Intent(getActivity(), HistoryPopUpActivity.class);
        String parameterString = null;
        boolean isUpdate=false;
        // For example, Heart Rate at pos 3 with avgHrValues[3] equal to 72.0 sends meanHR and
        // opens the popup, while NA at that index opens nothing.
        if(parameter.equalsIgnoreCase("Heart Rate")){
            isUpdate=avgHrValues[pos].equals("NA") ? false:true;
            parameterString="meanHR";
        }else if(parameter.equalsIgnoreCase("PR Interval")){
            isUpdate=avgPrValues[pos].equals("NA") ? false:true;
            parameterString="meanPR";
        }else if(parameter.equalsIgnoreCase("QRS Interval")){
            isUpdate=avgQrsValues[pos].equals("NA") ? false:true;
            parameterString="meanQRS";
        }else if(parameter.equalsIgnoreCase("QRS Height")){
            isUpdate=avgQrsAmpValues[pos].equals("NA") ? false:true;
            parameterString="meanQRSamp";
        }else if(parameter.equalsIgnoreCase("QT Interval")){
            isUpdate=avgQtValues[pos].equals("NA") ? false:true;
            parameterString="meanQT";
        }else if(parameter.equalsIgnoreCase("QTc Interval")){
            isUpdate=avgQtcValues[pos].equals("NA") ? false:true;
            parameterString="meanQTc";
        }else if(parameter.equalsIgnoreCase("RR Interval")){
            isUpdate=avgRrValues[pos].equals("NA") ? false:true;
            parameterString="meanRR";
        }

        // The adapter's axis and range limits are forwarded unchanged, together with the server
        // field name, the visible label, the point position and responseKey.
        intent.putExtra("parameter", parameterString);
        intent.putExtra("parameter_value", parameter);
        intent.putExtra("position", pos);
        intent.putExtra("key", responseKey);
        intent.putExtra("linecolor",graphLineColor);
        intent.putExtra("AxisMax",maxvalue);
        intent.putExtra("AxisMin",minvalue);
        intent.putExtra("device","ECG");
        intent.putExtra("StdUpperLimit",stDUpperRangeLimit);
        intent.putExtra("StdLowerLimit",stDLowerRangeLimit);
        intent.putExtra("UnitText", unit);
        intent.putExtra("DocUpperLimit",upperLimit);
        intent.putExtra("DocLowerLimit",lowerLimit);
        intent.putExtra("DoctorRangeEnabled",doctorRangeEnabled);
        // With a year key, the tapped point's x label is passed as the year; every other key
        // passes the current calendar year instead.
        if(responseKey.equalsIgnoreCase("year")){
            intent.putExtra("Year",xAxisLabels[pos]);
        }else{
            intent.putExtra("Year",String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
        }
        // The intent is always built but only started when the tapped point has data.
        if(isUpdate)
        getActivity().startActivity(intent);
    }

    /**
     * Opens the landscape view of one whole graph. The same label matching as in update picks the
     * value array, which is sent with the x labels and the alarm and borderline arrays from
     * setData. An unmatched label leaves yValues null, and the activity still starts.
     */
    @Override
    public void zoom(String parameter, int pos, float maxvalue, float minvalue, float stDUpperRangeLimit, float stDLowerRangeLimit, String unit, float upperLimit, float lowerLimit, String graphLineColor) {
        Intent intent= new Intent(getActivity(), HistoryLandScapeActivity.class);
        String[] yValues = null;
        if(parameter.equalsIgnoreCase("Heart Rate")){
            yValues=avgHrValues;
        }else if(parameter.equalsIgnoreCase("PR Interval")){
            yValues=avgPrValues;
        }else if(parameter.equalsIgnoreCase("QRS Interval")){
            yValues=avgQrsValues;
        }else if(parameter.equalsIgnoreCase("QRS Height")){
            yValues=avgQrsAmpValues;
        }else if(parameter.equalsIgnoreCase("QT Interval")){
            yValues=avgQtValues;
        }else if(parameter.equalsIgnoreCase("QTc Interval")){
            yValues=avgQtcValues;
        }else if(parameter.equalsIgnoreCase("RR Interval")){
            yValues=avgRrValues;
        }
        intent.putExtra("parameter_value", parameter);
        intent.putExtra("linecolor",graphLineColor);
        intent.putExtra("AxisMax",maxvalue);
        intent.putExtra("AxisMin",minvalue);
        intent.putExtra("StdUpperLimit",stDUpperRangeLimit);
        intent.putExtra("StdLowerLimit",stDLowerRangeLimit);
        intent.putExtra("UnitText", unit);
        intent.putExtra("DocUpperLimit",upperLimit);
        intent.putExtra("DocLowerLimit",lowerLimit);
        intent.putExtra("DoctorRangeEnabled",doctorRangeEnabled);
        intent.putExtra("yValues",yValues);
        intent.putExtra("xValues",xAxisLabels);
        intent.putExtra("borderline",borderlineValues);
        intent.putExtra("alarm",alarmValues);
        getActivity().startActivity(intent);
    }

    /**
     * Attaches an empty argument bundle; nothing in this class reads fragment arguments.
     */
    public static HistoryEcgFragment newInstance() {
        Bundle args = new Bundle();
        HistoryEcgFragment fragment = new HistoryEcgFragment();
        fragment.setArguments(args);
        return fragment;
    }
// For Today


    private void displayGraphForToday() {

        // Highlights only the today button before emptying the graphs and requesting data.
        todayButton.setBackgroundColor(Color.parseColor("#d4ebd9"));
        weekButton.setBackgroundColor(Color.parseColor("#ffffff"));
        monthButton.setBackgroundColor(Color.parseColor("#ffffff"));
        quarterButton.setBackgroundColor(Color.parseColor("#ffffff"));
        halfYearButton.setBackgroundColor(Color.parseColor("#ffffff"));
        yearButton.setBackgroundColor(Color.parseColor("#ffffff"));
        maxButton.setBackgroundColor(Color.parseColor("#ffffff"));

        // itemCount is read once, and each pass notifies removal at position i and lowers the
        // adapter count by one, so three items end at a count of 0. setAdapter then rebinds the
        // emptied list before the new data arrives.
        int itemCount = graphAdapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            graphAdapter.notifyItemRemoved(i);
            graphAdapter.setCount(graphAdapter.getItemCount() - 1);
        }
        historyRecyclerView.setAdapter(graphAdapter);

        // Today is the only period that sends a day and a year. dayNo is Calendar.DAY_OF_YEAR,
        // counted from 1, sent with the current year under the DAY-SIGNAL key.
        String dayNo = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        String  year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        // Cleared before sending so points from the previous period never mix with the new
        // response.
        ecgModels.clear();
        sendRequest("DAY-SIGNAL", dayNo, year);
    }

    //displaying graph for week

    private void displayGraphForWeek() {

        // Same reset as the today view; the week view requests the DAYS key with no day or year.
        todayButton.setBackgroundColor(Color.parseColor("#ffffff"));
        weekButton.setBackgroundColor(Color.parseColor("#d4ebd9"));
        monthButton.setBackgroundColor(Color.parseColor("#ffffff"));
        quarterButton.setBackgroundColor(Color.parseColor("#ffffff"));
        halfYearButton.setBackgroundColor(Color.parseColor("#ffffff"));
        yearButton.setBackgroundColor(Color.parseColor("#ffffff"));
        maxButton.setBackgroundColor(Color.parseColor("#ffffff"));



        int itemCount = graphAdapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            graphAdapter.notifyItemRemoved(i);
            graphAdapter.setCount(graphAdapter.getItemCount() - 1);
        }
        historyRecyclerView.setAdapter(graphAdapter);
        Log.d("DATA", " " + graphAdapter.getItemCount());
        ecgModels.clear();
        sendRequest("DAYS");
    }

    //Display Graph For Month

    private void displayGraphForMonth() {

        // Same reset as the other periods; the month view requests the WEEKS key.
        todayButton.setBackgroundColor(Color.parseColor("#ffffff"));
        weekButton.setBackgroundColor(Color.parseColor("#ffffff"));
        monthButton.setBackgroundColor(Color.parseColor("#d4ebd9"));
        quarterButton.setBackgroundColor(Color.parseColor("#ffffff"));
        halfYearButton.setBackgroundColor(Color.parseColor("#ffffff"));
        yearButton.setBackgroundColor(Color.parseColor("#ffffff"));
        maxButton.setBackgroundColor(Color.parseColor("#ffffff"));

        int itemCount = graphAdapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            graphAdapter.notifyItemRemoved(i);
            graphAdapter.setCount(graphAdapter.getItemCount() - 1);
        }
        historyRecyclerView.setAdapter(graphAdapter);
        Log.d("DATA", " " + graphAdapter.getItemCount());
        ecgModels.clear();
        sendRequest("WEEKS");
    }

    //Displaying Graph for Quarter Month
    private void displayGraphForQuaterMonth() {

        // Same reset as the other periods; the quarter view requests the THREE-MONTH key.
        todayButton.setBackgroundColor(Color.parseColor("#ffffff"));
        weekButton.setBackgroundColor(Color.parseColor("#ffffff"));
        monthButton.setBackgroundColor(Color.parseColor("#ffffff"));
        quarterButton.setBackgroundColor(Color.parseColor("#d4ebd9"));
        halfYearButton.setBackgroundColor(Color.parseColor("#ffffff"));
        yearButton.setBackgroundColor(Color.parseColor("#ffffff"));
        maxButton.setBackgroundColor(Color.parseColor("#ffffff"));

        int itemCount = graphAdapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            graphAdapter.notifyItemRemoved(i);
            graphAdapter.setCount(graphAdapter.getItemCount() - 1);
        }
        historyRecyclerView.setAdapter(graphAdapter);
        Log.d("DATA", " " + graphAdapter.getItemCount());
        ecgModels.clear();
        sendRequest("THREE-MONTH");
    }

    /* Displaying graph for Halfmonth*/

    private void displayGraphForHalfMonth() {

        // Same reset as the other periods; the half-year view requests the SIX-MONTH key.
        todayButton.setBackgroundColor(Color.parseColor("#ffffff"));
        weekButton.setBackgroundColor(Color.parseColor("#ffffff"));
        monthButton.setBackgroundColor(Color.parseColor("#ffffff"));
        quarterButton.setBackgroundColor(Color.parseColor("#ffffff"));
        halfYearButton.setBackgroundColor(Color.parseColor("#d4ebd9"));
        yearButton.setBackgroundColor(Color.parseColor("#ffffff"));
        maxButton.setBackgroundColor(Color.parseColor("#ffffff"));

        int itemCount = graphAdapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            graphAdapter.notifyItemRemoved(i);
            graphAdapter.setCount(graphAdapter.getItemCount() - 1);
        }
        historyRecyclerView.setAdapter(graphAdapter);
        Log.d("DATA", " " + graphAdapter.getItemCount());
        ecgModels.clear();
        sendRequest("SIX-MONTH");
    }

    //Displaying Graph for Year
    private void displayGraphForYear() {
        // Same reset as the other periods; the year view requests the MONTH key.
        todayButton.setBackgroundColor(Color.parseColor("#ffffff"));
        weekButton.setBackgroundColor(Color.parseColor("#ffffff"));
        monthButton.setBackgroundColor(Color.parseColor("#ffffff"));
        quarterButton.setBackgroundColor(Color.parseColor("#ffffff"));
        halfYearButton.setBackgroundColor(Color.parseColor("#ffffff"));
        yearButton.setBackgroundColor(Color.parseColor("#d4ebd9"));
        maxButton.setBackgroundColor(Color.parseColor("#ffffff"));


        int itemCount = graphAdapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            graphAdapter.notifyItemRemoved(i);
            graphAdapter.setCount(graphAdapter.getItemCount() - 1);
        }
        historyRecyclerView.setAdapter(graphAdapter);
        Log.d("DATA", " " + graphAdapter.getItemCount());
        ecgModels.clear();
        sendRequest("MONTH");
    }

    //Displaying Graph for Max Year
    private void displayGraphForMaxYear() {

        // Same reset as the other periods; the max view requests the YEAR key.
        todayButton.setBackgroundColor(Color.parseColor("#ffffff"));
        weekButton.setBackgroundColor(Color.parseColor("#ffffff"));
        monthButton.setBackgroundColor(Color.parseColor("#ffffff"));
        quarterButton.setBackgroundColor(Color.parseColor("#ffffff"));
        halfYearButton.setBackgroundColor(Color.parseColor("#ffffff"));
        yearButton.setBackgroundColor(Color.parseColor("#ffffff"));
        maxButton.setBackgroundColor(Color.parseColor("#d4ebd9"));

        int itemCount = graphAdapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            graphAdapter.notifyItemRemoved(i);
            graphAdapter.setCount(graphAdapter.getItemCount() - 1);
        }
        historyRecyclerView.setAdapter(graphAdapter);
        Log.d("DATA", " " + graphAdapter.getItemCount());
        ecgModels.clear();
        sendRequest("YEAR");
    }


    //Displaying Graph With Borders Alarms

    private void displayGraphWithBordersAlarms() {

        // Re-runs the view of the stored period. The comparisons are exact and case-sensitive, so
        // a datePosition that matches none of the seven names sends no request at all.
        if (datePosition.equals("today")) {
            displayGraphForToday();
        } else if ((datePosition.equals("week"))) {
            displayGraphForWeek();
        } else if ((datePosition.equals("month"))) {
            displayGraphForMonth();
        } else if ((datePosition.equals("quatermonth"))) {
            displayGraphForQuaterMonth();
        } else if ((datePosition.equals("halfmonth"))) {
            displayGraphForHalfMonth();
        } else if ((datePosition.equals("year"))) {
            displayGraphForYear();
        } else if ((datePosition.equals("max"))) {
            displayGraphForMaxYear();
        }
    }

    //Hiding Progress Dialog
    private void hideProgressDialog() {
        // progressDialog is null until the first sendRequest, and onResume calls this before any
        // request exists.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    //Parsing the Error Response
    private void parseErrorResponse(String error) {
        try {
            // If the body is a JSON object with a response field, that text becomes the dialog
            // message. Any other JSON object gets the generic server-down dialog, and a body that
            // is not a JSON object is only logged.
            JSONObject obj = new JSONObject(error);
            if (obj.has("response")) {
                DialogUtils.showErrorDialog(getActivity(), null, obj.getString("response"));
            } else {
                DialogUtils.showErrorDialog(getActivity(), getString(R.string.title_server_down), getString(R.string.msg_server_down));
            }
        } catch (JSONException e) {
            Log.d(TAG, "cant parse json error string");
        }
    }

    // Extracting Values of Parameters From Server
    private void parseResponse(String response) {
            Log.d("TAG","Response: "+response);
        try {
            // Expects a JSON object with doctorRange, analysedResult and key. A missing field or a
            // malformed body raises JSONException, which the catch below turns into the no-data
            // view.
            JSONObject obj = new JSONObject(response.toString());
            // Reset for each response so a doctor range from an earlier period never survives into
            // this one.
            doctorRanges.clear();
            noDataFromServer = false;
            // org.json stores a JSON null as JSONObject.NULL, whose equals(null) is true. This
            // branch therefore runs only for a non-null doctorRange, and a null one falls through
            // to the patientRange check.
            if(!obj.get("doctorRange").equals(null)){
                JSONObject docRange = obj.getJSONObject("doctorRange");
                DoctorRangeModel range = new DoctorRangeModel();
                docRange.getString("doctorId");
                // For a JSON null field getString returns the text "null". Each range therefore
                // falls back to a zero range instead of keeping that text.
                if (!docRange.getString("EcgHR").equals("null")) {
                    range.setEcgHR(docRange.getString("EcgHR"));
                } else {
                    // A default of 0-0 splits on the hyphen into 0 and 0, which gives setData zero
                    // lower and upper limits.
                    range.setEcgHR("0-0");
                }
                if (!docRange.getString("EcgPR").equals("null")) {
                    range.setEcgPR(docRange.getString("EcgPR"));
                } else {
                    range.setEcgPR("0-0");
                }
                if (!docRange.getString("EcgQRS").equals("null")) {
                    range.setEcgQRS(docRange.getString("EcgQRS"));
                } else {
                    range.setEcgQRS("0-0");
                }
                if (!docRange.getString("EcgQRSHeight").equals("null")) {
                    range.setEcgQRSHeight(docRange.getString("EcgQRSHeight"));
                } else {
                    // QRS height uses the >= form to match its split in setData: >=0 splits into
                    // an empty string and 0, so index 1 gives a lower limit of 0.
                    range.setEcgQRSHeight(">=0");
                }
                if (!docRange.getString("EcgQT").equals("null")) {
                    range.setEcgQT(docRange.getString("EcgQT"));
                } else {
                    range.setEcgQT("0-0");
                }
                if (!docRange.getString("EcgQTC").equals("null")) {
                    range.setEcgQTC(docRange.getString("EcgQTC"));
                } else {
                    range.setEcgQTC("0-0");
                }
                if (!docRange.getString("EcgRR").equals("null")) {
                    range.setEcgRR(docRange.getString("EcgRR"));
                } else {
                    range.setEcgRR("0-0");
                }
                doctorRanges.add(range);
            } else if(obj.get("patientRange").equals(null)){
                noDataFromServer = true;
            }
            // An empty analysedResult prints as [], and that text is what is tested. In that case
            // the no-data view is shown and the graphs are left untouched.
            String s = "[]";
            JSONArray array = obj.getJSONArray("analysedResult");
            if (array.toString().contains(s)) {
                noDataLayout.setVisibility(View.VISIBLE);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            else {
                Log.d("TAG",""+(obj.getString("key")));
                // day-signal entries are read from mean fields plus deviceDataId, with
                // timeInString as the label and no null checks. Every other key reads avg fields
                // with null checks and uses id as the label.
                if (obj.getString("key").equalsIgnoreCase("day-signal")){
                    for (int i = 0; i < array.length(); i++) {
                        HistoryEcgModel model = new HistoryEcgModel();
                        JSONObject object = (JSONObject) array.get(i);

                        // Assigned inside the loop, so responseKey changes only when the array has
                        // entries.
                        responseKey=obj.getString("key");

                        // Parsing and then formatting with the same pattern normalises the label:
                        // 9:05:07 is parsed leniently and printed as 09:05:07.
                        SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm:ss");
                        SimpleDateFormat fmt = new SimpleDateFormat("HH:mm:ss");
                        Date inputDate = null;
                        try {
                            inputDate = fmt.parse(object.getString("timeInString"));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        model.setName(outputFormat.format(inputDate));
                        model.setDeviceDataId(String.valueOf(object.getString("deviceDataId")));
                        // Each value is rounded through its format and parsed back to a float, so
                        // a meanQRS of 0.0987 becomes the text 0.10 and then 0.1f.
                        model.setAvgPR(Float.parseFloat(df2.format(object.getDouble("meanPR"))));
                        model.setAvgRR(Float.parseFloat(df2.format(object.getDouble("meanRR"))));
                        model.setAvgQTc(Float.parseFloat(df2.format(object.getDouble("meanQTc"))));
                        model.setAvgQT(Float.parseFloat(df2.format(object.getDouble("meanQT"))));
                        model.setAvgHR(Float.parseFloat(df0.format(object.getDouble("meanHR"))));
                        model.setAvgQRS(Float.parseFloat(df2.format(object.getDouble("meanQRS"))));
                        model.setAvgQRSamp(Float.parseFloat(df2.format(object.getDouble("meanQRSamp"))));
                        model.setAlarm(object.getString("alarm"));
                        model.setBoarderline(object.getString("boarderline"));
                        ecgModels.add(model);

                    }
                }
                else {
                    for (int i = 0; i < array.length(); i++) {
                        HistoryEcgModel model = new HistoryEcgModel();
                        JSONObject object = (JSONObject) array.get(i);
                        object.getString("_id");
                        responseKey=obj.getString("key");
                        model.setName(String.valueOf(object.getString("id")));
                        // Null averages become 0.0f here, and setData then shows any 0.0f as NA.
                        if (!object.getString("avgPR").equals("null")) {
                            model.setAvgPR(Float.parseFloat(df2.format(object.getDouble("avgPR"))));
                        } else {
                            model.setAvgPR(0.0f);
                        }
                        if (!object.getString("avgRR").equals("null")) {
                            model.setAvgRR(Float.parseFloat(df2.format(object.getDouble("avgRR"))));
                        } else {
                            model.setAvgRR(0.0f);
                        }
                        if (!object.getString("avgQTc").equals("null")) {
                            model.setAvgQTc(Float.parseFloat(df2.format(object.getDouble("avgQTc"))));
                        } else {
                            model.setAvgQTc(0.0f);
                        }
                        if (!object.getString("avgQT").equals("null")) {
                            model.setAvgQT(Float.parseFloat(df2.format(object.getDouble("avgQT"))));
                        } else {
                            model.setAvgQT(0.0f);
                        }
                        if (!object.getString("avgHR").equals("null")) {
                            model.setAvgHR(Float.parseFloat(df0.format(object.getDouble("avgHR"))));
                        } else {
                            model.setAvgHR(0.0f);
                        }
                        if (!object.getString("avgQRS").equals("null")) {
                            model.setAvgQRS(Float.parseFloat(df2.format(object.getDouble("avgQRS"))));
                        } else {
                            model.setAvgQRS(0.0f);
                        }
                        if (!object.getString("avgQRSamp").equals("null")) {
                            model.setAvgQRSamp(Float.parseFloat(df2.format(object.getDouble("avgQRSamp"))));
                        } else {
                            model.setAvgQRSamp(0.0f);
                        }
                        // Null alarm and borderline values default to the string 0.
                        if (!object.getString("alarm").equals("null")) {
                            model.setAlarm(object.getString("alarm"));
                        } else {
                            model.setAlarm("0");
                        }
                        if (!object.getString("boarderline").equals("null")) {
                            model.setBoarderline(object.getString("boarderline"));
                        } else {
                            model.setBoarderline("0");
                        }
                        ecgModels.add(model);
                    }
                }
                // Switches to the data view before setData. setData may add the no-data view back
                // when every heart rate is NA.
                progressLayout.setVisibility(View.GONE);
                dataView.setVisibility(View.VISIBLE);
                setData();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            noDataLayout.setVisibility(View.VISIBLE);
            hideProgressDialog();
        }
    }

    /**
     * Posts the request for the today view. The dialog is shown as cancellable, then made
     * non-cancellable with a transparent window and a custom layout, and the layouts switch to the
     * loading state before the request is queued.
     */
    private void sendRequest(final String value, final String dayNo, final String yearNo) {
        progressDialog = ProgressDialog.show(getContext(), null, null, false, true);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.layout_progress_dialog);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressLayout.setVisibility(View.VISIBLE);
        dataView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        // Volley delivers both listeners on the main thread, and a successful body goes straight
        // to parseResponse.
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                "https://api.example/coagu/analysisecg",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response);
                        parseResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure shows the no-data view. A 401 shows a toast and logs the user out.
                // Other errors show Volley's message when there is one, and then the server's
                // error body is read if a response exists.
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
                        try {
                            String body = null;
                            // The body's charset comes from the response headers and falls back to
                            // UTF-8 when none is given.
                            body = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                            parseErrorResponse(body);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        ) {

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Runs on Volley's network thread before delivery. A returned Authorization header
                // replaces the stored token, so the next request's getHeaders sends the new value.
                if(response.headers.get("Authorization")!=null){
                    String token = response.headers.get("Authorization");
                    preferences.edit().putString("token",token).apply();
                }
                // A Package header of NO_ACTIVE_PLAN_OR_PLAN_EXPIRED triggers the expired-plan
                // redirect; the response is still parsed and delivered afterwards.
                if(response.headers.get("Package")!=null&& response.headers.get("Package").equalsIgnoreCase("NO_ACTIVE_PLAN_OR_PLAN_EXPIRED")){
                    AppUtils.redirectUserOnPackageExpired(getActivity());
                }
                return super.parseNetworkResponse(response);
            }

            @Override
            protected Map getParams() {
                // Sent form-encoded as value, dayNo, yearNo and patientId; when no pid is stored,
                // an empty patientId is sent.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("value", value);
                params.put("dayNo", dayNo);
                params.put("yearNo", yearNo);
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
                // The token is read when the request is sent, so a token saved from an earlier
                // response is used.
                headers.put("Authorization", preferences.getString("token", ""));
                return headers;
            }
        };
        // Adding request to volley request queue
        if (currentRequest != null) {
            currentRequest.cancel();
        }
        currentRequest = jsonObjReq;
        VolleySingleton.getInstance(getContext()).addToRequestQueue(jsonObjReq, requestTag);
    }

    /**
     * Same flow as the three-argument form, used for every period except today; only value and
     * patientId are sent.
     */
    private void sendRequest(final String key) {
        progressDialog = ProgressDialog.show(getContext(), null, null, false, true);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.layout_progress_dialog);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressLayout.setVisibility(View.VISIBLE);
        dataView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                "https://api.example/coagu/analysisecg",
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
                        try {
                            String body = null;
                            body = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                            parseErrorResponse(body);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        ) {

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                if(response.headers.get("Authorization")!=null){
                    String token = response.headers.get("Authorization");
                    preferences.edit().putString("token",token).apply();
                }
                if(response.headers.get("Package")!=null&& response.headers.get("Package").equalsIgnoreCase("NO_ACTIVE_PLAN_OR_PLAN_EXPIRED")){
                    AppUtils.redirectUserOnPackageExpired(getActivity());
                }
                return super.parseNetworkResponse(response);
            }

            @Override
            protected Map getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("value", key);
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
        // Adding request to volley request queue
        if (currentRequest != null) {
            currentRequest.cancel();
        }
        currentRequest = jsonObjReq;
        VolleySingleton.getInstance(getContext()).addToRequestQueue(jsonObjReq, requestTag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The saved period is restored before any listener or onResume can use it. The first
        // request is sent from onResume, not from here.
        rootView = inflater.inflate(R.layout.fragment_history_ecg, container, false);
        if (savedInstanceState != null) {
            datePosition = savedInstanceState.getString("datePosition", datePosition);
        }
        progressLayout = (LinearLayout) rootView.findViewById(R.id.progressLayout);
        dataView = (LinearLayout) rootView.findViewById(R.id.dataView);
        // Starts in the loading state until the first response arrives.
        progressLayout.setVisibility(View.VISIBLE);
        dataView.setVisibility(View.GONE);
        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.rl_no_data_text);

        todayButton = (TextView) rootView.findViewById(R.id.today);
        weekButton = (TextView) rootView.findViewById(R.id.week);
        monthButton = (TextView) rootView.findViewById(R.id.month);
        quarterButton = (TextView) rootView.findViewById(R.id.quater);
        halfYearButton = (TextView) rootView.findViewById(R.id.half);
        yearButton = (TextView) rootView.findViewById(R.id.year);
        maxButton = (TextView) rootView.findViewById(R.id.max);
        //alarm and borderline checkboxes
        ivAlarmCheckd= (ImageView) rootView.findViewById(R.id.alarmCheckboxselect);
        ivBorderLineCheckd= (ImageView) rootView.findViewById(R.id.borderlineCheckboxselect);
        ivAlarmUncheckd=(ImageView) rootView.findViewById(R.id.alarmCheckboxunselect);
        ivBorderLineUncheckd=(ImageView) rootView.findViewById(R.id.borderlineCheckboxunselect);

        doctorRangeSwitch = (Switch) rootView.findViewById(R.id.doctor_range_switch);

        historyRecyclerView = (RecyclerView) rootView.findViewById(R.id.historyDataView);

        // The adapter receives this fragment as its DataCallback, which is how graph taps reach
        // update and zoom.
        graphAdapter = new HistoryGraphListAdapter(getContext(), this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        historyRecyclerView.setLayoutManager(layoutManager);
        historyRecyclerView.setAdapter(graphAdapter);

        // Assigned before any listener can fire, because every click handler and request reads
        // these preferences.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        //Alarm and Borderline checkbox listeners
        ivAlarmCheckd.setOnClickListener(alarmClickListener);
        ivBorderLineCheckd.setOnClickListener(borderLineCickListener);
        ivAlarmUncheckd.setOnClickListener(alarmUnchckClickListener);
        ivBorderLineUncheckd.setOnClickListener(borderUnchckLineCickListener);

        // Each period button stores its name in datePosition before loading, so a later reload
        // from onResume or a filter toggle returns to the same period.
        todayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                datePosition = "today";
                hideProgressDialog();
                displayGraphForToday();


            }
        });
        weekButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePosition = "week";
                hideProgressDialog();
                displayGraphForWeek();

            }
        });
        monthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePosition = "month";
                hideProgressDialog();
                displayGraphForMonth();

            }
        });
        quarterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePosition = "quatermonth";
                hideProgressDialog();
                displayGraphForQuaterMonth();

            }
        });
        halfYearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePosition = "halfmonth";
                hideProgressDialog();
                displayGraphForHalfMonth();

            }
        });
        yearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePosition = "year";
                hideProgressDialog();
                displayGraphForYear();

            }
        });
        maxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePosition = "max";
                hideProgressDialog();
                displayGraphForMaxYear();

            }
        });


        // Turning the switch on is refused when the last response had no ranges at all or no
        // doctor range. The setChecked(false) call runs this listener again with isChecked false,
        // which also turns the adapter's range display off and clears doctorRangeEnabled.
        doctorRangeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if(noDataFromServer){
                        doctorRangeSwitch.setChecked(false);
                        Toast.makeText(getActivity(),"No Data has been taken",Toast.LENGTH_SHORT).show();
                    }else if(doctorRanges.size() ==0){
                        doctorRangeSwitch.setChecked(false);
                        Toast.makeText(getActivity(),"No Doctor assigned for this patient",Toast.LENGTH_SHORT).show();
                    }else {
                        // Only this path tells the adapter to draw doctor ranges; update and zoom
                        // forward the same flag.
                        graphAdapter.setRange(true);
                        doctorRangeEnabled=true;
                    }
                } else {
                    graphAdapter.setRange(false);
                    doctorRangeEnabled=false;
                }
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        // Every resume dismisses any dialog and requests the current period again, including a
        // return from the popup or landscape screen.
        super.onResume();

        hideProgressDialog();
        displayGraphWithBordersAlarms();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateView so a recreated fragment reopens on the same period.
        outState.putString("datePosition", datePosition);
    }


    /**
     * Builds one string array per parameter, plus x labels and alarm and borderline arrays, all as
     * long as ecgModels, and hands them to the adapter with the doctor limits. Index i of every
     * array describes ecgModels entry i, which update and zoom rely on when they index by
     * position.
     */
    public void setData(){
        avgHrValues = new String[ecgModels.size()];
        avgQrsValues = new String[ecgModels.size()];
        avgQrsAmpValues = new String[ecgModels.size()];
        avgQtcValues = new String[ecgModels.size()];
        avgPrValues = new String[ecgModels.size()];
        avgQtValues = new String[ecgModels.size()];
        avgRrValues = new String[ecgModels.size()];

        xAxisLabels = new String [ecgModels.size()];
        borderlineValues = new String [ecgModels.size()];
        alarmValues = new String [ecgModels.size()];
        for(int i = 0; i< ecgModels.size(); i++){
            // A zero average stands for no data and becomes NA. A zero heart rate also marks that
            // point's alarm and borderline as NA, so a model with avgHR 0.0f and avgPR 0.16f
            // yields NA, NA, NA and 0.16.
            if(ecgModels.get(i).getAvgHR()!=0.0f){
                avgHrValues[i] = String.valueOf(ecgModels.get(i).getAvgHR());
                alarmValues[i] = ecgModels.get(i).getAlarm();
                borderlineValues[i] = ecgModels.get(i).getBoarderline();
            }else {
                avgHrValues[i] = "NA";
                alarmValues[i] = "NA";
                borderlineValues[i] = "NA";
            }
            if(ecgModels.get(i).getAvgPR()!=0.0f){
                avgPrValues[i] = String.valueOf(ecgModels.get(i).getAvgPR());
            }else {
                avgPrValues[i] = "NA";
            }
            if(ecgModels.get(i).getAvgQRS()!=0.0f){
                avgQrsValues[i] = String.valueOf(ecgModels.get(i).getAvgQRS());
            } else {
                avgQrsValues[i] = "NA";
            }
            if(ecgModels.get(i).getAvgQRSamp()!=0.0f){
                avgQrsAmpValues[i] = String.valueOf(ecgModels.get(i).getAvgQRSamp());
            }else {
                avgQrsAmpValues[i] = "NA";
            }
            if(ecgModels.get(i).getAvgQT()!=0.0f){
                avgQtValues[i] = String.valueOf(ecgModels.get(i).getAvgQT());
            }else {
                avgQtValues[i] = "NA";
            }
            if(ecgModels.get(i).getAvgQTc()!=0.0f){
                avgQtcValues[i] = String.valueOf(ecgModels.get(i).getAvgQTc());
            }else {
               avgQtcValues[i] = "NA";
            }
            if(ecgModels.get(i).getAvgRR()!=0.0f){
               avgRrValues[i] = String.valueOf(ecgModels.get(i).getAvgRR());
            }else {
                avgRrValues[i] = "NA";
            }


            // Every branch assigns the model's name, so the label is the name whatever the key,
            // such as a time like 09:05:07 for day-signal.
            if(ecgModels!=null && ecgModels.get(i)!=null){
                if (responseKey.equalsIgnoreCase("month")||responseKey.equalsIgnoreCase("six-month")||responseKey.equalsIgnoreCase("three-month")){
                    xAxisLabels[i] = ecgModels.get(i).getName();
                }
                else if (responseKey.equalsIgnoreCase("days")){
                    xAxisLabels[i] = ecgModels.get(i).getName();
                }
                else if (responseKey.equalsIgnoreCase("weeks")){
                    xAxisLabels[i] = ecgModels.get(i).getName();
                }
                else {
                    xAxisLabels[i] = ecgModels.get(i).getName();
                }
            }

        }

        // Two-element defaults give zero doctor limits when no doctor range was parsed.
        String heartRate[] = {"0", "0"};
        String rR[] = {"0", "0"};
        String qT[] = {"0", "0"};
        String qtc[] = {"0", "0"};
        String pr[] = {"0", "0"};
        String qrs[] = {"0", "0"};
        String qrsHeight[] = {"0", "0"};

        // Ranges are split into lower and upper bounds: 60-100 gives 60 at index 0 and 100 at
        // index 1, and the QRS height form >=0.5 gives an empty string and 0.5. Each stored range
        // must contain its separator, because index 1 is read below.
        if(doctorRanges.size() != 0){
            heartRate = doctorRanges.get(0).getEcgHR().split("-");
            pr = doctorRanges.get(0).getEcgPR().split("-");
            qrs = doctorRanges.get(0).getEcgQRS().split("-");
            qrsHeight = doctorRanges.get(0).getEcgQRSHeight().split(">=");
            qT = doctorRanges.get(0).getEcgQT().split("-");
            qtc = doctorRanges.get(0).getEcgQTC().split("-");
            rR = doctorRanges.get(0).getEcgRR().split("-");
        }

        // Ends true only when every heart rate is NA, because the loop stops at the first real
        // value: NA, NA, 72.0 ends false.
        boolean isAllDataNA = false;
        for (int i = 0;i<xAxisLabels.length;i++){
            if(avgHrValues[i].equals("NA")){
                isAllDataNA = true;
            }else {
                isAllDataNA=false;
                break;
            }
        }

        // An all-NA response keeps the loading layout visible beside the no-data view and adds
        // nothing to the adapter.
        if(isAllDataNA){
            progressLayout.setVisibility(View.VISIBLE);
            dataView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }else {

            // Alarm and borderline arrays reach the adapter before the graphs. Each newAddeddata
            // call passes the label, the x labels, the values, two fixed limits, the doctor upper
            // then lower limit (index 1, then 0), two more fixed limits and the unit. The label
            // text is what update and zoom later match.
            graphAdapter.newAddAlarmBorder(alarmValues,borderlineValues);
            graphAdapter.newAddeddata("Heart Rate",xAxisLabels,avgHrValues,100.0f,60.0f,Float.parseFloat(heartRate[1].trim()),Float.parseFloat(heartRate[0].trim()),140.0f,20.0f,"bpm");
            graphAdapter.newAddeddata("PR Interval",xAxisLabels,avgPrValues,0.2f,0.12f,Float.parseFloat(pr[1].trim()),Float.parseFloat(pr[0].trim()),0.28f,0.04f,"secs");
            graphAdapter.newAddeddata("QRS Interval",xAxisLabels,avgQrsValues,0.12f,0.06f,Float.parseFloat(qrs[1].trim()),Float.parseFloat(qrs[0].trim()),0.18f,0.0f,"secs");
            // the QRS height doctor range is a ">=" lower bound, so the upper limit is fixed
            graphAdapter.newAddeddata("QRS Height",xAxisLabels,avgQrsAmpValues,2.5f,0.5f,2.5f,Float.parseFloat(qrsHeight[1].trim()),4.5f,-1.5f,"mV");
            graphAdapter.newAddeddata("QT Interval",xAxisLabels,avgQtValues,0.44f,0.36f,Float.parseFloat(qT[1].trim()),Float.parseFloat(qT[0].trim()),0.52f,0.28f,"secs");
            // QTc uses one set of fixed limits when the stored gender is male; any other or
            // missing gender gets the second set.
            if(preferences.getString("gender","").equalsIgnoreCase("male")){
                graphAdapter.newAddeddata("QTc Interval",xAxisLabels,avgQtcValues,0.44f,0.36f,Float.parseFloat(qtc[1].trim()),Float.parseFloat(qtc[0].trim()),0.52f,0.28f,"secs");

            }else {
                graphAdapter.newAddeddata("QTc Interval",xAxisLabels,avgQtcValues,0.46f,0.36f,Float.parseFloat(qtc[1].trim()),Float.parseFloat(qtc[0].trim()),0.56f,0.26f,"secs");

            }
            graphAdapter.newAddeddata("RR Interval",xAxisLabels,avgRrValues,1.0f,0.6f,Float.parseFloat(rR[1].trim()),Float.parseFloat(rR[0].trim()),1.4f,0.2f,"secs");

        }
        // sendRequest creates progressDialog before any response can arrive, so it is not null
        // here.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
