/*
 * Shows the user's latest summary readings as a list of cards. onCreateView binds the views and
 * reads preferences; when the business flag is on, it builds the list and posts a request whose
 * JSON array reply parseResponse turns into SummaryModel rows for the adapter. The request sends
 * the stored patient id as a JSON body and the stored "token" preference as its Authorization
 * header, and every successful reply may overwrite that token, so the preference is state shared
 * between requests. On error, a 401 logs the user out and other failures show a dialog built from
 * the error body. A local broadcast receiver, live between onStart and onStop, swaps in profile
 * and banner images once they are saved to disk, and a card tap opens SummaryViewFragment.
 */
package com.zendalor.inrange.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.zendalor.inrange.R;
import com.zendalor.inrange.adapter.SummaryAdapter;
import com.zendalor.inrange.model.SummaryModel;
import com.zendalor.inrange.utils.AppUtils;
import com.zendalor.inrange.utils.FontTextView;
import com.zendalor.inrange.utils.GeneralUtils;
import com.zendalor.inrange.utils.VolleyErrorHandler;
import com.zendalor.inrange.volley.VolleySingleton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SummaryFragment extends Fragment implements SummaryAdapter.SummaryAdapterOnClickHandler{

    /**
     * Used as the Volley request tag in getUserSummary and passed to cancelPendingRequests in
     * onStop, so that both calls refer to the same tag.
     */
    private static final String TAG = SummaryFragment.class.getSimpleName();

    /**
     * These fields are assigned by ButterKnife.bind in onCreateView and stay null before then, so
     * no method that touches a view may run earlier.
     */
    @BindView(R.id.iv_user_photo)
    CircleImageView mImageView;

    @BindView(R.id.tv_name)
    FontTextView mTextView;

    @BindView(R.id.rv_summary)
    RecyclerView mRecyclerView;

    @BindView(R.id.pb_summary)
    ProgressBar mProgressBar;

    @BindView(R.id.rl_no_data_text)
    RelativeLayout mNoDataTextView;

    @BindView(R.id.iv_theme_banner)
    ImageView mBannerView;

    @BindView(R.id.iv_theme_shade)
    ImageView mBannerShadeView;

    /**
     * mActivity and context both hold the host activity captured in onCreateView; mActivity is the
     * one handed to AppUtils.logOutUser on a 401.
     */
    private Activity mActivity;
    /**
     * Both are built in onCreateView and used in onStart, which the fragment lifecycle always runs
     * after onCreateView.
     */
    private BroadcastReceiver receiver;
    private IntentFilter intentFilter;

    /**
     * Holds the keys this class reads and writes: "pid", "token", "deviceTitle",
     * "is_business_enabled" and the name key from R.string.pref_name.
     */
    private SharedPreferences preferences;

    private SummaryAdapter mSummaryAdapter;

    private Context context;

    /**
     * Read once in onCreateView with a default of false; while it is false the adapter is never
     * created and no request is sent.
     */
    private boolean isBusinessEnabled;

    /**
     * Shows the progress bar, then queues a POST whose success goes to parseResponse and whose
     * failure is handled inline; the reply arrives later, on the main thread.
     */
    private void getUserSummary() {

        mProgressBar.setVisibility(View.VISIBLE);

        String pid = preferences.getString("pid","");
        String url = "https://api.health.example/coagu/summarydata";
        Log.d(TAG, "url : " + url);
        // Declared final so the anonymous request's getBody can serialize it when Volley sends the
        // request.
        final JSONObject jsonObjectParams = new JSONObject();
        try {
            jsonObjectParams.put("patientId",pid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The null request body passed here is not what gets sent, because getBody is overridden
        // below and returns jsonObjectParams instead.
        JsonArrayRequest jsonObjReq = new JsonArrayRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {

                        mProgressBar.setVisibility(View.INVISIBLE);
                        Log.d(TAG, response.toString());

                        parseResponse(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressBar.setVisibility(View.INVISIBLE);

                mNoDataTextView.setVisibility(View.VISIBLE);

                mRecyclerView.setVisibility(View.GONE);


                // networkResponse is null when no HTTP reply came back, as with a timeout or no
                // connection, so only real replies reach the 401 check and the body parsing.
                NetworkResponse response = error.networkResponse;
                if (response != null && response.statusCode == 401) {
                    // HTTP Status 401: Unauthorized
                    AppUtils.logOutUser(mActivity);
                } else {
                    Log.d(TAG, "Error: " + error.getMessage());
                    // getActivity() is null once the fragment is detached, and this check keeps
                    // the callback from crashing in that case.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProgressBar.setVisibility(View.GONE);
                            }
                        });
                    }

                    if(error.getMessage() != null) {
                        VolleyErrorHandler.showError(error, getActivity());
                    }

                    // The body is decoded using the charset from the reply's Content-Type header,
                    // falling back to utf-8, and is then read as JSON by parseErrorResponse.
                    if (error.networkResponse != null) {
                        try {
                            String htmlBodyResponse = new String(error.networkResponse.data,
                                    HttpHeaderParser.parseCharset(error.networkResponse.headers,"utf-8"));
                            parseErrorResponse(htmlBodyResponse);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }) {
            // Runs before the body is turned into a JSONArray. Any Authorization header in the
            // reply replaces the stored token, so the next request's getHeaders sends the new
            // value. A Package header equal to NO_ACTIVE_PLAN_OR_PLAN_EXPIRED, in any letter case,
            // redirects the user.
            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                String token = "";

                if(response.headers.get("Authorization") != null) {
                    token = response.headers.get("Authorization");
                    preferences.edit().putString("token", token).apply();
                }

                if(response.headers.get("Package") != null && response.headers.get("Package")
                        .equalsIgnoreCase("NO_ACTIVE_PLAN_OR_PLAN_EXPIRED")){
                    AppUtils.redirectUserOnPackageExpired(getActivity());
                }

                // JsonArrayRequest parses the body here; a body that is not a JSON array becomes a
                // parse error and goes to the error listener, not to onResponse.
                return super.parseNetworkResponse(response);
            }

            @Override
            public byte[] getBody() {
                byte[] body = null;
                try {

                    body = jsonObjectParams.toString().getBytes(PROTOCOL_CHARSET);

                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", "7", PROTOCOL_CHARSET);
                }
                return body;
            }

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                // When no token has been stored yet, an empty Authorization header is sent.
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", preferences.getString("token", ""));
                return headers;
            }
        };

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                4,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // setRetryPolicy keeps only the policy set last. With DEFAULT_BACKOFF_MULT of 1, each
        // retry doubles the timeout: 10000, 20000, 40000, 80000, then 160000 ms over the first try
        // and 4 retries.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                4,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to volley request queue
        VolleySingleton.getInstance(context).addToRequestQueue(jsonObjReq, TAG);

    }

    /**
     * Android recreates fragments through this no-argument constructor when restoring state, so it
     * must stay public and empty.
     */
    public SummaryFragment() {
        // Required empty public constructor
    }

    /**
     * Attaches an empty Bundle, so getArguments() in onCreate is non-null for instances made here.
     */
    public static SummaryFragment newInstance() {
        SummaryFragment fragment = new SummaryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The argument is not read. The method resets the shared GeneralUtils.devicesList to exactly
     * one entry, "COAGUCHECK", which SummaryLatestFragment later reads to build its device strip.
     */
    private void parseDevicelistResponse(JSONObject response) {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("COAGUCHECK");
        // Clearing before addAll keeps the list at one entry however many times onCreateView runs.
        GeneralUtils.devicesList.clear();
        GeneralUtils.devicesList.addAll(arrayList);
    }

    /**
     * Gets the response from the information about device specific summary.
     *
     * @param response The json response containing json objects for each type of device.
     */
    private void parseResponse(JSONArray response) {

        // runOnUiThread is reached only while attached; when getActivity() is null, the UI update
        // is skipped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
            });
        }

        Log.d("TAG","summ : " + response.toString());

        try {
            // A length of 0 takes the else branch, which hides the list and shows the no-data
            // layout.
            int jsonArrayLength = response.length();
            List<SummaryModel> list = new ArrayList<>();
            //to get device name in summary for render device selected name and icon

            List<String> deviceName = new ArrayList();

            if (jsonArrayLength != 0) {

                mNoDataTextView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);

                for (int jsonArrayIndex = 0; jsonArrayIndex < jsonArrayLength; jsonArrayIndex++) {

                    JSONObject jsonObject = null;

                    jsonObject = response.getJSONObject(jsonArrayIndex);

                    // Array objects without a "COAGUCHECK" key are skipped. A missing "date" or
                    // "time" inside one makes getString throw, which ends the whole loop in the
                    // catch, and then the adapter is not updated.
                    if (jsonObject.has("COAGUCHECK")) {

                        deviceName.add("COAGUCHECK");

                        JSONObject jsonObjectCoagu = jsonObject.getJSONObject("COAGUCHECK");

                        String date = jsonObjectCoagu.getString("date");

                        String time = jsonObjectCoagu.getString("time");


                        // Only entries with "inr" become cards. For example,
                        // {"inr":"2.5","pt":"30",...} gives the value "2.5", the unit and title
                        // "INR", and the region "30 sec"; a missing "pt" throws like a missing
                        // date does.
                        if (jsonObjectCoagu.has("inr")) {
                            String inr = jsonObjectCoagu.getString("inr");

                            SummaryModel summaryModel = new SummaryModel();
                            summaryModel.setDate(GeneralUtils.dateFormatterForSummary(date));
                            summaryModel.setTime(GeneralUtils.timeFormatterForSummary(time));
                            summaryModel.setIcon(R.drawable.ic_inr);
                            summaryModel.setValue(inr);
                            summaryModel.setUnit("INR");
                            summaryModel.setTitle("INR");
                            summaryModel.setColor("green");
                            summaryModel.setRegion(jsonObjectCoagu.getString("pt") + " sec");

                            list.add(summaryModel);
                        } else {
                            String ptError = jsonObjectCoagu.getString("error");
                        }


                    }
                }
                //call next function and pass list
                if (list.size() > 0) {

                    System.out.println("calling function in fragment");
                    // mSummaryAdapter is set by the time this runs, because getUserSummary is only
                    // called in the block of onCreateView that creates the adapter, and the reply
                    // is delivered after onCreateView returns.
                    mSummaryAdapter.setSummaryData(list);
                }
            } else {

                // Runs for an empty array; it shows the no-data layout, in the same way as the
                // error listener does.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressBar.setVisibility(View.GONE);
                            mNoDataTextView.setVisibility(View.VISIBLE);

                            mRecyclerView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        } catch (JSONException e) {
            // Any JSON failure is only printed, which leaves the views in whatever state the
            // earlier steps set.
            e.printStackTrace();
        }
    }

    /**
     * Decides which dialog, if any, to show for an error body. A JSON object with "response" shows
     * that text unless it contains "No Data Avaliable...", and a JSON object without it shows the
     * server-down strings. A body that is not JSON, such as an HTML page, is only logged.
     */
    private void parseErrorResponse(String response){
        System.out.println("parseErrorResponse summary fragment" + response );

        try {
            JSONObject jsonObject = new JSONObject(response);
            if(jsonObject.has("response")){
                if(!jsonObject.getString("response").contains("No Data Avaliable...")) {
                    showErrorDialog(getActivity(), null, jsonObject.getString("response"));
                }
            }else{
                showErrorDialog(getActivity(), getString(R.string.title_server_down),
                        getString(R.string.msg_server_down));
            }

        } catch (JSONException e) {
            Log.d(TAG, "cant parse json error string");
        }

    }

    /**
     * Handles only two error types: a ServerError is logged, and a NoConnectionError shows the
     * no-internet dialog when GeneralUtils.isOnline is false, or the server-down dialog otherwise.
     * Any other type does nothing.
     */
    private void showError(VolleyError error, Context context) {
        if (error instanceof ServerError) {
            Log.d(TAG, "Error: " + error.getMessage());
        } else if (error instanceof NoConnectionError) {
            if (!GeneralUtils.isOnline(context)) {
                showErrorDialog(context,
                        context.getString(R.string.title_no_internet),
                        context.getString(R.string.msg_no_internet));
            } else {
                showErrorDialog(context,
                        context.getString(R.string.title_server_down),
                        context.getString(R.string.msg_server_down));

            }
        }
    }


    /**
     * The dialog is built on getActivity() whatever context is passed in, and a null title or
     * message simply leaves that part out.
     */
    private void showErrorDialog(Context context, @Nullable String title, @Nullable String msg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        if (title != null)
            alertDialog.setTitle(title);
        if (msg != null)
            alertDialog.setMessage(msg);
        alertDialog.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    public void getNotificationCounts() {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String patientId = p.getString("pid", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View fragmentView =
                inflater.inflate(R.layout.fragment_summary, container, false);

        // Must run before any bound view is used below.
        ButterKnife.bind(this, fragmentView);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        context = getActivity();
        mActivity = getActivity();

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing flag counts as false, which skips the list setup and the request.
        isBusinessEnabled = preferences.getBoolean("is_business_enabled", false);

        if (isBusinessEnabled) {

            if (isBusinessEnabled) {
                mTextView.setText(
                        preferences.getString(getActivity().getString(R.string.pref_name), ""));

                // The request is queued before the adapter exists, which is fine because its reply
                // is delivered only after onCreateView returns.
                getUserSummary();

            } else {
                mProgressBar.setVisibility(View.GONE);
            }


            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

            mRecyclerView.setLayoutManager(layoutManager);

            mRecyclerView.setHasFixedSize(true);

            mSummaryAdapter = new SummaryAdapter(this, getActivity());

            mRecyclerView.setAdapter(mSummaryAdapter);

        }

        // Called whatever the business flag is, so devicesList is filled before
        // SummaryLatestFragment can be opened from a card.
        parseDevicelistResponse(new JSONObject());

        intentFilter = new IntentFilter();
        intentFilter.addAction("LOGO_IMAGE_DOWNLOADED");
        intentFilter.addAction("PROFILE_IMAGE_DOWNLOADED");
        intentFilter.addAction("BANNER_IMAGE_DOWNLOADED");

        // LOGO_IMAGE_DOWNLOADED is received too, but it matches neither branch and has no effect.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The image is read from <external storage>/<app_name>/profile_compressed.jpg and
                // only if that file exists.
                if(intent.getAction().equalsIgnoreCase("PROFILE_IMAGE_DOWNLOADED")) {
                    File root = new File(Environment.getExternalStorageDirectory()+"");
                    File dir = new File (root.getAbsolutePath()+ "/" + getString(R.string.app_name));
                    File file = new File(dir, "profile_compressed.jpg");
                    if(file.exists()){
                        // Setting a drawable resource first makes ImageView load the URI again
                        // even when it is the same one already shown, so a re-downloaded file
                        // replaces the old picture.
                        mImageView.setImageResource(R.drawable.ic_profile);
                        mImageView.setImageURI(Uri.parse(file.getAbsolutePath()));
                    }
                } else if(intent.getAction().equalsIgnoreCase("BANNER_IMAGE_DOWNLOADED")) {
                    // The banner uses the same folder with banner_compressed.jpg and is applied
                    // only if the file exists.
                    File root = new File(Environment.getExternalStorageDirectory()+"");
                    File dir = new File (root.getAbsolutePath()+ "/" + getString(R.string.app_name));
                    File file = new File(dir, "banner_compressed.jpg");
                    if(file.exists()){
                        mBannerView.setImageURI(Uri.parse(file.getAbsolutePath()));
                    }
                }
            }
        };

        return fragmentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getNotificationCounts();
        // Pops every entry on the activity back stack each time this fragment resumes, so Back
        // from here does not return to fragments stacked earlier.
        getActivity().getSupportFragmentManager().popBackStack(null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Opens the detail view for the clicked summary card.
     */
    @Override
    public void onClick(String title, String condition, String conditionType) {
        // Saves the card title under "deviceTitle", which SummaryLatestFragment maps to a device
        // key ("INR" to COAGUCHECK), then replaces the container without adding to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        preferences.edit().putString("deviceTitle",title).apply();

        transaction.replace(R.id.fl_container, SummaryViewFragment.newInstance(condition, conditionType));
        transaction.commit();
    }
    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so image broadcasts only update views while
        // the fragment is started.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver((receiver), intentFilter);
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        // Cancels this fragment's queued requests so that no callback touches its views after it
        // stops.
        VolleySingleton.getInstance(getActivity()).cancelPendingRequests(TAG);
        super.onStop();
    }

}
