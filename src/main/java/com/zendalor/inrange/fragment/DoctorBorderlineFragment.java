/*
 * Shows a searchable list of borderline notifications loaded from the server, and marks a
 * notification as read when it is tapped. onCreateView binds the views, installs an adapter over
 * the empty list and starts NetworkAsync. Its background thread calls setValues and then
 * getBorderLines, which queues a Volley POST. parseResponse turns the JSON array reply into one
 * BorderLineModel per notification string and rebuilds the adapter. A tap reaches onItemSelected,
 * which posts markAsRead; a "Success" reply reloads the list through setValues. Every request
 * carries the TAG tag, so onStop can cancel any still pending.
 */
package com.zendalor.inrange.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.zendalor.inrange.R;
import com.zendalor.inrange.adapter.BorderLineAdapter;
import com.zendalor.inrange.callbacks.ListCallback;
import com.zendalor.inrange.model.BorderLineModel;
import com.zendalor.inrange.utils.DialogUtils;
import com.zendalor.inrange.utils.VolleyErrorHandler;
import com.zendalor.inrange.volley.VolleySingleton;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorBorderlineFragment extends Fragment implements SearchView.OnQueryTextListener, View.OnFocusChangeListener, ListCallback {

	/**
	 * Assigned in onCreateView from getActivity(), so it is null before the view is created; the
	 * adapter, error dialogs and the Volley queue all use it.
	 */
	private Context context;
	@BindView(R.id.rcv_borderlines)
	RecyclerView mBorderLineListView;
	@BindView(R.id.pb_borderline)
	ProgressBar mProgressBar;
	@BindView(R.id.ll_content)
	LinearLayout mContentView;
	@BindView(R.id.tv_no_data_text)
	TextView mNoDataText;
	@BindView(R.id.sv_borderlines)
	SearchView mSearchView;
	/**
	 * parseResponse assigns a new list here instead of clearing the old one, then calls setAdapter
	 * to build an adapter over the new list.
	 */
	private ArrayList<BorderLineModel> borderLineList = new ArrayList<>();
	private BorderLineAdapter borderLineAdapter;
	/**
	 * Always this fragment; it is handed to the adapter so that item taps arrive at
	 * onItemSelected.
	 */
	private ListCallback callback;
	/**
	 * Holds the last text typed or submitted. Typing only updates it; filtering happens on submit
	 * or when the search view loses focus.
	 */
	private String searchText = "";
	private String TAG = BorderlineFragment.class.getName();

	public DoctorBorderlineFragment() {
		// Required empty public constructor
	}

	public static DoctorBorderlineFragment newInstance() {
		DoctorBorderlineFragment fragment = new DoctorBorderlineFragment();
		return fragment;
	}

	/**
	 * A dialog appears only when the body is a JSON object with a "response" key. A non-JSON body
	 * or a top-level array throws JSONException and is only logged.
	 */
	private void parseErrorResponse(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject.has("response")) {
				String message = jsonObject.getString("response");
				DialogUtils.showErrorDialog(context, null, message);
			}
		} catch (JSONException e) {
			Log.d(TAG, "cant parse json error string");
		}
	}

	/**
	 * Expects a JSON array string. A missing key makes getString or getBoolean throw
	 * JSONException, and a malformed date or time throws ParseException; the caller only prints
	 * either one.
	 */
	private void parseResponse(String response) throws ParseException, JSONException {
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mProgressBar.setVisibility(View.GONE);
				}
			});

		}
		// A fresh list on each call keeps a reload from appending to the rows of the previous
		// load.
		borderLineList = new ArrayList<>();

		JSONArray array = new JSONArray(response);
		if (array.length() != 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonData = array.getJSONObject(i);

				// The value is discarded, but getString still throws if the key is absent, so
				// every entry must carry patientId.
				jsonData.getString("patientId");
				String deviceType = jsonData.getString("deviceType");

				String deviceDataId = jsonData.getString("deviceDataId");
				String id = jsonData.getString("id");
				String timeInString = jsonData.getString("timeInString");
				String dateInString = jsonData.getString("dateInString");
				Boolean isReadStatus = jsonData.getBoolean("readStatus");

				// notificationArray may be an array of strings or a single string. Any other type
				// adds no notifications, so that entry produces no rows. get() throws if the key
				// is missing.
				Object object = jsonData.get("notificationArray");

				ArrayList<String> notifications = new ArrayList<>();
				if (object instanceof JSONArray) {
					JSONArray jsonArray = (JSONArray) object;
					for (int j = 0; j < jsonArray.length(); j++) {
						String notification = jsonArray.getString(j);
						notifications.add(notification);
					}
				} else if (object instanceof String) {
					String objectValue = (String) object;
					notifications.add(objectValue);
				}

				// Formatting and then parsing with yyyy-MM-dd drops the time of day, so the date
				// becomes midnight and can be compared with equals against the parsed
				// dateInString.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.DATE, -1);
				Date previousDay = simpleDateFormat.parse(simpleDateFormat.format(calendar.getTime()));

				Date newDate = simpleDateFormat.parse(dateInString);

				Date todayDate = simpleDateFormat.parse(simpleDateFormat.format(new Date()));

				// Each notification string becomes its own row, and all rows from one entry share
				// its id, read flag and time label.
				for (int j = 0; j < notifications.size(); j++) {

					BorderLineModel borderLineModel = new BorderLineModel();

					borderLineModel.setRead(isReadStatus);
					borderLineModel.setId(id);
					borderLineModel.setDeviceDataId(deviceDataId);
					borderLineModel.setMessage(notifications.get(j));
					borderLineModel.setDeviceType(deviceType);

					// For today's entries the 24-hour time is shown as 12-hour time, e.g.
					// "14:05:00" becomes "02:05 PM". The AM/PM text follows the default locale.
					if (todayDate.equals(newDate)) {
						SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
						Date date = sdf.parse(timeInString);
						sdf = new SimpleDateFormat("hh:mm a");
						borderLineModel.setTime(sdf.format(date));
					} else if (previousDay.equals(newDate)) {
						borderLineModel.setTime("Yesterday");
					} else {
						SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yy");
						borderLineModel.setTime(sdf.format(simpleDateFormat.parse(dateInString)));
					}
					borderLineList.add(borderLineModel);
				}
			}
			// Called directly on the current thread, not through runOnUiThread like the visibility
			// changes above.
			setAdapter();
		} else {
			// An empty array hides the list and shows "No data available!" in its place.
			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mNoDataText.setText("No data available!");
						mNoDataText.setVisibility(View.VISIBLE);
						mContentView.setVisibility(View.GONE);
						mProgressBar.setVisibility(View.GONE);
					}
				});

			}
		}

		Log.d(TAG, borderLineList.toString());

	}

	/**
	 * Shows the progress bar through runOnUiThread because NetworkAsync calls this off the main
	 * thread. The response listener shows the content before parsing, so the empty-array branch in
	 * parseResponse can then override that state.
	 */
	public void getBorderLines() {

		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mProgressBar.setVisibility(View.VISIBLE);
				}
			});

		}
		String url = "https://health.example/coagu/getAllBoarderline";
		Log.d(TAG, "url : " + url);
		StringRequest sr = new StringRequest(com.android.volley.Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				Log.d(TAG, response.toString());
				try {
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								mContentView.setVisibility(View.VISIBLE);
								mProgressBar.setVisibility(View.GONE);
								mNoDataText.setVisibility(View.GONE);
							}
						});

					}
					// If parsing throws, the exception is only printed, setAdapter is not reached
					// and the adapter built before stays on screen.
					parseResponse(response);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d(TAG, "Error: " + error.getMessage());
				// Errors carrying a message or no server reply show the handler's dialog and
				// "Network Error!". Any error body is also passed to parseErrorResponse.
				if (error.getMessage() != null || error.networkResponse == null) {
					VolleyErrorHandler.showError(error, context);

					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								mNoDataText.setText("Network Error!");
								mNoDataText.setVisibility(View.VISIBLE);
								mContentView.setVisibility(View.GONE);
								mProgressBar.setVisibility(View.GONE);
							}
						});

					}
				}
				NetworkResponse response = error.networkResponse;
				if (response != null) {
					try {
						// Decodes the error body with the charset from the response headers, or
						// UTF-8 when no charset is given.
						String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
						parseErrorResponse(json);

						if (getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									mNoDataText.setText("Network Error!");
									mNoDataText.setVisibility(View.VISIBLE);
									mContentView.setVisibility(View.GONE);
									mProgressBar.setVisibility(View.GONE);
								}
							});

						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// Sent as a form-encoded body, matching getBodyContentType below.
				Map<String, String> params = new HashMap<String, String>();
				params.put("patientId", String.valueOf(100));
				params.put("typeOfUser", "Patient");
				return params;
			}

			@Override
			public String getBodyContentType() {
				return "application/x-www-form-urlencoded; charset=UTF-8";
			}
		};
		// A 10000 ms initial timeout and up to four retries after the first attempt, with the
		// timeout growing by Volley's default backoff multiplier on each retry.
		sr.setRetryPolicy(new DefaultRetryPolicy(
				10000,
				4,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The TAG tag lets onStop cancel this request through cancelPendingRequests.
		VolleySingleton.getInstance(context).addToRequestQueue(sr, TAG);
	}

	/**
	 * Only the notification id is sent. Any reply or error hides the progress bar that
	 * onItemSelected showed, and a "Success" reply also reloads the list.
	 */
	public void markAsRead(final String id, final String deviceDataId, String deviceType) {

		String url = "https://health.example/coagu/markThisNotificationAsRead";
		Log.d(TAG, "url : " + url);
		// deviceType is copied into a final local so the anonymous listener below can read it.
		final String finalDeviceType = deviceType;
		StringRequest sr = new StringRequest(com.android.volley.Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d(TAG, response.toString());
				// The match ignores case, so "success" also counts; any other text only hides the
				// progress bar.
				if (response.equalsIgnoreCase("Success")) {
					Log.d(TAG, "Successfully Read!");
					mProgressBar.setVisibility(View.GONE);
					// Reloads the list from the server, so the read flag shown comes from the new
					// data.
					setValues();
					switch (finalDeviceType) {
					}

				} else {
					mProgressBar.setVisibility(View.GONE);
					Log.d(TAG, "Not Read!");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d(TAG, "Error: " + error.getMessage());
				mProgressBar.setVisibility(View.GONE);
				// Unlike getBorderLines, this keeps the list visible and shows no "Network Error!"
				// text; the handler dialog appears only when the error has a message.
				if (error.getMessage() != null) {
					VolleyErrorHandler.showError(error, context);
				}
				NetworkResponse response = error.networkResponse;
				if (response != null) {
					try {
						String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
						parseErrorResponse(json);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("notificationId", id);
				params.put("type", "Patient");
				return params;
			}

			@Override
			public String getBodyContentType() {
				return "application/x-www-form-urlencoded; charset=UTF-8";
			}
		};
		sr.setRetryPolicy(new DefaultRetryPolicy(
				10000,
				4,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		VolleySingleton.getInstance(context).addToRequestQueue(sr, TAG);
	}

	/**
	 * Binding must come first so the view fields exist. callback and context are set before
	 * setAdapter because the adapter is built with both. The initial adapter covers the empty list
	 * until the network load replaces it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_doctor_borderline, container, false);
		ButterKnife.bind(this, view);
		callback = this;
		context = getActivity();
		setAdapter();

		mSearchView.setOnQueryTextListener(this);
		mSearchView.setOnQueryTextFocusChangeListener(this);

		new NetworkAsync().execute();
		return view;
	}

	/**
	 * When the search view loses focus, the stored text is applied as a filter, or the filter is
	 * reset if the text is empty.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			if (searchText.length() != 0) {
				borderLineAdapter.filter(searchText);
			} else {
				borderLineAdapter.resetFilter();
			}
		}
	}

	/**
	 * The item must be a BorderLineModel, or the cast throws ClassCastException. The progress bar
	 * shown here is hidden again by markAsRead's listeners.
	 */
	@Override
	public void onItemSelected(Object object) {
		mProgressBar.setVisibility(View.VISIBLE);
		BorderLineModel borderLineModel = (BorderLineModel) object;
		markAsRead(borderLineModel.getId(), borderLineModel.getDeviceDataId(), borderLineModel.getDeviceType());
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		searchText = newText;
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		searchText = query;
		borderLineAdapter.filter(searchText);
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Cancels before super.onStop() so queued replies tagged with TAG are not delivered to this
	 * fragment after it stops.
	 */
	@Override
	public void onStop() {
		VolleySingleton.getInstance(getActivity()).cancelPendingRequests(TAG);
		super.onStop();
	}

	/**
	 * Builds a new adapter and layout manager on every call. searchText is not applied again, so a
	 * reload shows the list unfiltered.
	 */
	public void setAdapter() {
		borderLineAdapter = new BorderLineAdapter(context, borderLineList, callback);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
		mBorderLineListView.setLayoutManager(layoutManager);
		mBorderLineListView.setItemAnimator(new DefaultItemAnimator());
		mBorderLineListView.setAdapter(borderLineAdapter);
	}

	public void setValues() {
		getBorderLines();
	}

	/**
	 * Its only job is to run setValues on a background thread. The pre- and post-execute hooks add
	 * nothing beyond the defaults.
	 */
	public class NetworkAsync extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			setValues();
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
}
