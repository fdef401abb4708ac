/*
 * Plain mutable holder for a dose entry: an id, a whole-number dose and a list of day strings. The
 * list starts empty, and setDays stores the caller's list itself.
 */
package com.zendalor.inrange.CoaguCheckSdk.models;

import java.util.ArrayList;

public class CoagMedDoseModel {

    int id;
    int dose;
    ArrayList<String> days = new ArrayList<>();

    public ArrayList<String> getDays() {
        return days;
    }

    public int getDose() {
        return dose;
    }

    public int getId() {
        return id;
    }

    public void setDays(ArrayList<String> days) {
        this.days = days;
    }

    public void setDose(int dose) {
        this.dose = dose;
    }

    public void setId(int id) {
        this.id = id;
    }
}
