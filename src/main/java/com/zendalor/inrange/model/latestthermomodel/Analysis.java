/*
 * Gson data holder for the analysis block of a thermometer reading. Each field takes the JSON
 * value under its @SerializedName key, and the accessors read and write fields with no checks.
 */
package com.zendalor.inrange.model.latestthermomodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Analysis {

    /**
     * Declared as Object, so Gson builds whatever JSON shape arrives here, as it does for
     * notification; callers must check the runtime type before casting.
     */
    @SerializedName("alerts")
    @Expose
    private Object alerts = null;
    @SerializedName("notification")
    @Expose
    private Object notification = null;
    @SerializedName("observation")
    @Expose
    private String observation;

    public Object getAlerts() {
        return alerts;
    }

    public Object getNotification() {
        return notification;
    }

    public String getObservation() {
        return observation;
    }

    public void setAlerts(Object alerts) {
        this.alerts = alerts;
    }

    public void setNotification(Object notification) {
        this.notification = notification;
    }

    public void setObservation(String observation) {
        this.observation = observation;
    }

}
