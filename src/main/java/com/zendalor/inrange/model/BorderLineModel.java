/*
 * Mutable bean for a borderline item with the same fields and accessors as AlarmModel. Strings
 * start null, icon starts 0 and read starts false. Every setter stores its value as given, with no
 * checks.
 */
package com.zendalor.inrange.model;

public class BorderLineModel {

    private String id;
    private String title;
    private String message;
    private String deviceType;
    private int icon;
    private String time;
    private boolean read;
    /**
     * These three fields are package-private, unlike the others, so classes in this package can
     * read or write them directly and bypass the setters.
     */
    String age,gender,patientName;
    /**
     * This is a string id, so a numeric id must be formatted the same way everywhere; "07" and "7"
     * count as different.
     */
    private String deviceDataId;

    public String getAge() {
        return age;
    }

    public String getDeviceDataId() {
        return deviceDataId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getGender() {
        return gender;
    }

    public int getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public boolean isRead() {
        return read;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setDeviceDataId(String deviceDataId) {
        this.deviceDataId = deviceDataId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
