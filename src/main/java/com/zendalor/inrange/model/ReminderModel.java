/*
 * Holds a reminder title and one text value; setTime writes that value, and getDate reads it back.
 */
package com.zendalor.inrange.model;

public class ReminderModel {
    private String date;
    private String title;

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public void setTime(String time) {
        this.date = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
