package com.mitavik.mobile.ocr4;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**<p>The stored form of an RTR container. Each field is written as a presence flag followed by its
 * UTF text, so null fields read back as null.
 */
class RtrContainerData {
	String ContainerId;
	String XmlToken;
	String Signature;
	String RequestTime;

	void WriteContainerData(FileOutputStream stream) throws IOException {
		DataOutputStream output = new DataOutputStream(stream);
		writeField(output, ContainerId);
		writeField(output, XmlToken);
		writeField(output, Signature);
		writeField(output, RequestTime);
		output.flush();
	}

	void ReadContainerData(FileInputStream stream) throws IOException {
		DataInputStream input = new DataInputStream(stream);
		ContainerId = readField(input);
		XmlToken = readField(input);
		Signature = readField(input);
		RequestTime = readField(input);
	}

	private static void writeField(DataOutputStream output, String value) throws IOException {
		output.writeBoolean(value != null);
		if (value != null)
			output.writeUTF(value);
	}

	private static String readField(DataInputStream input) throws IOException {
		return input.readBoolean() ? input.readUTF() : null;
	}
}
