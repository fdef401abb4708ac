package com.mitavik.mobile.rtr;

import android.graphics.Point;

/**
 * Finds text on video frames and merges it across frames.
 */
public interface ITextCaptureService extends IRecognitionService {

    final class CharInfo {
        /**
         * Character colour, as ARGB.
         */
        public final int Color;
        /**
         * Background colour, as ARGB.
         */
        public final int BackgroundColor;
        /**
         * Character quadrangle points, or null.
         */
        public final Point[] Quadrangle;

        CharInfo(final int color, final int backgroundColor, final Point[] quadrangle) {
            Color = color;
            BackgroundColor = backgroundColor;
            Quadrangle = quadrangle;
        }
    }

    final class TextLine {
        /**
         * Text line recognized as a string.
         */
        public final String Text;
        /**
         * Text line quadrangle points.
         */
        public final Point[] Quadrangle;
        /**
         * Character information, or null.
         */
        public final CharInfo[] CharInfo;

        TextLine(final String text, final Point[] quadrangle, final CharInfo[] charInfo) {
            Text = text;
            Quadrangle = quadrangle;
            CharInfo = charInfo;
        }
    }

    interface Callback extends IRecognitionService.Callback {
        /**
         * Notifies about completion of processing of the next frame.
         * @param lines Recognized text lines, or null.
         * @param resultStabilityStatus Current status of result stability.
         * @param warning Additional information about the frame, or null.
         */
        void onFrameProcessed(TextLine[] lines, ResultStabilityStatus resultStabilityStatus, Warning warning);
    }

    interface ExtendedSettings extends IRecognitionService.ExtendedSettings {
        boolean isCJKVerticalTextEnabled();

        void setCJKVerticalTextEnabled(boolean value);

        boolean isFrameMergingEnabled();

        void setFrameMergingEnabled(boolean value);

        boolean isRecognitionEnabled();

        void setRecognitionEnabled(boolean value);
    }

    /**
     * Sets the recognition languages.
     * @param languages One or more languages.
     */
    void setRecognitionLanguage(Language... languages);

    /**
     * @param dictionaryFileName Translation dictionary name, or null for no translation.
     */
    void setTranslationDictionary(String dictionaryFileName);

    ExtendedSettings getExtendedSettings();
}
