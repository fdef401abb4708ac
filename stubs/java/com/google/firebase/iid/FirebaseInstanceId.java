// Stand-in for Firebase instance id, written for this project: it gives this install a token,
// keeps it, and hands the app's FirebaseInstanceIdService the refresh as the system would.
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import java.util.List;
import java.util.UUID;

public class FirebaseInstanceId {
    static final String ACTION_TOKEN_REFRESH = "com.google.firebase.INSTANCE_ID_EVENT";
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /** The running application, as the platform holds it. */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("FirebaseInstanceId: no running application", e);
        }
    }

    /** The install's token; the first call makes one and tells the app's service of it. */
    public synchronized String getToken() {
        Context context = currentApplication();
        SharedPreferences store = context.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
        String token = store.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            store.edit().putString("token", token).commit();
            Intent refresh = new Intent(ACTION_TOKEN_REFRESH).setPackage(context.getPackageName());
            List<ResolveInfo> services = context.getPackageManager().queryIntentServices(refresh, 0);
            for (ResolveInfo service : services) {
                context.startService(new Intent(refresh).setClassName(context, service.serviceInfo.name));
            }
        }
        return token;
    }
}
