/*
 * Holds one result as an observation, a time, ten-slot alert and notification arrays, and six
 * float readings. Each reading has a getter and a setter named with the field name in upper case,
 * such as getSPO2 for spo2.
 */
package com.zendalor.inrange.model;

public class ppgModel {

    String observation = "";
    /**
     * Array slots start null and the getters return the arrays themselves, so callers must skip
     * nulls, and any write into a slot changes this model.
     */
    String[] alert = new String[10];
    String[] notification = new String[10];
    String time = "";
    /**
     * All six floats start at 0, so a value that was never set cannot be told apart from a stored
     * zero.
     */
    float bd = 0, co = 0, spo2 = 0, br = 0, pr = 0, ef = 0;


    public String[] getAlert() {
        return alert;
    }

    public float getBD() {
        return bd;
    }

    public float getBR() {
        return br;
    }

    public float getCO() {
        return co;
    }

    public float getEF() {
        return ef;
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

    public float getSPO2() {
        return spo2;
    }

    public String getTime() {
        return time;
    }

    public void setAlert(String[] alert) {
        this.alert = alert;
    }

    public void setBD(float bd) {
        this.bd = bd;
    }

    public void setBR(float br) {
        this.br = br;
    }

    public void setCO(float co) {
        this.co = co;
    }

    public void setEF(float ef) {
        this.ef = ef;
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

    public void setSPO2(float spo2) {
        this.spo2 = spo2;
    }

    public void setTime(String time) {
        this.time = time;
    }


}
