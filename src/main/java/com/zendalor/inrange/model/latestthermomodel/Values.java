package com.zendalor.inrange.model.latestthermomodel;

/**
 * The "Values" entry of a latest-thermometer response. Nothing reads its fields.
 */
public class Values {
}
