/*
 * Shows the patient's registered measuring devices, fetched from a server into a RecyclerView, and
 * drives measuring, registering and un-registering them. A measure tap stores the row index in
 * mIndex, then passes through Bluetooth enabling, runtime permissions and their asynchronous
 * results before settingdeviceItemSelectListener chooses a path. A device with no MAC goes through
 * a registration dialog and Bluetooth discovery (checkDevice, then registerDevice). A paired
 * device opens MeasureDatafetchFragment. An unpaired device gets a pairing prompt.
 * deviceModelList, deviceType, deviceFound and the dialog views are shared across these callbacks.
 * Every server change clears the list and fetches it again.
 */
package com.zendalor.inrange.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zendalor.inrange.R;
import com.zendalor.inrange.CoaguCheckSdk.CoaguCheckInterface;
import com.zendalor.inrange.CoaguCheckSdk.models.CoaguCheckData;
import com.zendalor.inrange.activity.CoagSymptomsDosageActivity;
import com.zendalor.inrange.adapter.DeviceListAdapter;
import com.zendalor.inrange.adapter.DeviceModel;
import com.zendalor.inrange.interfaces.DeviceConnectStatusListener;
import com.zendalor.inrange.utils.AppUtils;
import com.zendalor.inrange.utils.FontTextView;
import com.zendalor.inrange.utils.VolleyErrorHandler;
import com.zendalor.inrange.volley.VolleySingleton;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeasureFragment extends Fragment implements CoaguCheckInterface.CoaguCheckListener, DeviceListAdapter.DeviceListAdapterOnClickHandler,DeviceConnectStatusListener {
    /**
     * Views bound by ButterKnife.bind in onCreateView; they are null until the view has been
     * created.
     */
    @BindView(R.id.tv_name)
    FontTextView mTextView;
    @BindView(R.id.iv_theme_banner)
    ImageView mBannerView;
    @BindView(R.id.iv_theme_shade)
    ImageView mBannerShadeView;
    @BindView(R.id.profile_image)
    CircleImageView profileImageView;
    @BindView(R.id.rl_no_data_text)
    RelativeLayout noDataRelativeLayout;


    /**
     * Acts only when registerDevice has set waitingForBpRegistration, which happens for type "BP",
     * and the id equals "connected". It then updates the dialog views that only
     * showDeviceRegisterDialog assigns, so that dialog must already be open.
     */
    @Override
    public void update(String savedDeviceId, String deviceName) {
        if(waitingForBpRegistration&&savedDeviceId.equals("connected")){
            statusTextView.setText("Device registered successfully...");
            okButton.setText("ok");
        }
    }

    @Override
    public void notifyError(String error)
    {}

    @Override
    public void connectionState(String state)
    {}

    @Override
    public void onReminderClick(DeviceModel model) {

    }

    @Override
    public void uploadINRVal(CoaguCheckData coaguCheckData) {

    }

    /**
     * The index is kept in mIndex rather than passed along, because the later steps resume from
     * onActivityResult or onRequestPermissionsResult and read mIndex there.
     */
    @Override
    public void OnMeasureClick(int index, DeviceModel model) {
        mIndex=index;
        bluetoothEnabledPermission();
    }

    @Override
    public void OnManualControlClick(int index, DeviceModel model) {
        // Continues only when parseResponse has stored a non-empty key under INRANGE_ENC_KEY. The
        // key is cleared first, so a second tap does nothing until a list fetch stores a key
        // again.
        if (!preferences.getString("INRANGE_ENC_KEY","").equals("")){
            preferences.edit().putString("INRANGE_ENC_KEY","").apply();
            String deviceString = model.getType();
            Bundle bundle = new Bundle();
            bundle.putString("DEVICE_TYPE",deviceString);
            bundle.putString("macId",model.getMacId());
            // Passes the raw server type, for example "COAGUCHECK", as DEVICE_TYPE. The measure
            // path passes the lowercased value from getDeviceType instead.
            android.support.v4.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
            MeasureDatafetchFragment measureDatafetchFragment = new MeasureDatafetchFragment();
            measureDatafetchFragment.setArguments(bundle);
            transaction.replace(R.id.fl_container,measureDatafetchFragment);
            transaction.commit();
        }

    }

    @Override
    public void OnRemoveClick(int index, DeviceModel model) {
        // An empty MAC marks a row as not registered, so no delete request is sent.
        // notifyDataSetChanged redraws the row, which also restores a row that was swiped aside.
        if(!deviceModelList.get(index).getMacId().equals("")) {
            showConfirmDialog(index);
        }else{
            Toast.makeText(getContext(),"Device already un-registered!!", Toast.LENGTH_SHORT).show();
            adapter.notifyDataSetChanged();
        }

    }

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Taken from BluetoothManager in onCreate. The "Try again" branch of the register dialog
     * replaces it with a freshly fetched adapter.
     */
    private BluetoothAdapter mBluetoothAdapter;
    boolean discoveryRequested = false;
    private BluetoothManager bluetoothManager;
    private IntentFilter intentFilter;
    /**
     * Request code that onActivityResult matches to recognise the result of the enable-Bluetooth
     * screen.
     */
    private static final int REQUEST_ENABLE_BT = 12345;
    @BindView(R.id.devieList)
    RecyclerView deviceLIst;
    private DeviceListAdapter adapter;
    private List<DeviceModel> deviceModelList;
    /**
     * Request code for the runtime permission request in marshmallowPermission, checked in
     * onRequestPermissionsResult.
     */
    private static final int CODE = 1;
    private Paint paint = new Paint();
    private CircleImageView mImageView;
    /**
     * statusTextView and okButton belong to the registration dialog. They are assigned only in
     * showDeviceRegisterDialog, and the discovery receiver, registerDevice and update change their
     * text later.
     */
    private FontTextView statusTextView;
    private Button okButton;
    private int scanCount = 0;
    private Context context;
    private Activity mActivity;
    private SharedPreferences preferences;
    private static final String TAG = MeasureFragment.class.getSimpleName();
    private BroadcastReceiver imagedownloadreceiver;
    private boolean isBusinessEnabled;
    private DeviceListAdapter.DeviceListAdapterOnClickHandler deviceListAdapterOnClickHandler;
    /**
     * Row index saved by OnMeasureClick and read after the asynchronous Bluetooth and permission
     * steps.
     */
    private int mIndex;
    /**
     * Set to "COAGUCHECK" by showDeviceRegisterDialog. checkDevice uses it to decide whether a
     * scanned device matches, and registerDevice sends it as the device type. Otherwise it keeps
     * its previous value, "" at first.
     */
    private String deviceType="";
    /**
     * Set only when a "BP" registration succeeds. It makes update() finish the dialog instead of
     * registerDevice.
     */
    boolean waitingForBpRegistration;
    private IntentFilter filter;
    private static final String PATIENT_ID = "patientId";
    /**
     * The framework re-creates fragments through this no-argument constructor.
     */
    public MeasureFragment() {
        // Required empty public constructor
    }

    /**
     * Attaches an empty argument bundle; onCreate reads no arguments from it.
     */
    public static MeasureFragment newInstance() {
        MeasureFragment fragment = new MeasureFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }

        bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Discovery events received by bluetoothDiscoveryReceiver. The filter is registered in
        // onResume and unregistered in onPause.
        filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_measure, container, false);
        // A new list on each view creation. The adapter holds this same list, so clearing or
        // adding to it and then notifying the adapter updates the rows.
        deviceModelList = new ArrayList<>();
        ButterKnife.bind(this, rootView);
        context = getActivity();
        mActivity = getActivity();
        deviceListAdapterOnClickHandler=MeasureFragment.this;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Forced to true, so the list setup here always runs. It also makes onResume and onPause
        // always register and unregister the discovery receiver.
        isBusinessEnabled=true;
        if (isBusinessEnabled) {
            mTextView.setText(preferences.getString(getActivity().getString(R.string.pref_name), ""));
            adapter = new DeviceListAdapter(deviceModelList,deviceListAdapterOnClickHandler);
            RecyclerView.LayoutManager mRecyclerViewLayoutManager = new LinearLayoutManager(getActivity());
            deviceLIst.setLayoutManager(mRecyclerViewLayoutManager);
            deviceLIst.setItemAnimator(new DefaultItemAnimator());
            deviceLIst.setAdapter(adapter);

        }

        // Local broadcast actions for downloaded images. onStart registers them and onStop
        // unregisters them.
        intentFilter = new IntentFilter();
        intentFilter.addAction("LOGO_IMAGE_DOWNLOADED");
        intentFilter.addAction("PROFILE_IMAGE_DOWNLOADED");
        intentFilter.addAction("BANNER_IMAGE_DOWNLOADED");

        // Reloads images from a folder named after the app in external storage.
        // LOGO_IMAGE_DOWNLOADED is in the filter but has no branch here, so it changes nothing.
        imagedownloadreceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equalsIgnoreCase("PROFILE_IMAGE_DOWNLOADED")) {
                    File sdCard = Environment.getExternalStorageDirectory();
                    File mFolder = new File(sdCard.toString(), getString(R.string.app_name));
                    File mImageFile = new File(mFolder, "profile_compressed.jpg");
                    if (mImageFile.exists()) {
                        // ImageView.setImageURI does nothing when given the URI it already shows.
                        // Setting a resource first clears that URI, so a rewritten file at the
                        // same path is read again.
                        profileImageView.setImageResource(R.drawable.ic_profile);
                        profileImageView.setImageURI(Uri.parse(mImageFile.getAbsolutePath()));
                    }
                } else if (intent.getAction().equalsIgnoreCase("BANNER_IMAGE_DOWNLOADED")) {
                    File sdCard = Environment.getExternalStorageDirectory();
                    File mFolder = new File(sdCard.toString(), getString(R.string.app_name));
                    File mBannerFile = new File(mFolder, "banner_compressed.jpg");
                    if (mBannerFile.exists()) {
                        mBannerView.setImageURI(Uri.parse(mBannerFile.getAbsolutePath()));
                    }
                }
            }
        };
        return rootView;
    }

    /**
     * Receives system discovery broadcasts. It works only between onResume and onPause, while it
     * is registered.
     */
    BroadcastReceiver bluetoothDiscoveryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                BluetoothDevice scannedDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Every found device is passed to checkDevice, which keeps only the first match.
                checkDevice(scannedDevice);
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
                Log.d("TAG", "Discovery started in Measure fragment");
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {

                Log.d("TAG", "Discovery finished in Measure fragment");
                try {
                    // The dialog button is shown once discovery ends. With no match, its text
                    // becomes "Try again", which the dialog's click listener reads to start
                    // discovery again.
                    okButton.setVisibility(View.VISIBLE);
                    if (!deviceFound) {
                        statusTextView.setText("Device not found!. Check if the device is nearby");
                        okButton.setText("Try again");
                        if(mBluetoothAdapter.isDiscovering()) {
                            mBluetoothAdapter.cancelDiscovery();
                        }

                    } else {
                        if (deviceFound) {

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private boolean deviceFound = false;
    private String ecgWatchCheckDevice = "";
    /**
     * deviceFound acts as a latch: once one device matches, later ACTION_FOUND results are ignored
     * until something resets it. A device with no name makes getName() null, and the exception
     * that follows is caught and printed below.
     */
    private void checkDevice(BluetoothDevice scannedDevice) {
        System.out.println("device scannedDevice : "+scannedDevice.getName() +" "+deviceType);
        try {
            if (scannedDevice != null) {
                if (!deviceFound) {
                    if (!(scannedDevice.getName().equals(""))) {

                        // A device matches only when its name contains the checked substring and
                        // the open registration dialog set deviceType to "COAGUCHECK". Any other
                        // device leaves deviceFound false.
                        if ((scannedDevice.getName().contains("CoaguChek")) && deviceType.equals("COAGUCHECK")) {
                            // "NIL" is written before registerDevice runs, because registerDevice
                            // sends this preference as the "catagory" field.
                            preferences.edit().putString("PREF_ECGTYPE", "NIL").commit();
                            deviceFound = true;
                            // Starts that device's own search, with this fragment receiving its
                            // callbacks.
                            new CoaguCheckInterface(getActivity().getApplicationContext(), scannedDevice.getAddress(), MeasureFragment.this).searchDevice();

                        } else {
                            deviceFound = false;
                        }

                        if (deviceFound) {
                            // Registration starts before discovery is cancelled. With deviceFound
                            // true, the DISCOVERY_FINISHED that follows leaves the "not found"
                            // text unset.
                            registerDevice(scannedDevice);
                            mBluetoothAdapter.cancelDiscovery();

                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK continues to the permission check. If the user declines, nothing happens
        // until the next measure tap.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                marshmallowPermission();
            }

        }
    }

    /**
     * POSTs {"patientId": pid} and passes the JSON array to parseResponse. That method appends, so
     * every caller clears deviceModelList first to avoid duplicate rows.
     */
    private void fetchDeviceList() {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put(PATIENT_ID,preferences.getString("pid",""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("TAG",jsonRequest.toString());
        // The constructor body is null; the getBody override below supplies the JSON instead.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, "https://api.example/coagu/getAllDevicesForThisPatient",null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d("TAG",response.toString());
                parseResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure shows the no-data layout. A 401 logs the user out, an error with a
                // message is shown to the user, and one without a message is only logged.
                noDataRelativeLayout.setVisibility(View.VISIBLE);
                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    AppUtils.logOutUser(mActivity);
                } else if(error.getMessage() != null) {
                    VolleyErrorHandler.showError(error, getActivity());
                }else {
                    Log.d("TAG","null");
                }
            }
        }) {
                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() {
                    // The stored token, or an empty string if none is saved, goes in the
                    // Authorization header.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization",preferences.getString("token",""));
                    return headers;
                }
                @Override
                public byte[] getBody()  {
                    try {
                        return jsonRequest.toString().getBytes( "utf-8" );
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf( "Unsupported Encoding while trying to get the bytes of %s using %s", "7", "utf-8" );
                        return null;
                    }
                }

                @Override
                protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                    // An Authorization header in any response replaces the stored token, so later
                    // requests use the newest one. The Package header checked next can redirect
                    // the user when the plan has expired. Both happen before the usual JSON parse.
                    if (response.headers.get("Authorization") != null) {
                        String token = response.headers.get("Authorization");
                        preferences.edit().putString("token", token).apply();
                    }

                    if (response.headers.get("Package") != null) {
                        if(response.headers.get("Package").equalsIgnoreCase("NO_ACTIVE_PLAN_OR_PLAN_EXPIRED")){
                            AppUtils.redirectUserOnPackageExpired(getActivity());
                        }
                    }
                    return super.parseNetworkResponse(response);
                }


        };
        // 10-second socket timeout with Volley's default retry count and backoff multiplier.
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonArrayRequest.setRetryPolicy(policy);
        // Tagged with TAG so onStop can cancel it while it is still pending.
        VolleySingleton.getInstance(getActivity().getApplicationContext()).addToRequestQueue(jsonArrayRequest, TAG);
    }

    /**
     * Builds one DeviceModel per array entry. "enabled", "type" and "id" are required: if any is
     * missing, getBoolean, getString or getInt throws and that entry is skipped, because the add
     * comes last. The remaining entries are still added.
     */
    private void parseResponse(JSONArray response) {
        for (int i=0;i<response.length();i++){
            DeviceModel deviceModel = new DeviceModel();
            try {
                deviceModel.setEnabled(response.getJSONObject(i).getBoolean("enabled"));
                deviceModel.setType(response.getJSONObject(i).getString("type"));
                deviceModel.setId(response.getJSONObject(i).getInt("id"));
                // "macid" is copied only for non-ECG types. For an ECG entry that has one, the
                // model keeps whatever MAC it starts with. An entry without "macid" gets "", which
                // marks it as unregistered elsewhere.
                if(response.getJSONObject(i).has("macid")){
                    if(!response.getJSONObject(i).getString("type").equals("ECG")){
                        deviceModel.setMacId(response.getJSONObject(i).getString("macid"));
                    }
                }else{
                    deviceModel.setMacId("");
                }

                if(response.getJSONObject(i).has("encryptionKey")){
                    deviceModel.setEncryptionKey(response.getJSONObject(i).getString("encryptionKey"));
                    // Each entry that has a key overwrites INRANGE_ENC_KEY, so with two keyed
                    // entries the second one's key is what remains stored.
                    preferences.edit().putString("INRANGE_ENC_KEY",deviceModel.getEncryptionKey()).apply();
                }else{
                    deviceModel.setEncryptionKey("");
                }
                deviceModelList.add(deviceModel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == CODE) {
            // Only the first result is checked, which is ACCESS_COARSE_LOCATION in the array that
            // marshmallowPermission requests.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                settingdeviceItemSelectListener(mIndex);
            }
        }

    }

    /**
     * Removes the row and renumbers the rows after it. notifyItemRangeChanged makes the shifted
     * rows rebind with their new positions.
     */
    private void removeItem(int position) {
        deviceModelList.remove(position);
        adapter.notifyItemRemoved(position);
        adapter.notifyItemRangeChanged(position, deviceModelList.size());
    }

    /**
     * Builds the registration dialog and keeps its image, button and status views in fields, so
     * the discovery receiver, registerDevice and update can change them later. Only "COAGUCHECK"
     * sets deviceType and an image; any other type leaves id at 0 and deviceType unchanged.
     */
    private void showDeviceRegisterDialog(DeviceModel model) {
        AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(getActivity());
        LayoutInflater layoutInflaterAndroid = getLayoutInflater();
        View deviceView = layoutInflaterAndroid.inflate(R.layout.dialog_device_register,null,false);
        mImageView=deviceView.findViewById(R.id.deviceImgView);
        okButton=deviceView.findViewById(R.id.okButton);
        statusTextView=deviceView.findViewById(R.id.statusTextView);
        mImageView.setCircleBackgroundColor(Color.WHITE);
        alertDialogBuilder.setView(deviceView);
        int id=0;
        switch(model.getType()) {
            case "COAGUCHECK":
                id = R.drawable.coaguchek;
                deviceType="COAGUCHECK";
                break;

        }
        if (id != 0) {
            Picasso.with(getActivity().getApplicationContext())
                    .load(id)
                    .resize(150, 150)
                    .into(mImageView);
        }
        final AlertDialog alertDialog=alertDialogBuilder.create();
        // Not cancelable, so the dialog closes only through okButton.
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button's current text acts as its state. "Try again" restarts
                        // discovery and turns into "cancel"; "ok" closes after a successful
                        // registration; "cancel" stops discovery and closes.
                        if(okButton.getText().toString().equalsIgnoreCase("Try again")){
                            okButton.setText("cancel");
                            statusTextView.setText(R.string.scanningMsg);
                            BluetoothManager mBluetoothManager = (BluetoothManager) (getActivity()).getSystemService(Context.BLUETOOTH_SERVICE);
                            mBluetoothAdapter = mBluetoothManager.getAdapter();
                            // enable() is called before startDiscovery, since discovery needs the
                            // adapter switched on.
                            mBluetoothAdapter.enable();
                            mBluetoothAdapter.startDiscovery();
                        }
                        else if(okButton.getText().toString().equalsIgnoreCase("ok")){
                            adapter.notifyDataSetChanged();
                            alertDialog.dismiss();
                        }
                        else if(okButton.getText().toString().equalsIgnoreCase("cancel")){
                           if(mBluetoothAdapter.isDiscovering()){
                               mBluetoothAdapter.cancelDiscovery();
                           }

                            adapter.notifyDataSetChanged();
                            alertDialog.dismiss();

                        }
                    }
                });
         // Discovery starts after the dialog and its listener are ready. Results arrive only
         // through bluetoothDiscoveryReceiver, which onResume registers.
         mBluetoothAdapter.startDiscovery();

    }
    /**
     * POSTs the scanned MAC, deviceType, the PREF_ECGTYPE value as "catagory" (default "NIL") and
     * the patient id. Success is recognised only by the exact text "Device Registered
     * Successfully".
     */
    private void registerDevice(BluetoothDevice device) {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("macId", device.getAddress());
            jsonRequest.put("type",deviceType);
            jsonRequest.put("catagory", preferences.getString("PREF_ECGTYPE","NIL"));
            jsonRequest.put(PATIENT_ID,preferences.getString("pid",""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("inside deviceregistration"+jsonRequest.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.example/coagu/deviceRegistrationForthisPatient", jsonRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if(response.getString("response").equals("Device Registered Successfully")){
                        // A green border marks success. A "BP" device instead waits for update();
                        // every other type finishes the dialog here by setting the button text to
                        // "ok".
                        mImageView.setBorderColor(Color.GREEN);
                        if(deviceType.equals("WEIGHT")){

                        }
                        if(deviceType.equals("BP")){
                            waitingForBpRegistration=true;
                        }else{
                            statusTextView.setText("Device registered successfully...");
                            okButton.setText("ok");
                        }
                        if(deviceType.equals("ECG")){

                        }
                        // Clears the list, then fetches it again so the new MAC shows in its row.
                        deviceModelList.clear();
                        fetchDeviceList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Resets the latch so a later discovery, for example after "Try again", can match
                // a device again.
                deviceFound = false;
                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    AppUtils.logOutUser(mActivity);
                } else {
                    Log.d("TAG","Error : "+error.getMessage());
                }
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                if (response.headers.get("Authorization") != null) {
                    String token = response.headers.get("Authorization");
                    preferences.edit().putString("token", token).apply();
                }
                if (response.headers.get("Package") != null) {
                    if(response.headers.get("Package").equalsIgnoreCase("NO_ACTIVE_PLAN_OR_PLAN_EXPIRED")){
                        AppUtils.redirectUserOnPackageExpired(getActivity());
                    }
                }
                return super.parseNetworkResponse(response);
            }

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization",preferences.getString("token",""));
                return headers;
            }
        };
        // Same 10-second timeout as the list fetch, but with 4 retries instead of the default
        // count.
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                4,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        VolleySingleton.getInstance(getActivity().getApplicationContext()).addToRequestQueue(jsonObjectRequest, TAG);
    }

    /**
     * Calls BluetoothDevice's hidden removeBond method through reflection. Any exception it throws
     * is caught and logged.
     */
    private void unpairDevice(BluetoothDevice device) {
        try {
            Method m = device.getClass()
                    .getMethod("removeBond", (Class[]) null);
            m.invoke(device, (Object[]) null);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Returns true as soon as a bonded device's address equals the stored MAC. The comparison is
     * exact and case-sensitive. It returns false when no device matches or none is bonded.
     */
    private boolean getPairedDevices(DeviceModel model) {

        ArrayList list = new ArrayList();
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

        // If there are paired devices
        boolean paired=false;
        if (pairedDevices.size() > 0) {
            // Loop through paired devices
            for (BluetoothDevice d : pairedDevices) {
                list.add(d.getName() + "\n" + d.getAddress());// Add the name and address to an array
                System.out.println("data ------>"+d.getName() + "\n" + d.getAddress());
                if(model.getMacId().equals(d.getAddress())){
                    paired=true;
                    return paired;
                }
                Log.e("recan ocr activiy","................................");
            }
        }
        return paired;
    }

    /**
     * "Yes" resets deviceFound so checkDevice can accept a match, then reopens the registration
     * dialog, which finds the device again by discovery. "No" only closes the prompt.
     */
    private void settingTheAlertForPairing(final DeviceModel model) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Do you want to pair the device ?");
        builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deviceFound = false;
                showDeviceRegisterDialog(model);
            }
        });
        builder.setNegativeButton("No",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();

    }

    /**
     * Chooses the path for the tapped row. An empty MAC leads to registration. A MAC that is
     * bonded opens the data-fetch screen. A MAC that is not bonded leads to the pairing prompt.
     */
    private void settingdeviceItemSelectListener(int index) {
        DeviceModel model = deviceModelList.get(index);
        Log.e("adapter macis",mBluetoothAdapter.getAddress());
        if (model.getMacId().equals("")) {
            Log.d("TAG", "Move to registration");
            showDeviceRegisterDialog(model);
        } else {
            Log.d("TAG", "Move to data fetch");
            boolean devFlag= getPairedDevices(model);
            if(devFlag){
                // Passes the lowercased type along with the MAC and the stored PREF_ECGTYPE value,
                // which is "" when unset.
                String deviceString= getDeviceType(model);

                Bundle bundle = new Bundle();
                ecgWatchCheckDevice = preferences.getString("PREF_ECGTYPE", "");
                bundle.putString("DEVICE_TYPE", deviceString);
                bundle.putString("macId", model.getMacId());
                bundle.putString("ECG_DEVICE_TYPE", ecgWatchCheckDevice);

                android.support.v4.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
                MeasureDatafetchFragment measureDatafetchFragment = new MeasureDatafetchFragment();
                measureDatafetchFragment.setArguments(bundle);
                transaction.replace(R.id.fl_container, measureDatafetchFragment);
                transaction.commit();

            }else{
                System.out.println("getPairedDevices");
                settingTheAlertForPairing(model);
            }
        }
    }

    /**
     * Maps "COAGUCHECK" to "coagucheck"; every other type gives "".
     */
    private String getDeviceType(final DeviceModel model) {
        String deviceString="";
        switch(model.getType()){
            case "COAGUCHECK" : deviceString="coagucheck";
                break;
        }
        return deviceString;

    }


    private void initSwipe(){
        // Only left swipes are handled; dragging is turned off because onMove returns false.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                 int position = viewHolder.getAdapterPosition();
                if (direction == ItemTouchHelper.LEFT) {
                    // Follows the same rule as OnRemoveClick. notifyDataSetChanged puts back a
                    // swiped row whose removal is refused.
                    if(!deviceModelList.get(position).getMacId().equals("")) {
                        showConfirmDialog(position);
                    }else{
                        Toast.makeText(getContext(),"Device already un-registered!!", Toast.LENGTH_SHORT).show();
                        adapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float displacementX, float displacementY,
                                    int actionState, boolean isCurrentlyActive) {

                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    View itemView = viewHolder.itemView;
                    float height = itemView.getBottom() - itemView.getTop();
                    float width = height / 3;
                }
                // The superclass still performs the default translation of the swiped row.
                super.onChildDraw(c, recyclerView, viewHolder, displacementX, displacementY, actionState, isCurrentlyActive);
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(deviceLIst);
    }

    /**
     * When Bluetooth is off, the system enable screen opens and the flow resumes in
     * onActivityResult. When it is on, it moves straight to the permission check.
     */
    public void bluetoothEnabledPermission() {
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            marshmallowPermission();

        }

    }

    /**
     * "Yes" sends the delete request. "No" redraws the list so a swiped row returns to place.
     */
    private void showConfirmDialog(final int position) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());
        builder.setMessage("Do you want to un-register this device?");
        builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteThisDevice(position);
            }
        });
        builder.setNegativeButton("No",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();

    }

    /**
     * Sends the type, the fixed key "macid" and the patient id; the MAC itself is not sent. The
     * DeviceModel is read up front so the callbacks can use it even after the list has been
     * cleared.
     */
    private void deleteThisDevice(final int index) {
        DeviceModel deviceModel = deviceModelList.get(index);
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("type",deviceModel.getType());
            jsonRequest.put("key","macid");
            jsonRequest.put(PATIENT_ID,preferences.getString("pid",""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.example/coagu/deviceDeleteForthisPatient", jsonRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // For ECG rows, PREF_ECGTYPE becomes "WATCH" on any successful response, before
                // the response text is checked.
                if(deviceModel.getType().equals("ECG")){
                    preferences.edit().putString("PREF_ECGTYPE","WATCH").commit();
                }
                try {
                    if(response.getString("response").equals("Device Deleted Successfully")){
                        Toast.makeText(getContext(),response.getString("response"),Toast.LENGTH_SHORT).show();
                        // Clears the list and fetches it again so the deleted device's row
                        // updates.
                        deviceModelList.clear();
                        fetchDeviceList();
                        // For this type, the device is also unbonded by its stored MAC, the stored
                        // key is cleared and the discovery latch is reset, so registering the
                        // device again can start fresh.
                        if(deviceModel.getType().equals("COAGUCHECK")){
                            BluetoothDevice bondedDevice = mBluetoothAdapter.getRemoteDevice(deviceModel.getMacId());
                            unpairDevice(bondedDevice);
                            preferences.edit().putString("INRANGE_ENC_KEY","").apply();
                            deviceFound=false;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a 401 is handled here, by logging out; other failures change nothing.
                if (error.networkResponse != null) {
                    if (error.networkResponse.statusCode == 401) {
                        AppUtils.logOutUser(mActivity);
                    }
                }
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                if (response.headers.get("Authorization") != null) {
                    String token = response.headers.get("Authorization");
                    preferences.edit().putString("token", token).apply();
                }

                if (response.headers.get("Package") != null) {
                    if(response.headers.get("Package").equalsIgnoreCase("NO_ACTIVE_PLAN_OR_PLAN_EXPIRED")){
                        AppUtils.redirectUserOnPackageExpired(getActivity());
                    }
                }
                return super.parseNetworkResponse(response);
            }



            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", preferences.getString("token",""));
                return headers;
            }
        };
        // 10-second timeout with 4 retries, the same as registration.
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                4,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        VolleySingleton.getInstance(getActivity().getApplicationContext()).addToRequestQueue(jsonObjectRequest, TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isBusinessEnabled) {
            Log.d("TAG", "unregistering receiver");
            // Paired with the registration in onResume, so discovery broadcasts are received only
            // while the fragment is resumed.
            getActivity().unregisterReceiver(bluetoothDiscoveryReceiver);
        } else {
            Log.d("TAG", "Business not enabled");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets this static flag whenever the fragment comes back to the front.
        CoagSymptomsDosageActivity.isCoagSymptomsVisible =false;
        if (isBusinessEnabled) {
            getActivity().registerReceiver(bluetoothDiscoveryReceiver, filter);
            // Clears the list before fetching so the appended result does not duplicate rows.
            deviceModelList.clear();
            fetchDeviceList();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop, so image broadcasts update views only while the fragment is started.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(imagedownloadreceiver, intentFilter);
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(imagedownloadreceiver);
        // Cancels pending requests tagged TAG, so their callbacks stop touching this fragment's
        // views after it stops.
        VolleySingleton.getInstance(getActivity()).cancelPendingRequests(TAG);
        super.onStop();
    }

    /**
     * On API 23 and above, three runtime permissions are checked. If all are granted, it continues
     * with mIndex; otherwise ten permissions are requested under CODE and the flow resumes in
     * onRequestPermissionsResult. Below API 23 it continues at once.
     */
    public void marshmallowPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                settingdeviceItemSelectListener(mIndex);

            } else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.INTERNET,
                        Manifest.permission.BLUETOOTH_ADMIN,
                        Manifest.permission.BLUETOOTH,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECEIVE_BOOT_COMPLETED}, CODE);
            }
        } else {
            settingdeviceItemSelectListener(mIndex);
        }
    }
}
