package com.valberia.sdk.uran;

/**
 * 尿常规数据对象
 *
 */
public class DeviceUran {

	/**
	 * 尿常规数据部分
	 */
	public byte[] mUranData;

	/**
	 * 尿常规组号
	 */
	public byte[] mDataNumber;

}
