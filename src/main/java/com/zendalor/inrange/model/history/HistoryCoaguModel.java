/*
 * Holds one history entry as strings: identifiers, the alarm and boarderline flags, medication and
 * symptoms text, and the three averages avgINR, avgQuick and avgProTime. The accessors only store
 * and return values, so a field left unset reads as null.
 */
package com.zendalor.inrange.model.history;

public class HistoryCoaguModel {

    /**
     * All fields are private, so unlike HistoryEcgModel or HistoryPpgModel, classes in the same
     * package have to go through the accessors.
     */
    private String deviceDataId;
    private String key;
    private String name;
    private String alarm;
    private String boarderline;
    private String medication;
    private String symptoms;
    /**
     * The averages are strings, not numbers. A value such as "2.5" has to be parsed by the reader,
     * and a null or non-numeric value is passed on without complaint.
     */
    private String avgINR;
    private String avgQuick;
    private String avgProTime;


    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setDeviceDataId(String deviceDataId) {
        this.deviceDataId = deviceDataId;
    }

    public String getDeviceDataId() {
        return deviceDataId;
    }

    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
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

    public String getMedication() {
        return medication;
    }

    public void setMedication(String medication) {
        this.medication = medication;
    }

    public String getSymptoms() {
        return symptoms;
    }

    public void setSymptoms(String symptoms) {
        this.symptoms = symptoms;
    }

    public String getAvgINR() {
        return avgINR;
    }

    public void setAvgINR(String avgINR) {
        this.avgINR = avgINR;
    }

    public String getAvgQuick() {
        return avgQuick;
    }

    public void setAvgQuick(String avgQuick) {
        this.avgQuick = avgQuick;
    }

    public String getAvgProTime() {
        return avgProTime;
    }

    public void setAvgProTime(String avgProTime) {
        this.avgProTime = avgProTime;
    }

}
