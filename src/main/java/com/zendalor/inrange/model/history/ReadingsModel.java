/*
 * Holds one reading as strings: a device id and name, a value, meanSys, meanDia and meanHR,
 * medication and bleeding text, and the alarm and boarderline flags. The accessors store and
 * return values unchanged, so an unset field reads as null.
 */
package com.zendalor.inrange.model.history;

public class ReadingsModel {

    private String deviceDataId;
    private String name;
    /**
     * value is a single string held beside the three mean fields. Nothing here derives one from
     * the others or checks that they agree.
     */
    private String value;
    /**
     * These fields are named mean rather than avg as in the day, week, month and year models. Code
     * that copies values between those models and this one has to map the names by hand.
     */
    private String meanSys;
    private String meanDia;
    private String meanHR;
    private String medication;
    private String bleeding;
    private String alarm;
    private String boarderline;

    public String getAlarm() {
        return alarm;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

    public String getMedication() {
        return medication;
    }

    public void setMedication(String medication) {
        this.medication = medication;
    }

    public String getBleeding() {
        return bleeding;
    }

    public void setBleeding(String bleeding) {
        this.bleeding = bleeding;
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
    public void setValue(String value) {
        this.value = value;
    }
    public String getValue() {
        return value;
    }
    public void setMeanSys(String meanSys) {
        this.meanSys = meanSys;
    }
    public String getMeanSys() {
        return meanSys;
    }
    public void setMeanDia(String meanDia) {
        this.meanDia = meanDia;
    }
    public String getMeanDia() {
        return meanDia;
    }
    public void setMeanHR(String meanHR) {
        this.meanHR = meanHR;
    }
    public String getMeanHR() {
        return meanHR;
    }

    public String getBoarderline() {
        return boarderline;
    }

    public void setBoarderline(String boarderline) {
        this.boarderline = boarderline;
    }
}
