package com.zendalor.inrange.model.latestthermomodel;

/**
 * The "rangeValue" entry of a latest-thermometer range. Nothing reads its fields.
 */
public class RangeValue {
}
