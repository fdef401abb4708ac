/*
 * Listener for test results. Both update and zoom take the same ten values: mode, clot time, two
 * float measures, two pairs of limits, a timestamp and a test id. A shorter update overload and
 * refreshData pass meter details and integer flags.
 */
package com.zendalor.inrange.callbacks;

public interface DataCallback {
    public void update(String testmode, int clotTime, float tempC_ORFlowRate, float tempF_ORPEF, float llLim, float hlLim, String dateTime, float normalLimLow, float normalLimHigh, String testId);
    public void zoom(String testmode, int clotTime, float tempC_ORFlowRate, float tempF_ORPEF, float llLim, float hlLim, String dateTime, float normalLimLow, float normalLimHigh, String testId);

    public void update(String meter, int flag, int avgCount);

    public void refreshData(int partial, int reset, int final_result, String meterType, int archive);
}
