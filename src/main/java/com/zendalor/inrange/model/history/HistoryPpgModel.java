/*
 * Holds one history entry with four float averages (avgSPO2, avgPR, avgBR, avgCO), identifiers,
 * and the alarm and boarderline strings. All fields are package-private, so same-package code may
 * write them directly as well as through the setters.
 */
package com.zendalor.inrange.model.history;

public class HistoryPpgModel {

    /**
     * key, name and deviceDataId are independent values, and none of them is derived from another
     * here.
     */
    String key;
    String name;
    String deviceDataId;
    /**
     * An unset float reads as 0.0f, not null, so a missing average looks the same as a zero one.
     * The string fields start as null.
     */
    float avgSPO2;
    float avgPR;
    float avgBR;
    float avgCO;
    String alarm;
    String boarderline;

    public String getAlarm() {
        return alarm;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public float getAvgBR() {
        return avgBR;
    }

    public void setAvgBR(float avgBR) {
        this.avgBR = avgBR;
    }

    public float getAvgCO() {
        return avgCO;
    }

    public void setAvgCO(float avgCO) {
        this.avgCO = avgCO;
    }

    public float getAvgPR() {
        return avgPR;
    }

    public void setAvgPR(float avgPR) {
        this.avgPR = avgPR;
    }

    public float getAvgSPO2() {
        return avgSPO2;
    }

    public void setAvgSPO2(float avgSPO2) {
        this.avgSPO2 = avgSPO2;
    }

    public String getBoarderline() {
        return boarderline;
    }

    public void setBoarderline(String boarderline) {
        this.boarderline = boarderline;
    }

    public String getDeviceDataId() {
        return deviceDataId;
    }

    public void setDeviceDataId(String deviceDataId) {
        this.deviceDataId = deviceDataId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
