package com.mitavik.mobile.rtr;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

/**
 * Recognizes text on still images.
 */
public interface IRecognitionCoreAPI {

    /**
     * Additional information reported during recognition.
     */
    enum Warning {
        ProbablyLowQualityImage,
        RecognitionIsSlow,
        WrongLanguage,
        ProbablyWrongLanguage,
        TextTooSmall
    }

    final class CharInfo {
        /**
         * Character and background colours, packed with red in the low byte.
         */
        public final int Color;
        public final int BackgroundColor;
        public final Rect Rect;
        public final Point[] Quadrangle;
        public final int Attributes;

        CharInfo(final int color, final int backgroundColor, final Rect rect, final Point[] quadrangle, final int attributes) {
            Color = color;
            BackgroundColor = backgroundColor;
            Rect = rect;
            Quadrangle = quadrangle;
            Attributes = attributes;
        }
    }

    final class TextLine {
        public final String Text;
        public final Rect Rect;
        public final Point[] Quadrangle;
        public final CharInfo[] CharInfo;

        TextLine(final String text, final Rect rect, final Point[] quadrangle, final CharInfo[] charInfo) {
            Text = text;
            Rect = rect;
            Quadrangle = quadrangle;
            CharInfo = charInfo;
        }
    }

    final class TextBlock {
        public final TextLine[] TextLines;

        TextBlock(final TextLine[] textLines) {
            TextLines = textLines;
        }
    }

    interface TextRecognitionCallback {
        /**
         * Reports progress.
         * @param percent Progress in percent.
         * @param warning A warning, or null.
         * @return true to stop recognition.
         */
        boolean onProgress(int percent, Warning warning);

        /**
         * @param angle Clockwise rotation of the text in degrees: 0, 90, 180 or 270.
         */
        void onTextOrientationDetected(int angle);

        void onError(Exception e);
    }

    interface ProcessingSettings {
        int getProcessingThreadsCount();

        /**
         * @param value Number of processing threads from 0 to 64; 0 means one per processor.
         */
        void setProcessingThreadsCount(int value);
    }

    interface TextRecognitionSettings {
        /**
         * @param areaOfInterest Area to recognize, or null for the whole image.
         */
        void setAreaOfInterest(Rect areaOfInterest);

        void setRecognitionLanguage(Language... languages);
    }

    /**
     * Releases the resources of this instance.
     */
    void close();

    ProcessingSettings getProcessingSettings();

    TextRecognitionSettings getTextRecognitionSettings();

    /**
     * Recognizes text on the image; errors go to the callback.
     * @return Recognized text blocks, or null.
     */
    TextBlock[] recognizeText(Bitmap image, TextRecognitionCallback callback);
}
