/*
 * Holds one history entry as private strings: identifiers, the alarm and boarderline flags, an
 * overall avg, and the three averages avgfasting, avgrandom and avgpostprandial. The accessors
 * store and return values unchanged, so an unset field reads as null.
 */
package com.zendalor.inrange.model.history;

public class HistoryGlucoModel {

    private String deviceDataId;
    private String key;
    private String name;
    private String alarm;
    private String boarderline;
    /**
     * avg is a separate field from the three named averages. Nothing here computes it from them or
     * checks that they agree.
     */
    private String avg;
    /**
     * The lowercase names produce getters such as getAvgfasting, which any name-based mapping has
     * to match exactly.
     */
    private String avgfasting;
    private String avgrandom;
    private String avgpostprandial;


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

    public String getAvg() {
        return avg;
    }

    public void setAvg(String avg) {
        this.avg = avg;
    }

    public String getAvgfasting() {
        return avgfasting;
    }

    public void setAvgfasting(String avgfasting) {
        this.avgfasting = avgfasting;
    }

    public String getAvgrandom() {
        return avgrandom;
    }

    public void setAvgrandom(String avgrandom) {
        this.avgrandom = avgrandom;
    }

    public String getAvgpostprandial() {
        return avgpostprandial;
    }

    public void setAvgpostprandial(String avgpostprandial) {
        this.avgpostprandial = avgpostprandial;
    }

}
