package com.zendalor.inrange.fragment;

import android.support.v4.app.Fragment;

public class InboxFragment extends Fragment {

    public static InboxFragment newInstance() {
        return new InboxFragment();
    }
}
