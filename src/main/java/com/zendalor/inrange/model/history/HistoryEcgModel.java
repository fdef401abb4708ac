/*
 * Holds one history entry with its averaged values as floats, plus identifiers and the alarm and
 * boarderline flags as strings. The accessors store and return values unchanged. The floats hold
 * numbers directly, unlike the string averages of the other history models.
 */
package com.zendalor.inrange.model.history;

public class HistoryEcgModel {
    /**
     * Fields with no modifier are package-private, so same-package code can set them without the
     * setters. Only alarm and boarderline are private.
     */
    String key;
    String name;
    String deviceDataId;
    /**
     * The float fields start at 0.0f, so an average that was never set reads as 0 and cannot be
     * told apart from a measured zero. The String fields start as null instead.
     */
    float avgHR;
    float avgQRS;
    float avgPR;
    float avgQRSamp;
    float avgQTc;
    float avgQT;
    float avgRR;
    private String alarm;
    private String boarderline;

    public String getDeviceDataId() {
        return deviceDataId;
    }

    public void setDeviceDataId(String deviceDataId) {
        this.deviceDataId = deviceDataId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public float getAvgPR() {
        return avgPR;
    }

    public void setAvgPR(float avgPR) {
        this.avgPR = avgPR;
    }

    public void setAvgQRS(float avgQRS) {
        this.avgQRS = avgQRS;
    }

    public float getAvgQRS() {
        return avgQRS;
    }

    public float getAvgQRSamp() {
        return avgQRSamp;
    }

    public void setAvgQRSamp(float avgQRSamp) {
        this.avgQRSamp = avgQRSamp;
    }

    public float getAvgHR() {
        return avgHR;
    }

    public void setAvgHR(float avgHR) {
        this.avgHR = avgHR;
    }

    public String getAlarm() {
        return alarm;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

    public String getBoarderline() {
        return boarderline;
    }

    public void setBoarderline(String boarderline) {
        this.boarderline = boarderline;
    }

    public float getAvgQT() {
        return avgQT;
    }

    public void setAvgQT(float avgQT) {
        this.avgQT = avgQT;
    }

    public float getAvgQTc() {
        return avgQTc;
    }

    public void setAvgQTc(float avgQTc) {
        this.avgQTc = avgQTc;
    }

    public float getAvgRR() {
        return avgRR;
    }

    public void setAvgRR(float avgRR) {
        this.avgRR = avgRR;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }
}
