/*
 * Holds one history entry with six averages (avgFat, avgMuscle, avgBone, avgBmi, avgWater,
 * avgWeight), identifiers, and the alarm and boarderline flags, every one a string. The fields are
 * package-private, so same-package code may bypass the setters. Getters return whatever was last
 * stored, or null.
 */
package com.zendalor.inrange.model.history;

public class HistoryScaleModel {

    String key;
    String name;
    String deviceDataId;
    /**
     * The averages are strings here, not floats as in HistoryPpgModel, so callers have to parse
     * them and handle null or non-numeric text.
     */
    String avgFat;
    String avgMuscle;
    String avgBone;
    /**
     * avgBmi is stored exactly as given. Nothing here derives it from avgWeight or from any other
     * field.
     */
    String avgBmi;
    String avgWater;
    String avgWeight;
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

    public String getAvgBmi() {
        return avgBmi;
    }

    public void setAvgBmi(String avgBmi) {
        this.avgBmi = avgBmi;
    }

    public String getAvgBone() {
        return avgBone;
    }

    public void setAvgBone(String avgBone) {
        this.avgBone = avgBone;
    }

    public String getAvgFat() {
        return avgFat;
    }

    public void setAvgFat(String avgFat) {
        this.avgFat = avgFat;
    }

    public String getAvgMuscle() {
        return avgMuscle;
    }

    public void setAvgMuscle(String avgMuscle) {
        this.avgMuscle = avgMuscle;
    }

    public String getAvgWater() {
        return avgWater;
    }

    public void setAvgWater(String avgWater) {
        this.avgWater = avgWater;
    }

    public String getAvgWeight() {
        return avgWeight;
    }

    public void setAvgWeight(String avgWeight) {
        this.avgWeight = avgWeight;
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
