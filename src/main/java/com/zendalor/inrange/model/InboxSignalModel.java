/*
 * Mutable bean for one inbox signal entry. It holds signal date and time, status type, message,
 * device type, icon, device data id and one alert-or-borderline message. It also holds username,
 * specialization, date, time, unread count and an image string. Each of the fifteen private fields
 * has a getter and setter that store and return values as given. Only id and icon are ints,
 * starting at 0; the other fields start null, so readers must handle unset values.
 */
package com.zendalor.inrange.model;

public class InboxSignalModel {
    private int id;
    /**
     * signalDate and signalTime are separate from the date and time fields below. The class does
     * not link the two pairs, so each must be set on its own.
     */
    private String signalDate;
    private String signalTime;
    private String statusType;
    private String message;
    private String deviceType;
    private int icon;
    /**
     * The device data id is a string, so it is compared as text; "07" and "7" do not match.
     */
    private String deviceDataId;
    private String alertOrBorderlineMessage;
    private String username;
    private String date;
    private String specialization;
    private String time;
    /**
     * The unread count is text, so callers must parse it to compare or add. A null or non-numeric
     * value makes Integer.parseInt throw.
     */
    private String unReadCount;
    /**
     * Kept as a single string; this class does no encoding or decoding of it.
     */
    private String imageByteString;

    public String getAlertOrBorderlineMessage() {
        return alertOrBorderlineMessage;
    }

    public String getDate() {
        return date;
    }

    public String getDeviceDataId() {
        return deviceDataId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public int getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getImageByteString() {
        return imageByteString;
    }

    public String getMessage() {
        return message;
    }

    public String getSignalDate() {
        return signalDate;
    }

    public String getSignalTime() {
        return signalTime;
    }

    public String getSpecialization() {
        return specialization;
    }

    public String getStatusType() {
        return statusType;
    }

    public String getTime() {
        return time;
    }

    public String getUnReadCount() {
        return unReadCount;
    }

    public String getUsername() {
        return username;
    }

    public void setAlertOrBorderlineMessage(String alertOrBorderlineMessage) {
        this.alertOrBorderlineMessage = alertOrBorderlineMessage;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDeviceDataId(String deviceDataId) {
        this.deviceDataId = deviceDataId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageByteString(String imageByteString) {
        this.imageByteString = imageByteString;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSignalDate(String signalDate) {
        this.signalDate = signalDate;
    }

    public void setSignalTime(String signalTime) {
        this.signalTime = signalTime;
    }

    public void setSpecialization(String specialization) {
        this.specialization = specialization;
    }

    public void setStatusType(String statusType) {
        this.statusType = statusType;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUnReadCount(String unReadCount) {
        this.unReadCount = unReadCount;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
