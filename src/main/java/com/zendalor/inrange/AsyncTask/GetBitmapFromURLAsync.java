package com.zendalor.inrange.AsyncTask;

/**
 * Holds the callback type that UserHomeActivity keeps a field of; nothing downloads through it.
 */
public class GetBitmapFromURLAsync {

    public interface ImageBitmapCallback {
    }
}
