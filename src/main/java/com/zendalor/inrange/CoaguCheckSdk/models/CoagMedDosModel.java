/*
 * Holds one medication dosage entry: an id, a dosage number, a numeric dose with a text form of
 * it, and a list of day strings. No method checks or links these values.
 */
package com.zendalor.inrange.CoaguCheckSdk.models;

import java.util.ArrayList;

public class CoagMedDosModel {

    int id;

    public ArrayList<String> getDays() {
        return days;
    }

    public int getDosageNumber() {
        return dosageNumber;
    }

    public double getDose() {
        return dose;
    }

    public String getDoseInString() {
        return doseInString;
    }

    public int getId() {
        return id;
    }

    public void setDays(ArrayList<String> days) {
        this.days = days;
    }

    public void setDosageNumber(int dosageNumber) {
        this.dosageNumber = dosageNumber;
    }

    public void setDose(double dose) {
        this.dose = dose;
    }

    public void setDoseInString(String doseInString) {
        this.doseInString = doseInString;
    }

    public void setId(int id) {
        this.id = id;
    }

    int dosageNumber;
    double dose;
    String doseInString;
    /**
     * Starts as an empty list, so getDays returns a list even before setDays runs. setDays then
     * stores the caller's own list object in place of this one.
     */
    ArrayList<String> days = new ArrayList<>();



}
