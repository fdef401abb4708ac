package com.zendalor.inrange.eventBus;

/**
 * Immutable event that carries the result of the symptoms and dosage screen: a status code from
 * SymptomsResultEventUtil and the entered data as JSON text.
 */
public class SymptomsResultEvent {
    private int status;
    private String data;

    public SymptomsResultEvent(int status, String data) {
        this.status = status;
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }
}
