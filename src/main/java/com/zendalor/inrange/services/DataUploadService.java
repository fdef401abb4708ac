/*
 * Uploads every locally queued DataObject record to a type-specific insertion endpoint and removes
 * each record from Realm once the server confirms it. onStartCommand reads the queue and calls
 * uploadData for each record. Each upload is an asynchronous Volley POST whose body is the
 * record's data encrypted by SecurityUtil. On a response whose "msg" is "Ok", the record is
 * deleted by id, a notification keyed by that id is posted and the service stops. On a network
 * error, a job is scheduled through JobSchedulerUtil and the service stops. The preferences field
 * carries the Authorization token between calls: each response may store a new token, and each
 * request sends the stored one.
 */
package com.zendalor.inrange.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zendalor.inrange.R;
import com.zendalor.inrange.model.realm.DataObject;
import com.zendalor.inrange.receivers.NotificationDismissReceiver;
import com.zendalor.inrange.utils.GeneralUtils;
import com.zendalor.inrange.utils.JobSchedulerUtil;
import com.zendalor.inrange.utils.SecurityUtil;
import com.zendalor.inrange.volley.VolleySingleton;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DataUploadService extends Service {
    private static final String TAG = DataUploadService.class.getSimpleName();
    /**
     * Assigned in onStartCommand before any request is queued, so the request callbacks that read
     * and write the token find it set.
     */
    SharedPreferences preferences;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("DataUploadService onStartCommand");
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Realm realm = Realm.getDefaultInstance();
        // The whole queue is loaded at once, and each record becomes its own request, so N queued
        // records produce N separate uploads.
        RealmResults<DataObject> dObject = realm.where(DataObject.class).findAll();

        int size = dObject.size();

        // With nothing queued, the service stops at once; otherwise it keeps running until one of
        // the request callbacks calls stopSelf.
        if (size == 0) {
            stopSelf();
        } else {
            for (DataObject object : dObject) {
                String type = object.getType();
                String serviceEndPoint = GeneralUtils.getDataInsertionUrl(type);
                // Id and type are passed instead of the managed object because the callbacks run
                // after this instance is closed, when a managed object can no longer be read; they
                // find the record again by id.
                uploadData(object.getData(), serviceEndPoint, object.getId(), type);
            }
        }
        realm.close();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds one POST for a single record. The request's JSON argument is null and getBody is
     * overridden, so the encrypted text, not a JSON object, is sent as the body. The listeners tie
     * the outcome back to the record through the captured id and type.
     */
    private void uploadData(String data, String endpoint, int id, String type) {
        System.out.println("DataUploadService uploadData");
        SecurityUtil securityUtil = new SecurityUtil();
        // Encrypted once here and captured by getBody, so every retry resends the same bytes.
        final String encryptedData = securityUtil.EncryptData(data);
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST
                , endpoint,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", "Response : " + response);
                try {
                    // Only the exact text "Ok" counts as success; any other msg leaves the record
                    // queued and the service running.
                    if (response.getString("msg").equals("Ok")) {
                        Log.d(TAG, "Data Uploaded");
                        // A separate instance is opened for this callback and closed once the
                        // lookup has been handled.
                        Realm realm = Realm.getDefaultInstance();
                        // Looks the record up again by id in the new instance; null means no
                        // record with that id remains, and then only the instance is closed.
                        DataObject dataObject = realm.where(DataObject.class).findAll().where().equalTo("id", id).findFirst();
                        if (dataObject != null) {
                            try {
                                // deleteFromRealm must run inside a write transaction; the check
                                // avoids beginning a second transaction if this instance is
                                // already in one.
                                if (!realm.isInTransaction()) {
                                    realm.beginTransaction();
                                }
                                dataObject.deleteFromRealm();
                                realm.commitTransaction();
                                NotificationManager mNotificationManager;
                                mNotificationManager
                                        = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                                Intent notifyIntent = new Intent();
                                // The content intent wraps an Intent with no component or action
                                // set.
                                PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 0, notifyIntent, 0);
                                Intent intent = new Intent(getBaseContext(), NotificationDismissReceiver.class);
                                intent.putExtra(NotificationDismissReceiver.EXTRA_NOTIFICATION_ID, id);
                                // The record id as request code gives each notification its own
                                // Dismiss intent, carrying the id to cancel.
                                PendingIntent pendingSwipedIntent = PendingIntent.getBroadcast(getBaseContext(), id, intent, 0);
                                NotificationCompat.Builder builder = new NotificationCompat.Builder(getBaseContext());
                                builder.setSmallIcon(R.drawable.icon_notification);
                                builder.setContentTitle(getString(R.string.app_name));
                                builder.setStyle(new NotificationCompat.BigTextStyle().bigText("Your Pending " + type + " data succesfully uploaded. \n Now You can view the result in notification list"));
                                builder.setContentIntent(pendingIntent);
                                builder.addAction(android.R.drawable.ic_menu_close_clear_cancel, "Dismiss", pendingSwipedIntent);
                                Notification notification = builder.build();
                                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                                notification.defaults |= Notification.DEFAULT_SOUND;
                                notification.defaults |= Notification.DEFAULT_VIBRATE;
                                // Using the record id as the notification id matches the id
                                // carried by the Dismiss action, and a later upload with the same
                                // id replaces this notification.
                                mNotificationManager.notify(id, notification);
                                // stopSelf without a start id stops the service on the first
                                // confirmed upload.
                                stopSelf();
                            } catch (Exception e) {
                                // Failures while deleting or notifying are only logged; the
                                // finally block still closes the instance.
                                Log.d(TAG, "Exception");
                            } finally {
                                realm.close();
                            }
                        } else {
                            realm.close();
                        }
                    }
                } catch (JSONException e) {
                    // A response without a "msg" field stops the service and leaves the record
                    // queued for a later run.
                    stopSelf();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached only after the retry policy below is used up; the record stays in Realm
                // and a job is scheduled through JobSchedulerUtil.
                JobSchedulerUtil.scheduleJob(getBaseContext());
                stopSelf();
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                //need to save the token somewhere and app need to pass the token to api call
                String token;
                // Any Authorization header in a response replaces the stored token, so later
                // requests here and in LogoImageDownloadService send the newest one.
                if (response.headers.get("Authorization") != null) {
                    token = response.headers.get("Authorization");
                    preferences
                            .edit()
                            .putString("token", token)
                            .apply();
                }
                if (response.headers.get("Package") != null
                        && response.headers.get("Package").equalsIgnoreCase("NO_ACTIVE_PLAN_OR_PLAN_EXPIRED")) {

                }
                // Turning the body into a JSONObject is left to JsonObjectRequest.
                return super.parseNetworkResponse(response);
            }

            @Override
            public byte[] getBody() {
                // If UTF-8 were unsupported, this would return null and the request would carry no
                // body.
                byte[] body = null;
                try {
                    body = encryptedData.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return body;
            }

            /**
             * Passing some request headers
             * * */
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // Before any token has been saved, the header is sent with an empty value.
                headers.put("Authorization", preferences.getString("token", ""));
                return headers;
            }
        };
        // The policy sets a 10 s initial timeout, 4 retries and the default backoff multiplier of
        // 1. After each failed try, Volley adds the timeout times the multiplier, so the five
        // attempts wait 10, 20, 40, 80 and 160 s.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 4, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getBaseContext()).addToRequestQueue(jsonObjRequest, TAG);
    }
}
