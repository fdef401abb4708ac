/*
 * Runs the patient sign-in screen, where a patient id and a month-and-year date of birth picked
 * from a dialog are sent as username and password. A login tap first needs an FCM token. It then
 * checks both fields and posts to the already-logged-in endpoint. If the server says no, or the
 * user confirms the dialog, the same credentials go to the auth endpoint. The auth reply's token,
 * role and ids are written to default SharedPreferences, and the role picks the next screen:
 * patients go to consent or home depending on whether the server's last used version matches this
 * build's version name. onCreate repeats that routing from saved preferences when USER_LOGGED_IN
 * is set, FCM receivers live between onResume and onPause, and requests use a per-activity Volley
 * queue torn down in onDestroy.
 */
package com.zendalor.inrange.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zendalor.inrange.R;
import com.zendalor.inrange.utils.DialogUtils;
import com.zendalor.inrange.utils.GeneralUtils;
import com.zendalor.inrange.utils.VolleyErrorHandler;
import com.zendalor.inrange.utils.fcm.NotificationUtils;
import com.zendalor.inrange.volley.VolleySingleton;
import com.github.dewinjm.monthyearpicker.MonthYearPickerDialog;
import com.github.dewinjm.monthyearpicker.MonthYearPickerDialogFragment;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    private static final int LOGIN_LOADER_ID = 0;
    private static final String TAG = LoginActivity.class.getSimpleName();
    @BindView(R.id.tie_upinumber)
    TextInputEditText mUpiNumberEditText;
    @BindView(R.id.tie_dob)
    TextInputEditText mDobEditText;
    @BindView(R.id.dobLayout)
    TextInputLayout mDobLayout;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.cv_login)
    CardView mCardView;
    SharedPreferences sharedPreferences;
    @BindView(R.id.btn_signup)
    TextView mSignUp;

    /**
     * Tag set on both requests made here, so onStop and onDestroy can cancel them by tag.
     */
    String requestTag = "json_obj_req";

    private DatePickerDialog.OnDateSetListener onDateSetListener;
    private Activity mActivity;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private String fcmId = "";
    /**
     * Copy of the submitted patient id, stored under username only by the guardian branch of
     * parseResponse.
     */
    private String userName = "";
    private String mId, pId, upId, pharmacistId;
    private String mToken, dob, latestBuildVersionNumber, hospitalId;
    /**
     * mUsername and mPassword are set in onLoginClick and read again by checkLogin, which may run
     * later from the re-login dialog; mPassword holds the date-of-birth text, not a typed
     * password.
     */
    private String mRole, mUsername, mPassword;
    private boolean isTokenExpired = false;
    private FrameLayout mFrameLayout;
    private DatePickerDialog datePickerDialog;
    private RequestQueue mRequestQueue;
    /**
     * Opens the month-year picker; setUI attaches it to the date-of-birth field.
     */
    private View.OnClickListener mDateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setDateCalender();
        }
    };

    /**
     * setUI attaches this to the root frame, so a tap outside the fields closes the soft keyboard.
     */
    private View.OnClickListener mHideListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideKeypad();
        }
    };

    /**
     * Posts the credentials to the already-logged-in check, hiding the form card behind the
     * progress bar until a reply arrives. Both the success and the error paths restore the form,
     * and a JSON reply goes to parseResponseIsUserAlreadyLogged, which may then start checkLogin.
     */
    private void checkIsUserLogged(JSONObject json) {
        mProgressBar.setVisibility(View.VISIBLE);
        mCardView.setVisibility(View.GONE);

        String url = "https://api.example/coagu/web/checkforalreadylogin";

        Log.d(TAG, "url : " + url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                url, json,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        mProgressBar.setVisibility(View.GONE);
                        mCardView.setVisibility(View.VISIBLE);
                        parseResponseIsUserAlreadyLogged(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressBar.setVisibility(View.GONE);
                mCardView.setVisibility(View.VISIBLE);
                Log.d(TAG, "Error: " + error.getMessage());
                // Only errors that carry a message go to VolleyErrorHandler; a server body, if
                // present, is parsed separately below, so one failure can lead to both calls.
                if (error.getMessage() != null)
                    VolleyErrorHandler.showError(error, LoginActivity.this);
                String json = null;

                NetworkResponse response = error.networkResponse;
                if (response != null) {
                    try {
                        // The body is decoded with the charset named in the response headers, or
                        // UTF-8 when none is given.
                        json = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                        parseErrorResponse(json);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                return headers;
            }
        };

        // One queue is kept for this activity rather than the shared VolleySingleton queue, and
        // the request is tagged so that onDestroy can cancel it.
        jsonObjectRequest.setTag(requestTag);
        RequestQueue queue = getRequestQueue();
        // Adding request to request queue
        queue.add(jsonObjectRequest);
    }

    /**
     * Sends the auth request with the credentials saved by onLoginClick, rebuilding the same body
     * that checkIsUserLogged received, and passes a JSON reply to parseResponse. The role sent is
     * the constant PATIENT; the role in the reply decides what happens next.
     */
    private void checkLogin() {

        JSONObject json = new JSONObject();
        try {
            json.put("username", mUsername);
            json.put("password", mPassword);
            json.put("role", "PATIENT");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mProgressBar.setVisibility(View.VISIBLE);
        mCardView.setVisibility(View.GONE);

        String url = "https://api.example/coagu/auth";
        Log.d(TAG, "url : " + url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                url, json,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        mProgressBar.setVisibility(View.GONE);
                        mCardView.setVisibility(View.VISIBLE);
                        parseResponse(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressBar.setVisibility(View.GONE);
                mCardView.setVisibility(View.VISIBLE);
                Log.d(TAG, "Error: " + error.getMessage());
                if (error.getMessage() != null)
                    VolleyErrorHandler.showError(error, LoginActivity.this);
                String json = null;

                NetworkResponse response = error.networkResponse;
                // Errors without a network response, such as a timeout or no connection, parse
                // nothing here, and only the handler call above may show a message.
                if (response != null) {
                    try {
                        json = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                        parseErrorResponse(json);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                return headers;
            }
        };

        jsonObjectRequest.setTag(requestTag);
        RequestQueue queue = getRequestQueue();
        // Adding request to request queue
        queue.add(jsonObjectRequest);
    }

    /**
     * Chooses between the consent screen and home for a patient by comparing the server's
     * lastUsedAndroidVersion with this build's version name. An empty server value also sets
     * IS_FRESHUSER, and because it differs from any non-empty version name, that user goes to
     * consent.
     */
    private void checkingDisplayOfPolicy() {
        if (latestBuildVersionNumber.equals("")) {
            sharedPreferences.edit().putBoolean("IS_FRESHUSER", true).apply();
        }

        String currentBuildVersionNumber = getVersionInfo();

        // On a mismatch the server's value, not this build's, is stored as current_build_version,
        // USER_LOGGED_IN is left unset, and this activity stays open beneath the consent screen.
        // On a match both keys are written before home opens and this activity finishes, so the
        // next onCreate can route straight through.
        if (!latestBuildVersionNumber.equals(currentBuildVersionNumber)) {
            sharedPreferences.edit().putString("current_build_version", latestBuildVersionNumber).apply();
            intentToConscentScreen();
        } else {

            sharedPreferences.edit().putBoolean("USER_LOGGED_IN", true).apply();
            sharedPreferences.edit().putString("current_build_version", getVersionInfo()).apply();
            intentToHomeScreen();
        }
    }

    /**
     * Accepts the picked month only if midnight on its first day falls before now, and only then
     * copies the formatted dob into the field. Date.compareTo returns -1, 0 or 1, so case -1 means
     * earlier. The current month passes because it has already begun; a later month is ignored and
     * leaves the field unchanged with no error shown.
     */
    private void checkingWheatherCurrentDate(String selectedDateFromCalender) {
        SimpleDateFormat sdf = null;
        Date d1 = null;
        try {
            sdf = new SimpleDateFormat("MM-yyyy");

            Date currentDate = Calendar.getInstance().getTime();

            d1 = sdf.parse(selectedDateFromCalender);

            switch (d1.compareTo(currentDate)) {
                case -1:
                    //if selected date less than current date then it is proper
                    mDobEditText.setText(dob);
                    break;

                default:
                    break;
            }

        } catch (ParseException e) {
            // A string that fails to parse also leaves the field unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Returns the installed package's version name, or an empty string if the package lookup
     * fails.
     */
    private String getVersionInfo() {
        String versionName = "";
        /* get versionName from AndroidManifest.xml */
        try {
            versionName = this.getPackageManager()
                    .getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Interprets a server error body. If the response text contains No Package Selected, the code
     * stores key.sceretModel.publisherKey as publisher_key and shows a dialog whose OK closes this
     * activity; any other response text is shown as it is. A JSON body without response shows the
     * server-down message, and a non-JSON body or a missing nested key is only logged.
     */
    private void parseErrorResponse(String error) {
        mProgressBar.setVisibility(View.GONE);
        mCardView.setVisibility(View.VISIBLE);
        try {
            JSONObject response = new JSONObject(error);
            if (response.has("response")) {
                if (response.getString("response").contains("No Package Selected")) {
                    String publisherkey = response.getJSONObject("key").getJSONObject("sceretModel").getString("publisherKey");
                    sharedPreferences.edit().putString("publisher_key", publisherkey).apply();
                    showSubscriptionErrorDialog(this, null, response.getString("response"));
                } else {
                    showErrorDialog(this, null, response.getString("response"));
                }
            } else {
                showErrorDialog(this, getString(R.string.title_server_down), getString(R.string.msg_server_down));
            }
        } catch (JSONException e) {
            Log.d(TAG, "cant parse json error string");
        }
    }

    /**
     * The response listener has already restored the form before this runs, so the visibility
     * calls in the branches repeat that state.
     */
    private void parseResponse(JSONObject response) {
        try {

            mToken = response.getString("token");
            mRole = response.getString("role");
            mId = response.getString("id");
            pId = response.getString("pid");
            upId = response.getString("upi");
            pharmacistId = response.getString("pharmacistId");
            // getString throws if any of these seven keys is missing. The catch then skips all
            // storing and role handling, and the user stays on this screen with an error message.
            latestBuildVersionNumber = response.getString("lastUsedAndroidVersion");

            // getString("pid") above has already succeeded, so this check passes whenever it is
            // reached; a missing hospitalId still throws and falls to the catch.
            if (response.has("pid")) {
                hospitalId = response.getString("hospitalId");
                sharedPreferences.edit().putString("id", mId).apply();
                sharedPreferences.edit().putString("userhospitalID", hospitalId).apply();
                sharedPreferences.edit().putString("USER_PHARMACIST_ID", pharmacistId).apply();
            }

            // Only the patient and guardian roles go on; nurse, doctor and any unrecognised role
            // get the same message as bad credentials.
            switch (mRole) {
                case "ROLE_GUARDIAN":
                    mProgressBar.setVisibility(View.GONE);
                    mCardView.setVisibility(View.VISIBLE);
                    // Guardian logins store pid, role, the submitted id as username and the token,
                    // but not USER_UPID or either build-version key.
                    sharedPreferences.edit().putString("pid", pId).apply();
                    sharedPreferences.edit().putString("user_role", mRole).apply();
                    sharedPreferences.edit().putString("username", userName).apply();
                    sharedPreferences.edit().putString("token", mToken).apply();
                    // mRole is ROLE_GUARDIAN in this case, so the activity finishes and this code
                    // starts no other screen.
                    if (mRole.equalsIgnoreCase("ROLE_GUARDIAN")) {
                        finish();
                    } else if (mRole.equalsIgnoreCase("ROLE_PATIENT")) {
                        startActivity(new Intent(this, UserHomeActivity.class));
                        finish();
                    }
                    break;
                case "ROLE_NURSE":
                    mProgressBar.setVisibility(View.GONE);
                    mCardView.setVisibility(View.VISIBLE);
                    showErrorDialog(this, null, "Username Or Password Invalid");
                    break;
                case "ROLE_DOCTOR":
                    mProgressBar.setVisibility(View.GONE);
                    mCardView.setVisibility(View.VISIBLE);
                    showErrorDialog(this, null, "Username Or Password Invalid");
                    break;
                case "ROLE_PATIENT":
                    // Patient logins store the session keys and set is_business_enabled before
                    // checkingDisplayOfPolicy, which sets USER_LOGGED_IN only when the versions
                    // match.
                    sharedPreferences.edit().putString("user_role", mRole).apply();
                    sharedPreferences.edit().putString("token", mToken).apply();
                    sharedPreferences.edit().putString("pid", pId).apply();
                    sharedPreferences.edit().putBoolean("is_business_enabled", true).apply();
                    sharedPreferences.edit().putString("USER_UPID", upId).apply();

                    //checking for proper version display for user to accept
                    checkingDisplayOfPolicy();
                    break;
                default:
                    mProgressBar.setVisibility(View.GONE);
                    mCardView.setVisibility(View.VISIBLE);
                    showErrorDialog(this, null, "Username Or Password Invalid");
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            mProgressBar.setVisibility(View.GONE);
            mCardView.setVisibility(View.VISIBLE);
            showErrorDialog(this, getString(R.string.title_server_down), getString(R.string.msg_server_down));
        }
    }

    /**
     * Branches on isAlreadyLogin: true asks the user through settingAlertForRelogin, and false
     * sends the auth request at once.
     */
    private void parseResponseIsUserAlreadyLogged(JSONObject response) {

        try {
            // getBoolean throws if the key is missing. Neither the dialog nor the login then runs,
            // and an error message is shown instead.
            boolean isAlreadyLogin = response.getBoolean("isAlreadyLogin");
            if (isAlreadyLogin) {
                //showing alert for re Login
                settingAlertForRelogin();
            } else {
                checkLogin();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            mProgressBar.setVisibility(View.GONE);
            mCardView.setVisibility(View.VISIBLE);
            showErrorDialog(this, getString(R.string.title_server_down), getString(R.string.msg_server_down));
        }
    }

    /**
     * Opens a month-and-year picker that starts at the current month and is bounded from January
     * 1930 to the current month, then handles the choice in onDateSet.
     */
    private void setDateCalender() {
        Calendar calendar = Calendar.getInstance();

        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);

        // Clearing before each set drops the current time-of-day fields, so both bounds fall at
        // midnight.
        calendar.clear();
        calendar.set(1930, 0, 1);
        final long minDate = calendar.getTimeInMillis();
        calendar.clear();
        // Day 31 is set whatever the month's length; the lenient Calendar rolls shorter months
        // over, so day 31 of a 30-day month becomes day 1 of the following month.
        calendar.set(currentYear, currentMonth, 31);

        final long maxDate = calendar.getTimeInMillis();

        MonthYearPickerDialogFragment dialogFragment =
                MonthYearPickerDialogFragment
                        .getInstance(currentMonth, currentYear, minDate, maxDate);

        dialogFragment.show(getSupportFragmentManager(), null);

        dialogFragment.setOnDateSetListener(new MonthYearPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int year, int monthOfYear) {
                // Clears any earlier DOB Required error before the new choice is checked.
                mDobEditText.setError(null);
                // A pick of March arrives as 2, becomes "3", is padded to "03" for the parse
                // check, and maps to "Mar" for the text shown and sent as the password.
                String monthNumber = monthOfYear + 1 + "";
                String yearNumber = year + "";
                if (monthNumber.length() == 1) {
                    monthNumber = "0" + monthNumber;
                }

                //date format to check if proper calender month and year chosen
                String SelectedCalenderMonthAndYear = monthNumber + "-" + yearNumber;

                //month name for the picked month, +1 because the picker's month is zero-based
                String monthName = settingTheCalenderMonth(monthOfYear + 1);

                //date selected format
                dob = monthName + "-" + yearNumber;

                checkingWheatherCurrentDate(SelectedCalenderMonthAndYear);

            }
        });
    }

    /**
     * The offline dialog is only a warning; setup still runs and login can still be tried.
     */
    private void setUI() {
        if (!GeneralUtils.isOnline(this)) {
            DialogUtils.showErrorDialog(this, getString(R.string.title_no_internet), getString(R.string.msg_no_internet));
        }

        // mFrameLayout is set only here, and hideKeypad reads its window token.
        mFrameLayout = (FrameLayout) findViewById(R.id.mFrameParent);
        mFrameLayout.setOnClickListener(mHideListener);
        SpannableString string = new SpannableString("Sign Up");
        string.setSpan(new UnderlineSpan(), 0, string.length(), 0);
        mSignUp.setText(string);
        mDobEditText.setOnClickListener(mDateListener);
    }

    /**
     * Shown when the server reports an existing session. Logout just sends the auth request
     * through checkLogin with the saved credentials; Cancel closes the dialog and leaves the form
     * as it is.
     */
    private void settingAlertForRelogin() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.alreadyLoginMsg));
        builder.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                checkLogin();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * Maps a one-based month number to a three-letter English abbreviation; numbers outside 1 to
     * 12 keep the Jan default.
     */
    private String settingTheCalenderMonth(int calenderMonth) {
        String calenderName = "Jan";
        switch (calenderMonth) {
            case 1:
                calenderName = "Jan";
                break;
            case 2:
                calenderName = "Feb";
                break;
            case 3:
                calenderName = "Mar";
                break;
            case 4:
                calenderName = "Apr";
                break;
            case 5:
                calenderName = "May";
                break;
            case 6:
                calenderName = "Jun";
                break;
            case 7:
                calenderName = "Jul";
                break;
            case 8:
                calenderName = "Aug";
                break;
            case 9:
                calenderName = "Sep";
                break;
            case 10:
                calenderName = "Oct";
                break;
            case 11:
                calenderName = "Nov";
                break;
            case 12:
                calenderName = "Dec";
                break;

            default:
                break;
        }
        return calenderName;
    }

    /**
     * Prefers the regId stored in preferences, which onCreate resets to empty, and otherwise uses
     * the Firebase instance token; a null token becomes an empty string, so callers only test for
     * empty.
     */
    public String getFCMToken() {
        String token = sharedPreferences.getString("regId", "");
        if (token.equalsIgnoreCase("")) {
            token = FirebaseInstanceId.getInstance().getToken();
        }
        return token != null ? token : "";
    }

    /**
     * Needs mFrameLayout, which setUI sets.
     */
    public void hideKeypad() {
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(mFrameLayout.getWindowToken(), 0);

    }

    /**
     * Unlike intentToHomeScreen this does not finish, so going back from the consent screen
     * returns here.
     */
    public void intentToConscentScreen() {
        startActivity(new Intent(this, ConsentPolicyActivity.class));
    }

    public void intentToHomeScreen() {
        startActivity(new Intent(this, UserHomeActivity.class));
        finish();
    }

    /**
     * Clears every stored preference, including the login flag and token, with a synchronous
     * commit before opening a fresh login screen and closing this one.
     */
    public void logOutUser() {
        sharedPreferences.edit().clear().commit();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    //overriding the onbackfunction
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Decides whether to skip the form. A saved guardian session just finishes; a saved patient
     * session goes home when the stored build version matches this build, and to consent
     * otherwise. finish() does not end this method, so setUI still runs afterwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the portrait_only resource is false, this screen is forced to landscape.
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        mActivity = this;
        // Handles the two local broadcasts registered in registerFCMReceivers, but only
        // registrationComplete acts. It subscribes to the global topic, reloads regId from
        // preferences and hides the progress bar that onLoginClick shows while it waits for a
        // token.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // registration done, subscribe to the `global` topic for app wide notifications
                    FirebaseMessaging.getInstance().
                            subscribeToTopic("global");

                    fcmId = sharedPreferences.getString("regId", "");

                    Log.d(TAG, "FCM_ID in Receiver: " + fcmId);

                    mProgressBar.setVisibility(View.GONE);

                } else if (intent.getAction().equals("pushNotification")) {
                    //DO Nothing
                }
            }
        };
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Resets the stored regId each time this activity is created, so getFCMToken falls back to
        // Firebase until a new value is stored.
        sharedPreferences.edit().putString("regId", "").apply();
        String disp_pid = sharedPreferences.getString("pid", "");

        // In this class, only checkingDisplayOfPolicy sets USER_LOGGED_IN, and only when a
        // patient's versions match; roles other than guardian or patient leave the form shown.
        boolean userLoggedIn = sharedPreferences.getBoolean("USER_LOGGED_IN", false);
        System.out.println("the user is loggin??" + userLoggedIn);
        if (userLoggedIn) {
            mRole = sharedPreferences.getString("user_role", "");
            if (mRole.equalsIgnoreCase("ROLE_GUARDIAN")) {
                mProgressBar.setVisibility(View.VISIBLE);
                mCardView.setVisibility(View.GONE);
                sharedPreferences.getString("id", "");
                finish();
            } else if (mRole.equalsIgnoreCase("ROLE_PATIENT")) {
                System.out.println("inside the role patient");
                mProgressBar.setVisibility(View.VISIBLE);
                mCardView.setVisibility(View.GONE);
                pId = sharedPreferences.getString("pid", "");
                // The default is the string null, so a missing key never matches the empty string
                // that getVersionInfo returns on failure.
                String currentBuildVersionNumber = sharedPreferences.getString("current_build_version", "null");
                if (currentBuildVersionNumber.equals(getVersionInfo())) {
                    startActivity(new Intent(this, UserHomeActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(this, ConsentPolicyActivity.class));
                    finish();
                }
            }
        }

        setUI();

    }

    @OnClick(R.id.textview_forget_password)
    void onForgotPassword() {
    }

    /**
     * Without an FCM token no login is tried. The progress bar shows and the receivers are
     * unregistered before registering again, so neither filter is added twice. The
     * registrationComplete broadcast then hides the bar, and the user has to tap again.
     */
    @OnClick(R.id.btn_login)
    void onLoginClick() {
        if (getFCMToken().equalsIgnoreCase("")) {
            Log.e(TAG, "FCM Not registered");
            mProgressBar.setVisibility(View.VISIBLE);
            unregisterFCMReceivers();
            registerFCMReceivers();
        } else {
            View focusView = null;

            boolean cancel = false;

            // Store values at the time of the login attempt.
            mUsername = mUpiNumberEditText.getText().toString();
            mPassword = mDobEditText.getText().toString();


            if (TextUtils.isEmpty(mPassword)) {
                mDobEditText.setError("DOB Required");
                focusView = mDobEditText;
                cancel = true;
            }

            // The id is checked after the DOB, so when both are empty both fields get errors and
            // focus goes to the id field, the last one assigned.
            if (TextUtils.isEmpty(mUsername)) {
                mUpiNumberEditText.setError("Patient Id Required");
                focusView = mUpiNumberEditText;
                cancel = true;
            }

            fcmId = getFCMToken();
            Log.d(TAG, "FCM_ID: " + fcmId);
            // An empty token at this point is only logged and does not block the request.
            if (fcmId.equalsIgnoreCase("")) {
                Log.d(TAG, "FCM Id not generated");
            }

            if (cancel) {
                // There was an error; don't attempt login and focus the
                // form field with an error.
                focusView.requestFocus();
            } else {
                JSONObject json = new JSONObject();
                try {
                    json.put("username", mUsername);
                    json.put("password", mPassword);
                    json.put("role", "PATIENT");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                userName = mUsername;
                checkIsUserLogged(json);
            }
        }

    }

    @Override
    protected void onPause() {
        // Paired with registerFCMReceivers in onResume, so the receiver is registered only between
        // resume and pause.
        super.onPause();
        unregisterFCMReceivers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both fields are emptied on every resume, including after returning from the consent
        // screen.
        mUpiNumberEditText.setText("");
        mDobEditText.setText("");
        registerFCMReceivers();
    }

    @Override
    protected void onStop() {
        // Cancels tagged requests in the shared VolleySingleton queue; the requests from this
        // screen are added to mRequestQueue, which onDestroy cancels.
        VolleySingleton.getInstance(this).cancelPendingRequests(requestTag);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancels the tagged requests, stops the queue and drops it, so a later getRequestQueue
        // call would build a new one.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(requestTag);
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Builds the queue on first use from the application context and reuses it until onDestroy
     * clears it.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * Registers one receiver under two filters; unregisterFCMReceivers removes it from both in one
     * call.
     */
    public void registerFCMReceivers() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    /**
     * A null title or message leaves that part out, and OK only dismisses the dialog.
     */
    public void showErrorDialog(Context context, @Nullable String title, @Nullable String message) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        if(title != null) {
            builder.setTitle(title);
        }
        if(message != null) {
            builder.setMessage(message);
        }

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        android.support.v7.app.AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * Differs from showErrorDialog only in that OK also finishes this activity; parseErrorResponse
     * uses it for the no-package error.
     */
    public void showSubscriptionErrorDialog(Context context, @Nullable String title, @Nullable String message) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        if(title != null) {
            builder.setTitle(title);
        }
        if(message != null) {
            builder.setMessage(message);
        }

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                finish();
            }
        });

        android.support.v7.app.AlertDialog dialog = builder.create();

        dialog.show();
    }

    public void unregisterFCMReceivers() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
    }

}
