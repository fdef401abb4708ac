/*
 * Holds one patient entry: name, gender, age, an image string, an id, a relation, a diabetic flag,
 * a favourite flag and four counters. Age is text, not a number, so sorting or comparing by age
 * needs a conversion first. No field has an access modifier, so classes in the same package can
 * read and write the fields without going through the accessors.
 */
package com.zendalor.inrange.model;

public class PatientModel {

    String name;
    String gender;
    String age;
    boolean diabeticStatus;
    /**
     * The four counters start at 0, and their setters accept any int, including negatives; nothing
     * here increments them, so callers must pass each new total.
     */
    int borderLineCount;
    int alarmCount;
    int reminderCount;
    int chatCount;
    /**
     * Both boolean flags start false until set.
     */
    boolean favourite;
    String relation;
    String image;
    String id;

    public String getAge() {
        return age;
    }

    public int getAlarmCount() {
        return alarmCount;
    }

    public int getBorderLineCount() {
        return borderLineCount;
    }

    public int getChatCount() {
        return chatCount;
    }

    public boolean getDiabeticStatus() {
        return diabeticStatus;
    }

    public void setDiabeticStatus(boolean diabeticStatus) {
        this.diabeticStatus = diabeticStatus;
    }

    public String getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getRelation() {
        return relation;
    }

    public int getReminderCount() {
        return reminderCount;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAlarmCount(int alarmCount) {
        this.alarmCount = alarmCount;
    }

    public void setBorderLineCount(int borderLineCount) {
        this.borderLineCount = borderLineCount;
    }

    public void setChatCount(int chatCount) {
        this.chatCount = chatCount;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public void setReminderCount(int reminderCount) {
        this.reminderCount = reminderCount;
    }
}
