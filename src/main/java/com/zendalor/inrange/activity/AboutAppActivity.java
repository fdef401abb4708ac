/*
 * Shows an About screen with the app's version name, a system version label and two fixed mode
 * labels. onCreate sets the orientation and transition, inflates the layout, binds the four
 * TextViews and wires the toolbar back button. It then loads the default shared preferences and
 * fills in the text. Besides showing the version name, the screen saves it under app_version_num
 * in those preferences.
 */
package com.zendalor.inrange.activity;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendalor.inrange.R;
import com.zendalor.inrange.utils.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class AboutAppActivity extends AppCompatActivity {

    /**
     * Both modes are the fixed text "Auto"; nothing changes them while the app runs.
     */
    public static final String SYSTEM_MODE = "Auto";
    public static final String APP_MODE = "Auto";

    @BindView(R.id.version_name)
    TextView mVersionName;
    @BindView(R.id.server_version)
    TextView mSystemVersion;
    @BindView(R.id.system_mode)
    TextView mSystemMode;
    @BindView(R.id.app_mode)
    TextView mAppMode;
    private Toolbar mToolbar;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the portrait_only resource is false the screen is forced to landscape. When it is
        // true, no orientation is requested here.
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        setContentView(R.layout.activity_about);
        // Binding must follow setContentView so that the view ids exist in the inflated layout.
        ButterKnife.bind(this);
        setToolbar();
        // This must run before getVersionInfo, which writes to preferences and would throw
        // NullPointerException while that field is still null.
        settingPreferences();
        getVersionInfo();
    }

    private void getVersionInfo(){
        PackageInfo packageInfo;
        String version = "";
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
            preferences.edit().putString("app_version_num", version).apply();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mVersionName.setText(String.format(version));
        String serverVersion = "coagu".replace("saas","");
        mSystemVersion.setText(serverVersion);
        mSystemMode.setText(SYSTEM_MODE);
        mAppMode.setText(APP_MODE);
    }

    private void setToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.app_bar);
        CircleImageView circleImageView = (CircleImageView) mToolbar.findViewById(R.id.civ_back);
        FontTextView title = (FontTextView) mToolbar.findViewById(R.id.tv_toolbar_name);
        title.setText("About");
        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setSupportActionBar(mToolbar);
    }

    private void settingPreferences() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }
}
