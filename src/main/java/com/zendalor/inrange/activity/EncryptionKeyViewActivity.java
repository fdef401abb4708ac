/*
 * Displays the encryption key stored in default shared preferences under INRANGE_ENC_KEY, or empty
 * text if no key is stored. onCreate sets the layout before setToolbar and initialiseVariables,
 * because both look up views in it. The toolbar's back button finishes the activity.
 */
package com.zendalor.inrange.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.zendalor.inrange.R;
import com.zendalor.inrange.utils.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class EncryptionKeyViewActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private SharedPreferences preferences;
    private TextView mEkeyValue;

    private void initialiseVariables() {
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // When no key is stored, the empty default is shown rather than a placeholder.
        String encryptionKey = preferences.getString("INRANGE_ENC_KEY", "");
        mEkeyValue = (TextView) findViewById(R.id.encryptionKeyValue);
        mEkeyValue.setText(encryptionKey);
    }

    private void setToolbar() {
        mToolbar = (Toolbar) this.findViewById(R.id.app_bar);
        CircleImageView mBackButton = (CircleImageView) mToolbar.findViewById(R.id.civ_back);
        FontTextView toolbarName = (FontTextView) mToolbar.findViewById(R.id.tv_toolbar_name);
        toolbarName.setText("Encryption Key");
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The back button and title are found inside the toolbar and configured before it becomes
        // the support action bar.
        setSupportActionBar(mToolbar);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encryptionkey);
        setToolbar();
        initialiseVariables();
    }
}
