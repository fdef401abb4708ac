package com.mitavik.mobile.ocr4;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.mitavik.mobile.ocr4.layout.MocrBarcode;
import com.mitavik.mobile.ocr4.layout.MocrBusinessCard;
import com.mitavik.mobile.ocr4.layout.MocrImageRegion;
import com.mitavik.mobile.ocr4.layout.MocrLayout;
import com.mitavik.mobile.ocr4.layout.MocrPrebuiltLayoutInfo;
import com.mitavik.mobile.ocr4.layout.MocrTextAreasOnPhoto;

import java.io.IOException;
import java.io.InputStream;

/**
 * {@code RecognitionManager} provides API for text, barcode, business card recognition, and search tasks.
 * 
 * @see com.mitavik.mobile.ocr4.RecognitionContext 
 */
public interface RecognitionManager extends RecognitionContextHolder {
    /**
     * Extracts barcodes from the image read from the given stream.
     *
     * @param  imageStream         Stream with the image data
     * @param  imageLoadingOptions Options used during loading image into memory.
     * @param  recognitionCallback An instance of <code>RecognitionCallback</code>
     * @return                     The instance of {@code MocrLayout} class.
     * @see    MocrLayout
     * @throws BadLicenseException
     * @throws ImageLoadingFailedException
     */
    MocrLayout extractBarcodes (InputStream imageStream, ImageLoadingOptions imageLoadingOptions, com.mitavik.mobile.ocr4.RecognitionManager.RecognitionCallback recognitionCallback) throws BadLicenseException, ImageLoadingFailedException;

    /**
     * Extracts barcodes from the given camera image.
     *
     * @param  image               The instance of <code>NV21Image</code>.
     * @param  recognitionCallback An instance of <code>RecognitionCallback</code>
     * @return                     The instance of {@code MocrLayout} class.
     * @see    MocrLayout
     * @throws BadLicenseException
     * @throws ImageLoadingFailedException
     */
    MocrLayout extractBarcodes (NV21Image image, com.mitavik.mobile.ocr4.RecognitionManager.RecognitionCallback recognitionCallback) throws BadLicenseException, ImageLoadingFailedException;

    /**
     * Extracts barcodes from the given Bitmap.
     *
     * @param  barcodeImage        An instance of Bitmap class.
     * @param  recognitionCallback An instance of <code>RecognitionCallback</code>
     * @return                     The instance of {@code MocrLayout} class.
     * @see    MocrLayout
     * @throws BadLicenseException
     */
    MocrLayout extractBarcodes (Bitmap barcodeImage, com.mitavik.mobile.ocr4.RecognitionManager.RecognitionCallback recognitionCallback) throws BadLicenseException;

    /**
     * The method estimates the quality of the frame. Based on the quality of the frame could be a decision to run or not to run the recognition process.
     *
     * @param  image               The instance of <code>NV21Image</code>.
     * @param  angle               Angle to be subtracted from the <code>image</code>
     * @param  flipMode            Flip mode.
     * @param  referenceFrameRect  Frame rectangle.
     * @return                     Estimated quality of the frame.
     */
    int estimateFrameQuality(
            NV21Image image,
            int angle,
            int flipMode,
            Rect referenceFrameRect);

    /**
     * It performs additional analysis of an each textArea on textAreas and tries to find color of the text.
     * 
     * @param textAreas The instance of <code>MocrTextAreasOnPhoto</code>
     */
    void detectColorsInTextAreas(MocrTextAreasOnPhoto textAreas);

    /**
     * Calculates the field quadrangle for the given points.
     *
     * @param points  Corner points
     * @return        Corner points of the field quadrangle
     */
    Point[] calculateFieldQuadrangle (Point[] points);

    /**
     * Applies motion correction to the specified textAreas using specified images and parameters.
     *
     * @param referenceImage        The <code>NV21Image</code> which was set as a reference for motion
     *                              estimation subsequent calls.
     * @param currentImage          The <code>NV21Image</code> that we want to transfer to
     *                              <code>referenceImage</code> coordinate system.
     * @param textAreas             The instance of <code>MocrTextAreasOnPhoto</code> that can be obtained with
     *                              {@link #findTextOnVideo(NV21Image, boolean, RecognitionCallback)}.
     * @param calculateConfidence   If <code>true</code> calculates confidence of transformation for each area.
     * @return                      Result of the motion correction.
     * @throws BadLicenseException
     * @throws ImageLoadingFailedException
     */
    Boolean performMotionCorrection(
            NV21Image referenceImage,
            NV21Image currentImage,
            MocrTextAreasOnPhoto textAreas,
            boolean calculateConfidence) throws BadLicenseException, ImageLoadingFailedException;

    /**
     * Applies motion correction to the specified textAreas using specified images and parameters
     * in the context of the given thread.
     *
     * @param referenceImage        The <code>NV21Image</code> which was set as a reference for motion
     *                              estimation subsequent calls.
     * @param currentImage          The <code>NV21Image</code> that we want to transfer to
     *                              <code>referenceImage</code> coordinate system.
     * @param textAreas             The instance of <code>MocrTextAreasOnPhoto</code> that can be obtained with
     *                              {@link #findTextOnVideo(NV21Image, boolean, RecognitionCallback)}.
     * @param calculateConfidence   If <code>true</code> calculates confidence of transformation for each area.
     * @param threadIndex           Motion estimation thread index.
     * @return                      Result of the motion correction.
     * @throws BadLicenseException
     * @throws ImageLoadingFailedException
     */
    Boolean performMotionCorrectionWithContext(NV21Image referenceImage,
                                               NV21Image currentImage,
                                               MocrTextAreasOnPhoto textAreas,
                                               boolean calculateConfidence,
                                               int threadIndex)
                                                throws BadLicenseException, ImageLoadingFailedException;

    /**
     * Allocate contexts for given number of threads
     *
     * @param threadsCount number of threads to allocate contexts for
     */
    void setRecognizerThreadsCount(int threadsCount);

    /**
     * Free allocated contexts
     */
    void performMotionCorrectionFreeContext();

    /**
     * Forces assigning currently cached frame as a new reference one
     */
    void performMotionCorrectionSetCurrentFrameAsNewReference();

    /**
     *
     * @param referenceImage
     * @param motionEstimationImage
     * @return
     * @throws ImageLoadingFailedException
     */
    Point performFastMotionEstimation (
            NV21Image referenceImage,
            NV21Image motionEstimationImage) throws ImageLoadingFailedException;

    /**
     * The method checks if there is text in the image.
     *
     * @param image                 The instance of <code>NV21Image</code>.
     * @param recognitionCallback   An instance of <code>RecognitionCallback</code>
     * @return                      Rectangle with coordinates as an <code>image</code> coordinate system.
     *
     * @throws BadLicenseException
     * @throws ImageLoadingFailedException
     * @throws IOException
     */
    Rect hasTextOnVideo(
            NV21Image image,
            RecognitionCallback recognitionCallback) throws BadLicenseException, ImageLoadingFailedException, IOException;

    /**
     * The method recognizes the text in the image and returns the Layout object.
     *
     * @param imageToProcess      The instance of <code>Bitmap</code> class.
     * @param recognitionCallback An instance of <code>RecognitionCallback</code>.
     * @return                    Instance of <code>MocrLayout</code> class object.
     * @see                       <code>MocrLayout</code>
     * @throws IOException
     * @throws BadLicenseException
     */
    MocrLayout recognizeText (Bitmap imageToProcess, RecognitionCallback recognitionCallback) throws BadLicenseException, IOException;

    /**
     * The method recognizes the text in the given region of the image.
     *
     * @param imageToProcess     The instance of <code>Bitmap</code>.
     * @param region             The instance of <code>MocrImageRegion</code>
     * @param recognitionCallback An instance of <code>RecognitionCallback</code>
     * @return                     Returns <code>MocrLayout</code> object.
     * @see                        <code>MocrLayout</code>
     * @throws IOException
     * @throws BadLicenseException
     */
    MocrLayout recognizeText (Bitmap imageToProcess, MocrImageRegion region, RecognitionCallback recognitionCallback) throws BadLicenseException, IOException ;

    /**
     * The method recognizes the text in the camera image.
     *
     * @param imageToProcess     The instance of <code>NV21Image</code>.
     * @param recognitionCallback An instance of <code>RecognitionCallback</code>
     * @return                     Returns <code>MocrLayout</code> object.
     * @see                        <code>MocrLayout</code>
     * @throws IOException
     * @throws BadLicenseException
     * @throws ImageLoadingFailedException
     */
    MocrLayout recognizeText(
            NV21Image imageToProcess,
            RecognitionCallback recognitionCallback) throws BadLicenseException, ImageLoadingFailedException, IOException;

    /**
     * The method receives an actual camera image and the boundaries of an ROI (Region Of Interest)
     * (<code>MocrImageRegion</code> field) within the image in which the recognition should be performed.
     *
     * @param imageToProcess     The instance of <code>NV21Image</code>.
     * @param region             The instance of <code>MocrImageRegion</code>
     * @param recognitionCallback An instance of <code>RecognitionCallback</code>
     * @return                     Returns <code>MocrLayout</code> object.
     * @see                        <code>MocrLayout</code>
     * @throws IOException
     * @throws BadLicenseException
     * @throws ImageLoadingFailedException
     */
    MocrLayout recognizeText(
            NV21Image imageToProcess,
            MocrImageRegion region,
            RecognitionCallback recognitionCallback) throws BadLicenseException, ImageLoadingFailedException, IOException;

    /**
     * The method recognizes the text in the image read from the given stream.
     *
     * @param imageStream          Stream with the image data
     * @param imageLoadingOptions  Options used during loading image into memory.
     * @param recognitionCallback  callback for progress tracking
     * @return                     Returns <code>MocrLayout</code> object.
     * @throws BadLicenseException
     * @throws ImageLoadingFailedException
     * @throws IOException
     */
    MocrLayout recognizeText (
            InputStream imageStream,
            ImageLoadingOptions imageLoadingOptions,
            RecognitionCallback recognitionCallback) throws BadLicenseException, ImageLoadingFailedException, IOException;

    /**
     * Finds text on the <code>image</code>
     *
     * @param image               The instance of <code>Bitmap</code> class.
     * @param recognitionCallback An instance of <code>RecognitionCallback</code>
     * @return                    The instance of <code>MocrTextAreasOnPhoto</code>
     * @see                       <code>MocrTextAreasOnPhoto</code>
     * @throws IOException
     * @throws BadLicenseException
     */
    MocrTextAreasOnPhoto findTextOnPhoto(Bitmap image, RecognitionCallback recognitionCallback) throws BadLicenseException, IOException;

    /**
     * Finds text on the <code>image</code>
     *
     * @param image               The instance of <code>NV21Image</code>.
     * @param enableSmallTextSearch If true, small text is searched too.
     * @param recognitionCallback An instance of <code>RecognitionCallback</code>
     * @return                    The instance of <code>MocrTextAreasOnPhoto</code>.
     * @see                       <code>MocrTextAreasOnPhoto</code>
     * @throws IOException
     * @throws BadLicenseException
     * @throws ImageLoadingFailedException
     */
    MocrTextAreasOnPhoto findTextOnVideo(NV21Image image, boolean enableSmallTextSearch, RecognitionCallback recognitionCallback) throws BadLicenseException, ImageLoadingFailedException, IOException;

    /**
     * Returns the recognition configuration.
     *
     * @return The instance of <code>RecognitionConfiguration</code>
     */
    RecognitionConfiguration getRecognitionConfiguration();

    /**
     * The method recognizes the text in the given region of the <code>Bitmap</code>.
     *
     * @param imageToProcess      An instance of <code>Bitmap</code>.
     * @param region              An instance of <code>MocrImageRegion</code>.
     * @param recognitionCallback An instance of <code>RecognitionCallback</code>
     * @param threadIndex         Thread index.
     * @return                    The instance of <code>MocrLayout</code> class.
     * @see                       <code>MocrLayout</code>
     * @throws IOException
     * @throws BadLicenseException
     */
    MocrLayout recognizeTextRegion (
            Bitmap imageToProcess,
            MocrImageRegion region,
            RecognitionCallback recognitionCallback,
            int threadIndex) throws BadLicenseException, IOException;

    /**
     * The method recognizes the text of a business card in an image and returns a structured business card object.
     *
     * @param  image               The instance of <code>Bitmap</code> class.
     * @param  recognitionCallback An instance of <code>RecognitionCallback</code>
     * @return                     The instance of <code>MocrBusinessCard</code> class
     * @throws BadLicenseException
     * @throws IOException
     */
    MocrBusinessCard recognizeBusinessCard(Bitmap image, RecognitionCallback recognitionCallback) throws BadLicenseException, IOException;

    /**
     * The method recognizes the text of a business card in a camera image
     * and returns a structured business card object.
     *
     * @param  image               The instance of <code>NV21Image</code>.
     * @param  recognitionCallback An instance of <code>RecognitionCallback</code>
     * @return                     The instance of <code>MocrBusinessCard</code> class.
     * @throws BadLicenseException
     * @throws IOException
     * @throws ImageLoadingFailedException
     */
    MocrBusinessCard recognizeBusinessCard(
            NV21Image image,
            RecognitionCallback recognitionCallback) throws BadLicenseException, ImageLoadingFailedException, IOException;

    /** The method recognizes the text of a business card in an image read from the given stream and returns a structured business card object.
     *
     * @param imageStream          Stream with the image data
     * @param imageLoadingOptions  Options used during loading image into memory.
     * @param recognitionCallback  callback for progress tracking
     * @return The instance of <code>MocrBusinessCard</code> class.
     * @throws BadLicenseException
     * @throws IOException
     * @throws ImageLoadingFailedException
     */
    MocrBusinessCard recognizeBusinessCard (InputStream imageStream, ImageLoadingOptions imageLoadingOptions, com.mitavik.mobile.ocr4.RecognitionManager.RecognitionCallback recognitionCallback) throws BadLicenseException, ImageLoadingFailedException, IOException;

    /**
     * The method recognizes barcode in an image and returns a structured barcode object.
     *
     * @param  image               The instance of <code>Bitmap</code> class.
     * @param  recognitionCallback An instance of <code>RecognitionCallback</code>
     * @return                     The instance of <code>MocrBarcode</code> class
     * @throws BadLicenseException
     */
    MocrBarcode recognizeBarcode(Bitmap image, RecognitionCallback recognitionCallback) throws BadLicenseException;

    /**
     * The method recognizes barcode in an image read from the given stream and returns a structured barcode object.
     *
     * @param imageStream          Stream with the image data
     * @param imageLoadingOptions  Options used during loading image into memory.
     * @param recognitionCallback  callback for progress tracking
     * @return The instance of     <code>MocrBarcode</code> class.
     * @throws BadLicenseException
     * @throws ImageLoadingFailedException
     */
    MocrBarcode recognizeBarcode (InputStream imageStream, ImageLoadingOptions imageLoadingOptions, RecognitionCallback recognitionCallback) throws BadLicenseException, ImageLoadingFailedException;

    /**
     * The supported rotation angle of the recognized image.
     */
    public enum RotationType {
        /**
         * The image is already correctly oriented; no rotation is necessary.
         */
        NO_ROTATION,

        /**
         * Perform a clockwise rotation of the image.
         */
        CLOCKWISE,

        /**
         * Rotate the image upside down.
         */
        UPSIDE_DOWN,

        /**
         * Perform a counter-clockwise rotation of the image.
         */
        COUNTERCLOCKWISE
    }

    /* Set of possible warnings during text recognition.
     * <p/>
     * This is an additional info about the text recognition process, not an error.
     */
    public enum RecognitionWarning {
        /** No warnings */
        NoWarning,
        /** Slow recognition */
        SlowRecognition,
        /** An attempt to recognize the bad image */
        ProbablyBadImage,
        /** The text is probably in languages not set for recognition */
        ProbablyWrongLanguages,
        /** The text is in languages not set for recognition */
        SureWrongLanguages,
        /** The text is too small */
        SmallTextSize,
        /** The text is too large */
        LargeTextSize
    };


    /**
     * Optional interface for the processes operating under the RecognitionManager interface.
     * Allows the user to interrupt the process.
     */
     interface RecognitionCallback {
        /**
         * Enables the process to interrupt the execution
         *
         * @param  percents   specifies the progress of the process in %.
         * @param  recognitionWarnings the instance of <code>RecognitionWarning</code>
         * @return <code>true</code> - continue reading text-
         *         <code>false</code> - stop reading text.
         */
        boolean onRecognitionProgress (int percents, RecognitionWarning recognitionWarnings);

        /**
         * Obtain a hint to RotationType.
         *
         * @param  rotationType the instance of <code>RotationType</code>.
         */
        void onRotationTypeDetected(RotationType rotationType);

        /**
         * Called when prebuilt words information is ready
         *
         * @param prebuiltLayoutInfo all recognized words information
         */
        void onPrebuiltWordsInfoReady(MocrPrebuiltLayoutInfo prebuiltLayoutInfo);
    }

    /**
     * Set of additional text search option flags
    */
    class FindTextExtendedOptionsFlags {
        /**
         * Each flag is a distinct power of two, so flags combine with bitwise OR and are tested
         * with AND. Example: EXPECT_ALL_CAPITALS | ENABLE_IMAGE_PREPROCESSING is 4 | 32 = 36, and
         * 36 & 8 is 0, so the dark-text flag is not set. All seven flags together make 127, so a
         * new flag needs the next free bit, 128, to avoid overlapping an existing one.
         */
        public final static int TRUST_MODEL_OF_SMALL_DISTORTIONS = 1;
        public final static int USE_MULTIPLE_RECOGNITION = 2;
        public final static int EXPECT_ALL_CAPITALS = 4;
        public final static int EXPECT_DARK_TEXT_ON_LIGHT_BACKGROUND = 8;
        public final static int DISABLE_HIGH_RESOLUTION_IMAGES_DOWNSAMPLING = 16;
        public final static int ENABLE_IMAGE_PREPROCESSING = 32;
        public final static int RECOGNITION_FAST_MODE = 64;
    }

    /**
     * <p>Checks whether small text search mode is enabled.</p>
     *
     * @return <code>true</code> if small text search mode is enabled
     */
    boolean isSearchSmallTextModeEnabled();
}
