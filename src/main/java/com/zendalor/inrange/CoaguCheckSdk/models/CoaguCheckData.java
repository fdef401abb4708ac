/*
 * Turns an encrypted hex record from a coagulation meter into readable measurement values.
 * processDatastring splits the hex into ciphertext and IV, reads the hex key from the default
 * shared preferences under INRANGE_ENC_KEY, decrypts with AESUtil and passes the plain bytes to
 * disposeData. disposeData reads fields at fixed byte offsets, reverses multi-byte fields before
 * converting them, scales the tenth-unit bytes and fills a fresh instance through the setters. The
 * getters then return the decoded values; nothing is recomputed after decoding.
 */
package com.zendalor.inrange.CoaguCheckSdk.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.zendalor.inrange.CoaguCheckSdk.AESUtil;
import com.zendalor.inrange.CoaguCheckSdk.CoaguChekBLEDevice;
import com.zendalor.inrange.CoaguCheckSdk.ConversionUtils;
import com.zendalor.inrange.CoaguCheckSdk.TimeUtils;

import java.util.Arrays;

public class CoaguCheckData {
    String stripExpiryDate;
    String recordingTime;
    int stripCounter;
    int chipCode;
    int secVal;
    double quickVal;
    double inrVal;
    double inrHigh;
    double inrLow;
    int seqNo;
    String currentTime;
    int serialNo;
    String softwareVersion;
    float battery;

    /**
     * The single bytes at 18 to 21 are indexed directly, so an array of 21 bytes or fewer throws
     * ArrayIndexOutOfBoundsException. copyOfRange does not throw when a range runs past the end as
     * long as it starts inside the array; it pads the missing bytes with zeros.
     */
    private static CoaguCheckData disposeData(byte[] data){

        CoaguCheckData coaguCheckData = new CoaguCheckData();

        // Bytes 0–3 are reversed before hex conversion, so bytes 01 02 03 04 are passed on as 04
        // 03 02 01. The same reverse-then-convert step is used for the recording time at 4–7 and
        // the current time at 24–27.
        byte[] stripExpiryDate = Arrays.copyOfRange(data,0,4);
        stripExpiryDate = ConversionUtils.reverseBytes(stripExpiryDate);
        String str = CoaguChekBLEDevice.byteArrayToHex(stripExpiryDate);
        String dateExpiryDate = TimeUtils.getDateString(str);

        coaguCheckData.setStripExpiryDate(dateExpiryDate);
        Log.d("TAG", "Strip expiry date : "+ dateExpiryDate);

        byte[] recordingTime = Arrays.copyOfRange(data,4,8);
        recordingTime = ConversionUtils.reverseBytes(recordingTime);
        String hexRecordingTime = CoaguChekBLEDevice.byteArrayToHex(recordingTime);

        String dateRecordingTime = TimeUtils.getDateString(hexRecordingTime);
        coaguCheckData.setRecordingTime(dateRecordingTime);
        Log.d("TAG", "Recording time : "+dateRecordingTime);

        // Bytes 12–13, 14–15 and 22–23 are each two-byte integers, reversed before bytesToInt.
        // Bytes 28–31 give the serial number the same way.
        byte[] stripCount = Arrays.copyOfRange(data,12,14);
        stripCount = ConversionUtils.reverseBytes(stripCount);
        int stripCountInt = ConversionUtils.bytesToInt(stripCount);
        coaguCheckData.setStripCounter(stripCountInt);
        Log.d("TAG", "Strip counter : "+stripCountInt);

        byte[] chipCode = Arrays.copyOfRange(data,14,16);
        chipCode = ConversionUtils.reverseBytes(chipCode);
        int chipCodeInt = ConversionUtils.bytesToInt(chipCode);
        coaguCheckData.setChipCode(chipCodeInt);
        Log.d("TAG", "chip code : "+chipCodeInt);

        // Integer division by 10 drops the tenth, so a raw 253 is stored as 25.
        byte[] secStripCode = Arrays.copyOfRange(data,16,18);
        secStripCode = ConversionUtils.reverseBytes(secStripCode);
        int secString = ConversionUtils.bytesToInt(secStripCode);
        coaguCheckData.setSecVal(secString/10);
        Log.d("TAG", "Val in sec : " + secString/10);


        // Java bytes are signed, so & 0xff maps each single-byte field to 0–255. A raw byte 0xC8
        // reads as 200, not -56.
        int value = data[18] & 0xff;
        coaguCheckData.setQuickVal(value);
        Log.d("TAG", "Val in QUICK format : "+value+"%");

        // Bytes 19–21 are in tenths. Dividing by 10.0 keeps the fraction, so a raw 25 becomes 2.5.
        int intInrVal = data[19] & 0xff;
        coaguCheckData.setInrVal(intInrVal/10.0);
        Log.d("TAG", "INR value : " + (intInrVal/10.0));

        int intNormalHigh = data[20] & 0xff;
        coaguCheckData.setInrHigh(intNormalHigh/10.0);
        Log.d("TAG", "High : " + (intNormalHigh/10.0));

        int intNormalLow = data[21] & 0xff;
        coaguCheckData.setInrLow(intNormalLow/10.0);
        Log.d("TAG", "Low : " + intNormalLow/10.0);

        byte[] sequences = Arrays.copyOfRange(data,22,24);
        sequences = ConversionUtils.reverseBytes(sequences);
        int seqInt = ConversionUtils.bytesToInt(sequences);
        coaguCheckData.setSeqNo(seqInt);
        Log.d("TAG", "Sequence no : "+seqInt);

        byte[] currentTime = Arrays.copyOfRange(data,24,28);
        currentTime = ConversionUtils.reverseBytes(currentTime);
        String hexCurrentTime = CoaguChekBLEDevice.byteArrayToHex(currentTime);
        String dateCurrentTime = TimeUtils.getDateString(hexCurrentTime);
        coaguCheckData.setCurrentTime(dateCurrentTime);
        Log.d("TAG", "Current time : "+dateCurrentTime);

        byte[] serialNoByte = Arrays.copyOfRange(data,28,32);
        serialNoByte = ConversionUtils.reverseBytes(serialNoByte);
        int serialNo = ConversionUtils.bytesToInt(serialNoByte);
        coaguCheckData.setSerialNo(serialNo);
        Log.d("TAG", "Serial no : "+serialNo);

        // The version bytes 32–35 go to getSoftVersion without being reversed, unlike the
        // neighbouring fields.
        byte[] version = Arrays.copyOfRange(data,32,36);
        String softVersion = ConversionUtils.getSoftVersion(version);
        coaguCheckData.setSoftwareVersion(softVersion);
        Log.d("TAG", "Software Version : "+softVersion);

        // Bytes 36–37 are reversed and converted by bytesTofloat; the result is stored as
        // returned.
        byte[] batteryByte = Arrays.copyOfRange(data,36,38);
        batteryByte = ConversionUtils.reverseBytes(batteryByte);
        float battery = ConversionUtils.bytesTofloat(batteryByte);
        coaguCheckData.setBattery(battery);
        Log.d("TAG", "battery : "+battery+"%");

        return coaguCheckData;
    }

    /**
     * The string needs at least 88 hex digits of ciphertext (44 bytes), followed by the IV in hex.
     * A shorter string makes substring throw StringIndexOutOfBoundsException before the try block,
     * so the caller gets that exception unwrapped.
     */
    public static CoaguCheckData processDatastring(String hexString , Context context){

        Log.d("TAG", "size : "+hexString.length());
        String value1PartString = hexString.substring(0,88);
        String ivPartString = hexString.substring(88, hexString.length());

        // The key is read on every call, so a key saved later under INRANGE_ENC_KEY applies from
        // the next record on.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final String CUSTOM_KEY = prefs.getString("INRANGE_ENC_KEY", "");

        String keyString = CUSTOM_KEY.toLowerCase();

        // Replaced by the decoded record below. If decryption or decoding throws, the failure is
        // passed to the caller.
        CoaguCheckData coaguCheckData = new CoaguCheckData();

        try {
            // Ciphertext, key and IV are each hex-decoded and passed to decBytes. An exception
            // from these calls or from disposeData is caught below.
            byte[] decData  = AESUtil.decBytes(CoaguChekBLEDevice.hexStringToByteArray(value1PartString),CoaguChekBLEDevice.hexStringToByteArray(keyString),CoaguChekBLEDevice.hexStringToByteArray(ivPartString));

            // The hex form is built only for the log line; decoding works on the raw decData
            // bytes.
            String decDataInHex = CoaguChekBLEDevice.byteArrayToHex(decData);
            Log.d("TAG", "Dec data : "+decDataInHex);

            //To make the data in a readable format
            coaguCheckData= disposeData(decData);

        } catch (Exception e) {
            // Failures are passed on so that no blank record is returned as a measurement.
            throw new IllegalStateException("Record could not be decrypted or decoded", e);
        }

        return coaguCheckData;
    }

    /**
     * The accessors below only read and write the fields. disposeData fills a record through the
     * setters.
     */
    public float getBattery() {
        return battery;
    }

    public int getChipCode() {
        return chipCode;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public double getInrHigh() {
        return inrHigh;
    }

    public double getInrLow() {
        return inrLow;
    }

    public double getInrVal() {
        return inrVal;
    }

    public double getQuickVal() {
        return quickVal;
    }

    public String getRecordingTime() {
        return recordingTime;
    }

    public int getSecVal() {
        return secVal;
    }

    public int getSeqNo() {
        return seqNo;
    }

    public int getSerialNo() {
        return serialNo;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public int getStripCounter() {
        return stripCounter;
    }

    public String getStripExpiryDate() {
        return stripExpiryDate;
    }

    public void setBattery(float battery) {
        this.battery = battery;
    }

    public void setChipCode(int chipCode) {
        this.chipCode = chipCode;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public void setInrHigh(double inrHigh) {
        this.inrHigh = inrHigh;
    }

    public void setInrLow(double inrLow) {
        this.inrLow = inrLow;
    }

    public void setInrVal(double inrVal) {
        this.inrVal = inrVal;
    }

    public void setQuickVal(double quickVal) {
        this.quickVal = quickVal;
    }

    public void setRecordingTime(String recordingTime) {
        this.recordingTime = recordingTime;
    }

    public void setSecVal(int secVal) {
        this.secVal = secVal;
    }

    public void setSeqNo(int seqNo) {
        this.seqNo = seqNo;
    }

    public void setSerialNo(int serialNo) {
        this.serialNo = serialNo;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public void setStripCounter(int stripCounter) {
        this.stripCounter = stripCounter;
    }

    public void setStripExpiryDate(String stripExpiryDate) {
        this.stripExpiryDate = stripExpiryDate;
    }
}
