/*
 * Holds one symptom and medication record: date, time, id, a device data id, the symptom and
 * medication text, a base dose with six further dose fields, and a list of day strings. Every
 * field starts null and the doses are text, not numbers. Nothing here ties the dose fields to
 * entries in the day list, so callers decide how the two relate.
 */
package com.zendalor.inrange.model;

import java.util.ArrayList;

public class SymtomsMedicationModel {
    private String date;
    /**
     * deviceDataId is kept as text, the same way glucoseModel stores its own deviceDataId.
     */
    private String deviceDataId;
    /**
     * Dose fields are dose and then doseTwo through doseSeven, with no doseOne; each is stored and
     * returned unchanged.
     */
    private String dose;
    private String doseFive;
    private String doseFour;
    private String doseSeven;
    private String doseSix;
    private String doseThree;
    private String doseTwo;
    private String id;
    private String medication;
    private String symptoms;
    private String time;
    /**
     * getmDaysList returns the stored list itself, so edits through it change this record; it
     * stays null until setmDaysList runs.
     */
    private ArrayList<String> mDaysList;

    public String getDate() {
        return date;
    }

    public String getDeviceDataId() {
        return deviceDataId;
    }

    public String getDose() {
        return dose;
    }

    public String getDoseFive() {
        return doseFive;
    }

    public String getDoseFour() {
        return doseFour;
    }

    public String getDoseSeven() {
        return doseSeven;
    }

    public String getDoseSix() {
        return doseSix;
    }

    public String getDoseThree() {
        return doseThree;
    }

    public String getDoseTwo() {
        return doseTwo;
    }

    public String getId() {
        return id;
    }

    public String getMedication() {
        return medication;
    }

    public String getSymptoms() {
        return symptoms;
    }

    public String getTime() {
        return time;
    }

    public ArrayList<String> getmDaysList() {
        return mDaysList;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDeviceDataId(String deviceDataId) {
        this.deviceDataId = deviceDataId;
    }

    public void setDose(String dose) {
        this.dose = dose;
    }

    public void setDoseFive(String doseFive) {
        this.doseFive = doseFive;
    }

    public void setDoseFour(String doseFour) {
        this.doseFour = doseFour;
    }

    public void setDoseSeven(String doseSeven) {
        this.doseSeven = doseSeven;
    }

    public void setDoseSix(String doseSix) {
        this.doseSix = doseSix;
    }

    public void setDoseThree(String doseThree) {
        this.doseThree = doseThree;
    }

    public void setDoseTwo(String doseTwo) {
        this.doseTwo = doseTwo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMedication(String medication) {
        this.medication = medication;
    }

    public void setSymptoms(String symptoms) {
        this.symptoms = symptoms;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setmDaysList(ArrayList<String> mDaysList) {
        this.mDaysList = mDaysList;
    }
}
