/*
 * Gson data holder for the thermometer block of a reading. It nests the Analysis and Range objects
 * beside raw date, time, unit and value strings and a list of annotation rows. Accessors read and
 * write fields directly, so any absent key leaves its field null.
 */
package com.zendalor.inrange.model.latestthermomodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Thermometer {

    @SerializedName("Analysis")
    @Expose
    private Analysis analysis;
    /**
     * Each inner list is one row of annotation strings; the whole list stays null if the key is
     * missing.
     */
    @SerializedName("Annotations")
    @Expose
    private List<List<String>> annotations = null;
    /**
     * Named _case because case is a Java keyword; the accessors expose it as getCase and setCase.
     */
    @SerializedName("case")
    @Expose
    private String _case;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("Range")
    @Expose
    private Range range;
    @SerializedName("time")
    @Expose
    private String time;
    @SerializedName("unit")
    @Expose
    private String unit;
    /**
     * The reading is kept as text, so any numeric use needs parsing by the caller.
     */
    @SerializedName("value")
    @Expose
    private String value;

    public Analysis getAnalysis() {
        return analysis;
    }

    public List<List<String>> getAnnotations() {
        return annotations;
    }

    public String getCase() {
        return _case;
    }

    public String getDate() {
        return date;
    }

    public Range getRange() {
        return range;
    }

    public String getTime() {
        return time;
    }

    public String getUnit() {
        return unit;
    }

    public String getValue() {
        return value;
    }

    public void setAnalysis(Analysis analysis) {
        this.analysis = analysis;
    }

    public void setAnnotations(List<List<String>> annotations) {
        this.annotations = annotations;
    }

    public void setCase(String _case) {
        this._case = _case;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setRange(Range range) {
        this.range = range;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
