/*
 * Holds one result as an observation, a time, two fixed-size string arrays for alerts and
 * notifications, and thirteen float readings, each with its own getter and setter. All the floats
 * start at 0, so a reading that was never set looks the same as a measured zero. Accessor names
 * change the case of the field names, for example getQRSht for qrsht and setHR for hr.
 */
package com.zendalor.inrange.model;

public class ecgModel {

    String observation = "";
    /**
     * Both arrays start with ten slots, each null, so a reader must skip null entries; the setters
     * swap in an array of any length, and the getters return the array itself, so writing into a
     * slot changes this model.
     */
    String[] alert = new String[10];
    String[] notification = new String[10];
    String time = "";
    /**
     * Each float is stored exactly as given; the setters accept NaN, negatives and infinities
     * without change.
     */
    float rr = 0,
            tht = 0,
            qtc = 0,
            tdur = 0,
            pr = 0,
            qrs = 0,
            qt = 0,
            hr = 0,
            qht = 0,
            pdur = 0,
            qdur = 0,
            pht = 0,
            qrsht = 0;


    public String[] getAlert() {
        return alert;
    }

    public float getHR() {
        return hr;
    }

    public String[] getNotification() {
        return notification;
    }

    public String getObservation() {
        return observation;
    }

    public float getPR() {
        return pr;
    }

    public float getPdur() {
        return pdur;
    }

    public float getPht() {
        return pht;
    }

    public float getQRS() {
        return qrs;
    }

    public float getQRSht() {
        return qrsht;
    }

    public float getQT() {
        return qt;
    }

    public float getQTc() {
        return qtc;
    }

    public float getQdur() {
        return qdur;
    }

    public float getQht() {
        return qht;
    }

    public float getRR() {
        return rr;
    }

    public float getTdur() {
        return tdur;
    }

    public float getTht() {
        return tht;
    }

    public String getTime() {
        return time;
    }

    public void setAlert(String[] alert) {
        this.alert = alert;
    }

    public void setHR(float hr) {
        this.hr = hr;
    }

    public void setNotification(String[] notification) {
        this.notification = notification;
    }

    public void setObservation(String observation) {
        this.observation = observation;
    }

    public void setPR(float pr) {
        this.pr = pr;
    }

    public void setPdur(float pdur) {
        this.pdur = pdur;
    }

    public void setPht(float pht) {
        this.pht = pht;
    }

    public void setQRS(float qrs) {
        this.qrs = qrs;
    }

    public void setQRSht(float qrsht) {
        this.qrsht = qrsht;
    }

    public void setQT(float qt) {
        this.qt = qt;
    }

    public void setQTc(float qtc) {
        this.qtc = qtc;
    }

    public void setQdur(float qdur) {
        this.qdur = qdur;
    }

    public void setQht(float qht) {
        this.qht = qht;
    }

    public void setRR(float rr) {
        this.rr = rr;
    }

    public void setTdur(float tdur) {
        this.tdur = tdur;
    }

    public void setTht(float tht) {
        this.tht = tht;
    }

    public void setTime(String time) {
        this.time = time;
    }


}
