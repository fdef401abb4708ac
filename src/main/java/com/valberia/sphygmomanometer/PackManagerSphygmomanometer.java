/*
 * Reassembles a byte stream into fixed-length packets: each byte seen outside a packet is taken as
 * a packet id, PackLen gives that packet's total length, and arrangeMessage collects that many
 * bytes before passing them to processData. The packet state lives in fields, so a packet split
 * across calls carries on in the next call.
 */
package com.valberia.sphygmomanometer;

import java.util.ArrayList;

public class PackManagerSphygmomanometer {

	// 接收到的单个字节
	byte currentByte;
	// 数据包索引,标识当前传入字节下标
	int position;
	// 是否已经接收了包id
	private boolean bGetPackId = false;
	// 临时缓冲区
	byte[] buffer = new byte[64];
	// 作为临时buffer的下标索引
	int bufferIndex = 0;
	// 每包数据字节总长度
	int packetLength = 0;
	// 每包数据实体列表
	public ArrayList<Object> minDatas = new ArrayList<Object>();

	/**
	 * 预留
	 */
	int reserved = 0;
	
	// 检测校验和(前面各字节之和的低7位与最后一个字节的低7位比较)
	public boolean Check(byte[] packData) {
		boolean bCheck = false;
		int len = packData.length - 1;
		int cs = 0;
		for (int k = 0; k < len; k++) {

			// Bytes are summed as unsigned values; e.g. 0x50, 0x40 and a last byte 0x10 give 0x90,
			// whose low 7 bits 0x10 match.
			cs = cs + (packData[k] & 0xff);
		}
		cs = cs & 0x007f;
		int c = packData[packData.length - 1] & 0xff;
		c = c & 0x007f;

		if (cs == c) {
			bCheck = true;
		}
		return bCheck;
	}
	public int PackLen(byte packId) {
		int nLen = 0;
		switch (packId) {
		case (byte) 0xE0:
			nLen = 6;
			break;
		case (byte) 0xE1:
			nLen = 18;
			break;
		case (byte) 0xC8:
			nLen = 2;
			break;
		case (byte) 0xC4:
			nLen = 7;
			break;
		// 0xC5 falls through to the 0xF3 case, so it also has length 3.
		case (byte) 0xC5:
			
		case (byte) 0xF3:
			nLen = 3;
			break;
		case (byte) 0xF6:
			nLen = 10;
			break;
		case (byte) 0xF2:
			nLen = 8;
			break;
		default:
			nLen = 0;
			break;
		}
		return nLen;
	}

	public byte arrangeMessage(byte[] messageBytes, int length) {
		byte result = 0;// 返回的数据包id
		// 数据包索引,标识当前传入字节下标
		position = 0;
		while (position < length) {
			currentByte = messageBytes[position];
			if (bGetPackId) {// 已经接收包id,表示当前字节为数据包开始字节开始处理数据
				// 插入
				buffer[bufferIndex++] = currentByte;
				if (bufferIndex >= packetLength) {// 读取完一包数据,进行数据处理
					bGetPackId = false;// 完成本次解析，将接收包id标志置为false
					result = processData(buffer);
				}// 没有统计完一包数据
			} else {// 还未接收包id
				bGetPackId = true;// 表示已经接收包id
				bufferIndex = 0;// 每次接收到一个包id,就重头开始统计这一包数据
				packetLength = PackLen(currentByte);// 获取当前接收包id的数据里面长度(包括包id与数据长度位本身)
				// A byte with no known length is dropped, and the next byte is tried as an id.
				if (packetLength == 0) {// 当前字节为错误包id
					bGetPackId = false;
					result = 0x00;// 没有解析到数据.返回00
				} else {// 接收到正常包id
					// Each packet gets a new buffer of exactly its length.
					buffer = new byte[packetLength];
					buffer[bufferIndex++] = currentByte;
					if (packetLength == 1) {
						result = processData(buffer);
						bGetPackId = false;// 完成本次解析，将接收包id标志置为false
					}
				}
			}

			position++;
		}
		return result;
	}

	public byte processData(byte[] data) {
		byte bPack = data[0];

		return 0;
	}

}
