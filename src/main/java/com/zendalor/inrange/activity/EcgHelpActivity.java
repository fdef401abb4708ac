/*
 * Shows a help screen whose list is supplied by HelpCoagueAdapter. onCreate first sets the layout
 * according to the device named in the launching intent, then sets up the toolbar, whose views
 * exist only after setContentView. Every device value, COAGUCHECK included, loads the same layout
 * and list.
 */
package com.zendalor.inrange.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.zendalor.inrange.R;
import com.zendalor.inrange.adapter.HelpAdapter;
import com.zendalor.inrange.adapter.HelpCoagueAdapter;
import com.zendalor.inrange.utils.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Help screen
 * Currently provides help related to Coagu
 */

public class EcgHelpActivity extends AppCompatActivity {

    private RecyclerView rvHelpCoague;
    private HelpCoagueAdapter aHelpCoagu;
    private Toolbar mToolbar;
    private ImageView ivEcg;
    private String mDeviceSelected;

    /**
     * Builds a vertical list with a LinearLayoutManager and default item animations, then attaches
     * a new adapter. It has to run after setContentView, because the RecyclerView is looked up in
     * that layout.
     */
    private void initialiseRecycleviewHelpCoagu() {
        aHelpCoagu = new HelpCoagueAdapter(this);
        rvHelpCoague = (RecyclerView)
                findViewById(R.id.recycleviewHelpCoague);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvHelpCoague.setLayoutManager(layoutManager);
        rvHelpCoague.setItemAnimator(new DefaultItemAnimator());
        rvHelpCoague.setAdapter(aHelpCoagu);
    }

    private void setToolbar() {
        mToolbar = (Toolbar) this.findViewById(R.id.app_bar);
        setSupportActionBar(mToolbar);
        CircleImageView mBackButton = (CircleImageView) findViewById(R.id.civ_back);
        FontTextView toolbarName = (FontTextView) mToolbar.findViewById(R.id.tv_toolbar_name);
        toolbarName.setText("Help");
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /*
    * Funtion which is used to initialise Adapter Values
    * */
    public void initialiseAdapterValue() {
        // Creates a fresh adapter and looks up the list again, but unlike
        // initialiseRecycleviewHelpCoagu it does not attach the adapter or a layout manager.
        aHelpCoagu = new HelpCoagueAdapter(this);
        rvHelpCoague = (RecyclerView)
                findViewById(R.id.recycleviewHelpCoague);
    }

    public void initialiseVariables() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingUpLayout();
        setToolbar();
        initialiseVariables();
    }

    public void settingUpLayout() {
        ivEcg = null;
        // mDeviceSelected is assigned only when the intent carries this extra.
        if (getIntent().hasExtra(HelpAdapter.HELP_DEVICE_SELECTED)) {
            mDeviceSelected = getIntent().getStringExtra(HelpAdapter.HELP_DEVICE_SELECTED);
        }
        // Both branches set the same layout and list, so the value of the extra does not change
        // what the screen shows.
        switch (mDeviceSelected) {
            case "COAGUCHECK":
                setContentView(R.layout.activity_coagucheck_help);
                initialiseRecycleviewHelpCoagu();
                break;
            default:
                setContentView(R.layout.activity_coagucheck_help);
                initialiseRecycleviewHelpCoagu();
                break;
        }

    }
}
