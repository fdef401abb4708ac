/*
 * Holds one history entry as strings: the identifiers deviceDataId, key and name, the alarm and
 * boarderline flags, and three averages. Each value is stored and returned unchanged.
 */
package com.zendalor.inrange.model.history;

public class HistoryBpModel {

    private String deviceDataId;
    private String key;
    private String name;
    private String alarm;
    private String boarderline;
    /**
     * These lowercase names give the bean properties avgsys, avgdia and avghr, not the avgSys,
     * avgDia and avgHR of DayModel. Any name-based or reflection-based mapping has to use these
     * exact spellings.
     */
    private String avgsys;
    private String avgdia;
    private String avghr;

    /**
     * key and deviceDataId are separate fields, and nothing here derives one from the other.
     */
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

    public String getAvgsys() {
        return avgsys;
    }

    public void setAvgsys(String avgsys) {
        this.avgsys = avgsys;
    }

    public String getAvgdia() {
        return avgdia;
    }

    public void setAvgdia(String avgdia) {
        this.avgdia = avgdia;
    }

    public String getAvghr() {
        return avghr;
    }

    public void setAvghr(String avghr) {
        this.avghr = avghr;
    }

}
