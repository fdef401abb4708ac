/*
 * Mutable bean for one inbox entry. It holds an int id and icon, text fields for title, subtitle,
 * message, date, time and user type, an unread count and an image string. Each field has a plain
 * getter and setter with no checks, so every value comes back exactly as it was set.
 */
package com.zendalor.inrange.model;

public class InboxModel {

    private int id;
    private String title;
    private String subTitle;
    private String message;
    private String date;
    private String time;
    private String userType;
    private int icon;
    /**
     * The unread count is stored as text, so callers must parse it before comparing or adding. A
     * null or non-numeric value makes Integer.parseInt throw.
     */
    private String unReadCount;
    /**
     * Kept as a single string; this class neither encodes nor decodes it.
     */
    private String imageByteString;

    public String getDate() {
        return date;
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

    public String getSubTitle() {
        return subTitle;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getUnReadCount() {
        return unReadCount;
    }

    public String getUserType() {
        return userType;
    }

    public void setDate(String date) {
        this.date = date;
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

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnReadCount(String unReadCount) {
        this.unReadCount = unReadCount;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
