package com.zendalor.inrange.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zendalor.inrange.activity.InboxSignalListActivity;
import com.zendalor.inrange.model.InboxModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "Inbox" tab: the patient's care team, listed and searched as in DoctorInboxFragment but for
 * the stored patient id. A member opens the list of signals talked about with them.
 */
public class InboxFragment extends DoctorInboxFragment {

    public static InboxFragment newInstance() {
        return new InboxFragment();
    }

    @Override
    public void getValues() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        JSONObject chat = new JSONObject();
        try {
            chat.put("patientId", preferences.getString("pid", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getDoctorList(chat);
    }

    @Override
    public void onChatItemClick(InboxModel inboxModel) {
        Intent intent = new Intent(getActivity(), InboxSignalListActivity.class);
        intent.putExtra("name", inboxModel.getTitle());
        intent.putExtra("dept", inboxModel.getSubTitle());
        intent.putExtra("id", inboxModel.getId());
        startActivity(intent);
    }
}
