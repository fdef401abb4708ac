/*
 * Gson wrapper that maps the JSON key rangeValue to a RangeValue object, which stays null when the
 * key is absent.
 */
package com.zendalor.inrange.model.latestthermomodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Range {

    @SerializedName("rangeValue")
    @Expose
    private RangeValue rangeValue;

    public RangeValue getRangeValue() {
        return rangeValue;
    }

    public void setRangeValue(RangeValue rangeValue) {
        this.rangeValue = rangeValue;
    }

}
