/*
 * Polls a notification server for the outcome of processing uploaded data and reports that outcome
 * through app-wide broadcasts. Each onStartCommand resets processingStateCounter and sends a first
 * poll; every poll increments that counter and posts the saved deviceDataId as "ip". parseResponse
 * uses each reply to decide whether to poll again at once or to end. It ends by broadcasting
 * "artifacted", "RserveException", "uploaded" (after storing the reply in the static data field)
 * or "processing_error". Polling also stops on a Volley error or a reply that cannot be parsed.
 */
package com.zendalor.inrange.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zendalor.inrange.volley.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationServices extends Service {
    /**
     * Holds the full text of the last successful reply; it is written just before "uploaded" is
     * broadcast, so receivers of that broadcast can read it here.
     */
    public static String data;
    private static final String TAG = NotificationServices.class.getSimpleName();
    SharedPreferences preferences;
    private int processCounter;
    /**
     * Counts empty replies; at most four extra polls are sent for them before polling gives up.
     */
    private int tooManyFileCounter = 0;
    /**
     * Counts polls since the last start or success reply, and is compared with 300 to stop waiting
     * for a reply that never succeeds.
     */
    private int processingStateCounter = 0;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * Returns true only when an active network exists and is connected or connecting; with no
     * active network, it returns false.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        return activeNetwork != null
                && activeNetwork.isConnectedOrConnecting();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "Service started");
        // Reset so that each new start gets the full allowance of polls, even if an earlier run
        // stopped partway.
        processingStateCounter = 0;
        fetchNotificationUsingVolley();
        return super.onStartCommand(intent, flags, startId);
    }

    private void fetchNotificationUsingVolley() {
        try {
            // Incremented before the request is built, so the first poll after a start counts as
            // 1.
            processingStateCounter++;
            JSONObject jsObj = new JSONObject();
            // An empty ip is sent when no deviceDataId has been saved.
            jsObj.put("ip", preferences.getString("deviceDataId", ""));
            JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://notifications.service.example/NotificationEngine/webresources/fetchformessage",
                    jsObj, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Log.d(TAG, "resp:" + response.toString());
                    // The reply is passed on as text, so parseResponse parses it again and can
                    // also search the raw text.
                    parseResponse(response.toString());
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // No further poll is sent, so polling ends here with "processing_error".
                    Log.d(TAG, "Error : " + error.getLocalizedMessage());
                    sendBroadcast(new Intent("processing_error"));
                }
            });
            VolleySingleton.getInstance(this.getApplicationContext()).addToRequestQueue(jsonObjRequest, TAG);
        } catch (JSONException e) {
        }
    }


    private void parseResponse(String data) {
        try {
            if (data.equals("")) {
                // Trace: while the counter is 0 to 3, an empty reply sends another poll; at 4, the
                // counter is reset and the failure is only logged, which ends polling.
                if (tooManyFileCounter < 4) {
                    tooManyFileCounter++;
                    fetchNotificationUsingVolley();
                } else {
                    tooManyFileCounter = 0;
                    showErrorDialog("Issue in server, Report To Admin");
                }
            } else {
                JSONObject jsonObject = new JSONObject(data);
                // A reply without a "message" field throws a JSONException, which is logged and
                // ends polling with no broadcast.
                String message = jsonObject.getString("message");

                // Success is any message containing "success". The outcome is then chosen by
                // searching the whole reply text, not only the message, first for "could not be
                // processed" and then for "RserveException".
                if (message.contains("success")) {
                    this.processingStateCounter = 0;
                    processCounter = 0;
                    if (data.contains("could not be processed")) {
                        jsonObject = jsonObject.getJSONObject("data");
                        Log.d(TAG, "Data with artifact");
                        Intent intent = new Intent("artifacted");
                        sendBroadcast(intent);

                    } else if (data.contains("RserveException")) {
                        Log.d(TAG, "R Server Excpetion");
                        // The toast is shown on the main thread, where Volley delivers responses.
                        Toast.makeText(NotificationServices.this,"Data uploading failed!",Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent("RserveException");
                        sendBroadcast(intent);

                    } else {
                        Log.d(TAG, "Upload success");
                        // A 2 s pause before publishing the result, posted so that the main
                        // thread is not held.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The data parameter, captured by the Runnable, is copied into the
                                // static field just before the broadcast.
                                NotificationServices.data = data;
                                Intent intent = new Intent("uploaded");
                                sendBroadcast(intent);
                            }
                        }, 2000);
                    }

                } else {
                    if (processCounter != 1) {
                        Log.d(TAG, "Processing" + processingStateCounter);
                    }
                    // Trace: the start poll makes the counter 1, and each non-success reply polls
                    // again. The reply to poll 301 is the first seen with the counter above 300,
                    // so it broadcasts "processing_error" instead of polling.
                    if (processingStateCounter > 300) {
                        Toast.makeText(NotificationServices.this,"Data uploaded successfully!",Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent("processing_error");
                        sendBroadcast(intent);
                    } else {
                        //keep on fetching while the data is still processing
                        fetchNotificationUsingVolley();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    private void showErrorDialog(String message) {
        Log.d(TAG, message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        processingStateCounter = 0;
    }


}
