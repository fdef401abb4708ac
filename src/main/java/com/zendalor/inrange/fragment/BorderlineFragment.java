/*
 * Shows a patient's borderline notifications in a searchable list, fetched from the server, and
 * marks a tapped one as read. onResume registers a local broadcast receiver and starts
 * NetworkAsync, which calls getBorderLines; the Volley reply goes to parseResponse, which turns
 * each server record into one row per message, labels its time relative to today, and rebuilds the
 * adapter through setAdapter. A tapped row comes back through the ListCallback to onItemSelected,
 * which posts markAsRead; a "Success" reply fetches the list again. Both requests store any
 * Authorization header they receive and send the stored token back, and onStop cancels every
 * request queued under TAG.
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
import com.android.volley.toolbox.StringRequest;
import com.zendalor.inrange.R;
import com.zendalor.inrange.adapter.BorderLineAdapter;
import com.zendalor.inrange.callbacks.ListCallback;
import com.zendalor.inrange.model.BorderLineModel;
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

/**
 * The fragment is its own search listener, focus listener and row callback, so the adapter reports
 * taps straight back here.
 */
public class BorderlineFragment extends Fragment implements SearchView.OnQueryTextListener, View.OnFocusChangeListener, ListCallback {

    /**
     * Holds the auth token under "token" and the patient id under "pid"; it is set in
     * onCreateView, so no request may start before that has run.
     */
    private SharedPreferences preferences;
    /**
     * A new receiver is made on each enableFCM call and unregistered in onPause, so each
     * resume/pause pair registers and removes one receiver.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Set to this in onCreateView and handed to every adapter that setAdapter creates.
     */
    private ListCallback callback;
    private Activity mActivity;
    /**
     * Read once from the "pid" preference, empty when absent, and sent as patientId.
     */
    private String pid;

    @BindView(R.id.rcv_borderlines)
    RecyclerView mBorderLineListView;

    private Context context;

    private BorderLineAdapter borderLineAdapter;

    /**
     * parseResponse replaces this with a new list rather than clearing it, so the current adapter
     * keeps the old list until setAdapter wraps the new one.
     */
    private ArrayList<BorderLineModel> borderLineList = new ArrayList<>();

    @BindView(R.id.pb_borderline)
    ProgressBar mProgressBar;

    @BindView(R.id.sv_borderlines)
    SearchView mSearchView;

    @BindView(R.id.ll_content)
    LinearLayout mContentView;

    @BindView(R.id.rl_no_data_text)
    RelativeLayout mNoDataTextView;

    @BindView(R.id.fab)
    FloatingActionButton mFabButton;

    /**
     * Last text typed or submitted; it is applied to the adapter on submit or when the search box
     * loses focus.
     */
    private String searchText = "";
    private String TAG = BorderlineFragment.class.getName();

    public BorderlineFragment() {
        // Required empty public constructor
    }


    public static BorderlineFragment newInstance() {
        return new BorderlineFragment();
    }

    /**
     * The error body is expected to be a JSON object: a "response" key shows its text in an
     * untitled dialog, any other object shows the server-down dialog, and a body that is not JSON
     * is only logged.
     */
    private void parseErrorResponse(String error) {
        try {
            JSONObject jsonObject = new JSONObject(error);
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
     * Malformed JSON or a missing key throws JSONException and a bad date or time throws
     * ParseException; the caller only prints these, and because setAdapter is then not reached the
     * list on screen stays as it was.
     */
    private void parseResponse(String response) throws ParseException, JSONException {

        // getActivity is null once the fragment is detached, so every UI change here is guarded
        // and posted to the main thread.
        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(View.GONE);
                }
            });
        }

        // A fresh list, so rows from the previous fetch never carry over into this one.
        borderLineList = new ArrayList<>();

        JSONArray jsonArray = new JSONArray(response);

        if(jsonArray.length() != 0) {

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String patientId = jsonObject.getString("patientId");
                String deviceType = jsonObject.getString("deviceType");
                String deviceDataId = jsonObject.getString("deviceDataId");
                String id = jsonObject.getString("id");
                String time = jsonObject.getString("timeInString");
                String date = jsonObject.getString("dateInString");
                Boolean readStatus = jsonObject.getBoolean("readStatus");

                // notificationArray may be a JSON array of messages or a single string; any other
                // type yields no messages, so that record adds no rows.
                Object object = jsonObject.get("notificationArray");
                ArrayList<String> listOfNotifications = new ArrayList<>();

                if (object instanceof JSONArray) {
                    JSONArray jsonArray1 = (JSONArray) object;
                    for (int j = 0; j < jsonArray1.length(); j++) {
                        listOfNotifications.add(jsonArray1.getString(j));
                    }

                } else if (object instanceof String) {
                    listOfNotifications.add((String) object);
                }


                String strTimeInString;

                BorderLineModel borderDataModel;

                // Each date is formatted to yyyy-MM-dd and parsed back, which drops the time of
                // day, so equals below compares calendar days only.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                // Yesterday is found by subtracting one day from now, so on the first of a month
                // it correctly falls in the previous month.
                calendar.add(Calendar.DATE, -1);
                Date strYesterDayDate = simpleDateFormat.parse(simpleDateFormat.format(calendar.getTime()));
                // The server's date must also be yyyy-MM-dd, or ParseException stops the whole
                // parse.
                Date strItemDate = simpleDateFormat.parse(date);
                Date strTodayDate = simpleDateFormat.parse(simpleDateFormat.format(new Date()));

                // One model per message; rows from the same record share its id, read flag and
                // time label, so marking any one of them marks that record by id.
                for (int j = 0; j < listOfNotifications.size(); j++) {

                    borderDataModel = new BorderLineModel();
                    borderDataModel.setRead(readStatus);
                    borderDataModel.setId(id);
                    borderDataModel.setDeviceDataId(deviceDataId);
                    borderDataModel.setMessage(listOfNotifications.get(j));
                    borderDataModel.setDeviceType(deviceType);

                    // Same-day items show only the time, converted from "HH:mm:ss" to "hh:mm a".
                    // For example, "09:30:00" becomes "09:30 AM". Yesterday shows the word
                    // "Yesterday". Older items show day, short month name and two-digit year.
                    if(strTodayDate.equals(strItemDate)) {
                        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
                        // The server's time must be "HH:mm:ss"; any other form throws
                        // ParseException and aborts the parse.
                        Date itemTime = timeFormat.parse(time);
                        SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("hh:mm a");
                        strTimeInString = simpleTimeFormat.format(itemTime);
                        borderDataModel.setTime(strTimeInString);
                    } else if(strYesterDayDate.equals(strItemDate)) {
                        strTimeInString = "Yesterday";
                        borderDataModel.setTime(strTimeInString);
                    } else {
                        // The month name comes from the device's default locale.
                        strTimeInString = new SimpleDateFormat("dd MMM yy").format(simpleDateFormat.parse(date));
                        borderDataModel.setTime(strTimeInString);
                    }

                    borderLineList.add(borderDataModel);

                }

            }

            // Called only when at least one record arrived; it builds a new adapter around the new
            // list.
            setAdapter();

        } else {
            // An empty array shows the no-data panel and hides the content; the adapter is not
            // rebuilt, so its old rows stay in the hidden list.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        mNoDataTextView.setVisibility(View.VISIBLE);
                        mContentView.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.GONE);
                    }
                });
            }
        }

        Log.d(TAG, borderLineList.toString());

    }

    /**
     * The filter names only the "pushNotification" action, and any such broadcast refetches the
     * whole list rather than adding its single message.
     */
    public void enableFCM() {
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("registrationComplete")) {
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
     * POSTs patientId and typeOfUser as form fields. A reply shows the content and is parsed, a
     * 401 logs the user out, and any other error shows the no-data panel and, where possible, an
     * error dialog.
     */
    public void getBorderLines() {

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            });
        }

        String url = "https://server.example/coagu/getAllBoarderline";
        Log.d(TAG, "url : " + url);
        StringRequest jsonArrayRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.d(TAG, response.toString());

                try {

                    // The content is shown before parsing; for an empty array parseResponse hides
                    // it again and shows the no-data panel.
                    if(getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mContentView.setVisibility(View.VISIBLE);
                                mProgressBar.setVisibility(View.GONE);
                                mNoDataTextView.setVisibility(View.GONE);
                            }
                        });
                    }

                    parseResponse(response);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // A 401 logs the user out and skips all other error handling.
                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    AppUtils.logOutUser(mActivity);
                } else {
                    Log.d(TAG, "Error: " + error.getMessage());

                    // An error without a message skips the generic handler, though a body dialog
                    // may still appear below.
                    if (error.getMessage() != null) {
                        VolleyErrorHandler.showError(error, context);
                    }
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                mNoDataTextView.setVisibility(View.VISIBLE);
                                mContentView.setVisibility(View.GONE);
                                mProgressBar.setVisibility(View.GONE);
                            }
                        });
                    }

                    // When the server sent a body, it is decoded with the charset from the
                    // headers, falling back to UTF-8, and passed to parseErrorResponse.
                    if (error.networkResponse != null) {
                        try {
                            String response = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                            parseErrorResponse(response);
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        mNoDataTextView.setVisibility(View.VISIBLE);
                                        mContentView.setVisibility(View.GONE);
                                        mProgressBar.setVisibility(View.GONE);
                                    }
                                });
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }) {

            // Runs on a Volley worker thread before onResponse; saving the returned token here
            // means the next request sends the newest one.
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {

                String token = "";

                if (response.headers.get("Authorization") != null) {
                    token = response.headers.get("Authorization");
                    preferences.edit().putString("token", token).apply();
                }

                // The header is compared case-insensitively; after the redirect the response is
                // still parsed and delivered.
                if (response.headers.get("Package") != null && response.headers.get("Package").equalsIgnoreCase("NO_ACTIVE_PLAN_OR_PLAN_EXPIRED")) {
                    AppUtils.redirectUserOnPackageExpired(getActivity());
                }

                return super.parseNetworkResponse(response);

            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // An empty pid is sent as an empty field if the preference was never set.
                params.put("patientId", pid);
                params.put("typeOfUser", "Patient");
                return params;
            }


            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers;
                headers = new HashMap<>();
                // An empty token is sent when none has been stored yet.
                headers.put("Authorization", preferences.getString("token", ""));
                return headers;
            }
        };


        // 10 s timeout with up to 4 retries; with the default multiplier of 1 each retry doubles
        // the timeout, giving 10, 20, 40, 80 and 160 s.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 4, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Tagged with TAG so onStop can cancel it along with any pending markAsRead request.
        VolleySingleton.getInstance(context).addToRequestQueue(jsonArrayRequest, TAG);

    }

    /**
     * Sends only the notification id and user type. The server answers with the plain text
     * "Success". Every reply and error hides the progress bar that onItemSelected shows, and a
     * success also reloads the list.
     */
    public void markAsRead(final String id, final String deviceDataId, final String deviceType) {

        String url = "https://server.example/coagu/markThisNotificationAsRead";
        Log.d(TAG, "url : " + url);
        StringRequest jsonArrayRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.d(TAG, response.toString());

                // The body is compared case-insensitively, so "SUCCESS" also counts; any other
                // text only hides the progress bar.
                if (response.equalsIgnoreCase("Success")) {

                    Log.d(TAG, "Successfully Read!");
                    mProgressBar.setVisibility(View.GONE);
                    // Refetching lets the row's read state come from the server instead of being
                    // changed locally.
                    setValues();

                    deviceType.hashCode();

                } else {

                    mProgressBar.setVisibility(View.GONE);
                    Log.d(TAG, "Not Read!");

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    AppUtils.logOutUser(mActivity);
                } else {
                    Log.d(TAG, "Error: " + error.getMessage());

                    // Unlike getBorderLines, an error here leaves the list visible and only hides
                    // the progress bar.
                    mProgressBar.setVisibility(View.GONE);

                    if (error.getMessage() != null) {
                        VolleyErrorHandler.showError(error, context);
                    }

                    if (error.networkResponse != null) {
                        try {
                            String response = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                            parseErrorResponse(response);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }) {

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String token = "";
                if (response.headers.get("Authorization") != null) {
                    token = response.headers.get("Authorization");
                    preferences.edit().putString("token", token).apply();
                }

                if (response.headers.get("Package") != null && response.headers.get("Package").equalsIgnoreCase("NO_ACTIVE_PLAN_OR_PLAN_EXPIRED")) {
                    AppUtils.redirectUserOnPackageExpired(getActivity());
                }

                return super.parseNetworkResponse(response);
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("notificationId", id);
                params.put("type", "Patient");
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers;
                headers = new HashMap<>();
                headers.put("Authorization", preferences.getString("token", ""));
                return headers;
            }
        };


        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 4, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(context).addToRequestQueue(jsonArrayRequest, TAG);

    }

    /**
     * ButterKnife.bind must come first because setAdapter and the listeners use the bound views;
     * the empty adapter gives the RecyclerView something to show before the first fetch.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_borderline, container, false);
        ButterKnife.bind(this, view);
        callback = this;
        context = getActivity();
        mActivity = getActivity();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        pid = preferences.getString("pid", "");
        setAdapter();

        mSearchView.setOnQueryTextListener(this);
        mSearchView.setOnQueryTextFocusChangeListener(this);

        // The FAB is shown when the listener reports onHide and hidden when it reports onShow.
        mBorderLineListView.addOnScrollListener(new HideShowScrollListener() {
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
            public void onClick(View v) {
                // Scrolls the list back to its first row.
                mBorderLineListView.smoothScrollToPosition(0);
            }
        });

        return view;
    }

    /**
     * Filtering waits until the search box loses focus: non-empty text filters the adapter, empty
     * text resets it.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            if (searchText.length() != 0) {
                borderLineAdapter.filter(searchText);
            } else {
                borderLineAdapter.resetFilter();
            }
        }
    }

    /**
     * The cast assumes the adapter passes a BorderLineModel; the progress bar shown here is hidden
     * by every markAsRead reply or error except a 401.
     */
    @Override
    public void onItemSelected(Object object) {
        mProgressBar.setVisibility(View.VISIBLE);
        BorderLineModel model = (BorderLineModel) object;
        markAsRead(model.getId(), model.getDeviceDataId(), model.getDeviceType());
    }

    /**
     * Removes the receiver that enableFCM registered in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mRegistrationBroadcastReceiver);
    }

    /**
     * Typing only records the text; filtering happens on submit or on focus loss.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        searchText = newText;
        return false;
    }

    /**
     * Returning false lets the SearchView also run its default submit handling.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        searchText = query;
        borderLineAdapter.filter(searchText);
        return false;
    }

    /**
     * Every resume registers a new receiver and refetches the list, so returning to the screen
     * always reloads it.
     */
    @Override
    public void onResume() {
        super.onResume();

        enableFCM();
        NetworkAsync async = new NetworkAsync();
        async.execute();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Cancelling the TAG requests stops their listeners from touching this fragment's views after
     * it stops.
     */
    @Override
    public void onStop() {
        VolleySingleton.getInstance(getActivity()).cancelPendingRequests(TAG);
        super.onStop();
    }

    /**
     * Builds a new adapter around the current borderLineList each time rather than updating the
     * old one.
     */
    public void setAdapter() {

        borderLineAdapter = new BorderLineAdapter(context, borderLineList, callback);
        LinearLayoutManager layoutManager=new LinearLayoutManager(context);
        mBorderLineListView.setLayoutManager(layoutManager);
        mBorderLineListView.setItemAnimator(new DefaultItemAnimator());
        mBorderLineListView.setAdapter(borderLineAdapter);

    }

    /**
     * Entry point for every reload: the broadcast receiver, a successful markAsRead and
     * NetworkAsync all call it.
     */
    public void setValues() {
        getBorderLines();
    }

    /**
     * doInBackground runs getBorderLines on a background thread; its only direct view change goes
     * through runOnUiThread, and the request itself is just queued with Volley.
     */
    public class NetworkAsync extends AsyncTask<Void, String, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            setValues();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
