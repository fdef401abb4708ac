package com.mitavik.mobile.ocr4;

import com.mitavik.mobile.Keep;

import java.io.Closeable;

/**
 * This class is a base for all managed classes that can be allocated in native memory owned directly by MITAVIK methods. Not intended for use outside of the MITAVIK Mobile Engine package.
 * 
 * You DO NOT have to inherit from your data classes to this class. Just keep that in mind and remember to call nativeFreeObject() native method from your RecognitionContext instance on object finalization.
 */
public class NativeObject implements Closeable
{
	private RecognitionContext _context = null;
	@Keep
	private long _pointerToNativeObject = 0;

    /**
     * Releases all resources used by this instance.
     */
	@Override
    public void close()
    {
        // Without a context nothing is freed and the pointer is kept.
        if (_pointerToNativeObject != 0 && _context != null)
        {
        	_context.nativeFreeObject(this);
        	// Zeroing the pointer makes repeated close calls, and the later finalize, do nothing.
        	_pointerToNativeObject = 0;
        }
    }

    @Override
    protected void finalize()
    {
    	// Frees native memory for objects the caller never closed.
    	close();
    }

    protected void setRecognitionContext(RecognitionContext context)
    {
    	_context = context;
    }

    public RecognitionContext getContext()
    {
    		return _context;
    }
}
