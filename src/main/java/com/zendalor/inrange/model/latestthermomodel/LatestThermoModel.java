/*
 * Gson data holder for one thermometer response, binding a device data id, a date string, a
 * THERMOMETER block and a Values block from JSON; the accessors pass fields through unchanged.
 */
package com.zendalor.inrange.model.latestthermomodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LatestThermoModel {

    /**
     * Gson matches keys case-sensitively, so the JSON must spell THERMOMETER and Values exactly as
     * annotated or these fields stay null.
     */
    @SerializedName("THERMOMETER")
    @Expose
    private Thermometer tHERMOMETER;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("devicedataid")
    @Expose
    private String devicedataid;
    @SerializedName("Values")
    @Expose
    private Values values;

    public String getDate() {
        return date;
    }

    public String getDevicedataid() {
        return devicedataid;
    }

    public Values getValues() {
        return values;
    }

    public Thermometer gettHERMOMETER() {
        return tHERMOMETER;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDevicedataid(String devicedataid) {
        this.devicedataid = devicedataid;
    }

    public void setValues(Values values) {
        this.values = values;
    }

    public void settHERMOMETER(Thermometer tHERMOMETER) {
        this.tHERMOMETER = tHERMOMETER;
    }

}
