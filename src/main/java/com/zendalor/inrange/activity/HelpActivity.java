/*
 * Builds a Help screen with one entry for each help topic whose name matches a device type in
 * GeneralUtils.devicesList. onCreate first binds the back view with ButterKnife and sets up the
 * toolbar. It then reads four index-aligned array resources into HelpModel items, and only after
 * that creates the HelpAdapter over the list and attaches it to the RecyclerView. The toolbar
 * listener and the bound onBackPress both end the activity with finish().
 */
package com.zendalor.inrange.activity;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zendalor.inrange.R;
import com.zendalor.inrange.adapter.HelpAdapter;
import com.zendalor.inrange.model.HelpModel;
import com.zendalor.inrange.utils.FontTextView;
import com.zendalor.inrange.utils.GeneralUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * this activity is displaying Help screen to provide user related info on screen
 * and to find a solution to common problems.
 */

public class HelpActivity extends AppCompatActivity {
    @BindView (R.id.civ_back)
    CircleImageView backImageView;
    private RecyclerView rvTutorialList;
    private RecyclerView.LayoutManager mLayoutManger;
    private HelpAdapter adHelp;
    private ArrayList<HelpModel> helpModel;
    /**
     * These TypedArrays are read only inside settingHelpList and are recycled at its end, so they
     * must not be read again afterwards.
     */
    private TypedArray contents;
    private TypedArray heading;
    private Toolbar mToolbar;
    private TypedArray imgs;
    private TypedArray name;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        setContentView(R.layout.activity_help);
        ButterKnife.bind(HelpActivity.this);
        setToolbar();
        // settingHelpList must run before initialiseVariables, because the adapter is created with
        // helpModel, which would still be null if the order were swapped.
        settingHelpList();
        initialiseVariables();
        for (int i=0; i<GeneralUtils.devicesList.size(); i++){
            System.out.println("device list"+GeneralUtils.devicesList);
        }


    }

    private void initialiseVariables() {
        adHelp = new HelpAdapter(HelpActivity.this, helpModel);
        rvTutorialList = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvTutorialList.setLayoutManager(mLayoutManager);
        // This manager replaces the one set two lines above, and the field keeps the one actually
        // in use.
        mLayoutManger = new LinearLayoutManager(getApplicationContext());
        rvTutorialList.setLayoutManager(mLayoutManger);
        rvTutorialList.setAdapter(adHelp);

    }

    /**
     * Check the bind through butterknife and handles the click event which
     * will finish the current activity and will go back to previous activity
     */
    @OnClick (R.id.civ_back)
    void onBackPress() {
        finish();
    }

    /**
     * This method is used for setting title of toolbar and back button on toolbar.
     */
    private void setToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.app_bar);
        CircleImageView mCivBack = (CircleImageView) mToolbar.findViewById(R.id.civ_back);
        // This local TextView shadows the name field that holds the TypedArray.
        FontTextView name = (FontTextView) mToolbar.findViewById(R.id.tv_toolbar_name);
        name.setText("Help");
        // If this civ_back is the view bound by ButterKnife, this listener replaces the debouncing
        // one set during bind; both paths call finish().
        mCivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setSupportActionBar(mToolbar);
    }

    /**
     * method to take data of help list from the array resources
     * */
    private void settingHelpList() {
        helpModel = new ArrayList<>();
             imgs = getResources().obtainTypedArray(R.array.help_imgs_color);
             contents = getResources().obtainTypedArray(R.array.help_content);
             heading = getResources().obtainTypedArray(R.array.help_heading);
             name = getResources().obtainTypedArray(R.array.help_listavailable);
            // For each device type, in list order, every help name is scanned and an item is added
            // for each case-insensitive match. A device type listed twice yields two items, and an
            // empty device list yields an empty help list. Example: devices ["B"] and names
            // ["a","b"] add one item, built from index 1 of all four arrays.
            for(int i = 0 ; i< GeneralUtils.devicesList.size() ; i++){
                // The bound comes from the same resource as name, so j stays within that array;
                // the other three arrays need at least as many entries, in the same order.
                for (int j=0; j<getResources().getStringArray(R.array.help_listavailable).length;j++){
                String currentHelpName = name.getString(j);
                String currentDeviceType = GeneralUtils.devicesList.get(i);
                if(currentDeviceType.equalsIgnoreCase(currentHelpName)){
                    HelpModel helpModelItem = new HelpModel();
                    helpModelItem.setImage(imgs.getResourceId(j, -1));
                    helpModelItem.setContent(contents.getString(j));
                    helpModelItem.setName(name.getString(j));
                    helpModelItem.setHeading(heading.getString(j));
                    helpModel.add(helpModelItem);
                }
            }
        }
        // TypedArrays must be recycled after use, and this happens only once the loop has finished
        // reading them.
        imgs.recycle();
        contents.recycle();
        heading.recycle();
        name.recycle();
    }



}
