/*
 * Shows one coagulation test result for a device id taken from the launching intent. Each onStart
 * posts that id as JSON to a remote endpoint through a lazily created Volley queue, with a stored
 * token as the Authorization header. The response is classified by searching its serialized text.
 * On success showData fills the views with the note, bleeding status, remarks, medication
 * schedule, INR value and measurement time. Every other outcome hides the scroll view and shows
 * the no-data layout. The queue is stopped in onDestroy, and the share button disables itself on
 * click until the next onResume.
 */
package com.zendalor.inrange.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zendalor.inrange.R;
import com.zendalor.inrange.utils.AppUtils;
import com.zendalor.inrange.utils.FontTextView;
import com.zendalor.inrange.utils.VolleyErrorHandler;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportCoagueActivity extends AppCompatActivity {
    private ProgressBar progressBar;
    private ImageView mShare;
    private FrameLayout progressView;
    private SharedPreferences preferences;
    private String deviceID;
    private FontTextView inrVal, ptVal, qckVal, dispTime,mComments;
    private LinearLayout dataView;
    private RelativeLayout noDataLayout,rlInrValue,rlInrParentLayout;
    private LinearLayout mDoctorLayoutText;
    private RelativeLayout noDataText;
    private TextView symptom, medication, noteToDoctor,errortext,isMedicationChange, isPlateletChange;
    private LinearLayout mNoteDoctorLayout,mRemarksContentLayout,mRemarksImgLayout;
    private View mCommentView,mRemarksView;
    private Button btnEdit;
    private Activity mActivity;
    private RequestQueue mRequestQueue;

    private ScrollView mScrollviewLayout;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_coague);
        // If the extra is absent, deviceID is null, and org.json's put with a null value removes
        // the key, so the request body is then an empty object.
        deviceID = getIntent().getStringExtra("deviceId");
        mActivity = this;
        // This must run before the share listener below, because mShare is looked up here. It also
        // loads preferences, which getHeaders reads.
        initialisingVariables();
        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only disables the button; onResume enables it again.
                mShare.setClickable(false);
            }
        });
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mRequestQueue != null) {
            // Stopping the queue halts its dispatchers. Clearing the field means coagueResultData
            // would build a new queue instead of reusing a stopped one.
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mShare.setClickable(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible again, so the result is fetched
        // again on every return.
        JSONObject deviceDataObject = new JSONObject();
        try {
            deviceDataObject.put("deviceDataId", deviceID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        coagueResultData(deviceDataObject);
    }

    private void coagueResultData(JSONObject deviceDataObject) {
        progressBar.setVisibility(View.VISIBLE);
        JsonObjectRequest coagObjReq = new JsonObjectRequest(Request.Method.POST, "https://health.api.example/coagu/coagusignalalert", deviceDataObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                parsedataResponse(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request shows the same no-data state as an empty result.
                progressBar.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                mScrollviewLayout.setVisibility(View.GONE);
                // The user-facing error is shown only when Volley supplies a message.
                if(error.getMessage() != null ) {
                    VolleyErrorHandler.showError(error,ReportCoagueActivity.this);
                }

                if(error.networkResponse != null ) {
                    try {
                        // The body is decoded with the charset named in the response headers,
                        // falling back to UTF-8 when none is given.
                        String netResponse = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                        parseErrorResponse(netResponse);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // The token comes from default shared preferences; if none is stored, an empty
                // header value is sent.
                headers.put("Authorization", preferences.getString("token", ""));
                return headers;
            }
        };

        if (mRequestQueue == null) {
            // The queue is built on the application context, so it does not hold a reference to
            // this activity.
            mRequestQueue = Volley.newRequestQueue(this.getApplicationContext());
        }
        mRequestQueue.add(coagObjReq);
    }

    private void parseErrorResponse(String netResponse) {
        // The error body is only printed to standard output and changes no views.
        System.out.println("parseErrorResponse summary fragment"+netResponse);
    }

    private void parsedataResponse(JSONObject response) {
        // Cases are chosen by substring search on the serialized JSON, so a key or value anywhere
        // in the payload can match. Order matters: a response containing both "No data available"
        // and "COAGUCHECK" takes the no-data branch.
        String coagResponse = response.toString();
        Log.d("TAG", "Response for item click: " + coagResponse);
        if (coagResponse.equalsIgnoreCase("SessionExpired")) {
            Toast.makeText(this, "Session expired!", Toast.LENGTH_SHORT)
                    .show();
            AppUtils.logOutUser(mActivity);
        } else if (coagResponse.contains("No data available")) {
            progressBar.setVisibility(View.GONE);
            mScrollviewLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }else if (coagResponse.contains("COAGUCHECK")) {
            noDataLayout.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            mScrollviewLayout.setVisibility(View.VISIBLE);
            // Keeps the raw JSON text of the last successful response.
            mEditableDataSelected = response.toString();
            showData(response);
        }else if (coagResponse.contains("exception")) {
            progressBar.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            mScrollviewLayout.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            mScrollviewLayout.setVisibility(View.GONE);
        }
    }

    private void settingDateFormat(String date, String time) {
        //setting date_time format from server
        try {
            // Reformats a server date in the yyyy-MM-dd pattern as day, short month name (default
            // locale) and two-digit year, followed by two spaces and the time string unchanged. An
            // unparseable date leaves dispTime as it was.
            Date myDate = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            SimpleDateFormat newFormat = new SimpleDateFormat("dd MMM yy");
            String finalDate = newFormat.format(myDate);
            dispTime.setText(finalDate + "  " + time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public void showData(JSONObject response) {
        try {
            System.out.println("inside the instant result show data()");

            // Any missing key or wrong type throws JSONException, caught at the end. Views filled
            // before the failing line keep their new values; later ones stay as the layout left
            // them.
            JSONObject coaguObj = response.getJSONObject("COAGUCHECK");
            JSONObject analysisObj = coaguObj.getJSONObject("Analysis");
            JSONObject jMedi = analysisObj.getJSONObject("medication");
            // Annotations is an array of arrays. Only the first element of the first inner array
            // is used as the note.
            JSONArray jArray2 = analysisObj.getJSONArray("Annotations").getJSONArray(0);
            int jLn = jArray2.length();
            //Commentshow
            if (jLn != 0) {
                String annotations1 =   jArray2.get(0).toString().trim();
                // A note that is empty after trimming hides all four comment views, just as an
                // empty annotation array does.
                if (annotations1.length() > 0) {
                    noteToDoctor.setText(annotations1);
                } else {
                    mComments.setVisibility(View.GONE);
                    mCommentView.setVisibility(View.GONE);
                    mDoctorLayoutText.setVisibility(View.GONE);
                    mNoteDoctorLayout.setVisibility(View.GONE);
                }
            } else {
                mComments.setVisibility(View.GONE);
                mCommentView.setVisibility(View.GONE);
                mDoctorLayoutText.setVisibility(View.GONE);
                mNoteDoctorLayout.setVisibility(View.GONE);
            }
            //SymptomDisp
            boolean check = analysisObj.getBoolean("bleeding");
            if (check) {
                symptom.setText("Bleeding");
            } else {
                symptom.setText("No bleeding");
            }


            // The remarks area appears if either flag is true, and each bullet line becomes
            // visible only for its own flag.
            if (analysisObj.getBoolean("isMedicationChange") || analysisObj.getBoolean("isPlateletChange")) {
                mRemarksImgLayout.setVisibility(View.VISIBLE);
                mRemarksContentLayout.setVisibility(View.VISIBLE);
                mRemarksView.setVisibility(View.VISIBLE);

                if (analysisObj.getBoolean("isMedicationChange")) {
                    isMedicationChange.setVisibility(View.VISIBLE);
                    isMedicationChange.setText("\u2022"+" Medication Change");

                }
                if (analysisObj.getBoolean("isPlateletChange")) {
                    isPlateletChange.setVisibility(View.VISIBLE);
                    isPlateletChange.setText("\u2022"+" Antiplatelets");

                }

            } else {
                mRemarksImgLayout.setVisibility(View.GONE);
                mRemarksContentLayout.setVisibility(View.GONE);
            }

            JSONArray jaspirin;
            JSONArray jwarfarin;
            //TreatmentDisp
            StringBuilder concat = new StringBuilder();
            // Aspirin takes priority. Warfarin is read only when Aspirin is absent, and if neither
            // key exists getJSONArray throws.
            if (jMedi.has("Aspirin")) {
                jaspirin = jMedi.getJSONArray("Aspirin");
                for (int i = 0; i < jaspirin.length(); i++) {
                    JSONObject sevenObj = jaspirin.getJSONObject(i);
                    int dose = sevenObj.getInt("dose");
                    // A dose of -1 appends "No Dosage" and stops the loop. Text from earlier
                    // entries stays in the builder.
                    if (dose == -1) {
                        concat.append("No Dosage");
                        break;
                    }
                    concat.append("Aspirin" + " : " + "\n\n");
                    concat.append(dose + " mg" + " on ");
                    JSONArray weekdays = sevenObj.getJSONArray("days");
                    // Days are joined with commas, " and " before the last one and a final period.
                    // For example, three days Mon, Wed, Fri give "Mon,Wed and Fri.", two days give
                    // "Mon and Wed.", and one day gives "Mon.".
                    for (int j = 0; j < weekdays.length(); j++) {
                        concat.append("" + weekdays.getString(j));
                        if (j == weekdays.length() - 2) {
                            concat.append(" and ");
                        } else if (j == weekdays.length() - 1) {
                            concat.append(".");
                        } else {
                            concat.append(",");
                        }
                    }
                    concat.append("\n");
                }

                medication.setText(concat.toString());
            } else {
                jwarfarin = jMedi.getJSONArray("Warfarin");
                for (int i = 0; i < jwarfarin.length(); i++) {
                    JSONObject sevenObj = jwarfarin.getJSONObject(i);
                    // The Warfarin dose is read as a double, so a dose of 5 prints as "5.0"
                    // followed by a tab and "mg on".
                    double dose = sevenObj.getDouble("dose");
                    if (dose == -1) {
                        concat.append("No Dosage");
                        break;
                    }
                    concat.append("Warfarin" + " : " + "\n");
                    concat.append(dose + "\tmg" + " on ");
                    JSONArray weekdays = sevenObj.getJSONArray("days");
                    for (int j = 0; j < weekdays.length(); j++) {
                        concat.append("" + weekdays.getString(j));
                        if (j == weekdays.length() - 2) {
                            concat.append(" and ");
                        } else if (j == weekdays.length() - 1) {
                            concat.append(".");
                        } else {
                            concat.append(",");
                        }
                    }
                    concat.append("\n\n");
                }
                // An empty Warfarin array still shows "No Dosage". An empty Aspirin array leaves
                // the medication text empty.
                if (jwarfarin.length() == 0) {
                    concat.append("No Dosage" + " \n");
                }
                medication.setText(concat.toString());
            }

            //Displaying Value
            JSONArray inr = analysisObj.getJSONArray("bloodCoagulation");
            // Only the first bloodCoagulation entry is used; a missing or empty array throws here.
            JSONObject inrObj = inr.getJSONObject(0);

            if(inrObj.has("INR")){

                // The INR is shown as Java's string form of the double, so 2.5 appears as "2.5".
                inrVal.setText("" + inrObj.getDouble("INR"));
            }else{
                rlInrValue.setVisibility(View.GONE);
                rlInrParentLayout.setVisibility(View.GONE);
            }

            //Date Time format Convert
            settingDateFormat(inr.getJSONObject(0).getString("date"), inr.getJSONObject(0).getString("time"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void initialisingVariables() {
        // All later view updates use these fields, so this must run before any request is sent.
        progressBar = findViewById(R.id.progessCircle);
        progressView = findViewById(R.id.progressLayout);
        noDataLayout = findViewById(R.id.rl_no_data_text);
        mScrollviewLayout = findViewById(R.id.scrollviewLayout);
        progressView = findViewById(R.id.progressLayout);
        progressBar = findViewById(R.id.progessCircle);
        dataView = findViewById(R.id.dataView);
        inrVal = findViewById(R.id.inrVal);
        rlInrValue = findViewById(R.id.inrLayout);
        rlInrParentLayout = findViewById(R.id.inrParentLayout);
        ptVal = findViewById(R.id.PtVal);
        qckVal = findViewById(R.id.qckVal);
        dispTime = findViewById(R.id.measureTime);
        symptom = findViewById(R.id.coagSymDisp);
        medication = findViewById(R.id.coagMedDisp);
        noteToDoctor = findViewById(R.id.coagNoteToDoctor);
        mNoteDoctorLayout = findViewById(R.id.doctorLayout);
        mDoctorLayoutText = findViewById(R.id.doctorLayoutText);
        btnEdit = findViewById(R.id.mEditButton);
        mComments = findViewById(R.id.comments);
        mCommentView = findViewById(R.id.commentview);
        isPlateletChange = findViewById(R.id.remarkSymDispOne);
        isMedicationChange = findViewById(R.id.remarkSymDisp);
        mRemarksContentLayout = findViewById(R.id.remarksContentLayout);
        mRemarksImgLayout = findViewById(R.id.remarksImgLayout);
        mRemarksView = findViewById(R.id.remarkView);
        mShare = findViewById(R.id.share);
        preferences = PreferenceManager
                .getDefaultSharedPreferences(this);

        // The progress overlay stays visible until a COAGUCHECK response hides it.
        progressView.setVisibility(View.VISIBLE);
        // mEditListener is declared below, but field initializers run before onCreate, so it is
        // already set here.
        btnEdit.setOnClickListener(mEditListener);
    }
    /**
     * Stays empty until a COAGUCHECK response arrives.
     */
    private String mEditableDataSelected= "";
    /**
     * The edit button's listener has an empty body, so a click on it changes nothing.
     */
    private View.OnClickListener mEditListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };
}
