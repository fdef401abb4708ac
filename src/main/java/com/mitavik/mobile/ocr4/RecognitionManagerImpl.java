/*
 * Implements RecognitionManager by forwarding each call to the object from the inherited
 * getContext(). Each call adds the constructor's configuration and, on barcode, text,
 * business-card and text-on-photo or video calls, the current timers listener. Motion and
 * frame-quality calls get the configuration without the listener. Colour detection, small-text
 * mode, thread count and the two motion-context calls get neither. The configuration is fixed per
 * instance, while the listener starts null and can be replaced through setTimersListener.
 * calculateFieldQuadrangle alone does its own work, packing points into an int array for a native
 * call and unpacking the four corners it writes back.
 */
package com.mitavik.mobile.ocr4;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.mitavik.mobile.ocr4.layout.MocrBarcode;
import com.mitavik.mobile.ocr4.layout.MocrBusinessCard;
import com.mitavik.mobile.ocr4.layout.MocrImageRegion;
import com.mitavik.mobile.ocr4.layout.MocrLayout;
import com.mitavik.mobile.ocr4.layout.MocrTextAreasOnPhoto;

import java.io.IOException;
import java.io.InputStream;

/**
 * Package-private and final, so instances come only from code in this package and cannot be
 * subclassed; the context every call forwards to comes from RecognitionContextHolderImpl.
 */
final class RecognitionManagerImpl extends RecognitionContextHolderImpl implements RecognitionManager {
    /**
     * Number of corners in the result of calculateFieldQuadrangle; the input length must be a
     * multiple of it, and the native output buffer holds twice as many ints, one x and one y per
     * corner.
     */
    private static final int FIELD_QUADRANDLE_SIZE = 4;

    /**
     * Passed on every call that takes a configuration, and returned by getRecognitionConfiguration
     * as the same reference, not a copy.
     */
    private final RecognitionConfiguration _recognitionConfiguration;
    /**
     * Null until setTimersListener is called; each recognition call reads the field when it
     * forwards, so a replacement affects only calls started afterwards.
     */
    private TimersListener _timersListener;

    public RecognitionManagerImpl(RecognitionConfiguration recognitionConfig) {
        _recognitionConfiguration = recognitionConfig;
    }

    /**
     * Receives a call name and a duration in milliseconds; this class never invokes it and only
     * hands the listener to the context.
     */
    interface TimersListener {
        void onTimerResult(String callFunction, int timeMillis);
    }

    @Override
    public void detectColorsInTextAreas(MocrTextAreasOnPhoto textAreas) {
        getContext().detectColorsInTextAreas(textAreas);
    }

    @Override
    public MocrLayout extractBarcodes(Bitmap image, RecognitionCallback recognitionCallback) throws BadLicenseException {
        return getContext().extractBarcodes(_recognitionConfiguration, image, recognitionCallback, _timersListener);
    }

    @Override
    public MocrLayout extractBarcodes(NV21Image image, RecognitionCallback recognitionCallback) throws BadLicenseException, ImageLoadingFailedException {
        return getContext().extractBarcodes(_recognitionConfiguration, image, recognitionCallback, _timersListener);
    }

    @Override
    public MocrLayout extractBarcodes(InputStream imageStream, ImageLoadingOptions options, RecognitionCallback recognitionCallback) throws BadLicenseException, ImageLoadingFailedException {
        return getContext().extractBarcodes(_recognitionConfiguration, imageStream, options, recognitionCallback, _timersListener);
    }

    @Override
    public MocrTextAreasOnPhoto findTextOnPhoto(Bitmap bitmap, RecognitionCallback recognitionCallback) throws BadLicenseException, IOException {
        return getContext().findTextOnPhoto(_recognitionConfiguration, bitmap, recognitionCallback, _timersListener);
    }

    @Override
    public MocrTextAreasOnPhoto findTextOnVideo(NV21Image image,
                                                boolean detectColors,
                                                RecognitionCallback recognitionCallback) throws BadLicenseException, ImageLoadingFailedException, IOException {
        // detectColors is a per-call switch forwarded unchanged, separate from the standalone
        // detectColorsInTextAreas.
        return getContext().findTextOnVideo(_recognitionConfiguration, image, detectColors, recognitionCallback, _timersListener);
    }

    @Override
    public RecognitionConfiguration getRecognitionConfiguration() {
        return _recognitionConfiguration;
    }

    @Override
    public Rect hasTextOnVideo(NV21Image image, RecognitionCallback recognitionCallback) throws BadLicenseException, ImageLoadingFailedException, IOException {
        return getContext().hasTextOnVideo(_recognitionConfiguration, image, recognitionCallback, _timersListener);
    }

    @Override
    public boolean isSearchSmallTextModeEnabled() {
        return getContext().isSearchSmallTextModeEnabled();
    }

    @Override
    public Point performFastMotionEstimation(NV21Image originalImage, NV21Image rotationImage) throws ImageLoadingFailedException {
        return getContext().performFastMotionEstimation(_recognitionConfiguration, originalImage, rotationImage);
    }

    @Override
    public Boolean performMotionCorrection(NV21Image originalImage,
                                            NV21Image rotationImage,
                                            MocrTextAreasOnPhoto actualObjectsOnFrame,
                                            boolean useMocrV2) throws BadLicenseException, ImageLoadingFailedException {
        // Returns a boxed Boolean straight from the context, so unlike the int and Point calls the
        // result can be null if the context yields null; useMocrV2 is passed unchanged.
        return getContext().performMotionCorrection(_recognitionConfiguration, originalImage, rotationImage, actualObjectsOnFrame, useMocrV2);
    }

    @Override
    public void performMotionCorrectionFreeContext() {
        // The motion-correction context calls take no arguments and pass no configuration, so any
        // reference frame or state they act on is kept by the context object, not by this manager.
        getContext().performMotionCorrectionFreeContext();
    }

    @Override
    public void performMotionCorrectionSetCurrentFrameAsNewReference() {
        getContext().performMotionCorrectionSetCurrentFrameAsNewReference();
    }

    @Override
    public Boolean performMotionCorrectionWithContext(NV21Image originalImage,
                                                      NV21Image rotationImage,
                                                      MocrTextAreasOnPhoto actualObjectsOnFrame,
                                                      boolean useAffine,
                                                      int fastMode) throws BadLicenseException, ImageLoadingFailedException {
        // useAffine (boolean) and fastMode (int) are forwarded without range checks.
        return getContext().performMotionCorrectionWithContext(_recognitionConfiguration, originalImage, rotationImage, actualObjectsOnFrame, useAffine, fastMode);
    }

    @Override
    public int estimateFrameQuality(NV21Image image, int useAffine, int centralFrameQuality, Rect textAreaExtendedByVerticalUserRecommendations) {
        // Here useAffine is an int rather than the boolean taken by
        // performMotionCorrectionWithContext; the numeric arguments and the Rect go to the context
        // unchecked.
        return getContext().estimateFrameQuality(_recognitionConfiguration, image, useAffine, centralFrameQuality, textAreaExtendedByVerticalUserRecommendations);
    }

    @Override
    public MocrBarcode recognizeBarcode(Bitmap image, RecognitionCallback recognitionCallback) throws BadLicenseException {
        return getContext().recognizeBarcode(_recognitionConfiguration, image, recognitionCallback, _timersListener);
    }

    @Override
    public MocrBarcode recognizeBarcode(InputStream imageStream, ImageLoadingOptions options, RecognitionCallback recognitionCallback) throws BadLicenseException, ImageLoadingFailedException {
        return getContext().recognizeBarcode(_recognitionConfiguration, imageStream, options, recognitionCallback, _timersListener);
    }

    @Override
    public MocrBusinessCard recognizeBusinessCard(Bitmap image, RecognitionCallback recognitionCallback) throws BadLicenseException, IOException {
        return getContext().recognizeBusinessCard(_recognitionConfiguration, image, recognitionCallback, _timersListener);
    }

    @Override
    public MocrBusinessCard recognizeBusinessCard(NV21Image image, RecognitionCallback recognitionCallback) throws BadLicenseException, ImageLoadingFailedException, IOException {
        return getContext().recognizeBusinessCard(_recognitionConfiguration, image, recognitionCallback, _timersListener);
    }

    @Override
    public MocrBusinessCard recognizeBusinessCard(InputStream imageStream, ImageLoadingOptions options, RecognitionCallback recognitionCallback) throws BadLicenseException, ImageLoadingFailedException, IOException {
        return getContext().recognizeBusinessCard(_recognitionConfiguration, imageStream, options, recognitionCallback, _timersListener);
    }

    @Override
    public MocrLayout recognizeText(Bitmap image, RecognitionCallback recognitionCallback) throws BadLicenseException, IOException {
        return getContext().recognizeText(_recognitionConfiguration, image, recognitionCallback, _timersListener);
    }

    @Override
    public MocrLayout recognizeText(Bitmap image, MocrImageRegion region, RecognitionCallback recognitionCallback) throws BadLicenseException, IOException {
        // The region overloads pass region between image and callback; nothing here checks that it
        // lies inside the image.
        return getContext().recognizeText(_recognitionConfiguration, image, region, recognitionCallback, _timersListener);
    }

    @Override
    public MocrLayout recognizeText(NV21Image image, RecognitionCallback recognitionCallback) throws BadLicenseException, ImageLoadingFailedException, IOException {
        return getContext().recognizeText(_recognitionConfiguration, image, recognitionCallback, _timersListener);
    }

    @Override
    public MocrLayout recognizeText(NV21Image image, MocrImageRegion region, RecognitionCallback recognitionCallback) throws BadLicenseException, ImageLoadingFailedException, IOException {
        return getContext().recognizeText(_recognitionConfiguration, image, region, recognitionCallback, _timersListener);
    }

    @Override
    public MocrLayout recognizeText(InputStream imageStream, ImageLoadingOptions options, RecognitionCallback recognitionCallback) throws BadLicenseException, ImageLoadingFailedException, IOException {
        return getContext().recognizeText(_recognitionConfiguration, imageStream, options, recognitionCallback, _timersListener);
    }

    @Override
    public MocrLayout recognizeTextRegion(Bitmap image, MocrImageRegion region, RecognitionCallback recognitionCallback, int emPixelHeight) throws BadLicenseException, IOException {
        // The context takes emPixelHeight before the callback, the reverse of this method's own
        // parameter order.
        return getContext().recognizeTextRegion(_recognitionConfiguration, image, region, emPixelHeight, recognitionCallback, _timersListener);
    }

    @Override
    public void setRecognizerThreadsCount(int count) {
        // Goes to the context with no configuration, so the thread count is a context setting
        // rather than part of this manager's configuration.
        getContext().setRecognizerThreadsCount(count);
    }

    /**
     * Not declared by RecognitionManager, so only code holding this concrete type can set it;
     * passing null restores the initial state.
     */
    public void setTimersListener(final TimersListener listener) {
        _timersListener = listener;
    }

    @Override
    public Point[] calculateFieldQuadrangle(Point[] rectangleVertices) {
        // A null array throws NullPointerException here; lengths 4 and 8 pass, 6 throws
        // IllegalArgumentException with no message, and an empty array passes because 0 % 4 is 0.
        if (rectangleVertices.length % FIELD_QUADRANDLE_SIZE != 0)
            throw new IllegalArgumentException();

        // Output buffer of eight ints, read back below as x,y pairs; any slot the native call
        // leaves unwritten stays 0.
        int[] fieldQuadrangle = new int[FIELD_QUADRANDLE_SIZE * 2];
        int[] rectangleVerticesFlat = new int[rectangleVertices.length * 2];
        // Interleaves coordinates, so points (10,20) and (30,40) become [10, 20, 30, 40]; a null
        // element throws NullPointerException.
        for (int i = 0; i < rectangleVertices.length; i++) {
            rectangleVerticesFlat[i * 2] = rectangleVertices[i].x;
            rectangleVerticesFlat[i * 2 + 1] = rectangleVertices[i].y;
        }

        // The native routine reads the flat input and writes into fieldQuadrangle; the input may
        // hold several groups of four points, but the output is always one group.
        getContext().nativeCalculateFieldQuadrangle(rectangleVerticesFlat, fieldQuadrangle);

        Point[] result = new Point[FIELD_QUADRANDLE_SIZE];
        for (int i = 0; i < FIELD_QUADRANDLE_SIZE; i++) {
            // Corner i comes from slots 2i and 2i+1, so the slot pair 6, 7 gives the fourth
            // corner.
            result[i] = new Point(fieldQuadrangle[i * 2], fieldQuadrangle[i * 2 + 1]);
        }
        return result;
    }
}
