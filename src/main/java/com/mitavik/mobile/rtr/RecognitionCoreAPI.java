/*
 * Runs text recognition on a Bitmap through the native engine's RecognitionManager and converts
 * the resulting layout into public TextBlock, TextLine and CharInfo arrays. The object is its own
 * processing settings and text-recognition settings. The manager is built lazily on the first
 * recognizeText call from the current languages, thread count and area of interest. Each setter
 * that changes one of those values closes the manager, so the next recognizeText rebuilds it with
 * the new values; close releases it in the same way. Errors during recognition are sent to the
 * callback, and the call then returns null.
 */
package com.mitavik.mobile.rtr;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.mitavik.mobile.ocr4.BadLicenseException;
import com.mitavik.mobile.ocr4.RecognitionConfiguration;
import com.mitavik.mobile.ocr4.RecognitionLanguage;
import com.mitavik.mobile.ocr4.RecognitionManager;
import com.mitavik.mobile.ocr4.layout.MocrCharacter;
import com.mitavik.mobile.ocr4.layout.MocrImageRegion;
import com.mitavik.mobile.ocr4.layout.MocrLayout;
import com.mitavik.mobile.ocr4.layout.MocrPrebuiltLayoutInfo;
import com.mitavik.mobile.ocr4.layout.MocrTextBlock;
import com.mitavik.mobile.ocr4.layout.MocrTextLine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

class RecognitionCoreAPI implements IRecognitionCoreAPI, IRecognitionCoreAPI.ProcessingSettings,
        IRecognitionCoreAPI.TextRecognitionSettings {
    /**
     * Null until the first recognizeText, and null again after close or any settings change; while
     * it is set, the languages, thread count and imageRegion it was built with are the current
     * ones.
     */
    private RecognitionManager recognitionManager;
    /**
     * Starts as English only and is replaced as a whole by setRecognitionLanguage.
     */
    private HashSet<RecognitionLanguage> languages;
    /**
     * Zero means the manager gets one recognizer thread per available processor.
     */
    private int numberOfProcessingThreads = 0;
    private EngineImpl engine;
    /**
     * Built together with the manager from areaOfInterest, and null when no area of interest is
     * set.
     */
    private MocrImageRegion imageRegion;
    /**
     * Stored as a private copy of the caller's Rect, so later changes to the caller's object do
     * not alter it.
     */
    private Rect areaOfInterest;

    RecognitionCoreAPI(EngineImpl engine) {
        this.engine = engine;
        languages = new HashSet<RecognitionLanguage>(1);
        languages.add(RecognitionLanguage.English);
    }

    /**
     * Checks the area against the image size before each recognition. For a 100 by 50 image,
     * Rect(0, 0, 100, 50) passes, while Rect(0, 0, 101, 50) throws because right exceeds the
     * width, and Rect(10, 0, 10, 50) throws because left is not below right.
     */
    private void checkAreaOfInterest(int widht, int height) {
        if (areaOfInterest != null) {
            if (areaOfInterest.left < 0 || areaOfInterest.left >= areaOfInterest.right ||
                    areaOfInterest.right > widht ||
                    areaOfInterest.top < 0 || areaOfInterest.top >= areaOfInterest.bottom ||
                    areaOfInterest.bottom > height)
                throw new IllegalArgumentException("Illegal area of interest");
        }
    }

    /**
     * Maps each public language to the native constant of the same name, except Belarusian, which
     * maps to Byelorussian. Duplicate inputs collapse in the set, and an empty argument list gives
     * an empty set.
     */
    public static HashSet<RecognitionLanguage> createSetOfRecognitionLanguages(
            Language... languages) {

        HashSet<RecognitionLanguage> recognitionLanguages = new HashSet<RecognitionLanguage>(
                languages.length);

        for (Language lang : languages) // exceptions if no language is matched.
        {
            switch (lang) {
                case Belarusian:
                    recognitionLanguages.add(RecognitionLanguage.Byelorussian);
                    break;
                default:
                    recognitionLanguages.add(RecognitionLanguage.valueOf(lang.name()));
            }
        }
        return recognitionLanguages;
    }

    /**
     * Turns a rectangle into four corners in the order bottom-left, top-left, top-right,
     * bottom-right; for example Rect(10, 20, 30, 40) gives (10,40), (10,20), (30,20), (30,40).
     */
    private static Point[] rectToQuad(Rect rect) {
        return new Point[]{
                        new Point(
                                rect.left,
                                rect.bottom

                        ),
                        new Point(
                                rect.left,
                                rect.top

                        ),
                        new Point(
                                rect.right,
                                rect.top

                        ),
                        new Point(
                                rect.right,
                                rect.bottom

                        )
                };
    }

    /**
     * Dropping the manager is how settings changes take effect, since recognizeText applies the
     * configuration only when it builds a new manager.
     */
    void closeRecognitionManager() {
        if (recognitionManager != null) {
            recognitionManager.close();
            recognitionManager = null;
        }
    }

    @Override
    public void close() {
        if (recognitionManager != null){
            recognitionManager.close();
            recognitionManager = null;
        }
    }

    @Override
    public IRecognitionCoreAPI.ProcessingSettings getProcessingSettings() {
        return this;
    }

    @Override
    public TextRecognitionSettings getTextRecognitionSettings() {
        return this;
    }

    @Override
    public int getProcessingThreadsCount() {
        return numberOfProcessingThreads;
    }

    @Override
    public IRecognitionCoreAPI.TextBlock[] recognizeText(
            Bitmap image,
            IRecognitionCoreAPI.TextRecognitionCallback callback) {
        if (image == null) {
            throw new IllegalArgumentException("The 'image' argument is null");
        }
        if (callback == null) {
            throw new IllegalArgumentException("The 'callback' argument is null");
        }
        // Validated on every call, even when a manager already exists, because the same area can
        // be valid for one image size and not for another.
        checkAreaOfInterest(image.getWidth(), image.getHeight());
        try {
            // Languages, threads and region are applied only here, when no manager exists.
            if (recognitionManager == null) {
                RecognitionConfiguration configuration = new RecognitionConfiguration();
                configuration.setRecognitionLanguages(languages);
                configuration.setImageResolution(0);
                configuration.setImageProcessingOptions(2);
                configuration.setRecognitionConfidenceLevel(RecognitionConfiguration.RecognitionConfidenceLevel.LEVEL3);
                recognitionManager = engine.getEngine().getRecognitionManager(configuration);
                // A thread count of 0 resolves to the processor count at build time; on an 8-core
                // device, for example, the manager gets 8 threads.
                recognitionManager.setRecognizerThreadsCount(
                        numberOfProcessingThreads > 0 ? numberOfProcessingThreads :
                                Runtime.getRuntime().availableProcessors());
                // The area becomes a region of one rectangle; with no area set, null is passed to
                // recognizeText instead.
                ArrayList<Rect> rects = new ArrayList<>(1);
                if (areaOfInterest == null) {
                    imageRegion = null;
                } else {
                    rects.add(areaOfInterest);
                    imageRegion = new MocrImageRegion(rects);
                }
            }
            RecognitionManager.RecognitionCallback recognitionCallback = new RecognitionManager.RecognitionCallback() {
                @Override
                public boolean onRecognitionProgress(int percent, RecognitionManager.RecognitionWarning warning) {
                    // Warnings that have no public counterpart are passed to the callback as null.
                    Warning w = null;
                    switch (warning) {
                        case ProbablyBadImage:
                            w = Warning.ProbablyLowQualityImage;
                            break;
                        case SlowRecognition:
                            w = Warning.RecognitionIsSlow;
                            break;
                        case SureWrongLanguages:
                            w = Warning.WrongLanguage;
                            break;
                        case ProbablyWrongLanguages:
                            w = Warning.ProbablyWrongLanguage;
                            break;
                        case SmallTextSize:
                            w = Warning.TextTooSmall;
                            break;
                    }
                    // The callback's boolean result is returned to the native manager unchanged.
                    return callback.onProgress(percent, w);
                }
                @Override
                public void onRotationTypeDetected(RecognitionManager.RotationType rotationType) {
                    // The native rotation is reported as degrees: CLOCKWISE becomes 270,
                    // UPSIDE_DOWN becomes 180, COUNTERCLOCKWISE becomes 90, and any other type
                    // becomes 0.
                    int a = 0;
                    switch (rotationType)
                    {
                        case CLOCKWISE:
                            a = 270;
                            break;
                        case UPSIDE_DOWN:
                            a = 180;
                            break;
                        case COUNTERCLOCKWISE:
                            a = 90;
                            break;
                    }
                    callback.onTextOrientationDetected(a);
                }

                // Prebuilt word info is ignored; only the final layout is converted.
                @Override
                public void onPrebuiltWordsInfoReady(MocrPrebuiltLayoutInfo mocrPrebuiltLayoutInfo) {
                }
            };
            MocrLayout layout = recognitionManager.recognizeText(image, imageRegion, recognitionCallback);
            if (layout != null) {
                Collection<MocrTextBlock> textBlockCollection = layout.getTextBlocks();
                // Arrays are sized from the collection counts and filled in iteration order, so
                // the output keeps the layout's order of blocks, lines and characters.
                IRecognitionCoreAPI.TextBlock[] textBlocks = new IRecognitionCoreAPI.TextBlock[textBlockCollection.size()];
                int textBlockIndex = 0;
                for (MocrTextBlock textBlock : textBlockCollection) {
                    Collection<MocrTextLine> textLineCollection = textBlock.getTextLines();
                    IRecognitionCoreAPI.TextLine[] textLines = new IRecognitionCoreAPI.TextLine[textLineCollection.size()];
                    int textLineIndex = 0;
                    for (MocrTextLine textLine : textLineCollection) {
                        final Collection<MocrCharacter> charCollection = textLine.getCharacters();
                        StringBuilder textLineBuilder = new StringBuilder(charCollection.size());
                        IRecognitionCoreAPI.CharInfo[] charInfos = new IRecognitionCoreAPI.CharInfo[charCollection.size()];
                        int charIndex = 0;
                        for (MocrCharacter mocrChar : charCollection) {
                            // Each character appends its Unicode value to the line text and adds
                            // one CharInfo at the same index.
                            textLineBuilder.append(mocrChar.getUnicode());
                            Rect rect = mocrChar.getRect();
                            IRecognitionCoreAPI.CharInfo charInfo = new IRecognitionCoreAPI.CharInfo(
                                    mocrChar.getColor(),
                                    mocrChar.getBgColor(),
                                    rect,
                                    rectToQuad(rect),
                                    mocrChar.getAttributes());
                            charInfos[charIndex] = charInfo;
                            charIndex += 1;
                        }

                        Rect rect = textLine.getRect();
                        IRecognitionCoreAPI.TextLine textLine1 = new IRecognitionCoreAPI.TextLine(
                                textLineBuilder.toString(),
                                rect,
                                rectToQuad(rect),
                                charInfos);
                        textLines[textLineIndex] = textLine1;
                        textLineIndex += 1;
                    }
                    IRecognitionCoreAPI.TextBlock textBlock1 = new IRecognitionCoreAPI.TextBlock(textLines);
                    textBlocks[textBlockIndex] = textBlock1;
                    textBlockIndex += 1;
                }
                return textBlocks;
            }
        } catch (BadLicenseException exception) {
            callback.onError(new Engine.LicenseException(exception.getMessage()));
        } catch (Exception exception) {
            callback.onError(exception);
        }
        return null;
    }

    @Override
    public void setAreaOfInterest(Rect rect) {
        // Only a real change replaces the area and drops the manager. Setting an equal Rect, or
        // setting null when no area is set, keeps the current manager.
        if (areaOfInterest != null && !areaOfInterest.equals(rect) || (areaOfInterest == null && rect != null)) {
            areaOfInterest = rect == null ? null : new Rect(rect);
            closeRecognitionManager();
        }
    }

    @Override
    public void setProcessingThreadsCount(int numberOfThreads) {
        // The allowed range is 0 to 64 inclusive. A new value drops the manager, while passing the
        // current value changes nothing.
        if (numberOfThreads < 0 || numberOfThreads > 64) {
            throw new IllegalArgumentException("EXPECTED threadsCount >= 0 AND threadsCount <= 64");
        }
        if (numberOfProcessingThreads != numberOfThreads) {
            numberOfProcessingThreads = numberOfThreads;
            closeRecognitionManager();
        }
    }

    @Override
    public void setRecognitionLanguage(Language... languages) {
        HashSet<RecognitionLanguage> recognitionLanguageSet =
                createSetOfRecognitionLanguages(languages);
        // An empty argument list yields an empty set and is rejected here.
        if (recognitionLanguageSet.size() == 0) {
            throw new IllegalArgumentException();
        }
        this.languages = recognitionLanguageSet;
        // The manager is dropped even when the new set equals the old one.
        closeRecognitionManager();
    }
}
