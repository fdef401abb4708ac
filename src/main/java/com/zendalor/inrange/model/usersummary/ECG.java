/*
 * Gson data holder for an ECG summary: an HR number with color, date and time strings, bound to
 * their JSON keys and passed through accessors unchanged.
 */
package com.zendalor.inrange.model.usersummary;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ECG {

    @SerializedName("color")
    @Expose
    private String color;
    @SerializedName("date")
    @Expose
    private String date;
    /**
     * The JSON key is uppercase HR; as a boxed Integer it stays null when the key is absent.
     */
    @SerializedName("HR")
    @Expose
    private Integer hR;
    @SerializedName("time")
    @Expose
    private String time;

    public String getColor() {
        return color;
    }

    public String getDate() {
        return date;
    }

    public Integer getHR() {
        return hR;
    }

    public String getTime() {
        return time;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHR(Integer hR) {
        this.hR = hR;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
