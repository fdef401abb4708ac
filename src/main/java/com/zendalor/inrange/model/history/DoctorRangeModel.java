/*
 * Holds one string value per named measurement field plus a doctorId. Values enter through the
 * setters or through direct field writes, and leave through the matching getters. Nothing here
 * parses, compares or checks them, so any use of them as limits happens in the code that reads
 * this object.
 */
package com.zendalor.inrange.model.history;

public class DoctorRangeModel {
    /**
     * The eighteen fields are declared in one statement with no access modifier, which makes them
     * package-private. Other classes in com.zendalor.inrange.model.history can read and write them
     * directly, bypassing the setters. Each starts null until set.
     */
    String doctorId, ecgQRS, ecgQTC, ecgQT, ecgPR, ecgRR,
            ecgQRSHeight, ecgHR, ppgSPO2, ppgPR, ppgBR, ppgCO, ppgTV, ppgEF, glucometerFASTING, glucometerRANDOM,
            glucometerPOSTPRANDIAL, thermo;

    /**
     * Getters return the stored reference as is, so a field that was never set comes back null
     * rather than as an empty string.
     */
    public String getDoctorId() {
        return doctorId;
    }

    public String getEcgHR() {
        return ecgHR;
    }

    public String getEcgPR() {
        return ecgPR;
    }

    public String getEcgQRS() {
        return ecgQRS;
    }

    public String getEcgQRSHeight() {
        return ecgQRSHeight;
    }

    public String getEcgQT() {
        return ecgQT;
    }

    public String getEcgQTC() {
        return ecgQTC;
    }

    public String getEcgRR() {
        return ecgRR;
    }

    public String getGlucometerFASTING() {
        return glucometerFASTING;
    }

    public String getGlucometerPOSTPRANDIAL() {
        return glucometerPOSTPRANDIAL;
    }

    public String getGlucometerRANDOM() {
        return glucometerRANDOM;
    }

    public String getPpgBR() {
        return ppgBR;
    }

    public String getPpgCO() {
        return ppgCO;
    }

    public String getPpgEF() {
        return ppgEF;
    }

    public String getPpgPR() {
        return ppgPR;
    }

    public String getPpgSPO2() {
        return ppgSPO2;
    }

    public String getPpgTV() {
        return ppgTV;
    }

    public String getThermo() {
        return thermo;
    }

    /**
     * Setters accept any string, including null or text that is not a number, and overwrite the
     * previous value without a check.
     */
    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setEcgHR(String ecgHR) {
        this.ecgHR = ecgHR;
    }

    public void setEcgPR(String ecgPR) {
        this.ecgPR = ecgPR;
    }

    public void setEcgQRS(String ecgQRS) {
        this.ecgQRS = ecgQRS;
    }

    public void setEcgQRSHeight(String ecgQRSHeight) {
        this.ecgQRSHeight = ecgQRSHeight;
    }

    public void setEcgQT(String ecgQT) {
        this.ecgQT = ecgQT;
    }

    public void setEcgQTC(String ecgQTC) {
        this.ecgQTC = ecgQTC;
    }

    public void setEcgRR(String ecgRR) {
        this.ecgRR = ecgRR;
    }

    public void setGlucometerFASTING(String glucometerFASTING) {
        this.glucometerFASTING = glucometerFASTING;
    }

    public void setGlucometerPOSTPRANDIAL(String glucometerPOSTPRANDIAL) {
        this.glucometerPOSTPRANDIAL = glucometerPOSTPRANDIAL;
    }

    public void setGlucometerRANDOM(String glucometerRANDOM) {
        this.glucometerRANDOM = glucometerRANDOM;
    }

    public void setPpgBR(String ppgBR) {
        this.ppgBR = ppgBR;
    }

    public void setPpgCO(String ppgCO) {
        this.ppgCO = ppgCO;
    }

    public void setPpgEF(String ppgEF) {
        this.ppgEF = ppgEF;
    }

    public void setPpgPR(String ppgPR) {
        this.ppgPR = ppgPR;
    }

    public void setPpgSPO2(String ppgSPO2) {
        this.ppgSPO2 = ppgSPO2;
    }

    public void setPpgTV(String ppgTV) {
        this.ppgTV = ppgTV;
    }

    public void setThermo(String thermo) {
        this.thermo = thermo;
    }
}
