/*
 * Shows a consent screen and reports the user's choice to the server. onCreate reads the stored
 * build version to pick a layout, binds the views and then wires three listeners: the checkbox
 * gates the OK button, OK posts the user id and app version name, and Cancel posts the user id to
 * a cancel endpoint. A successful OK response marks the user logged in, stores the current version
 * name and replaces the task with UserHomeActivity, while a successful cancel only finishes this
 * screen. Both requests go through one lazily created Volley queue, send the stored token as the
 * Authorization header, and log the user out on HTTP 401.
 */
package com.zendalor.inrange.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zendalor.inrange.R;
import com.zendalor.inrange.utils.AppUtils;
import com.zendalor.inrange.utils.VolleyErrorHandler;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsentPolicyActivity extends AppCompatActivity {

    private static final String TAG = ConsentPolicyActivity.class.getSimpleName();
    /**
     * This and mConsent are found by hand in initialiseVariables rather than by field binding, so
     * they stay null until that runs.
     */
    private TextView mPrivacyLink;
    private TextView mConsent;
    /**
     * Set by settingPreferences at the start of onCreate. Every listener and request reads it, so
     * that call has to come before any of them.
     */
    private SharedPreferences preferences;
    @BindView(R.id.pb_progressbar)
    ProgressBar mProgressBar;

    @BindView(R.id.btn_cancel)
    Button btCancel;

    @BindView(R.id.btn_ok)
    Button btOk;

    @BindView(R.id.cb_agree)
    CheckBox mTermsAndConditions;

    /**
     * OK is usable only while the agreement box is ticked. An alpha of 0.5 dims the disabled
     * button so its state is visible.
     */
    CompoundButton.OnCheckedChangeListener termsCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                btOk.setEnabled(true);
                btOk.setAlpha(1.0f);
            } else {
                btOk.setEnabled(false);
                btOk.setAlpha(0.5f);
            }
        }
    };

    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendingCancelOption();
        }
    };

    /**
     * OK is disabled at once so repeated taps cannot post duplicate requests while one is in
     * flight. The error and non-success paths later re-enable it from the checkbox state.
     */
    View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            btOk.setEnabled(false);
            JSONObject object = new JSONObject();
            // A missing user id is sent as an empty string. If building the JSON throws, the
            // exception is printed and no request is sent.
            try {
                object.put("upi", preferences.getString("USER_UPID", ""));
                object.put("androidVersion", getVersionInfo());
                sendingLatestBuildToServer(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Set to this activity in onCreate so the anonymous error listeners can pass it to
     * AppUtils.logOutUser.
     */
    private Activity mActivity;

    /**
     * Created on first use by getRequestQueue and stopped in onDestroy. It stays null if no
     * request was ever sent.
     */
    private RequestQueue mRequestQueue;

    /**
     * Returns the app's version name, or an empty string if it cannot be read.
     */
    private String getVersionInfo() {
        String versionName = "";
        try {
            PackageInfo packageInfo = null;
            packageInfo = this.getPackageManager().getPackageInfo(
                    this.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Hides the progress bar first. The body is then parsed only to test for a response key, and a
     * body that is not JSON is ignored.
     */
    private void parseErrorResponse(String response) {
        mProgressBar.setVisibility(View.GONE);
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.has("response")) {
            }
        } catch (JSONException e) {

        }
    }

    /**
     * Only the exact, case-sensitive value Success counts here, whereas the cancel path ignores
     * case. If the response key is missing, getString throws and the exception is only printed.
     */
    private void parseResponse(JSONObject response) {
        try {
            if (response.getString("response").equals("Success")) {
                preferences.edit().putBoolean("USER_LOGGED_IN", true).apply();
                // onCreate compares against this stored version name on later launches to decide
                // which consent layout to show.
                preferences.edit().putString("current_build_version", getVersionInfo()).apply();
                Intent intent = new Intent(this, UserHomeActivity.class);
                // Combining CLEAR_TASK with NEW_TASK empties the back stack, so pressing Back on
                // the home screen cannot return to consent.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } else {
                mProgressBar.setVisibility(View.GONE);
                // Re-enables OK only if the box is still ticked, which keeps the checkbox rule
                // intact after a failed attempt.
                btOk.setEnabled(mTermsAndConditions.isChecked());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts only the user id. The response must say Success, in any letter case, for the screen to
     * close; any other value leaves it open.
     */
    private void sendingCancelOption() {
        JSONObject object = new JSONObject();
        try {
            object.put("upi", preferences.getString("USER_UPID", ""));
            JsonObjectRequest versionUpdateRequest = new JsonObjectRequest(Request.Method.POST, "https://health.service.example/coagu/cancelconsentform", object, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.getString("response").equalsIgnoreCase("Success")) {
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mProgressBar.setVisibility(View.GONE);
                    // A 401 status means the token was refused, so the user is logged out instead
                    // of being shown an error.
                    if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                        AppUtils.logOutUser(mActivity);
                    } else {
                        if (error.getMessage() != null) {
                            VolleyErrorHandler.showError(error, ConsentPolicyActivity.this);
                        }
                        if (error.networkResponse != null) {

                            try {
                                // Decodes the error body with the charset named in the response
                                // headers, and falls back to UTF-8 when none is given.
                                String response = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                                parseErrorResponse(response);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }) {

                // The headers are rebuilt for each request from the token stored under the
                // pref_token string key. If no token is stored, the Authorization value is empty.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", preferences.getString(getString(R.string.pref_token), ""));
                    return headers;
                }
            };

            // Adding request to request queue
            RequestQueue requestQueue = getRequestQueue();
            requestQueue.add(versionUpdateRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress bar before enqueueing. A success goes to parseResponse; the error
     * listener hides the progress bar and restores OK from the checkbox before deciding between
     * logout and showing the error.
     */
    private void sendingLatestBuildToServer(JSONObject object) {
        mProgressBar.setVisibility(View.VISIBLE);
        JsonObjectRequest versionUpdateRequest = new JsonObjectRequest(Request.Method.POST, "https://health.service.example/coagu/updatemobileversion", object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                parseResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressBar.setVisibility(View.GONE);
                btOk.setEnabled(mTermsAndConditions.isChecked());
                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    AppUtils.logOutUser(mActivity);
                } else {
                    Log.d(TAG, "Error: " + error.getMessage());
                    if (error.getMessage() != null) {
                        VolleyErrorHandler.showError(error, ConsentPolicyActivity.this);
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
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", preferences.getString(getString(R.string.pref_token), ""));
                return headers;
            }
        };

        // Adding request to request queue
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(versionUpdateRequest);
    }

    /**
     * Builds the queue on the application context, and every later call reuses the same instance.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers when the screen is destroyed. The null check covers the
        // case where no request was ever made.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Must run after setContentView, because both ids are looked up in the layout that is
     * currently set.
     */
    public void initialiseVariables() {
        mPrivacyLink = (TextView) findViewById(R.id.tv_privacy_link);
        mConsent = (TextView) findViewById(R.id.conscent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Chooses the consent layout by comparing the stored build version with the app's current one.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mActivity = this;
        settingPreferences();
        // An empty stored version means the success path in parseResponse has not run yet, so the
        // full policy layout with its privacy link is shown. A stored version that differs from
        // the running one selects the update layout.
        String buildVersion = preferences.getString("current_build_version", "");
        if (buildVersion.equals("")) {
            setContentView(R.layout.activity_consent_policy);
            ButterKnife.bind(this);
            initialiseVariables();
            mPrivacyLink.setText(Html.fromHtml("Please refer to our <a href=\"https://www.service.example/privacy-policy-inr/\">privacy policy</a>" +
                    "  for further details, including how you may access and correct your personal data or " +
                    "withdraw consent to the collection, use or disclosure of your personal data."));
            // LinkMovementMethod makes the anchor in the HTML text respond to taps.
            mPrivacyLink.setMovementMethod(LinkMovementMethod.getInstance());
        } else if (!buildVersion.equals(getVersionInfo())) {
            setContentView(R.layout.activity_consent_policy_latest);
            ButterKnife.bind(this);
            initialiseVariables();
        }
        // Attaching the listeners needs the ButterKnife-bound checkbox and buttons, so this runs
        // after binding.
        settingListeners();
    }

    public void settingListeners() {
        mTermsAndConditions.setOnCheckedChangeListener(termsCheckedListener);
        btCancel.setOnClickListener(cancelClickListener);
        btOk.setOnClickListener(okClickListener);
    }

    public void settingPreferences() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }
}
