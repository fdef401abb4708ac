/*
 * Holds a single public byte array, mDataEar, with no logic.
 */
package com.valberia.sdk.earThermometer;

/**
 * 耳温计测量数据实体
 */
public class DeviceDataThermometer {
    
    public byte[] mDataEar;

}
