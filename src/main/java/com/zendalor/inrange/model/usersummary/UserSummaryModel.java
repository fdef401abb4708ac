/*
 * Gson data holder that groups the ECG, PPG, weight and BP summaries, each bound to its JSON key;
 * a missing key leaves that part null.
 */
package com.zendalor.inrange.model.usersummary;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserSummaryModel {

    /**
     * Keys ECG, PPG and BP are uppercase and must match exactly, while weight is lowercase.
     */
    @SerializedName("ECG")
    @Expose
    private ECG eCG;
    @SerializedName("PPG")
    @Expose
    private PPG pPG;
    @SerializedName("weight")
    @Expose
    private Weight weight;
    @SerializedName("BP")
    @Expose
    private BP bP;

    public BP getBP() {
        return bP;
    }

    public ECG getECG() {
        return eCG;
    }

    public PPG getPPG() {
        return pPG;
    }

    public Weight getWeight() {
        return weight;
    }

    public void setBP(BP bP) {
        this.bP = bP;
    }

    public void setECG(ECG eCG) {
        this.eCG = eCG;
    }

    public void setPPG(PPG pPG) {
        this.pPG = pPG;
    }

    public void setWeight(Weight weight) {
        this.weight = weight;
    }

}
