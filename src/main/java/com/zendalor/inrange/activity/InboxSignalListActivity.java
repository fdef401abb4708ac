/*
 * Shows a paged, searchable list of device-signal chat entries exchanged between the signed-in
 * user and one target user, opening a chat screen when an entry is tapped. Each resume and each
 * incoming pushNotification broadcast reloads the first page through getSignalList, whose
 * parseResponse replaces inboxList and rebuilds the adapter. setRecyclerViewForChat then installs
 * a scroll listener that calls loadMore and setValues to fetch the next page, and
 * parseResponseForLoadingMoreData appends that page to the same list. The fields currentPage,
 * displayedPage and totalNoOfPages are shared by these steps and decide when another page may be
 * requested. Both requests send form parameters, and the first-page request also exchanges a token
 * held in SharedPreferences.
 */
package com.zendalor.inrange.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zendalor.inrange.R;
import com.zendalor.inrange.adapter.InboxSignalListAdapter;
import com.zendalor.inrange.fragment.InboxFragment;
import com.zendalor.inrange.model.InboxSignalModel;
import com.zendalor.inrange.utils.AppUtils;
import com.zendalor.inrange.utils.DialogUtils;
import com.zendalor.inrange.utils.FontTextView;
import com.zendalor.inrange.utils.HideShowScrollListener;
import com.zendalor.inrange.utils.VolleyErrorHandler;
import com.zendalor.inrange.volley.VolleySingleton;
import com.google.firebase.messaging.FirebaseMessaging;

import de.hdodenhof.circleimageview.CircleImageView;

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
 * Also serves as its own search listener and as the adapter's item-click callback, which is passed
 * in through the callback field.
 */
public class InboxSignalListActivity extends AppCompatActivity implements
        SearchView.OnQueryTextListener,
        View.OnFocusChangeListener,
        InboxSignalListAdapter.ChatSignalListCallback {

    @BindView(R.id.app_bar)
    Toolbar mToolbar;
    @BindView(R.id.rcv_inbox)
    RecyclerView mInboxListView;
    @BindView(R.id.ll_content)
    LinearLayout mContentView;
    @BindView(R.id.pb_inbox)
    ProgressBar mProgressBar;
    @BindView(R.id.sv_inbox)
    SearchView mSearchView;
    @BindView(R.id.tv_no_data_text)
    TextView mNoDataText;
    @BindView(R.id.fab)
    FloatingActionButton mFabButton;

    /**
     * Application context, not the activity, so it is used for the adapter, the request queue,
     * toasts and the ChatActivity intent.
     */
    private Context context;
    private RequestQueue mRequestQueue;
    /**
     * Signed-in user's id from default SharedPreferences, sent as the Id parameter and empty when
     * nothing is stored.
     */
    private String id;
    /**
     * Target user id from the int extra "id", turned into a string, so a missing extra becomes
     * "0"; it is sent as targetId and forwarded to ChatActivity.
     */
    private String doctorId;
    private InboxSignalListAdapter inboxAdapter;
    private String doctorName;
    private String doctorDept;
    /**
     * Used both as the log tag and as the request tag that onPause and onStop cancel by.
     */
    private String TAG = InboxFragment.class.getName();
    private InboxSignalListAdapter.ChatSignalListCallback callback;
    private String searchText = "";
    private SharedPreferences preferences;

    /**
     * Starts true, so the first scroll event after a listener is installed only clears it and
     * never loads a page.
     */
    private boolean loading = true;

    private int totalItemCount = 0;

    private int lastVisibleItem = 0;

    private  int firstVisibleItem = 0;

    /**
     * Items left below the last visible row at which the next page is requested; with 20 items and
     * row 10 last visible, 20 <= 10 + 10 triggers loading.
     */
    private int visibleThreshold = 10;

    /**
     * Page most recently requested or loaded; it runs ahead of displayedPage while a next-page
     * request is in flight.
     */
    private int currentPage = 1;

    /**
     * Replaced by the server's totalNoOfPages on every response; paging stops once currentPage
     * reaches it.
     */
    private int totalNoOfPages = 8;

    /**
     * Page number the server last reported; -1 until the first response, which keeps setValues
     * from paging before any data arrives.
     */
    private int displayedPage = -1;

    /**
     * Replaced by a new list on each first-page load and appended to by later pages; the adapter
     * is rebuilt whenever the instance changes.
     */
    private ArrayList<InboxSignalModel> inboxList = new ArrayList<>();
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Kept so setRecyclerViewForChat can remove the previous paging listener before adding a new
     * one.
     */
    private RecyclerView.OnScrollListener mPagingScrollListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox_signal_list);

        ButterKnife.bind(this);
        // Plays the slide-in and slide-out animations for the transition into this screen.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        context = getApplicationContext();
        doctorName = getIntent().getStringExtra("name");
        doctorDept = getIntent().getStringExtra("dept");
        // getIntExtra returns 0 when "id" is absent, so the target is then "0".
        doctorId = Integer.toString(getIntent().getIntExtra("id",0));
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        id = preferences.getString("id","");
        // Stored in a field because the anonymous classes below and setAdapter pass it to the
        // adapter.
        callback = this;
        setAdapter();

        mSearchView.setOnQueryTextListener(this);
        mSearchView.setOnQueryTextFocusChangeListener(this);

        // The progress bar starts hidden; getSignalList shows it again from onResume.
        mProgressBar.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);

        // When the scroll listener reports onHide the button is shown, and when it reports onShow
        // the button is hidden.
        mInboxListView.addOnScrollListener(new HideShowScrollListener() {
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
                // The button returns the list to its first row.
                mInboxListView.smoothScrollToPosition(0);
            }
        });
        setToolbar();
    }

    @Override
    public void onResume() {
        // Resuming re-registers the push receiver and refetches the first page, so returning from
        // ChatActivity shows fresh data.
        super.onResume();
        enableFCM();
        getSignalList();
    }

    /**
     * Requests the first page, with no pageNo parameter, and lets the server report which page it
     * returned. Success replaces the list and reinstalls paging. A 401 logs the user out, and
     * other errors show the network-error state with an empty adapter.
     */
    public void getSignalList() {
        mProgressBar.setVisibility(View.VISIBLE);
        String url = "https://server.example/coagu/secondlevelchattable";
        Log.d(TAG, "url : " + url);
        StringRequest request = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d(TAG, response);

                        try {
                            // The views are switched back to the content state before parsing, so
                            // an empty page is handled afterwards by parseResponse hiding the
                            // content again.
                            mContentView.setVisibility(View.VISIBLE);
                            mProgressBar.setVisibility(View.GONE);
                            mNoDataText.setVisibility(View.GONE);
                            // A JSON or date-parse failure skips setRecyclerViewForChat and is
                            // only printed, so the screen keeps its previous adapter and paging
                            // listener.
                            parseResponse(response);
                            setRecyclerViewForChat();
                        } catch (JSONException e) {
                            e.printStackTrace();//TODO: SHOW ERROR DIALOG
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        NetworkResponse networkResponse = error.networkResponse;
                        // A 401 status ends the session here, and the generic network-error
                        // handling below is skipped.
                        if (networkResponse != null && networkResponse.statusCode == 401) {
                            Toast.makeText(getApplicationContext(),"UnAuthorized user",Toast.LENGTH_SHORT).show();
                            AppUtils.logOutUser(InboxSignalListActivity.this);
                        } else {
                            Log.d(TAG, "Error: " + error.getMessage());
                            // Both following blocks can run for one error: a message shows the
                            // error and the network-error view, and a response body also gets
                            // parsed into a dialog.
                            if (error.getMessage() != null) {
                                VolleyErrorHandler.showError(error, context);
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        mNoDataText.setText("Network Error!");
                                        mNoDataText.setVisibility(View.VISIBLE);
                                        mContentView.setVisibility(View.GONE);
                                        mProgressBar.setVisibility(View.GONE);
                                        // Rebinding an adapter to the current inboxList and
                                        // reinstalling the paging listener keeps scrolling and
                                        // paging working after an error.
                                        setAdapter();
                                        setRecyclerViewForChat();
                                    }
                                });
                            }
                            if (error.networkResponse != null) {
                                try {
                                    // The body is decoded with the charset from the response
                                    // headers, falling back to UTF-8.
                                    String responseBody = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                                    InboxSignalListActivity.this.parseErrorResponse(responseBody);
                                    setAdapter();
                                    setRecyclerViewForChat();
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            mNoDataText.setText("Network Error!");
                                            mNoDataText.setVisibility(View.VISIBLE);
                                            mContentView.setVisibility(View.GONE);
                                            mProgressBar.setVisibility(View.GONE);
                                        }
                                    });
                                } catch (UnsupportedEncodingException e) {
                                    // TODO: SHOW ERROR DIALOG FOR UNSUPPORTED CHARSET
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }) {

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // A token returned in the Authorization header replaces the stored token, which
                // getHeaders sends on the next request.
                if (response.headers.get("Authorization") != null) {
                    String token = response.headers.get("Authorization");
                    preferences.edit().putString("token", token).apply();
                }
                if (response.headers.get("Package") != null) {
                    // A Package header equal to NO_ACTIVE_PLAN_OR_PLAN_EXPIRED, ignoring case,
                    // sends the user to the expired-plan flow before the body is delivered.
                    if (response.headers.get("Package").equalsIgnoreCase("NO_ACTIVE_PLAN_OR_PLAN_EXPIRED")) {
                        AppUtils.redirectUserOnPackageExpired(InboxSignalListActivity.this);
                    }
                }
                // Volley's default handling decodes the body into the String that onResponse
                // receives.
                return super.parseNetworkResponse(response);
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The target user and the fixed user type Patient identify which chat entries the
                // server returns.
                params.put("Id", id);
                params.put("targetId", doctorId);
                params.put("typeOfUser", "Patient");
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Sends the stored token, or an empty string when none has been saved.
                headers.put("Authorization", preferences.getString("token", ""));
                return headers;
            }
        };

        // The initial timeout is 20000 ms with up to 4 retries under Volley's default backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                4,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        request.setTag(TAG);
        // The queue is created lazily by getRequestQueue and is owned by this activity.
        getRequestQueue().add(request);
    }

    /**
     * Requests one further page and appends it without rebuilding the adapter. setValues has
     * already advanced currentPage to pageNo, and the error path rolls it back so the same page
     * can be requested again.
     */
    public void getSignalListForLoadingMoreData(final int pageNo) {
        String url = "https://server.example/coagu/secondlevelchattable";
        Log.d(TAG, "url : " + url);
        StringRequest request = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d(TAG, response);

                        try {
                            // Unlike the first-page path, success does not reinstall the paging
                            // listener, because the existing one keeps reading the shared fields.
                            parseResponseForLoadingMoreData(response);
                        } catch (JSONException e) {
                            e.printStackTrace();//TODO: SHOW ERROR DIALOG
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Rolls back only if no other request has moved currentPage since; for
                        // pageNo 3 the value goes back to 2, so the next scroll asks for page 3
                        // again.
                        if (currentPage == pageNo) {
                            currentPage = pageNo - 1;
                        }
                        Log.d(TAG, "Error: " + error.getMessage());
                        if (error.getMessage() != null) {
                            VolleyErrorHandler.showError(error, context);
                        }
                        if (error.networkResponse != null) {
                            try {
                                String responseBody = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                                InboxSignalListActivity.this.parseErrorResponse(responseBody);
                                // The posted runnable has an empty body, so this branch only shows
                                // the parsed error dialog.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                    }
                                });
                            } catch (UnsupportedEncodingException e) {
                                // TODO: SHOW ERROR DIALOG FOR UNSUPPORTED CHARSET
                                e.printStackTrace();
                            }
                        }
                    }
                }) {

            // This request sets neither getHeaders nor parseNetworkResponse, so it sends no
            // Authorization header and reads no response headers.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Id", id);
                params.put("targetId", doctorId);
                params.put("typeOfUser", "Patient");
                // pageNo is sent as a decimal string, for example "2".
                params.put("pageNo",String.valueOf(pageNo));
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };

        // The initial timeout is 0 ms with one retry.
        request.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        request.setTag(TAG);
        getRequestQueue().add(request);
    }

    /**
     * A JSON body with a "response" key shows that text in an error dialog, and any other JSON
     * object shows the server-down strings. A body that is not JSON is only logged.
     */
    private void parseErrorResponse(String responseBody) {
        try {
            JSONObject response = new JSONObject(responseBody);
            if (response.has("response")) {
                DialogUtils.showErrorDialog(this, null, response.getString("response"));
            } else {
                // show unknown error dialog
                DialogUtils.showErrorDialog(this, this.getString(R.string.title_server_down),
                        this.getString(R.string.msg_server_down));
            }
        } catch (JSONException e) {
            //TODO: SHOW ERROR DIALOG
            Log.d(TAG, "cant parse json error string");
        }
    }

    /**
     * Rebuilds inboxList from the first-page JSON and syncs the paging counters. currentPage is
     * set to the server's page so that setValues sees currentPage == displayedPage and may request
     * the next page.
     */
    private void parseResponse(String response) throws ParseException, JSONException {//TODO:CHANGE THE MODEL CLASS

        runOnUiThread(new Runnable() {
            public void run() {
                mProgressBar.setVisibility(View.GONE);
            }
        });

        JSONObject wholeObject = new JSONObject(response);
        totalNoOfPages = wholeObject.getInt("totalNoOfPages");
        displayedPage = wholeObject.getInt("currentPage");
        // Aligning the two counters opens the gate in setValues; for example, a reported page 1 of
        // 3 lets the next scroll request page 2.
        currentPage = displayedPage;
        JSONArray listOfChatObject = wholeObject.getJSONArray("listOfChatDatas");
        // A fresh list instance means the old adapter no longer sees these items until setAdapter
        // runs after the loop.
        inboxList = new ArrayList<>();
        if (listOfChatObject.length() != 0) {
            for (int i = 0; i < listOfChatObject.length();i++) {
                JSONObject listObject = (JSONObject) listOfChatObject.get(i);
                int id = listObject.getInt("userId");
                String username = listObject.getString("username");
                String specialization = "Caregiver";
                // Entries without a specialization are shown as Caregiver.
                if (listObject.has("specialization"))
                    specialization = listObject.getString("specialization");
                String message = listObject.getString("lastmessage");
                String unread = listObject.getString("unreadcount");
                String status = listObject.getString("type");
                String deviceType = listObject.getString("deviceType");
                String deviceDataId = listObject.getString("deviceDataId");
                String dateOfMessage = listObject.getString("date");
                String timeOfMessage = listObject.getString("time");
                String signalDate = listObject.getString("signalDate");
                String signalTime = listObject.getString("signalTime");

                //Change type of DateTime
                if (true) {
                    // Trims milliseconds from the time, so "14:05:09.123" becomes "14:05:09"; a
                    // time in any other shape throws ParseException and abandons the whole
                    // response.
                    SimpleDateFormat curFormater = new SimpleDateFormat("HH:mm:ss.SSS");
                    Date dateObj = curFormater.parse(timeOfMessage);
                    SimpleDateFormat postFormater = new SimpleDateFormat("HH:mm:ss");
                    timeOfMessage = postFormater.format(dateObj);

                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date newPresentDate = new Date();
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DATE, -1);
                    // Formatting and reparsing with yyyy-MM-dd drops the time of day, so
                    // yesterday, today and the message date compare as whole dates.
                    Date YesterDay = dateFormat.parse(dateFormat.format(cal.getTime()));
                    String str = dateFormat.format(newPresentDate);
                    Date presentDate = dateFormat.parse(str);
                    Date messageDate = dateFormat.parse(dateOfMessage);
                    // A message dated today shows its time, one dated yesterday shows "Yesterday",
                    // and any other message keeps the raw yyyy-MM-dd date string.
                    if (presentDate.equals(messageDate)) {
                        dateOfMessage = timeOfMessage;
                    } else if (YesterDay.equals(messageDate)) {
                        dateOfMessage = "Yesterday";
                    }
                }
                // Any type other than NORMAL, ignoring case, builds an alert text from the "array"
                // field.
                boolean status1 = status.equalsIgnoreCase("NORMAL");
                String alertMessage = "";
                if (!status1) {
                    // get throws JSONException when "array" is missing, and a value that is
                    // neither an array nor a string leaves the alert text empty.
                    Object array = listObject.get("array");
                    ArrayList<String> abnormalArray = new ArrayList<>();
                    if (array instanceof JSONArray) {
                        JSONArray parameters = (JSONArray) array;
                        for (int j = 0; j < parameters.length(); j++) {
                            String parameter = parameters.getString(j);
                            abnormalArray.add(parameter);
                        }
                    } else if (array instanceof String) {
                        abnormalArray.add((String) array);
                    }
                    // Joins the entries with ", ", so ["a", "b", "c"] becomes "a, b, c".
                    for (int z = 0; z < abnormalArray.size(); z++) {
                        if (z == 0)
                            alertMessage = abnormalArray.get(z);
                        else
                            alertMessage = alertMessage + ", " + abnormalArray.get(z);
                    }
                } else {
                    alertMessage = "Normal";
                }
                int icon;
                // The switch has only a default branch, so every device type gets the same icon.
                switch (deviceType) {
                    // every device type uses the same icon
                    default:
                        icon = R.drawable.cms_50;
                }
                // The device type is blanked after choosing the icon, so the model, and the "type"
                // extra sent to ChatActivity, carry an empty string.
                deviceType = "";
                InboxSignalModel inboxModel = new InboxSignalModel();
                inboxModel.setUsername(username);
                inboxModel.setSpecialization(specialization);
                inboxModel.setMessage(message);
                inboxModel.setUnReadCount(unread);
                // This id is the entry's userId, which shadows the signed-in user id field inside
                // the loop.
                inboxModel.setId(id);
                inboxModel.setStatusType(status);
                inboxModel.setIcon(icon);
                inboxModel.setDeviceDataId(deviceDataId);
                inboxModel.setDeviceType(deviceType);
                inboxModel.setAlertOrBorderlineMessage(alertMessage);
                inboxModel.setDate(dateOfMessage);
                inboxModel.setTime(timeOfMessage);
                inboxModel.setSignalDate(signalDate);
                inboxModel.setSignalTime(signalTime);

                inboxList.add(inboxModel);
            }
            // Binds the new list to a new adapter; this must run after inboxList is replaced, or
            // the view keeps showing the old list.
            setAdapter();
        } else {
            // An empty first page shows the no-data message in place of the list.
            runOnUiThread(new Runnable() {
                public void run() {
                    mNoDataText.setText("No data available!");
                    mNoDataText.setVisibility(View.VISIBLE);
                    mContentView.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                }
            });
        }
        Log.d(TAG, inboxList.toString());
    }

    /**
     * Appends the next page to the list instance the adapter already holds, then notifies it.
     * currentPage is not touched here because setValues already advanced it. Only displayedPage
     * moves, which reopens the paging gate.
     */
    private void parseResponseForLoadingMoreData(String response) throws ParseException, JSONException {//TODO:CHANGE THE MODEL CLASS

        runOnUiThread(new Runnable() {
            public void run() {
                mProgressBar.setVisibility(View.GONE);
            }
        });

        JSONObject wholeObject = new JSONObject(response);
        totalNoOfPages = wholeObject.getInt("totalNoOfPages");
        // Once displayedPage matches the advanced currentPage, setValues may request the following
        // page; with 3 pages, it stops after page 3 because 3 < 3 fails.
        displayedPage = wholeObject.getInt("currentPage");
        JSONArray listOfChatObject = wholeObject.getJSONArray("listOfChatDatas");
        // The date, alert and model steps below match parseResponse entry for entry.
        if (listOfChatObject.length() != 0) {
            for (int i = 0; i < listOfChatObject.length();i++) {
                JSONObject listObject = (JSONObject) listOfChatObject.get(i);
                int id = listObject.getInt("userId");
                String username = listObject.getString("username");
                String specialization = "Caregiver";
                if (listObject.has("specialization"))
                    specialization = listObject.getString("specialization");
                String message = listObject.getString("lastmessage");
                String unread = listObject.getString("unreadcount");
                String status = listObject.getString("type");
                String deviceType = listObject.getString("deviceType");
                String deviceDataId = listObject.getString("deviceDataId");
                String dateOfMessage = listObject.getString("date");
                String timeOfMessage = listObject.getString("time");
                String signalDate = listObject.getString("signalDate");
                String signalTime = listObject.getString("signalTime");

                //Change type of DateTime
                if (true) {
                    SimpleDateFormat curFormater = new SimpleDateFormat("HH:mm:ss.SSS");
                    Date dateObj = curFormater.parse(timeOfMessage);
                    SimpleDateFormat postFormater = new SimpleDateFormat("HH:mm:ss");
                    timeOfMessage = postFormater.format(dateObj);

                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date newPresentDate = new Date();
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DATE, -1);
                    Date YesterDay = dateFormat.parse(dateFormat.format(cal.getTime()));
                    String str = dateFormat.format(newPresentDate);
                    Date presentDate = dateFormat.parse(str);
                    Date messageDate = dateFormat.parse(dateOfMessage);
                    if (presentDate.equals(messageDate)) {
                        dateOfMessage = timeOfMessage;
                    } else if (YesterDay.equals(messageDate)) {
                        dateOfMessage = "Yesterday";
                    }
                }
                boolean status1 = status.equalsIgnoreCase("NORMAL");
                String alertMessage = "";
                if (!status1) {
                    Object array = listObject.get("array");
                    ArrayList<String> abnormalArray = new ArrayList<>();
                    if (array instanceof JSONArray) {
                        JSONArray parameters = (JSONArray) array;
                        for (int j = 0; j < parameters.length(); j++) {
                            String parameter = parameters.getString(j);
                            abnormalArray.add(parameter);
                        }
                    } else if (array instanceof String) {
                        abnormalArray.add((String) array);
                    }
                    for (int z = 0; z < abnormalArray.size(); z++) {
                        if (z == 0)
                            alertMessage = abnormalArray.get(z);
                        else
                            alertMessage = alertMessage + ", " +abnormalArray.get(z);
                    }
                } else {
                    alertMessage = "Normal";
                }
                int icon;
                switch (deviceType) {
                    // every device type uses the same icon
                    default:
                        icon = R.drawable.cms_50;
                }
                deviceType = "";
                InboxSignalModel inboxModel = new InboxSignalModel();
                inboxModel.setUsername(username);
                inboxModel.setSpecialization(specialization);
                inboxModel.setMessage(message);
                inboxModel.setUnReadCount(unread);
                inboxModel.setId(id);
                inboxModel.setStatusType(status);
                inboxModel.setIcon(icon);
                inboxModel.setDeviceDataId(deviceDataId);
                inboxModel.setDeviceType(deviceType);
                inboxModel.setAlertOrBorderlineMessage(alertMessage);
                inboxModel.setDate(dateOfMessage);
                inboxModel.setTime(timeOfMessage);
                inboxModel.setSignalDate(signalDate);
                inboxModel.setSignalTime(signalTime);

                // Appends to the existing list rather than replacing it, so the adapter and the
                // paging listener keep seeing the same instance.
                inboxList.add(inboxModel);
            }
            inboxAdapter.notifyDataSetChanged();
            // Moves the view toward the end of the grown list.
            mInboxListView.scrollToPosition(inboxList.size());
        } else {
            // An empty later page also hides the content view, including rows already loaded from
            // earlier pages.
            runOnUiThread(new Runnable() {
                public void run() {
                    mNoDataText.setText("No data available!");
                    mNoDataText.setVisibility(View.VISIBLE);
                    mContentView.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                }
            });
        }
        Log.d(TAG, inboxList.toString());
    }

    @Override
    public void onChatItemClick(InboxSignalModel inboxModel) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("name", inboxModel.getUsername());
        intent.putExtra("dept", inboxModel.getSpecialization());
        intent.putExtra("deviceDataId",inboxModel.getDeviceDataId());
        intent.putExtra("type",inboxModel.getDeviceType());
        intent.putExtra("doctorId",doctorId);
        startActivity(intent);
    }

    @Override
    public void onStop() {
        // Cancels requests tagged with TAG on the shared VolleySingleton queue; this activity's
        // own queue is handled in onPause and onDestroy.
        VolleySingleton.getInstance(context).cancelPendingRequests(TAG);
        super.onStop();
    }

    @Override
    public void onDestroy(){
        // Stopping and clearing the queue lets getRequestQueue build a new one if a request is
        // made later.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Creates the activity's own Volley queue on first use and reuses it until onDestroy clears
     * it.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context);
        }
        return mRequestQueue;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mRequestQueue != null) {
            // Drops in-flight page requests so no callbacks arrive while the screen is paused.
            mRequestQueue.cancelAll(TAG);
        }
        // Pairs with the registration in enableFCM on resume; each resume creates a new receiver,
        // and this call removes the latest one.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mRegistrationBroadcastReceiver);
    }

    /**
     * Registers a local receiver for the pushNotification action, so each such broadcast triggers
     * a full first-page reload through getValues.
     */
    public void enableFCM() {
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals("registrationComplete")) {

                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                } else if (intent.getAction().equals("pushNotification")) {

                    String message = intent.getStringExtra("message");
                    // The message extra is read but not used; the reload fetches the current list
                    // from the server instead.
                    getValues();

                }
            }
        };

        // Listen for push notifications
        LocalBroadcastManager.getInstance(context).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));
    }

    public void setToolbar() {
        FontTextView tvToolbarName = (FontTextView) mToolbar.findViewById(R.id.tv_toolbar_name);
        CircleImageView civBack = (CircleImageView) mToolbar.findViewById(R.id.civ_back);
        CircleImageView civToolbarPhoto = (CircleImageView) mToolbar.findViewById(R.id.civ_toolbar_photo);

        civBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back image closes this screen.
                finish();
            }
        });
        civToolbarPhoto.setImageResource(R.drawable.ic_doctor_settings);
        tvToolbarName.setText(doctorName);
        setSupportActionBar(mToolbar);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing only records the text; filtering waits for a submit or for the search view to
        // lose focus.
        searchText = newText;
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        searchText = query;
        // Returning false lets the SearchView handle the submit in its default way.
        inboxAdapter.filter(searchText);
        return false;
    }

    @Override
    public void onFocusChange(View view, boolean isFocus) {
        // On losing focus, a non-empty query is filtered again and an empty one restores the full
        // list.
        if (!isFocus) {
            if (searchText.length() != 0)
                inboxAdapter.filter(searchText);
            else
                inboxAdapter.resetFilter();
        }
    }

    /**
     * Creates a new adapter over the current inboxList with a fresh layout manager; callers must
     * run it whenever inboxList is replaced.
     */
    public void setAdapter() {
        inboxAdapter = new InboxSignalListAdapter(context, inboxList , callback );
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mInboxListView.setLayoutManager(layoutManager);
        mInboxListView.setItemAnimator(new DefaultItemAnimator());
        mInboxListView.setAdapter(inboxAdapter);
    }

    /**
     * This method sets the recycler view for paging
     */
    public void setRecyclerViewForChat() {
        // This local layout manager is unused; the listener below reads the current one on each
        // scroll event.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mInboxListView.getLayoutManager();
        // Removing the previous listener keeps repeated reloads from stacking paging listeners.
        if (mPagingScrollListener != null) {
            mInboxListView.removeOnScrollListener(mPagingScrollListener);
        }
        mPagingScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) mInboxListView.getLayoutManager();
                // Uses the full list size, not the adapter's filtered count, to measure how close
                // the last visible row is to the end.
                totalItemCount = inboxList.size();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // While loading is true, the event only clears the flag, so loadMore runs at most
                // every other qualifying event; setValues blocks duplicates by comparing
                // currentPage with displayedPage.
                if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    loadMore();
                } else {
                    loading = false;
                }
            }
        };
        mInboxListView.addOnScrollListener(mPagingScrollListener);

        // currentPage is 0 only after a failed page-1 load-more or when the server reports page 0,
        // and then the list returns to the top.
        if (currentPage == 0) {
            mInboxListView.scrollToPosition(0);
        }
    }

    /**
     * Push-triggered refresh; reloads from the first page in the same way as onResume.
     */
    public void getValues() {
        getSignalList();
    }

    public void loadMore() {
        Log.d("TAG", "***********Load More*********");
        // Marks a load as started so that the next scroll event only resets the flag.
        loading = true;
        setValues();
    }

    public void setValues() {
        // Requests another page only while pages remain and no request is outstanding. currentPage
        // is advanced before the call, so scroll events that arrive before the response fail the
        // equality check; for example, with currentPage 2 and displayedPage 1, nothing is sent.
        if (currentPage < totalNoOfPages) {
            if (currentPage == displayedPage) {
                Log.d("TAG", "#######New Data########");
                currentPage++;
                getSignalListForLoadingMoreData(currentPage);
            }
        }
    }
}
