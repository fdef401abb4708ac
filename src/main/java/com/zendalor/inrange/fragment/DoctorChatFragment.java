/*
 * Shows a chat screen for one contact, with the contact's name and department in the toolbar and a
 * list of messages below. newInstance stores both values as arguments, onCreate reads them back,
 * and onCreateView uses them to set up the toolbar and the list. An empty name hides the whole
 * container. The messages come from setValues, which builds ten fixed entries. The message field
 * and send icon are bound, but no listeners are attached to them here.
 */
package com.zendalor.inrange.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendalor.inrange.R;
import com.zendalor.inrange.adapter.ChatAdapter;
import com.zendalor.inrange.model.ChatModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class DoctorChatFragment extends Fragment {

	/**
	 * Argument keys shared by newInstance, which writes them, and onCreate, which reads them.
	 */
	private static final String ARG_NAME = "name";
	private static final String ARG_DEPT = "dept";
	private Context context;
	@BindView(R.id.ll_container_layout)
	LinearLayout mContainerLayout;
	@BindView(R.id.rcv_chat)
	RecyclerView mChatView;
	@BindView(R.id.rl_progress)
	RelativeLayout mProgressLayout;
	@BindView(R.id.tv_no_data_text)
	TextView mErrorMessage;
	@BindView(R.id.ed_message_text)
	EditText mChatMessage;
	@BindView(R.id.iv_send)
	ImageView mSend;
	@BindView(R.id.app_bar)
	LinearLayout mToolbar;

	private String chatName;
	private String chatDept;
	/**
	 * A field that outlives the view, so the isEmpty check in onCreateView keeps setValues from
	 * adding ten more entries each time the view is recreated.
	 */
	private ArrayList<ChatModel> chatModels = new ArrayList<>();
	private ChatAdapter chatAdapter;

	public DoctorChatFragment() {
		// Required empty public constructor
	}

	public static DoctorChatFragment newInstance(String name, String dept) {
		DoctorChatFragment fragment = new DoctorChatFragment();
		Bundle args = new Bundle();
		args.putString(ARG_NAME, name);
		args.putString(ARG_DEPT, dept);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Finds the toolbar's children by id inside app_bar; a missing id gives null and the setText
	 * calls would throw. The click listener on the result view has an empty body.
	 */
	public void initViews() {
		TextView name = (TextView) mToolbar.findViewById(R.id.tv_name);
		TextView department = (TextView) mToolbar.findViewById(R.id.tv_dept);
		RelativeLayout result = (RelativeLayout) mToolbar.findViewById(R.id.rl_result);
		CircleImageView image = (CircleImageView) mToolbar.findViewById(R.id.civ_image);

		name.setText(chatName);
		department.setText(chatDept);

		result.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			chatName = getArguments().getString(ARG_NAME);
			chatDept = getArguments().getString(ARG_DEPT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_doctor_chat, container, false);
		ButterKnife.bind(this, view);

		context = getActivity();

		// Needs a non-null chatName, so the fragment must be created through newInstance; without
		// arguments chatName stays null and this call throws NullPointerException.
		if (!chatName.equalsIgnoreCase("")) {
			mContainerLayout.setVisibility(View.VISIBLE);
			initViews();
			if (chatModels.isEmpty()) {
				setValues();
			}
			// The adapter is built after setValues so the first display already includes the
			// entries.
			setAdapter();
		} else {
			mContainerLayout.setVisibility(View.GONE);
		}

		return view;
	}

	public void setAdapter() {
		chatAdapter = new ChatAdapter(context, chatModels);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
		mChatView.setLayoutManager(layoutManager);
		mChatView.setItemAnimator(new DefaultItemAnimator());
		mChatView.setAdapter(chatAdapter);
	}

	public void setValues() {
		// Even i gives an entry marked as mine and odd i gives the other side, so the ten entries
		// alternate and begin with one of mine.
		for (int i = 0; i < 10; i++) {
			if (i % 2 == 0) {
				ChatModel chatModel = new ChatModel();
				chatModel.setMessage("This is a new message to be read by you as soon as you are free from your job.");
				chatModel.setName(chatName);
				chatModel.setTime("10.30 pm");
				chatModel.setMe(true);

				chatModels.add(chatModel);
			} else {
				ChatModel chatModel = new ChatModel();
				chatModel.setMessage("This is a new message to be read by you as soon as you are free from your job.");
				chatModel.setName(chatName);
				chatModel.setTime("10.30 pm");
				chatModel.setMe(false);

				chatModels.add(chatModel);
			}
		}
	}
}
