/*
 * Splits an incoming serial byte stream into fixed-length packets and turns each packet into a
 * small result code. arrangeMessage reads bytes one at a time: a byte whose length PackLen knows
 * starts a packet, the following bytes fill packBuffer up to that length, and processData then
 * decodes it. The partial-packet state lives in fields, so a packet split across two
 * arrangeMessage calls is still completed. processData keeps the latest record in mWeight and
 * appends each 0xe2 record to mlistWeight.
 */
package com.valberia.healthyScale;

import android.util.Log;

import com.valberia.sdk.PrintBytes;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据包管理类，负责管理串口数据，使之变成具有实际意义的数据包
 */
public class PackManagerHealthy
{
	private boolean bGetPackId = false;// 是否找到包起始标识
	int readIndex;
	byte currentByte;
	/**
	 * Replaced by a new array sized to packLength whenever a known header byte arrives.
	 */
	byte[] packBuffer = new byte[64];
	/**
	 * Next write position, equal to the number of bytes of the current packet received so far.
	 */
	int bufferPos = 0;
	int packLength = 0;
	public byte[] mSingleWeight;
	public DeviceWeight mWeight;
	public DeviceWeight mDeviceweight;
	/**
	 * Counts 0xe2 records; processData resets it after ten records or when the last-record flag is
	 * set.
	 */
	int weightCount = 0;
	/**
	 * Every decoded 0xe2 record is appended here, and nothing in this class clears it.
	 */
	public List<DeviceWeight> mlistWeight = new ArrayList<DeviceWeight>();
	

	/**
	 * 数据校验：前面各字节之和的低7位与最后一个字节的低7位比较
	 */
	public boolean Check(byte[] pack)
	{
		int sum = 0, i;
		// Masking with 0xff adds each byte as 0 to 255 rather than as a negative value.
		for (i = 0; i < pack.length - 1; i++)
		{
			sum = sum + ((int) pack[i] & 0xff);
		}

		// Example: bytes 0x01 and 0x02 with check byte 0x83 pass, because 3 & 0x7f equals 0x83 &
		// 0x7f.
		if ((sum & 0x7f) == ((int) pack[pack.length - 1] & 0x7f))
			return true;
		else
			return false;
	}

	/**
	 * 根据协议得到包的长度，未知的包头返回0
	 */
	public int PackLen(byte id)

	{
		// Each length counts the id byte itself, so 0xc8 means the id plus one data byte.
		switch (id)

		{
		
		case (byte) 0xc4:
			return 7;

		case (byte) 0xc5:
			return 3;

		case (byte) 0xe3: // 删除体重数据
			return 3;

		case (byte) 0xf3: // 对时指令
			return 3;

		case (byte) 0xc8:
			return 2;

		case (byte) 0xe0:
			return 5;

		case (byte) 0xe1: // 单个体重数据
			return 12;
		
		case (byte) 0xe2: // 全部体重数据
			return 12;

		case (byte) 0xf2:
			return 8;
						
		default:

		}
		return 0;

	}


	/**
	 * Returns the code from the last event in this call: a completed packet's code, or 0 after an
	 * unknown header byte or when nothing completed.
	 */
	public byte arrangeMessage(byte[] szReceived, int nCount)
	{
		Log.e("arrangeMessage", "-------测试--------");
		PrintBytes.printData(szReceived, nCount);
		byte result = 0;
		for (readIndex = 0; readIndex < nCount; readIndex++)
		{
			currentByte = szReceived[readIndex];
			if (bGetPackId)
			{
				// Inside a packet: append the byte, and once bufferPos reaches packLength the
				// packet is complete and header search resumes.
				packBuffer[bufferPos++] = currentByte;
				if (bufferPos >= packLength)
				{
					bGetPackId = false;
					result = processData(packBuffer);
				}

			} else
			{

				// Outside a packet, so this byte is read as a header; unknown bytes are dropped
				// one by one until a known id appears.
				bGetPackId = true;
				bufferPos = 0;

				packLength = PackLen(currentByte);
				if (packLength == 0)
				{
					result = 0;
					bGetPackId = false;

				} else
				{
					// A fresh array per packet keeps its length equal to packLength, which Check
					// relies on to find the check byte at the end.
					packBuffer = new byte[packLength];
					packBuffer[bufferPos++] = currentByte;

					if (packLength == 1)
					{
						result = processData(packBuffer);
						bGetPackId = false;
					}

				}

			}

		}
		return result;
	}
	
	/**
	 * Ids that PackLen knows but that are not handled here (0xc4, 0xc5, 0xc8, 0xf2) return 0.
	 */
	public byte processData(byte[] szReceived)
	{
		int result = 0;
		switch (szReceived[0])
		{
		
		// Copies the three bytes after the id; the last two datanumber slots stay 0.
		case (byte) 0xe0:
			mWeight = new DeviceWeight();
			mWeight.datanumber = new byte[5];
			mWeight.datanumber[0] = szReceived[1];
			Log.e("0xE00xE00xE00xE00xE00xE0", "mWeight.datanumber[0]" + (int) mWeight.datanumber[0]);
			mWeight.datanumber[1] = szReceived[2];
			mWeight.datanumber[2] = szReceived[3];
			result = 18;
			break;

		case (byte) 0xe1: // 单个体重数据
			Log.e("===单个体重数据", "###########单个体重数据");
			mWeight = new DeviceWeight();
			mWeight.weight=new byte[12];
			mWeight.weight[0]=(byte)((int)szReceived[2] & 0xff);
			// Only the low nibble of byte 3 is kept here, because its bits 0x20 and 0x40 carry the
			// top bits of the two weight bytes.
			mWeight.weight[1]=(byte)((int)szReceived[3] & 0x0f);
			mWeight.weight[2]=(byte)((int)szReceived[4] & 0xff);
			mWeight.weight[3]=(byte)((int)szReceived[5] & 0xff);
			mWeight.weight[4]=(byte)((int)szReceived[6] & 0xff);
			mWeight.weight[5]=(byte)((int)szReceived[7] & 0xff);
			mWeight.weight[6]=(byte)((int)szReceived[8] & 0xff);
			// Bit 0x20 of byte 3 shifted left by 2 becomes 0x80, the top bit of byte 9. Example:
			// 0x20 with 0x05 gives 0x85.
			mWeight.weight[7]=(byte)((int)szReceived[9] | ((((int)szReceived[3] & 0xff) & 0x20)<<2));
			// Likewise, bit 0x40 of byte 3 shifted left by 1 becomes the top bit of byte 10.
			mWeight.weight[8]=(byte)((int)szReceived[10] | ((((int)szReceived[3] & 0xff) & 0x40)<<1));
			mWeight.weight[10]=(byte)((int)szReceived[11] & 0xff);
			// Big-endian 16-bit value divided by 100; for example, 0x85 and 0x10 give 34064, which
			// is logged as 340.64.
			float a=((mWeight.weight[7] & 0xff) << 8 | (mWeight.weight[8] & 0xff))/100.0f;
			Log.e("全部体重的时间值++++++++++",
					(int) mWeight.weight[0] + "年" + (int) mWeight.weight[1] + 
					"月" +(int) mWeight.weight[2] + "日" + (int) mWeight.weight[3]+
					"时"+(int) mWeight.weight[4] + "分" 
					);
			
			 Log.e("单个数据的体重值++++++++++++", a+";"+ (int) mWeight.weight[7] +
			  ";" + (int) mWeight.weight[8]);

			// Bit 0x40 of byte 1 selects the code: 19 when it is set, 21 otherwise.
			if (((int) szReceived[1] & 0x40) == 64)
				result = 19;
			else
				result = 21;
			 
			break;
		case (byte) 0xe2: // 全部体重数据
			Log.e("===全部体重数据", "###########全部体重数据");
			weightCount++;
			mWeight = new DeviceWeight();
			mWeight.weight=new byte[13];
			mWeight.weight[0]=(byte)((int)szReceived[2] & 0xff);
			mWeight.weight[1]=(byte)((int)szReceived[3] & 0x0f);
			mWeight.weight[2]=(byte)((int)szReceived[4] & 0xff);
			mWeight.weight[3]=(byte)((int)szReceived[5] & 0xff);
			mWeight.weight[4]=(byte)((int)szReceived[6] & 0xff);
			mWeight.weight[5]=(byte)((int)szReceived[7] & 0xff);
			mWeight.weight[6]=(byte)((int)szReceived[8] & 0xff);
			mWeight.weight[7]=(byte)((int)szReceived[9] | (((szReceived[3] & 0xff) & 0x20)<<2));
			mWeight.weight[8]=(byte)((int)szReceived[10] | (((szReceived[3] & 0xff) & 0x40)<<1));
			mWeight.weight[9]=(byte)((int)szReceived[11] & 0xff);
			
			// The record is stored before the flag is checked, so the final record is kept too.
			mlistWeight.add(mWeight);
			a=((mWeight.weight[7] & 0xff) << 8 | (mWeight.weight[8] & 0xff))/100.0f;
			Log.e("全部体重的时间值++++++++++",
					(int) mWeight.weight[0] + "年" + (int) mWeight.weight[1] + 
					"月" +(int) mWeight.weight[2] + "日" + (int) mWeight.weight[3]+
					"时"+(int) mWeight.weight[4] + "分" 
					);
			
			 Log.e("全部体重的体重值++++++++++", a+";"+ (int) mWeight.weight[7] +
			  ";" + (int) mWeight.weight[8]);

				// The flag gives 23 and restarts the count; without it, the tenth record gives 22
				// and resets the count, and the others give 24.
				if (((int) szReceived[1] & 0x40) == 64) {
					result = 23;
					weightCount=0;
				} else {
					 if(weightCount==10){
						 result = 22;
						 weightCount=0;
					 }else{
						 result = 24;
					 }
				}
				
			 break;
			 
		case (byte) 0xe3:
			
			Log.e("===删除体重数据", "###########删除体重数据");
			// A failed checksum is reported as 33, the same code as a non-zero status byte.
			if (Check(szReceived))// 校验
			{

				if (((int) szReceived[1] & 0xff) == 0)
					result = 32; // 删除体重数据成功
				else
					result = 33;
			} else
			{

				result = 33;
			}
			break;
			
		case (byte) 0xf3:
			
			if (Check(szReceived))// 校验
			{

				// A zero status byte after a valid checksum means success (16); any other value
				// gives 17.
				if (((int) szReceived[1] & 0xff) == 0)
				{
					Log.e("进行对时操作成功", "###########对时操作成功");
					result = 16; // 对时操作成功
				} else
				{
					Log.e("进行对时操作失败", "##########时操作失败");
					result = 17; // 对时操作失败
				}
				
			} else
			{
				Log.e("===进行对时操作失败", "###########时操作失败");
				result = 17;// 对时操作失败
			}
			break;
				
		}
		// The int result is narrowed to byte; every code used here is below 128.
		return (byte)result ;

	
	}

}
