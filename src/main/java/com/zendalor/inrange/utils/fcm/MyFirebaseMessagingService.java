/*
 * Handles Firebase data messages whose "body" entry holds a JSON string with a "parameter" type
 * field. onMessageReceived passes that string to handleNotification. While the app is in the
 * foreground, handleNotification relays the string unchanged as a local "pushNotification"
 * broadcast. Otherwise it turns the string into a NotificationModel and shows a system
 * notification through createNotification. A "refund" message whose text is "Exit From App"
 * triggers logOutUser in either state; on success that method wipes the default shared preferences
 * and cached images. JSON and date-parse failures travel back to onMessageReceived, where they are
 * printed and the message is dropped.
 */
package com.zendalor.inrange.utils.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zendalor.inrange.R;
import com.zendalor.inrange.activity.ChatActivity;
import com.zendalor.inrange.activity.LoginActivity;
import com.zendalor.inrange.model.NotificationModel;
import com.zendalor.inrange.utils.VolleyErrorHandler;
import com.zendalor.inrange.volley.VolleySingleton;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * Replaced on every call to the two show helpers below; createNotification does not use it.
     */
    private NotificationUtils notificationUtils;

    /**
     * The foreground/background check picks the path: a foreground app gets the raw JSON and
     * handles display itself, while a background app gets a notification built here. Any missing
     * key makes getString or getJSONArray throw JSONException, which aborts the whole message.
     */
    private void handleNotification(String jsonString) throws ParseException, JSONException {
        if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", jsonString);
            JSONObject obj=new JSONObject(jsonString);
            String type = obj.getString("parameter");
            // The logout check runs before the broadcast, so listeners still receive the refund
            // message after the logout request has been queued.
            if(type.equalsIgnoreCase("refund")){
                String msg = obj.getString("message");
                if(msg.equalsIgnoreCase ("Exit From App")){
                    logOutUser();
                }
            }
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
        } else {
            // App is in background: build the system notification here
            JSONObject object = new JSONObject(jsonString);
            String type = object.getString("parameter");
            // Types are compared case-insensitively. Anything other than Notification, chat or
            // refund falls to the last branch and must carry an alertArray.
            if (type.equalsIgnoreCase("Notification")) {
                NotificationModel notificationModel = new NotificationModel();
                String date = object.getString("date");
                String deviceDataId = object.getString("deviceDataId");
                String time = object.getString("time");
                String deviceDataType = object.getString("deviceDataType");
                String name = object.getString("username");
                notificationModel.setIcon(R.drawable.ic_borderline);
                JSONArray jsonArray = object.getJSONArray("notificationsArray");
                String msg = "";
                // Joins the array entries with newlines, e.g. ["a","b","c"] becomes "a\nb\nc"; an
                // empty array leaves msg as the empty string.
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (i == 0) {
                        msg = (String) jsonArray.get(i);
                    } else {
                        msg = msg + "\n" + (String) jsonArray.get(i);
                    }
                }
                notificationModel.setMessage(msg);
                notificationModel.setDate(date);
                notificationModel.setTime(time);
                notificationModel.setName(name);
                // Title and parameter both get the type; createNotification routes on the
                // parameter.
                notificationModel.setTitle(type);
                notificationModel.setParameter(type);
                notificationModel.setDeviceDataId(deviceDataId);
                notificationModel.setDeviceDataType(deviceDataType);
                createNotification(notificationModel);
            } else if (type.equalsIgnoreCase("chat")) {
                NotificationModel notificationModel = new NotificationModel();
                String date = object.getString("date");
                String deviceDataId = object.getString("deviceDataId");
                String time = object.getString("time");
                String deviceDataType = object.getString("deviceDataType");
                // Chat messages carry one message string instead of an array, and the sender name
                // becomes the notification's visible name.
                String senderName = object.getString("senderName");
                String senderId = object.getString("senderId");
                String receiverId = object.getString("receiverId");
                String receiverName = object.getString("receiverName");
                String msg = object.getString("message");
                notificationModel.setMessage(msg);
                notificationModel.setSenderId(senderId);
                notificationModel.setSenderName(senderName);
                notificationModel.setReceiverId(receiverId);
                notificationModel.setReceiverName(receiverName);
                notificationModel.setTitle(type);
                notificationModel.setName(senderName);
                notificationModel.setDate(date);
                notificationModel.setTime(time);
                notificationModel.setIcon(R.drawable.ic_chat);
                notificationModel.setDeviceDataId(deviceDataId);
                notificationModel.setParameter(type);
                notificationModel.setDeviceDataType(deviceDataType);
                createNotification(notificationModel);
            } else if (type.equalsIgnoreCase("refund")) {
                // A background refund message only ever logs out; any other refund text produces
                // nothing.
                String msg = object.getString("message");
                if (msg.equalsIgnoreCase("Exit From App")) {
                    logOutUser();
                }
            } else {
                NotificationModel notificationModel = new NotificationModel();
                String date = object.getString("date");
                String deviceDataId = object.getString("deviceDataId");
                String time = object.getString("time");
                String deviceDataType = object.getString("deviceDataType");
                String name = object.getString("username");
                notificationModel.setIcon(R.drawable.ic_alarm);
                // Unrecognised types are shown as alerts, with the alarm icon and lines taken from
                // alertArray.
                JSONArray jsonArray = object.getJSONArray("alertArray");
                String msg = "";
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (i == 0) {
                        msg = (String) jsonArray.get(i);
                    } else {
                        msg = msg + "\n" + (String) jsonArray.get(i);
                    }
                }
                notificationModel.setMessage(msg);
                notificationModel.setDate(date);
                notificationModel.setTime(time);
                notificationModel.setName(name);
                notificationModel.setTitle(type);

                notificationModel.setDeviceDataId(deviceDataId);
                notificationModel.setParameter(type);
                notificationModel.setDeviceDataType(deviceDataType);
                createNotification(notificationModel);
            }
        }
    }

    /**
     * Sends the logout POST with the stored username as body and the saved auth token as the
     * Authorization header. All local cleanup waits for a successful response, so a failed request
     * leaves the preferences intact.
     */
    private void logOutUser() {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Read once here because the success handler clears preferences; getHeaders then uses this
        // captured value. A missing token yields an empty header value.
        final String authToken = pref.getString(getString(R.string.pref_token), "");
        String url = "https://backend.example/coagu/app/logout";
        Log.d(TAG, "url : " + url);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", pref.getString("username", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, jsonObject.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());
                // Removes the two compressed image files kept in the Citta folder of external
                // storage, if they exist.
                File f = new File(Environment.getExternalStorageDirectory().toString(), "Citta");
                File compressedFile = new File(f, "profile_compressed.jpg");
                if (compressedFile.exists()) {
                    compressedFile.delete();
                }
                File compressedBannerFile = new File(f, "banner_compressed.jpg");
                if (compressedBannerFile.exists()) {
                    compressedBannerFile.delete();
                }
                // clear() wipes every key in the default preferences, including the token, the
                // username and the "regId" saved by the instance-ID service. commit() finishes
                // before the login screen opens.
                pref.edit().clear().commit();
                // Only a foreground app is sent to LoginActivity. CLEAR_TASK together with
                // NEW_TASK discards the existing back stack, and NEW_TASK is also needed to start
                // an activity from a service context.
                if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Error: " + error.getMessage());
                // The user-facing error is shown only when Volley supplied a message. The raw
                // error body, decoded with the response charset (UTF-8 when none is given), is
                // only logged.
                if (error.getMessage() != null) {
                    VolleyErrorHandler.showError(error, getApplicationContext());
                }
                if (error.networkResponse != null) {
                    String jsonError = null;
                    try {
                        jsonError = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                        Log.e(TAG, jsonError);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", authToken);
                return headers;
            }
        };
        // Each attempt waits up to 120000 ms, with up to four retries using Volley's default
        // backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 4, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest, TAG);
    }

    /**
     * Showing notification with text only
     */
    private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent) {
        notificationUtils = new NotificationUtils(context);
        // NEW_TASK with CLEAR_TASK makes the tapped notification start the target activity in a
        // fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent);
    }

    /**
     * Showing notification with text and image
     */
    private void showNotificationMessageWithBigImage(Context context, String title, String message, String timeStamp, Intent intent, String imageUrl) {
        notificationUtils = new NotificationUtils(context);
        // Uses the same flags as the text-only helper; the image URL is passed through to
        // NotificationUtils.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent, imageUrl);
    }

    /**
     * Builds a notification whose tap target depends on the parameter: chat messages open
     * ChatActivity with the conversation extras, and every other type opens LoginActivity. A
     * ParseException from the date parsing propagates to the caller, and no notification is
     * posted.
     */
    public void createNotification(NotificationModel model) throws ParseException {
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        String id = model.getDeviceDataType();
        String parameter = model.getParameter();
        Intent i = new Intent(getApplicationContext(), LoginActivity.class);
        if (parameter.equalsIgnoreCase("chat")) {
            i = new Intent(getApplicationContext(), ChatActivity.class);
            i.putExtra("deviceDataId", model.getDeviceDataId());
            i.putExtra("name", model.getSenderName());
            i.putExtra("dept", "");
            i.putExtra("type", model.getDeviceDataType());
            i.putExtra("doctorId", model.getSenderId());
            // Brings an existing ChatActivity forward, clears the activities above it and delivers
            // the intent to it instead of creating a new instance.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else if (id.equalsIgnoreCase("ECG")) {
        }

        // Request code 0 with FLAG_UPDATE_CURRENT means successive notifications with the same
        // target activity share one PendingIntent. Its extras are replaced by those of the latest
        // message.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        String message = model.getMessage();
        model.getTitle();
        int iconId = model.getIcon();
        // Falls back to the current time when the date or time is null or empty. When either is
        // the literal text "null", the value stays 0.
        long timestamp = 0;
        if (model.getDate() == null || model.getTime() == null) {
            timestamp = System.currentTimeMillis();
        } else if (parameter.equalsIgnoreCase("chat")) {
            if (model.getDate().isEmpty() || model.getTime().isEmpty()) {
                timestamp = System.currentTimeMillis();
            } else {
                if (!model.getDate().equals("null") && !model.getTime().equals("null")) {
                    String date = model.getDate() + " " + model.getTime();
                    // Chat times include milliseconds, so the date "yyyy-MM-dd" and time
                    // "HH:mm:ss.SSS" are joined with a space. Parsing uses the device's default
                    // time zone.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    Date chatDate = format.parse(date);
                    timestamp = chatDate.getTime();
                }
            }
        } else {
            if (model.getDate().isEmpty() || model.getTime().isEmpty()) {
                timestamp = System.currentTimeMillis();
            } else {
                if (!model.getDate().equals("null") && !model.getTime().equals("null")) {
                    String date = model.getDate() + " " + model.getTime();
                    // Other types use the same layout without milliseconds.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date chatDate = format.parse(date);
                    timestamp = chatDate.getTime();
                }
            }
        }
        Notification n = new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle(getString(R.string.app_name))
                .setSubText(message)
                .setContentText(model.getName())
                .setContentIntent(contentIntent)
                .setSmallIcon(iconId)
                .setWhen(timestamp)
                .build();
        // Auto-cancel removes the notification when it is tapped; sound and vibration use the
        // device defaults.
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        n.defaults |= Notification.DEFAULT_SOUND;
        n.defaults |= Notification.DEFAULT_VIBRATE;

        // The fixed id 100 means each new notification replaces the one currently shown rather
        // than adding another.
        notificationManager.notify(100, n);
    }

    /**
     * Only data payloads are acted on; a notification-only message is just logged. The "body"
     * entry must be the JSON string that handleNotification expects.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.e(TAG, "From: " + message.getFrom());
        if (message.getNotification() != null) {
            Log.e(TAG, "Notification Body: " + message.getNotification().getBody());
        }
        if (message == null || message.getData() == null || message.getData().get("body") == null)
            return;
        Log.e(TAG, "Notification Data: " + message.getData());
        try {
            handleNotification(message.getData().get("body"));
        } catch (JSONException e) {
            // Parse failures are printed, and the message is discarded without a notification.
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
