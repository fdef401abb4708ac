/*
 * Loads and shows the patient's most recent coagulation reading. onCreateView inflates the layout,
 * binds the views and shows the loading state. Each onStart posts a JSON body with the stored
 * "pid" and the parameter COAGUCHECK through LatestDataTask. The response listener picks the
 * session-expired, no-data, data or exception branch. On the data branch, parseData fills the INR,
 * PT and Quick values, the bleeding status, the remarks, the doctor note and the medication text.
 * The session token lives in preferences under "token": each request sends it, and a response that
 * carries a new one replaces it.
 */
package com.zendalor.inrange.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zendalor.inrange.R;
import com.zendalor.inrange.utils.AppUtils;
import com.zendalor.inrange.utils.DialogUtils;
import com.zendalor.inrange.utils.FontTextView;
import com.zendalor.inrange.utils.GeneralUtils;
import com.zendalor.inrange.utils.VolleyErrorHandler;
import com.zendalor.inrange.volley.VolleySingleton;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatestCoaguCheckFragment extends Fragment {

    View rootView;
    SharedPreferences prefs;
    private Activity context;
    /**
     * These containers switch between the loading, data and no-data states, and parseData hides
     * the remarks and doctor rows when the response has nothing for them.
     */
    LinearLayout progressLayout, dataLayout, doctorLayout, doctorLayoutText,remarksContentLayout,remarksImgLayout;
    RelativeLayout noDataLayout;
    ProgressBar progressCircle;
    FontTextView inrValue,ptValue,quickValue,measureTime;
    TextView symptomDisplay,medicationDisplay,noteToDoctor,remarkSymptom,remarkSymptomOne;
    private FontTextView mComments;
    private View mRemarksView,mCommentsView;
    /**
     * The arguments Bundle stays empty because the fragment reads everything it needs from
     * preferences and the network.
     */
    public static LatestCoaguCheckFragment newInstance() {
        LatestCoaguCheckFragment fragment = new LatestCoaguCheckFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor so it can recreate the fragment after a
     * configuration change or process restore.
     */
    public LatestCoaguCheckFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // All view lookups and the preference handle are set here, so onStart and the response
        // callbacks depend on this having run first.
        rootView = inflater.inflate(R.layout.fragment_latest_coagucheck, container, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        context = getActivity();

        progressLayout = (LinearLayout) rootView.findViewById(R.id.progressLayout);
        progressCircle = (ProgressBar) rootView.findViewById(R.id.progessCircle);
        dataLayout = (LinearLayout) rootView.findViewById(R.id.dataView);
        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.rl_no_data_text);
        inrValue = (FontTextView) rootView.findViewById(R.id.inrVal);
        ptValue = (FontTextView) rootView.findViewById(R.id.PtVal);
        quickValue = (FontTextView) rootView.findViewById(R.id.qckVal);
        measureTime = (FontTextView) rootView.findViewById(R.id.measureTime);
        mComments = (FontTextView) rootView.findViewById(R.id.comments);
        symptomDisplay = (TextView) rootView.findViewById(R.id.coagSymDisp);
        medicationDisplay = (TextView) rootView.findViewById(R.id.coagMedDisp);
        noteToDoctor = (TextView) rootView.findViewById(R.id.coagNoteToDoctor);
        doctorLayout = (LinearLayout) rootView.findViewById(R.id.doctorLayout);
        doctorLayoutText = (LinearLayout) rootView.findViewById(R.id.doctorLayoutText);
        remarkSymptomOne = (TextView) rootView.findViewById(R.id.remarkSymDispOne);
        remarkSymptom = (TextView) rootView.findViewById(R.id.remarkSymDisp);
        remarksContentLayout = (LinearLayout) rootView.findViewById(R.id.remarksContentLayout);
        remarksImgLayout = (LinearLayout) rootView.findViewById(R.id.remarksImgLayout);
        mRemarksView = rootView.findViewById(R.id.remarkView);
        mCommentsView = rootView.findViewById(R.id.commentsView);

        // The screen starts in the loading state, and the response or error listener later swaps
        // it to data or no-data.
        progressLayout.setVisibility(View.VISIBLE);
        dataLayout.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every onStart, so coming back to the fragment sends a fresh request and the
        // values are filled again.
        JSONObject params = new JSONObject();
        try {
            // If no "pid" is stored, an empty username is sent and the server's reply decides
            // which branch the listener takes.
            params.put("username", prefs.getString("pid", ""));
            params.put("parameter", "COAGUCHECK");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("REQUEST", params.toString());
        String URL = "https://health.backend.example/coagu/latestcoagudata";
        LatestDataTask(URL, params.toString());
    }

    /**
     * Called only after the listener has found "COAGUCHECK" in the response text. Every getX call
     * throws JSONException when its key is missing. The catch then ends parsing, so views set
     * before the missing key keep their new values and the later ones keep their layout defaults.
     */
    private void parseData(String object) {
        System.out.println("latest_parse_data" + object);
        try {
            JSONObject jsonObject = new JSONObject(object);
            JSONObject mainObj = jsonObject.getJSONObject("COAGUCHECK").getJSONObject("Analysis");
            JSONObject medication = mainObj.getJSONObject("medication");

            // "Annotations" is an array of arrays. Only the first inner array is read, and from it
            // only the first element, trimmed, is used as the note to the doctor.
            JSONArray annotations = mainObj.getJSONArray("Annotations").getJSONArray(0);

            // An empty inner array and a blank first note both hide the doctor rows. Only the
            // blank-note case also hides the comments label itself.
            if (annotations.length() != 0) {
                String remarks = annotations.get(0).toString().trim();
                if (remarks.length() > 0) noteToDoctor.setText(remarks);
                else {
                    mCommentsView.setVisibility(View.GONE);
                    mComments.setVisibility(View.GONE);
                    doctorLayoutText.setVisibility(View.GONE);
                    doctorLayout.setVisibility(View.GONE);
                }
            } else {
                mCommentsView.setVisibility(View.GONE);
                doctorLayoutText.setVisibility(View.GONE);
                doctorLayout.setVisibility(View.GONE);
            }

            // A missing "bleeding" key throws here and skips all the remaining fields.
            if (mainObj.getBoolean("bleeding"))
                symptomDisplay.setText("Bleeding");
            else
                symptomDisplay.setText("No Bleeding");

            // The remarks block appears when either flag is true, and each flag then shows its own
            // bullet line. For example, medication change true with platelet change false shows
            // only "• Medication Change".
            if (mainObj.getBoolean("isMedicationChange") || mainObj.getBoolean("isPlateletChange")) {
                remarksImgLayout.setVisibility(View.VISIBLE);
                remarksContentLayout.setVisibility(View.VISIBLE);
                mRemarksView.setVisibility(View.VISIBLE);
                if (mainObj.getBoolean("isMedicationChange")){
                    remarkSymptom.setVisibility(View.VISIBLE);
                    remarkSymptom.setText("\u2022 "+"Medication Change");
                }
                if (mainObj.getBoolean("isPlateletChange")){
                    remarkSymptomOne.setVisibility(View.VISIBLE);
                    remarkSymptomOne.setText("\u2022 "+"Antiplatelets");
                }
            } else {
                remarksImgLayout.setVisibility(View.GONE);
                remarksContentLayout.setVisibility(View.GONE);
            }

            StringBuilder stringBuilder = new StringBuilder();

            // Only one drug is listed. Aspirin wins when its key is present; otherwise "Warfarin"
            // must exist, or the throw skips the blood values too.
            if (medication.has("Aspirin")) {
                JSONArray medicationArray = medication.getJSONArray("Aspirin");
                for (int count = 0; count < medicationArray.length(); count++) {
                    JSONObject jObj = medicationArray.getJSONObject(count);
                    int doze = jObj.getInt("dose");

                    // A dose of -1 writes "No Dosage" and stops the loop, so any entries after it
                    // are ignored.
                    if (doze == -1) {
                        stringBuilder.append("No Dosage");
                        break;
                    } else {
                        stringBuilder.append("Aspirin : \n\n");
                    }

                    stringBuilder.append(doze + " mg on ");
                    JSONArray days = jObj.getJSONArray("days");
                    // Days are joined with commas, " and " before the last one, and a period after
                    // it. For example, ["Mon","Wed","Fri"] gives "Mon,Wed and Fri.", and ["Mon"]
                    // gives "Mon." because index 0 is also length-1.
                    for (int dayCount = 0; dayCount < days.length(); dayCount++) {
                        stringBuilder.append("" + days.getString(dayCount));

                        if (dayCount == days.length() - 2) {
                            stringBuilder.append(" and ");
                        } else if (dayCount == days.length() - 1) {
                            stringBuilder.append(".");
                        } else {
                            stringBuilder.append(",");
                        }
                    }
                    stringBuilder.append("\n");
                }
                medicationDisplay.setText(stringBuilder.toString());

            } else {
                JSONArray medicationArray = medication.getJSONArray("Warfarin");
                for (int count = 0; count < medicationArray.length(); count++) {
                    JSONObject jObj = medicationArray.getJSONObject(count);
                    // The dose is read as a double, so a whole number such as 5 is shown as "5.0
                    // mg on", while Aspirin's integer dose shows "5 mg on".
                    double doze = jObj.getDouble("dose");

                    if (doze == -1) {
                        stringBuilder.append("No Dosage \n");
                        break;
                    } else {
                        stringBuilder.append("Warfarin : \n");
                    }

                    stringBuilder.append(doze + "\t mg on ");
                    JSONArray days = jObj.getJSONArray("days");
                    for (int dayCount = 0; dayCount < days.length(); dayCount++) {
                        stringBuilder.append("" + days.getString(dayCount));
                        if (dayCount == days.length() - 2) {
                            stringBuilder.append(" and ");
                        } else if (dayCount == days.length() - 1) {
                            stringBuilder.append(".");
                        } else {
                            // The Warfarin list puts a space after each comma, so the same three
                            // days give "Mon, Wed and Fri.".
                            stringBuilder.append(", ");
                        }
                    }
                    stringBuilder.append("\n\n");
                }
                // An empty Warfarin array never enters the loop, so this adds the "No Dosage"
                // text. An empty Aspirin array leaves the medication text empty.
                if (medicationArray.length() == 0) {
                    stringBuilder.append("No Dosage \n");
                }
                medicationDisplay.setText(stringBuilder.toString());
            }

            // Only the first bloodCoagulation entry is shown, and an empty array throws, which
            // leaves the values and the measure time unset.
            JSONArray bc = mainObj.getJSONArray("bloodCoagulation");
            inrValue.setText(bc.getJSONObject(0).getDouble("INR") + "");
            ptValue.setText(bc.getJSONObject(0).getInt("PT") + "");
            quickValue.setText(bc.getJSONObject(0).getDouble("QUICK") + "");
            settingDateFormat(bc.getJSONObject(0).getString("date"), bc.getJSONObject(0).getString("time"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a yyyy-MM-dd date into "dd MMM yy" and appends the time unchanged after two spaces.
     * The month abbreviation follows the device's default locale. A date that does not parse
     * leaves measureTime unchanged.
     */
    private void settingDateFormat(String tymStmp, String time) {
        Date dateObj;
        String dateFormat;

        try {
            dateObj = new SimpleDateFormat("yyyy-MM-dd").parse(tymStmp);
            dateFormat = new SimpleDateFormat("dd MMM yy").format(dateObj);
            measureTime.setText(dateFormat + "  " + time);

        } catch (ParseException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts the given body string to url and routes the result to the listeners below. The view
     * fields it touches must already be bound by onCreateView.
     */
    public void LatestDataTask(String url, final String body) {
        // prefs is read again here from the context VolleySingleton provides, and the anonymous
        // request methods below use this handle for the token.
        prefs = PreferenceManager.getDefaultSharedPreferences(VolleySingleton.getContext());

        // The request body argument is null because getBody below supplies the bytes of the body
        // string instead.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    String res = response.toString();
                    Log.d("TAG", "Response: " + res);
                    // All checks are substring tests on the serialized JSON text, and they run in
                    // order. A body that contains both "No data available" and "COAGUCHECK"
                    // therefore takes the no-data branch.
                    if (res.equalsIgnoreCase("SessionExpired") ) {
                        Toast.makeText(getActivity(), "Session expired!", Toast.LENGTH_SHORT).show();
                        AppUtils.logOutUser(context);
                    } else if (res.contains("No data available")) {
                        progressCircle.setVisibility(View.GONE);
                        dataLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }else if (res.contains("COAGUCHECK")) {
                        progressLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.GONE);
                        dataLayout.setVisibility(View.VISIBLE);
                        parseData(res);
                    }
                    else if(res.contains("exception")){
                        // The no-internet dialog is shown only when the device is offline; in
                        // every case the no-data layout is shown.
                        if (!GeneralUtils.isOnline(context)) {
                            DialogUtils.showErrorDialog(context, context.getString(R.string.title_no_internet)
                                    , context.getString(R.string.msg_no_internet));
                        }
                        progressCircle.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                    else {
                        progressCircle.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        dataLayout.setVisibility(View.GONE);
                    }
                } else {
                    progressCircle.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    dataLayout.setVisibility(View.GONE);
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network failure moves the screen to the no-data state before the error is
                // handled.
                progressCircle.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.GONE);
                NetworkResponse networkResponse = error.networkResponse;
                // A 401 status logs the user out. Other errors are shown only when Volley gives a
                // message.
                if(networkResponse != null && networkResponse.statusCode == 401)
                {
                    AppUtils.logOutUser(context);
                }else {
                    if (error.getMessage() != null)
                        VolleyErrorHandler.showError(error, getActivity());
                }
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                // This runs before the listener sees the response, so a rotated Authorization
                // header is stored for the next request. apply() writes it in the background.
                Map<String, String> responseHeaders = response.headers;
                if (responseHeaders.get("Authorization") != null) {
                    String token = responseHeaders.get("Authorization");
                    prefs.edit().putString("token", token).apply();
                }
                return super.parseNetworkResponse(response);
            }
            @Override
            public byte[] getBody() {
                byte[] bytes = null;
                try {
                    bytes = body.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", "7", "utf-8");
                    Log.d("TAG", "Ayyo   Response: " + e);
                }
                return bytes;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", prefs.getString("token", ""));
                return params;
            }
        };
        // Adding request to request queue
        VolleySingleton.getInstance().addToRequestQueue(jsObjRequest, "jobj_req");
    }
}
