package com.valberia.sdk.spirometer;

/**
 * Filled by PackManagerSpirometer: mSpirometer from pack 0xE1, mWaveData from 0xE2.
 */
public class DeviceSpirometer {

	//[0]:年；[1]:月；[2]:日；[3]:时；[4]:分；[5]:秒
	//[6]:FVC低字节；[7]:FVC高字节；
	//[8]:FEV1低字节；[9]:FEV1高字节；
	//[10]:FEV1%；
	//[11]:PEF低字节；[12]:PEF高字节；
	//[13]:FEF25低字节；[14]:FEF25高字节；
	//[15]:FEF75低字节；[16]:FEF75高字节；
	//[17]:FEF2575低字节；[18]:FEF2575高字节；
	//[19]:波形数据长度高字节；[20]:波形数据长度低字节
	public byte [] mSpirometer; 
	
	//波形数据的具体数据
	public byte [] mWaveData; 
}
