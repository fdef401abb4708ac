/*
 * Shows a paged two-party message thread and sends new messages as HTTP form POSTs queued through
 * Volley. onCreate reads the peer's name, department, ids and device data id from the launching
 * intent and the user id from shared preferences, then asks for page 0. parseResponse appends each
 * page's messages to chatModels, which the adapter renders in a reversed list so that position 0
 * sits at the bottom. Scrolling near the far end calls loadMore, and setValues asks for the next
 * page only after the previous one has been parsed, using currentPage and displayedPage. A
 * successful send, a push broadcast received while resumed, or some errors replace the list and
 * reload from page 0, and every request sends the stored token and keeps any new token the
 * response returns.
 */
package com.zendalor.inrange.activity;

import android.app.Activity;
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
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zendalor.inrange.R;
import com.zendalor.inrange.adapter.ChatAdapter;
import com.zendalor.inrange.model.ChatModel;
import com.zendalor.inrange.utils.AppUtils;
import com.zendalor.inrange.utils.DialogUtils;
import com.zendalor.inrange.utils.FontTextView;
import com.zendalor.inrange.utils.HideShowScrollListener;
import com.zendalor.inrange.utils.VolleyErrorHandler;
import com.zendalor.inrange.volley.VolleySingleton;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends AppCompatActivity {

    /**
     * Intent extra keys read in onCreate; the "type" and "doctorId" extras are read with literal
     * keys instead.
     */
    private static final String ARG_DEPT = "dept";
    private static final String ARG_NAME = "name";
    private static final String ARG_DEVICE_DATA_ID = "deviceDataId";

    @BindView(R.id.rcv_chat) RecyclerView mChatView;
    @BindView(R.id.rl_progress) RelativeLayout mProgressLayout;
    @BindView(R.id.rl_content) RelativeLayout mContentView;
    @BindView(R.id.tv_no_data_text) FontTextView mErrorMessage;
    @BindView(R.id.ed_message_text) EditText mChatMessage;
    @BindView(R.id.iv_send) ImageView mSend;
    @BindView(R.id.app_bar) Toolbar mToolbar;
    @BindView(R.id.ll_container_layout) LinearLayout mContainerLayout;
    @BindView(R.id.fab) FloatingActionButton mFabButton;
    @BindView(R.id.rl_signal) RelativeLayout mSignal;
    private Context context;
    private SharedPreferences preferences;
    /**
     * User id from shared preferences (empty when none is stored) and peer id from the intent;
     * every request sends them as senderId and receiverId.
     */
    private String id, doctorId;
    private String chatName, chatDept, deviceDataId, deviceType;
    private Activity mActivity;
    private ChatAdapter chatAdapter;
    /**
     * Backing list for chatAdapter. Reloads replace it rather than clear it, so each reload calls
     * setAdapter afterwards to build an adapter over the new list.
     */
    private ArrayList<ChatModel> chatModels = new ArrayList<>();
    private String TAG = ChatActivity.class.getName();

    /**
     * Created anew on each enableFCM call and unregistered in onPause.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private RequestQueue mRequestQueue;
    /**
     * Kept so that setRecyclerViewForChat can remove the previous paging listener before it adds a
     * new one.
     */
    private RecyclerView.OnScrollListener mPagingScrollListener;

    /**
     * Page count reported by the server; the starting 8 only applies until the first non-empty
     * page is parsed.
     */
    private int totalNoOfPages = 8;
    /**
     * currentPage is the page last requested and displayedPage is the page last parsed, -1 before
     * any. setValues asks for a page only when they are equal, so scrolling cannot request another
     * page while one is in flight.
     */
    private int currentPage = 0;
    private int displayedPage = -1;
    /**
     * Set by loadMore and cleared by the next scroll event that does not trigger a load.
     */
    private boolean loading = false;
    private boolean isLastPage = false;

    private int totalItemCount = 0;
    private int lastVisibleItem = 0;
    /**
     * Distance in items from the far end of the list at which the next page is requested.
     */
    private int visibleThreshold = 50;
    private int firstVisibleItem = 0;

    /**
     * Hides the soft keyboard for the activity's window; parseResponse calls it after page 0 has
     * been added.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Handles an error body. A JSON object with a "response" string is shown as an error dialog
     * over the restored content; any other object shows the server-down dialog.
     */
    private void parseErrorResponse(String apiResponse) {
        try {
            JSONObject mainObject = new JSONObject(apiResponse);
            if (mainObject.has("response")) {
                mErrorMessage.setVisibility(View.GONE);
                mContentView.setVisibility(View.VISIBLE);
                mProgressLayout.setVisibility(View.GONE);
                DialogUtils.showErrorDialog(this, null, mainObject.getString("response"));
            } else {
                DialogUtils.showErrorDialog(this, getString(R.string.title_server_down),
                    getString(R.string.msg_server_down));
            }
        } catch (JSONException e) {
            // A body that is not JSON shows no dialog, and the caller's Network Error view stays.
            Log.d(TAG, "cant parse json error string");
        }
    }

    /**
     * Appends one page of messages to chatModels and notifies the adapter once per item. A missing
     * "listOfMessageDatas" key throws JSONException to onResponse, which only prints it.
     */
    private void parseResponse(String apiResponse) throws ParseException, JSONException {
        mProgressLayout.setVisibility(View.GONE);
        // An empty body shows "No data available!" and hides the content without touching the
        // list.
        if (apiResponse.length() != 0) {
            Log.d(TAG, apiResponse);
            JSONObject mainObject = new JSONObject(apiResponse);
            JSONArray mainArray = mainObject.getJSONArray("listOfMessageDatas");
            for (int i = 0; i < mainArray.length(); i++) {
                JSONObject object = mainArray.getJSONObject(i);
                ChatModel chatModel = new ChatModel();
                String message = object.getString("message");
                object.getString("dateInString");

                String time = object.getString("timeInString");
                // Server times carry milliseconds and are shown without them, e.g. "14:05:09.123"
                // becomes "14:05:09". A time in another format throws ParseException, and the
                // messages added before it stay in the list.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
                Date d = sdf.parse(time);
                SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
                String str = sdf1.format(d);

                long senderId = object.getLong("senderId");
                object.getLong("receiverId");
                // The paging counters are read from the top-level object inside the loop, so a
                // page whose array is empty leaves them unchanged.
                totalNoOfPages = mainObject.getInt("totalNoOfPages");
                displayedPage = mainObject.getInt("currentPage");
                // Copying the server's page number into currentPage makes it equal to
                // displayedPage again, which lets setValues request the following page.
                currentPage = displayedPage;
                chatModel.setMessage(message);
                chatModel.setTime(str);
                // Messages whose senderId equals the stored user id are marked as the user's own.
                if (senderId == Long.parseLong(id)) {
                    chatModel.setMe(true);
                } else {
                    chatModel.setMe(false);
                }
                // Each message goes to the end of the list, and the reversed layout draws later
                // positions higher on screen.
                chatModels.add(chatModel);
                chatAdapter.notifyItemInserted(chatModels.size() - 1);
            }
            // Only page 0 jumps the list to position 0, the bottom of the reversed view; later
            // pages keep the scroll position.
            if (currentPage == 0 ) {
                mChatView.scrollToPosition(0);
                hideKeyboard(this);

            }
        } else {
            mErrorMessage.setText("No data available!");
            mErrorMessage.setVisibility(View.VISIBLE);
            mContentView.setVisibility(View.GONE);
            mProgressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the reply to a send. A JSON object with an "id" means the message was stored, and
     * the whole thread is reloaded from page 0 so the new message appears. Any other object shows
     * a toast, and a body that is not JSON throws JSONException to onResponse.
     */
    private void parseSendResponse(String apiResponse) throws JSONException {
        Log.d("MESSAGE", apiResponse);
        JSONObject mainObject = new JSONObject(apiResponse);
        if (mainObject.has("id")) {
            // getMessages only queues the request. Volley delivers the reply later on the main
            // thread, after setAdapter and setRecyclerViewForChat below have installed the new
            // list and listener.
            chatModels = new ArrayList<>();
            getMessages(new JSONObject(), 0);
            setAdapter();
            setRecyclerViewForChat();

            // These resets run before the page 0 response can be delivered, so parseResponse sees
            // currentPage 0 and scrolls to the bottom, and no later page is asked for until page 0
            // has been parsed.
            currentPage = 0;
            displayedPage = -1;
        } else {
            Toast.makeText(context, "Data not send!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Registers a receiver for the local "pushNotification" broadcast. On receipt it sets every
     * paging field back to its starting value and reloads the thread from page 0 into a fresh list
     * and adapter. onResume calls this, and onPause unregisters the receiver.
     */
    public void enableFCM() {
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("registrationComplete")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                } else if (intent.getAction().equals("pushNotification")) {
                    intent.getStringExtra("message");
                    totalNoOfPages = 8;
                    currentPage = 0;
                    displayedPage = -1;
                    loading = false;
                    isLastPage = false;
                    chatModels = new ArrayList<>();
                    setAdapter();


                    getMessages(new JSONObject(), 0);
                    setRecyclerViewForChat();
                }
            }
        };
        // LocalBroadcastManager delivers only broadcasts sent within this app's process.
        LocalBroadcastManager.getInstance(context).registerReceiver(mRegistrationBroadcastReceiver,
            new IntentFilter("pushNotification"));
    }

    /**
     * Queues a POST for one page of the thread, with form fields built from the user, peer and
     * device ids plus pageNo. Replies go to parseResponse and errors to the listener below, both
     * on the main thread, after parseNetworkResponse has handled the headers on Volley's network
     * thread.
     */
    public void getMessages(JSONObject json, final int pageNo) {
        // The progress overlay stays up until the reply or error handler hides it.
        mProgressLayout.setVisibility(View.VISIBLE);
        String url = "https://chat-api.example/coagu//getAllChatMessageForThisUsers";
        Log.d(TAG, "url : " + url);
        Log.d(TAG, "json : " + json);
        StringRequest strReq = new StringRequest(Request.Method.POST,
            url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                try {
                    mContentView.setVisibility(View.VISIBLE);
                    mProgressLayout.setVisibility(View.GONE);
                    mErrorMessage.setVisibility(View.GONE);
                    // Parse exceptions are only printed, and the items added before the failure
                    // remain in the list.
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
                NetworkResponse networkResponse = error.networkResponse;
                // A 401 ends the session. Other failures show the error views and, when a response
                // body exists, rebuild the list.
                if (networkResponse != null && networkResponse.statusCode == 401) {
                    AppUtils.logOutUser(mActivity);
                } else {
                    Log.d(TAG, "Error: " + error.getMessage());
                    // Runs when Volley gives an error message or when there is no HTTP response at
                    // all, such as a timeout. A response with a body and no message skips this and
                    // goes straight to the body handling below.
                    if (error.getMessage() != null || error.networkResponse == null) {
                        VolleyErrorHandler.showError(error, context);
                        mErrorMessage.setText("Network Error!");
                        mErrorMessage.setVisibility(View.VISIBLE);
                        mContentView.setVisibility(View.GONE);
                        mProgressLayout.setVisibility(View.GONE);
                    }
                    String errorString = null;
                    if (error.networkResponse != null) {
                        try {
                            // The body is decoded with the charset named in the response headers,
                            // or with UTF-8 when none is given.
                            errorString = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                            // A new adapter over the current list is installed, so
                            // setRecyclerViewForChat must follow to restore the reversed layout
                            // and paging listener on the new layout manager.
                            setAdapter();
                            setRecyclerViewForChat();
                            parseErrorResponse(errorString);
                            // These lines run after parseErrorResponse, so the Network Error view
                            // ends up shown and the content hidden, even when the dialog path had
                            // restored the content.
                            mErrorMessage.setText("Network Error!");
                            mErrorMessage.setVisibility(View.VISIBLE);
                            mContentView.setVisibility(View.GONE);
                            mProgressLayout.setVisibility(View.GONE);
                        } catch (UnsupportedEncodingException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }) {

            /**
             * Stores a refreshed token and checks the plan status sent back in the response headers
             * */
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Runs on Volley's network thread before either listener. A token in the
                // Authorization header replaces the stored one, which getHeaders sends with the
                // next request.
                if (response.headers.get("Authorization") != null) {
                    String accessToken = response.headers.get("Authorization");
                    preferences.edit()
                        .putString("token", accessToken)
                        .apply();
                }
                // A plan-expired Package header triggers the redirect, and the response still goes
                // on to the listeners.
                if (response.headers.get("Package") != null) {
                    String serverPackage = response.headers.get("Package");
                    if (serverPackage.equalsIgnoreCase("NO_ACTIVE_PLAN_OR_PLAN_EXPIRED")) {
                        AppUtils.redirectUserOnPackageExpired(ChatActivity.this);
                    }
                }
                return super.parseNetworkResponse(response);
            }

            @Override
            protected Map<String, String> getParams() {
                // pageNo is captured from the call, so each request asks for the page it was
                // created for.
                Map<String, String> params = new HashMap<>();
                params.put("senderId", id);
                params.put("receiverId", doctorId);
                params.put("pageno", String.valueOf(pageNo));
                params.put("deviceDataId", deviceDataId);
                return params;
            }

            /**
             * Changing the appropriate Content-Type to support our requirement
             * */
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Sends the stored token, or an empty header when none has been stored yet.
                headers.put("Authorization", preferences.getString("token", ""));
                return headers;
            }
        };

        // Each attempt waits up to 10 seconds, and up to four retries follow, with the timeout
        // grown by the default backoff multiplier each time.
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
            4, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(strReq);
    }

    /**
     * Fills the toolbar with the peer's name, department and fixed images, and wires the back
     * arrow to finish and the send icon to sendMessage.
     */
    public void initViews() {
        FontTextView textView = (FontTextView) mToolbar.findViewById(R.id.tv_name);
        FontTextView fontTextView = (FontTextView) mToolbar.findViewById(R.id.tv_dept);
        ImageView back = (ImageView) mToolbar.findViewById(R.id.iv_back);
        CircleImageView circleImageView = (CircleImageView) mToolbar.findViewById(R.id.civ_image);

        textView.setText(chatName);
        fontTextView.setText(chatDept);
        Picasso.with(getApplicationContext()).load(R.drawable.ic_doctor_settings).fit().into(circleImageView);
        Picasso.with(getApplicationContext()).load(R.mipmap.ic_back).fit().into(back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setSupportActionBar(mToolbar);

        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String msg = mChatMessage.getText().toString();
                // Empty input sends nothing.
                if (msg.length() != 0) {

                    // Local time is sent with milliseconds, such as "09:30:15.250", and the date
                    // as year-month-day.
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
                    SimpleDateFormat stf = new SimpleDateFormat("yyyy-MM-dd");
                    String time = sdf.format(new Date());
                    String date = stf.format(new Date());
                    // The default zone's ID, such as "Europe/Berlin", is sent so the server can
                    // interpret the local time.
                    String timeZone = TimeZone.getDefault().getID();
                    // The input is cleared before the request is queued, so the text is gone even
                    // if the send fails.
                    mChatMessage.setText("");
                    sendMessage(msg, time, timeZone, date);


                }

            }
        });
    }

    /**
     * Called by the paging listener; setValues decides whether a page is actually requested.
     */
    public void loadMore() {
        loading = true;

        setValues();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        // Must follow setContentView, because binding looks up the fields in the inflated window
        // content.
        ButterKnife.bind(this);
        context = getApplicationContext();
        mActivity = this;

        chatName = getIntent().getStringExtra(ARG_NAME);
        chatDept = getIntent().getStringExtra(ARG_DEPT);
        deviceDataId = getIntent().getStringExtra(ARG_DEVICE_DATA_ID);
        deviceType = getIntent().getStringExtra("type");
        doctorId = getIntent().getStringExtra("doctorId");
        Log.e(TAG, "deviceDataId: " + deviceDataId);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Empty when no id is stored; every request sends this value as senderId.
        id = preferences.getString("id", "");

        // Order matters here. setAdapter installs the layout manager that setRecyclerViewForChat
        // casts and reverses, and the page 0 request is only queued, so its reply arrives after
        // both have run.
        initViews();
        setAdapter();
        getMessages(new JSONObject(), 0);
        setRecyclerViewForChat();
        // Hides or shows the floating button as HideShowScrollListener reports.
        mChatView.addOnScrollListener(new HideShowScrollListener() {
            @Override
            public void onHide() {
                mFabButton.hide();
            }

            @Override
            public void onShow() {
                mFabButton.show();
            }
        });
        // Position 0 is the bottom of the reversed list, so this scrolls back to the start of page
        // 0.
        mFabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mChatView.smoothScrollToPosition(0);

            }
        });
        // Opens ReportCoagueActivity for the same device data id as this thread.
        mSignal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceType.getClass();
                Intent intent = new Intent(ChatActivity.this, ReportCoagueActivity.class);
                intent.putExtra("deviceId", deviceDataId);
                startActivity(intent);
            }
        });
    }

    /**
     * Creates one queue per activity on first use, over the application context; onDestroy stops
     * it.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context);
        }
        return mRequestQueue;
    }

    @Override
    protected void onDestroy() {
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with enableFCM in onResume, so push reloads happen only while the screen is in the
        // foreground.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mRegistrationBroadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        enableFCM();
    }

    @Override
    protected void onStop() {
        VolleySingleton.getInstance(this).cancelPendingRequests(TAG);
        super.onStop();
    }

    /**
     * Posts one message with the sender's local time, date and time zone ID. The reply goes to
     * parseSendResponse, which reloads the thread, and token and plan headers are handled as in
     * getMessages.
     */
    public void sendMessage(final String message, final String time, final String dateTimeZone, final String date) {
        mProgressLayout.setVisibility(View.VISIBLE);
        String url = "https://chat-api.example/coagu//newsignalfromchatwithmessagewithdateandtime";
        Log.d(TAG, "url : " + url);
        StringRequest strReq = new StringRequest(Request.Method.POST,
            url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                try {
                    mContentView.setVisibility(View.VISIBLE);
                    mProgressLayout.setVisibility(View.GONE);
                    mErrorMessage.setVisibility(View.GONE);
                    parseSendResponse(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                // A 401 ends the session, as in getMessages.
                if (networkResponse != null && networkResponse.statusCode == 401) {
                    AppUtils.logOutUser(mActivity);
                } else {
                    Log.d(TAG, "Error: " + error.getMessage());
                    if (error.getMessage() != null || error.networkResponse == null) {
                        VolleyErrorHandler.showError(error, context);
                        mErrorMessage.setText("Network Error!");
                        mErrorMessage.setVisibility(View.VISIBLE);
                        mContentView.setVisibility(View.GONE);
                        mProgressLayout.setVisibility(View.GONE);
                        // In this branch the thread is also reloaded from page 0, with a new list,
                        // adapter and paging listener.
                        chatModels = new ArrayList<>();
                        getMessages(new JSONObject(), 0);
                        setAdapter();
                        setRecyclerViewForChat();
                    }
                    String errorString = null;
                    if (error.networkResponse != null) {
                        try {
                            errorString = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                            parseErrorResponse(errorString);
                            mErrorMessage.setText("Network Error!");
                            mErrorMessage.setVisibility(View.VISIBLE);
                            mContentView.setVisibility(View.GONE);
                            mProgressLayout.setVisibility(View.GONE);
                        } catch (UnsupportedEncodingException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }) {

            /**
             * Stores a refreshed token and checks the plan status sent back in the response headers
             * */
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // parseNetworkResponse runs off the main thread, so the toast is posted through
                // runOnUiThread. Only status 201 counts as sent here; any other 2xx status shows
                // the toast and still reaches onResponse.
                if (response.statusCode != 201) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Data not send!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                if (response.headers.get("Authorization") != null) {
                    String accessToken = response.headers.get("Authorization");
                    preferences.edit()
                        .putString("token", accessToken)
                        .apply();
                }
                if (response.headers.get("Package") != null) {
                    String serverPackage = response.headers.get("Package");
                    if (serverPackage.equalsIgnoreCase("NO_ACTIVE_PLAN_OR_PLAN_EXPIRED")) {
                        AppUtils.redirectUserOnPackageExpired(ChatActivity.this);
                    }
                }
                return super.parseNetworkResponse(response);
            }

            @Override
            protected Map<String, String> getParams() {
                // The values captured from the send button are posted unchanged, together with the
                // user, peer and device ids.
                Map<String, String> params = new HashMap<>();
                params.put("senderId", id);
                params.put("receiverId", doctorId);
                params.put("message", message);
                params.put("time", time);
                params.put("date", date);
                params.put("dateTimeZone", dateTimeZone);
                params.put("refDeviceDataId", deviceDataId);
                return params;
            }

            /**
             * Changing the appropriate Content-Type to support our requirement
             * */
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", preferences.getString("token", ""));
                return headers;
            }
        };

        // A send waits up to two minutes per attempt, with the same four retries as a page load.
        int socketTimeout = 120000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
            4, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(strReq);
    }

    /**
     * Builds a new adapter over the current chatModels and a new LinearLayoutManager. The new
     * manager is not reversed, so every call here is followed by setRecyclerViewForChat.
     */
    public void setAdapter() {
        chatAdapter = new ChatAdapter(context, chatModels);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mChatView.setLayoutManager(layoutManager);
        mChatView.setItemAnimator(new DefaultItemAnimator());
        mChatView.setAdapter(chatAdapter);
    }

    public void setRecyclerViewForChat() {

        final LinearLayoutManager layoutManager = (LinearLayoutManager) mChatView.getLayoutManager();
        // Reverse layout with stack-from-end draws position 0 at the bottom and higher positions
        // above it.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        // Keeps exactly one paging listener attached; the new one captures the current layout
        // manager.
        if (mPagingScrollListener != null) {
            mChatView.removeOnScrollListener(mPagingScrollListener);
        }
        mPagingScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                // lastVisibleItem is the highest visible position, which is the top of the
                // reversed view.
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // Loads when the top visible item is within visibleThreshold of the end. With 60
                // items and lastVisibleItem 12, 60 <= 62 holds and loadMore runs; with 120 items
                // it does not.
                if (!loading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                    // End has been reached
                    loadMore();
                } else {
                    // A scroll event that does not load clears the flag, so a few events later
                    // loadMore can run again; the page check in setValues stops a repeat request.
                    loading = false;
                }

            }
        };
        mChatView.addOnScrollListener(mPagingScrollListener);

        // A new or reset thread starts at the bottom.
        if (currentPage == 0) {
            mChatView.scrollToPosition(0);
        }
    }

    /**
     * Requests the next page when more pages exist and the last requested page has been parsed.
     * Example: after page 0 is parsed both counters are 0, so currentPage becomes 1 and page 1 is
     * requested. Later calls do nothing until parseResponse sets displayedPage to 1.
     */
    public void setValues() {
        JSONObject json = new JSONObject();
        try {
            json.put("senderId", "1");
            json.put("receiverId", "2");
            json.put("pageno", "0");


        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (currentPage < totalNoOfPages) {
            if (currentPage == displayedPage) {
                currentPage++;
                getMessages(json, currentPage);
            }
        }
    }
}
