/*
 * Mutable bean for one alarm item, with a getter and setter per field. Values are stored and
 * returned exactly as given, with no validation.
 */
package com.zendalor.inrange.model;

/**
 * Holder for one alarm entry. Strings stay null until set, icon is 0 and read is false, so
 * readers must handle unset values.
 */
public class AlarmModel {

    /**
     * Ids are kept as strings, so numeric ids must be converted before they are set, and they
     * compare as text: "07" and "7" are different ids.
     */
    private String id;
    private String title;
    private String message;
    private String deviceType;
    private int icon;
    private String time;
    private String gender;
    /**
     * Age is text rather than a number, so sorting or arithmetic needs parsing; as strings, "10"
     * sorts before "9".
     */
    private String age;
    private String patientName;
    /**
     * Like id, this is compared by its text, so a number must be formatted the same way everywhere
     * it is set.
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

    /**
     * read is declared after the accessors but is an ordinary field that starts false.
     */
    private boolean read;
}
