/*
 * Three distinct integer constants for the skip, cancel and OK results of symptom events.
 */
package com.zendalor.inrange.eventBus;

public class SymptomsResultEventUtil {

    public static final int EVENT_SKIP = 888;
    public static final int EVENT_CANCEL = 999;
    public static final int EVENT_OK = 1000;
}
