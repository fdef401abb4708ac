package com.mitavik.mobile.rtr;

import android.graphics.Point;

/**
 * Processes images to recognize text and retrieve recognized data fields.
 */
public interface IDataCaptureService extends IRecognitionService {

    /**
     * Identifies the recognized scheme. Both fields are final and set only through the
     * package-private constructor.
     */
    final class DataScheme {
        public final String Id;
        public final String Name;

        DataScheme(final String id, final String name) {
            Id = id;
            Name = name;
        }
    }

    /**
     * Unlike the other result types, Quadrangle here is not final and can be reassigned.
     */
    final class CharInfo {
        /**
         * Character quadrangle points.
         */
        public Point[] Quadrangle;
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
         * Character information.
         */
        public final CharInfo[] CharInfo;

        /**
         * The arrays are stored as passed, without copying.
         */
        TextLine(final String text, final Point[] quadrangle, final CharInfo[] charInfo) {
            Text = text;
            Quadrangle = quadrangle;
            CharInfo = charInfo;
        }
    }

    /**
     * One recognized field of a scheme. Components holds the lines that make up the field, and
     * Text may differ from their plain joined text by formatting.
     */
    final class DataField {
        public final String Id;
        public final String Name;
        /**
         * Field with formatting information if any.
         */
        public final String Text;
        /**
         * Field quadrangle points.
         */
        public final android.graphics.Point[] Quadrangle;
        /**
         * Lines of the field.
         */
        public final TextLine[] Components;

        DataField(final String id, final String name, final String text, final Point[] quadrangle, final TextLine[] components) {
            Id = id;
            Name = name;
            Text = text;
            Quadrangle = quadrangle;
            Components = components;
        }
    }

    /**
     * Extends the base callback with per-frame results.
     */
    interface Callback extends IRecognitionService.Callback {
        /**
         * Notifies about completion of processing of the next frame
         * @param scheme Recognized document type.
         * @param fields Array of recognized document fields.
         * @param resultStabilityStatus Current status of result stability.
         * @param warning                            Additional information about frame. Can be ignored.
         * @see ResultStabilityStatus
         * @see Warning
         */
        void onFrameProcessed(DataScheme scheme, DataField[] fields, ResultStabilityStatus resultStabilityStatus, Warning warning);
    }

    /**
     * Declares no members of its own. It is the type returned by
     * IDataCaptureService.getExtendedSettings.
     */
    interface ExtendedSettings extends IRecognitionService.ExtendedSettings {
    }

    /**
     * Configures Data Capture Profile and returns DataCaptureProfileBuilder instance that is used to build scheme of the Data Capture Profile.
     *
     * @return instance of ProfileBuilder.
     */
    IDataCaptureProfileBuilder configureDataCaptureProfile();

    /**
     * @return Returns IDataCaptureService extended settings.
     */
    ExtendedSettings getExtendedSettings();
}
