/*
 * Copies a sized input stream into a native buffer: setData frees any earlier buffer, asks native
 * code to allocate one of the stream's size, then transfer pulls the stream through a static 64
 * KiB buffer shared by every instance and pushes each chunk to native memory.
 */
package com.mitavik.mobile.ocr4;

import android.support.annotation.NonNull;
import android.util.Log;

import com.mitavik.mobile.Keep;

import java.io.IOException;

/**<p>A binary data container mapped to native memory.
 */
public final class DataArray {
	private static final String TAG = "DataArray";
	private static byte[] readBuffer = new byte[0x10000];
	private final @Keep long pointerToNativeArray;
	private @Keep int size;
	
	private native boolean create(int size);
	public native void free();
	private native void pushChunk(byte[] data, int size);

	@Keep
	public long getPointerToNativeArray() {
		return pointerToNativeArray;
	}
	
	public DataArray() {
		pointerToNativeArray = 0;
		size = 0;
	}
	
	public DataArray(@NonNull final SizedInputStream data) throws IOException {
		this();
		try {
			setData(data);
		}
		catch (final Exception e) {
			if (pointerToNativeArray != 0)
				free();
			throw e;
		}
	}
	
	public void setData(@NonNull final SizedInputStream data) throws IOException {
		if (data == null)
			throw new NullPointerException("data is null.");
		else {
			if (pointerToNativeArray != 0) {
				free();
			}
			boolean dataCreated = false;
			// an Error here means that native allocation failed
			try {
				dataCreated = create((int) data.getSize());
			} catch (Error e) {
				Log.e(TAG, e.toString());
			}
			// Both a false return and an Error thrown during allocation end up as the
			// OutOfMemoryError below.
			if (dataCreated) {
				size = (int) data.getSize();
				transfer(data);
			}
			else {
				throw new OutOfMemoryError();
			}
		}
	}
	
	private void transfer(@NonNull final SizedInputStream data
	)
	throws IOException {
		int offset = 0, bytesToRead, bytesRead;
		while (offset < size) {
			// Reads at most one buffer per pass, so a 150000-byte stream goes as 65536, 65536 and
			// 18928 bytes, though a read may return fewer.
			bytesToRead = Math.min(readBuffer.length, size - offset);
			bytesRead = data.read(readBuffer, 0, bytesToRead);
			// A negative count means the stream ended before size bytes arrived.
			if (bytesRead < 0)
				throw new IOException("Unexpected end of stream.");
			pushChunk(readBuffer, bytesRead);
			offset += bytesRead;
		}
	}
	
	public int size() {
		return size;
	}
	
}
