/*
 * Runs one coagulation-meter reading from device search to upload. onCreateView starts a
 * progress-wave animation, searches for the meter through CoaguCheckInterface (or opens the OCR
 * screen when no key is stored), and arms a 50-second "device not found" timeout. When
 * uploadINRVal delivers a reading, packData builds a JSON payload, disarms the timeout and opens
 * the symptoms screen; a SymptomsResultEvent with OK status then passes the data to onOkClicked,
 * which encrypts and POSTs it, saving it to Realm for a later job on a 502. Every "go back" path
 * replaces fl_container with MeasureFragment through the one transaction ft begun in onCreateView.
 * The static alertDialog and isDialogShownErrorForEcg are shared by all instances.
 */
package com.zendalor.inrange.fragment;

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
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zendalor.inrange.R;
import com.zendalor.inrange.CoaguCheckSdk.CoaguCheckInterface;
import com.zendalor.inrange.CoaguCheckSdk.models.CoaguCheckData;
import com.zendalor.inrange.activity.CoagSymptomsDosageActivity;
import com.zendalor.inrange.eventBus.OcrScanEvent;
import com.zendalor.inrange.eventBus.SymptomsResultEvent;
import com.zendalor.inrange.eventBus.SymptomsResultEventUtil;
import com.zendalor.inrange.interfaces.Statuslistener;
import com.zendalor.inrange.model.realm.DataObject;
import com.zendalor.inrange.ocr.ocrActivity;
import com.zendalor.inrange.services.NotificationServices;
import com.zendalor.inrange.utils.AppUtils;
import com.zendalor.inrange.utils.DataHandler;
import com.zendalor.inrange.utils.GeneralUtils;
import com.zendalor.inrange.utils.JobSchedulerUtil;
import com.zendalor.inrange.utils.SecurityUtil;
import com.zendalor.inrange.volley.VolleySingleton;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.Realm;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import me.itangqi.waveloadingview.WaveLoadingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives status strings through Statuslistener.update and meter callbacks (connectionState,
 * notifyError, uploadINRVal) through CoaguCheckListener; the meter callbacks are wired up only
 * when startDeviceConnection passes this fragment to CoaguCheckInterface.
 */
public class MeasureDatafetchFragment extends Fragment implements Statuslistener, CoaguCheckInterface.CoaguCheckListener {
    //Device status
    public static final String DEVICE_STATUS_CONNECTING = "Connecting...";
    /**
     * Public status labels; update writes the same "Syncing..." text as a literal rather than
     * through this constant.
     */
    public static final String DEVICE_STATUS_FETCHING = "Fetching...";
    public static final String DEVICE_STATUS_SYNCING = "Syncing...";
    public static final String DEVICE_STATUS_SENDING = "Sending...";
    private static final String TAG = MeasureDatafetchFragment.class.getSimpleName();

    //static variables for schedule task
    private static final int START_DELAY = 0;
    /**
     * Together with START_DELAY, a one-second period with no initial delay.
     */
    private static final int TIME_PERIOD = 1;
    private static final TimeUnit TIME_UNIT = TimeUnit.SECONDS;


    /**
     * JSON key that upload sets to 1 on the first entry of the PPG array.
     */
    private static final String IMMEDIATE_FLAG = "immediate";
    private static final int KEY_SCAN = 300;
    private static final int SYMPTOMS_DIALOG1 = 101;
    /**
     * Read and set only by showErrorDialog; being static, one showing dialog blocks that dialog in
     * every instance.
     */
    public static boolean isDialogShownErrorForEcg = false;
    /**
     * This is static, so it is shared by all instances. Each error dialog overwrites it, and the
     * error dialogs' dismiss handlers act on whichever dialog was stored last.
     */
    public static AlertDialog alertDialog;

    /**
     * notifyError sets this once on the first "no_device_found" that arrives before any data was
     * transferred; its own check keeps later calls from setting it again.
     */
    public boolean isDialogShownErrorForCoague = false;
    /**
     * Set by initBluetooth; used by the Done button in checkDevice and by bluetoothReceiver to
     * start or cancel discovery.
     */
    BluetoothAdapter bluetoothAdapter;
    SharedPreferences sharedPreferences;
    /**
     * Filter for discovery started, finished and device-found actions, built in initBluetooth;
     * distinct from the local filter of the same name in onResume.
     */
    IntentFilter br;
    /**
     * These views are injected by ButterKnife.bind in onCreateView, so they can be used only after
     * it has run.
     */
    @BindView(R.id.ll_result_view)
    LinearLayout mResultView;
    @BindView(R.id.fl_circle_timer)
    FrameLayout mTimerCircleView;
    @BindView(R.id.tv_timer)
    TextView mTimerValue;
    @BindView(R.id.iv_theme_shade)
    ImageView mBannerShadeView;
    @BindView(R.id.iv_theme_banner)
    ImageView mBannerView;
    @BindView(R.id.iv_result_icon)
    ImageView mResultIcon;
    @BindView(R.id.tv_result_value)
    TextView mResultValue;
    @BindView(R.id.tv_result_unit)
    TextView mResultUnit;
    @BindView(R.id.tv_device_status)
    TextView mDeviceStatus;
    @BindView(R.id.iv_device)
    ImageView mDeviceImage;
    @BindView(R.id.tv_progress)
    TextView mDeviceProgress;
    @BindView(R.id.waveLoadingView)
    WaveLoadingView mWaveLoadingView;
    @BindView(R.id.sv_measure)
    ScrollView mScrollView;
    /**
     * Kept so the Volley 401 handler can log the user out even when getActivity() has already
     * returned null.
     */
    private Activity mActivity;
    private Context context;
    private Handler mHandler;
    /**
     * fm is the activity's support FragmentManager; ft is the single transaction begun from it in
     * onCreateView.
     */
    private FragmentManager fm;
    /**
     * A FragmentTransaction can be committed only once, so only the first back-navigation path to
     * commit ft takes effect; later commits throw IllegalStateException, which most call sites
     * catch.
     */
    private FragmentTransaction ft;
    private String bodyMeasurement;
    /**
     * Reset to 0 by stopTimer on the main thread.
     */
    private int ppgTime = 0;
    /**
     * Shut down by stopTimer; onPause calls that only when selectedDevice is "ppg" and the
     * executor is not already shut down.
     */
    private ScheduledExecutorService ppgTimer;
    /**
     * handler and runnable hold the device-not-found timeout from settingDelay; onPause and
     * packData cancel it with removeCallbacks.
     */
    private Handler handler;
    /**
     * Shared by all three dialog builders, so each call overwrites the previous builder.
     */
    private AlertDialog.Builder builder;
    private Runnable runnable;
    /**
     * Set on the UI thread by uploadINRVal and shown by showLatestResultView with the unit "INR".
     */
    private String currentINRvalue;
    /**
     * The "bp" default is overwritten in onCreateView from the "DEVICE_TYPE" argument; the
     * switches in this class match only the exact lowercase "coagucheck".
     */
    private String selectedDevice = "bp";
    private String mMacId = "";
    /**
     * dataSent is set by upload and packData; onPause sets pausedWithoutData when it is still
     * false. Nothing in this class clears either flag.
     */
    boolean pausedWithoutData = false;
    boolean dataSent = false;
    private static final int REQUEST_ENABLE_BT = 1;
    private ArrayList<String> readingdsTimes = new ArrayList<>();
    /**
     * True while the device-not-found dialog is up. While true, it freezes the wave ramp's
     * on-screen updates and stops packData from opening the symptoms screen. Only that dialog's
     * button clears it.
     */
    private boolean isDeviceNotFoundAlertEnabled=false;


    public MeasureDatafetchFragment() {
        // Required empty public constructor
    }

    /**
     * Returns a fragment with no arguments set. The caller must attach a Bundle holding
     * "DEVICE_TYPE" and "macId" before the view is created, because onCreateView reads both from
     * getArguments().
     */
    public static MeasureDatafetchFragment newInstance(String deviceId, String macId) {
        MeasureDatafetchFragment fragment = new MeasureDatafetchFragment();

        return fragment;
    }

    private void checkDevice(final BluetoothDevice device) {
        // The test holds exactly when the name starts with '0'; a name starting with '1' or
        // anything else skips the dialog.
        if (device.getName().charAt(0) != '1' && device.getName().charAt(0) == '0') {
            // Done restarts discovery so bluetoothReceiver can find the scale again; Cancel goes
            // back through the shared ft.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("Please put on the scale in pairing mode by long pressing the button below the scale");
            builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    bluetoothAdapter.startDiscovery();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    try {
                        ft.replace(R.id.fl_container, new MeasureFragment());
                        ft.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            // This local shadows the static alertDialog, so this dialog never replaces the shared
            // one used by the error dialogs.
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /*
    * brodcast receiver to receieve the status of the data processing
    * */
    BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        /*This method is executed when response is received from broadcast*/
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action string carries the processing status. Only "uploaded" carries a result,
            // and that result is read from the static NotificationServices.data rather than from
            // the intent.
            String message = intent.getAction();
            if("uploaded".equals(message)){
                // A second "uploaded" broadcast with no new data only logs, because the result is
                // cleared once shown.
                if(NotificationServices.data != null) {
                    String dataResult = NotificationServices.data;

                    DataHandler.saveToFile(dataResult,"Result PPG");

                    showLatestResultView(dataResult);
                    NotificationServices.data = null;
                }
                Log.d("TAG","Show result View");
            }else if("processing_error".equals(message)){
                Log.d("TAG","Processing error");

                // Processing errors and R server exceptions both abandon the reading and return to
                // MeasureFragment; "artifacted" only logs.
                ft.replace(R.id.fl_container,new MeasureFragment());
                ft.commit();
            }else if("artifacted".equals(message)){
                Log.d("TAG","Artifacted data");
            }else if("RserveException".equals(message)){
                Log.d("TAG","R Server Exception");
                ft.replace(R.id.fl_container,new MeasureFragment());
                ft.commit();
            }
        }
    };

    /**
     * Runs on the main thread from resultReceiver. It starts the 70-to-98% wave finish, swaps
     * status and progress for the result panel, and writes currentINRvalue; string concatenation
     * turns a still-null value into the text "null". For "coagucheck" only, ResultCoagFragment
     * replaces the content fragment added by setDataFetchContentFragment, and it receives the raw
     * result under "data".
     */
    private void showLatestResultView(String result) {
        System.out.print("showLatestResultView"+result);
        Bundle data = new Bundle();
        data.putString("data", result);

        showWaveCompletion();

        mResultView.setVisibility(View.VISIBLE);
        mDeviceStatus.setVisibility(View.GONE);
        mDeviceProgress.setVisibility(View.GONE);
        mWaveLoadingView.setClickable(false);
        setHrValueinWave("" + currentINRvalue, "INR");

        FragmentTransaction fragmentTransaction;
        ResultCoagFragment resultCoagFragment;
        switch (selectedDevice) {

            case "coagucheck":
                fragmentTransaction = getChildFragmentManager().beginTransaction();
                resultCoagFragment = ResultCoagFragment.newInstance();
                resultCoagFragment.setArguments(data);
                fragmentTransaction.replace(R.id.fr_content_view, resultCoagFragment);
                fragmentTransaction.commit();
                break;

        }

        mScrollView.smoothScrollTo(0,0);
    }

    /*
    * Promting the request to start bluetooth services
    * */
    private void initBluetooth() {
        // If Bluetooth is off, the system enable-request dialog is started with REQUEST_ENABLE_BT;
        // the method goes on without waiting for the answer.
        BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }

        br = new IntentFilter();
        br.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        br.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        br.addAction(BluetoothDevice.ACTION_FOUND);
    }

    /**
     * On ACTION_FOUND, a device whose name contains "1257B" ends discovery and goes to
     * checkDevice. A device with no name throws inside the try and is skipped. The started and
     * finished actions only log.
     */
    BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                try {
                    if (device.getName().contains("1257B")) {
                        bluetoothAdapter.cancelDiscovery();
                        checkDevice(device);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
                Log.d("TAG", "Discovery started in Measure Datafetch");
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                Log.d("TAG", "Discovery Finished in Measure Data Fetch");
            }
        }
    };

    /*
    * Stopping Data Fetch
    * */
    private void stopDataThreads() {
    }

    private void glucose_symptoms(String symptoms) {
    }

    /*
    * Stopping the counter for Pulse rate
    * */
    public void stopTimer() {
        // shutdownNow interrupts any running tick. The view change and the ppgTime reset are
        // posted to the UI thread because stopTimer can be called off it; they are skipped when
        // the fragment is detached.
        ppgTimer.shutdownNow();

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTimerCircleView.setVisibility(View.GONE);
                    ppgTime = 0;
                }
            });
        }
    }

    /*
    * Updating Progress Bar
    * */
    private volatile int progress = 1;
    /**
     * Never started itself; showProgressWave replaces it with a fresh Thread, because a Java
     * Thread cannot be started twice.
     */
    private Thread waveProgressThread;
    private Runnable runnableWaveProgress;

    /**
     * Called on "connecting" from connectionState and on "connected" from update for non-ppg
     * devices. The isAlive check keeps only one ramp thread running, so a second call during the
     * 5.4-second ramp does nothing. Any exception is printed and ignored.
     */
    private void showProgressWave() {
        try {
            // Is the thread still running ?
            if (waveProgressThread.isAlive()) {
                return;
            }

            // If not then start it !
            waveProgressThread = new Thread(runnableWaveProgress);
            waveProgressThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs its own thread, which may overlap the 1-to-69% ramp if that is still running.
     */
    private void showWaveCompletion() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Steps 70, 72 … 100 make 16 iterations of 300 ms, about 4.8 s; ticks are skipped
                // while detached, but the sleeps still run.
                for (int progressComplete = 70; progressComplete <= 100; progressComplete += 2) {

                    if (getActivity() != null) {
                        final int finalProgressComplete = progressComplete;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The value 100 is never drawn, so the wave and the label stop at
                                // 98%.
                                if (finalProgressComplete < 100) {
                                    mWaveLoadingView.setProgressValue(finalProgressComplete);
                                    mDeviceProgress.setText(finalProgressComplete + "%");
                                }
                            }
                        });
                    }

                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    /**
     * Touches views directly, so it must be called on the main thread; showLatestResultView calls
     * it from a broadcast receiver, which runs there.
     */
    public void setHrValueinWave(String val, String valueInfo) {
        mResultValue.setText(val);
        mResultUnit.setText(valueInfo);
    }

    /**
     * The circle wave animates with a 2-second period. Only "coagucheck" swaps in the meter image
     * for the status and result icons; other types keep the layout's defaults.
     */
    public void setupProgressWave() {
        mWaveLoadingView.setShapeType(WaveLoadingView.ShapeType.CIRCLE);
        mWaveLoadingView.setAnimDuration(2000);
        mWaveLoadingView.startAnimation();

        switch (selectedDevice) {

            case "coagucheck":
                Picasso.with(getActivity())
                        .load(R.drawable.coaguchek)
                        .into(mDeviceImage);

                Picasso.with(getActivity())
                        .load(R.drawable.coaguchek)
                        .into(mResultIcon);
                break;
        }
    }

    /*
    * Handling back event
    * */
    public void onCancelClicked() {
        // commitAllowingStateLoss lets this succeed even after the activity has saved its state,
        // as can happen when the OCR or symptoms event arrives while another activity is in front.
        try {
            ft.replace(R.id.fl_container, new MeasureFragment());
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The steps run in a fixed order. Views are bound first, since everything after uses them.
     * Arguments are read before initBluetooth, setupProgressWave and startDeviceConnection, since
     * those depend on selectedDevice. settingDelay comes last and arms the timeout.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_measure_datafetch, container, false);
        ButterKnife.bind(this, rootView);
        mActivity = getActivity();
        // The application context, unlike the activity, can still show the 502 toast after this
        // fragment detaches.
        context = getActivity().getApplicationContext();
        mHandler = new Handler();
        // Registered here and unregistered in onDestroy, so events keep arriving while the
        // fragment is paused or stopped.
        EventBus.getDefault().register(this);

        fm = getActivity().getSupportFragmentManager();
        // Begun once here and shared by every back-navigation path; see the field comment.
        ft = fm.beginTransaction();




        runnableWaveProgress = new Runnable() {
            @Override
            public void run() {
                // Steps 1, 5 … 69 make 18 ticks of 300 ms, about 5.4 s, ending just below the 70%
                // where showWaveCompletion starts. Because progress is a volatile field, setting
                // it to 0 elsewhere restarts the climb: if a reset lands at 41, the next value is
                // 4, and the loop runs on to 69 again.
                for (progress = 1; progress < 70; progress += 4) {

                    // Update the progress bar and display the current value in text view
                    // On circle view !

                    final int finalProgress1 = progress;
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // While the device-not-found dialog is up, ticks still advance but
                                // the wave and label stay frozen.
                                if(!isDeviceNotFoundAlertEnabled) {
                                mWaveLoadingView.setProgressValue(finalProgress1);
                                mDeviceProgress.setText(finalProgress1 + "%");
                                }
                            }
                        });
                    }

                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        waveProgressThread = new Thread(runnableWaveProgress);

        // getArguments() must be non-null here; see newInstance.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        selectedDevice = getArguments().getString("DEVICE_TYPE");
        mMacId = getArguments().getString("macId");

        initBluetooth();

        setupProgressWave();

        startDeviceConnection(mMacId, selectedDevice);

        setDataFetchContentFragment();
        // Arms the 50-second device-not-found timeout after the connection attempt has started.
        settingDelay();
        // Setting a listener makes the wave clickable; showLatestResultView turns clicking off
        // again.
        mWaveLoadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        /* Loading the saved banner image
         */
        File savedImage = new File(Environment.getExternalStorageDirectory().toString(), getString(R.string.app_name));
        // The banner is read from banner_compressed.jpg in a folder named after the app on
        // external storage; if the file is missing, the layout's banner stays.
        savedImage = new File(savedImage, "banner_compressed.jpg");
        if (savedImage.exists()) {
            mBannerView.setImageURI(Uri.parse(savedImage.getAbsolutePath()));
        }

        return rootView;
    }

    /*
     * Initializing Delay
     * */
    private void settingDelay() {
        // The timeout fires 100 * 500 = 50,000 ms (50 s) after the view is created unless onPause
        // or packData removes it first. Nothing reposts it in onResume, so after a pause the
        // timeout does not come back.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // Skipped entirely while the static flag says the symptoms screen is visible, and
                // also when the fragment is no longer attached.
                if (!CoagSymptomsDosageActivity.isCoagSymptomsVisible) {

                    System.out.println("booelan value"+CoagSymptomsDosageActivity.isCoagSymptomsVisible);
                    // Resetting progress restarts any running ramp; see the ramp loop.
                    progress=0;
                   if(getContext()!=null) {
                       isDeviceNotFoundAlertEnabled=true;
                       builder = new AlertDialog.Builder(getContext());
                       // Not cancelable, so the button is the only way out, and it always returns
                       // to MeasureFragment.
                       builder.setCancelable(false);
                       View view = getLayoutInflater().inflate(R.layout.dialog_error_message_with_single_button, null);
                       TextView errorMsgTextView = (TextView) view.findViewById(R.id.errorMsgTextView);
                       CircleImageView deviceImg = (CircleImageView) view.findViewById(R.id.deviceImg);
                       Button singleButton = (Button) view.findViewById(R.id.positiveButton);
                       displayImage(deviceImg);
                       errorMsgTextView.setText("Device not found! Check if the device is ON and nearby.");
                       builder.setView(view);
                       alertDialog = builder.create();
                       // The button closes this dialog through a captured local, so a later error
                       // dialog stored in the static alertDialog cannot be dismissed in its place.
                       final AlertDialog timeoutDialog = alertDialog;
                       // A dialog just returned by create() is never showing, so show() always
                       // runs here.
                       if (!alertDialog.isShowing())
                           alertDialog.show();
                       singleButton.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               timeoutDialog.dismiss();
                               try {
                                   isDeviceNotFoundAlertEnabled=false;
                                   ft.replace(R.id.fl_container, new MeasureFragment());
                                   ft.commit();
                               } catch (Exception e) {
                                   e.printStackTrace();
                               }
                           }
                       });
                   }
                }
            }
        };
        handler.postDelayed(runnable, 100 * 500);
    }

    /*
    * Datafetch fragment for different Devices
    * */
    public void setDataFetchContentFragment() {
        // Added, not replaced, into fr_content_view; showLatestResultView later replaces it with
        // the result fragment.
        DatafetchContentFragment datafileFragment = DatafetchContentFragment.newInstance(selectedDevice);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fr_content_view, datafileFragment);
        fragmentTransaction.commit();

    }

    /*
     * Starting Device Connection through MacId  For respective Active Device Types
     * */
    private void startDeviceConnection(String Macid, String DevType) {
        Log.d("TAG", "device : " + DevType + "MAC : " + Macid);

        // Matched case-insensitively here, unlike the exact-case switches elsewhere; other device
        // types start no connection.
        if (DevType.equalsIgnoreCase("coagucheck")) {
            System.out.println("devicetype"+DevType);
            System.out.println("mac id : "+Macid);
            // With a stored key, the meter search begins and its results come back through
            // connectionState, notifyError and uploadINRVal on this fragment.
            if (isKeyAvailable()) {
                new CoaguCheckInterface(getActivity().getApplicationContext(), Macid, this).searchDevice();
            }
            else{
                // Without a key, the OCR screen opens instead; a successful OcrScanEvent then
                // sends this fragment back to MeasureFragment.
                Intent intent = new Intent(getActivity().getApplicationContext(), ocrActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mScrollView.smoothScrollTo(0, 0);
        // The four processing-status actions handled by resultReceiver; this local shadows the
        // Bluetooth filter field.
        IntentFilter br = new IntentFilter("uploaded");
        br.addAction("artifacted");
        br.addAction("processing_error");
        br.addAction("RserveException");
        // Paired with the unregister in onPause, so status broadcasts reach this fragment only
        // while it is resumed.
        if(getActivity()!=null)
            getActivity().registerReceiver(resultReceiver, br);
        System.out.println("falg valueeeeeeeeeeeeee"+isDeviceNotFoundAlertEnabled);

    }

    @Override
    public void onPause() {
        super.onPause();

        // The PPG timer and the result receiver are stopped here, and the timeout is cancelled so
        // no dialog appears while the fragment is paused.
        stopDataThreads();
        mScrollView.smoothScrollTo(0, 0);
        try {
          // Any exception from stopping the timer is printed and ignored so that the rest of
          // onPause still runs.
          if(selectedDevice.equals("ppg")) {
              if (!ppgTimer.isShutdown())
                  stopTimer();
          }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("measureDAtafetch", "onpausecalled");
        if (getActivity() != null)
            getActivity().unregisterReceiver(resultReceiver);
        // Records that the user left before any reading was packed or uploaded.
        if (!dataSent) {
            pausedWithoutData = true;
        }
        if (runnable != null) {

            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
   }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreateView.
        EventBus.getDefault().unregister(this);

        // Only "body_scale" unregisters the Bluetooth receiver; unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, hence the try.
        if (selectedDevice.equals("body_scale")) {
            if (getActivity() != null) {
                try {
                    getActivity().unregisterReceiver(bluetoothReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void Weigh_data(JSONArray body_data) {
    }

    @Override
    public void BodyScale_data(JSONArray body_data) {
    }

    @Override
    public void set_newweightpass(String setnew_pass) {
    }

    @Override
    public void pairmode() {
    }

    @Override
    public void pairSucces() {
    }

    @Override
    public void setbattery(int battery_val) {
    }

    @Override
    public void uploadcms(JSONArray ecg_recorded) {
    }

    /*
    * Datahandling for PPG
    * */
    @Override
    public void upload(JSONArray ppg_recorded_data) {
        // Builds a PPG payload keyed by today's date (used for both "id" and "date") with empty
        // profile fields.
        Log.d("TAG", "PPG DATA : " + ppg_recorded_data.toString());

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String date = sdf.format(calendar.getTime());
        String recordingTime = sdf1.format(calendar.getTime());

        JSONObject data = new JSONObject();
        try {
            // getJSONObject(0) throws JSONException on an empty array; that is caught, leaving the
            // payload partly filled, and dataSent still becomes true.
            ppg_recorded_data.getJSONObject(0).put(IMMEDIATE_FLAG, 1);

            data.put("username", sharedPreferences.getString("pid",""));
            data.put("id", date);
            data.put("date", date);

            data.put("ppg", ppg_recorded_data);

            data.put("age", "");
            data.put("gender", "");
            data.put("height", "");
            data.put("weight", "");

        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        dataSent = true;
    }

    @Override
    public void uploadBP(JSONObject bp_recorded_data1) {
        Log.d("TAG", "BP Data : " + bp_recorded_data1.toString());
    }

    @Override
    public void update(String updateCase, String DeviceType_value) {

        // Branches other than "connected" touch views directly, so they rely on being called on
        // the main thread.
        switch (updateCase) {
            case "No Data":

                mDeviceStatus.setVisibility(View.GONE);
                mDeviceProgress.setVisibility(View.GONE);
                mWaveLoadingView.setProgressValue(0);

                break;

            // The single-button dialog's button returns to MeasureFragment.
            case "Less Data":
                System.out.println("inside Statuslistener.LESS_DATA");
                {
                    showErrorDialogWithSingleButton("Insufficient data. Please take data for minimum 40 secs");
                }

                Log.d("TAG", "LESS DATA");
                mDeviceStatus.setVisibility(View.GONE);
                mDeviceProgress.setVisibility(View.GONE);
                mWaveLoadingView.setProgressValue(0);
                break;
            case "Uploading":
                Log.d("TAG", "PPG exported successfully");
                break;
            // Uses the dismissable dialog gated by isDialogShownErrorForEcg, so repeated "No
            // device Found" statuses show at most one dialog.
            case "No device Found":
                Log.d("TAG", "PPG exported successfully");
                showErrorDialog("No devices found. Do you want to try again?");
                break;
            case "Device Disconnected":
                System.out.println("inside Statuslistener.DISCONNECT_DEVICE:");
                showErrorDialogWithSingleButton("Please check if you are using unregistered device or re-register the current device by removing the old device.");
                break;
            case "connected":
                // Posted to the UI thread because this status may come from a background thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDeviceStatus.setText("Syncing...");
                    }
                });
                // For every device type except "ppg", a connection starts the 1-to-69% wave ramp.
                if(!selectedDevice.equals("ppg")) {
                    showProgressWave();
                }
                break;
            case "Fetching":
                break;
        }
    }

    /**
     * Builds a cancelable one-button error dialog that only closes. The dismiss listener clears
     * the static flag however the dialog closes, whether by button, back key or outside tap.
     */
    private void showErrorDialog(String message) {
        if (getContext() != null) {
            builder = new AlertDialog.Builder(getContext());
            View view = getLayoutInflater().inflate(R.layout.dialog_error_message_with_single_button, null);
            TextView errorMsgTextView = (TextView) view.findViewById(R.id.errorMsgTextView);
            CircleImageView deviceImg = (CircleImageView) view.findViewById(R.id.deviceImg);
            Button singleButton = (Button) view.findViewById(R.id.positiveButton);
            displayImage(deviceImg);
            errorMsgTextView.setText(message);
            builder.setView(view);
            alertDialog = builder.create();
            singleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isDialogShownErrorForEcg = false;
                }
            });
            // isDialogShownErrorForEcg is static. It is set when this dialog is shown and cleared
            // when it is dismissed, so while one is shown, later calls in any instance build a
            // dialog but never show it.
            if (!alertDialog.isShowing()&&!isDialogShownErrorForEcg) {
                System.out.println("!alertDialog.isShowing()");
                isDialogShownErrorForEcg = true;
                alertDialog.show();
            }
        }
    }

    /*
    * Showing dialog for single button function
    * */
    private void showErrorDialogWithSingleButton(String message) {
            // Restarts any running wave ramp from the bottom; see the ramp loop.
            progress=0;
        if (getContext() != null) {
            builder = new AlertDialog.Builder(getContext());
            View view = getLayoutInflater().inflate(R.layout.dialog_error_message_with_single_button, null);
            TextView errorMsgTextView = (TextView) view.findViewById(R.id.errorMsgTextView);
            CircleImageView deviceImg = (CircleImageView) view.findViewById(R.id.deviceImg);
            Button singleButton = (Button) view.findViewById(R.id.positiveButton);
            displayImage(deviceImg);
            errorMsgTextView.setText(message);
            builder.setView(view);
            // Left cancelable by default, so the back key closes it without the return to
            // MeasureFragment that the button performs.
            alertDialog = builder.create();


            if (!alertDialog.isShowing()) {
                System.out.println("!alertDialog.isShowing()");
                alertDialog.show();
            }
            // Registering after show() still works, since clicks are delivered later on the main
            // thread.
            singleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    try {
                        ft.replace(R.id.fl_container, new MeasureFragment());
                        ft.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * Called from the symptoms event with the packed JSON. The URL is chosen by device type, and
     * the body is the encrypted string, sent through the getBody override because the JSON body
     * argument is null. Any exception while building or queueing the request is printed, and then
     * nothing is sent and no dialog appears.
     */
    public void onOkClicked(String data) {
        String dataInsertionUrl = GeneralUtils.getDataInsertionUrl(selectedDevice);
        try {
            //Enabling Data Encryption
            SecurityUtil securityUtil = new SecurityUtil();
            String encrypteddata = securityUtil.EncryptData(data);
            System.out.println("encrypted data"+encrypteddata);
            DataHandler.saveToFile(data,"data");
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    dataInsertionUrl, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("TAG", "Response : " + response);
                            try {

                                // Only a "msg" of "Ok" stores deviceDataId and shows the success
                                // dialog; any other msg, or a missing key, ends quietly.
                                if (response.getString("msg").equals("Ok")) {
                                    /*
                                     * Storing deviceDataId in Shared Prefs
                                     * */
                                    sharedPreferences.edit().putString("deviceDataId",response.getString("deviceDataId")).commit();

                                    showCoaguDataUploadDialog(getActivity(), "Success", getString(R.string.coagu_data_upload_sucess));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                /*Volley call backs in case of error.
                On 502 the data is stored locally and uploaded later using Job Scheduler
                * */
                @Override
                public void onErrorResponse(VolleyError error) {
                    // networkResponse is null for timeouts and connection failures, so those fall
                    // through to the generic failure dialog.
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null && networkResponse.statusCode == 401) {
                        Toast.makeText(getActivity(), "Session expired!", Toast.LENGTH_SHORT).show();
                        AppUtils.logOutUser(mActivity);

                    } else if (networkResponse != null && networkResponse.statusCode == 502) {
                        /*
                        * Storing the data to upload in Realm DB with a unique ID
                        * and uploading it to cloud later.
                        * */
                        Toast.makeText(context, "We are experiencing higher traffic at the moment, so your data will be uploaded later", Toast.LENGTH_LONG).show();
                        // The new row takes the largest stored id plus one: with rows up to id 7
                        // the new row gets 8, and with an empty table max is null and it gets 1.
                        Realm realm = Realm.getDefaultInstance();
                        Number max = realm.where(DataObject.class).max("id");
                        int nextID = 1;
                        if (max != null) {
                            nextID = max.intValue() + 1;
                        }
                        // The Realm instance is closed in finally even if creating the row throws.
                        try {
                            realm.beginTransaction();
                            DataObject obj = realm.createObject(DataObject.class);
                            obj.setData(data);
                            obj.setType(selectedDevice);
                            obj.setId(nextID);
                            realm.commitTransaction();
                            realm.where(DataObject.class).findAll().size();
                        } finally {
                            realm.close();

                        }
                        // Schedules the background job that uploads the saved rows.
                        JobSchedulerUtil.scheduleJob(getContext());

                    } else if (networkResponse != null && networkResponse.statusCode == 409) {
                        // On 409, the body is decoded with the charset from the response headers
                        // (UTF-8 if none is given), and a JSON "response" field is shown; a body
                        // that is not JSON, or has no such field, shows nothing.
                        if (error.networkResponse != null) {
                            try {
                                String jsonError = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                                JSONObject object = null;
                                try {
                                    object = new JSONObject(jsonError);
                                    if (object.has("response")) {
                                        Log.d(TAG, "JSONSTRING RESPONSE");
                                        showCoaguDataUploadDialog(getActivity(), "Info", object.getString("response"));
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        showCoaguDataUploadDialog(getActivity(), "Info", getString(R.string.coagu_data_upload_failed));
                    }

                }
            }) {

                // Runs for every response Volley parses, before onResponse. It saves a refreshed
                // Authorization token for the next request and reacts to a
                // "NO_ACTIVE_PLAN_OR_PLAN_EXPIRED" Package header.
                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    if (response.headers.get("Authorization") != null) {
                        String token = response.headers.get("Authorization");
                        sharedPreferences.edit().putString("token", token).apply();
                    }
                    if (response.headers.get("Package") != null) {
                        if(response.headers.get("Package").equalsIgnoreCase("NO_ACTIVE_PLAN_OR_PLAN_EXPIRED")) {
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
                    Map<String, String> params = new HashMap<String, String>();
                      // Sends the stored token, or an empty string if none has been saved yet.
                      params.put("Authorization", sharedPreferences.getString("token", ""));
                    return params;
                }

                @Override
                public byte[] getBody() {
                    // UTF-8 is guaranteed on the platform, so the catch returns null only in
                    // theory.
                    try {
                        return encrypteddata.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        uee.printStackTrace();
                        return null;
                    }
                }
            };

            int socketTimeout = 10000;
            // Each attempt times out after 10 s, and the policy allows 4 retries; with the default
            // backoff multiplier of 1, each timeout doubles, giving waits of 10, 20, 40, 80 and
            // 160 s over 5 attempts.
            RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, 4, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

            jsonObjReq.setRetryPolicy(retryPolicy);

            // Queued under TAG so that requests from this fragment can be cancelled together by
            // tag.
            VolleySingleton.getInstance(getContext()).addToRequestQueue(jsonObjReq, TAG);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * ThermoMeter Functions
    * */
    @Override
    public void uploadThermo(String tempval) {
    }

    /**
     * Delivered on the main thread; a successful scan returns to MeasureFragment, while a failed
     * one leaves this screen as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OcrScanEvent event) {
           if(event.isSuccess())
            onCancelClicked();

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SymptomsResultEvent event) {
       // EVENT_OK uploads the event's data; EVENT_CANCEL and EVENT_SKIP go back. Any other status
       // is ignored.
       switch (event.getStatus()){
           case SymptomsResultEventUtil.EVENT_OK:
                onOkClicked(event.getData());
               break;
           case SymptomsResultEventUtil.EVENT_CANCEL:
               onCancelClicked();
               break;
           case SymptomsResultEventUtil.EVENT_SKIP:
               onCancelClicked();
               break;
       }

    }

    @Override
    public void updatePpgCounter(int ppg_counter) {
    }

    //Displaying Dialog
    private void showDialog() {
        // A plain warning with one neutral button that only closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Warning");
        builder.setMessage("Connection Failed. Please check whether the device is switched ON..?");
        builder.setNeutralButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /*
    * Displaying Device Image on Dialog
    * */
    private void displayImage(CircleImageView deviceImg) {
        // Every dialog gets the meter image scaled to 150 by 150, whatever device type is
        // selected.
        Picasso.with(getActivity())
                .load(R.drawable.coaguchek)
                .resize(150, 150)
                .into(deviceImg);
    }

    /*
    * Custom dialog showing a message with an OK button
    * */
    private void showDialog(String title, String dates) {
        // Only the second argument is shown, as the dialog text; the dialog closes through its own
        // OK button.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_custom, null, false);
        TextView cDialog = (TextView) dialogView.findViewById(R.id.tv_dialog);
        Button button = (Button) dialogView.findViewById(R.id.btn_ok);
        cDialog.setText(dates);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.show();

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /*
    * Displaying the result of the coagulation data upload
    * */
    public void showCoaguDataUploadDialog(Context context, @Nullable final String title, @Nullable String message) {
        // Not cancelable, so OK is the only exit. A "Success" title starts NotificationServices;
        // any other title returns to MeasureFragment. All callers here pass either "Success" or
        // "Info".
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            if (title != null)
                builder.setTitle(title);
            if (message != null)
                builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (title.equalsIgnoreCase("Success")) {
                        // The service is started only while the fragment is attached; after
                        // detaching, OK just closes the dialog.
                        if(getContext()!=null) {
                            Intent notificationService = new Intent(getContext(), NotificationServices.class);
                            getActivity().startService(notificationService);
                        }
                    } else {
                        ft.replace(R.id.fl_container, new MeasureFragment());
                        ft.commit();
                    }
                }
            });
            builder.create().show();
        }
    }

    /*
     * Checks whether the encryption key has been scanned
     * */
    public boolean isKeyAvailable() {
        boolean isKeyScanned = true;
        // A missing preference and an empty one both count as no key, so the device search is
        // skipped and the OCR screen opens instead.
        String Key = sharedPreferences.getString("INRANGE_ENC_KEY", "");

        if (Key.equals(""))
            isKeyScanned = false;
        return isKeyScanned;
    }

    @Override
    public void connectionState(String state) {
        switch (state) {
            // Starts the wave ramp as soon as the meter begins connecting; "connected" leaves the
            // ramp running.
            case "connecting":
             showProgressWave();
                break;
            case "connected":
                break;
            case "disconnected":
                // A disconnect only logs, whether or not data was transferred before it.
                if (!CoaguCheckInterface.isDataTransfered) {
                    System.out.println("CoaguCheckInterface.CoaguCheckListener.DISCONNECTED");
                } else {
                    System.out.println("inside else");
                }
                break;
        }
    }

    @Override
    public void notifyError(String error) {
        // Only "no_device_found" is handled, and only to set the Coague dialog flag; every other
        // error string is ignored.
        if (error.equals("no_device_found")) {
            System.out.println("notifyError");
            if (!CoaguCheckInterface.isDataTransfered &&!isDialogShownErrorForCoague) {
                isDialogShownErrorForCoague=true;
            }
        }
    }

    @Override
    public void uploadINRVal(final CoaguCheckData data) {
        Log.d("TAG", "data received");
        // The INR text is posted to the UI thread, while packData runs straight away on the
        // caller's thread; packData reads the reading object directly, not currentINRvalue.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentINRvalue = String.valueOf(data.getInrVal());
            }
        });

        packData(data);
    }

    private void packData(CoaguCheckData data) {
        SimpleDateFormat outputDate = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputTime = new SimpleDateFormat("HH:mm:ss");
        // MMM is parsed with the default locale, so the month abbreviation in the recording time
        // must match that locale's short month names.
        SimpleDateFormat inputDate = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
        JSONArray jsonArray = new JSONArray();
        Date d = null;
        try {
            d = inputDate.parse(data.getRecordingTime());
        } catch (ParseException e) {
            e.printStackTrace();
            // On a parse failure nothing is packed and the timeout stays armed, so the
            // device-not-found dialog can still appear later.
            return;
        }

        JSONObject finalData = new JSONObject();
        try {
            // The reading becomes a one-element "bloodCoagulation" array whose date and time come
            // from the parsed recording time; the payload's "id" and "date" both use that date,
            // and the profile fields fall back to "" when they are not stored.
            JSONObject INRData = new JSONObject();
            INRData.put("date", outputDate.format(d.getTime()));
            INRData.put("time", outputTime.format(d.getTime()));
            INRData.put("INR", data.getInrVal());
            INRData.put("PT", data.getSecVal());
            INRData.put("QUICK", data.getQuickVal());
            INRData.put("HIGH_INR_RANGE", data.getInrHigh());
            INRData.put("LOW_INR_RANGE", data.getInrLow());
            INRData.put("SYNCING_TIME", data.getCurrentTime());

            jsonArray.put(INRData);
            finalData.put("username",sharedPreferences.getString("pid",""));
            finalData.put("id", outputDate.format(d.getTime()));
            finalData.put("date", outputDate.format(d.getTime()));
            finalData.put("bloodCoagulation", jsonArray);

            finalData.put("age", sharedPreferences.getString("age", ""));
            finalData.put("gender", sharedPreferences.getString("gender", ""));
            finalData.put("height", sharedPreferences.getString("height", ""));
            finalData.put("weight", sharedPreferences.getString("weight", ""));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("TAG", "DATA : " + finalData.toString());

        dataSent = true;
        // Disarms the 50-second timeout now that a reading has arrived.
        handler.removeCallbacks(runnable);
        // If the timeout dialog is already showing, the symptoms screen is not opened, and that
        // dialog's button drops the reading by returning to MeasureFragment.
        if (!isDeviceNotFoundAlertEnabled){
            intentingToSymptoms(finalData.toString());
        }
    }

    private void intentingToSymptoms(String dataToUpload) {
        // The payload travels as the "data" extra; in this class, a SymptomsResultEvent with OK
        // status is what passes data on to onOkClicked.
        Intent i = new Intent(getContext(), CoagSymptomsDosageActivity.class);
        i.putExtra("data", dataToUpload);
        startActivity(i);
    }
}
