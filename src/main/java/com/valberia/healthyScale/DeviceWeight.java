/*
 * Plain holder for one record's raw bytes, filled by PackManagerHealthy.processData.
 */
package com.valberia.healthyScale;

public class DeviceWeight {

	public byte[] datanumber;
	
	public byte[] weight;
}
