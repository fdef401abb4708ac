/*
 * Hosts a tabbed pager screen, and builds its tabs only when the default shared preferences hold
 * is_business_enabled as true. onCreateView inflates the layout and binds the pager and tab bar
 * through annotations. It then attaches a pager adapter, links the tab bar to it and turns swiping
 * off. The first two tabs get custom views with a title, an icon and a hidden badge. Three badge
 * views are kept in fields, each with its own background color.
 */
package com.zendalor.inrange.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendalor.inrange.R;
import com.zendalor.inrange.adapter.ViewFragmentPagerAdapter;
import com.zendalor.inrange.utils.CustomViewPager;
import com.matrixxun.starry.badgetextview.MaterialBadgeTextView;

public class ViewFragment extends Fragment {

    private static final String TAG = ViewFragment.class.getSimpleName();
    /**
     * Filled by the generated binding inside onCreateView, so this is null before the view exists.
     */
    @BindView(R.id.viewpager)
    CustomViewPager mViewPager;

    @BindView(R.id.tablayout)
    TabLayout mTabLayout;
    /**
     * Copied from preferences in onCreateView; it is false when the key was never stored.
     */
    private boolean isBusinessEnabled;
    private SharedPreferences preferences;
    private Context context;
    private String[] devileListArray;
    /**
     * These are set only when the business flag is on, so they stay null otherwise.
     */
    private MaterialBadgeTextView badge;
    private MaterialBadgeTextView badge1;
    private MaterialBadgeTextView badge2;
    /**
     * The framework recreates fragments through a public no-argument constructor, so this one must
     * stay; newInstance just calls it.
     */
    public ViewFragment() {
    }

    public static ViewFragment newInstance() {
        return new ViewFragment();
    }

    public void getNotificationCounts() {
        SharedPreferences mSharedpreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String Pid = mSharedpreferences.getString("pid", "");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewMain = inflater.inflate(R.layout.fragment_view, container, false);
        // Binding must come before any use of mViewPager or mTabLayout below, because both fields
        // are null until then.
        ButterKnife.bind(this, viewMain);
        context = getActivity();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        isBusinessEnabled = preferences.getBoolean("is_business_enabled", false);

        // When the flag is false, the layout is returned with no adapter attached, so the pager
        // shows no pages.
        if (isBusinessEnabled) {

            // The child fragment manager is used because the pages are fragments nested inside
            // this one.
            mViewPager.setAdapter(new ViewFragmentPagerAdapter(getChildFragmentManager(), getActivity()));
            // setupWithViewPager creates one tab per adapter page, so getTabAt(0) and getTabAt(1)
            // below need the adapter to supply at least two pages; TabLayout returns null for an
            // index outside that range.
            mTabLayout.setupWithViewPager(mViewPager);
            mViewPager.setEnableSwipe(false);

            // Inflated with a null parent because the view is handed to a tab as its custom view
            // rather than added to a layout here.
            View tabLatest = LayoutInflater.from(getActivity()).inflate(R.layout.tab_custom, null);
            TextView title = (TextView) tabLatest.findViewById(R.id.title);
            badge = (MaterialBadgeTextView) tabLatest.findViewById(R.id.badge);
            ImageView icon = (ImageView) tabLatest.findViewById(R.id.icon);
            title.setText("Latest");
            // The badge starts hidden with its color already set, so only its visibility has to
            // change for it to appear.
            badge.setBackgroundColor(getResources().getColor(R.color.badge_red));
            badge.setVisibility(View.GONE);
            icon.setImageResource(R.drawable.ic_latest);
            mTabLayout.getTabAt(0).setCustomView(tabLatest);

            View tabHistory = LayoutInflater.from(getActivity()).inflate(R.layout.tab_custom, null);
            TextView titleHistory = (TextView) tabHistory.findViewById(R.id.title);
            ImageView iconHistory = (ImageView) tabHistory.findViewById(R.id.icon);
            badge1 = (MaterialBadgeTextView) tabHistory.findViewById(R.id.badge);
            titleHistory.setText("History");
            badge1.setVisibility(View.GONE);
            badge1.setBackgroundColor(getResources().getColor(R.color.badge_yellow));
            iconHistory.setImageResource(R.drawable.ic_history);
            mTabLayout.getTabAt(1).setCustomView(tabHistory);


            View tabAnalysis = LayoutInflater.from(getActivity()).inflate(R.layout.tab_custom, null);
            TextView titleAnalysis = (TextView) tabAnalysis.findViewById(R.id.title);
            ImageView iconAnalysis = (ImageView) tabAnalysis.findViewById(R.id.icon);
            badge2 = (MaterialBadgeTextView) tabAnalysis.findViewById(R.id.badge);
            titleAnalysis.setText("Analysis");
            badge2.setVisibility(View.GONE);
            badge2.setBackgroundColor(getResources().getColor(R.color.badge_blue));
            iconAnalysis.setImageResource(R.drawable.ic_analysis);

        }
        return viewMain;
    }

    @Override
    public void onResume() {
        // onResume runs each time the fragment returns to the foreground, so this call repeats on
        // every return, not just at creation.
        super.onResume();
        getNotificationCounts();
    }
}
