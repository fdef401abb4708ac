/*
 * Fetches the user's logo from the server and keeps a local copy on external storage. onCreate
 * loads the default preferences, and each onStartCommand posts a request naming the saved
 * userhospitalID and type "LOGO". The response's "key" is stored under image_status_key. Its
 * "image" field, a hex string, is converted to a Bitmap and written to logo_compressed.png in a
 * folder named after the app, and then a local "LOGO_IMAGE_DOWNLOADED" broadcast is sent; an
 * absent image deletes that file instead. As in DataUploadService, an Authorization header in a
 * response replaces the stored token, and the stored token is sent with the request.
 */
package com.zendalor.inrange.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zendalor.inrange.R;
import com.zendalor.inrange.utils.HexStringToBitMapConvertor;
import com.zendalor.inrange.utils.VolleyErrorHandler;
import com.zendalor.inrange.volley.VolleySingleton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoImageDownloadService extends Service {
    private static final String TAG = LogoImageDownloadService.class.getName();
    /**
     * Set in onCreate, which runs before onStartCommand, so the request built there and its
     * callbacks can use it.
     */
    private SharedPreferences preferences;
    /**
     * Assigned only when a logo has been saved, just before the broadcast.
     */
    private LocalBroadcastManager broadcaster;

    public void downloadImageHexString() {
        String url = "https://health.service.example/coagu/getuserimage";

        Log.d(TAG, "url : " + url);

        JSONObject jsObj = new JSONObject();
        try {
            // An empty id is sent when no userhospitalID has been saved.
            jsObj.put("id", preferences.getString("userhospitalID", ""));
            jsObj.put("type", "LOGO");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON object is sent as the request body. Volley delivers the parsed response to the
        // listener on the main thread, which hands it to parseImageDownloadResponse.
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST,
                url, jsObj, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());
                parseImageDownloadResponse(response);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                // 401 responses are ignored
                if (networkResponse == null || networkResponse.statusCode != 401) {
                    // Other errors are logged, and they are shown to the user through
                    // VolleyErrorHandler when they carry a message.
                    Log.d(TAG, "Error: " + error.getMessage());
                    if (error.getMessage() != null) {
                        VolleyErrorHandler.showError(error, getApplicationContext());
                    }
                    if (error.networkResponse != null) {
                        try {
                            new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // An Authorization header in the response replaces the stored token, as in the
                // upload service.
                if (response.headers.get("Authorization") != null) {
                    String token = response.headers.get("Authorization");
                    preferences
                            .edit()
                            .putString("token", token)
                            .apply();
                }
                return super.parseNetworkResponse(response);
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

        // Same retry policy as the uploads: five attempts with timeouts of 10, 20, 40, 80 and 160
        // s.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 4, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this.getApplicationContext()).addToRequestQueue(jsonObjRequest, TAG);
    }

    /**
     * Treats "", "null" and "No Image", in any letter case, as no logo. On Android, getString
     * returns the text "null" for a JSON null.
     */
    public boolean isImageNull(String image) {
        return (image.equalsIgnoreCase("") || image.equalsIgnoreCase("null") || image.equalsIgnoreCase("No Image"));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "Logo Image download Service started!");
        downloadImageHexString();
        // The request is asynchronous, so this returns before the logo arrives.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A missing "image" or "key" field throws a JSONException, which is only logged, so nothing is
     * stored or deleted.
     */
    public void parseImageDownloadResponse(JSONObject response) {
        Log.d(TAG, "Logo Image download completed!");
        try {
            String image = response.getString("image");
            String key = response.getString("key");
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
            // The key is stored before the image is checked, so it is updated even when the logo
            // is being removed.
            preferences.edit().putString("image_status_key", key).apply();
            if (!isImageNull(image)) {
                // The decoded Bitmap goes straight to saveLogoImage, where a null result would
                // take the delete path.
                Bitmap bitmapImage = HexStringToBitMapConvertor.convert(image);
                saveLogoImage(bitmapImage);
                broadcaster = LocalBroadcastManager.getInstance(this);
                Intent intent = new Intent("LOGO_IMAGE_DOWNLOADED");
                // Sent through LocalBroadcastManager, so only receivers in this app's process get
                // it. It is sent even if writing the file failed, because saveLogoImage only logs
                // its errors.
                broadcaster.sendBroadcast(intent);
            } else { //delete existing logo image
                saveLogoImage(null);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes the image to logo_compressed.png in a folder named by the app_name string at the
     * external storage root, or deletes that file when image is null.
     */
    public void saveLogoImage(Bitmap image) {

        File mediaStorage = new File(Environment.getExternalStorageDirectory().toString(), this.getString(R.string.app_name));

        if (!mediaStorage.exists()) {
            mediaStorage.mkdir();
        }
        File imageFile = new File(mediaStorage, "logo_compressed.png");
        if (image != null) {

            // Either branch leaves a newly created, empty file before writing; creation errors are
            // only logged, and the write below is still tried.
            if (!imageFile.exists()) {
                try {
                    imageFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    imageFile.delete();
                    imageFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            FileOutputStream outputStream = null;
            try {

                outputStream = new FileOutputStream(imageFile);
                //use the compress function on the BitMap object to write image to the OutputStream
                image.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is flushed and closed even if compress threw; it is null only when
                // opening the file failed.
                try {
                    if (outputStream != null) {
                        outputStream.flush();
                        outputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // With no image, any existing logo file is removed; if there is none, nothing happens.
            if (imageFile.exists()) {
                imageFile.delete();
            }

        }
    }
}
