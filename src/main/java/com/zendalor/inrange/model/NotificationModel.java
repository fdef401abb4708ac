/*
 * A plain mutable holder for one message. Each field is written only by its own setter and read
 * back unchanged, so the strings are null and the icon is 0 until set. Code that reads it must
 * cope with any part left unset.
 */
package com.zendalor.inrange.model;

/**
 * One push message as shown in a notification: its kind, text, time, sender and the reading it is about.
 */
public class NotificationModel {

    private String title;
    private String message;
    private String name;
    /**
     * Date and time are kept as two separate strings, not parsed, so their formats are whatever
     * the caller supplied.
     */
    private String date;
    private String time;
    private String parameter;
    /**
     * The id and type of the related reading are stored as plain text and read back as given, with
     * no parsing or format check.
     */
    private String deviceDataId;
    private String deviceDataType;
    /**
     * The sender's id and name are two fields with nothing linking them; setting one does not
     * change the other.
     */
    private String senderId;
    private String senderName;
    private String receiverId;
    private String receiverName;
    /**
     * An int that stays 0 until setIcon is called.
     */
    private int icon;

    public String getDate() {
        return date;
    }

    public String getDeviceDataId() {
        return deviceDataId;
    }

    public String getDeviceDataType() {
        return deviceDataType;
    }

    public int getIcon() {
        return icon;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getParameter() {
        return parameter;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDeviceDataId(String deviceDataId) {
        this.deviceDataId = deviceDataId;
    }

    public void setDeviceDataType(String deviceDataType) {
        this.deviceDataType = deviceDataType;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
