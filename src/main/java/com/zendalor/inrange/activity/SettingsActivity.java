/*
 * Shows the settings list and turns each tapped row into an action: opening another screen,
 * opening the privacy policy page in a browser, or logging out. onCreate builds the toolbar and
 * the list, and SettingsAdapter reports taps to OnNavigationClick with the row's text, which picks
 * the action. Logout posts the stored user name with the stored token, then ends the local session
 * through AppUtils. onStop cancels requests still queued under this screen's tag.
 */
package com.zendalor.inrange.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zendalor.inrange.R;
import com.zendalor.inrange.adapter.SettingsAdapter;
import com.zendalor.inrange.utils.AppUtils;
import com.zendalor.inrange.utils.FontTextView;
import com.zendalor.inrange.utils.NetworkUtils;
import com.zendalor.inrange.utils.ParameterUtils;
import com.zendalor.inrange.volley.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Lists the settings rows from SettingsAdapter and opens the screen of the row tapped, matched on
 * its text against the ParameterUtils.SETTING_* names.
 */
public class SettingsActivity extends AppCompatActivity implements SettingsAdapter.AdapterOnClickHandler {
    private static final String TAG = SettingsActivity.class.getSimpleName();
    private static final String PRIVACY_POLICY_URL = "https://www.service.example/privacy-policy-inr/";

    /**
     * The round back image in the custom toolbar finishes this activity, which returns the user to
     * the screen beneath it on the back stack.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        CircleImageView backButton = (CircleImageView) toolbar.findViewById(R.id.civ_back);
        FontTextView toolbarName = (FontTextView) toolbar.findViewById(R.id.tv_toolbar_name);
        toolbarName.setText("Settings");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setSupportActionBar(toolbar);
    }

    /**
     * Ends the session on the server, then clears it here whatever the answer.
     */
    private void logOut() {
        // Token and user name come from the default shared preferences, and empty strings are sent
        // when they are absent. The token is read into a final local here so that getHeaders can
        // use it when Volley later builds the request.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final String token = preferences.getString("token", "");
        JSONObject json = new JSONObject();
        try {
            json.put("username", preferences.getString("username", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                NetworkUtils.LOGOUT_URL, json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                AppUtils.logOutUser(SettingsActivity.this);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Error: " + error.getMessage());
                // A failed call, such as one with no network, clears the session here just as a
                // success does, so the user is not left logged in on the device.
                AppUtils.logOutUser(SettingsActivity.this);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // The stored token is sent as the whole Authorization value, with no scheme prefix
                // added.
                headers.put("Authorization", token);
                return headers;
            }
        };
        // Queued under the tag TAG + ".logout" rather than TAG.
        VolleySingleton.getInstance(this).addToRequestQueue(request, TAG + ".logout");
    }

    @Override
    public void OnNavigationClick(String settingsString) {
        // Java matches String cases with equals, so the row text must equal a
        // ParameterUtils.SETTING_* constant exactly, case included. Any other text falls to
        // default and does nothing. The case labels compile only because those constants are
        // compile-time String constants.
        switch (settingsString) {
            case ParameterUtils.SETTING_USERNAME:
                startActivity(new Intent(this, UserNameActivity.class));
                break;
            case ParameterUtils.SETTING_ENCRYPTION:
                startActivity(new Intent(this, EncryptionKeyViewActivity.class));
                break;
            case ParameterUtils.SETTING_HELP:
                startActivity(new Intent(this, HelpActivity.class));
                break;
            case ParameterUtils.SETTING_FAQ:
                startActivity(new Intent(this, FAQActivity.class));
                break;
            case ParameterUtils.SETTING_ABOUT:
                startActivity(new Intent(this, AboutAppActivity.class));
                break;
            case ParameterUtils.SETTING_PRIVACYPOLICY:
                // Hands the privacy policy address to whichever app handles ACTION_VIEW for a web
                // address.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_POLICY_URL)));
                break;
            case ParameterUtils.SETTING_LOGOUT:
                logOut();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setToolbar();
        RecyclerView settingsList = (RecyclerView) findViewById(R.id.rv_settings);
        settingsList.setLayoutManager(new LinearLayoutManager(this));
        // The activity is both the adapter's context and its click handler, so row taps arrive at
        // OnNavigationClick.
        settingsList.setAdapter(new SettingsAdapter(this, this));
    }

    @Override
    protected void onStop() {
        // Cancels the requests queued under TAG once the screen is no longer visible, so Volley
        // does not deliver their callbacks to a stopped activity.
        VolleySingleton.getInstance(this).cancelPendingRequests(TAG);
        super.onStop();
    }
}
