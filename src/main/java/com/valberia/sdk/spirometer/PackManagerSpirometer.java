/*
 * Reassembles spirometer packets from a serial byte stream and decodes them. arrangeMessage takes
 * raw chunks and gets each packet's length from its leading command byte via PackLen. It hands
 * every completed packet to processData and returns that status code. The receive state
 * (bGetPackId, bufferPos, packLength, packBuffer) survives between calls, so a packet split across
 * two chunks is finished on the next call. A 0xE1 packet creates mDataSpirometer with the basic
 * results, and each later 0xE2 packet attaches wave bytes and appends it to mDeviceSpiro, so 0xE1
 * must come first.
 */
package com.valberia.sdk.spirometer;

import android.util.Log;

import com.valberia.sdk.PrintBytes;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类用于对数据的解析
 */
public class PackManagerSpirometer {
	
	/**
	 * True while a packet's bytes are being collected; arrangeMessage never resets it on entry,
	 * which is what lets a packet continue across calls.
	 */
	private boolean bGetPackId = false;

	byte currentByte;
	/**
	 * Replaced by an array of exactly the packet length at each accepted command byte.
	 */
	byte[] packBuffer = new byte[64];    //数据缓冲区
	int position;			
	int bufferPos = 0;
	int packLength = 0;			
	public   ArrayList<Object> minDatas = new ArrayList<Object>(); //保存数据的数组
	int dataLength = 0;
	public DeviceSpirometer mDataSpirometer; 
	
	/**
	 * Gets one entry per decoded 0xE2 packet; consecutive entries may share one mSpirometer array.
	 */
	public List<DeviceSpirometer> mDeviceSpiro = new ArrayList<DeviceSpirometer>();

	/**校验和检查：除最后一个字节外所有字节之和的低7位与最后一个字节的低7位比较
	 * 
	 * @param b 需要校验的字节数组
	 * @return boolean 校验正确为true，错误false
	 */
	public  boolean Check(byte[] b) {
		int iSum = 0;
		boolean bGoodOrBad = false;
		// An empty array makes this -1: the loop is skipped and the read of b[-1] below throws
		// ArrayIndexOutOfBoundsException.
		int idata = b.length-1;
		for (int i = 0; i < idata; i++) {
			iSum += b[i] & 0xFF;
		}
		// For {0xE3, 0x00, 0x63} the sum is 227, whose low 7 bits are 0x63, equal to the last
		// byte's low 7 bits, so the check passes.
		if ((iSum & 0x7F) == (b[b.length-1] & 0x7F)) {
			bGoodOrBad = true;
		} else {
			bGoodOrBad = false;
		}
		return bGoodOrBad;
	}
	
	/**获取对应的指令字长度
	 * 
	 * @param b 命令字
	 * @return int  长度，0表示不是需要的数据包
	 */
	public  int PackLen(byte b) {
		int iPackLen;

		// Each length counts the command byte itself, because arrangeMessage stores the command at
		// index 0 and finishes when bufferPos reaches this value; 0xE3 with length 3 is command,
		// status and checksum.
		switch (b) {
		case (byte) 0xC4:
			iPackLen = 7;
			break;
		case (byte) 0xC5:
		case (byte) 0xE3:
		case (byte) 0xF3:
		case (byte) 0xF6:
			iPackLen = 3;
			break;
		case (byte) 0xC8:
			iPackLen = 2;
			break;
		case (byte) 0xD5:
			iPackLen = 12;
			break;
		case (byte) 0xE0:
			iPackLen = 6;
			break;
		case (byte) 0xE1: //包含肺活量基本信息
			iPackLen = 33;
			break;
		case (byte) 0xE2: //肺活量波形数据
			iPackLen = 17;
			break;
		case (byte) 0xF2:
			iPackLen = 8;
			break;
		case (byte) 0xF8:
			iPackLen = 10;
			break;
		case (byte) 0xF9:
			iPackLen = 10;
			break;
		default:
			iPackLen = 0;
			break;
		}
		return iPackLen;
	}


	//处理串口接收的数据包,得到肺活量数据
	public  byte arrangeMessage(byte[] receivedData, int length) {
		Log.e("arrangeMessage","-------测试--------");
		PrintBytes.printData(receivedData,length);
		
		byte b = 0x00;
		// Only the read position restarts per call; the packet state carries over from the
		// previous chunk.
		position = 0;
		while (position < length) {
			currentByte = receivedData[position];
			if (bGetPackId) {
				packBuffer[bufferPos++] = currentByte;
				// 已经收到数据包ID
				if (bufferPos >= packLength) {
					bGetPackId = false;
					// 数据包收完，进行解包
					b = processData(packBuffer);
				}
			} else { 
				// 还没收到包的ID
				bGetPackId = true;
				bufferPos = 0;
				packLength = PackLen(currentByte);
				// 长度为0，表示不是需要的数据包，遇到不是需要的数据包，就取消接收数据
				if (packLength == 0) {
					bGetPackId = false;
					// An unknown byte is dropped and also overwrites any earlier status from this
					// chunk, so the method returns 0 if such a byte follows the last completed
					// packet.
					b = 0;
				} else {
					packBuffer = new byte[packLength];
					packBuffer[bufferPos++] = currentByte;
					// 包长度为1时，收完第一个字节就进行处理
					if (packLength == 1) {
						b = processData(packBuffer);
						bGetPackId = false;
					}
				}
			}
			position++;
		}
		return b;
	}
	
	//处理接收到的肺活量的命令字，根据命令字处理数据
	public byte processData(byte[] data) {
		// 0x11 is the default result, kept by a 0xF3 packet that fails its checksum or reports a
		// nonzero status.
		byte b = (byte) 0x11;
		int iData = 0;
		switch (data[0]) {
		case (byte) 0xE0: // 肺活量数据存储空间
			Log.e("肺活量数据存储空间操作成功", "---------------");
			// Only bit 0 of data[2] and data[4] survives the shift into bit 7; the array is
			// printed and not stored.
			byte[] idata = {(byte) (data[1] & 0xff), (byte) ((data[2] << 7) & 0xff), (byte) (data[3] & 0xff),
					(byte) ((data[4] << 7) & 0xff)};
			System.out.println(idata[0] + "****"+idata[1] + "****"+idata[2] + "****"+idata[3]);
			b = (byte) 0x13;
			break;

		case (byte) 0xE1: // 包含肺活量基本信息
			Log.e("肺活量基本信息部分操作成功", "---------------");
			mDataSpirometer = new DeviceSpirometer();
			// Only indices 0 to 20 are filled, in the layout documented on DeviceSpirometer.
			mDataSpirometer.mSpirometer = new byte[40];
			mDataSpirometer.mSpirometer[0] = (byte) (data[1] & 0xFF);
			mDataSpirometer.mSpirometer[1] = (byte) (data[2] & 0xFF);
			mDataSpirometer.mSpirometer[2] = (byte) (data[3] & 0xFF);
			mDataSpirometer.mSpirometer[3] = (byte) (data[4] & 0xFF);
			mDataSpirometer.mSpirometer[4] = (byte) (data[5] & 0xFF);
			mDataSpirometer.mSpirometer[5] = (byte) (data[6] & 0xFF);
			
			//FVC的数据部分，最高位取自第10个字节
			mDataSpirometer.mSpirometer[6] = (byte) (data[15] | (((data[9] & 0x20) << 2)));
			mDataSpirometer.mSpirometer[7] = (byte) (data[16] | (((data[9] & 0x40) << 1)));
			
			//FEV1的数据部分
			mDataSpirometer.mSpirometer[8] = (byte) (data[18] | (((data[17] & 0x01)) << 7));
			mDataSpirometer.mSpirometer[9] = (byte) (data[19] | (((data[17] & 0x02)) << 6));
			//FEV1%的数据部分
			mDataSpirometer.mSpirometer[10] = (byte) (data[20] | (((data[17] & 0x04)) << 5));
			
			//PEF的数据部分
			mDataSpirometer.mSpirometer[11] = (byte) (data[21] | (((data[17] & 0x08)) << 4));
			mDataSpirometer.mSpirometer[12] = (byte) (data[22] | (((data[17] & 0x10)) << 3));
			
			//FEF25的数据部分
			mDataSpirometer.mSpirometer[13] = (byte) (data[23] | (((data[17] & 0x20)) << 2));
			mDataSpirometer.mSpirometer[14] = (byte) (data[24] | (((data[17] & 0x40)) << 1));

			//FEF75的数据部分
			mDataSpirometer.mSpirometer[15] = (byte) (data[26] | (((data[25] & 0x01)) << 7));
			mDataSpirometer.mSpirometer[16] = (byte) (data[27] | (((data[25] & 0x02)) << 6));
			//FEF2575的数据部分
			mDataSpirometer.mSpirometer[17] = (byte) (data[28] | (((data[25] & 0x04)) << 5));

			mDataSpirometer.mSpirometer[18] = (byte) (data[29] | (((data[25] & 0x08)) << 4));
			//波形数据长度
			mDataSpirometer.mSpirometer[19] = (byte) (data[30] | (((data[25] & 0x10)) << 3));
			
			mDataSpirometer.mSpirometer[20] = (byte) (data[31] | (((data[25] & 0x20)) << 2));
			Log.e("===========","===========");
			
			//年
			Log.e("年",""+ mDataSpirometer.mSpirometer[0]);
			//月
			Log.e("月",""+ mDataSpirometer.mSpirometer[1]);
			//日
			Log.e("日",""+ mDataSpirometer.mSpirometer[2]);
			//时
			Log.e("时",""+ mDataSpirometer.mSpirometer[3]);
			//分
			Log.e("分",""+ mDataSpirometer.mSpirometer[4]);
			//秒
			Log.e("秒",""+ mDataSpirometer.mSpirometer[5]);
			// Joins the little-endian pair: [7]=0x01 and [6]=0x85 give 0x0185, logged as 389. The
			// trailing & 0xFFFF binds to the low byte only, since & is tighter than |, and leaves
			// the value unchanged.
			int ifev = ((mDataSpirometer.mSpirometer[7] & 0xFF ) << 8) | (mDataSpirometer.mSpirometer[6] & 0xFF)& 0xFFFF;
			//fvc
			Log.e("FVC的值",""+ ifev);
			
			ifev = ((mDataSpirometer.mSpirometer[9] & 0xFF ) << 8) | (mDataSpirometer.mSpirometer[8] & 0xFF)& 0xFFFF;
			
			Log.e("FEV1的值",""+ ifev);
			//fev1%
			Log.e("FEV1%的值",""+ (int)mDataSpirometer.mSpirometer[10]);
			ifev = ((mDataSpirometer.mSpirometer[12] & 0xFF ) << 8) | (mDataSpirometer.mSpirometer[11] & 0xFF)& 0xFFFF;
			Log.e("PEF的值",""+ ifev);
			ifev = ((mDataSpirometer.mSpirometer[14] & 0xFF ) << 8) | (mDataSpirometer.mSpirometer[13] & 0xFF)& 0xFFFF;
			Log.e("FEF25的值",""+ ifev);
			
			ifev = ((mDataSpirometer.mSpirometer[16] & 0xFF ) << 8) | (mDataSpirometer.mSpirometer[15] & 0xFF)& 0xFFFF;
			
			Log.e("FEF75的值",""+ ifev);
			ifev = ((mDataSpirometer.mSpirometer[18] & 0xFF ) << 8) | (mDataSpirometer.mSpirometer[17] & 0xFF)& 0xFFFF;
			Log.e("FEF2575的值",""+ ifev);
			ifev = ((mDataSpirometer.mSpirometer[19] & 0xFF ) << 8) | (mDataSpirometer.mSpirometer[20] & 0xFF)& 0xFFFF;
			Log.e("波形数据长度的值",""+ ifev);
			Log.e("===========","===========");

			b = (byte) 0x14;
			break;

		case (byte) 0xE2: // 肺活量波形数据部分
			Log.e("肺活量波形数据部分操作成功", "---------------");
			//返回解析后的数据
			if (mDataSpirometer.mWaveData != null) {
				DeviceSpirometer next = new DeviceSpirometer();
				// The array reference is assigned, so both objects see any later change to the
				// basic info.
				next.mSpirometer = mDataSpirometer.mSpirometer;
				mDataSpirometer = next;
			}
			// Indices 0 to 10 are filled: flag bits 0-5 of data[2] complete data[4] to data[9],
			// bits 0-4 of data[3] complete data[10] to data[14].
			mDataSpirometer.mWaveData  = new byte[17];
			mDataSpirometer.mWaveData[0] = (byte) (data[4] | (((data[2] & 0x01)) << 7));
			mDataSpirometer.mWaveData[1] = (byte) (data[5] | (((data[2] & 0x02)) << 6));
			mDataSpirometer.mWaveData[2] = (byte) (data[6] | (((data[2] & 0x04)) << 5));
			mDataSpirometer.mWaveData[3] = (byte) (data[7] | (((data[2] & 0x08)) << 4));
			mDataSpirometer.mWaveData[4] = (byte) (data[8] | (((data[2] & 0x10)) << 3));
			mDataSpirometer.mWaveData[5] = (byte) (data[9] | (((data[2] & 0x20)) << 2));
			
			mDataSpirometer.mWaveData[6] = (byte) (data[10] | (((data[3] & 0x01)) << 7));
			mDataSpirometer.mWaveData[7] = (byte) (data[11] | (((data[3] & 0x02)) << 6));
			mDataSpirometer.mWaveData[8] = (byte) (data[12] | (((data[3] & 0x04)) << 5));
			mDataSpirometer.mWaveData[9] = (byte) (data[13] | (((data[3] & 0x08)) << 4));
			mDataSpirometer.mWaveData[10] = (byte) (data[14] | (((data[3] & 0x10)) << 3));
			// A second 0xE2 without a new 0xE1 adds a new object sharing the basic info, keeping
			// each wave chunk.
			mDeviceSpiro.add(mDataSpirometer);
			
			b = (byte) 0x15;

			break;

		case (byte) 0xE3: // 删除数据命令字
			// The status byte is read only after the 7-bit checksum passes; a bad checksum gives
			// the same 0x21 as a refusal.
			if (Check(data)) {
				iData = data[1] & 0xff;
				if (iData == 0) {
					Log.e("肺活量删除数据操作成功", "---------------");
					b = (byte) 0x20;
				} else {
					Log.e("肺活量删除数据操作失败", "---------------");
					b = (byte) 0x21;
				}
			} else {
				Log.e("肺活量删除数据操作失败", "---------------");
				b = (byte) 0x21;
			}
			break;

		case (byte) 0xF3: //对时操作，失败时返回0x11
			if (Check(data)) {
				iData = data[1] & 0xff;
				if (iData == 0) {
					Log.e("肺活量对时操作成功", "---------------");
					b = (byte) 0x10;
				} else {
					Log.e("肺活量对时操作失败", "---------------");
				}
			}
			break;
		// Command bytes that PackLen accepts but that have no case here, such as 0xC4 or 0xF8, are
		// still collected as packets and yield 0x00.
		default:
			b = 0x00;
			break;
		}
		return b;
	}
}
