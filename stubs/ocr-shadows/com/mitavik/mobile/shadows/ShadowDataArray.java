/*
 * Stand-in for the OCR SDK's native engine (libmitavik-rtr-sdk, not available): the native byte
 * buffers behind com.mitavik.mobile.ocr4.DataArray, held here as Java arrays under a nonzero handle.
 */
package com.mitavik.mobile.shadows;

import com.mitavik.mobile.ocr4.DataArray;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(value = DataArray.class, isInAndroidSdk = false)
public class ShadowDataArray {
    private static final Map<Long, byte[]> buffers = new ConcurrentHashMap<Long, byte[]>();
    private static final AtomicLong lastHandle = new AtomicLong();

    @RealObject
    private DataArray realObject;
    private int writePosition;

    /**
     * Allocates the buffer and stores its handle in pointerToNativeArray, as the native code does.
     */
    @Implementation
    protected boolean create(int size) {
        if (size < 0)
            return false;
        long handle = lastHandle.incrementAndGet();
        buffers.put(handle, new byte[size]);
        setPointer(handle);
        writePosition = 0;
        return true;
    }

    @Implementation
    protected void pushChunk(byte[] data, int size) {
        byte[] buffer = buffers.get(realObject.getPointerToNativeArray());
        System.arraycopy(data, 0, buffer, writePosition, size);
        writePosition += size;
    }

    /**
     * Releases the buffer and zeroes pointerToNativeArray.
     */
    @Implementation
    public void free() {
        buffers.remove(realObject.getPointerToNativeArray());
        setPointer(0);
    }

    private void setPointer(long pointer) {
        ReflectionHelpers.setField(realObject, "pointerToNativeArray", pointer);
    }
}
