/*
 * Builds and shows the settings menu from two parallel resource arrays, one of icons and one of
 * labels, and hands the label of a tapped row to an AdapterOnClickHandler. The list is filled once
 * in the constructor. Then the Encryption Key row is dropped when no key is stored under
 * INRANGE_ENC_KEY in default shared preferences. Binding only reads the prepared SettingsModel
 * list, so rows appear in the order of the resource arrays.
 */
package com.zendalor.inrange.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.zendalor.inrange.R;
import com.zendalor.inrange.model.SettingsModel;
import com.zendalor.inrange.utils.FontTextView;

import java.util.ArrayList;

/**
 * SettingsAdapter
 */

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.MyViewholder>{
    private Context mContext;
    /**
     * Positions in this list are the adapter positions used for binding and on click.
     */
    private ArrayList<SettingsModel> mSettingsList = new ArrayList<>();
    private TypedArray iconImgs ;
    private String[] settingString;
    private SharedPreferences preferences;


    private AdapterOnClickHandler onClickHandler;





    @Override
    public int getItemCount() {
        return mSettingsList.size();
    }

    @Override
    public void onBindViewHolder(MyViewholder myViewholder, int position) {

        myViewholder.mText.setText(mSettingsList.get(position).getSettingText());
        myViewholder.ivIconView.setImageResource(mSettingsList.get(position).getIconImages());

    }

    @Override
    public MyViewholder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_setting,viewGroup,false);
        return new MyViewholder(view);
    }

    public class MyViewholder extends RecyclerView.ViewHolder{

        private FontTextView mText;
        private ImageView ivNavigationView;
        private RelativeLayout mNavigationLayout;
        private ImageView ivIconView;




        public MyViewholder(View itemView) {
            super(itemView);


             mText = (FontTextView)itemView.findViewById(R.id.settingstext);
             ivNavigationView =(ImageView)itemView.findViewById(R.id.arrow);
             mNavigationLayout = (RelativeLayout) itemView.findViewById(R.id.arrowLayout);
             ivIconView = (ImageView)itemView.findViewById(R.id.icon);


            /****************return setting text to the click handler **********/

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Skips taps on a row whose position is not known yet, such as one being
                    // removed, which would otherwise index the list with -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Identifies the setting by its label text rather than by index, so handlers
                    // match on the same strings as the resource array.
                    onClickHandler.OnNavigationClick(mSettingsList.get(getAdapterPosition()).getSettingText());

                }
            });


            ButterKnife.bind(itemView);


        }
    }

    public interface AdapterOnClickHandler {
         void OnNavigationClick(String settingsString);
    }




    /**
     * Order matters here: the list is built while the typed array is still open and only then
     * recycled, because a recycled TypedArray must not be read again.
     */
    public SettingsAdapter( AdapterOnClickHandler onClickHandler,Context context){

        mContext = context;
        this.onClickHandler = onClickHandler;
        iconImgs =  mContext.getResources().obtainTypedArray(R.array.settings_icon_array);
        settingString = mContext.getResources().getStringArray(R.array.settings_string_array);
        settingArrayList();
        iconImgs.recycle();
    }

    private void settingArrayList(){

        // The loop length comes from the icon array, so the label array needs at least as many
        // entries or settingString[j] throws. getResourceId returns -1 for an entry that is not a
        // resource.
        for(int j =0 ; j<iconImgs.length();j++){


            SettingsModel settingsModel = new SettingsModel();
            settingsModel.setIconImages(iconImgs.getResourceId(j,-1));
            settingsModel.setSettingText(settingString[j]);

            mSettingsList.add(j,settingsModel);


        }
        isKeyAvailable();
       }



        /**
         * Removes only the first row whose label equals "Encryption Key" (ignoring case), and only
         * when the stored key is missing or empty. It never adds the row back, so calling it again
         * after a key is saved changes nothing.
         */
        public void isKeyAvailable(){

            preferences = PreferenceManager.getDefaultSharedPreferences(mContext);


            if(preferences.getString("INRANGE_ENC_KEY","").equals("")){


                for(int i = 0; i < mSettingsList.size(); i++){
                    if(mSettingsList.get(i).getSettingText().equalsIgnoreCase("Encryption Key")){
                        mSettingsList.remove(i);
                        break;
                    }
                }

            }









        }











}
