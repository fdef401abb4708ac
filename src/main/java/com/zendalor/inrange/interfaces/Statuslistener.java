/*
 * Callback contract through which device reading code passes results and status to a listener. It
 * covers JSON readings for each kind of device, a battery value, pairing events, a PPG counter and
 * thermometer values. The string constants name device types and status values that go with
 * update.
 */
package com.zendalor.inrange.interfaces;

import org.json.JSONArray;
import org.json.JSONObject;

public interface Statuslistener {


    void upload(JSONArray object);

    void uploadBP(JSONObject object);

    void uploadcms(JSONArray object);
    void Weigh_data(JSONArray object);
    void setbattery(int length);
    /**
     * Fields in an interface are implicitly public static final, so these are shared constants
     * that every implementer can use without qualification.
     */
    String GLUCOMETER = "BG5";
    String ECG = "SpO209";
    String Pairing = "Pairing";
    String BodyScale = "1257B";
    String PPG = "BerryMed";
    String WeighScale = "Chipsea";
    String FETCH = "Fetching";
    String EXPORT = "Uploading";
    String CONNECTED = "connected";
    String DISCONNECT_DEVICE = "Device Disconnected";
    String NO_DATA = "No Data";
    String LESS_DATA = "Less Data";
    String CONNECTION_FAILED = "Connection_Failed";
    String NO_DEVICE_FOUND = "No device Found";
    void pairmode();
    void pairSucces();
    void update(String ReadingType, String status);
    void updatePpgCounter(int positionValue);

    void set_newweightpass(String weightmacId);
    void BodyScale_data(JSONArray value);

    void uploadThermo(String value);
    String THERMOMETER_BLUETOOTH_FORCERESTART="thermometer bluetooth restarting";
    String GLUCOMETER_OFF = "GLUCOMETER_OFF";
    String BODY_SCALE_OFF ="BODY_SCALE_OFF";
    String ECG_INTERRUPTED_PEN = "ecg_interupted_pen";
    String DISCONNECT_DEVICE_ECG_PEN = "DISCONNECT_DEVICE_ECG_PEN";
    String NO_DATA_ECG_PEN ="NO_DATA_ECG_PEN";
    String NO_DEVICE_FOUND_ECG_PEN = "NO_DEVICE_FOUND_ECG_PEN";
}
