/*
 * Holds three float readings, named fasting, post and random, for one date. The date starts as an
 * empty string and each reading starts as 0, so a reading that was never set looks the same as a
 * stored zero.
 */
package com.zendalor.inrange.model;

public class PreviousDateModel {

    String date = "";
    float fasting, post, random;

    public String getDate() {
        return date;
    }

    public float getFasting() {
        return fasting;
    }

    public float getPost() {
        return post;
    }

    public float getRandom() {
        return random;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFasting(float fasting) {
        this.fasting = fasting;
    }

    public void setPost(float post) {
        this.post = post;
    }

    public void setRandom(float random) {
        this.random = random;
    }
}
