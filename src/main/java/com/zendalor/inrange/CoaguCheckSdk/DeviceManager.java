/*
 * Binds to BLEService and forwards scan and connect requests to it. bind starts an asynchronous
 * binding; once the service connects, it is initialised, given the callbacks from
 * registerCallBack, and onBindingSuccess fires. registerCallBack must therefore be called before
 * binding completes. connectDevice is ignored until then, while startScan calls the service
 * directly.
 */
package com.zendalor.inrange.CoaguCheckSdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

public class DeviceManager {

    Context context;
    private BLEService bleService;
    private boolean mbindBleService = false;
    DeviceCallBacks callBacks;

    public DeviceManager(Context context) {
        this.context = context;
    }

    public  void  bind(){
        Intent intent = new Intent(context, BLEService.class);
        context.bindService(intent,serviceConnection, Context.BIND_AUTO_CREATE);
    }

    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bleService = ((BLEService.LocalBinder)service).getService();
            Log.d("TAG", "Service Connected");
            // The initialize result is only logged; callbacks are registered and success reported
            // either way.
            if (bleService.initialize()){
                Log.d("TAG","Ble initialized");
            }
            bleService.registerCallBack(callBacks);
            mbindBleService = true;
            // callBacks is null here unless registerCallBack was called before the service
            // connected.
            callBacks.onBindingSuccess();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After the service is lost, connectDevice does nothing until a new
            // onServiceConnected.
            mbindBleService = false;
            Log.d("TAG", "Service connection Failed");
        }
    };


    public void  connectDevice(String macAddress){
        if (mbindBleService) {
            bleService.connect(macAddress);
        }
    }

    public void registerCallBack(DeviceCallBacks callBacks){
        this.callBacks = callBacks;
    }

    /**
     * Unlike connectDevice there is no bound check; bleService is null until onServiceConnected
     * has run.
     */
    public void startScan(){
        bleService.startDiscovery();
    }
}
