/*
 * Holds the summary values for one day as strings, set and read through plain accessors with no
 * checks or parsing. It is the innermost level of the history tree, since WeekModel keeps a list
 * of these. Unlike the other levels it has no child list, and it carries a dayNo besides its id.
 */
package com.zendalor.inrange.model.history;

public class DayModel {

    /**
     * Every field is a String and starts null, so callers that need the averages as numbers must
     * parse them and handle null or non-numeric text themselves.
     */
    private String id;
    private String avg;
    private String avgSys;
    private String avgDia;
    private String avgHR;
    private String medication;
    private String alarm;
    private String boarderline;
    private String bleeding;
    private String dayNo;

    /**
     * dayNo is kept apart from id, and nothing here derives one from the other or checks that they
     * agree.
     */
    public String getDayNo() {
        return dayNo;
    }

    public void setDayNo(String dayNo) {
        this.dayNo = dayNo;
    }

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

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
    public void setAvg(String avg) {
        this.avg = avg;
    }
    public String getAvg() {
        return avg;
    }
    public void setAvgSys(String avgSys) {
        this.avgSys = avgSys;
    }
    public String getAvgSys() {
        return avgSys;
    }

    public void setAvgDia(String avgDia) {
        this.avgDia = avgDia;
    }
    public String getAvgDia() {
        return avgDia;
    }

    public void setBoarderline(String boarderline) {
        this.boarderline = boarderline;
    }

    public String getBoarderline() {
        return boarderline;
    }

    public void setAvgHR(String avgHR) {
        this.avgHR = avgHR;
    }

    public String getAvgHR() {
        return avgHR;
    }

    public void setBleeding(String bleeding) {
        this.bleeding = bleeding;
    }

    public String getBleeding() {
        return bleeding;
    }
}
