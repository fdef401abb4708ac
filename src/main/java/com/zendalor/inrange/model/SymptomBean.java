/*
 * Holds a symptom name and a checked flag.
 */
package com.zendalor.inrange.model;

public class SymptomBean {

    /**
     * Boxed Boolean starts null, so unboxing the result of getChecked before setChecked has run
     * throws NullPointerException.
     */
    Boolean checked;
    String name;

    public Boolean getChecked() {
        return checked;
    }

    public String getName() {
        return name;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public void setName(String name) {
        this.name = name;
    }
}
