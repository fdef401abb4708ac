/*
 * Scans for Bluetooth LE devices whose advertised name starts with "CoaguChek" or "CCXSSC2", keeps
 * one CoaguChekBLEDevice per MAC address in a shared list, and connects to a chosen one by
 * address. startDiscovery clears the list, starts the scan on a new thread and posts a delayed
 * stopDiscovery. Results from the API 21+ ScanCallback or the older LeScanCallback both go to
 * processDiscoveredDevice, which updates or adds list entries and reports new ones through
 * IOnDiscovering. connect only looks in that list, so a scan must have found the device first.
 */
package com.zendalor.inrange.CoaguCheckSdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CoaguChekBLEManager 
{
	/**
	 * Listener given each device that processDiscoveredDevice reports, plus true when
	 * startDiscovery runs and false when stopDiscovery runs.
	 */
	public interface IOnDiscovering
	{
		void onDeviceDiscovered(CoaguChekBLEDevice bleDevice);
		void onDiscovering(boolean discovering);
	}

	private final static String TAG = "CoaguChekBLEManager";
	private final static String CCDeviceName = "CoaguChek";
	private final static String SmartClipDeviceName = "CCXSSC2";

	private final static String [] ValidDeviceNames = new String[] {CCDeviceName, SmartClipDeviceName};
	
	private List<CoaguChekBLEDevice> bleDevices;
	private static CoaguChekBLEManager _instance;
	private Context context;
	private BluetoothAdapter mBluetoothAdapter;
	private IOnDiscovering onDiscoveringCallback;
	
	/**
	 * Milliseconds before the stop posted by startDiscovery runs; a change via setDiscoveryTimeout
	 * only affects later startDiscovery calls.
	 */
	private int SCAN_PERIOD = 10 * 1000; // 10 seconds
	/**
	 * Handler() binds to the Looper of the constructing thread, so the manager must be built on a
	 * thread with a Looper, and the timed stopDiscovery runs on that thread.
	 */
	private Handler mHandler = new Handler();
	private boolean mScanning = false;
	/**
	 * When true, the address match in processDiscoveredDevice never succeeds, so every scan result
	 * builds and reports a fresh device object.
	 */
	private boolean alwaysNotifiyNewDevice = false;

	public CoaguChekBLEManager(Context c)
	{
		context = c;
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		bleDevices = new ArrayList<CoaguChekBLEDevice>();
	}
	
	/**
	 * Creates the shared manager on the first call with that call's Context; Contexts passed on
	 * later calls are ignored.
	 */
	public static CoaguChekBLEManager Instance(Context c)
	{
		if(_instance == null)
			_instance = new CoaguChekBLEManager(c);
		
		return _instance;
	}

	/**
	 * Matches by MAC address: a known device only gets its RSSI refreshed and is not reported,
	 * while an unknown one is built, initialised with this manager's context and adapter, added
	 * and reported.
	 */
	private void processDiscoveredDevice(BluetoothDevice discoveredDevice, int rssi, CoaguChekBLEDevice.DeviceType deviceType)
	{
		boolean uniqueDevice = true;
		String deviceMacAddress = discoveredDevice.getAddress();

		for(CoaguChekBLEDevice d : bleDevices) {

			if (d.getMacAddress().equals(deviceMacAddress) && !alwaysNotifiyNewDevice)
			{
				//device already discovered, so update rssi
				d.setRSSI(rssi);
				uniqueDevice = false;
				break;
			}
		}

		if (uniqueDevice) {

			CoaguChekBLEDevice newDevice = new CoaguChekBLEDevice(discoveredDevice.getAddress());
			newDevice.setDeviceType(deviceType);
			newDevice.setRSSI(rssi);
			newDevice.init(context, mBluetoothAdapter);

			// Relies on CoaguChekBLEDevice equality, so with alwaysNotifiyNewDevice set a repeat
			// may be reported without being added twice.
			if (!bleDevices.contains(newDevice))
			{
				bleDevices.add(newDevice);
			}

			if (onDiscoveringCallback != null)
			{
				onDiscoveringCallback.onDeviceDiscovered(newDevice);
			}

		}

	}


	/*****************************************************************************
	 * Scan Callback for Android API >= 21
	 *****************************************************************************/
	private final ScanCallback mScanCallback = new ScanCallback()
	{
		@Override
		public void onBatchScanResults(List<ScanResult> results)
		{
			super.onBatchScanResults(results);
		}

		@Override
		public void onScanFailed(int errorCode)
		{
			super.onScanFailed(errorCode);
		}

		@Override
		public void onScanResult(int callbackType, ScanResult result)
		{
			super.onScanResult(callbackType, result);
			// The name comes from the advertisement's scan record; results with no name are
			// dropped.
			String discoveredDeviceName = result.getScanRecord().getDeviceName();

			if (discoveredDeviceName != null) {

				// Prefix match, so "CoaguChek 1234" counts as an INRange meter.
				if (discoveredDeviceName.startsWith(CCDeviceName)) {

						processDiscoveredDevice(result.getDevice(), result.getRssi(), CoaguChekBLEDevice.DeviceType.CoaguChekINRange);
				}
				else if (discoveredDeviceName.startsWith(SmartClipDeviceName)) {
					processDiscoveredDevice(result.getDevice(), result.getRssi(), CoaguChekBLEDevice.DeviceType.SmartClip);
				}
			}
		}
	};

	/*****************************************************************************
	 * Scan Callback for Android API < 21
	 *****************************************************************************/
	private final BluetoothAdapter.LeScanCallback mLeScanCallback =
			new BluetoothAdapter.LeScanCallback()
			{
				@Override
				public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
				{
					// The cached device name can be null on this path, so the raw advertisement
					// bytes are parsed with BleUtil as a fallback.
					String discoveredDeviceName = device.getName();

					if (discoveredDeviceName == null) {
						BleUtil.BLEAdvertisedData adObj = BleUtil.parseAdertisedData(scanRecord);
						discoveredDeviceName = adObj.getName();
					}

					if (discoveredDeviceName != null) {

						if (discoveredDeviceName.startsWith(CCDeviceName)) {

							processDiscoveredDevice(device, rssi, CoaguChekBLEDevice.DeviceType.CoaguChekINRange);
						}
						else if (discoveredDeviceName.startsWith(SmartClipDeviceName)) {
							processDiscoveredDevice(device, rssi, CoaguChekBLEDevice.DeviceType.SmartClip);
						}
					}
				}
			};


	/**
	 * Returns false when the address is not among scanned devices or when init or connect throws;
	 * true only means neither call threw.
	 */
	public boolean connect(String deviceMacAddress, CoaguChekBLEDevice.IDeviceNofitiy deviceNotifier)
	{
		boolean success = false;
		
		CoaguChekBLEDevice device = findDevice(deviceMacAddress); 
		if(device == null)
		{
			Log.d(TAG, "Device not found.  Unable to connect.");
		}
		else{
			try
			{
				device.init(context, mBluetoothAdapter);
				device.connect(deviceNotifier);
				success = true;
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				Log.d(TAG, "ConnectGatt exception caught");
			}
		}

		return success;
	}
	
	/**
	 * Exact string match on the MAC address; returns null when no scanned device has it.
	 */
	public CoaguChekBLEDevice findDevice(String deviceMacAddress)
	{
		CoaguChekBLEDevice device = null;
		for (CoaguChekBLEDevice d : bleDevices)
		{
			if (d.getMacAddress().equals(deviceMacAddress))
			{
                device = d;
				break;
			}
		}
		return device;
	}

    /**
     * Returns the live list itself, which startDiscovery clears and scan callbacks append to.
     */
    public List<CoaguChekBLEDevice> getDevices()
	{
		return bleDevices;
	}
	
	public boolean isEnabled()
	{
		return mBluetoothAdapter.isEnabled();
	}
	
	public boolean isScanning()
	{
		// mScanning is set inside the scanning thread, so right after startDiscovery this may
		// still read false.
		return mScanning;
	}

	/*
	 *
	 * Call this method with true to notify the user of all BLE devices discovered irrespective of whether
	 * this device has been discovered before. e.g. by setting rssi value for each device found. Useful for real time re-assessment of devices.
	 * Calling with false (default) will only notify when a device which has never been discovered before is found.
	 * */
	public void setAlwaysNotifyNewDevice(boolean b)
	{
		alwaysNotifiyNewDevice = b;
	}

	public void setDiscoveryTimeout(int milliSeconds) {
		SCAN_PERIOD = milliSeconds;
	}
	
	public void setOnDiscoveringCallback(IOnDiscovering callBack)  
	{
		onDiscoveringCallback = callBack;
	}
	
	/**
	 * Order matters: the list is cleared before the scan thread starts, so results from this scan
	 * land in an empty list.
	 */
	public void startDiscovery()
	{
		Thread scanningThread = new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				mScanning = true;
				
				if(Build.VERSION.SDK_INT >= 21)
				{
					BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
					// With no scanner, for example while Bluetooth is off, nothing is scanned, yet
					// mScanning and onDiscovering(true) are still set.
					if(scanner != null)
						scanner.startScan(mScanCallback);
				}
				else
				{
					mBluetoothAdapter.startLeScan(mLeScanCallback);
				}
			}
		});

		bleDevices.clear();
		
		scanningThread.setName("BLE Scanning");
		scanningThread.start();
		
		// Stops scanning after a pre-defined scan period
		mHandler.removeCallbacksAndMessages(null);
		// Pending stops from an earlier call are cancelled first, so with a 10 s period, calling
		// again 8 s into a scan stops it 10 s after the second call.
		mHandler.postDelayed(new Runnable() 
		{
			@Override
			public void run() {
				stopDiscovery();
			}
		}, SCAN_PERIOD);
		
		if(onDiscoveringCallback != null)
			onDiscoveringCallback.onDiscovering(true);
	}

	/**
	 * Stops the scanner chosen by the same API check, passing the same callback object used to
	 * start it, and runs whether or not a scan is active.
	 */
	public void stopDiscovery() 
	{
		mScanning = false;
		if(mBluetoothAdapter != null)
		{
			if(Build.VERSION.SDK_INT >= 21)
			{
				if(mBluetoothAdapter.getBluetoothLeScanner() != null)
					mBluetoothAdapter.getBluetoothLeScanner().stopScan(mScanCallback);
			}
			else
			{
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
			}
		}
		
		if(onDiscoveringCallback != null)
			onDiscoveringCallback.onDiscovering(false);
	}
}
