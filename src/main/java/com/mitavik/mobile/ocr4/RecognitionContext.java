/*
 * Wraps one native recognition engine instance and drives it from Java. Each public recognition
 * call pushes a configuration to native code, loads an image from a Bitmap, an NV21 frame or a
 * stream, and loads pattern, dictionary and other data as the task needs. It then runs one native
 * operation and turns the Object result into a layout, barcode, business card, text areas or
 * rectangle. A READY/BUSY/DESTROYED state guarded by one lock lets only one such call run at a
 * time and lets destroy wait for it, raising a cancel flag that the progress hook reports.
 * Callback and timer listener fields are installed per call, read by the @Keep hooks and cleared
 * afterwards. Motion, quality, scaling and merger-result methods call native code without going
 * through that state.
 */
package com.mitavik.mobile.ocr4;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.mitavik.mobile.Keep;
import com.mitavik.mobile.ocr4.layout.MocrBarcode;
import com.mitavik.mobile.ocr4.layout.MocrBusinessCard;
import com.mitavik.mobile.ocr4.layout.MocrCharacter;
import com.mitavik.mobile.ocr4.layout.MocrImageRegion;
import com.mitavik.mobile.ocr4.layout.MocrLayout;
import com.mitavik.mobile.ocr4.layout.MocrPrebuiltLayoutInfo;
import com.mitavik.mobile.ocr4.layout.MocrTextAreaOnPhoto;
import com.mitavik.mobile.ocr4.layout.MocrTextAreasOnPhoto;
import com.mitavik.mobile.ocr4.layout.MocrTranslationSegment;
import com.mitavik.mobile.rtr.IDataCaptureProfileBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * Instances come from createInstance, which also creates the native side and loads the license;
 * the public constructor alone does neither.
 */
public final class RecognitionContext {

    /**
     * READY accepts a new operation, BUSY rejects one, and DESTROYED rejects everything; nothing
     * in this class leaves DESTROYED once it is set.
     */
    private enum ContextState {
        READY,
        BUSY,
        DESTROYED
    }

    /**
     * Final and set to 0L by the constructor; the Java code here never reads or changes it.
     */
    @Keep
    private final long pointerToNativeContext;

    /**
     * Configuration of the current or last operation. loadConfiguration sets it, and image loading
     * and data loading read it afterwards.
     */
    private RecognitionConfiguration _configuration;
    /**
     * Shared data holder taken from the Engine singleton at construction. Patterns, dictionaries,
     * keywords and find-text data are loaded through it with this context as the target.
     */
    private RecognitionData _recognitionData;
    /**
     * Per-operation callback, set by prepareRecognitionData and cleared by resetObjectState, so
     * the hooks see it only while an operation runs; when it is null the hooks fall back to fixed
     * return values.
     */
    private RecognitionManager.RecognitionCallback _callbackObject;
    /**
     * Installed and cleared the same way as _callbackObject; onTimerResult and hasTimersListener
     * read it.
     */
    private RecognitionManagerImpl.TimersListener _timersListener;
    /**
     * Guarded by _contextStateLock and starts READY.
     */
    private ContextState _contextState = ContextState.READY;
    /**
     * Monitor for _contextState and _shouldCancel; destroy waits on it, and the state setters
     * notify it.
     */
    private final Object _contextStateLock = new Object();
    // This is necessary to interrupt long native recognition operations.
    private boolean _shouldCancel;

    /**
     * Builds only the Java side: it neither instantiates the native context nor loads a license,
     * which createInstance does.
     */
    public RecognitionContext() {
        pointerToNativeContext = 0L;
        _recognitionData = Engine.getInstance().getRecognitionData();
        _shouldCancel = false;
    }

    /**
     * Returns null rather than throwing when the native context cannot be created; on success the
     * license is loaded against the new context before it is returned. Any throwable, checked or
     * not, is rethrown unchanged through sneakyThrow even though none is declared.
     */
    public static RecognitionContext createInstance() {
        try {
            RecognitionContext context = new RecognitionContext();
            if (context.tryToInstantiateNativeContext()) {
                Engine.getInstance().getLicense().loadLicense(context);
            } else {
                context = null;
            }

            return context;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Accepts null; for a live context, destroy blocks until a running operation has finished.
     */
    public static void destroyInstance(RecognitionContext context) {
        if (context != null) {
            context.destroy();
        }
    }

    /**
     * Goes through the BUSY state like a recognition call, so it fails with IllegalStateException
     * while an operation runs or after destroy.
     */
    public void setRecognizerThreadsCount(int engineParallelism) {
        trySetContextState(ContextState.BUSY);
        try {
            nativeSetRecognizerThreadsCount(engineParallelism);
        } finally {
            resetObjectState();
        }
    }

    /**
     * Stored without a state check; onCustomValidate delegates to it.
     */
    public void setCustomOnValidate(IDataCaptureProfileBuilder.Predicate<String> predicate) {
        customOnValidate = predicate;
    }

    /**
     * Unlike the recognition calls, this neither checks nor changes the context state. The
     * reference frame is loaded only when non-null, and both buffers must be array-backed because
     * arrayOffset throws otherwise.
     */
    public Point performFastMotionEstimation(RecognitionConfiguration configuration, NV21Image current, NV21Image reference) throws ImageLoadingFailedException {
        if (!loadCurrentVideoFrame(current.buffer, current.buffer.arrayOffset(), current.width, current.height, current.orientation, configuration.getImageResolution())) {
            throw new ImageLoadingFailedException("Loading nv21 image failed");
        }
        if (reference != null) {
            if (!loadReferenceVideoFrame(reference.buffer, reference.buffer.arrayOffset(), reference.width, reference.height, reference.orientation, configuration.getImageResolution())) {
                throw new ImageLoadingFailedException("Loading nv21 image failed");
            }
        }
        int deltaPos = nativeFastMotionEstimation();
        // The native int packs x in the upper 16 bits and y in the lower 16, each biased by 16383.
        // For example 0x40013FFD gives 0x4001 = 16385, so x = 2, and 0x3FFD = 16381, so y = -2.
        int xShift = ((deltaPos >> 16) & 0xFFFF) - 16383;
        int yShift = (deltaPos & 0xFFFF) - 16383;
        return new Point(xShift, yShift);
    }

    /**
     * Same frame loading as performFastMotionEstimation. The native result is either a String
     * error, which checkRecognitionResult turns into an exception, or a Boolean, which is
     * returned.
     */
    public Boolean performMotionCorrection(RecognitionConfiguration configuration, NV21Image current, NV21Image reference, MocrTextAreasOnPhoto textAreas, boolean detectRotation) throws BadLicenseException, ImageLoadingFailedException {
        if (!loadCurrentVideoFrame(current.buffer, current.buffer.arrayOffset(), current.width, current.height, current.orientation, configuration.getImageResolution())) {
            throw new ImageLoadingFailedException("Loading nv21 image failed");
        }

        if (reference != null) {
            if (!loadReferenceVideoFrame(reference.buffer, reference.buffer.arrayOffset(), reference.width, reference.height, reference.orientation, configuration.getImageResolution())) {
                throw new ImageLoadingFailedException("Loading nv21 image failed");
            }
        }

        Object result = nativePerformMotionCorrection(textAreas, detectRotation);
        checkRecognitionResult(result);
        return (Boolean) result;
    }

    /**
     * Differs from performMotionCorrection only in its native entry point and the extra
     * magnification argument.
     */
    public Boolean performMotionCorrectionWithContext(RecognitionConfiguration configuration, NV21Image current, NV21Image reference, MocrTextAreasOnPhoto textAreas, boolean detectRotation, int magnification) throws BadLicenseException, ImageLoadingFailedException {
        if (!loadCurrentVideoFrame(current.buffer, current.buffer.arrayOffset(), current.width, current.height, current.orientation, configuration.getImageResolution())) {
            throw new ImageLoadingFailedException("Loading nv21 image failed");
        }

        if (reference != null) {
            if (!loadReferenceVideoFrame(reference.buffer, reference.buffer.arrayOffset(), reference.width, reference.height, reference.orientation, configuration.getImageResolution())) {
                throw new ImageLoadingFailedException("Loading nv21 image failed");
            }
        }

        Object result = nativePerformMotionCorrectionWithContext(textAreas, detectRotation, magnification);
        checkRecognitionResult(result);
        return (Boolean) result;
    }

    /**
     * Plain pass-through to native code; like the motion methods above, it takes no lock and does
     * not change the state.
     */
    public void performMotionCorrectionFreeContext() {
        nativePerformMotionCorrectionFreeContext();
    }

    public void performMotionCorrectionSetCurrentFrameAsNewReference() {
        nativePerformMotionCorrectionSetCurrentFrameAsNewReference();
    }

    /**
     * Barcode extraction on a Bitmap. The returned layout is linked to this context through
     * storeContext.
     */
    public MocrLayout extractBarcodes(RecognitionConfiguration configuration,
                                      Bitmap image,
                                      RecognitionManager.RecognitionCallback callbackObject,
                                      RecognitionManagerImpl.TimersListener timersListener) throws BadLicenseException {
        // trySetContextState runs before the try: if it throws, the finally block must not run, or
        // resetObjectState would mark another caller's BUSY operation READY and clear its
        // callbacks.
        trySetContextState(ContextState.BUSY);
        try {
            prepareRecognitionData(configuration, image, callbackObject, timersListener);
            Object result = nativeExtractBarcodesOnImage();
            checkRecognitionResult(result);
            // checkRecognitionResult has already turned a String result into an exception, so the
            // object is expected to be a layout here; any other type throws ClassCastException.
            MocrLayout resultObject = (MocrLayout) result;
            storeContext(resultObject);
            return resultObject;
        } finally {
            resetObjectState();
        }
    }

    /**
     * NV21 variant: prepareRecognitionData without an image sets the configuration first, then
     * loadImage(NV21Image) reads its resolution, so the two calls must stay in this order.
     */
    public MocrLayout extractBarcodes(RecognitionConfiguration configuration,
                                      NV21Image image,
                                      RecognitionManager.RecognitionCallback callbackObject,
                                      RecognitionManagerImpl.TimersListener timersListener) throws BadLicenseException, ImageLoadingFailedException {
        trySetContextState(ContextState.BUSY);
        try {
            prepareRecognitionData(configuration, callbackObject, timersListener);
            loadImage(image);
            Object result = nativeExtractBarcodesOnImage();
            checkRecognitionResult(result);
            MocrLayout resultObject = (MocrLayout) result;
            storeContext(resultObject);
            return resultObject;
        } finally {
            resetObjectState();
        }
    }

    /**
     * Stream variant: the crop rectangle, flags and original-resolution choice in options go with
     * the stream to nativeLoadImage, and a native out-of-memory failure surfaces as
     * ImageLoadingFailedException.
     */
    public MocrLayout extractBarcodes(RecognitionConfiguration configuration,
                                      InputStream image,
                                      ImageLoadingOptions options,
                                      RecognitionManager.RecognitionCallback callbackObject,
                                      RecognitionManagerImpl.TimersListener timersListener) throws BadLicenseException, ImageLoadingFailedException {
        trySetContextState(ContextState.BUSY);
        try {
            prepareRecognitionData(configuration, image, options, callbackObject, timersListener);
            Object result = nativeExtractBarcodesOnImage();
            checkRecognitionResult(result);
            MocrLayout resultObject = (MocrLayout) result;
            storeContext(resultObject);
            return resultObject;
        } finally {
            resetObjectState();
        }
    }

    /**
     * Patterns and dictionaries are loaded after prepareRecognitionData because both loaders take
     * _configuration, which has just been replaced with the argument.
     */
    public MocrLayout recognizeText(RecognitionConfiguration configuration,
                                    Bitmap image,
                                    RecognitionManager.RecognitionCallback callbackObject,
                                    RecognitionManagerImpl.TimersListener timersListener) throws BadLicenseException, IOException {
        trySetContextState(ContextState.BUSY);
        try {
            prepareRecognitionData(configuration, image, callbackObject, timersListener);
            _recognitionData.loadPatterns(this, _configuration);
            _recognitionData.loadDictionaries(this, _configuration);
            Object result = nativeRecognizeTextOnImage();
            checkRecognitionResult(result);
            MocrLayout resultObject = (MocrLayout) result;
            storeContext(resultObject);
            return resultObject;
        } finally {
            resetObjectState();
        }
    }

    /**
     * A non-null imageRegion restricts recognition to its rectangles, and null recognizes the
     * whole image. Unlike the NV21 overload, this one does not consult the configuration's custom
     * search region.
     */
    public MocrLayout recognizeText(RecognitionConfiguration configuration,
                                    Bitmap image,
                                    MocrImageRegion imageRegion,
                                    RecognitionManager.RecognitionCallback callbackObject,
                                    RecognitionManagerImpl.TimersListener timersListener) throws BadLicenseException, IOException {
        trySetContextState(ContextState.BUSY);
        try {
            prepareRecognitionData(configuration, image, callbackObject, timersListener);
            _recognitionData.loadPatterns(this, _configuration);
            _recognitionData.loadDictionaries(this, _configuration);
            Object result;
            if (imageRegion != null) {
                // The region must be set before the region entry point runs, because
                // nativeRecognizeTextOnImageRegion takes no arguments.
                setImageRegion(imageRegion);
                result = nativeRecognizeTextOnImageRegion();
            } else {
                result = nativeRecognizeTextOnImage();
            }
            checkRecognitionResult(result);
            MocrLayout resultObject = (MocrLayout) result;
            storeContext(resultObject);
            return resultObject;
        } finally {
            resetObjectState();
        }
    }

    public MocrLayout recognizeText(RecognitionConfiguration configuration,
                                    NV21Image image,
                                    RecognitionManager.RecognitionCallback callbackObject,
                                    RecognitionManagerImpl.TimersListener timersListener) throws BadLicenseException, ImageLoadingFailedException, IOException {
        trySetContextState(ContextState.BUSY);
        try {
            //use specific configuration from parameters.
            prepareRecognitionData(configuration, callbackObject, timersListener);
            loadImage(image);
            _recognitionData.loadPatterns(this, _configuration);
            _recognitionData.loadDictionaries(this, _configuration);
            Object result = nativeRecognizeTextOnImage();
            checkRecognitionResult(result);
            MocrLayout resultObject = (MocrLayout) result;
            storeContext(resultObject);
            return resultObject;
        } finally {
            resetObjectState();
        }
    }

    public MocrLayout recognizeText(RecognitionConfiguration configuration,
                                    NV21Image image,
                                    MocrImageRegion imageRegion,
                                    RecognitionManager.RecognitionCallback callbackObject,
                                    RecognitionManagerImpl.TimersListener timersListener) throws BadLicenseException, ImageLoadingFailedException, IOException {
        trySetContextState(ContextState.BUSY);
        try {
            //use specific configuration from parameters.
            prepareRecognitionData(configuration, callbackObject, timersListener);
            loadImage(image);
            _recognitionData.loadPatterns(this, _configuration);
            _recognitionData.loadDictionaries(this, _configuration);
            Object result;
            // The region is chosen in priority order: the explicit imageRegion, then the
            // configuration's find-text custom search region, then the whole image.
            if (imageRegion != null) {
                setImageRegion(imageRegion);
                result = nativeRecognizeTextOnImageRegion();
            } else {
                MocrImageRegion customSearchRegion = configuration.getFindTextCustomSearchRegion();
                if (customSearchRegion != null) {
                    setImageRegion(customSearchRegion);
                    result = nativeRecognizeTextOnImageRegion();
                } else {
                    result = nativeRecognizeTextOnImage();
                }
            }
            checkRecognitionResult(result);
            MocrLayout resultObject = (MocrLayout) result;
            storeContext(resultObject);
            return resultObject;
        } finally {
            resetObjectState();
        }
    }

    public MocrLayout recognizeText(RecognitionConfiguration configuration,
                                    InputStream image,
                                    ImageLoadingOptions options,
                                    RecognitionManager.RecognitionCallback callbackObject,
                                    RecognitionManagerImpl.TimersListener timersListener) throws BadLicenseException, ImageLoadingFailedException, IOException {
        trySetContextState(ContextState.BUSY);
        try {
            prepareRecognitionData(configuration, image, options, callbackObject, timersListener);
            _recognitionData.loadPatterns(this, _configuration);
            _recognitionData.loadDictionaries(this, _configuration);
            Object result = nativeRecognizeTextOnImage();
            checkRecognitionResult(result);
            MocrLayout resultObject = (MocrLayout) result;
            storeContext(resultObject);
            return resultObject;
        } finally {
            resetObjectState();
        }
    }

    /**
     * Single-barcode recognition; unlike the layout-returning methods, the result is not passed to
     * storeContext.
     */
    public MocrBarcode recognizeBarcode(RecognitionConfiguration configuration,
                                        Bitmap image,
                                        RecognitionManager.RecognitionCallback callbackObject,
                                        RecognitionManagerImpl.TimersListener timersListener) throws BadLicenseException {
        trySetContextState(ContextState.BUSY);
        try {
            prepareRecognitionData(configuration, image, callbackObject, timersListener);
            Object result = nativeRecognizeBarcodeOnImage();
            checkRecognitionResult(result);
            return (MocrBarcode) result;
        } finally {
            resetObjectState();
        }
    }

    /**
     * progressObject is installed as the timers listener, exactly as timersListener is in the
     * other overloads.
     */
    public MocrBarcode recognizeBarcode(RecognitionConfiguration configuration,
                                        InputStream image,
                                        ImageLoadingOptions options,
                                        RecognitionManager.RecognitionCallback callbackObject,
                                        RecognitionManagerImpl.TimersListener progressObject) throws BadLicenseException, ImageLoadingFailedException {
        trySetContextState(ContextState.BUSY);
        try {
            prepareRecognitionData(configuration, image, options, callbackObject, progressObject);
            Object result = nativeRecognizeBarcodeOnImage();
            checkRecognitionResult(result);
            return (MocrBarcode) result;
        } finally {
            resetObjectState();
        }
    }

    /**
     * Business-card recognition also loads keywords after the patterns and dictionaries, all
     * against the configuration just loaded.
     */
    public MocrBusinessCard recognizeBusinessCard(RecognitionConfiguration configuration,
                                                  Bitmap image,
                                                  RecognitionManager.RecognitionCallback callbackObject,
                                                  RecognitionManagerImpl.TimersListener timersListener) throws BadLicenseException, IOException {
        trySetContextState(ContextState.BUSY);
        try {
            prepareRecognitionData(configuration, image, callbackObject, timersListener);
            _recognitionData.loadPatterns(this, _configuration);
            _recognitionData.loadDictionaries(this, _configuration);
            _recognitionData.loadKeywords(this, _configuration);
            Object result = nativeRecognizeBusinessCardOnImage();
            checkRecognitionResult(result);
            MocrBusinessCard resultObject = (MocrBusinessCard) result;
            storeContext(resultObject);
            return resultObject;
        } finally {
            resetObjectState();
        }
    }

    public MocrBusinessCard recognizeBusinessCard(RecognitionConfiguration configuration,
                                                  NV21Image image,
                                                  RecognitionManager.RecognitionCallback callbackObject,
                                                  RecognitionManagerImpl.TimersListener timersListener) throws BadLicenseException, ImageLoadingFailedException, IOException {
        trySetContextState(ContextState.BUSY);
        try {
            //use specific configuration from parameters.
            prepareRecognitionData(configuration, callbackObject, timersListener);
            loadImage(image);
            _recognitionData.loadPatterns(this, _configuration);
            _recognitionData.loadDictionaries(this, _configuration);
            _recognitionData.loadKeywords(this, _configuration);
            Object result = nativeRecognizeBusinessCardOnImage();
            checkRecognitionResult(result);
            MocrBusinessCard resultObject = (MocrBusinessCard) result;
            storeContext(resultObject);
            return resultObject;
        } finally {
            resetObjectState();
        }
    }

    public MocrBusinessCard recognizeBusinessCard(RecognitionConfiguration configuration,
                                                  InputStream image,
                                                  ImageLoadingOptions options,
                                                  RecognitionManager.RecognitionCallback callbackObject,
                                                  RecognitionManagerImpl.TimersListener timersListener) throws BadLicenseException, ImageLoadingFailedException, IOException {
        trySetContextState(ContextState.BUSY);
        try {
            prepareRecognitionData(configuration, image, options, callbackObject, timersListener);
            _recognitionData.loadPatterns(this, _configuration);
            _recognitionData.loadDictionaries(this, _configuration);
            _recognitionData.loadKeywords(this, _configuration);
            Object result = nativeRecognizeBusinessCardOnImage();
            checkRecognitionResult(result);
            MocrBusinessCard resultObject = (MocrBusinessCard) result;
            storeContext(resultObject);
            return resultObject;
        } finally {
            resetObjectState();
        }
    }

    /**
     * The photo search always passes false to nativeFindTextOnImage; only findTextOnVideo forwards
     * a caller-chosen flag. Find-text data is loaded after the patterns and dictionaries.
     */
    public MocrTextAreasOnPhoto findTextOnPhoto(RecognitionConfiguration configuration,
                                                Bitmap image,
                                                RecognitionManager.RecognitionCallback callbackObject,
                                                RecognitionManagerImpl.TimersListener timersListener) throws BadLicenseException, IOException {
        trySetContextState(ContextState.BUSY);
        try {
            prepareRecognitionData(configuration, image, callbackObject, timersListener);
            _recognitionData.loadPatterns(this, _configuration);
            _recognitionData.loadDictionaries(this, _configuration);
            _recognitionData.loadFindTextData(this, _configuration);
            Object result = nativeFindTextOnImage(false);
            checkRecognitionResult(result);
            MocrTextAreasOnPhoto resultObject = (MocrTextAreasOnPhoto) result;
            storeContext(resultObject);
            return resultObject;
        } finally {
            resetObjectState();
        }
    }

    /**
     * Video counterpart of findTextOnPhoto: the frame arrives as NV21 and
     * isFullTextFrameMergerUsed is forwarded to native code.
     */
    public MocrTextAreasOnPhoto findTextOnVideo(RecognitionConfiguration configuration,
                                                NV21Image image,
                                                boolean isFullTextFrameMergerUsed,
                                                RecognitionManager.RecognitionCallback callbackObject,
                                                RecognitionManagerImpl.TimersListener timersListener) throws BadLicenseException, ImageLoadingFailedException, IOException {
        trySetContextState(ContextState.BUSY);
        try {
            //use specific configuration from parameters.
            prepareRecognitionData(configuration, callbackObject, timersListener);
            loadImage(image);
            _recognitionData.loadPatterns(this, _configuration);
            _recognitionData.loadDictionaries(this, _configuration);
            _recognitionData.loadFindTextData(this, _configuration);
            Object result = nativeFindTextOnImage(isFullTextFrameMergerUsed);
            checkRecognitionResult(result);
            MocrTextAreasOnPhoto resultObject = (MocrTextAreasOnPhoto) result;
            storeContext(resultObject);
            return resultObject;
        } finally {
            resetObjectState();
        }
    }

    /**
     * Loads only find-text data, not patterns or dictionaries, and returns the native Rect without
     * linking it to this context.
     */
    public Rect hasTextOnVideo(RecognitionConfiguration configuration,
                               NV21Image image,
                               RecognitionManager.RecognitionCallback callbackObject,
                               RecognitionManagerImpl.TimersListener timersListener) throws BadLicenseException, ImageLoadingFailedException, IOException {

        trySetContextState(ContextState.BUSY);
        try {
            //use specific configuration from parameters.
            prepareRecognitionData(configuration, callbackObject, timersListener);
            loadImage(image);
            _recognitionData.loadFindTextData(this, _configuration);
            Object result = nativeHasTextOnImage();
            checkRecognitionResult(result);
            return (Rect) result;
        } finally {
            resetObjectState();
        }
    }

    /**
     * Queries native code directly, without the state check.
     */
    public boolean isSearchSmallTextModeEnabled() {
        return nativeIsSearchSmallTextModeEnabled();
    }

    /**
     * The region and block attributes are pushed after loadConfiguration and before data loading.
     * imageRegion must be non-null here, because setImageRegion reads its rectangles.
     */
    public MocrLayout recognizeTextRegion(RecognitionConfiguration configuration,
                                          Bitmap image,
                                          MocrImageRegion imageRegion,
                                          int blockAttributes,
                                          RecognitionManager.RecognitionCallback callbackObject,
                                          RecognitionManagerImpl.TimersListener timersListener) throws BadLicenseException, IOException {
        trySetContextState(ContextState.BUSY);
        try {
            prepareRecognitionData(configuration, image, callbackObject, timersListener);
            setImageRegion(imageRegion);
            nativeSetBlockAttributes(blockAttributes);
            _recognitionData.loadPatterns(this, _configuration);
            _recognitionData.loadDictionaries(this, _configuration);
            Object result = nativeRecognizeTextRegion();
            checkRecognitionResult(result);
            MocrLayout resultObject = (MocrLayout) result;
            storeContext(resultObject);
            return resultObject;
        } finally {
            resetObjectState();
        }
    }

    /**
     * Installs no callbacks and makes no state transition.
     */
    public FullTextFrameMergerResult fullTextFrameMergerGetResultAsAreasOnPhoto() throws BadLicenseException {
        FullTextFrameMergerResult resultObject = nativeFullTextFrameMergerGetResultAsAreasOnPhoto();
        // checkRecognitionResult dereferences its argument, so only a non-null result is checked.
        if (resultObject != null) {
            checkRecognitionResult(resultObject);
            // The _areas field, not the merger result itself, is linked to this context.
            storeContext(resultObject._areas);
        }
        return resultObject;
    }

    /**
     * Flattens imageRegion into {left, top, right, bottom}, so Rect(10, 20, 110, 220) becomes [10,
     * 20, 110, 220]; imageRegion must be non-null. The resolution comes from the configuration
     * argument, not from _configuration.
     */
    public int estimateFrameQuality(RecognitionConfiguration configuration, NV21Image nv21Image, int quality, int sensitivity, Rect imageRegion) {
        int minLeft = imageRegion.left;
        int minTop = imageRegion.top;
        int maxRight = imageRegion.right;
        int maxBottom = imageRegion.bottom;
        int[] _imageRegion = {minLeft, minTop, maxRight, maxBottom};
        return nativeEstimateFrameQuality(nv21Image, configuration.getImageResolution(), quality, sensitivity, _imageRegion);
    }

    public void detectColorsInTextAreas(MocrTextAreasOnPhoto textAreas) {
        nativeDetectColorsInTextAreas(textAreas);
    }

    /**
     * Rewrites every area quadrangle and every translation-segment quadrangle on the Java side,
     * then passes the same mult, div and offsets to nativeScaleTextAreas.
     */
    public void scaleTextAreas(MocrTextAreasOnPhoto textAreas, int mult, int div, int offsetX, int offsetY) {
        for (MocrTextAreaOnPhoto area : textAreas.getTextAreas()) {
            for (int i = 0; i < 4; ++i) {
                Point src = area.getQuadrangleVertex(i);
                // Integer arithmetic that multiplies before dividing: x = 101, mult = 2, div = 3
                // and offsetX = 10 give 10 + 202 / 3 = 10 + 67 = 77. A div of 0 throws
                // ArithmeticException, and large coordinates times mult can overflow int.
                area.setQuadrangleVertex(i, offsetX + src.x * mult / div, offsetY + src.y * mult / div);
            }
            for (MocrTranslationSegment segment : area.getTranslationSegments()) {
                for (int i = 0; i < 4; ++i) {
                    Point src = segment.getQuadrangleVertex(i);
                    segment.setQuadrangleVertex(i, offsetX + src.x * mult / div, offsetY + src.y * mult / div);
                }
            }
        }

        nativeScaleTextAreas(textAreas, mult, div, offsetX, offsetY);
    }

    /**
     * Native operations report failure by returning a String in place of a result object. A
     * message containing "License error" becomes BadLicenseException, and any other message
     * becomes RuntimeException. A non-String result passes through, and a null result throws
     * NullPointerException at getClass.
     */
    private void checkRecognitionResult(Object result) throws BadLicenseException {
        if (result.getClass() == String.class) {
            String errorMessage = result.toString();
            if (errorMessage.contains("License error")) {
                throw new BadLicenseException(errorMessage);
            } else {
                throw new RuntimeException(errorMessage);
            }
        }
    }

    /**
     * Delegates validation of var to the predicate stored by setCustomOnValidate.
     */
    @Keep
    boolean onCustomValidate(String var) {
        return customOnValidate.test(var);
    }

    /**
     * type is an ordinal into RotationType.values(), and an out-of-range value throws
     * ArrayIndexOutOfBoundsException. The call is ignored when no callback is installed.
     */
    @Keep
    void onRotationTypeDetected(int type) {
        if (_callbackObject != null) {
            _callbackObject.onRotationTypeDetected(RecognitionManager.RotationType.values()[type]);
        }
    }

    /**
     * Returns 0 once destroy has requested cancellation, the same value produced when the callback
     * returns true. With no callback installed it returns 1. warningCode is an ordinal into
     * RecognitionWarning.values().
     */
    @Keep
    private int onRecognitionProgress(int currentProgress, int warningCode) {
        // The flag is read under the lock because destroy writes it under the same lock; the
        // callback is invoked after the lock is released.
        synchronized (_contextStateLock) {
            if (_shouldCancel) {
                return 0;
            }
        }

        if (_callbackObject != null) {
            return (_callbackObject.onRecognitionProgress(
                    currentProgress,
                    RecognitionManager.RecognitionWarning.values()[warningCode])) ? 0 : 1;
        }
        return 1;
    }

    /**
     * Forwards the prebuilt layout only if a callback is installed for the current operation.
     */
    @Keep
    private void onPrebuiltWordsInfoReady(MocrPrebuiltLayoutInfo layout) {
        if (_callbackObject != null) {
            _callbackObject.onPrebuiltWordsInfoReady(layout);
        }
    }

    @Keep
    private void onTimerResult(String title, int time) {
        if (_timersListener != null) {
            _timersListener.onTimerResult(title, time);
        }
    }

    /**
     * True only between prepareRecognitionData and resetObjectState of an operation that passed a
     * non-null listener.
     */
    @Keep
    private boolean hasTimersListener() {
        return _timersListener != null;
    }

    private void setTimersListener(RecognitionManagerImpl.TimersListener timersListener) {
        _timersListener = timersListener;
    }

    /**
     * Runs in every operation's finally block. It returns the state to READY, throwing if the
     * state is DESTROYED, then drops the per-call callback and listener so that later hook calls
     * see null.
     */
    private void resetObjectState() {
        resetContextState();
        _callbackObject = null;
        _timersListener = null;
    }

    //region native methods
    private native void nativeSetImageProcessingOptions(int imageProcessingOptions);

    private native void nativeSetBarcodeTypes(int barcodeTypes, boolean detectOrientation);

    private native void nativeSetRecognizerThreadsCount(int engineParallelism);

    native void nativeCalculateFieldQuadrangle(int[] quadrangle, int[] rect);

    native boolean nativeSetPatterns(long licenseeCheckingPattern,
                                     long fastTextOrientationHorizontalPattern,
                                     long fastTextOrientationVerticalMirroredPattern,
                                     long fastTextOrientationVerticalUpsidedownPattern,
                                     long fastTextOrientationVerticalDefaultPattern);

    native boolean nativeSetKeywords(long[] keywordsArray);

    native boolean nativeSetDictionaries(long[] dictionaryArray);

    native boolean nativeSetFindTextPatterns(long fastTextOrientationHorizontalPattern,
                                             long fastTextOrientationVerticalDefaultPattern);

    native void nativeCreateFullTextFrameMergerWithParams(Rect boundingRect,
                                                         MocrCharacter[][] symbolsPerStripe,
                                                         Rect[] zones,
                                                         String recognitionLanguage,
                                                         boolean quitTracking,
                                                         long lineDistanceFactor,
                                                         int mergingSensitivityLevel);

    native void nativeFreeObject(NativeObject object);

    native void nativeFullTextFrameMergerAddLayout(MocrLayout layout, int position);

    native void nativeFullTextFrameMergerAddTextAreas(MocrTextAreasOnPhoto textAreas, int position);

    native void nativeScaleTextAreas(MocrTextAreasOnPhoto textAreas, int mult, int div, int offsetX, int offsetY);

    native FullTextFrameMergerResult nativeFullTextFrameMergerGetResultAsAreasOnPhoto();

    native FullTextFrameMergerResult nativeFullTextFrameMergerGetResult();

    private native void nativeDetectColorsInTextAreas(MocrTextAreasOnPhoto textAreas);

    native void nativeBusinessCardFrameMergerAddFrame(MocrBusinessCard frameDataToMerge);

    native BusinessCardFrameMergerResult nativeBusinessCardFrameMergerGetResult();

    private native Object nativeTranslateText(String text);

    private native Object nativeFindTextOnImage(boolean _isFullTextFrameMergerUsed);

    private native Object nativeHasTextOnImage();

    private native boolean nativeIsSearchSmallTextModeEnabled();

    private native Object nativeExtractBarcodesOnImage();

    private native Object nativeRecognizeTextOnImage();

    private native Object nativeRecognizeTextOnImageRegion();

    private native Object nativeRecognizeBarcodeOnImage();

    private native Object nativeRecognizeBusinessCardOnImage();

    private native void nativeSetBlockAttributes(int blockAttributes);

    private native Object nativeRecognizeTextRegion();

    private native void nativeSetUnknownLetter(char unknownLetter);

    private native void nativeSetConfidenceLevel(int confidenceLevel);

    private native void nativeSetDefaultCodePage(int defaultCodePage);

    private native void nativeSetImageRegion(int[] region);

    private native boolean nativeSetLanguages(final int[] languages);

    private native void nativeSetFineFindTextParams(final int detectedDocSubtypeIdx,
                                                    final boolean prohibitVerticalText,
                                                    final int verticalEuropeanRotationMode,
                                                    final int[] findTextSearchRects,
                                                    final int findTextExtendedOptions);

    private native void nativeSetRecognitionMode(int _recognitionMode);

    private native int nativeEstimateFrameQuality(NV21Image nv21Image, int imageResolution, int quality, int sensitivity, int[] imageRegion);

    private native Object nativePerformMotionCorrection(MocrTextAreasOnPhoto textAreas, boolean detectRotation);

    private native int nativeFastMotionEstimation();

    private native Object nativePerformMotionCorrectionWithContext(MocrTextAreasOnPhoto textAreas, boolean detectRotation, int magnification);

    private native void nativePerformMotionCorrectionFreeContext();

    private native void nativePerformMotionCorrectionSetCurrentFrameAsNewReference();

    /**
     * The crop edges arrive as four separate ints; loadImage(InputStream, ImageLoadingOptions)
     * passes all zeros when the options carry no crop rectangle.
     */
    private native void nativeLoadImage(InputStream image, int cropLeft, int cropTop, int cropRight, int cropBottom,
                                        int flags, int imageResolution, boolean useOriginalImageResolution)
            throws OutOfNativeMemoryException;

    //endregion

    private native boolean tryToInstantiateNativeContext();

    /**
     * Called only from destroy, after the state has become DESTROYED and outside the lock.
     */
    private native void destroyNativeContextInstance();

    /**
     * loadConfiguration must run before loadImage, because loadImage(Bitmap) reads the image
     * resolution from _configuration.
     */
    private void prepareRecognitionData(RecognitionConfiguration configuration,
                                        Bitmap image,
                                        RecognitionManager.RecognitionCallback callbackObject,
                                        RecognitionManagerImpl.TimersListener timersListener) {
        _callbackObject = callbackObject;
        loadConfiguration(configuration);
        loadImage(image);
        setTimersListener(timersListener);
    }

    private void prepareRecognitionData(RecognitionConfiguration configuration,
                                        InputStream image,
                                        ImageLoadingOptions options,
                                        RecognitionManager.RecognitionCallback callbackObject,
                                        RecognitionManagerImpl.TimersListener timersListener) throws ImageLoadingFailedException {
        _callbackObject = callbackObject;
        loadConfiguration(configuration);
        loadImage(image, options);
        setTimersListener(timersListener);
    }

    /**
     * Used by the NV21 overloads, which load their frame themselves after this returns.
     */
    private void prepareRecognitionData(RecognitionConfiguration configuration,
                                        RecognitionManager.RecognitionCallback callbackObject,
                                        RecognitionManagerImpl.TimersListener timersListener) {
        _callbackObject = callbackObject;
        loadConfiguration(configuration);
        setTimersListener(timersListener);
    }

    /**
     * Pushes the settings to native code one after another, passing enum values as ordinals, so
     * reordering one of those enums changes what native code receives. Languages go last, and a
     * failure there is reported as OutOfMemoryError.
     */
    private void loadConfiguration(RecognitionConfiguration configuration) {
        _configuration = configuration;
        nativeSetImageProcessingOptions(_configuration.getImageProcessingOptionsInternal());
        nativeSetRecognitionMode(_configuration.getRecognitionMode().ordinal());
        nativeSetBarcodeTypes(_configuration.getBarcodeTypes(), _configuration.getDetectBarcodeOrientation());
        nativeSetDefaultCodePage(_configuration.getDefaultCodePage().getCodePage());
        nativeSetUnknownLetter(_configuration.getUnknownLetter());
        nativeSetConfidenceLevel(_configuration.getRecognitionConfidenceLevel().ordinal());
        // Stays null when there is no custom search region or it has no rectangles. Otherwise each
        // rectangle adds four ints, so two rects give [l0, t0, r0, b0, l1, t1, r1, b1].
        int[] _imageRegions = null;
        MocrImageRegion imageRegion = _configuration.getFindTextCustomSearchRegion();
        if (imageRegion != null) {
            Collection<Rect> rects = imageRegion.getRects();
            if (rects.size() > 0) {
                _imageRegions = new int[rects.size() * 4];
                int i = 0;
                for (Rect rect : rects) {
                    _imageRegions[i++] = rect.left;
                    _imageRegions[i++] = rect.top;
                    _imageRegions[i++] = rect.right;
                    _imageRegions[i++] = rect.bottom;
                }
            }
        }
        final boolean prohibit_vertical_text = _configuration.getProhibitVerticalText();
        // The find-multiple-areas mode ordinal is passed in the parameter named
        // detectedDocSubtypeIdx.
        nativeSetFineFindTextParams(_configuration.getFindMultipleAreasMode().ordinal(),
                prohibit_vertical_text,
                _configuration.getVerticalEuropeanRotation(),
                _imageRegions, _configuration.getFindTextExtendedOptions());
        if (!nativeSetLanguages(getRecognitionLanguagesIds())) {
            throw new OutOfMemoryError("Memory allocation failed in nativeSetLanguages() method.");
        }
    }

    /**
     * The array follows the set's iteration order, and an empty set yields a zero-length array.
     */
    private int[] getRecognitionLanguagesIds() {
        Set<IRecognitionLanguage> languages = _configuration.getAllRecognitionLanguages();
        int result[] = new int[languages.size()];
        Iterator<IRecognitionLanguage> iterator = languages.iterator();
        for (int i = 0; iterator.hasNext(); i++) {
            result[i] = iterator.next().getLanguageId();
        }

        return result;
    }

    /**
     * initFineImage must succeed before any chunk is pushed, and its failure is reported as
     * OutOfMemoryError.
     */
    private void loadImage(Bitmap image) {
        int width = image.getWidth();
        int height = image.getHeight();
        if (!initFineImage(width, height, _configuration.getImageResolution())) {
            throw new OutOfMemoryError("Memory allocation failed in initFineImage() method.");
        }

        // Pixels are passed to native code in chunks of at most MAX_FINE_IMAGE_CHUNK_SIZE bytes.
        int totalRowsCount = height;
        int currentRowIndex = 0;
        // Example: for width 1000, 1048576 / 4000 = 262 rows per chunk, so a height of 600 is sent
        // as 262, 262 and 76 rows.
        int maxChunkRowCount = MAX_FINE_IMAGE_CHUNK_SIZE / (width * 4/*32 BPP*/);
        // The buffer is reused for every chunk. On a shorter last chunk only its first
        // currentRowCount rows are refreshed, and pushFineImageChunk is given that count.
        int[] buffer = new int[maxChunkRowCount * width];

        for (; currentRowIndex < totalRowsCount; currentRowIndex += maxChunkRowCount) {
            int currentRowCount = Math.min(totalRowsCount - currentRowIndex, maxChunkRowCount);
            image.getPixels(buffer, 0, width, 0, currentRowIndex, width, currentRowCount);

            if (!pushFineImageChunk(currentRowCount, buffer)) {
                throw new IllegalArgumentException("Illegal argument was passed to pushFineImageChunk() method.");
            }
        }
    }

    /**
     * Uses _configuration's resolution, so the configuration must be loaded first. image.buffer
     * must be array-backed, because arrayOffset throws otherwise.
     */
    private void loadImage(NV21Image image) throws ImageLoadingFailedException {
        if (!loadVideoFrame(image.buffer, image.buffer.arrayOffset(), image.width, image.height, image.orientation, _configuration.getImageResolution())) {
            throw new ImageLoadingFailedException("Loading nv21 video frame failed");
        }
    }

    /**
     * A missing crop rectangle becomes an empty Rect, so native code receives 0, 0, 0, 0. The
     * native out-of-memory exception is rethrown as ImageLoadingFailedException with its message.
     */
    private void loadImage(InputStream image, ImageLoadingOptions options) throws ImageLoadingFailedException {
        Rect cropRect = options.getCropRect();
        if (cropRect == null) {
            cropRect = new Rect();
        }

        try {
            nativeLoadImage(image, cropRect.left, cropRect.top, cropRect.right, cropRect.bottom,
                    options.getFlags(), _configuration.getImageResolution(), options.shouldUseOriginalImageResolution());
        } catch (OutOfNativeMemoryException e) {
            throw new ImageLoadingFailedException(e.getMessage());
        }
    }

    private native boolean initFineImage(int width, int height, int imageResolution);

    private native boolean loadCurrentVideoFrame(ByteBuffer bytes, int offset, int width, int height, int orientation, int imageResolution);

    private native boolean loadReferenceVideoFrame(ByteBuffer bytes, int offset, int width, int height, int orientation, int imageResolution);

    private native boolean loadVideoFrame(ByteBuffer bytes, int offset, int width, int height, int orientation, int resolution);

    /**
     * argb holds rowsCount full-width rows filled by Bitmap.getPixels.
     */
    private native boolean pushFineImageChunk(int rowsCount, int[] argb);

    /**
     * Flattens the region into left, top, right, bottom quadruples. Unlike loadConfiguration, an
     * empty region yields a zero-length array, not null.
     */
    private void setImageRegion(MocrImageRegion imageRegion) {
        Collection<Rect> rects = imageRegion.getRects();

        int[] _imageRegions = new int[rects.size() * 4];
        int i = 0;
        for (Rect rect : rects) {
            _imageRegions[i++] = rect.left;
            _imageRegions[i++] = rect.top;
            _imageRegions[i++] = rect.right;
            _imageRegions[i++] = rect.bottom;
        }
        nativeSetImageRegion(_imageRegions);
    }

    /**
     * Decodes the stream as UTF-8 in fixed-size chunks and concatenates them, stopping when read
     * returns -1 or 0. An IOException ends reading and returns the characters read before it.
     */
    private String readPatternFile(InputStream inputStreamData) {
        String buffer = "";
        final int BUF_SIZE = 3245;
        char cbuf[] = new char[BUF_SIZE];
        try {
            Reader reader = new InputStreamReader(inputStreamData, "UTF-8");
            for (int is = reader.read(cbuf, 0, BUF_SIZE); is > 0; is = reader.read(cbuf, 0, BUF_SIZE)) {
                buffer += String.copyValueOf(cbuf, 0, is);
            }
        } catch (java.io.IOException e) {
            // Whatever has been read so far is returned.
        }
        return buffer;
    }

    /**
     * Rejects the transition from BUSY or DESTROYED and stores the new state from READY. Every
     * caller in this class passes BUSY, so a successful call claims the context for one operation.
     */
    private void trySetContextState(ContextState state) throws IllegalStateException {
        synchronized (_contextStateLock) {
            switch (_contextState) {
                case DESTROYED:
                    throw new IllegalStateException("Engine is destroyed.");
                case BUSY:
                    throw new IllegalStateException("Recognition in progress.");
            }
            _contextState = state;
            // Wakes one thread waiting in destroy, the only place that waits on this lock.
            _contextStateLock.notify();
        }
    }

    /**
     * Throws if the context was destroyed in the meantime. Otherwise it returns to READY and
     * notifies, which lets a waiting destroy proceed.
     */
    private void resetContextState() {
        synchronized (_contextStateLock) {
            if (_contextState == ContextState.DESTROYED) {
                throw new IllegalStateException("RecognitionContext is destroyed from another thread.");
            }
            _contextState = ContextState.READY;
            _contextStateLock.notify();
        }
    }

    /**
     * While an operation is BUSY, this sets _shouldCancel so the progress hook returns 0, then
     * waits until resetContextState notifies. An interrupt is printed and the wait repeats. Native
     * destruction runs only after the lock is released.
     */
    private void destroy() {
        synchronized (_contextStateLock) {
            while (_contextState == ContextState.BUSY) {
                _shouldCancel = true;
                try {
                    _contextStateLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            _contextState = ContextState.DESTROYED;
        }

        destroyNativeContextInstance();
    }

    /**
     * Links a returned native object back to this context and skips null results.
     */
    private void storeContext(NativeObject object) {
        if (object != null) {
            object.setRecognitionContext(this);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast checks nothing and the original throwable is thrown unchanged.
        // The RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

    /**
     * 1024 * 1024 = 1048576 bytes, which is 262144 ARGB pixels per chunk.
     */
    private static final int MAX_FINE_IMAGE_CHUNK_SIZE = 1024 * 1024;

    /**
     * Package-private and not cleared by resetObjectState, so a predicate stays in force across
     * operations until it is replaced.
     */
    IDataCaptureProfileBuilder.Predicate<String> customOnValidate;
}
