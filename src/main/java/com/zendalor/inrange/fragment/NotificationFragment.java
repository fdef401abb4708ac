/*
 * Shows a two-tab notification pager with red and blue count badges, but only when the stored
 * is_business_enabled preference is true; otherwise the inflated layout is returned as is.
 * onCreateView reads preferences, builds the pager and custom tabs, then registers a local
 * broadcast receiver whose push events call setValues. onResume also calls setValues, and
 * onDestroy unregisters the receiver under the same flag. parseResponse stores server counts and
 * redraws the badges through setTabLayout, while parseErrorResponse turns an error body into a
 * dialog.
 */
package com.zendalor.inrange.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendalor.inrange.R;
import com.zendalor.inrange.activity.UserHomeActivity;
import com.zendalor.inrange.adapter.SampleFragmentPagerAdapter;
import com.zendalor.inrange.utils.DialogUtils;
import com.zendalor.inrange.volley.VolleySingleton;
import com.google.firebase.messaging.FirebaseMessaging;
import com.matrixxun.starry.badgetextview.MaterialBadgeTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends Fragment {

    private String TAG_JSON_OBJ = "json_obj_req";
    private String TAG = NotificationFragment.class.getName();

    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.tablayout)
    TabLayout mTabLayout;

    private int borderLineCount = 0;
    private int alarmCount = 0;
    private int inboxCount = 0;
    private int symptomsCount = 0;

    /**
     * badge sits on tab 0 and badge2 on tab 1; both are created only in onCreateView's business
     * branch, so setTabLayout needs that branch to have run.
     */
    private MaterialBadgeTextView badge, badge1, badge2;
    private Context context;
    private SharedPreferences preferences;
    private String pid;
    private boolean isBusinessEnabled;


    public static NotificationFragment newInstance() {
        NotificationFragment fragment = new NotificationFragment();
        return fragment;
    }


    /**
     * A body with a response key shows that text in an untitled error dialog; other valid JSON
     * shows the generic server-down title and message; text that is not JSON is only logged.
     */
    private void parseErrorResponse(String errorResponse) {
        try {
            JSONObject obj = new JSONObject(errorResponse);

            if (obj.has("response"))
                DialogUtils.showErrorDialog(getActivity(), null, obj.getString("response"));
            else
                DialogUtils.showErrorDialog(getActivity(), getString(R.string.title_server_down), getString(R.string.msg_server_down));
        } catch (JSONException e) {
            Log.d(TAG, "cant parse json error string");
        }
    }

    /**
     * Reads boarderLine, alert and chat in that order; a missing key throws JSONException to the
     * caller, leaving counts already read updated and the badges not redrawn.
     */
    private void parseResponse(String str) throws JSONException {
        JSONObject Resobj = new JSONObject(str);
        borderLineCount = Resobj.getInt("boarderLine");
        alarmCount = Resobj.getInt("alert");
        inboxCount = Resobj.getInt("chat");
        setTabLayout();
    }


    private BroadcastReceiver mRegistrationBroadcastReceiver;

    /**
     * Unregistering the previous receiver first keeps repeated calls from leaving several
     * receivers registered, each calling setValues for the same broadcast.
     */
    public void enableFCM() {
        if (mRegistrationBroadcastReceiver != null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegistrationBroadcastReceiver);
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("registrationComplete")) {
                    // fcm successfully registered, now subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received
                    intent.getStringExtra("message");

                    setValues();
                }
            }
        };

        // register push notification receiver
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_notification, container, false);

        ButterKnife.bind(this, view);
        context = getActivity();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // When the keys were never stored, pid falls back to an empty string and the business flag
        // to false, so only the bare layout is shown.
        pid = preferences.getString("pid", "");

        isBusinessEnabled = preferences.getBoolean("is_business_enabled", false);

        // The hosting activity is cast to UserHomeActivity, so this fragment must live in that
        // activity whenever the business flag is set.
        if (isBusinessEnabled) {
            ((UserHomeActivity) getActivity()).disableNotificationBadge();

            mViewPager.setAdapter(new SampleFragmentPagerAdapter(getChildFragmentManager(), getActivity()));
            // setupWithViewPager creates one tab per adapter page, so it must run before getTabAt;
            // the code relies on the adapter supplying at least two pages.
            mTabLayout.setupWithViewPager(mViewPager);

            // Each custom tab inflates tab_custom without a parent and gets its own title, icon
            // and badge; badges start hidden until setTabLayout sees a positive count.
            View tabView1 = LayoutInflater.from(getActivity()).inflate(R.layout.tab_custom, null);
            TextView tabText = (TextView) tabView1.findViewById(R.id.title);

            badge = (MaterialBadgeTextView) tabView1.findViewById(R.id.badge);
            ImageView icon = (ImageView) tabView1.findViewById(R.id.icon);
            tabText.setText("Sym/Med");

            badge.setBackgroundColor(getResources().getColor(R.color.badge_red));
            badge.setVisibility(View.GONE);
            icon.setImageResource(R.drawable.ic_alarm);

            mTabLayout.getTabAt(0).setCustomView(tabView1);

            View tabView3 = LayoutInflater.from(getActivity()).inflate(R.layout.tab_custom, null);
            TextView tabText3 = (TextView) tabView3.findViewById(R.id.title);
            ImageView icon3 = (ImageView) tabView3.findViewById(R.id.icon);
            badge2 = (MaterialBadgeTextView) tabView3.findViewById(R.id.badge);
            tabText3.setText("Inbox");
            badge2.setVisibility(View.GONE);
            badge2.setBackgroundColor(getResources().getColor(R.color.badge_blue));
            icon3.setImageResource(R.drawable.ic_inbox);

            mTabLayout.getTabAt(1).setCustomView(tabView3);


            // The receiver is registered only inside this branch, which matches onDestroy
            // unregistering only when the same flag is set.
            enableFCM();
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (isBusinessEnabled)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegistrationBroadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isBusinessEnabled)
            setValues();
    }


    @Override
    public void onStop() {

        // Asks VolleySingleton to cancel pending requests tagged with TAG before the fragment
        // stops.
        VolleySingleton.getInstance(getActivity()).cancelPendingRequests(TAG);
        super.onStop();
    }

    public void setValues() {

    }

    public void setTabLayout() {

        // A badge shows the exact count from 1 to 99 and the text 99+ above that, while zero or
        // negative hides it; alarmCount 150 gives 99+, 7 gives 7, and 0 hides the red badge.
        if (alarmCount > 0) {
            if (alarmCount > 99) {
                badge.setText("99+");
            } else
                badge.setText(Integer.toString(alarmCount));

            badge.setVisibility(View.VISIBLE);
        } else
            badge.setVisibility(View.GONE);

        if (inboxCount > 0) {
            if (inboxCount > 99) {
                badge2.setText("99+");
            } else
                badge2.setText(Integer.toString(inboxCount));

            badge2.setVisibility(View.VISIBLE);
        } else
            badge2.setVisibility(View.GONE);

    }
}
