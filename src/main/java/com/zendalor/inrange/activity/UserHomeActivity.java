/*
 * Runs the signed-in user's home screen: a toolbar with title, logo and settings button, and a
 * bottom tab bar that swaps one of four fragments into a shared container. On create it registers
 * a local receiver for logo downloads, starts the logo download service, builds the toolbar and
 * then checks runtime permissions. Only once they are granted, or on devices below Marshmallow,
 * does it attach the tab listeners and post a settings request. That request stores the returned
 * key, username and username flag in default shared preferences, and for a fresh user without a
 * username it opens a dialog whose OK button posts the chosen name back. Both requests share one
 * lazily made Volley queue, send the stored token as the Authorization header, save any refreshed
 * token from the response headers and log the user out on HTTP 401.
 */
package com.zendalor.inrange.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zendalor.inrange.AsyncTask.GetBitmapFromURLAsync;
import com.zendalor.inrange.R;
import com.zendalor.inrange.fragment.MeasureFragment;
import com.zendalor.inrange.fragment.NotificationFragment;
import com.zendalor.inrange.fragment.SummaryFragment;
import com.zendalor.inrange.fragment.ViewFragment;
import com.zendalor.inrange.services.LogoImageDownloadService;
import com.zendalor.inrange.utils.AppUtils;
import com.zendalor.inrange.utils.FontTextView;
import com.zendalor.inrange.utils.GeneralUtils;
import com.zendalor.inrange.utils.VolleyErrorHandler;
import com.zendalor.inrange.volley.VolleySingleton;
import com.crashlytics.android.Crashlytics;
import com.matrixxun.starry.badgetextview.MaterialBadgeTextView;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserHomeActivity extends AppCompatActivity {

    /**
     * Static, so it holds the bar of the most recently created instance until that instance is
     * destroyed, and code outside this activity can reach it.
     */
    private static final String TAG = UserHomeActivity.class.getSimpleName();

    /**
     * Reassigned on every tab change; each transaction is begun and committed inside
     * settingFragmentTransaction, so the field only ever holds the latest one.
     */
    FragmentTransaction fragmentTransaction;
    /**
     * Static, so other code can reach the bar of the most recently created instance; onDestroy
     * clears it only while it still points at this instance's own view, so a newer instance's bar
     * is left alone.
     */
    public static BottomBar mBottomBar;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; any
     * other code falls through to the empty default branch.
     */
    private static final int CODE = 200;
    /**
     * Becomes true once the permissions are granted and setUI and getUserUpi have run without
     * throwing.
     */
    private boolean isPermissionEnabled = false;
    /**
     * Arms the double-press exit: true from the first back press until the two-second reset runs.
     */
    boolean backPressedOnce = false;

    /**
     * Bound by ButterKnife and then assigned again in setToolbar from the toolbar's view with the
     * same id.
     */
    @BindView(R.id.civ_toolbar_photo)
    ImageView logo;
    private IntentFilter intentFilter;

    @BindView(R.id.badge)
    MaterialBadgeTextView materialBadgeTextView;

    /**
     * Hides the badge and gives up its layout space; like enableNotificationBadge, it needs the
     * views bound in onCreate first.
     */
    public void disableNotificationBadge() {
        materialBadgeTextView.setVisibility(View.GONE);
    }

    public void enableNotificationBadge() {
        materialBadgeTextView.setVisibility(View.VISIBLE);
    }

    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Created and registered in onCreate, unregistered in onDestroy, so it refreshes the logo for
     * the whole life of the activity.
     */
    private BroadcastReceiver receiver;
    private GetBitmapFromURLAsync.ImageBitmapCallback imageBitmapCallback;

    /**
     * A first press only arms the flag and shows a toast; a second press within 2000 ms calls
     * super, which closes the activity. Presses at 0 ms and 1500 ms exit; at 0 ms and 2500 ms the
     * flag has already been reset, so the second press just arms it again.
     */
    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            super.onBackPressed();
        } else {
            backPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // Posted on the main thread's looper, since onBackPressed runs there, so the reset
            // never races with the press handler.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000L);
        }
    }

    private static final int REQUEST_ENABLE_BT = 1;
    private SharedPreferences preferences;
    @BindView(R.id.app_bar)
    Toolbar mToolbar;
    private Context context;
    private boolean isBusinessEnabled;
    /**
     * Limits the permission-refusal dialog to the first refusal for this instance; later refusals
     * only reselect the first tab.
     */
    private boolean isFirstTime = true;

    /**
     * Created in settingUsername; sendingUsernameToServer dereferences it, so that dialog must
     * have been built first.
     */
    private AlertDialog alertDialogUsername;
    /**
     * Set in onCreate and handed to logOutUser by both error listeners.
     */
    private Activity mActivity;
    private RequestQueue mRequestQueue;

    /**
     * Built lazily on the application context so the queue does not hold the activity; onDestroy
     * stops it and nulls the field, so a later call makes a new one.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * Posts the stored UPI (an empty string if none is saved) to the settings endpoint and writes
     * the answer into preferences. It runs only after the permissions are granted, from
     * setupPermissions or onRequestPermissionsResult.
     */
    private void getUserUpi() {

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(UserHomeActivity.this);
        String userUpi = sharedPreferences.getString("USER_UPID", "");
        // Read once and captured for getHeaders, so a token refreshed mid-request is only picked
        // up by the next call.
        final String token = sharedPreferences.getString(getString(R.string.pref_token), "");

        String url = "https://service.example/coagu/checksettingsformobile";
        Log.d(TAG, "url : " + url);
        final JSONObject jsonBody = new JSONObject();

        // A failed put is only printed; the request is still sent with whatever the body holds.
        try {
            jsonBody.put("upi", userUpi);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body argument is null because the getBody override below supplies the bytes.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    // The response carries the encryption key, so it is not written to the log
                    Log.d(TAG, "settings response received");
                    // Optional fields: each preference is overwritten only when the key is
                    // present, so an absent key keeps the earlier value.
                    if (response.has("encryptionKey")) {
                        String key = response.getString("encryptionKey");
                        sharedPreferences.edit().putString("INRANGE_ENC_KEY", key).apply();
                    }
                    if (response.has("username")) {
                        String username = response.getString("username");
                        sharedPreferences.edit().putString("USER_NAME_VALUE", username).apply();
                    }

                    // getBoolean throws if the key is missing; the catch then skips the fresh-user
                    // check, while the key and name stored above stay saved.
                    boolean isUsernameSet = response.getBoolean("isUsernameSet");
                    sharedPreferences.edit().putBoolean("USERNAME_SET", isUsernameSet).apply();

                    // The dialog opens only when IS_FRESHUSER is true and the server reports no
                    // username; the flag is cleared right after the dialog opens, so the user is
                    // not asked again even if they cancel.
                    if (sharedPreferences.getBoolean("IS_FRESHUSER", false)) {
                        if (!isUsernameSet) {
                            settingUsername();
                            sharedPreferences.edit().putBoolean("IS_FRESHUSER", false).apply();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // A 401 logs the user out and nothing else runs; every other failure shows
                        // the generic error and then tries to read the server's message from the
                        // body.
                        NetworkResponse response = error.networkResponse;
                        if (response != null && response.statusCode == 401) {
                            AppUtils.logOutUser(mActivity);
                        } else {
                            Log.d(TAG, "Error: " + error.getMessage());
                            if (error.getMessage() != null) {
                                VolleyErrorHandler.showError(error, UserHomeActivity.this);
                            }

                            NetworkResponse networkResponse = error.networkResponse;
                            if (networkResponse != null) {
                                try {
                                    // The body is decoded with the charset named in the response
                                    // headers, falling back to utf-8.
                                    String message = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                                    parseErrorResponse(message);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }) {

            @Override
            public byte[] getBody() {
                // Serialises jsonBody on each call; the catch cannot fire in practice, because
                // Java requires every platform to support UTF-8.
                byte[] body = null;
                try {
                    body = jsonBody.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", "7", "utf-8");
                }
                return body;
            }

            @Override
            public Map<String, String> getHeaders() {

                // The header carries the stored token as is, an empty string when none is saved.
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", token);
                return headers;
            }

            // Runs on a Volley worker thread before the listener: it stores any refreshed token
            // and checks the package header, then leaves JSON parsing to super.
            @Override
            protected Response<JSONObject> parseNetworkResponse(
                    NetworkResponse response) {
                if (response.headers.get("Authorization") != null) {
                    String authToken = response.headers.get("Authorization");
                    sharedPreferences.edit().putString("token", authToken).apply();
                }

                if (response.headers.get("Package") != null) {
                    // The expired-plan marker is compared without regard to case; any other
                    // Package value is ignored.
                    if (response.headers.get("Package").equalsIgnoreCase("NO_ACTIVE_PLAN_OR_PLAN_EXPIRED")) {
                        AppUtils.redirectUserOnPackageExpired(UserHomeActivity.this);
                    }
                }
                // A body that is not valid JSON comes back from super as an error and reaches the
                // error listener.
                return super.parseNetworkResponse(response);


            }
        };

        RequestQueue requestQueue = getRequestQueue() ;
        requestQueue .add(jsonObjReq);
    }

    /**
     * A JSON body with a "response" field shows that text in an untitled dialog, e.g.
     * {"response":"Invalid UPI"} shows "Invalid UPI"; JSON without it shows the server-down
     * dialog, and a non-JSON body is only logged.
     */
    private void parseErrorResponse(String responseString) {
        JSONObject responseJson;
        try {
            responseJson = new JSONObject(responseString);
            if (responseJson.has("response")) {
                showErrorDialog(UserHomeActivity.this, null, responseJson.getString("response"));
            } else {
                showErrorDialog(UserHomeActivity.this, getString(R.string.title_server_down), getString(R.string.msg_server_down));
            }
        } catch (JSONException e) {
            Log.d(TAG, "cant parse json error string");
        }
    }


    /**
     * The username dialog closes before the request is sent, whatever the outcome.
     */
    private void sendingUsernameToServer(String username) {
        if (alertDialogUsername.isShowing()) {
            alertDialogUsername.dismiss();
        }

        // Final copy so the success listener can store the name it sent.
        final String user = username;
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(UserHomeActivity.this);
        String userUpi = sharedPreferences.getString("USER_UPID", "");
        final String token = sharedPreferences.getString(getString(R.string.pref_token), "");

        String url = "https://service.example/coagu/setusernameforpatient";
        Log.d(TAG, "url : " + url);
        final JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("upi", userUpi);
            jsonBody.put("username", username);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    String respmsg = response.getString("response");
                    // Only a "Success" reply, in any case, marks the username set and stores it;
                    // any other text leaves preferences unchanged and shows nothing.
                    if (respmsg.equalsIgnoreCase("Success")) {
                        sharedPreferences.edit().putBoolean("USERNAME_SET", true).apply();
                        sharedPreferences.edit().putString("USER_NAME_VALUE", user).apply();
                        Toast.makeText(UserHomeActivity.this, R.string.usernameupdate, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        },
                new Response.ErrorListener() {
                    // Same handling as the settings request: 401 logs out, everything else shows
                    // the error and any server message.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        NetworkResponse response = error.networkResponse;
                        if (response != null && response.statusCode == 401) {
                            AppUtils.logOutUser(mActivity);
                        } else {
                            Log.d(TAG, "Error: " + error.getMessage());
                            if (error.getMessage() != null) {
                                VolleyErrorHandler.showError(error, UserHomeActivity.this);
                            }

                            NetworkResponse networkResponse = error.networkResponse;
                            if (networkResponse != null) {
                                try {
                                    String message = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                                    parseErrorResponse(message);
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
                    body = jsonBody.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", "7", "utf-8");
                }
                return body;
            }

            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", token);
                return headers;
            }

            // Same header handling as in getUserUpi: a refreshed token is stored and an expired
            // plan redirects.
            @Override
            protected Response<JSONObject> parseNetworkResponse(
                    NetworkResponse response) {
                if (response.headers.get("Authorization") != null) {
                    String authToken = response.headers.get("Authorization");
                    sharedPreferences.edit().putString("token", authToken).apply();
                }

                if (response.headers.get("Package") != null) {
                    if (response.headers.get("Package").equalsIgnoreCase("NO_ACTIVE_PLAN_OR_PLAN_EXPIRED")) {
                        AppUtils.redirectUserOnPackageExpired(UserHomeActivity.this);
                    }
                }
                return super.parseNetworkResponse(response);


            }
        };

        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(jsonObjReq);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the portrait_only resource is false the screen is forced to landscape; otherwise
        // the orientation set in the manifest stands.
        if (!getResources().getBoolean(R.bool.portrait_only)) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        mActivity = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        String theme = preferences.getString("theme", "");
        // setTheme must come before setContentView to take effect on the inflated views.
        setTheme(R.style.AppTheme_Theme0);

        setContentView(R.layout.activity_user_home);
        // The static bar is looked up directly; ButterKnife.bind below fills only the annotated
        // instance fields.
        mBottomBar = (BottomBar) findViewById(R.id.bottomBar);
        // Must follow setContentView, because the binding searches the window's decor view for the
        // toolbar, logo and badge.
        ButterKnife.bind(this);
        context = getApplicationContext();

        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        isBusinessEnabled = preferences.getBoolean("is_business_enabled", false);

        // Crashlytics is started here so the identifier and name set further down attach to its
        // reports.
        Fabric.with(this, new Crashlytics());

        intentFilter = new IntentFilter();
        intentFilter.addAction("LOGO_IMAGE_DOWNLOADED");

        // Refreshes the toolbar logo once the logo image has been downloaded
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equalsIgnoreCase("LOGO_IMAGE_DOWNLOADED")) {
                    // Same path that setToolbar reads: a logo_compressed.png file in a folder
                    // named after the app on external storage, with the bundled icon as the
                    // fallback when the file is missing.
                    File dir = new File(Environment.getExternalStorageDirectory().toString(), getString(R.string.app_name)); // para guardar
                    File compressnFile = new File(dir, "logo_compressed.png");
                    if (compressnFile.exists()) {
                        logo.setImageURI(Uri.parse(compressnFile.getAbsolutePath()));
                    } else {
                        logo.setImageDrawable(getResources().getDrawable(R.drawable.icon));
                    }

                }
            }
        };

        // Registered before the service starts, so a broadcast from a quick download is not
        // missed.
        LocalBroadcastManager.getInstance(UserHomeActivity.this).registerReceiver(receiver, intentFilter);
        startService(new Intent(this, LogoImageDownloadService.class));


        // Tags crash reports with the stored pid and display name, empty strings when they are not
        // saved.
        Crashlytics.setUserIdentifier(preferences.getString("pid", ""));
        Crashlytics.setUserName(preferences.getString(getString(R.string.pref_name), ""));

        // The toolbar is set up before the permission check, so the title and logo show even while
        // permissions are pending.
        setToolbar();

        // Either wires the UI and loads settings at once, or defers both to
        // onRequestPermissionsResult.
        setupPermissions();

    }

    @Override
    protected void onDestroy() {
        // Identity check: only this instance's own bar is cleared from the static field.
        if (mBottomBar == findViewById(R.id.bottomBar)) {
            mBottomBar = null;
        }
        if (mRequestQueue != null) {
            // Stopping the queue halts its dispatchers, so responses still in flight are not
            // delivered to a destroyed activity.
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
        LocalBroadcastManager.getInstance(UserHomeActivity.this).unregisterReceiver(receiver);
    }

    @Override
    protected void onPause() {

        super.onPause();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(
                mRegistrationBroadcastReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CODE: {
                // A single denied result among the requested permissions is enough to take the
                // refusal path.
                boolean allGranted = true;
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        allGranted = false;
                    }
                }
                if (allGranted) {
                    // Permission granted.
                    try {
                        // If either call throws, the exception is logged and isPermissionEnabled
                        // stays false.
                        setUI();
                        getUserUpi();
                        isPermissionEnabled = true;
                    } catch (Exception e) {
                        Log.d(TAG, "exception");
                        e.printStackTrace();
                    }
                } else {
                    // User refused to grant permission.
                    if (isFirstTime) {
                        settingAlertPermission();
                        isFirstTime = false;
                    }
                    // The tab listeners are attached only by setUI, which this branch does not
                    // call.
                    mBottomBar.getTabAtPosition(0).setSelected(true);
                }
                return;
            }
            default: {

            }
        }
    }


    /**
     * Select and reselect both route to settingFragmentTransaction, so tapping the current tab
     * again swaps in a fresh fragment instance.
     */
    private void setUI() {

        mBottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                settingFragmentTransaction(tabId);
            }
        });
        mBottomBar.setOnTabReselectListener(new OnTabReselectListener() {
            @Override
            public void onTabReSelected(@IdRes int tabId) {
                settingFragmentTransaction(tabId);
            }
        });


    }

    /**
     * The dialog cannot be cancelled, and its only button finishes the activity.
     */
    private void settingAlertPermission() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UserHomeActivity.this);
        alertDialogBuilder.setMessage("Please enable the permissions from app settings to continue using the app");
        alertDialogBuilder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        finish();
                    }
                }
        );

        AlertDialog alert = alertDialogBuilder.create();
        alert.setCancelable(false);
        alert.show();
    }

    /**
     * Each call builds a new fragment for the chosen tab. The home tab commits with
     * commitAllowingStateLoss, while the others use commit, which throws if state has already been
     * saved. An unknown tabId begins a transaction that is never committed, so nothing changes.
     */
    private void settingFragmentTransaction(int tabId) {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (tabId == R.id.tab_home) {
            SummaryFragment summaryFragment = SummaryFragment.newInstance();
            fragmentTransaction.replace(R.id.fl_container, summaryFragment);
            fragmentTransaction.commitAllowingStateLoss();
        } else if (tabId == R.id.tab_measure) {
            MeasureFragment measureFragment = MeasureFragment.newInstance();
            fragmentTransaction.replace(R.id.fl_container, measureFragment);
            fragmentTransaction.commit();
        } else if (tabId == R.id.tab_notification) {
            NotificationFragment notificationFragment = NotificationFragment.newInstance();
            fragmentTransaction.replace(R.id.fl_container, notificationFragment);
            fragmentTransaction.commit();
        } else if (tabId == R.id.tab_view) {
            ViewFragment viewFragment = ViewFragment.newInstance();
            fragmentTransaction.replace(R.id.fl_container, viewFragment);
            fragmentTransaction.commit();
        }

    }

    /**
     * The dialog cannot be cancelled, so it closes only through Cancel or through OK with a valid
     * name, which dismisses it in sendingUsernameToServer.
     */
    private void settingUsername() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);

        LayoutInflater inflater = getLayoutInflater();

        View dialogView =  inflater.inflate(R.layout.usernamesetting_layout,null);

        builder.setView(dialogView);
        final EditText usernameEditText = (EditText) dialogView.findViewById(R.id.usernameEditText);
        // Disabling long-click keeps the text selection and paste menu from opening on the field.
        usernameEditText.setLongClickable(false);
        Button btnOk = (Button) dialogView.findViewById(R.id.btn_ok);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btn_cancel);
        // Assigned before the button listeners can run, since both of them use it.
        alertDialogUsername = builder.create();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String username = usernameEditText.getText().toString().trim();

                // The trimmed length decides: 0 shows one error, 1 or 2 shows the too-short error,
                // and 3 or more is sent. For example, "  ab " trims to "ab", length 2, and is
                // rejected.
                if (username.length() > 0) {
                    if (username.length() > 2) {
                        sendingUsernameToServer(username);
                    } else {
                        usernameEditText.setError("Username to short");
                    }
                } else {
                    usernameEditText.setError("Enter valid username");
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogUsername.dismiss();
            }
        });

        alertDialogUsername.show();


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Below Marshmallow, permissions are granted at install, so the UI is wired straight away.
     * Otherwise four permissions are checked, and all five, including READ_EXTERNAL_STORAGE, are
     * requested if any one is missing.
     */
    private void setupPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (
                    ContextCompat.checkSelfPermission(
                            this, Manifest.permission.ACCESS_COARSE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(
                                    this, Manifest.permission.ACCESS_FINE_LOCATION
                            ) != PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(
                                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ) != PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(
                                    this, Manifest.permission.CAMERA
                            ) != PackageManager.PERMISSION_GRANTED

                    ) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, CODE);


            } else {
                // All checked permissions are already held, so this takes the same path as a
                // granted request.
                isPermissionEnabled = true;
                setUI();
                getUserUpi();
            }
        } else {
            isPermissionEnabled = true;
            setUI();
            getUserUpi();
        }
    }


    @Override
    protected void onStop() {
        // Cancels requests tagged with TAG in the shared VolleySingleton queue.
        VolleySingleton.getInstance(this).cancelPendingRequests(TAG);
        super.onStop();
    }

    /**
     * A ServerError is only logged; a NoConnectionError shows the server-down dialog only while
     * the device reports being online.
     */
    private void showError(VolleyError error, Context context) {
        if (error instanceof ServerError) {
            Log.d(TAG, "Error: " + error.getMessage());


        } else if (error instanceof NoConnectionError) {
            if (GeneralUtils.isOnline(context)) {
                showErrorDialog(context, context.getString(R.string.title_server_down), context.getString(R.string.msg_server_down));
            }
        }
    }

    /**
     * Title and message are each optional, and a null leaves that part out; OK only dismisses the
     * dialog.
     */
    private void showErrorDialog(Context context, @Nullable String title, @Nullable String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (title != null) {
            builder.setTitle(title);
        }

        if (message != null) {
            builder.setMessage(message);
        }

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The title comes from the stored application_name, and isTitleNull falls back to the app
     * name. The logo is the downloaded file when present, else the bundled icon. The options area
     * opens SettingsActivity, and the toolbar becomes the action bar last.
     */
    public void setToolbar() {

        logo = (ImageView) mToolbar.findViewById(R.id.civ_toolbar_photo);
        mOptions = (RelativeLayout) mToolbar.findViewById(R.id.rl_menu);
        FontTextView mTitle = (FontTextView) mToolbar.findViewById(R.id.tv_toolbar_name);

        String appname = preferences.getString("application_name", "");
        if (isTitleNull(appname)) {
            mTitle.setText(getString(R.string.app_name));
        } else {
            mTitle.setText(appname);
        }

        File dir = new File(Environment.getExternalStorageDirectory().toString(), getString(R.string.app_name)); // para guardar
        File compressnFile = new File(dir, "logo_compressed.png");
        if (compressnFile.exists()) {
            logo.setImageURI(Uri.parse(compressnFile.getAbsolutePath()));
        } else {
            logo.setImageResource(R.drawable.icon);
        }

        mOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent options = new Intent(UserHomeActivity.this, SettingsActivity.class);
                startActivity(options);
            }
        });

        setSupportActionBar(mToolbar);

    }

    private RelativeLayout mOptions;

    /**
     * Expects a non-null title; the empty string and the literal "null" in any case, e.g. "NULL",
     * count as missing.
     */
    public boolean isTitleNull(String title) {
        return title.equalsIgnoreCase("")
                || title.equalsIgnoreCase("null")
                || title.equals(null);
    }

}
