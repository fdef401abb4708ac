/*
 * Shows an inbox of doctor chat rows: each time the fragment resumes it posts a JSON body with
 * Volley, turns the returned array into InboxModel rows and binds them to a new InboxAdapter in
 * the RecyclerView. Views and the context field are set in onCreateView, so that must run before
 * any fetch or adapter call, since those methods touch both. A SearchView filters the adapter on
 * submit or when the field loses focus. Tapping a row either swaps the DoctorChatFragment in the
 * side pane or opens ChatActivity, depending on the portrait_only resource.
 */
package com.zendalor.inrange.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.zendalor.inrange.R;
import com.zendalor.inrange.activity.ChatActivity;
import com.zendalor.inrange.adapter.InboxAdapter;
import com.zendalor.inrange.callbacks.ChatCallback;
import com.zendalor.inrange.model.InboxModel;
import com.zendalor.inrange.utils.DialogUtils;
import com.zendalor.inrange.utils.VolleyErrorHandler;
import com.zendalor.inrange.volley.VolleySingleton;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorInboxFragment extends Fragment implements SearchView.OnQueryTextListener, View.OnFocusChangeListener, ChatCallback {

    @BindView(R.id.rcv_inbox)
    RecyclerView mInboxListView;
    @BindView(R.id.sv_inbox)
    SearchView mSearchView;
    @BindView(R.id.pb_inbox)
    ProgressBar mProgressBar;
    @BindView(R.id.ll_content)
    LinearLayout mContentView;
    @BindView(R.id.fr_chat_window)
    FrameLayout mChatWindow;
    @BindView(R.id.tv_no_data_text)
    TextView mNoDataText;

    private InboxAdapter inboxAdapter;
    /**
     * Replaced with a new list on each response rather than cleared, and setAdapter wraps
     * whichever list this field holds at the moment it runs.
     */
    private ArrayList<InboxModel> inboxList = new ArrayList<>();    // Doctor list
    /**
     * Set to this fragment in onCreateView and handed to every adapter, so row taps come back to
     * onChatItemClick.
     */
    private ChatCallback callback;
    /**
     * Last query text; it starts empty, so losing focus before typing resets the filter instead of
     * filtering.
     */
    private String searchText = "";
    /**
     * Serves as both the log tag and the Volley request tag that onStop cancels, so the two uses
     * must stay the same value.
     */
    private String TAG = InboxFragment.class.getName();
    /**
     * Host activity, captured in onCreateView; it is null before that, so no fetch or adapter call
     * may run earlier.
     */
    private Context context;

    public static DoctorInboxFragment newInstance() {
        return new DoctorInboxFragment();
    }

    /**
     * Shows the server's text from the "response" key of a JSON error body in a dialog. A JSON
     * body without that key shows nothing, and a body that is not JSON is only logged.
     */
    private void parseErrorResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("response")) {
                String errorMsg = jsonObject.getString("response");
                DialogUtils.showErrorDialog(context, null, errorMsg);
            }
        } catch (JSONException e) {
            Log.d(TAG, "cant parse json error string");
        }
    }

    /**
     * Builds one InboxModel per array element and binds a fresh adapter over them, while an empty
     * array shows the no-data text and hides the list. A missing key throws JSONException, which
     * the caller only logs, so rows parsed before the failure are never bound.
     */
    private void parseResponse(JSONArray jsonArray) throws JSONException {
        mProgressBar.setVisibility(View.GONE);
        inboxList = new ArrayList<>();
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                int doctorId = jsonObject.getInt("userId");
                String doctorName = jsonObject.getString("name");
                // getString throws when a key is absent, so each key spelling here must match the
                // response exactly, this one included.
                String speciality = jsonObject.getString("specizalization");
                String message = jsonObject.getString("chatmessage");
                // The unread count is kept as text and passed to the model unchanged.
                String messageCount = jsonObject.getString("unreadcount");
                String messageDate = jsonObject.getString("date");
                String messageTime = jsonObject.getString("time");

                InboxModel inboxModel = new InboxModel();
                inboxModel.setTitle(doctorName);
                inboxModel.setSubTitle(speciality);
                inboxModel.setMessage(message);
                inboxModel.setUnReadCount(messageCount);
                inboxModel.setId(doctorId);
                inboxModel.setDate(messageDate);
                inboxModel.setTime(messageTime);
                inboxList.add(inboxModel);
            }
            setAdapter();
        } else {
            mNoDataText.setText("No data available!");
            mNoDataText.setVisibility(View.VISIBLE);
            mContentView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);

        }
        Log.d(TAG, inboxList.toString());
    }

    /**
     * Posts params as the request body. On success the content pane is shown before parsing, and
     * parseResponse may hide it again when the array is empty.
     */
    public void getDoctorList(final JSONObject params) {
        JsonArrayRequest jsonArrayRequest;
        mProgressBar.setVisibility(View.VISIBLE);
        Log.d(TAG, "url : " + "https://health.example/coagu/chattable");
        Log.d(TAG, "json : " + params);

        // The null third argument leaves the constructor without a body; getBody below supplies
        // the params instead.
        jsonArrayRequest = new JsonArrayRequest(
                Request.Method.POST,
                "https://health.example/coagu/chattable",
                null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());
                        try {
                            mContentView.setVisibility(View.VISIBLE);
                            mProgressBar.setVisibility(View.GONE);
                            mNoDataText.setVisibility(View.GONE);
                            parseResponse(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Both branches can run for one error. A message, or no server reply,
                        // goes to VolleyErrorHandler, and a server body is also parsed for its own
                        // error text.
                        Log.d(TAG, "Error: " + error.getMessage());
                        if (error.getMessage() != null || error.networkResponse == null) {
                            VolleyErrorHandler.showError(error, context);
                            mNoDataText.setText("Network Error!");
                            mNoDataText.setVisibility(View.VISIBLE);
                            mContentView.setVisibility(View.GONE);
                            mProgressBar.setVisibility(View.GONE);
                        }
                        if (error.networkResponse != null) {
                            String jsonError = null;
                            try {
                                // Decodes the error body using the charset from the Content-Type
                                // header, falling back to UTF-8 when the header names none.
                                jsonError = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                                parseErrorResponse(jsonError);
                                mNoDataText.setText("Network Error!");
                                mNoDataText.setVisibility(View.VISIBLE);
                                mContentView.setVisibility(View.GONE);
                                mProgressBar.setVisibility(View.GONE);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
        ) {
            @Override
            public byte[] getBody() {
                // Stays null, which sends an empty body, only if UTF-8 encoding throws.
                byte[] data = null;
                try {
                    data = params.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return data;
            }

            /**
             * No extra request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                return headers;
            }
        };

        // With the default backoff multiplier of 1, the timeout doubles after each failed attempt:
        // 10 s, 20 s, 40 s, 80 s, then 160 s across the first try and four retries.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                4, // Max num of retries,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to volley request queue
        VolleySingleton.getInstance(context).
                addToRequestQueue(jsonArrayRequest, TAG);

    }

    /**
     * Builds the fixed request body and starts the fetch. onResume calls it, so the list is
     * fetched again every time the fragment comes back to the foreground.
     */
    public void getValues() {
        JSONObject chat = new JSONObject();
        try {
            chat.put("patientId", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getDoctorList(chat);
    }

    /**
     * When portrait_only is false, the side chat pane is swapped. Otherwise ChatActivity opens
     * with the row's title and subtitle as the "name" and "dept" extras. Neither path passes the
     * row id.
     */
    @Override
    public void onChatItemClick(InboxModel inboxModel) {
        if (!context.getResources().getBoolean(R.bool.portrait_only)) {
            setChatWindowFragment(inboxModel);
        } else {
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("name", inboxModel.getTitle());
            intent.putExtra("dept", inboxModel.getSubTitle());
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doctor_inbox, container, false);
        ButterKnife.bind(this, view);
        context = getActivity();
        callback = this;
        // In two-pane layouts a chat fragment fills the side pane. The null check keeps a child
        // fragment restored after recreation from being added a second time.
        if (!context.getResources().getBoolean(R.bool.portrait_only)) {
            mChatWindow.setVisibility(View.VISIBLE);
            if (getChildFragmentManager().findFragmentById(R.id.fr_chat_window) == null) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.add(R.id.fr_chat_window, DoctorChatFragment.newInstance("dasd", "asd"));
                transaction.commit();
            }
        } else {
            mChatWindow.setVisibility(View.GONE);
        }
        // Binds an adapter at once, so the list has one before the fetch returns and inboxAdapter
        // is not null when the search callbacks use it.
        setAdapter();
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setOnQueryTextFocusChangeListener(this);
        return view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            if (searchText.length() != 0) {
                inboxAdapter.filter(searchText);
            } else {
                inboxAdapter.resetFilter();
            }
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        searchText = newText;
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        searchText = query;
        inboxAdapter.filter(searchText);
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        mProgressBar.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
        getValues();
        setAdapter();
    }

    @Override
    public void onStop() {
        VolleySingleton.getInstance(getActivity()).cancelPendingRequests(TAG);
        super.onStop();
    }

    /**
     * Creates a new adapter on every call instead of updating the old one, so any filter applied
     * to the previous adapter is dropped.
     */
    public void setAdapter() {
        // create an Object for Adapter
        inboxAdapter = new InboxAdapter(context, inboxList, callback);

        // set the layout manager to our recyclerview
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mInboxListView.setLayoutManager(layoutManager);

        // set the item animator to recyclerview
        mInboxListView.setItemAnimator(new DefaultItemAnimator());

        // set the adapter object to the Recyclerview
        mInboxListView.setAdapter(inboxAdapter);
    }

    /**
     * Each swap goes on the child back stack, so popping it brings back the chat that was shown
     * before.
     */
    public void setChatWindowFragment(InboxModel model) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(R.id.fr_chat_window, DoctorChatFragment.newInstance(model.getTitle(), model.getSubTitle()));
        transaction.commit();
    }
}
