/*
 * Lists the patient's alerts, loads them from the server over Volley, and marks one as read when
 * the user taps it. onResume registers a local push receiver and starts NetworkAsync, which calls
 * setValues and then getAlerts. The response flows through parseResponse into alarmsList, and
 * setAdapter rebuilds the RecyclerView adapter around that list. A tapped row reaches
 * onItemSelected through the adapter's ListCallback, and markAsRead refetches the list on success.
 * Both requests read and refresh the token kept in default SharedPreferences, and both are tagged
 * so that onStop cancels them. onPause unregisters the receiver.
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.zendalor.inrange.R;
import com.zendalor.inrange.adapter.AlarmsAdapter;
import com.zendalor.inrange.callbacks.ListCallback;
import com.zendalor.inrange.model.AlarmModel;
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

public class AlarmsFragment extends Fragment implements SearchView.OnQueryTextListener, View.OnFocusChangeListener, ListCallback {

    /**
     * Set to this fragment in onCreateView and handed to each new adapter, so row taps arrive at
     * onItemSelected.
     */
    private ListCallback callback;
    /**
     * Rows shown by the adapter. parseResponse replaces this with a new list on every load, so the
     * adapter must be rebuilt to see the new rows.
     */
    private ArrayList<AlarmModel> alarmsList = new ArrayList<>();
    private Context context;
    @BindView(R.id.rcv_alarms)
    RecyclerView mAlarmsListView;
    @BindView(R.id.sv_alarms)
    SearchView mSearchView;
    @BindView(R.id.pb_alarms)
    ProgressBar mProgressBar;
    @BindView(R.id.ll_content)
    LinearLayout mContentView;
    @BindView(R.id.rl_no_data_text)
    RelativeLayout mNoDataTextView;
    @BindView(R.id.fab)
    FloatingActionButton mFabButton;

    /**
     * Recreated by every setAdapter call; search filtering always goes through the current
     * instance.
     */
    private AlarmsAdapter alarmsAdapter;
    /**
     * Default preferences that hold the patient id and the auth token. Every request sends the
     * token and every response may replace it.
     */
    private SharedPreferences mSharedPref;
    /**
     * Patient id, read once in onCreateView and sent as patientId by getAlerts; empty when none is
     * stored.
     */
    private String pid;
    /**
     * Used both as the log tag and as the request-queue tag that onStop cancels by.
     */
    private String TAG = AlarmsFragment.class.getName();
    /**
     * Latest query text. onQueryTextChange stores it, and it is applied only on submit or when the
     * search box loses focus.
     */
    private String searchText= "";
    /**
     * Created anew on each enableFCM call and unregistered in onPause.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Activity captured in onCreateView and passed to the logout call on a 401 response.
     */
    private Activity mActivity;

    public static AlarmsFragment newInstance() {
        return new AlarmsFragment();
    }

    /**
     * Shows the server's own message, with no title, when the error body is a JSON object with a
     * response field. Otherwise it shows a generic server-down dialog. A body that is not a JSON
     * object is only logged, so no dialog appears.
     */
    private void parseErrorResponse(String response) {
        try {
            JSONObject baseJsonResponse = new JSONObject(response);
            if (baseJsonResponse.has("response")) {
                DialogUtils.showErrorDialog(context, null, baseJsonResponse.getString("response"));
            } else {
                DialogUtils.showErrorDialog(getActivity(), getString(R.string.title_server_down), getString(R.string.msg_server_down));
            }

        } catch (JSONException e) {
            Log.d(TAG, "cant parse json error string");
        }
    }


    /**
     * Turns the alert array into one AlarmModel per alert message and labels each row by day. It
     * runs on the main thread from the Volley listener. A missing key or a bad date throws out to
     * onResponse, which only prints the error; the adapter keeps its previous list.
     */
    private void parseResponse(String response) throws ParseException, JSONException {
        System.out.println("inside alarm" + response);
        // Hides the progress bar before parsing. The null check skips UI work once the fragment
        // has left its activity.
        if (getActivity()!=null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(View.GONE);

                }
            });
        }

        // The body must be a top-level JSON array; anything else throws JSONException.
        JSONArray jsonObject = new JSONArray(response);
        alarmsList = new ArrayList<>();
        if (!(jsonObject.length() == 0)) {
            for (int i = 0; i < jsonObject.length(); i++) {
                JSONObject jsonResponse = jsonObject.getJSONObject(i);
                // Fails the whole parse with JSONException if an entry lacks patientId.
                jsonResponse.getString("patientId");
                String deviceType = jsonResponse.getString("deviceType");
                String deviceDataId = jsonResponse.getString("deviceDataId");


                String id = jsonResponse.getString("id");
                String timeString = jsonResponse.getString("timeInString");
                String dateString = jsonResponse.getString("dateInString");
                Boolean readStatus = jsonResponse.getBoolean("readStatus");

                // alertArray may hold an array of texts or a single text, and both become a list.
                // Any other type gives an empty list, so that entry adds no rows.
                Object jsonObjectAlert = jsonResponse.get("alertArray");
                ArrayList<String> arrayAlertList = new ArrayList<>();

                if (jsonObjectAlert instanceof JSONArray) {
                    JSONArray alertArray = (JSONArray) jsonObjectAlert;

                    for (int j = 0; j < alertArray.length(); j++) {
                        arrayAlertList.add(alertArray.getString(j));
                    }
                } else if (jsonObjectAlert instanceof String) {
                    String alert = (String) jsonObjectAlert;
                    arrayAlertList.add(alert);
                }

                // Formatting and then parsing with a date-only pattern drops the time of day. As a
                // result, equals compares calendar days in the default time zone, and yDate is
                // yesterday's day.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Calendar now = Calendar.getInstance();
                now.add(Calendar.DATE, -1);
                Date yDate = dateFormat.parse(dateFormat.format(now.getTime()));
                Date compareDate = dateFormat.parse(dateString);
                Date crntDate = dateFormat.parse(dateFormat.format(new Date()));

                // Each alert text becomes its own row, sharing the entry's id, read flag and
                // device fields. For example, an entry with three alerts adds three rows, and
                // tapping any of them marks the same id as read.
                for (int j = 0; j < arrayAlertList.size(); j++) {
                    AlarmModel alarmModel = new AlarmModel();
                    alarmModel.setRead(readStatus);
                    alarmModel.setId(id);
                    alarmModel.setDeviceDataId(deviceDataId);

                    alarmModel.setMessage(arrayAlertList.get(j));
                    alarmModel.setDeviceType(deviceType);

                    // Today's alerts show the clock time in 12-hour form; for example,
                    // timeInString 14:05:00 gives 02:05 PM. Yesterday's show the word Yesterday,
                    // and older ones show day, short month and two-digit year.
                    if (crntDate.equals(compareDate)) {
                        SimpleDateFormat oneFormat = new SimpleDateFormat("HH:mm:ss");
                        Date myDate = oneFormat.parse(timeString);
                        oneFormat = new SimpleDateFormat("hh:mm a");
                        alarmModel.setTime(oneFormat.format(myDate));
                    } else if (yDate.equals(compareDate)) {
                        alarmModel.setTime("Yesterday");
                    } else {
                        SimpleDateFormat newFormat = new SimpleDateFormat("dd MMM yy");
                        Date myDate = dateFormat.parse(dateString);
                        alarmModel.setTime(newFormat.format(myDate));
                    }
                    System.out.println("device type alarm" + deviceType);

                    alarmsList.add(alarmModel);
                }
            }
            // A new adapter is needed because alarmsList was just replaced and the old adapter
            // still holds the previous list.
            setAdapter();
        } else {

            // An empty array switches to the no-data view, overriding the content view that
            // onResponse had just shown.
            if (getActivity()!=null) {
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
        Log.d(TAG, alarmsList.toString());
    }

    /**
     * Registers a local-broadcast receiver so that a pushNotification broadcast reloads the
     * alerts. Each call makes a new receiver, so it must stay paired with the unregister in
     * onPause.
     */
    public void enableFCM(){

        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // subscribe to the `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received

                    intent.getStringExtra("message");
                    setValues();
                }
            }
        };
        // Registering with LocalBroadcastManager means only broadcasts sent inside this app
        // process arrive.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

    }
    /**
     * Posts the patient id to the alerts endpoint and hands the body to parseResponse. It is
     * called from NetworkAsync's worker thread as well as from the main thread, so every view
     * change here is posted with runOnUiThread. The request itself completes asynchronously on the
     * Volley queue.
     */
    public void getAlerts() {

        if (getActivity()!=null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(View.VISIBLE);

                }
            });
        }
        // Built once per call and returned unchanged by getParams, then sent form-encoded.
        Map<String, String> mParams = new HashMap<>();
        mParams.put("patientId", pid);
        mParams.put("typeOfUser", "Patient");
        String url = "https://server.example/coagu/getAllAlertsf";
        Log.d(TAG, "url : " + url);
        StringRequest mRequest = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                System.out.println("alarm no parse data" + response.toString());
                try {

                    if (getActivity()!=null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mContentView.setVisibility(View.VISIBLE);
                                mProgressBar.setVisibility(View.GONE);
                                mNoDataTextView.setVisibility(View.GONE);

                            }
                        });
                    }
                    // onResponse first shows the content view, and parseResponse may then switch
                    // to the no-data view for an empty list. Parse failures are only printed.
                    parseResponse(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                catch (ParseException e) {

                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                // A 401 logs the user out and skips all other error handling.
                if (networkResponse != null && networkResponse.statusCode == 401) {
                    AppUtils.logOutUser(mActivity);
                } else {
                    Log.d(TAG, "Error: " + error.getMessage());
                    // An error with a message, or with no HTTP response at all, shows the generic
                    // Volley error and the no-data view.
                    if (error.getMessage() != null || error.networkResponse == null) {
                        VolleyErrorHandler.showError(error, context);
                        if (getActivity()!=null) {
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
                    // When the server did answer, its body is decoded with the charset from the
                    // response headers, falling back to UTF-8, and passed to parseErrorResponse.
                    // This can follow the dialog shown above.
                    if (error.networkResponse != null) {
                        try {
                            String responseBody = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                            parseErrorResponse(responseBody);

                            if (getActivity()!=null) {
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
            // Runs on Volley's network thread before delivery. A returned Authorization header
            // replaces the stored token, so the next getHeaders call sends it. A Package header
            // equal, ignoring case, to the expired-plan value redirects the user. StringRequest
            // then decodes the body as usual.
            @Override
            protected com.android.volley.Response<String> parseNetworkResponse(com.android.volley.NetworkResponse response) {

                String application_token = "", package_status = "";
                if (response.headers.get("Authorization") != null) {
                    application_token = response.headers.get("Authorization");
                    mSharedPref.edit().putString("token", application_token).apply();
                }

                if (response.headers.get("Package") != null) {
                    package_status = response.headers.get("Package");
                    if (package_status.equalsIgnoreCase("NO_ACTIVE_PLAN_OR_PLAN_EXPIRED")) {

                        AppUtils.redirectUserOnPackageExpired(getActivity());
                    }
                }
                return super.parseNetworkResponse(response);
            }

            @Override
            protected Map<String, String> getParams() {
                return mParams;
            }

            @Override
            public String getBodyContentType() {

                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            // Sends the token saved under the token key, or the empty default when none is saved
            // yet.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", mSharedPref.getString("token", ""));
                return headers;
            }
        };
        // A 10-second first timeout with 4 retries allows up to 5 attempts, and each retry
        // lengthens the timeout by the default backoff multiplier.
        int socketTimeout = 10000;// 10 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                4,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        // The request is queued under TAG, so onStop's cancelPendingRequests drops it if the
        // fragment stops first.
        mRequest.setRetryPolicy(policy);
        // Add the request to the RequestQueue.
        VolleySingleton.getInstance(context).addToRequestQueue(mRequest, TAG);
    }


    /**
     * Posts the alert id to the mark-read endpoint. A plain-text Success reply, compared ignoring
     * case, reloads the whole list through setValues, so the row's read state comes from the
     * server.
     */
    public void markAsRead(final String alertId, final String deviceDataId, final String deviceType) {
        String url = "https://server.example/coagu/markThisAlertAsRead";
        Log.d(TAG, "url : " + url);
        StringRequest mRequest = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());

                if (response.equalsIgnoreCase("Success")) {

                    Log.d(TAG, "Successfully Read!");
                    // Volley delivers responses on the main thread, so views are changed directly
                    // here, unlike in getAlerts.
                    mProgressBar.setVisibility(View.GONE);
                    setValues();


                    switch (deviceType) {

                        default:
                            break;
                    }
                } else {
                    // Any other reply only hides the progress bar, and the list is not reloaded.
                    mProgressBar.setVisibility(View.GONE);
                    Log.d(TAG, "Not Read!");
                }

            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                // Handles 401 the same way as getAlerts. Otherwise it hides the progress bar and
                // shows the error, without switching to the no-data view.
                if (networkResponse != null && networkResponse.statusCode == 401) {

                    AppUtils.logOutUser(mActivity);
                } else {
                    Log.d(TAG, "Error: " + error.getMessage());
                    mProgressBar.setVisibility(View.GONE);
                    if (error.getMessage() != null) {
                        VolleyErrorHandler.showError(error, context);


                    }
                    if (error.networkResponse != null) {
                        try {
                            String responseBody = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                            parseErrorResponse(responseBody);

                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }

                    }

                }
            }

        }) {
            // Handles the token and plan expiry the same way as getAlerts.
            @Override
            protected com.android.volley.Response<String> parseNetworkResponse(com.android.volley.NetworkResponse response) {

                String application_token = "", package_status = "";
                if (response.headers.get("Authorization") != null) {
                    application_token = response.headers.get("Authorization");
                    mSharedPref.edit().putString("token", application_token).apply();
                }

                if (response.headers.get("Package") != null) {
                    package_status = response.headers.get("Package");
                    if (package_status.equalsIgnoreCase("NO_ACTIVE_PLAN_OR_PLAN_EXPIRED")) {

                        AppUtils.redirectUserOnPackageExpired(getActivity());
                    }
                }
                return super.parseNetworkResponse(response);
            }

            @Override
            protected Map<String, String> getParams() {

                // The form carries only alertId and a fixed type of Patient.
                Map<String, String> params = new HashMap<>();

                params.put("alertId", alertId);
                params.put("type", "Patient");
                return params;
            }

            @Override
            public String getBodyContentType() {

                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", mSharedPref.getString("token", ""));
                return headers;
            }
        };
        // Same timeout, retry count and queue tag as getAlerts.
        int socketTimeout = 10000;// 10 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                4,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        mRequest.setRetryPolicy(policy);
        // Add the request to the RequestQueue.
        VolleySingleton.getInstance(context).addToRequestQueue(mRequest, TAG);
    }


    /**
     * Binds the views, loads the patient id, and attaches an adapter over the still-empty list so
     * the RecyclerView exists before data arrives. The first load starts later, in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alarms, container, false);
        // Fills the @BindView fields; they are null before this call.
        ButterKnife.bind(this, view);

        callback = this;
        context = getActivity();
        mActivity = getActivity();
        mSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Read only here, so an id saved later is picked up the next time the view is created.
        pid = mSharedPref.getString("pid", "");
        setAdapter();
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setOnQueryTextFocusChangeListener(this);

        // Shows the floating button on the listener's onHide signal and hides it on onShow.
        // Tapping the button smooth-scrolls back to row 0.
        mAlarmsListView.addOnScrollListener(new HideShowScrollListener() {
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
                mAlarmsListView.smoothScrollToPosition(0);
            }
        });
        return view;
    }

    /**
     * Applies the pending search only when the search box loses focus. Non-empty text filters the
     * adapter, and empty text restores the full list.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        if (!hasFocus) {
            if (searchText.length() != 0) {
                alarmsAdapter.filter(searchText);
            } else {
                alarmsAdapter.resetFilter();
            }
        }
    }

    /**
     * Called by the adapter with the tapped row, which must be an AlarmModel or the cast throws.
     * The progress bar shown here is hidden by markAsRead on every outcome except 401.
     */
    @Override
    public void onItemSelected(Object object) {

        mProgressBar.setVisibility(View.VISIBLE);
        AlarmModel mModel = (AlarmModel) object;


        markAsRead(mModel.getId(),mModel.getDeviceDataId(), mModel.getDeviceType());


    }

    /**
     * Undoes the registration made in onResume, so pushes stop triggering reloads while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mRegistrationBroadcastReceiver);
    }

    /**
     * Only records the text. Returning false leaves the SearchView's default handling in place.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        searchText = query;
        return false;
    }



    /**
     * Filters at once on submit, unlike typing, which waits for submit or focus loss.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        searchText = query;
        alarmsAdapter.filter(searchText);
        return false;
    }

    /**
     * Every resume registers a fresh receiver and reloads alerts through NetworkAsync, so
     * returning to the screen refetches the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        enableFCM();
        new NetworkAsync().execute();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Cancels queued and running requests tagged TAG before stopping, so their listeners are not
     * called on a stopped fragment.
     */
    @Override
    public void onStop() {
        VolleySingleton.getInstance(getActivity()).cancelPendingRequests(TAG);
        super.onStop();
    }

    /**
     * Builds a new adapter around the current alarmsList, with a fresh linear layout manager. It
     * is called once with the empty list in onCreateView and again after each non-empty load.
     */
    public void setAdapter() {
        alarmsAdapter = new AlarmsAdapter(context, alarmsList, callback);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mAlarmsListView.setLayoutManager(layoutManager);
        mAlarmsListView.setItemAnimator(new DefaultItemAnimator());
        mAlarmsListView.setAdapter(alarmsAdapter);
    }

    /**
     * Shared reload entry point used by NetworkAsync, the push receiver and markAsRead.
     */
    public void setValues() {
        getAlerts();
    }

    /**
     * Runs setValues on a background thread, which only queues the Volley request. The pre and
     * post hooks add nothing beyond the base class.
     */
    public class NetworkAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            setValues();

            return null;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            super.onPostExecute(aVoid);
        }
    }
}
