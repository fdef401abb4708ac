/*
 * Shows the latest reading for one kind of health device as a list of labelled value rows, fetched
 * from a backend with Volley POST requests. Each setXValues method builds a JSON body holding the
 * stored "pid" under "username" and passes it to a getXParameterList method. That method queues a
 * request that sends the stored token as the Authorization header. Its listener passes the reply
 * to the matching parseXResponse method, which fills a fresh modelList and calls setAdapter to
 * draw it. onCreateView must run first, because it sets up preferences, context, activity and the
 * bound views that every request and parser uses. onStop cancels all requests tagged with TAG.
 */
package com.zendalor.inrange.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.zendalor.inrange.R;
import com.zendalor.inrange.adapter.DatafetchContentAdapter;
import com.zendalor.inrange.model.ECGParametersModel;
import com.zendalor.inrange.utils.AppUtils;
import com.zendalor.inrange.utils.DialogUtils;
import com.zendalor.inrange.utils.FontTextView;
import com.zendalor.inrange.utils.VolleyErrorHandler;
import com.zendalor.inrange.volley.VolleySingleton;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass
 * Use the {@link DatafetchContentFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DatafetchContentFragment extends Fragment {
    /**
     * Bundle key that newInstance writes and onCreateView reads back into selectedDevice, so the
     * device choice survives when the framework re-creates the fragment.
     */
    private static final String ARG_PARAM1 = "selectedDevice";
    /**
     * Device name that setValues switches on. It stays null when the fragment has no arguments,
     * and a switch on a null String throws NullPointerException, so the fragment expects to be
     * built through newInstance.
     */
    private String selectedDevice;
    /**
     * Host activity captured once in onCreateView and passed to AppUtils.logOutUser when a request
     * gets HTTP 401.
     */
    private Activity activity;

    /**
     * Empty-state panel. Error paths and "No data available" replies make it visible, and the
     * parse methods that touch it hide it before building rows.
     */
    @BindView(R.id.rl_no_data_text)
    RelativeLayout mNoDataTextView;
    /**
     * List of result rows. Every setAdapter call gives it a new layout manager and a new adapter.
     */
    @BindView(R.id.rv_content)
    RecyclerView mRecyclerView;
    /**
     * Timestamp header. Parsers set it to the reformatted server date, a space, and the server's
     * time string exactly as received.
     */
    @BindView(R.id.tv_date)
    FontTextView mDate;
    /**
     * Spinner shown as soon as a get method starts. Response handlers, error handlers and
     * setAdapter hide it again.
     */
    @BindView(R.id.pb_content)
    ProgressBar mProgressBar;

    /**
     * Same object as activity, set in onCreateView. It is used for the Volley queue lookup, error
     * dialogs and the adapter, so it must be set before setValues queues a request.
     */
    private Context context;

    /**
     * Rows for the adapter. Each parser assigns a new list instead of clearing this one, so the
     * adapter already on screen keeps its old rows until setAdapter builds a replacement.
     */
    private ArrayList<ECGParametersModel> modelList = new ArrayList<>();
    private DatafetchContentAdapter adapter;
    /**
     * Used both as the log tag and as the Volley request tag, which lets onStop cancel every
     * request this fragment queued in one call.
     */
    private String TAG = DatafetchContentFragment.class.getName();
    /**
     * Default shared preferences. "token" is read by every getHeaders and written by every
     * parseNetworkResponse, and "pid" supplies the username in each request body; onCreateView
     * must set this field before any request runs.
     */
    SharedPreferences preferences;

    /**
     * The framework re-creates fragments through this no-argument constructor, so inputs must
     * travel in the arguments bundle, as newInstance does.
     */
    public DatafetchContentFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment DatafetchContentFragment.
     */
    public static DatafetchContentFragment newInstance(String selectedDevice) {
        // For example, newInstance("coagucheck") stores that string under ARG_PARAM1, and once the
        // view is created setValues starts the coagulation request.
        DatafetchContentFragment fragment = new DatafetchContentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, selectedDevice);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds three rows: Systolic, Diastolic and Pulse Rate. Both pressure rows share the colour
     * and region of Range.BP, and the pulse row uses only the first HR entry. A missing key throws
     * JSONException to the caller, which just prints it; visibility changes made before the throw
     * stay, and setAdapter is not reached.
     */
    private void parseBPResponse(JSONObject response) throws ParseException, JSONException {

        mNoDataTextView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        // A new list, so the adapter built below holds only this reading's rows.
        modelList = new ArrayList<>();
        // The date must begin with a yyyy-MM-dd value or parse throws ParseException. It is
        // re-rendered as a two-digit day, the abbreviated month name in the default locale, and a
        // two-digit year.
        String date= response.getString("date");
        // Both formatters use the default time zone, so parsing and then formatting keeps the same
        // calendar day.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        Date d = sdf1.parse(date);
        SimpleDateFormat sdf2=new SimpleDateFormat("dd MMM yy");
        String finalDate=sdf2.format(d);

        JSONObject jsonObject = response.getJSONObject("BP");
        // The time text is appended without parsing, so the header shows whatever format the
        // server sends.
        String time = jsonObject.getString("time");

        mDate.setText(finalDate + " " + time);

        // For blood pressure, the Range object sits inside the BP object rather than at the top
        // level of the reply.
        JSONObject range = jsonObject.getJSONObject("Range");
        ECGParametersModel model = new ECGParametersModel();
        model.setTitle("Systolic");
        model.setValue(jsonObject.getString("sys")+"");
        model.setUnit("mmHg");

        JSONObject BP = range.getJSONObject("BP");
        // Read before use; only index 0 is accessed below, so an empty HR array throws
        // JSONException there.
        JSONArray HR = range.getJSONArray("HR");

        // One classification serves both pressure rows, so Systolic and Diastolic always show the
        // same colour and region text.
        String color = BP.getString("color");
        String region = BP.getString("region");
        model.setColor(color);
        model.setRangeText(region);
        model.setIcon(R.drawable.ic_blood_pressure_summary);
        modelList.add(model);


        ECGParametersModel model1 = new ECGParametersModel();
        model1.setTitle("Diastolic");
        model1.setValue(jsonObject.getString("dia")+"");
        model1.setUnit("mmHg");

        // Diastolic takes the systolic row's colour and region rather than reading its own.
        model1.setColor(color);
        model1.setRangeText(region);
        model1.setIcon(R.drawable.ic_blood_pressure_summary);
        modelList.add(model1);

        ECGParametersModel model2 = new ECGParametersModel();
        model2.setTitle("Pulse Rate");
        model2.setValue(jsonObject.getString("heartRate")+"");
        model2.setUnit("bpm");

        // Only the first HR entry is used; any further entries are ignored.
        String color1 = HR.getJSONObject(0).getString("color");
        String region1 = HR.getJSONObject(0).getString("region");
        model2.setColor(color1);
        model2.setRangeText(region1);
        model2.setIcon(R.drawable.ic_blood_pressure_summary);

        modelList.add(model2);

        Log.d(TAG, modelList.toString());
        // setAdapter also hides the spinner, so a fully parsed reply always ends with the spinner
        // gone.
        setAdapter();
    }

    /**
     * When vent_flag is 0, builds seven rows from the Mean values, each classified from its own
     * Range array. Otherwise it builds one "Unreadable" row. Unlike the blood-pressure parser, it
     * leaves the empty-state and list visibility to getECGParameterList, which sets them before
     * calling.
     */
    private void parseECGResponse(JSONObject response) throws ParseException, JSONException{
        mProgressBar.setVisibility(View.GONE);
        modelList = new ArrayList<>();
        String date= response.getString("date");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        Date d = sdf1.parse(date);
        SimpleDateFormat sdf2=new SimpleDateFormat("dd MMM yy");
        String finalDate=sdf2.format(d);

        // The reading sits under the lowercase key "ecg", while the date stays at the top level of
        // the reply.
        JSONObject jsonObject = response.getJSONObject("ecg");
        String time = jsonObject.getString("time");

        mDate.setText(finalDate + " " + time);

        // A missing vent_flag counts as 1, so only an explicit 0 shows measurements. For example,
        // vent_flag 2, or no flag at all, produces the single artifact row.
        int ventFlag = jsonObject.has("vent_flag")?jsonObject.getInt("vent_flag"):1;
        if (ventFlag == 0) {
            JSONObject mean = jsonObject.getJSONObject("Mean");
            JSONObject range = jsonObject.getJSONObject("Range");
            ECGParametersModel model = new ECGParametersModel();
            model.setTitle("Heart Rate");
            model.setValue(mean.getString("HR")+"");
            model.setUnit("bpm");

            JSONArray HR = range.getJSONArray("HR");
            // Each pass overwrites colour, region and range, so the row keeps the last entry's
            // values. For example, entries coloured green then red leave red. With an empty array,
            // none of these setters runs, and neither does setIcon, which sits inside the loop.
            for (int i = 0; i < HR.length(); i++) {
                JSONObject jsonColorObject = HR.getJSONObject(i);
                String color = jsonColorObject.getString("color");
                String region = jsonColorObject.getString("region");
                String r = jsonColorObject.getString("rang");
                model.setColor(color);
                model.setRangeText(region);
                model.setRange(r);
                model.setIcon(R.drawable.ic_heart_rate_summary);
            }
            modelList.add(model);

            // The variable points to a new object here; the row just added stays in the list
            // unchanged.
            model = new ECGParametersModel();
            model.setTitle("RR Interval");
            model.setValue(mean.getString("RR")+"");
            model.setUnit("sec");

            JSONArray RR = range.getJSONArray("RR");
            for (int i = 0; i < RR.length(); i++) {
                JSONObject jsonColorObject = RR.getJSONObject(i);
                String color = jsonColorObject.getString("color");
                String region = jsonColorObject.getString("region");
                String r = jsonColorObject.getString("rang");
                model.setColor(color);
                model.setRangeText(region);
                model.setRange(r);
                model.setIcon(R.drawable.ic_heart_rate_summary);
            }
            modelList.add(model);
            // Same pattern for PR: value from Mean, classification from the last entry of
            // Range.PR.
            model = new ECGParametersModel();
            model.setTitle("PR Interval");
            model.setValue(mean.getString("PR")+"");
            model.setUnit("sec");
            JSONArray PR = range.getJSONArray("PR");
            for (int i = 0; i < PR.length(); i++) {
                JSONObject jsonColorObject = PR.getJSONObject(i);
                String color = jsonColorObject.getString("color");
                String region = jsonColorObject.getString("region");
                String r = jsonColorObject.getString("rang");
                model.setColor(color);
                model.setRangeText(region);
                model.setRange(r);
                model.setIcon(R.drawable.ic_heart_rate_summary);
            }
            modelList.add(model);
            // The QRS array read here is reused for the QRS Height row below.
            model = new ECGParametersModel();
            model.setTitle("QRS");
            model.setValue(mean.getString("QRS")+"");
            model.setUnit("sec");
            JSONArray QRS = range.getJSONArray("QRS");
            for (int i = 0; i < QRS.length(); i++) {
                JSONObject jsonColorObject = QRS.getJSONObject(i);
                String color = jsonColorObject.getString("color");
                String region = jsonColorObject.getString("region");
                String r = jsonColorObject.getString("rang");
                model.setColor(color);
                model.setRangeText(region);
                model.setRange(r);
                model.setIcon(R.drawable.ic_heart_rate_summary);
            }
            modelList.add(model);
            // QT follows the same rules; a missing QT key in Mean or Range throws JSONException
            // and ends the parse before setAdapter.
            model = new ECGParametersModel();
            model.setTitle("QT Interval");
            model.setValue(mean.getString("QT")+"");
            model.setUnit("sec");
            JSONArray QT = range.getJSONArray("QT");
            for (int i = 0; i < QT.length(); i++) {
                JSONObject jsonColorObject = QT.getJSONObject(i);
                String color = jsonColorObject.getString("color");
                String region = jsonColorObject.getString("region");
                String r = jsonColorObject.getString("rang");
                model.setColor(color);
                model.setRangeText(region);
                model.setRange(r);
                model.setIcon(R.drawable.ic_heart_rate_summary);
            }
            modelList.add(model);
            // QTc follows the same steps; its value comes from Mean under "QTc" and its
            // classification from Range under "QTc".
            model = new ECGParametersModel();
            model.setTitle("QTc Interval");
            model.setValue(mean.getString("QTc")+"");
            model.setUnit("sec");

            JSONArray QTc = range.getJSONArray("QTc");
            for (int i = 0; i < QTc.length(); i++) {
                JSONObject jsonColorObject = QTc.getJSONObject(i);
                String color = jsonColorObject.getString("color");
                String region = jsonColorObject.getString("region");
                String r = jsonColorObject.getString("rang");
                model.setColor(color);
                model.setRangeText(region);
                model.setRange(r);
                model.setIcon(R.drawable.ic_heart_rate_summary);
            }
            modelList.add(model);
            // QRS Height takes its value from "qrs_amp" but its colour, region and range from the
            // QRS array, so it always shows the same classification as the QRS row.
            model = new ECGParametersModel();
            model.setTitle("QRS Height");
            model.setValue(mean.getString("qrs_amp")+"");
            model.setUnit("mV");
            for (int i = 0; i < QRS.length(); i++) {
                JSONObject jsonColorObject = QRS.getJSONObject(i);
                String color = jsonColorObject.getString("color");
                String region = jsonColorObject.getString("region");
                String r = jsonColorObject.getString("rang");
                model.setColor(color);
                model.setRangeText(region);
                model.setRange(r);
                model.setIcon(R.drawable.ic_heart_rate_summary);
            }
            modelList.add(model);

            Log.d(TAG, modelList.toString());
            // This branch draws seven rows, in the order the code adds them.
            setAdapter();
        } else {
            // Fixed artifact row: red colour, empty unit and range, and no server values read, so
            // a flagged reading needs only the date, the time and the flag.
            ECGParametersModel model = new ECGParametersModel();
            model.setTitle("Heart Rate");
            model.setValue("Unreadable");
            model.setColor("red");
            model.setUnit("");
            model.setRange("");
            model.setRangeText("Contains Artifact");
            model.setIcon(R.drawable.ic_heart_rate_summary);
            modelList.add(model);
            // Each branch calls setAdapter itself; the artifact branch skips the log line.
            setAdapter();

        }
    }

    /**
     * Turns a server error body into a dialog. A JSON object with a "response" key shows that text
     * with a null title. Any other JSON object shows the server-down strings. A body that is not
     * JSON, such as an HTML page, is only logged, so no dialog comes from here.
     */
    private void parseErrorResponse(String errorResponse) {
        try {
            JSONObject jsonObject = new JSONObject(errorResponse);
            if (jsonObject.has("response")) {
                // Uses context here and getActivity() in the other branch; both refer to the same
                // activity while the fragment is attached.
                DialogUtils.showErrorDialog(context, null, jsonObject.getString("response"));
            } else {
                DialogUtils.showErrorDialog(getActivity(), getString(R.string.title_server_down),
                        getString(R.string.msg_server_down));
            }
        } catch (JSONException e) {
            Log.d(TAG, "cant parse json error string");
        }
    }

    /**
     * Uses only the first element of the "Glucometer" array. Date, time, value, unit and Range all
     * live inside that element. The title includes the server's condition text; for example,
     * condition "Fasting" gives "Blood Glucose (Fasting)".
     */
    private void parseGlucoResponse(JSONObject response) throws ParseException, JSONException{
        mNoDataTextView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        modelList = new ArrayList<>();
        JSONArray glucometerArray = response.getJSONArray("Glucometer");
        // An empty array makes get(0) throw JSONException, which the caller prints, and no rows
        // are drawn.
        JSONObject jsonObject = (JSONObject) glucometerArray.get(0);
        String date1= jsonObject.getString("date");
        SimpleDateFormat sdf11 = new SimpleDateFormat("yyyy-MM-dd");
        Date d1 = sdf11.parse(date1);
        SimpleDateFormat sdf21=new SimpleDateFormat("dd MMM yy");
        String finalDate=sdf21.format(d1);

        String time = jsonObject.getString("time");
        mDate.setText(finalDate + " " + time);


        JSONObject range = jsonObject.getJSONObject("Range");
        JSONObject GLUCOMETER = range.getJSONObject("GLUCOMETER");
        ECGParametersModel model = new ECGParametersModel();
        String color = GLUCOMETER.getString("color");
        String region = GLUCOMETER.getString("region");
        // The glucometer range key is spelled "range", while the ECG and PPG arrays use "rang".
        String r = GLUCOMETER.getString("range");
        String value = jsonObject.getString("value");
        // Value and unit are shown exactly as the server sends them, with no hard-coded unit here.
        String unit = jsonObject.getString("unit");

        model.setTitle("Blood Glucose (" + GLUCOMETER.getString("condition") + ")");
        model.setColor(color);
        model.setRangeText(region);
        model.setRange(r);
        model.setUnit(unit);
        model.setValue(value);
        model.setIcon(R.drawable.ic_glucose_summary);
        modelList.add(model);
        Log.d(TAG, modelList.toString());
        setAdapter();
    }

    /**
     * When "flags" is 0, builds five rows from top-level fields of the "ppg" object, each
     * classified by the last entry of its Range array. Otherwise it builds one "Unreadable" row.
     * Both branches end in the same single setAdapter call.
     */
    private void parsePPGResponse(JSONObject response) throws ParseException, JSONException{
        mProgressBar.setVisibility(View.GONE);
        modelList = new ArrayList<>();
        JSONObject jsonObject = response.getJSONObject("ppg");

        // Unlike the ECG reply, the date for PPG is nested inside the "ppg" object.
        String date= jsonObject.getString("date");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        Date d = sdf1.parse(date);
        SimpleDateFormat sdf2=new SimpleDateFormat("dd MMM yy");
        String finalDate=sdf2.format(d);

        String time = jsonObject.getString("time");
        mDate.setText(finalDate + " " + time);

        // A missing "flags" key counts as 1, so only an explicit 0 shows measurements.
        int ventFlag = jsonObject.has("flags")?jsonObject.getInt("flags"):1;
        if (ventFlag == 0) {


            JSONObject range = jsonObject.getJSONObject("Range");

            ECGParametersModel model = new ECGParametersModel();
            model.setTitle("Pulse Rate");
            // Keys such as "Pulse Rate" contain a space and must match the server's field name
            // exactly.
            model.setValue(jsonObject.getString("Pulse Rate") + "");
            model.setUnit("bpm");

            JSONArray PulseRate = range.getJSONArray("Pulse Rate");
            // As in the ECG parser, the last array entry decides the colour, region and range, and
            // an empty array leaves them and the icon unset.
            for (int i = 0; i < PulseRate.length(); i++) {
                JSONObject jsonColorObject = PulseRate.getJSONObject(i);
                String color = jsonColorObject.getString("color");
                String region = jsonColorObject.getString("region");
                String r = jsonColorObject.getString("rang");
                model.setColor(color);
                model.setRangeText(region);
                model.setRange(r);
                model.setIcon(R.drawable.ic_pulse_rate_summary);
            }
            modelList.add(model);

            model = new ECGParametersModel();
            model.setTitle("Spo2");
            // The value key is uppercase "SPO2" while the title reads "Spo2".
            model.setValue(jsonObject.getString("SPO2") + "");
            model.setUnit("%");
            JSONArray SPO2 = range.getJSONArray("SPO2");
            for (int i = 0; i < SPO2.length(); i++) {
                JSONObject jsonColorObject = SPO2.getJSONObject(i);
                String color = jsonColorObject.getString("color");
                String region = jsonColorObject.getString("region");
                String r = jsonColorObject.getString("rang");
                model.setColor(color);
                model.setRangeText(region);
                model.setRange(r);
                model.setIcon(R.drawable.ic_pulse_rate_summary);
            }
            modelList.add(model);

            model = new ECGParametersModel();
            model.setTitle("Breath Rate");
            model.setValue(jsonObject.getString("Breath Rate") + "");
            model.setUnit("Br/Min");

            JSONArray Br = range.getJSONArray("Breath Rate");
            for (int i = 0; i < Br.length(); i++) {
                JSONObject jsonColorObject = Br.getJSONObject(i);
                String color = jsonColorObject.getString("color");
                String region = jsonColorObject.getString("region");
                String r = jsonColorObject.getString("rang");
                model.setColor(color);
                model.setRangeText(region);
                model.setRange(r);
                model.setIcon(R.drawable.ic_pulse_rate_summary);
            }

            modelList.add(model);

            model = new ECGParametersModel();
            model.setTitle("Tidal Volume");
            // The Tidal Volume row reads its value and its range from the "Breath Depth" keys.
            model.setValue(jsonObject.getString("Breath Depth") + "");
            model.setUnit("mL/Kg");
            JSONArray BD = range.getJSONArray("Breath Depth");
            for (int i = 0; i < BD.length(); i++) {
                JSONObject jsonColorObject = BD.getJSONObject(i);
                String color = jsonColorObject.getString("color");
                String region = jsonColorObject.getString("region");
                String r = jsonColorObject.getString("rang");
                model.setColor(color);
                model.setRangeText(region);
                model.setRange(r);
                model.setIcon(R.drawable.ic_pulse_rate_summary);
            }
            modelList.add(model);

            model = new ECGParametersModel();
            model.setTitle("Cardiac Output");
            // A missing "Cardiac Output" value or range throws JSONException after the first four
            // rows are built, and nothing is drawn.
            model.setValue(jsonObject.getString("Cardiac Output") + "");
            model.setUnit("l/min");

            JSONArray Co = range.getJSONArray("Cardiac Output");
            for (int i = 0; i < Co.length(); i++) {
                JSONObject jsonColorObject = Co.getJSONObject(i);
                String color = jsonColorObject.getString("color");
                String region = jsonColorObject.getString("region");
                String r = jsonColorObject.getString("rang");
                model.setColor(color);
                model.setRangeText(region);
                model.setRange(r);
                model.setIcon(R.drawable.ic_pulse_rate_summary);
            }

            modelList.add(model);

        } else {
            // Artifact row for PPG; it uses the ic_heart_rate drawable, not the summary icon used
            // by the measurement rows.
            ECGParametersModel model = new ECGParametersModel();
            model.setTitle("Pulse Rate");
            model.setValue("Unreadable");
            model.setColor("red");
            model.setUnit("");
            model.setRange("");
            model.setRangeText("Contains Artifact");
            model.setIcon(R.drawable.ic_heart_rate);
            modelList.add(model);

        }
        // Reached by both branches, so the artifact row is drawn through the same path as the
        // measurements.
        Log.d(TAG, modelList.toString());
        setAdapter();
    }

    /**
     * Combines three parts of the reply: the top-level date, the classification under
     * THERMOMETER.Range, and the reading and time under the top-level "Values". It does not hide
     * the spinner itself; setAdapter at the end does.
     */
    private void parseThermometerResponse(JSONObject response) throws ParseException, JSONException{
        mNoDataTextView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        modelList = new ArrayList<>();

        String date= response.getString("date");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        Date d = sdf1.parse(date);
        SimpleDateFormat sdf2=new SimpleDateFormat("dd MMM yy");
        String finalDate=sdf2.format(d);

        JSONObject jsonObject = response.getJSONObject("THERMOMETER");
        JSONObject range = jsonObject.getJSONObject("Range");
        // "Values" is a sibling of "THERMOMETER", not nested inside it.
        JSONObject values=response.getJSONObject("Values");
        String time=values.getString("time");
        mDate.setText(finalDate+" "+time);

        String region = range.getString("region");

        // The colour is nested one level deeper, in Range.rangeValue, while the region text sits
        // directly in Range.
        JSONObject rangeValue = range.getJSONObject("rangeValue");
        String color = rangeValue.getString("color");
        String unit=values.getString("unit");
        String value=values.getString("value");

        ECGParametersModel mModel = new ECGParametersModel();
        mModel.setTitle("Body Temperature");
        // The unit shown is always the degree sign followed by C, whatever the server reports.
        mModel.setUnit("" + "\u00B0C");
        mModel.setRangeText(region);
        mModel.setColor(color);
        mModel.setValue(value);
        mModel.setIcon(R.drawable.ic_temp_summary);
        modelList.add(mModel);

        setAdapter();
    }

    /**
     * Builds two rows, BMI and Weight, both coloured and labelled from the single Range.weight
     * object.
     */
    private void parseWeightResponse(JSONObject response) throws ParseException, JSONException{
        mNoDataTextView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        modelList = new ArrayList<>();

        String date= response.getString("date");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        Date d = sdf1.parse(date);
        SimpleDateFormat sdf2=new SimpleDateFormat("dd MMM yy");
        String finalDate=sdf2.format(d);


        // The date is written first and the time appended by reading the text back; the result
        // matches a single "date time" write.
        mDate.setText(finalDate);

        JSONObject jsonObject = response.getJSONObject("Weightdata");
        String time = jsonObject.getString("time");
        mDate.setText(mDate.getText() + " " + time);

        JSONObject range = jsonObject.getJSONObject("Range");
        ECGParametersModel model = new ECGParametersModel();
        model.setTitle("BMI");
        model.setValue(jsonObject.getString("bmi")+"");
        // The unit string holds markup tags around the 2 for the squared sign.
        model.setUnit("kg/m<sup>2</sup>");

        // BMI and Weight share this one classification, so both rows always show the same colour
        // and region.
        JSONObject weight = range.getJSONObject("weight");
        String color = weight.getString("color");
        String region = weight.getString("region");
        model.setColor(color);
        model.setRangeText(region);
        model.setIcon(R.drawable.ic_weight_scale_summary);
        modelList.add(model);

        model = new ECGParametersModel();
        model.setTitle("Weight");
        model.setValue(jsonObject.getString("weight")+"");
        model.setUnit("kg");

        model.setColor(color);
        model.setRangeText(region);
        model.setIcon(R.drawable.ic_weight_scale_summary);
        modelList.add(model);

        Log.d(TAG, modelList.toString());
        setAdapter();
    }

    /**
     * Sends the body through the getBody override while passing null as the JSON argument.
     * JsonRequest reports a JSON content type on its own. The reply is parsed into a JSONObject on
     * a worker thread, so a body that is not JSON, such as a plain "No data available", reaches
     * the error listener as a ParseError instead of onResponse.
     */
    public void getBPParameterList(final JSONObject json) {
        mProgressBar.setVisibility(View.VISIBLE);
        final String url = "https://api.example/coagu/latestbpdatadescmobile";
        Log.d(TAG, "url : " + url);
        Log.d(TAG, "json : " + json);

        JsonObjectRequest jsonArrayRequest = new JsonObjectRequest
                (Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        // The spinner is hidden before parsing, so it is cleared even when
                        // parseBPResponse throws.
                        mProgressBar.setVisibility(View.GONE);
                        try {
                            parseBPResponse(response);
                            mProgressBar.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The empty state is shown for every error, including 401, before the
                        // branch; the list's own visibility is left unchanged.
                        mNoDataTextView.setVisibility(View.VISIBLE);
                        NetworkResponse networkResponse = error.networkResponse;
                        // Only status 401 logs the user out. Every other code, or a failure with
                        // no response at all, falls through to the message handling below.
                        if (networkResponse != null && networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            // HTTP Status Code: 401 Unauthorized
                            AppUtils.logOutUser(activity);
                        } else {
                            Log.d(TAG, "Error: " + error.getMessage());
                            // The generic error UI is shown when Volley supplies a message or no
                            // server reply arrived. Timeouts and network failures without a body still reach it here.
                            if (error.getMessage() != null || error.networkResponse == null) {
                                VolleyErrorHandler.showError(error, context);
                                mProgressBar.setVisibility(View.GONE);
                            }

                            // Decodes the body with the charset named in the response headers,
                            // defaulting to utf-8, and hands it to parseErrorResponse. When the
                            // generic check above also passed, the user can see two messages.
                            if (error.networkResponse != null) {
                                try {
                                    String errorRes = new String(error.networkResponse.data,
                                            HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                                    parseErrorResponse(errorRes);
                                    mProgressBar.setVisibility(View.GONE);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                ) {
                    @Override
                    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                        // Runs on a Volley worker thread before delivery. A new Authorization
                        // header replaces the stored token, so the next request's getHeaders sends
                        // it. apply() writes to disk in the background.
                        if (response.headers.get("Authorization") != null) {
                            String token = response.headers.get("Authorization");
                            preferences.edit().putString("token", token).apply();
                        }
                        // Compared case-insensitively. This runs before the body is parsed, so the
                        // redirect happens even if the body later fails to parse.
                        if (response.headers.get("Package") != null &&
                                response.headers.get("Package").equalsIgnoreCase("NO_ACTIVE_PLAN_OR_PLAN_EXPIRED")) {
                            AppUtils.redirectUserOnPackageExpired(getActivity());
                        }
                        // The parent parse turns the body into the JSONObject delivered to
                        // onResponse, or into a ParseError for the error listener.
                        return super.parseNetworkResponse(response);
                    }

                    @Override
                    public byte[] getBody() {
                        // The captured json is serialized each time Volley asks for the body,
                        // including on every retry.
                        String requestBody = json.toString();
                        try {
                            return requestBody.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            uee.printStackTrace();
                            // utf-8 is a charset every Java platform must support, so this branch
                            // is not expected to run.
                            return null;
                        }
                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        // A new header map is built per call. If no token is stored, the empty
                        // default is sent as the Authorization value.
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Authorization", preferences.getString("token", ""));
                        return headers;
                    }
                };
        // 10000 ms initial timeout, up to 4 retries, backoff multiplier 1. Each retry doubles the
        // timeout: 10, 20, 40, 80 and 160 seconds over five attempts, about 310 seconds before the
        // error listener runs. The POST may reach the server up to five times.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                4,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request is queued under TAG so that onStop can cancel it.
        VolleySingleton.getInstance(context).addToRequestQueue(jsonArrayRequest, TAG);

    }

    /**
     * Uses a StringRequest so a plain-text "No data available" reply reaches onResponse instead of
     * failing as JSON. The check is a substring match, so a JSON reply with that phrase anywhere
     * in it also counts as empty.
     */
    public void getCoaguParameterList(final JSONObject json) {
        mProgressBar.setVisibility(View.VISIBLE);
        final String url = "https://api.example/coagu/latestcoagudata";
        Log.d(TAG, "url : " + url);
        Log.d(TAG, "json : " + json);

        StringRequest jsonArrayRequest = new StringRequest
                (Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The spinner is hidden before the reply is inspected, so both branches
                        // below end without it.
                        mProgressBar.setVisibility(View.GONE);

                        if (response.contains("No data available")) {
                            mNoDataTextView.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                            mProgressBar.setVisibility(View.GONE);
                        } else {
                            Log.d(TAG, response.toString());
                            mNoDataTextView.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mProgressBar.setVisibility(View.GONE);
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(response);
                                // parseCoaguResponse sets its own visibility and calls setAdapter.
                                // A JSONException from a body that is not an object, or from a
                                // missing key, is only printed.
                                parseCoaguResponse(jsonObject);
                                mProgressBar.setVisibility(View.GONE);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Unlike the blood-pressure path, this listener does not show the empty
                        // state for 401 or for failures without a body; only the branch that reads
                        // a body does.
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null && networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            // HTTP Status Code: 401 Unauthorized
                            AppUtils.logOutUser(activity);
                        } else {
                            Log.d(TAG, "Error: " + error.getMessage());
                            if (error.getMessage() != null || error.networkResponse == null) {
                                VolleyErrorHandler.showError(error, context);
                                mProgressBar.setVisibility(View.GONE);
                            }

                            // After a body has been read and shown, the empty state replaces the
                            // list, so stale rows from an earlier reading are hidden.
                            if (error.networkResponse != null) {
                                try {
                                    String errorRes = new String(error.networkResponse.data,
                                            HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                                    parseErrorResponse(errorRes);
                                    mNoDataTextView.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                    mProgressBar.setVisibility(View.GONE);
                                    mProgressBar.setVisibility(View.GONE);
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
                        // Same token refresh and plan-expiry check as the other requests, applied
                        // here before the StringRequest decodes the body.
                        if (response.headers.get("Authorization") != null) {
                            String token = response.headers.get("Authorization");
                            preferences.edit().putString("token", token).apply();
                        }
                        if (response.headers.get("Package") != null &&
                                response.headers.get("Package").equalsIgnoreCase("NO_ACTIVE_PLAN_OR_PLAN_EXPIRED")) {
                            AppUtils.redirectUserOnPackageExpired(getActivity());
                        }
                        return super.parseNetworkResponse(response);
                    }

                    @Override
                    public byte[] getBody() {
                        // The body is the JSON built by setCoaguValues, with "username" and
                        // "parameter".
                        String requestBody = json.toString();
                        try {
                            return requestBody.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            uee.printStackTrace();
                            return null;
                        }
                    }

                    // StringRequest would otherwise declare a form-encoded content type; this
                    // override declares JSON to match the body.
                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }


                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        // Reads the token at send time, so a token saved by an earlier reply is
                        // picked up here.
                        headers.put("Authorization", preferences.getString("token", ""));
                        return headers;
                    }
                };
        // Same retry schedule as the other requests: up to five attempts, with timeouts doubling
        // from 10 seconds.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                4,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(context).addToRequestQueue(jsonArrayRequest, TAG);
    }

    /**
     * Same flow as the coagulation request: a StringRequest, a substring check for "No data
     * available", then parseECGResponse on the main thread for any other reply.
     */
    public void getECGParameterList(final JSONObject json) {
        mProgressBar.setVisibility(View.VISIBLE);
        final String url = "https://api.example/coagu/latestecgdescmobile";
        Log.d(TAG, "url : " + url);
        Log.d(TAG, "json : " + json);

        StringRequest jsonArrayRequest = new StringRequest
                (Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The raw reply is logged before the empty check, so "No data available"
                        // replies are also logged.
                        mProgressBar.setVisibility(View.GONE);
                        Log.d(TAG, response);

                        if (response.contains("No data available")) {
                            mNoDataTextView.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                            mProgressBar.setVisibility(View.GONE);
                        } else {
                            // Set here because parseECGResponse does not change these views
                            // itself.
                            mNoDataTextView.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mProgressBar.setVisibility(View.GONE);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                parseECGResponse(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A 401 logs out without showing the empty state; other errors with a body
                        // hide the list and show the empty state below.
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null && networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            // HTTP Status Code: 401 Unauthorized
                            AppUtils.logOutUser(activity);
                        } else {
                            Log.d(TAG, "Error: " + error.getMessage());
                            if (error.getMessage() != null || error.networkResponse == null) {
                                VolleyErrorHandler.showError(error, context);
                                mProgressBar.setVisibility(View.GONE);
                            }

                            if (error.networkResponse != null) {
                                try {
                                    String errorRes = new String(error.networkResponse.data,
                                            HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                                    parseErrorResponse(errorRes);
                                    // The empty state is applied after the dialog request, so the
                                    // list is hidden even when the body was not JSON.
                                    mNoDataTextView.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                    mProgressBar.setVisibility(View.GONE);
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
                        // Token refresh and plan-expiry redirect, run on the worker thread before
                        // the body is decoded.
                        if (response.headers.get("Authorization") != null) {
                            String token = response.headers.get("Authorization");
                            preferences.edit().putString("token", token).apply();
                        }
                        if (response.headers.get("Package") != null &&
                                response.headers.get("Package").equalsIgnoreCase("NO_ACTIVE_PLAN_OR_PLAN_EXPIRED")) {
                            AppUtils.redirectUserOnPackageExpired(getActivity());
                        }
                        return super.parseNetworkResponse(response);
                    }

                    @Override
                    public byte[] getBody() {
                        // The body is the JSON from setECGValues, holding only "username".
                        String requestBody = json.toString();
                        try {
                            return requestBody.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            uee.printStackTrace();
                            return null;
                        }
                    }

                    // Declares JSON so the server reads the body as JSON rather than form data.
                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Authorization", preferences.getString("token", ""));
                        return headers;
                    }
                };
        // Same 10-second, four-retry schedule, so a dead connection takes about 310 seconds to
        // reach the error listener.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                4,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(context).addToRequestQueue(jsonArrayRequest, TAG);
    }

    /**
     * JSON-object request like the blood-pressure one: a body that is not JSON arrives at the
     * error listener, not onResponse, so "No data available" text shows the empty state through
     * the error path.
     */
    public void getGlucoParameterList(final JSONObject json) {
        mProgressBar.setVisibility(View.VISIBLE);
        final String url = "https://api.example/coagu/latestglucometerdatadescmobile";
        Log.d(TAG, "url : " + url);
        Log.d(TAG, "json : " + json);

        JsonObjectRequest jsonArrayRequest = new JsonObjectRequest
                (Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        mProgressBar.setVisibility(View.GONE);
                        try {
                            // parseGlucoResponse switches the view to the list before reading any
                            // key, so a later JSONException leaves the list visible with its
                            // previous adapter.
                            parseGlucoResponse(response);
                            mProgressBar.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The empty state is shown for every failure, before the 401 check.
                        mNoDataTextView.setVisibility(View.VISIBLE);
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null && networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            // HTTP Status Code: 401 Unauthorized
                            AppUtils.logOutUser(activity);
                        } else {
                            Log.d(TAG, "Error: " + error.getMessage());
                            if (error.getMessage() != null || error.networkResponse == null) {
                                VolleyErrorHandler.showError(error, context);
                                mProgressBar.setVisibility(View.GONE);
                            }

                            // A body that parseErrorResponse cannot read as JSON is only logged,
                            // so the user sees only the generic message, if one was shown.
                            if (error.networkResponse != null) {
                                try {
                                    String errorRes = new String(error.networkResponse.data,
                                            HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                                    parseErrorResponse(errorRes);
                                    mProgressBar.setVisibility(View.GONE);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                }
                ) {
                    @Override
                    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                        // Runs before the JSONObject is built, so a new token is saved even when
                        // the body fails to parse.
                        if (response.headers.get("Authorization") != null) {
                            String token = response.headers.get("Authorization");
                            preferences.edit().putString("token", token).apply();
                        }
                        if (response.headers.get("Package") != null &&
                                response.headers.get("Package").equalsIgnoreCase("NO_ACTIVE_PLAN_OR_PLAN_EXPIRED")) {
                            AppUtils.redirectUserOnPackageExpired(getActivity());
                        }
                        return super.parseNetworkResponse(response);
                    }

                    @Override
                    public byte[] getBody() {
                        // The body is the JSON from setGlucoValues, holding only "username".
                        String requestBody = json.toString();
                        try {
                            return requestBody.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            uee.printStackTrace();
                            return null;
                        }
                    }


                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        // The stored token is read per request; an empty string is sent when none
                        // is saved.
                        headers.put("Authorization", preferences.getString("token", ""));
                        return headers;
                    }
                };
        // Up to five attempts in total, with timeouts of 10, 20, 40, 80 and 160 seconds.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                4,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(context).addToRequestQueue(jsonArrayRequest, TAG);

    }

    /**
     * Same flow as the ECG request: a StringRequest, a substring empty check, then
     * parsePPGResponse, which relies on this listener to show the list.
     */
    public void getPPGParameterList(final JSONObject json) {
        mProgressBar.setVisibility(View.VISIBLE);
        final String url = "https://api.example/coagu/latestppgdescmobile";
        Log.d(TAG, "url : " + url);
        Log.d(TAG, "json : " + json);

        StringRequest jsonArrayRequest = new StringRequest
                (Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mProgressBar.setVisibility(View.GONE);

                        // Any reply containing the phrase counts as empty, even a JSON body that
                        // merely mentions it.
                        if (response.contains("No data available")) {
                            mNoDataTextView.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                            mProgressBar.setVisibility(View.GONE);
                        } else {
                            Log.d(TAG, response.toString());
                            mNoDataTextView.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mProgressBar.setVisibility(View.GONE);
                            JSONObject jsonObject;
                            try {
                                 // A reply that is not a JSON object throws JSONException here; it
                                 // is printed, and the view keeps the visible list with its
                                 // previous adapter.
                                 jsonObject = new JSONObject(response);
                                 parsePPGResponse(jsonObject);
                                mProgressBar.setVisibility(View.GONE);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The 401 path logs out without changing the visible views.
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null && networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            // HTTP Status Code: 401 Unauthorized
                            AppUtils.logOutUser(activity);
                        } else {
                            Log.d(TAG, "Error: " + error.getMessage());
                            if (error.getMessage() != null || error.networkResponse == null) {
                                VolleyErrorHandler.showError(error, context);
                                mProgressBar.setVisibility(View.GONE);
                            }

                            if (error.networkResponse != null) {
                                try {
                                    String errorRes = new String(error.networkResponse.data,
                                            HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                                    parseErrorResponse(errorRes);
                                    // For non-401 errors with a body, the list is hidden and the
                                    // empty state shown after the dialog request.
                                    mNoDataTextView.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                    mProgressBar.setVisibility(View.GONE);
                                    mProgressBar.setVisibility(View.GONE);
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
                        // Token refresh and plan-expiry check, the same as the other requests.
                        if (response.headers.get("Authorization") != null) {
                            String token = response.headers.get("Authorization");
                            preferences.edit().putString("token", token).apply();
                        }
                        if (response.headers.get("Package") != null &&
                                response.headers.get("Package").equalsIgnoreCase("NO_ACTIVE_PLAN_OR_PLAN_EXPIRED")) {
                            AppUtils.redirectUserOnPackageExpired(getActivity());
                        }
                        return super.parseNetworkResponse(response);
                    }

                    @Override
                    public byte[] getBody() {
                        // The body is the JSON from setPPGValues, holding only "username".
                        String requestBody = json.toString();
                        try {
                            return requestBody.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            uee.printStackTrace();
                            return null;
                        }
                    }

                    // JSON content type to match the body; without it, StringRequest would declare
                    // form encoding.
                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }


                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        // The header value is the stored token or an empty string.
                        headers.put("Authorization", preferences.getString("token", ""));
                        return headers;
                    }
                };
        // Same retry schedule: up to five POST attempts.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                4,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(context).addToRequestQueue(jsonArrayRequest, TAG);
    }

    /**
     * JSON-object request whose body, built by setTemparatureValues, also names the parameter.
     * Unlike the other error listeners, a 401 here shows a short toast before logging out.
     */
    public void getThermometerParameterList(final JSONObject json) {
        mProgressBar.setVisibility(View.VISIBLE);
        final String url = "https://api.example/coagu/latestthermometerdata";
        Log.d(TAG, "url : " + url);
        Log.d(TAG, "json : " + json);

        JsonObjectRequest jsonArrayRequest = new JsonObjectRequest
                (Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        mProgressBar.setVisibility(View.GONE);
                        try {
                            // parseThermometerResponse does not hide the spinner itself; the call
                            // just above has already hidden it.
                            parseThermometerResponse(response);
                            mProgressBar.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mNoDataTextView.setVisibility(View.VISIBLE);
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null && networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            // HTTP Status Code: 401 Unauthorized
                            Toast.makeText(getActivity(), "Session expired!", Toast.LENGTH_SHORT).show();
                            AppUtils.logOutUser(activity);
                        } else {
                            Log.d(TAG, "Error: " + error.getMessage());
                            if (error.getMessage() != null || error.networkResponse == null) {
                                VolleyErrorHandler.showError(error, context);
                                mProgressBar.setVisibility(View.GONE);
                            }

                            if (error.networkResponse != null) {
                                try {
                                    String errorRes = new String(error.networkResponse.data,
                                            HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                                    // This path alone logs the raw error body before parsing it.
                                    Log.d(TAG, "Error Network Response: " + errorRes);
                                    parseErrorResponse(errorRes);
                                    mProgressBar.setVisibility(View.GONE);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                ) {
                    @Override
                    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                        // Token refresh and plan-expiry redirect, run before the JSONObject is
                        // built.
                        if (response.headers.get("Authorization") != null) {
                            String token = response.headers.get("Authorization");
                            preferences.edit().putString("token", token).apply();
                        }
                        if (response.headers.get("Package") != null &&
                                response.headers.get("Package").equalsIgnoreCase("NO_ACTIVE_PLAN_OR_PLAN_EXPIRED")) {
                            AppUtils.redirectUserOnPackageExpired(getActivity());
                        }
                        return super.parseNetworkResponse(response);
                    }

                    @Override
                    public byte[] getBody() {
                        // Sends the "username" and "parameter" object built by
                        // setTemparatureValues.
                        String requestBody = json.toString();
                        try {
                            return requestBody.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            uee.printStackTrace();
                            return null;
                        }
                    }


                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        // Authorization carries the stored token, or an empty string if none is
                        // stored.
                        headers.put("Authorization", preferences.getString("token", ""));
                        return headers;
                    }
                };
        // Same schedule: a 10-second first timeout, doubled on each of up to four retries.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                4,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(context).addToRequestQueue(jsonArrayRequest, TAG);
    }

    /**
     * JSON-object request for the weight reading. As with blood pressure, a body that is not JSON
     * goes to the error listener, which shows the empty state.
     */
    public void getWeightParameterList(final JSONObject json) {
        mProgressBar.setVisibility(View.VISIBLE);
        final String url = "https://api.example/coagu/latestweightdatadescmobile";
        Log.d(TAG, "url : " + url);
        Log.d(TAG, "json : " + json);

        JsonObjectRequest jsonArrayRequest = new JsonObjectRequest
                (Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        mProgressBar.setVisibility(View.GONE);
                        try {
                            // A missing key throws partway through parseWeightResponse, leaving
                            // the header partly updated and no new rows.
                            parseWeightResponse(response);
                            mProgressBar.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Shown for every failure, before the 401 check, the same as the
                        // blood-pressure and glucometer paths.
                        mNoDataTextView.setVisibility(View.VISIBLE);
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null && networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            // HTTP Status Code: 401 Unauthorized
                            AppUtils.logOutUser(activity);
                        } else {
                            Log.d(TAG, "Error: " + error.getMessage());
                            if (error.getMessage() != null || error.networkResponse == null) {
                                VolleyErrorHandler.showError(error, context);
                                mProgressBar.setVisibility(View.GONE);
                            }

                            if (error.networkResponse != null) {
                                try {
                                    // The error body is decoded with the header charset, or utf-8,
                                    // then passed to parseErrorResponse for a dialog.
                                    String errorRes = new String(error.networkResponse.data,
                                            HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                                    parseErrorResponse(errorRes);
                                    mProgressBar.setVisibility(View.GONE);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                }
                ) {
                    @Override
                    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                        // Token refresh and plan-expiry redirect, as in every request here.
                        if (response.headers.get("Authorization") != null) {
                            String token = response.headers.get("Authorization");
                            preferences.edit().putString("token", token).apply();
                        }
                        if (response.headers.get("Package") != null &&
                                response.headers.get("Package").equalsIgnoreCase("NO_ACTIVE_PLAN_OR_PLAN_EXPIRED")) {
                            AppUtils.redirectUserOnPackageExpired(getActivity());
                        }
                        return super.parseNetworkResponse(response);
                    }

                    @Override
                    public byte[] getBody() {
                        // The body is the JSON from setWeightValues, holding only "username".
                        String requestBody = json.toString();
                        try {
                            return requestBody.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            uee.printStackTrace();
                            return null;
                        }
                    }


                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        // The token is looked up when Volley builds the request headers.
                        headers.put("Authorization", preferences.getString("token", ""));
                        return headers;
                    }
                };
        // Up to five attempts, about 310 seconds in the worst case.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                4,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(context).addToRequestQueue(jsonArrayRequest, TAG);
    }

    /**
     * The order matters here. preferences must exist before any request reads headers,
     * ButterKnife.bind must run before setValues because the get methods touch mProgressBar at
     * once, and context must be set before VolleySingleton.getInstance(context) is called.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_datafetch_content, container, false);
        // Shared preferences must be ready here because setValues below may queue a request whose
        // getHeaders reads the token.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Captured for logOutUser in the error listeners.
        activity=getActivity();
        if (getArguments() != null) {
            selectedDevice = getArguments().getString(ARG_PARAM1);
        }

        // The bound view fields are null until this call, so any earlier request or parse would
        // fail.
        ButterKnife.bind(this, view);

        // Later callbacks use this stored reference rather than calling getActivity() again.
        context = getActivity();

        // A fetch starts every time the view is created, so returning to this fragment from the
        // back stack fetches again.
        setValues();

        return view;
    }

    @Override
    public void onStop() {
        // Cancels every request queued under TAG. Volley does not deliver responses or errors for
        // cancelled requests, so none of the listeners above runs after this point.
        VolleySingleton.getInstance(getActivity()).cancelPendingRequests(TAG);
        super.onStop();
    }

    /**
     * Shows one INR row from the first entry of COAGUCHECK.Analysis.bloodCoagulation. No range is
     * read, so the row is always green and has no region text. It hides the empty state before
     * reading any key.
     */
    public void parseCoaguResponse(JSONObject response) throws ParseException, JSONException{
        mNoDataTextView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        modelList = new ArrayList<>();

        String date= response.getString("date");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        Date d = sdf1.parse(date);
        SimpleDateFormat sdf2=new SimpleDateFormat("dd MMM yy");
        String finalDate=sdf2.format(d);

        JSONObject coaguJSONObject = response.getJSONObject("COAGUCHECK");
        JSONObject analysis=coaguJSONObject.getJSONObject("Analysis");

        // The blood-coagulation readings are an array inside Analysis; only index 0 is used.
        JSONArray bClotArray= analysis.getJSONArray("bloodCoagulation");

        // An empty array throws JSONException here, after the list has already been made visible.
        JSONObject jsonObject=(JSONObject)bClotArray.get(0);

        // Value and time both come from the array entry, while the date comes from the top level
        // of the reply.
        String value=jsonObject.getString("INR");
        String time= jsonObject.getString("time");
        mDate.setText(finalDate + " " + time);

        ECGParametersModel model=new ECGParametersModel();
        model.setValue(value);
        // The unit and the title are both "INR".
        model.setUnit("INR");
        model.setTitle("INR");
        model.setIcon(R.drawable.ic_inr);
        model.setColor("green");
        modelList.add(model);
        setAdapter();

    }

    /**
     * Builds a new adapter and layout manager each time instead of notifying the old adapter. The
     * adapter receives the list modelList refers to now, and hiding the spinner here means every
     * successful parse ends without it.
     */
    public void setAdapter() {
        adapter = new DatafetchContentAdapter(context, modelList);
        // A new vertical LinearLayoutManager is attached on each call.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Builds the body {"username": pid}. A missing "pid" preference sends an empty username.
     */
    public void setBPValues() {
        JSONObject json = new JSONObject();
        try {
            // Putting a String value under a non-null key does not throw, so this catch is not
            // expected to run.
            json.put("username", preferences.getString("pid", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getBPParameterList(json);
    }

    /**
     * Adds "parameter": "COAGUCHECK" alongside the username. The same word is the top-level key
     * that parseCoaguResponse reads from the reply.
     */
    public void setCoaguValues() {

        JSONObject json = new JSONObject();
        try {
            json.put("username", preferences.getString("pid", ""));
            json.put("parameter", "COAGUCHECK");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getCoaguParameterList(json);

    }

    /**
     * Body holds only the username; the ECG endpoint takes no parameter field.
     */
    public void setECGValues() {
        JSONObject json = new JSONObject();
        try {
            json.put("username", preferences.getString("pid", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getECGParameterList(json);
    }

    /**
     * Body holds only the username for the glucometer endpoint.
     */
    public void setGlucoValues() {
        JSONObject json = new JSONObject();
        try {
            json.put("username", preferences.getString("pid", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getGlucoParameterList(json);
    }

    /**
     * Body holds only the username for the PPG endpoint.
     */
    public void setPPGValues() {
        JSONObject json = new JSONObject();
        try {
            json.put("username", preferences.getString("pid", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getPPGParameterList(json);
    }

    /**
     * Sends "parameter": "THERMOMETER", the same key that parseThermometerResponse reads from the
     * reply.
     */
    public void setTemparatureValues() {
        JSONObject json = new JSONObject();
        try {
            json.put("username", preferences.getString("pid", ""));
            json.put("parameter", "THERMOMETER");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getThermometerParameterList(json);
    }

    /**
     * Only "coagucheck", matched case-sensitively, starts a request. Any other device name leaves
     * the view as inflated, with no request and no spinner.
     */
    public void setValues() {
        switch (selectedDevice) {
            case "coagucheck":
                setCoaguValues();
                break;
            default:
                break;
        }
    }

    /**
     * Body holds only the username for the weight endpoint.
     */
    public void setWeightValues() {
        JSONObject json = new JSONObject();
        try {
            json.put("username", preferences.getString("pid", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getWeightParameterList(json);
    }
}
