package com.mitavik.mobile.rtr;

import android.graphics.Rect;

/**
 * Processes a stream of video frames that the application submits on request.
 */
public interface IRecognitionService {

    /**
     * Additional information about a frame.
     */
    enum Warning {
        TextTooSmall
    }

    /**
     * How stable the result is across frames. The order follows the engine's merge confidence
     * status.
     */
    enum ResultStabilityStatus {
        NotReady,
        Tentative
    }

    /**
     * Callback of the service. Its methods are called on the main thread.
     */
    interface Callback {
        /**
         * Asks for the latest frame. The application fills the buffer and passes the same buffer
         * to submitRequestedFrame.
         * @param buffer Buffer for an NV21 frame.
         */
        void onRequestLatestFrame(byte[] buffer);

        /**
         * Reports an error, for example Engine.LicenseException.
         * @param e The error.
         */
        void onError(Exception e);
    }

    /**
     * Receives debug images and information of a series of frames.
     */
    interface DebugLog {
        void onBeginSeries();

        /**
         * @return Output file name of the saved image, or null.
         */
        String onSaveImageBufferNV21(int width, int height, int orientation, Rect rectRegion, byte[] data, int imageSize);

        void onAttachDebugInfo(String outputFilename, String text);

        void onEndSeries();
    }

    interface ExtendedSettings {
        int getProcessingThreadsCount();

        /**
         * @param value Number of processing threads from 0 to 64; 0 means one per processor.
         */
        void setProcessingThreadsCount(int value);

        void setDebugLog(DebugLog value);

        void setNamedProperty(String name, Object value);
    }

    /**
     * Starts processing of frames.
     * @param width Frame width.
     * @param height Frame height.
     * @param orientation Clockwise rotation of the frames in degrees, a multiple of 90.
     * @param areaOfInterest Area to process, or null for the whole frame.
     */
    void start(int width, int height, int orientation, Rect areaOfInterest);

    /**
     * Stops processing of frames.
     */
    void stop();

    /**
     * Passes a frame buffer that was filled after onRequestLatestFrame.
     * @param buffer The buffer given to onRequestLatestFrame.
     */
    void submitRequestedFrame(byte[] buffer);

    /**
     * @param areaOfInterest Area to process, or null for the whole frame.
     */
    void setAreaOfInterest(Rect areaOfInterest);

    ExtendedSettings getExtendedSettings();
}
