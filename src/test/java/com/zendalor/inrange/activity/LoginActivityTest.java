package com.zendalor.inrange.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zendalor.inrange.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity openFromLaunchIntent() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
    }

    @Test
    public void emptyFieldsShowTheirMessagesAndSendNothing() {
        LoginActivity activity = openFromLaunchIntent();
        TextView patientId = activity.findViewById(R.id.tie_upinumber);
        TextView dob = activity.findViewById(R.id.tie_dob);

        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("Patient Id Required", patientId.getError().toString());
        assertEquals("DOB Required", dob.getError().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cv_login).getVisibility());

        patientId.setText("INR1001");
        dob.setError(null);
        patientId.setError(null);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_login).performClick();
        assertNull(patientId.getError());
        assertEquals("DOB Required", dob.getError().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cv_login).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
    }
}
