/*
 * Builds a two-tab summary screen for a selected condition and condition type. newInstance stores
 * both strings as fragment arguments, and onCreateView reads them back. When the
 * "is_business_enabled" preference is true, onCreateView attaches a pager adapter built from those
 * values, links the tab strip to the pager and turns swiping off. It then replaces the first two
 * tabs with custom views that each have a title, an icon and a hidden badge. When the flag is
 * false or missing, the layout is returned with no adapter and no tabs set up.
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
import com.zendalor.inrange.adapter.SummaryViewFragmentPagerAdapter;
import com.zendalor.inrange.utils.CustomViewPager;
import com.matrixxun.starry.badgetextview.MaterialBadgeTextView;

public class SummaryViewFragment extends Fragment {
    private static final String TAG = SummaryViewFragment.class.getSimpleName();

    @BindView(R.id.viewpager)
    CustomViewPager mViewPager;

    @BindView(R.id.tablayout)
    TabLayout mTabLayout;

    private String selectedGlucoseCondition;
    private String selectedGlucoseConditionType;

    private String[] devileListArray;
    private Context context;

    private boolean isBusinessEnabled;

    private SharedPreferences preferences;

    /**
     * badge and badge1 hold the badge views of the first and second custom tabs, so other code can
     * show them later; both start hidden.
     */
    private MaterialBadgeTextView badge, badge1, badge2;


    /**
     * The argument keys "condition" and "condition_type" must match the keys read in onCreateView.
     */
    public static SummaryViewFragment newInstance(String selectedGlucoseCondition, String condition_type) {
        SummaryViewFragment fragment = new SummaryViewFragment();
        Bundle args = new Bundle();
        args.putString("condition", selectedGlucoseCondition);
        args.putString("condition_type", condition_type);
        fragment.setArguments(args);
        return fragment;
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
        View rootView = inflater.inflate(R.layout.fragment_view, container, false);
        // Binding has to happen before any use of mViewPager or mTabLayout, because both fields
        // are null until then.
        ButterKnife.bind(this, rootView);
        context = getActivity();
        // getArguments is used without a null check, so the fragment must be created through
        // newInstance.
        selectedGlucoseCondition = getArguments().getString("condition");
        selectedGlucoseConditionType = getArguments().getString("condition_type");
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The preference defaults to false when the key has never been written, so the tabs stay
        // unset.
        isBusinessEnabled = preferences.getBoolean("is_business_enabled", false);
        if (isBusinessEnabled) {

            mViewPager.setAdapter(new SummaryViewFragmentPagerAdapter(getChildFragmentManager(), getActivity(), selectedGlucoseCondition, selectedGlucoseConditionType));
            // setupWithViewPager rebuilds the tab list from the adapter's pages, so the custom
            // views below must be set after this call or they would be dropped. The adapter must
            // supply at least two pages for getTabAt(0) and getTabAt(1) to exist.
            mTabLayout.setupWithViewPager(mViewPager);
            mViewPager.setEnableSwipe(false);

            // The view is inflated with no parent because TabLayout takes ownership of it through
            // setCustomView.
            View view2 = LayoutInflater.from(getActivity()).inflate(R.layout.tab_custom, null);
            TextView tabTextView2 = (TextView) view2.findViewById(R.id.title);
            badge = (MaterialBadgeTextView) view2.findViewById(R.id.badge);
            ImageView imageView1 = (ImageView) view2.findViewById(R.id.icon);
            tabTextView2.setText("Latest");
            badge.setBackgroundColor(getResources().getColor(R.color.badge_red));
            badge.setVisibility(View.GONE);
            imageView1.setImageResource(R.drawable.ic_latest);
            mTabLayout.getTabAt(0).setCustomView(view2);

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.tab_custom, null);
            TextView tabTextView = (TextView) view.findViewById(R.id.title);
            ImageView imageView = (ImageView) view.findViewById(R.id.icon);
            badge1 = (MaterialBadgeTextView) view.findViewById(R.id.badge);
            tabTextView.setText("History");
            badge1.setVisibility(View.GONE);
            badge1.setBackgroundColor(getResources().getColor(R.color.badge_yellow));
            imageView.setImageResource(R.drawable.ic_history);
            mTabLayout.getTabAt(1).setCustomView(view);

        }
        return rootView;
    }
}
