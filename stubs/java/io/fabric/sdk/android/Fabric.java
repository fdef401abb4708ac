// Stand-in for the Fabric crash-report service, written for this project: it starts the kits
// it is given; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public abstract static class Kit {
        protected abstract void onStart(Context context);
    }

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            kit.onStart(context.getApplicationContext());
        }
    }
}
