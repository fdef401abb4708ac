/*
 * Gson data holder for a BP summary: sys and dia numbers with color, condition, date and time
 * strings, each bound to its JSON key and passed through accessors unchanged.
 */
package com.zendalor.inrange.model.usersummary;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BP {

    @SerializedName("color")
    @Expose
    private String color;
    @SerializedName("condition")
    @Expose
    private String condition;
    @SerializedName("date")
    @Expose
    private String date;
    /**
     * Both dia and sys are boxed Integers, so a missing key leaves null and unboxing to int would
     * throw a NullPointerException.
     */
    @SerializedName("dia")
    @Expose
    private Integer dia;
    @SerializedName("sys")
    @Expose
    private Integer sys;
    /**
     * Date and time arrive as separate strings and are never parsed here.
     */
    @SerializedName("time")
    @Expose
    private String time;

    public String getColor() {
        return color;
    }

    public String getCondition() {
        return condition;
    }

    public String getDate() {
        return date;
    }

    public Integer getDia() {
        return dia;
    }

    public Integer getSys() {
        return sys;
    }

    public String getTime() {
        return time;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDia(Integer dia) {
        this.dia = dia;
    }

    public void setSys(Integer sys) {
        this.sys = sys;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
