/*
 * Fetches the FAQ list from the server each time the screen resumes and shows it as an expandable
 * list, or shows a no-data panel when the list is empty or the request fails. settingQuestion
 * posts a JSON body through the VolleySingleton queue. The response array is mapped by Gson to
 * FaqModel objects, whose questions and answers feed CustomExpandableListAdapter. Response headers
 * are also read: a returned Authorization header replaces the stored token that later requests
 * send, and a Package header reporting an expired plan triggers a redirect. A 401 logs the user
 * out.
 */
package com.zendalor.inrange.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.zendalor.inrange.R;
import com.zendalor.inrange.adapter.CustomExpandableListAdapter;
import com.zendalor.inrange.model.FAQ.FaqModel;
import com.zendalor.inrange.utils.AppUtils;
import com.zendalor.inrange.utils.FontTextView;
import com.zendalor.inrange.utils.VolleyErrorHandler;
import com.zendalor.inrange.volley.VolleySingleton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FAQActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    private ExpandableListView expandableListView;
    private ExpandableListAdapter expandableListAdapter;
    private List<String> expandableListTitle;
    private HashMap<String, String> expandableListDetail;
    private String TAG = FAQActivity.class.getSimpleName();
    private SharedPreferences preferences;
    private ProgressBar mProgressBar;
    /**
     * These are parallel lists: index i of mSingleQuestion and of mSingleAnswer both come from
     * questions at index i.
     */
    private ArrayList<FaqModel> questions = new ArrayList<>();
    private ArrayList<String> mSingleQuestion = new ArrayList<>();
    private ArrayList<String> mSingleAnswer = new ArrayList<>();
    private RelativeLayout mNoDataTextView;

    private void setToolbar() {
        mToolbar = (Toolbar) this.findViewById(R.id.app_bar);
        CircleImageView mBackButton = (CircleImageView) mToolbar.findViewById(R.id.civ_back);
        FontTextView toolbarName = (FontTextView) mToolbar.findViewById(R.id.tv_toolbar_name);
        toolbarName.setText("FAQ");
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setSupportActionBar(mToolbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        setToolbar();
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        this.expandableListView = (ExpandableListView) findViewById(R.id.expandableFaqList);
        this.mProgressBar = (ProgressBar) findViewById(R.id.pb_faq);
        mNoDataTextView = (RelativeLayout) findViewById(R.id.rl_no_data_text);
    }

    /**
     * Refetching in onResume means the list reloads every time this screen comes back to the
     * foreground, not only when it is first created.
     */
    @Override
    protected void onResume() {
        super.onResume();
        settingQuestion();
    }

    public void settingQuestion() {
        mProgressBar.setVisibility(View.VISIBLE);
        final String url = "https://health.service.example/coagu/faqconfig";
        Log.d(TAG, "url : " + url);
        final JSONObject params = new JSONObject();
        try {
            params.put("status", "get");
            params.put("os", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("TAG", params.toString());
        // The request object argument is null, and the JSON params reach the server through the
        // getBody override instead.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        mProgressBar.setVisibility(View.INVISIBLE);
                        Log.d("TAG", response.toString());
                        Type type = new TypeToken<List<FaqModel>>() {
                        }.getType();
                        // The TypeToken tells Gson the target is a List of FaqModel. An empty
                        // array gives size 0, which leads to the no-data branch.
                        questions = new Gson().fromJson(response.toString(), type);
                        if (questions.size() > 0) {
                            mNoDataTextView.setVisibility(View.GONE);
                            expandableListView.setVisibility(View.VISIBLE);
                            mSingleAnswer.clear();
                            mSingleQuestion.clear();
                            for (int i = 0; i < questions.size(); i++) {
                                mSingleAnswer.add(i, questions.get(i).getAnswer());
                                mSingleQuestion.add(i, questions.get(i).getQuestion());

                            }
                            expandableListAdapter = new CustomExpandableListAdapter(FAQActivity.this, mSingleQuestion, mSingleAnswer, questions);
                            expandableListView.setAdapter(expandableListAdapter);
                            // This method is called when the group is expanded
                            expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                                @Override
                                public void onGroupExpand(int groupPosition) {

                                }
                            });
                        } else {
                            mNoDataTextView.setVisibility(View.VISIBLE);
                            expandableListView.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressBar.setVisibility(View.INVISIBLE);
                mNoDataTextView.setVisibility(View.VISIBLE);
                expandableListView.setVisibility(View.GONE);
                // A 401 status logs the user out. For other errors, a message is shown only when
                // Volley supplies one.
                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    AppUtils.logOutUser(FAQActivity.this);
                } else {
                    if (error.getMessage() != null) {
                        VolleyErrorHandler.showError(error, FAQActivity.this);
                    } else {
                        Log.d("TAG", "null");
                    }
                }
            }
        }) {
            // Runs before the response is delivered to onResponse, so the header handling happens
            // before the list is built.
            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                if (response.headers.get("Authorization") != null) {
                    String authorization = response.headers.get("Authorization");
                    // The saved token is the value getHeaders sends on the next request, so a
                    // token issued by the server replaces the stored one.
                    preferences.edit().putString("token", authorization).apply();
                }
                // The header is matched case-insensitively against the expired-plan value, and the
                // list parsing still continues afterwards.
                if (response.headers.get("Package") != null && response.headers.get("Package").equalsIgnoreCase("NO_ACTIVE_PLAN_OR_PLAN_EXPIRED")) {
                    AppUtils.redirectUserOnPackageExpired(FAQActivity.this);
                }
                return super.parseNetworkResponse(response);
            }

            // Sends params as UTF-8 JSON text. If the encoding is unsupported, a null body is
            // returned and the request goes without one.
            @Override
            public byte[] getBody() {
                byte[] body = null;
                try {
                    body = params.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", "7", "utf-8");
                }
                return body;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", preferences.getString("token", ""));
                return headers;
            }

        };
        // Sets a 10 s timeout with one retry and the default backoff multiplier of 1, so the retry
        // waits up to 10000 + 10000 × 1 = 20000 ms.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request is added to the VolleySingleton queue with this class's TAG.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonArrayRequest, TAG);
    }
}
