/*
 * Shows a paged chat between two fixed participant ids and sends new messages to the same server.
 * onCreateView binds the views, builds the adapter and the reversed list, then asks for page 0;
 * each reply is parsed into ChatModel items that are appended to chatModels, and the adapter is
 * told about each insert. Scrolling near the end of the list calls loadMore, then setValues, which
 * asks for the next page only after the previous one has been parsed. A send whose reply carries
 * an "id" rebuilds the list and reloads from page 0. setAdapter must run before
 * setRecyclerViewForChat, which casts the layout manager that setAdapter installs.
 */
package com.zendalor.inrange.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.zendalor.inrange.R;
import com.zendalor.inrange.adapter.ChatAdapter;
import com.zendalor.inrange.model.ChatModel;
import com.zendalor.inrange.utils.DialogUtils;
import com.zendalor.inrange.utils.VolleyErrorHandler;
import com.zendalor.inrange.volley.VolleySingleton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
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

public class ChatFragment extends Fragment {

    @BindView(R.id.rcv_chat)
    RecyclerView mChatView;
    @BindView(R.id.rl_progress)
    RelativeLayout mProgressLayout;
    @BindView(R.id.rl_content)
    RelativeLayout mContentView;
    @BindView(R.id.tv_no_data_text)
    TextView mErrorMessage;
    @BindView(R.id.ed_message_text)
    EditText mChatMessage;
    @BindView(R.id.iv_send)
    ImageView mSend;
    @BindView(R.id.app_bar)
    LinearLayout mToolbar;
    @BindView(R.id.ll_container_layout)
    LinearLayout mContainerLayout;
    //Variables
    private final static String ARG_NAME = "name", ARG_DEPT = "dept";
    /**
     * Set from the arguments in onCreate. onCreateView treats an empty name as "no chat selected".
     */
    private String chatName;
    private String chatDept;
    /**
     * Backs the adapter. Whenever this is replaced with a new list, setAdapter must run again, or
     * the adapter keeps showing the old list.
     */
    private ArrayList<ChatModel> chatModels = new ArrayList<>();
    private ChatAdapter chatAdapter;
    /**
     * Kept so that setRecyclerViewForChat can remove the previous listener and never stacks two of
     * them.
     */
    private RecyclerView.OnScrollListener mPagingScrollListener;
    /**
     * Set to the hosting activity in onCreateView. It is used for dialogs, toasts and the request
     * queue.
     */
    private Context context;
    /**
     * Serves both as the log tag and as the tag for every queued request, which onStop uses to
     * cancel them.
     */
    private String TAG = ChatFragment.class.getName();
    // Variables for Pagination
    private int totalNoOfPages = 8, currentPage = 0, displayedPage = -1;
    private boolean loading = false, isLastPage = false;
    /**
     * visibleThreshold is how many items from the end of the list a scroll must come before the
     * next page is fetched.
     */
    private int totalItemCount = 0, lastVisibleItem = 0, visibleThreshold = 5, firstVisibleItem = 0;

    //Required empty constructor
    public ChatFragment() {

    }

    /**
     * Stores name and dept in the argument bundle so that onCreate can read them back after the
     * fragment is recreated.
     */
    public static ChatFragment newInstance(String name, String dept) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putString(ARG_NAME, name);
        args.putString(ARG_DEPT, dept);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used for HTTP error bodies. A JSON body with a "response" key shows that text in a dialog.
     * Any other JSON shows the generic server-down dialog. A body that isn't JSON is only logged.
     */
    private void parseErrorResponse(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("response")) {
                mErrorMessage.setVisibility(View.GONE);
                mContentView.setVisibility(View.VISIBLE);
                mProgressLayout.setVisibility(View.GONE);
                DialogUtils.showErrorDialog(context, null, jsonObject.getString("response"));
            } else {
                DialogUtils.showErrorDialog(getActivity(), getString(R.string.title_server_down), getString(R.string.msg_server_down));
            }
        } catch (JSONException e) {
            Log.d(TAG, "cant parse json error string");
        }
    }

    /**
     * Appends every message in the "listOfMessageDatas" array to chatModels. A missing key or bad
     * field throws to the caller, and items added before the failure stay in the list.
     */
    private void parseResponse(String response, int pageNo) throws ParseException, JSONException {
        mProgressLayout.setVisibility(View.GONE);
        // An empty body shows the "No data available!" state instead of the list.
        if (response.length() != 0) {
            Log.d(TAG, response);
            JSONObject jsonObject = new JSONObject(response);
            JSONArray array = jsonObject.getJSONArray("listOfMessageDatas");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                ChatModel chatModel = new ChatModel();
                //Get values from Json
                String message = object.getString("message");
                String dateInString = object.getString("dateInString");
                String timeInString = object.getString("timeInString");
                // Trims milliseconds from the server time, for example "14:05:09.250" becomes
                // "14:05:09". Any other format throws ParseException.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
                Date date = sdf.parse(timeInString);
                sdf = new SimpleDateFormat("HH:mm:ss");
                String formattedDate = sdf.format(date);
                long senderId = object.getLong("senderId");
                long receiverId = object.getLong("receiverId");
                //Getting Pagination values
                totalNoOfPages = jsonObject.getInt("totalNoOfPages");
                displayedPage = jsonObject.getInt("currentPage");
                currentPage = displayedPage;
                chatModel.setMessage(message);
                chatModel.setTime(formattedDate);
                //If sender is me
                if (senderId == 100) {
                    chatModel.setMe(true);
                } else {
                    chatModel.setMe(false);
                    chatModel.setName(chatName);
                }

                chatModels.add(chatModel);
                // Each insert is reported one at a time at the end of the list, so items already
                // in the list are not rebound.
                chatAdapter.notifyItemInserted(chatModels.size() - 1);
            }
            //Scroll to last element for first page
            if (pageNo == 0) {
                mChatView.scrollToPosition(0);
            }
        } else {
            mErrorMessage.setText("No data available!");
            mErrorMessage.setVisibility(View.VISIBLE);
            mContentView.setVisibility(View.GONE);
            mProgressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A reply with an "id" key counts as saved. Any other JSON shows a toast, and text that isn't
     * JSON throws to onResponse.
     */
    private void parseSendResponse(String data) throws JSONException {
        Log.d("MESSAGE", data);
        JSONObject object = new JSONObject(data);
        if(object.has("id")){
            // If data is successfully saved then update chat
            chatModels = new ArrayList<>();
            getMessages(new JSONObject(), 0);
            setAdapter();
            setRecyclerViewForChat();
            // This resets pagination, so the next loadMore asks for page 1 once page 0 has been
            // parsed.
            currentPage = 0;
            displayedPage = -1;
        }else{
            Toast.makeText(context, "Data not send!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts a form request for one page. The body comes from getParams and carries the fixed ids
     * and pageNo. The jsonObject argument is written to the log.
     */
    public void getMessages(JSONObject jsonObject, final int pageNo) {
        mProgressLayout.setVisibility(View.VISIBLE);
        StringRequest objectRequest = null;
        String url = "https://health.example/coagu/" + "/" + "getAllChatMessageForThisUsers";
        Log.d(TAG, "url : " + url);
        Log.d(TAG, "json : " + jsonObject);
        objectRequest = new StringRequest(com.android.volley.Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                try {
                    mContentView.setVisibility(View.VISIBLE);
                    mProgressLayout.setVisibility(View.GONE);
                    mErrorMessage.setVisibility(View.GONE);
                    // JSON and date errors are only printed, so the progress and content states
                    // set above remain as they are.
                    parseResponse(response, pageNo);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Error: " + error.getMessage());

                // Covers a failure with a message or with no HTTP reply, such as a timeout or no
                // connection. When a reply body exists and the error also has a message, both
                // branches run.
                if (error.getMessage() != null || error.networkResponse == null) {
                    VolleyErrorHandler.showError(error, context);
                    mErrorMessage.setText("Network Error!");
                    mErrorMessage.setVisibility(View.VISIBLE);
                    mContentView.setVisibility(View.GONE);
                    mProgressLayout.setVisibility(View.GONE);
                }
                if (error.networkResponse != null) {
                    try {
                        String data = new String(error.networkResponse.data,
                                HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                        // Rebuilds the adapter and scroll listener over the current chatModels
                        // before the error body is shown.
                        setAdapter();
                        setRecyclerViewForChat();
                        parseErrorResponse(data);
                        // Runs after parseErrorResponse, so the screen always ends in the "Network
                        // Error!" state, even when the body had a "response" key.
                        mErrorMessage.setText("Network Error!");
                        mErrorMessage.setVisibility(View.VISIBLE);
                        mContentView.setVisibility(View.GONE);
                        mProgressLayout.setVisibility(View.GONE);
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() {

                // Values are sent as form fields because getBodyContentType declares url-encoded
                // content. The ids are reversed compared with sendMessage.
                Map<String, String> map = new HashMap<>();
                map.put("senderId", String.valueOf(5));
                map.put("receiverId", String.valueOf(100));
                map.put("pageno",String.valueOf(pageNo));
                return map;
            }
        };

        // A 10000 ms initial timeout, up to 4 retries, and Volley's default backoff multiplier.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 4, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        VolleySingleton.getInstance(context).addToRequestQueue(objectRequest, TAG);
    }

    /**
     * Fills the toolbar name and department from the fragment arguments.
     */
    public void initViews() {
        TextView name = mToolbar.findViewById(R.id.tv_name);
        TextView dept = mToolbar.findViewById(R.id.tv_dept);
        CircleImageView image = mToolbar.findViewById(R.id.civ_image);
        name.setText(chatName);
        dept.setText(chatDept);
    }

    /**
     * Sets loading so that the scroll listener's next call takes the else branch instead of
     * calling loadMore again right away.
     */
    public void loadMore(){
        loading =true;
        setValues();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            chatName = getArguments().getString(ARG_NAME);
            chatDept = getArguments().getString(ARG_DEPT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        ButterKnife.bind(this, view);
        context = getActivity();
        // Loading runs only for a non-empty name. Otherwise the whole container is hidden and no
        // request is made.
        if (!chatName.equalsIgnoreCase("")) {
            mContainerLayout.setVisibility(View.VISIBLE);
            initViews();
            setAdapter();
            getMessages(new JSONObject(),0);
            setRecyclerViewForChat();
        } else {
            mContainerLayout.setVisibility(View.GONE);
        }

        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = mChatMessage.getText().toString();
                // An empty field does nothing. Otherwise the field is cleared before the request,
                // so the typed text lives only in the request.
                if (message.length() != 0) {
                    // Time is sent with milliseconds, for example "14:05:09.250", and the date as
                    // "2019-03-07" style. Both use the device's default time zone, whose ID is
                    // sent as well.
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    final String currentTime = sdf.format(new Date());
                    final String currentDate = dateFormat.format(new Date());
                    final String TIME_ZONE = TimeZone.getDefault().getID();
                    mChatMessage.setText("");
                    sendMessage(message, currentTime, TIME_ZONE, currentDate);
                }
            }
        });
        return view;
    }

    @Override
    public void onStop() {
        // Passes the same TAG the requests were queued with, so pending chat requests for this
        // fragment are handed to cancelPendingRequests.
        VolleySingleton.getInstance(getActivity()).cancelPendingRequests(TAG);
        super.onStop();
    }

    /**
     * Posts one message with the sender and receiver ids of getMessages swapped. On success,
     * parseSendResponse reloads the chat.
     */
    public void sendMessage(final String message, final String currentTime, final String TIME_ZONE, final String currentDate) {
        mProgressLayout.setVisibility(View.VISIBLE);
        String url = "https://health.example/coagu/" + "/" + "newsignalfromchatwithmessagewithdateandtime";
        Log.d(TAG, "url : " + url);
        StringRequest objectRequest = new StringRequest(com.android.volley.Request.Method.POST, url, new Response.Listener<String>() {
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
                Log.d(TAG, "Error: " + error.getMessage());

                // On a failure with no HTTP reply, or one with a message, the chat is reloaded
                // from page 0 with a fresh list after the error state is shown.
                if (error.getMessage() != null || error.networkResponse == null) {
                    VolleyErrorHandler.showError(error, context);
                    mErrorMessage.setText("Network Error!");
                    mErrorMessage.setVisibility(View.VISIBLE);
                    mContentView.setVisibility(View.GONE);
                    mProgressLayout.setVisibility(View.GONE);
                    chatModels = new ArrayList<>();
                    getMessages(new JSONObject(), 0);
                    setAdapter();
                    setRecyclerViewForChat();
                }
                if (error.networkResponse != null) {
                    try {
                        String data = new String(error.networkResponse.data,
                                HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                        parseErrorResponse(data);
                        mErrorMessage.setText("Network Error!");
                        mErrorMessage.setVisibility(View.VISIBLE);
                        mContentView.setVisibility(View.GONE);
                        mProgressLayout.setVisibility(View.GONE);
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() {

                // The arguments are captured as final fields so that this anonymous request can
                // read them when Volley builds the body.
                Map<String, String> map = new HashMap<>();
                map.put("senderId", String.valueOf(100));
                map.put("receiverId", String.valueOf(5));
                map.put("message", message);
                map.put("time", currentTime);
                map.put("date", currentDate);
                map.put("dateTimeZone", TIME_ZONE);
                return map;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Volley calls this only for 2xx replies, on its own thread, so the toast is posted
                // to the main thread. A 200, for example, still shows the toast, then reaches
                // onResponse, where parseSendResponse decides by the "id" key.
                if (response.statusCode != HttpURLConnection.HTTP_CREATED)
                    mSend.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Data not send!", Toast.LENGTH_SHORT).show();
                        }
                    });
                return super.parseNetworkResponse(response);
            }
        };

        // Uses the same retry policy as getMessages. A send that times out may be posted again by
        // the retry.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 4, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        VolleySingleton.getInstance(context).addToRequestQueue(objectRequest, TAG);
    }

    /**
     * A new adapter and a new layout manager are created on each call. A caller that replaces
     * chatModels must call this again to show the new list.
     */
    public void setAdapter() {
        chatAdapter = new ChatAdapter(context, chatModels);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mChatView.setLayoutManager(mLayoutManager);
        mChatView.setItemAnimator(new DefaultItemAnimator());
        mChatView.setAdapter(chatAdapter);
    }

    /**
     * Must follow setAdapter, because it casts the layout manager that setAdapter set. A null or
     * different manager would fail here.
     */
    public void setRecyclerViewForChat() {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) mChatView.getLayoutManager();
        // Reverse layout together with stack-from-end puts position 0 at the bottom, so items
        // appended later appear higher up the screen.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);

        // Replaces any earlier listener, because this method runs again on every reload.
        if (mPagingScrollListener != null) {
            mChatView.removeOnScrollListener(mPagingScrollListener);
        }
        mPagingScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // For example, with 20 items and the last visible position at 15, 20 <= 15 + 5
                // holds and the next page is requested.
                if (!loading
                        && (totalItemCount <= (lastVisibleItem + visibleThreshold))){
                    //Do pagination.. i.e. fetch new data
                    loadMore();
                } else {
                    // Also runs on the scroll right after loadMore, so loading blocks only one
                    // event. Duplicate requests are stopped in setValues instead.
                    loading = false;
                }
            }
        };
        mChatView.addOnScrollListener(mPagingScrollListener);
        // Only for the first page, so that reloads and the first view land on position 0.
        if(currentPage == 0)
            //Scroll to last element of First Page
            mChatView.scrollToPosition(0);
    }
    /**
     * Asks for the next page only while pages remain and the last requested page has been parsed.
     * For example, after page 2 arrives, currentPage and displayedPage are both 2, so page 3 is
     * requested. Until it arrives, currentPage is 3 and further calls do nothing.
     */
    public void setValues() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("senderId", "5");
            jsonObject.put("receiverId", "100");
            jsonObject.put("pageno", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (currentPage < totalNoOfPages) {
            //Display Current Page if and only if Pagination server has sync
            if(currentPage == displayedPage){
                currentPage++;
                getMessages(jsonObject,currentPage);
            }
        }
    }
}
