/*
 * Carries one package offer as plain text: name, description, id, plan id, type, features,
 * parameters, several prices and a currency, plus a list of device strings and a selection flag.
 * Every price is a String, so nothing here parses or checks amounts, and callers that compare or
 * add prices must convert them first. It is Serializable and every field is a String, a boolean or
 * an ArrayList of String, so a whole instance can pass through Java serialization.
 */
package com.zendalor.inrange.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PackageModel implements Serializable {

    /**
     * Selection flag starts false, and isSelected returns whatever setSelected last stored;
     * nothing else in this class changes it.
     */
    private boolean isSelected;

    private String packageName;
    private String packagePrice;
    private String packageDescription;
    /**
     * getPackageDevices returns this stored list itself, not a copy, so adding to it changes this
     * package; it stays null until setPackageDevices is called.
     */
    private ArrayList<String> packageDevices;
    private String planId;
    private String packageId,parameters,packageType,features, devicePrice,
    subscriptionPrice, currencyType;


    public String getCurrencyType() {
        return currencyType;
    }

    public String getDevicePrice() {
        return devicePrice;
    }

    public String getFeatures() {
        return features;
    }

    public String getPackageDescription() {
        return packageDescription;
    }

    public ArrayList<String> getPackageDevices() {
        return packageDevices;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPackagePrice() {
        return packagePrice;
    }

    public String getPackageType() {
        return packageType;
    }

    public String getParameters() {
        return parameters;
    }

    public String getPlanId() {
        return planId;
    }

    public String getSubscriptionPrice() {
        return subscriptionPrice;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setDevicePrice(String devicePrice) {
        this.devicePrice = devicePrice;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public void setPackageDescription(String packageDescription) {
        this.packageDescription = packageDescription;
    }

    public void setPackageDevices(ArrayList<String> packageDevices) {
        this.packageDevices = packageDevices;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPackagePrice(String packagePrice) {
        this.packagePrice = packagePrice;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSubscriptionPrice(String subscriptionPrice) {
        this.subscriptionPrice = subscriptionPrice;
    }
}
