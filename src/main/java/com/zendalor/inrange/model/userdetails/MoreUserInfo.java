/*
 * Gson data holder for extra user details: age, date of birth, gender, specialization and start
 * date, each bound to its JSON key and passed through accessors without checks.
 */
package com.zendalor.inrange.model.userdetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MoreUserInfo {

    /**
     * Boxed Integer, so a missing age stays null and unboxing it to int would throw a
     * NullPointerException.
     */
    @SerializedName("age")
    @Expose
    private Integer age;
    /**
     * Typed as Object, so Gson builds whatever JSON shape arrives for this field and for gender;
     * callers must check the type.
     */
    @SerializedName("dateOfBirth")
    @Expose
    private Object dateOfBirth;
    @SerializedName("gender")
    @Expose
    private Object gender;
    @SerializedName("specialization")
    @Expose
    private String specialization;
    @SerializedName("startDate")
    @Expose
    private String startDate;

    public Integer getAge() {
        return age;
    }

    public Object getDateOfBirth() {
        return dateOfBirth;
    }

    public Object getGender() {
        return gender;
    }

    public String getSpecialization() {
        return specialization;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public void setDateOfBirth(Object dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setGender(Object gender) {
        this.gender = gender;
    }

    public void setSpecialization(String specialization) {
        this.specialization = specialization;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

}
