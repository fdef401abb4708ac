/*
 * Shows a searchable list of records with date, time, bleeding state, medication name and doses.
 * On each resume it registers a local broadcast receiver and runs a fetch. getSymptoms posts the
 * stored patient id with the stored token, and on success parseResponse turns each JSON entry into
 * a SymtomsMedicationModel and then rebuilds the adapter. A push broadcast starts the same fetch
 * again. Search text is passed to the adapter's filter, and tapping an item opens a report screen
 * for that item's device data id. onPause unregisters the receiver and onStop cancels any queued
 * requests tagged with TAG.
 */
package com.zendalor.inrange.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.zendalor.inrange.R;
import com.zendalor.inrange.activity.ReportCoagueActivity;
import com.zendalor.inrange.adapter.SymtomsMedicationAdapter;
import com.zendalor.inrange.callbacks.ListCallback;
import com.zendalor.inrange.model.SymtomsMedicationModel;
import com.zendalor.inrange.utils.AppUtils;
import com.zendalor.inrange.utils.DialogUtils;
import com.zendalor.inrange.utils.HideShowScrollListener;
import com.zendalor.inrange.utils.VolleyErrorHandler;
import com.zendalor.inrange.volley.VolleySingleton;
import com.google.firebase.messaging.FirebaseMessaging;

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

public class SymptomsMedicationFragment extends Fragment implements SearchView.OnQueryTextListener, View.OnFocusChangeListener, ListCallback {
    @BindView(R.id.sv_symptoms)
    SearchView mSearchView;

    @BindView(R.id.pb_symptoms)
    ProgressBar mProgressBar;
    @BindView(R.id.rl_no_data_text)
    RelativeLayout mNoDataTextView;

    @BindView(R.id.ll_content)
    LinearLayout mContentView;


    @BindView(R.id.fab)
    FloatingActionButton mFabButton;

    /**
     * parseResponse replaces this list with a new one, so setAdapter has to run again before the
     * screen shows the new entries.
     */
    private ArrayList<SymtomsMedicationModel> symptomsList = new ArrayList<>();

    /**
     * TAG also works as the Volley request tag, which onStop uses to cancel this fragment's
     * pending requests.
     */
    private String TAG = SymptomsMedicationFragment.class.getName();
    @BindView(R.id.rcv_symptoms)
    RecyclerView mSymptomsListView;

    private String searchText = "";
    private String pid;

    private SharedPreferences preferences;
    private Context context;

    private SymtomsMedicationAdapter symptomsAdapter;
    /**
     * callback is set to this fragment and handed to the adapter, so item taps arrive at
     * onItemSelected.
     */
    private ListCallback callback;
    private Activity mActivity;

    private BroadcastReceiver mRegistrationBroadcastReceiver;


    /**
     * Joins the array items with commas, starts the result with a space and ends it with a period.
     * For ["Mon","Wed"] the string builds up as " Mon,Wed,", and the substring then gives "
     * Mon,Wed.". An empty array gives ".". An item that cannot be read is left out and its stack
     * trace is printed.
     */
    private String daysListString(JSONArray daysList) {
        String temp = " ";
        for (int j = 0; j < daysList.length(); j++) {
            try {
                temp = temp + daysList.get(j) + ",";
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return temp.substring(0, temp.length() - 1) + ".";
    }

    public static SymptomsMedicationFragment newInstance() {
        SymptomsMedicationFragment fragment = new SymptomsMedicationFragment();
        return fragment;
    }

    /**
     * If the error body is JSON with a "response" key, that text is shown in a dialog with no
     * title. Other JSON gets the server-down title and message. A body that is not JSON is only
     * logged.
     */
    private void parseErrorResponse(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("response")) {
                DialogUtils.showErrorDialog(context, null, jsonObject.getString("response"));
            } else {
                DialogUtils.showErrorDialog(getActivity(), getString(R.string.title_server_down), getString(R.string.msg_server_down));
            }
        } catch (JSONException e) {
            Log.d(TAG, "cant parse json error string");
        }
    }

    /**
     * A missing "time", "date", "deviceDataId" or "bleeding" key throws JSONException, and a date
     * not in yyyy-MM-dd form throws ParseException. Either one stops the loop before setAdapter
     * runs, so the old adapter stays on screen.
     */
    private void parseResponse(String alarmJson) throws ParseException, JSONException {
        System.out.println("inside alarm" + alarmJson);
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(View.GONE);
                }
            });
        }
        JSONArray alarmArray = new JSONArray(alarmJson);
        symptomsList = new ArrayList<>();
        // An empty array shows the no-data view. setAdapter is not called, so the adapter keeps
        // its previous items behind the hidden content view.
        if (alarmArray.length() == 0) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mNoDataTextView.setVisibility(View.VISIBLE);
                        mContentView.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.GONE);
                    }
                });
            }

        } else {
            for (int i = 0; i < alarmArray.length(); i++) {
                JSONObject alarmObject = alarmArray.getJSONObject(i);

                Boolean bleeding = false;
                String time = alarmObject.getString("time");
                String date = alarmObject.getString("date");
                String deviceDataId = alarmObject.getString("deviceDataId");
                String bleedingValue = alarmObject.getString("bleeding");
                // A JSON null comes back from getString as the text "null" and is read as no
                // bleeding. Only the exact text "true", which is also what a JSON true gives,
                // counts as bleeding.
                if (bleedingValue == null || bleedingValue.equals("null")) {
                    bleeding = false;
                } else {
                    bleeding = bleedingValue.equals("true") ? true : false;
                }
                String medicationName = "";
                ArrayList<String> dosage = new ArrayList<>();
                ArrayList<String> daysList = new ArrayList<>();
                // isNull is true both for a missing key and for a JSON null, and both give "NA".
                // Warfarin is checked before Aspirin, so an object with both keys is read as
                // Warfarin only. An object with neither key leaves the name as "" and the dosage
                // list empty.
                if (!alarmObject.isNull("medication")) {
                    JSONObject medication = alarmObject.getJSONObject("medication");
                    if (medication.has("Warfarin")) {
                        JSONArray warfarin = medication.getJSONArray("Warfarin");
                        if (warfarin.length() != 0) {
                            for (int j = 0; j < warfarin.length(); j++) {
                                JSONArray days = warfarin.getJSONObject(j).getJSONArray("days");
                                String dose = warfarin.getJSONObject(j).getString("dose");
                                // A dose of "-1" becomes "No Dosage" and adds no days entry, so
                                // daysList can be shorter than dosage and their indexes then
                                // differ. For doses 5, -1, 3 the dosage list is [5, No Dosage, 3]
                                // and daysList holds only the first and third day strings.
                                if (dose.equals("-1")) {
                                    dosage.add("No Dosage");
                                } else {
                                    dosage.add(dose);
                                    daysList.add(daysListString(days));
                                }
                            }
                        } else {
                            // An empty Warfarin array still gives one "No Dosage" slot, but
                            // daysList stays empty.
                            dosage.add("No Dosage");
                        }
                        medicationName = "Warfarin";

                    } else if (medication.has("Aspirin")) {
                        JSONArray aspirin = medication.getJSONArray("Aspirin");
                        if (aspirin.length() != 0) {
                            // Aspirin entries supply only a dose; no days are read, so daysList
                            // stays empty for Aspirin.
                            for (int j = 0; j < aspirin.length(); j++) {
                                String dose = aspirin.getJSONObject(j).getString("dose");
                                if (dose.equals("-1")) {
                                    dosage.add("No Dosage");
                                } else {
                                    dosage.add(dose);
                                }
                            }
                            medicationName = "Aspirin";
                        } else {
                            dosage.add("No Dosage");
                            medicationName = "Aspirin";
                        }
                    }
                } else {
                    medicationName = "NA";
                }
                // The same year-month-day pattern parses the record's "date" at this point and
                // again below, so the server must send dates in that form.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, -1);
                Date yesterday = sdf.parse(sdf.format(c.getTime()));
                Date dateItem = sdf.parse(date);
                Date today = sdf.parse(sdf.format(new Date()));
                SymtomsMedicationModel medicationModel = new SymtomsMedicationModel();
                medicationModel.setTime(time);
                medicationModel.setDeviceDataId(deviceDataId);
                medicationModel.setMedication(medicationName);
                if (bleeding) {
                    medicationModel.setSymptoms("Bleeding");
                } else {
                    medicationModel.setSymptoms("No Bleeding");
                }
                // Dosage lists of one to seven items fill that many dose slots in order and set
                // the rest to "". For three doses, Dose, DoseTwo and DoseThree are filled and
                // DoseFour to DoseSeven are blank. An empty list, or one with more than seven
                // items, sets no dose slots at all.
                if (dosage.size() == 1) {
                    medicationModel.setDose(dosage.get(0));
                    medicationModel.setDoseTwo("");
                    medicationModel.setDoseThree("");
                    medicationModel.setDoseFour("");
                    medicationModel.setDoseFive("");
                    medicationModel.setDoseSix("");
                    medicationModel.setDoseSeven("");
                } else if (dosage.size() == 2) {
                    medicationModel.setDose(dosage.get(0));
                    medicationModel.setDoseTwo(dosage.get(1));
                    medicationModel.setDoseThree("");
                    medicationModel.setDoseFour("");
                    medicationModel.setDoseFive("");
                    medicationModel.setDoseSix("");
                    medicationModel.setDoseSeven("");
                } else if (dosage.size() == 3) {
                    medicationModel.setDose(dosage.get(0));
                    medicationModel.setDoseTwo(dosage.get(1));
                    medicationModel.setDoseThree(dosage.get(2));
                    medicationModel.setDoseFour("");
                    medicationModel.setDoseFive("");
                    medicationModel.setDoseSix("");
                    medicationModel.setDoseSeven("");
                } else if (dosage.size() == 4) {
                    medicationModel.setDose(dosage.get(0));
                    medicationModel.setDoseTwo(dosage.get(1));
                    medicationModel.setDoseThree(dosage.get(2));
                    medicationModel.setDoseFour(dosage.get(3));
                    medicationModel.setDoseFive("");
                    medicationModel.setDoseSix("");
                    medicationModel.setDoseSeven("");
                } else if (dosage.size() == 5) {
                    medicationModel.setDose(dosage.get(0));
                    medicationModel.setDoseTwo(dosage.get(1));
                    medicationModel.setDoseThree(dosage.get(2));
                    medicationModel.setDoseFour(dosage.get(3));
                    medicationModel.setDoseFive(dosage.get(4));
                    medicationModel.setDoseSix("");
                    medicationModel.setDoseSeven("");
                } else if (dosage.size() == 6) {
                    medicationModel.setDose(dosage.get(0));
                    medicationModel.setDoseTwo(dosage.get(1));
                    medicationModel.setDoseThree(dosage.get(2));
                    medicationModel.setDoseFour(dosage.get(3));
                    medicationModel.setDoseFive(dosage.get(4));
                    medicationModel.setDoseSix(dosage.get(5));
                    medicationModel.setDoseSeven("");
                } else if (dosage.size() == 7) {
                    medicationModel.setDose(dosage.get(0));
                    medicationModel.setDoseTwo(dosage.get(1));
                    medicationModel.setDoseThree(dosage.get(2));
                    medicationModel.setDoseFour(dosage.get(3));
                    medicationModel.setDoseFive(dosage.get(4));
                    medicationModel.setDoseSix(dosage.get(5));
                    medicationModel.setDoseSeven(dosage.get(6));
                }

                medicationModel.setmDaysList(daysList);
                String formattedDate = null;
                // The display date is re-parsed from the raw string and formatted as day, short
                // month name and two-digit year, in the default locale.
                formattedDate = new SimpleDateFormat("dd MMM yy").format(sdf.parse(date));
                medicationModel.setDate(formattedDate);
                symptomsList.add(medicationModel);
            }
            // setAdapter runs only after every entry has parsed, so the list on screen changes all
            // at once.
            setAdapter();
        }
        Log.d(TAG, symptomsList.toString());
    }

    /**
     * Runs on every resume and creates a new receiver each time; onPause unregisters the latest
     * one, so registrations stay paired. The filter holds only "pushNotification", so that is the
     * only action this registration delivers, and it starts a new fetch through setValues.
     */
    public void enableFCM() {
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // subscribe to global topic to receive app wide notification
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                } else if (intent.getAction().equals("pushNotification")) {
                    String message = intent.getStringExtra("message");
                    setValues();
                }
            }
        };
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));
    }


    /**
     * Can run on the NetworkAsync worker thread, which is why the progress bar change is posted to
     * the UI thread. The patient id and token come from default preferences and are empty strings
     * when missing.
     */
    public void getSymptoms() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            });
        }
        String pid = preferences.getString("pid", "");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("patientId", pid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body object is copied into a final local so the anonymous request class can read it
        // in getBody.
        final JSONObject finalJsonObject = jsonObject;
        String requestToken = preferences.getString("token", "");
        final String URL = "https://health-api.example/coagu/getcoagudata";
        Log.d(TAG, "url : " + URL);


        // The request object is passed as null and the body comes from the getBody override
        // instead. The response must be a JSON array, or Volley reports a parse error to the error
        // listener.
        JsonArrayRequest symptomsRequest = new JsonArrayRequest(Request.Method.POST,
                URL, null,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // The content view is shown before parsing. parseResponse may then
                            // switch back to the no-data view if the array is empty.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mContentView.setVisibility(View.VISIBLE);
                                        mProgressBar.setVisibility(View.GONE);
                                        mNoDataTextView.setVisibility(View.GONE);
                                    }
                                });
                            }
                            // The array is turned back into text and parsed again by
                            // parseResponse, which works on strings.
                            parseResponse(response.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();

                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                // A 401 status signs the user out through AppUtils using the activity captured in
                // onCreateView, and no dialog is shown.
                if (response != null && response.statusCode == 401) {
                    AppUtils.logOutUser(mActivity);
                } else {
                    Log.d(TAG, "Error: " + error.getMessage());
                    // When the error has a message or no response, a generic error is shown. If
                    // there is also a response body, parseErrorResponse can show a second dialog.
                    if (error.getMessage() != null || error.networkResponse == null) {
                        VolleyErrorHandler.showError(error, context);
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mNoDataTextView.setVisibility(View.VISIBLE);
                                    mContentView.setVisibility(View.GONE);
                                    mProgressBar.setVisibility(View.GONE);
                                }
                            });
                        }

                    }

                    // The error body is decoded with the charset named in the response headers,
                    // falling back to UTF-8 when none is given.
                    if (error.networkResponse != null) {
                        try {
                            String jsonString = new String(error.networkResponse.data,
                                    HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                            parseErrorResponse(jsonString);

                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mNoDataTextView.setVisibility(View.VISIBLE);
                                        mContentView.setVisibility(View.GONE);
                                        mProgressBar.setVisibility(View.GONE);
                                    }
                                });
                            }
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", requestToken);
                return headers;
            }

            @Override
            public byte[] getBody() {
                try {
                    return finalJsonObject.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                    return null;
                }
            }

        };

        // Uses a 10000 ms first timeout, up to 4 retries and a backoff multiplier of 1.0. Volley
        // adds the current timeout times the multiplier on each retry, so the five attempts wait
        // 10, 20, 40, 80 and 160 seconds.
        symptomsRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                4, 1.0F));
        // Adding request to request queue
        VolleySingleton.getInstance(context).addToRequestQueue(symptomsRequest, TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views, context, activity and preferences are all set here, before onResume runs the
        // first fetch that depends on them.
        View rootView = inflater.inflate(R.layout.fragment_symptoms_medication, container, false);
        ButterKnife.bind(this, rootView);
        callback = this;
        context = getActivity();
        mActivity = getActivity();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        pid = preferences.getString("pid", "");

        // An adapter over the empty initial list is set right away, so a search typed before any
        // fetch still has an adapter to filter.
        setAdapter();
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setOnQueryTextFocusChangeListener(this);

        // The fab is shown from onHide and hidden from onShow, and tapping it scrolls the list
        // back to the first item.
        mSymptomsListView.addOnScrollListener(new HideShowScrollListener() {
            @Override
            public void onHide() {
                mFabButton.show();
            }

            @Override
            public void onShow() {
                mFabButton.hide();
            }
        });
        mFabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSymptomsListView.smoothScrollToPosition(0);
            }
        });

        return rootView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public void onItemSelected(Object event) {
        // Adapter callbacks must pass a SymtomsMedicationModel, or this cast throws. Its device
        // data id goes to the report screen under the "deviceId" extra.
        SymtomsMedicationModel data = (SymtomsMedicationModel) event;
        Intent reportIntent = new Intent(getActivity(), ReportCoagueActivity.class);
        reportIntent.putExtra("deviceId", data.getDeviceDataId());
        startActivity(reportIntent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here means push broadcasts that arrive while the fragment is paused do not
        // start a fetch.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mRegistrationBroadcastReceiver);
    }

    @Override
    public boolean onQueryTextChange(String searchTxt) {
        // The query goes to the current adapter. setAdapter creates a new adapter after each
        // fetch, and the query is not applied to it again.
        searchText = searchTxt;
        symptomsAdapter.filter(searchText);
        // Returning false leaves the SearchView to run its own default handling as well.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String searchTxt) {
        searchText = searchTxt;
        symptomsAdapter.filter(searchText);
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume registers the receiver again and fetches fresh data off the main thread.
        enableFCM();
        new NetworkAsync().execute();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Cancels any queued or in-flight request tagged with TAG, so a response that would have
        // come back after the fragment stopped is dropped.
        VolleySingleton.getInstance(getActivity()).cancelPendingRequests(TAG);
        super.onStop();
    }

    /**
     * Each call creates a new adapter and layout manager, which resets the scroll position to the
     * top.
     */
    public void setAdapter() {
        symptomsAdapter = new SymtomsMedicationAdapter(context, symptomsList, callback);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        mSymptomsListView.setLayoutManager(mLayoutManager);
        mSymptomsListView.setItemAnimator(new DefaultItemAnimator());
        mSymptomsListView.setAdapter(symptomsAdapter);
    }

    public void setValues() {
        getSymptoms();
    }

    /**
     * Runs getSymptoms from doInBackground on a worker thread. Volley then delivers the response
     * and error callbacks on the main thread.
     */
    public class NetworkAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Only adds the request to the queue and returns; the fetch itself finishes later through
         * the Volley listeners.
         */
        protected Void fetchValues(Void... params) {

            setValues();
            return null;
        }

        /**
         * Passes straight through to the base onPostExecute, which does nothing here.
         */
        protected void finishFetch(Void xx) {
            super.onPostExecute(xx);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return fetchValues(params);
        }

        @Override
        protected void onPostExecute(Void xx) {
            finishFetch(xx);
        }

    }

}
