/*
 * Holds the summary strings for one week together with its DayModel entries, the level under
 * MonthModel in the history tree. The accessors only store and return values, and no average here
 * is computed from the days it holds.
 */
package com.zendalor.inrange.model.history;

import java.util.ArrayList;

public class WeekModel {

    private String id;
    private String avg;
    private String avgSys;
    private String avgDia;
    private String avgHR;
    private String medication;
    private String bleeding;
    private String alarm;
    private String boarderline;
    /**
     * This list is null until setListOfDays is called, so readers have to check before iterating.
     */
    private ArrayList<DayModel> listOfDays;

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

    /**
     * Keeps the caller's list instance rather than a copy, and getListOfDays hands back that same
     * instance. A change made through any holder of the list therefore shows up in this week.
     */
    public void setListOfDays(ArrayList<DayModel> listOfDays) {
        this.listOfDays = listOfDays;
    }

    public ArrayList<DayModel> getListOfDays() {
        return listOfDays;
    }

    public void setAvgHR(String avgHR) {
        this.avgHR = avgHR;
    }

    public String getAvgHR() {
        return avgHR;
    }

    public String getBleeding() {
        return bleeding;
    }

    public void setBleeding(String bleeding) {
        this.bleeding = bleeding;
    }

}
