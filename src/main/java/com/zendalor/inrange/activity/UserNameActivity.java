/*
 * Shows the user's stored username and, when none has been set, lets the user tap the item to open
 * a dialog that sends a new name to the server. onCreate loads the layout and reads the default
 * shared preferences. The USERNAME_SET flag then decides whether the tap listener is attached. The
 * dialog checks the trimmed input and passes it to sendingUsernameToServer, which posts it with
 * the stored token through a Volley queue created on first use. On success the preferences and the
 * view are updated and the listener is removed; a 401 logs the user out, and other errors are
 * shown in dialogs.
 */
package com.zendalor.inrange.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zendalor.inrange.R;
import com.zendalor.inrange.utils.AppUtils;
import com.zendalor.inrange.utils.FontTextView;
import com.zendalor.inrange.utils.VolleyErrorHandler;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserNameActivity extends AppCompatActivity {

    private static final String TAG = UserNameActivity.class.getSimpleName();
    private RelativeLayout mRelativeLayout;
    private TextView mUsername;
    private TextView mUsernameValue;
    /**
     * Default shared preferences, read by enablingUsername for the stored flag and name.
     */
    private SharedPreferences preferences;
    private AlertDialog.Builder builder;
    /**
     * Dialog built by settingUsername; kept as a field so sendingUsernameToServer can dismiss it
     * before the request goes out.
     */
    private AlertDialog alertDialog;
    private Activity mActivity;
    private Toolbar mToolbar;
    /**
     * Created on the first send and stopped in onDestroy; stays null if nothing was ever sent.
     */
    private RequestQueue mRequestQueue;

    /**
     * Attached to the item layout only while no username is set; a successful save detaches it
     * again.
     */
    private View.OnClickListener mUsernameListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            settingUsername();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initialiseVariables, because that method looks views up by
        // ID.
        setContentView(R.layout.activity_encryptionkey);
        initialiseVariables();
        setToolbar();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers so queued requests are not processed after the activity is
        // destroyed; the null check covers the case where no request was ever sent.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }

    private void enablingUsername() {
        mUsername.setText("Username :");
        // The flag defaults to true when the key is absent, so the item becomes tappable only when
        // the flag was stored as false; otherwise the stored name is shown, which is empty if none
        // was saved.
        boolean usernameStatus = preferences.getBoolean("USERNAME_SET", true);
        String textvalue = preferences.getString("USER_NAME_VALUE", "");
        if (usernameStatus) {
            mUsernameValue.setText(textvalue);
        } else {
            mUsernameValue.setText(getResources().getString(R.string.setusername));
            mRelativeLayout.setOnClickListener(mUsernameListener);

        }
    }

    private void initialiseVariables() {
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        mActivity = UserNameActivity.this;
        mUsername = (TextView) findViewById(R.id.encryptionText);
        mUsernameValue = (TextView) findViewById(R.id.encryptionKeyValue);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.itemLayout);
        // Long press is disabled on the value text.
        mUsernameValue.setLongClickable(false);
        // Runs last because it needs both the preferences and the views assigned above.
        enablingUsername();
    }

    /**
     * Parse the JSON body in an error response and display the response dialog to the user.
     */
    private void parseErrorResponse(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // A JSON body with a response key has that text shown without a title; any other JSON
            // object gets the server-down title and message. Malformed JSON is only logged, so
            // this method then shows nothing.
            if (jsonObject.has("response")) {
                showErrorDialog(UserNameActivity.this, null, jsonObject.getString("response"));
            } else {
                String title = getString(R.string.title_server_down);
                String msg = getString(R.string.msg_server_down);
                showErrorDialog(UserNameActivity.this, title, msg);
            }
        } catch (JSONException e) {
            Log.d(TAG, "cant parse json error string");
        }
    }

    /**
     * Sending the typed username to the server to set
     */
    private void sendingUsernameToServer(final String usernamevalue) {
        // The input dialog closes before sending; because only success removes the item's
        // listener, after a failure the user can tap the item again to retry.
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(UserNameActivity.this);
        // Both values fall back to an empty string when not stored; the token is later sent
        // unchanged as the Authorization header.
        final String UPI = preferences.getString("USER_UPID", "");
        final String mToken = preferences.getString(getString(R.string.pref_token), "");

        String mURL = "https://health.service.example/coagu/setusernameforpatient";
        Log.d(TAG, "url : " + mURL);


        // Holds the patient identifier and the new name; it reaches the server through the getBody
        // override, because null is passed as the constructor's body.
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("upi", UPI);
            jsonObject.put("username", usernamevalue);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                mURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only a response value equal to Success, ignoring case, changes state; any
                    // other value does nothing, and a body without a response key throws and is
                    // only printed.
                    if (response.getString("response").equalsIgnoreCase("Success")) {
                        preferences.edit().putBoolean("USERNAME_SET", true).apply();
                        preferences.edit().putString("USER_NAME_VALUE", usernamevalue).apply();
                        mUsernameValue.setText(usernamevalue);
                        // Removing the listener means the dialog can no longer be opened once a
                        // name is set.
                        mRelativeLayout.setOnClickListener(null);
                        Toast.makeText(UserNameActivity.this, R.string.usernameupdate,
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                NetworkResponse response = error.networkResponse;
                // A 401 ends the session instead of showing an error.
                if (response != null && response.statusCode == 401) {
                    AppUtils.logOutUser(mActivity);
                } else {
                    Log.d(TAG, "Error: " + error.getMessage());

                    // One failure can be reported twice: once through VolleyErrorHandler when
                    // there is a message, and again by parseErrorResponse when a response body
                    // exists.
                    if (error.getMessage() != null) {
                        VolleyErrorHandler.showError(error, UserNameActivity.this);
                    }
                    if (error.networkResponse != null) {
                        try {
                            // Decodes the body with the charset named in the response headers,
                            // falling back to UTF-8 when none is given.
                            String string = new String(
                                    error.networkResponse.data,
                                    HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                            parseErrorResponse(string);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }) {
            @Override
            public byte[] getBody() {
                byte[] body = null;
                try {
                    body = jsonObject.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", "7", "utf-8");
                }
                return body;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headerParams = new HashMap<>();
                headerParams.put("Authorization", mToken);
                return headerParams;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                // Runs before the parsed JSON is delivered to onResponse: a returned Authorization
                // header is saved under the token key, and a Package header equal to
                // NO_ACTIVE_PLAN_OR_PLAN_EXPIRED sends the user to the expired-package flow.
                if (response.headers.get("Authorization") != null) {
                    String token = response.headers.get("Authorization");
                    preferences.edit().putString("token", token).apply();
                }
                if (response.headers.get("Package") != null) {
                    String token = response.headers.get("Package");
                    if (token.equalsIgnoreCase("NO_ACTIVE_PLAN_OR_PLAN_EXPIRED"))
                        AppUtils.redirectUserOnPackageExpired(UserNameActivity.this);
                }
                return super.parseNetworkResponse(response);
            }
        };
        // Creates the request queue on first use and reuses it for later sends.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(jsonRequest);
    }

    /**
     * Setting up toolbar
     */
    private void setToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.app_bar);
        CircleImageView mBackButton = (CircleImageView) mToolbar.findViewById(R.id.civ_back);
        FontTextView mToolbarTitle = (FontTextView) mToolbar.findViewById(R.id.tv_toolbar_name);
        mToolbarTitle.setText("Username");
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setSupportActionBar(mToolbar);
    }

    /**
     * Alertdialog for usernmane setting
     */
    private void settingUsername() {
        // A new builder and dialog are created on every tap, replacing the previous alertDialog
        // reference; the dialog is not cancelable, so back presses and outside taps leave it open
        // and only the two buttons close it.
        builder = new AlertDialog.Builder(this);
        //UI customisation
        builder.setCancelable(false);
        View mView = getLayoutInflater().inflate(R.layout.usernamesetting_layout, null);
        builder.setView(mView);
        final EditText usernameEditText = (EditText) mView.findViewById(R.id.usernameEditText);
        usernameEditText.setLongClickable(false);
        final Button okbutton = (Button) mView.findViewById(R.id.btn_ok);
        Button cancelbutton = (Button) mView.findViewById(R.id.btn_cancel);
        alertDialog = builder.create();
        okbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the trimmed text: empty input gets one error, one or two characters get
                // another, and three or more are sent. For example, '  ab ' trims to 'ab' (length
                // 2) and is rejected. After an error the dialog stays open.
                String usernamevalue = usernameEditText.getText().toString();
                usernamevalue = usernamevalue.trim();
                if (usernamevalue.length() > 0) {
                    if (usernamevalue.length() > 2) {
                        sendingUsernameToServer(usernamevalue);

                    } else {
                        usernameEditText.setError("Username to short");

                    }
                } else {
                    usernameEditText.setError("Enter valid username");
                }

            }
        });
        cancelbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Shows a plain dialog with an OK button; a null title or message is simply not set.
     */
    private void showErrorDialog(Context context, @Nullable String title, @Nullable String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(UserNameActivity.this);
        if (title != null) builder.setTitle(title);
        if (msg != null) builder.setMessage(msg);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
