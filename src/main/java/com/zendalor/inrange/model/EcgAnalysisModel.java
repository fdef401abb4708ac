/*
 * Holds display values for one item: time and count text, two int colors, an enabled flag and a
 * Drawable. Setters store values as given, and the Drawable is kept by reference. An instance
 * shared by several items therefore shares its bounds and state.
 */
package com.zendalor.inrange.model;

import android.graphics.drawable.Drawable;

public class EcgAnalysisModel {

    /**
     * Fields with capitalized names are assigned without this. in their setters, because the
     * parameter names differ from them in case.
     */
    private String TimeText;
    private int ecgcolor;
    private boolean enabled;
    private Drawable CircleColor;
    private String CountText;
    private int timecolor;

    public Drawable getCircleColor() {
        return CircleColor;
    }

    public String getCountText() {
        return CountText;
    }

    public int getEcgcolor() {
        return ecgcolor;
    }

    public String getTimeText() {
        return TimeText;
    }

    public int getTimecolor() {
        return timecolor;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setCircleColor(Drawable circleColor) {
        CircleColor = circleColor;
    }

    public void setCountText(String countText) {
        CountText = countText;
    }

    public void setEcgcolor(int ecgcolor) {
        this.ecgcolor = ecgcolor;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTimeText(String timeText) {
        TimeText = timeText;
    }

    public void setTimecolor(int timecolor) {
        this.timecolor = timecolor;
    }
}
