/*
 * Turns camera frames into structured data fields for either a built-in document scheme chosen by
 * id in the constructor or a custom single-field scheme applied through the profile builder. Each
 * worker runs a loop: it pulls an NV21 frame, finds text with a RecognitionManager that it
 * rebuilds whenever settingsVersion changes, and feeds the text areas into one FullTextFrameMerger
 * shared by all workers. It then converts the merged areas into a DataScheme and a DataField array
 * and posts them to the callback through mainHandler. The merger is shared state created lazily
 * under the service monitor; onStopped and onSettingsChanged close it and set it to null, so the
 * next frame recreates it from the current settings. Areas that the merger tags with the same
 * field id are joined into one field, and the bounding quadrangles of those parts are merged into
 * one.
 */
package com.mitavik.mobile.rtr;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

import com.mitavik.mobile.ocr4.BadLicenseException;
import com.mitavik.mobile.ocr4.FrameMergerResult;
import com.mitavik.mobile.ocr4.FullTextFrameMerger;
import com.mitavik.mobile.ocr4.FullTextFrameMergerResult;
import com.mitavik.mobile.ocr4.NV21Image;
import com.mitavik.mobile.ocr4.RecognitionLanguage;
import com.mitavik.mobile.ocr4.RecognitionManager;
import com.mitavik.mobile.ocr4.layout.MocrCharacter;
import com.mitavik.mobile.ocr4.layout.MocrTextAreaOnPhoto;
import com.mitavik.mobile.ocr4.layout.MocrTextAreasOnPhoto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.regex.Pattern;

/**
 * Implementation of the {@link IRecognitionService} interface for data capture scenario.
 */
class DataCaptureService
        extends RecognitionService
        implements IDataCaptureService, IDataCaptureService.ExtendedSettings {
    /**
     * Languages used each time a worker builds a RecognitionManager. Built-in schemes fill this
     * set in the constructor, and checkAndApply replaces it with the builder's own set, or with
     * English alone when none was given.
     */
    private HashSet<RecognitionLanguage> languages;
    /**
     * One merger for the whole service, so frames from every worker go into the same result. It is
     * null until a worker calls createMerger, and it becomes null again on stop or on a settings
     * change.
     */
    private FullTextFrameMerger merger;
    /**
     * Only the Simple1 scheme sets this; for every other scheme it stays null when it is handed to
     * getFullTextFrameMerger.
     */
    private Collection<MocrCharacter[]> referenceText;
    /**
     * Regions handed to the merger alongside referenceText; like referenceText, only Simple1 sets
     * them.
     */
    private Collection<Rect> rectsToExtract;
    /**
     * Document type passed to the merger when it is created. Workers label fields from the type
     * the merger reports back, not from this field directly.
     */
    private FullTextFrameMerger.DataCaptureDocumentType documentType =
            FullTextFrameMerger.DataCaptureDocumentType.None;
    /**
     * Stays null when the constructor gets a null or blank id; processFrames then refuses to run
     * until checkAndApply stores a custom scheme's id.
     */
    private String schemeId;
    /**
     * Only the Passport_RU scheme turns this on.
     */
    private boolean enableVerticalText = false;
    /**
     * Passed to createRecognitionManager as-is; Passport_RU sets 90 and checkAndApply sets it back
     * to 0.
     */
    private int verticalEuropeanRotation = 0;

    // custom properties
    private String schemeName;
    /**
     * The four custom values below are written only by checkAndApply. The regular expression and
     * the predicate go to the merger; the id and name label each area when the merger reports the
     * Custom type.
     */
    private String customFieldId;
    private String customFieldName;
    private String customRegExp;
    private IDataCaptureProfileBuilder.Predicate<String> customOnValidate;

    /**
     * A non-blank id must exactly match one of the built-in names (case-sensitive and untrimmed),
     * or BadSchemeException is thrown. A null or blank id leaves the scheme unset, so a custom
     * profile must be applied before frames are processed.
     */
    DataCaptureService(
            Context context,
            EngineImpl engine,
            String schemeId,
            IRecognitionService.Callback callback)
            throws BadSchemeException {
        // The base service is set up before any scheme field is written.
        super(context, engine, callback);
        // Non-blank ids get a fresh language set. For blank ids languages stays null until
        // checkAndApply assigns one.
        if (schemeId != null && schemeId.trim().length() > 0) {
            languages = new HashSet<RecognitionLanguage>();
            // Each branch below stores the id and fills the languages, document type and find-text
            // options for its scheme.
            if (schemeId.equals("Passport_RU")) {
                this.schemeId = schemeId;
                languages.add(RecognitionLanguage.Passport_RU);
                languages.add(RecognitionLanguage.Passport_RU_RegExp);
                languages.add(RecognitionLanguage.Passport_RU_Numbers);
                // This scheme turns on vertical text with a 90-degree rotation, and sets the
                // find-text extended option flags of the scheme.
                enableVerticalText = true;
                documentType = FullTextFrameMerger.DataCaptureDocumentType.Passport_RU;
                verticalEuropeanRotation = 90;
                // findTextExtendedOptions is inherited from the base service and passed on to
                // createRecognitionManager by the worker.
                findTextExtendedOptions = 95;
            } else if (schemeId.equals("IBAN")) {
                this.schemeId = schemeId;
                languages.add(RecognitionLanguage.English);
                // IBAN keeps the inherited find-text options and uses English alone.
                documentType = FullTextFrameMerger.DataCaptureDocumentType.IBAN;
            } else if (schemeId.equals("MRZ")) {
                this.schemeId = schemeId;
                // The value is passed through unchanged to the recognition manager.
                findTextExtendedOptions = 18;
                languages.add(RecognitionLanguage.MRZ);
                documentType = FullTextFrameMerger.DataCaptureDocumentType.MRZ;
            } else if (schemeId.equals("DriverLicense_RU")) {
                this.schemeId = schemeId;
                languages.add(RecognitionLanguage.Russian);
                languages.add(RecognitionLanguage.English);
                findTextExtendedOptions = 26;
                // The id DriverLicense_RU selects the merger's DriverLicense_RU_New type, whose
                // field tags the worker maps to license fields.
                documentType = FullTextFrameMerger.DataCaptureDocumentType.DriverLicense_RU_New;
            } else if (schemeId.equals("Simple1")) {
                // FieldsByIndex makes the worker name each area by its position (FIELD_1, FIELD_2,
                // and so on) instead of by a merger tag.
                documentType = FullTextFrameMerger.DataCaptureDocumentType.FieldsByIndex;
                this.schemeId = schemeId;
                languages = new HashSet<RecognitionLanguage>();
                languages.add(RecognitionLanguage.English);
                // Builds five groups of reference characters, each a short string whose glyphs
                // have pixel rectangles, and hands them to the merger as referenceText. The
                // capacity of 5 matches the number of groups added.
                ArrayList<MocrCharacter[]> characters = new ArrayList<MocrCharacter[]>(5);
                MocrCharacter[] chars;

                chars = new MocrCharacter[2];
                chars[0] = new MocrCharacter();
                chars[0].setRect(275, 389, 293, 408);
                chars[0].setUnicode('V');
                chars[1] = new MocrCharacter();
                chars[1].setRect(293, 389, 308, 408);
                chars[1].setUnicode('P');
                characters.add(chars);

                chars = new MocrCharacter[2];
                chars[0] = new MocrCharacter();
                chars[0].setRect(245, 438, 256, 453);
                chars[0].setUnicode('p');
                chars[1] = new MocrCharacter();
                chars[1].setRect(256, 446, 260, 450);
                chars[1].setUnicode('.');
                characters.add(chars);

                chars = new MocrCharacter[4];
                chars[0] = new MocrCharacter();
                chars[0].setRect(306, 488, 313, 502);
                chars[0].setUnicode('1');
                chars[1] = new MocrCharacter();
                chars[1].setRect(315, 488, 326, 503);
                chars[1].setUnicode('8');
                chars[2] = new MocrCharacter();
                chars[2].setRect(326, 488, 333, 502);
                chars[2].setUnicode('1');
                chars[3] = new MocrCharacter();
                chars[3].setRect(336, 487, 346, 502);
                chars[3].setUnicode('0');
                characters.add(chars);

                chars = new MocrCharacter[3];
                chars[0] = new MocrCharacter();
                chars[0].setRect(342, 508, 354, 524);
                chars[0].setUnicode('S');
                chars[1] = new MocrCharacter();
                chars[1].setRect(354, 512, 364, 524);
                chars[1].setUnicode('a');
                chars[2] = new MocrCharacter();
                chars[2].setRect(364, 512, 374, 523);
                chars[2].setUnicode('n');
                characters.add(chars);

                chars = new MocrCharacter[2];
                chars[0] = new MocrCharacter();
                chars[0].setRect(441, 508, 454, 523);
                chars[0].setUnicode('C');
                chars[1] = new MocrCharacter();
                chars[1].setRect(454, 508, 466, 523);
                chars[1].setUnicode('A');
                characters.add(chars);

                // The list is passed to the merger as-is whenever createMerger runs.
                referenceText = characters;

                // Two fixed regions handed to the merger as rectsToExtract.
                Rect[] rects = new Rect[2];
                rects[0] = new Rect(240, 300, 610, 340);
                rects[1] = new Rect(340, 460, 520, 485);
                // Copying into an ArrayList gives a resizable list rather than the fixed-size view
                // that Arrays.asList returns.
                rectsToExtract = new ArrayList<Rect>(Arrays.asList(rects));
            } else {
                // Any other non-blank name is rejected, so the service is never built with an
                // unrecognised scheme.
                throw new BadSchemeException("Unknown scheme name");
            }
        }
    }

    /**
     * Each worker gets its own index, and all workers share this service's merger and settings.
     */
    @Override
    protected Worker createWorker(int idx) {
        return new Worker(idx);
    }

    /**
     * Closing releases the merger's resources; setting it to null makes a later start build a new
     * one instead of reusing a closed merger.
     */
    @Override
    protected void onStopped() {
        if (merger != null) {
            merger.close();
            merger = null;
        }
    }

    /**
     * Dropping the merger forces the worker's lazy creation path to rebuild it from the current
     * areaOfInterest and scheme fields on the next frame.
     */
    @Override
    protected void onSettingsChanged() {
        if (merger != null) {
            merger.close();
            merger = null;
        }
    }

    /**
     * Reads areaOfInterest and every scheme field at call time, so it must run after the
     * constructor or checkAndApply has set them. The worker calls it only while holding the
     * service monitor. An IOException reaches the worker loop, which reports it and tries again on
     * the next frame.
     */
    void createMerger() throws IOException {
        merger = getEngine().getEngine().getFullTextFrameMerger(this.areaOfInterest,
                referenceText, rectsToExtract, customRegExp, customOnValidate, null, documentType);
    }

    /**
     * Each call returns an empty builder; nothing reaches the service until checkAndApply succeeds
     * on it.
     */
    @Override
    public IDataCaptureProfileBuilder configureDataCaptureProfile() {
        DataCaptureProfileBuilder builder = new DataCaptureProfileBuilder();
        return builder;
    }

    /**
     * The service implements ExtendedSettings itself, so it returns itself instead of a separate
     * settings object.
     */
    @Override
    public IDataCaptureService.ExtendedSettings getExtendedSettings() {
        return this;
    }

    /**
     * Checked exception raised for an unknown scheme name in the constructor and, from
     * processFrames, when no scheme is set.
     */
    static class BadSchemeException extends Exception {
        public BadSchemeException(String message) {
            super(message);
        }
    }

    /**
     * The DataCaptureProfileBuilder class is responsible for building information on the scheme(s)
     * used for checking the consistency of settings of the data capture profile.
     */
    class DataCaptureProfileBuilder implements IDataCaptureProfileBuilder {
        /**
         * Null until setRecognitionLanguage succeeds; checkAndApply then falls back to English.
         */
        public HashSet<RecognitionLanguage> RecognitionLanguages;
        /**
         * Schemes in the order they were added; the last one is the one that later setters act on.
         */
        public ArrayList<DataCaptureProfileBuilder.SchemeBuilder> Schemes =
                new ArrayList<DataCaptureProfileBuilder.SchemeBuilder>();

        DataCaptureProfileBuilder() {
        }

        /**
         * An id passes only if it is non-empty and forms a Java identifier. For example,
         * "DateOfBirth" passes, "1st" fails at its first character and "my-field" fails at the
         * hyphen. An empty id starts as not good, skips the loop and throws ProfileCheckException.
         */
        private void checkId(String id) {
            // check java identifier contract.
            boolean good = id.length() > 0;
            for (int i = 0; i < id.length(); i++) {
                if (i == 0) {
                    if (!Character.isJavaIdentifierStart(id.charAt(i))) {
                        good = false;
                        break;
                    }
                } else {
                    if (!Character.isJavaIdentifierPart(id.charAt(i))) {
                        good = false;
                        break;
                    }
                }
            }
            if (!good) {
                throw new ProfileCheckException(String.format("Not a valid id: %s.", id));
            }
        }

        /**
         * Throws IndexOutOfBoundsException on an empty list; checkAndApply checks the size before
         * calling it.
         */
        private DataCaptureProfileBuilder.SchemeBuilder getScheme() {
            return Schemes.get(Schemes.size() - 1);
        }

        /**
         * The id is trimmed before it is stored, and a null or blank id throws
         * IllegalArgumentException. Adding a second scheme is accepted here but rejected later by
         * checkAndApply.
         */
        @Override
        public ISchemeBuilder addScheme(String schemeId) {
            if (schemeId == null || schemeId.trim().length() == 0) {
                throw new IllegalArgumentException(String.format("Scheme Id: %s is empty.", schemeId));
            }
            SchemeBuilder schemeBuilder = new DataCaptureProfileBuilder.SchemeBuilder(schemeId.trim());
            Schemes.add(schemeBuilder);
            return getScheme();
        }

        /**
         * Every check runs before any service field is written, so a failing profile throws
         * ProfileCheckException and leaves the earlier settings as they were. On success it
         * switches the service to the Custom document type and copies the single scheme's and
         * single field's values into the service.
         */
        @Override
        public void checkAndApply() {
            // An empty profile is rejected first, so getScheme below never reads from an empty
            // list.
            if (Schemes.size() == 0) {
                throw new ProfileCheckException("Profile is empty.");
            }

            // allow only single scheme per profile
            if (Schemes.size() != 1) {
                throw new ProfileCheckException("Only one scheme per profile is currently supported.");
            }

            // Checks the scheme id, the field count and each field's id and regular expression;
            // the first failure stops the whole apply.
            for (SchemeBuilder s : Schemes) {
                s.check();
            }

            // Custom tells the merger to match fields by the custom regular expression; the worker
            // then labels each area with the custom field id and name.
            documentType = FullTextFrameMerger.DataCaptureDocumentType.Custom;
            SchemeBuilder scheme = getScheme();
            schemeId = scheme.Id;
            // A scheme without a name shows its id as its name, so the posted DataScheme always
            // has a non-empty name.
            if (scheme.Name != null && scheme.Name.length() > 0) {
                schemeName = scheme.Name;
            } else {
                schemeName = scheme.Id;
            }

            if (RecognitionLanguages != null && RecognitionLanguages.size() > 0) {
                // The builder's set object is assigned directly rather than copied into a new set.
                languages = RecognitionLanguages;
            } else {
                languages = new HashSet<RecognitionLanguage>();
                languages.add(RecognitionLanguage.English);
            }

            // After the scheme check the scheme has exactly one field, so the last field is the
            // only one.
            FieldBuilder f = scheme.getField();
            customFieldId = f.Id;

            // Same fallback as the scheme name: an unnamed field shows its id.
            if (f.Name != null && f.Name.length() > 0) {
                customFieldName = f.Name;
            } else {
                customFieldName = f.Id;
            }

            // This expression has already compiled in check, so the merger receives a
            // syntactically valid pattern.
            customRegExp = f.RegExp;
            customOnValidate = f.OnValidate;
            // Rotation and extended options are reset, so values left over from a built-in
            // scheme do not apply to a custom one.
            verticalEuropeanRotation = 0;
            findTextExtendedOptions = 0;
        }

        /**
         * Inside this method, languages means the parameter, not the service field. An argument
         * list that converts to an empty set throws IllegalArgumentException and leaves the
         * earlier selection in place.
         */
        @Override
        public IDataCaptureProfileBuilder setRecognitionLanguage(Language... languages) {
            HashSet<RecognitionLanguage> langs = RecognitionCoreAPI.createSetOfRecognitionLanguages(languages);
            if (langs.size() != 0) {
                RecognitionLanguages = langs;
                return this;
            } else {
                throw new IllegalArgumentException();
            }
        }

        /**
         * Holds one field's settings until check validates them and checkAndApply copies them into
         * the service.
         */
        class FieldBuilder implements IFieldBuilder {
            public String Id;
            public String Name;
            public String RegExp;
            public Predicate<String> OnValidate;

            public FieldBuilder(String id) {
                Id = id;
            }

            /**
             * The field must have a valid id and a non-empty regular expression. Pattern.compile
             * is called only to validate, so an expression such as "[0-9" throws
             * PatternSyntaxException out of checkAndApply. A missing expression throws
             * ProfileCheckException.
             */
            public void check() {
                checkId(Id);
                if (RegExp != null && RegExp.length() != 0) {
                    Pattern.compile(RegExp);
                } else {
                    throw new ProfileCheckException("Only fields matched by regular expressions are " +
                            "currently supported.");
                }
            }

            /**
             * The name is trimmed; a null or all-space name throws instead of clearing an earlier
             * name.
             */
            @Override
            public IFieldBuilder setName(String name) {
                if (name != null && name.trim().length() != 0) {
                    Name = name.trim();
                } else {
                    throw new IllegalArgumentException("Not a valid name.");
                }
                return this;
            }

            /**
             * Null is accepted and removes any earlier predicate.
             */
            @Override
            public IFieldBuilder setOnValidate(Predicate<String> predicate) {
                OnValidate = predicate;
                return this;
            }

            /**
             * An all-space expression becomes the empty string, which check later rejects.
             */
            @Override
            public IFieldBuilder setRegEx(String regEx) {
                RegExp = regEx != null ? regEx.trim() : null;
                return this;
            }
        }

        /**
         * Holds one scheme's id, name and fields; only the last added field is reachable through
         * getField.
         */
        class SchemeBuilder implements ISchemeBuilder {
            public String Id;
            public String Name;
            public ArrayList<DataCaptureProfileBuilder.FieldBuilder> Fields =
                    new ArrayList<DataCaptureProfileBuilder.FieldBuilder>();

            public SchemeBuilder(String id) {
                Id = id;
            }

            /**
             * Throws IndexOutOfBoundsException when no field was added; check guards the size
             * before checkAndApply calls it.
             */
            private FieldBuilder getField() {
                return Fields.get(Fields.size() - 1);
            }

            /**
             * Only null and empty ids are rejected here, and the id is not trimmed. An id such as
             * " a" is therefore accepted here but fails checkId later, because a space cannot
             * start an identifier.
             */
            @Override
            public IFieldBuilder addField(String id) {
                if (id == null || id.length() == 0) {
                    throw new IllegalArgumentException("Not a valid field id.");
                }
                FieldBuilder fieldBuilder = new FieldBuilder(id);
                Fields.add(fieldBuilder);
                return getField();
            }

            /**
             * Runs the scheme's id check, then the field-count rules, then each field's own check.
             */
            public void check() {
                checkId(Id);
                if (Fields.size() == 0) {
                    throw new ProfileCheckException(String.format("Scheme %s is empty.", Id));
                }

                // allow only single field per scheme
                if (Fields.size() != 1) {
                    throw new ProfileCheckException(
                            String.format(
                                    "Scheme %s. Only one field per scheme is currently supported.",
                                    Id));
                }

                for (FieldBuilder f : Fields) {
                    f.check();
                }
            }

            /**
             * Trimmed like the field name; a blank name throws.
             */
            @Override
            public ISchemeBuilder setName(String name) {
                if (name != null && name.trim().length() != 0) {
                    Name = name.trim();
                } else {
                    throw new IllegalArgumentException("Not a valid name");
                }
                return this;
            }
        }
    }

    /**
     * Worker for data capture service.
     */
    class Worker extends RecognitionService.Worker {
        // Number of vertexes in quadrangle
        private static final int QUADRANGLE_SIZE = 4;

        /**
         * Holds the settingsVersion that the current RecognitionManager was built with. A mismatch
         * tells the loop to rebuild the manager and to skip a frame that was found with stale
         * settings.
         */
        private int invalidateCounter = 0;

        /**
         * The value is passed straight to the base worker.
         */
        Worker(int badSettings) {
            super(badSettings);
        }


        /**
         * For the DateOfBirth field it removes every space, so "01 02 1990" becomes "01021990".
         * The ids that reach this method come from string literals, and every other id keeps its
         * text unchanged.
         */
        private String normalizeText(String id, String text) {
            if (id == "DateOfBirth") {
                // remove all spaces
                return text.replaceAll(" ", "");
            }
            return text;
        }

        /**
         * Main per-worker loop. It repeats find text, merge, build fields and post until an
         * interrupt, a license failure, or an exception while the thread is interrupted ends it.
         * The manager belongs to this worker alone and is closed in the outer finally.
         */
        private void dataCapture() {
            RecognitionManager manager = null;
            // Call close() to free unmanaged memory
            try {
                // Each pass handles exactly one frame; exceptions inside a pass are caught per
                // frame, so one bad frame does not end the loop.
                for (; ; ) {
                    try {
                        // Checked at the top of each pass so a stop request ends the loop before
                        // any new work starts.
                        checkInterrupted();
                        // invalidateCounter holds the settingsVersion the current manager was
                        // built with. A mismatch means the languages, rotation or find-text
                        // options may have changed, so the manager must be rebuilt before the next
                        // frame.
                        if (manager == null || settingsVersion != invalidateCounter) {
                            // need to create a new RecognitionManager
                            if (manager != null) {
                                // The old manager is closed before it is replaced, so only one
                                // manager per worker holds native memory at a time.
                                manager.close();
                            }
                            manager = createRecognitionManager(languages, null, null, enableVerticalText,
                                    verticalEuropeanRotation, findTextExtendedOptions, false);
                            // Recording the version after a successful build means a failed build
                            // retries on the next pass.
                            invalidateCounter = settingsVersion;
                        }
                        // Double-checked creation: the quick check avoids taking the lock on most
                        // frames, and the second check inside the lock stops two workers from both
                        // creating a merger.
                        if (merger == null) {
                            synchronized (DataCaptureService.this) {
                                if (merger == null) {
                                    createMerger();
                                }
                            }
                        }

                        FullTextFrameMerger.DataCaptureDocumentType dataCaptureDocumentType;

                        // These start as null and are filled inside the locked block below. If
                        // that block is skipped, they stay null for the debug attachment.
                        FrameMergerResult.MergeConfidenceStatus status = null;
                        MocrTextAreasOnPhoto res = null;
                        MocrTextAreasOnPhoto mocrAreas;
                        NV21Image image = nextImage();
                        // Checked again after the wait for a frame, so a frame obtained after a
                        // stop request is not processed.
                        checkInterrupted();

                        // The small-text mode is read only when debug info is requested, and it is
                        // read before text search on this frame.
                        boolean debugSearchSmallText = false;
                        if (debugInfoName != null){
                            debugSearchSmallText = manager.isSearchSmallTextModeEnabled();
                        }

                        // The callback collects a recognition warning during findTextOnVideo,
                        // which is later passed to postOnProcessed.
                        RecognitionCallback findTextCallback = new RecognitionCallback();
                        mocrAreas = manager.findTextOnVideo(image, false, findTextCallback);
                        String mergedTextForDebug = "";
                        // The finally block attaches debug info even when the frame is skipped by
                        // the continue below or a merge step throws.
                        try {
                            checkInterrupted();
                            synchronized (DataCaptureService.this) {
                                // cancel tasks if settings have been changed
                                if (settingsVersion != invalidateCounter) {
                                    continue;
                                }
                                // mergedTextForDebug receives the value lastMergedText held before
                                // this frame, for use in the debug attachment.
                                mergedTextForDebug = lastMergedText;
                                lastMergedText = debugInfoName;
                                // The merger can be null here when onStopped or onSettingsChanged
                                // ran after the creation check. The raw areas are then posted as
                                // Tentative with type None, which leaves every field unlabelled.
                                if (merger != null) {
                                    // Frames build up in the merger, so the result reflects every
                                    // frame added since the merger was last created.
                                    merger.addFrame(mocrAreas, 0);
                                    FullTextFrameMergerResult frameMergerResult = merger.getResultAsAreasOnPhoto();
                                    res = frameMergerResult.getAreasOnPhoto();
                                    status = frameMergerResult.getStatus();
                                    dataCaptureDocumentType = frameMergerResult.getDataCaptureDocumentType();
                                } else {
                                    status = FrameMergerResult.MergeConfidenceStatus.MCS_Tentative;
                                    res = mocrAreas;
                                    dataCaptureDocumentType = FullTextFrameMerger.DataCaptureDocumentType.None;
                                }
                            }
                        } finally {
                            if (debugInfoName != null) {
                                attachDebugInfo(debugSearchSmallText, mocrAreas, mergedTextForDebug, status, res);
                            }
                        }
                        checkInterrupted();
                        // With no merged areas, callers get a NotReady status with a null scheme,
                        // null fields and no warning.
                        if (res == null || res.getTextAreas() == null) {
                            postOnProcessed(null, null, FrameMergerResult.MergeConfidenceStatus.MCS_NotReady,
                                    RecognitionManager.RecognitionWarning.NoWarning);
                        } else {
                            DataScheme currentScheme = null;

                            // One DataField per text area at most; for built-in schemes, areas
                            // that share a field id are joined into fewer entries.
                            ArrayList<DataField> m_lines = new ArrayList<DataField>(res.getTextAreas().size());
                            int matchFieldIdx = 0;
                            // Advances once per text area whether or not the area produced a
                            // field, so in FieldsByIndex mode the third area is always named
                            // FIELD_3.
                            int currentFieldIdxForDebugInfo = 0;

                            for (MocrTextAreaOnPhoto textArea : res.getTextAreas()) {
                                // create quadrangle for text area
                                android.graphics.Point[] quadrangle = new android.graphics.Point[QUADRANGLE_SIZE];
                                for (int k = 0; k < QUADRANGLE_SIZE; ++k) {
                                    Point vertex = textArea.getQuadrangleVertex(k);
                                    quadrangle[k] = new android.graphics.Point(vertex);
                                }
                                // Type None: each area becomes an unlabelled field with a null id
                                // and name, and no scheme is posted.
                                if (dataCaptureDocumentType == FullTextFrameMerger.DataCaptureDocumentType.None) {
                                    TextLine[] components = new TextLine[1];
                                    components[0] = new TextLine(
                                            textArea.getText(),
                                            quadrangle,
                                            null);

                                    DataField line = new DataField(
                                            null,
                                            null,
                                            textArea.getText(),
                                            quadrangle,
                                            components);
                                    m_lines.add(line);
                                } else if (dataCaptureDocumentType == FullTextFrameMerger.DataCaptureDocumentType.FieldsByIndex) {
                                    if (currentScheme == null) {
                                        currentScheme = new DataScheme(schemeId, schemeId);
                                    }
                                    String fieldId = String.format("FIELD_%d", currentFieldIdxForDebugInfo + 1);
                                    String fieldName = String.format("FIELD %d", currentFieldIdxForDebugInfo + 1);

                                    TextLine[] components = new TextLine[1];
                                    components[0] = new TextLine(
                                            textArea.getText(),
                                            quadrangle,
                                            null);

                                    DataField line = new DataField(
                                            fieldId,
                                            fieldName,
                                            textArea.getText(),
                                            quadrangle,
                                            components);

                                    m_lines.add(line);
                                } else if (dataCaptureDocumentType == FullTextFrameMerger.DataCaptureDocumentType.Custom) {
                                    if (currentScheme == null) {
                                        currentScheme = new DataScheme(schemeId, schemeName);
                                    }
                                    String fieldId = customFieldId;
                                    String fieldName = customFieldName;

                                    TextLine[] components = new TextLine[1];
                                    components[0] = new TextLine(
                                            textArea.getText(),
                                            quadrangle,
                                            null);

                                    DataField line = new DataField(
                                            fieldId,
                                            fieldName,
                                            textArea.getText(),
                                            quadrangle,
                                            components);

                                    m_lines.add(line);
                                } else {
                                    // Built-in types: the scheme is chosen from the first area
                                    // only. A type outside this list throws
                                    // IllegalArgumentException, which the loop's generic catch
                                    // reports before it moves on to the next frame.
                                    if (currentScheme == null) {
                                        switch (dataCaptureDocumentType) {
                                            case Passport_RU:
                                                currentScheme = new DataScheme("Passport_RU", "Паспорт гражданина РФ");
                                                break;
                                            case Passport_RU_Top:
                                                currentScheme = new DataScheme("Passport_RU_Top", "Паспорт гражданина РФ: страница 2");
                                                break;
                                            case Passport_RU_Bottom:
                                                currentScheme = new DataScheme("Passport_RU_Bottom", "Паспорт гражданина РФ: страница 3");
                                                break;
                                            case IBAN:
                                                currentScheme = new DataScheme("IBAN", "IBAN");
                                                break;
                                            case MRZ:
                                                currentScheme = new DataScheme("MRZ", "MRZ of passport");
                                                break;
                                            case DriverLicense_RU_New:
                                                currentScheme = new DataScheme("DriverLicense_RU", "Водительское удостоверение РФ");
                                                break;
                                            default:
                                                throw new IllegalArgumentException("Scheme not expected");
                                        }
                                    }

                                    String fieldId = null;
                                    String fieldName = null;
                                    // Maps each area's field tag to a fixed id and a display name.
                                    // For passports, an unmapped tag leaves fieldId null and the
                                    // area is dropped. For MRZ and driver licenses, an unmapped
                                    // tag throws, so the whole frame is reported as an error.
                                    switch (dataCaptureDocumentType) {
                                        case None:
                                            break;
                                        case Passport_RU:
                                        case Passport_RU_Bottom:
                                        case Passport_RU_Top:
                                            switch (textArea.getDataCaptureFieldTag()) {
                                                case Passport_RU_LastName:
                                                    fieldId = "LastName";
                                                    fieldName = "Фамилия";
                                                    break;
                                                case Passport_RU_FirstName:
                                                    fieldId = "FirstName";
                                                    fieldName = "Имя";
                                                    break;
                                                case Passport_RU_MiddleName:
                                                    fieldId = "MiddleName";
                                                    fieldName = "Отчество";
                                                    break;
                                                case Passport_RU_DateOfBirth:
                                                    fieldId = "DateOfBirth";
                                                    fieldName = "Дата рождения";
                                                    break;
                                                case Passport_RU_Sex:
                                                    fieldId = "Sex";
                                                    fieldName = "Пол";
                                                    break;
                                                case Passport_RU_PlaceOfBirth:
                                                    fieldId = "PlaceOfBirth";
                                                    fieldName = "Место рождения";
                                                    break;
                                                case Passport_RU_IssuedBy:
                                                    fieldId = "IssuedBy";
                                                    fieldName = "Паспорт выдан";
                                                    break;
                                                case Passport_RU_DateOfIssue:
                                                    fieldId = "DateOfIssue";
                                                    fieldName = "Дата выдачи";
                                                    break;
                                                // Series and number share the id Number, so both
                                                // areas are joined into one field, for example "45
                                                // 06" followed by "123456" gives "45 06 123456".
                                                case Passport_RU_Number:
                                                case Passport_RU_Series:
                                                    fieldId = "Number";
                                                    fieldName = "Номер паспорта";
                                                    break;
                                                case Passport_RU_DepartmentCode:
                                                    fieldId = "DepartmentCode";
                                                    fieldName = "Код подразделения";
                                                    break;
                                                default:
                                                    break;
                                            }
                                            break;

                                        case IBAN:
                                            switch (textArea.getDataCaptureFieldTag()) {
                                                case IBAN:
                                                    fieldId = "IBAN";
                                                    fieldName = "IBAN";
                                                default:
                                                    break;
                                            }
                                            break;

                                        case MRZ:
                                            switch (textArea.getDataCaptureFieldTag()) {
                                                case MRZ_DocumentSubtype:
                                                    fieldId = "DocumentSubtype";
                                                    fieldName = "Document Subtype";
                                                    break;
                                                case MRZ_DocumentType:
                                                    fieldId = "DocumentType";
                                                    fieldName = "Document Type";
                                                    break;
                                                case MRZ_OptionalData:
                                                    fieldId = "OptionalData";
                                                    fieldName = "Optional Data";
                                                    break;
                                                case MRZ_IssuingCountry:
                                                    fieldId = "IssuingCountry";
                                                    fieldName = "Issuing Country";
                                                    break;
                                                case MRZ_LastName:
                                                    fieldId = "LastName";
                                                    fieldName = "Last Name";
                                                    break;
                                                case MRZ_GivenName:
                                                    fieldId = "FirstName";
                                                    fieldName = "First Name";
                                                    break;
                                                case MRZ_DocumentNumber:
                                                    fieldId = "Number";
                                                    fieldName = "Number";
                                                    break;
                                                case MRZ_Nationality:
                                                    fieldId = "Nationality";
                                                    fieldName = "Nationality";
                                                    break;
                                                case MRZ_BirthDate:
                                                    fieldId = "DateOfBirth";
                                                    fieldName = "Birth Date";
                                                    break;
                                                case MRZ_Sex:
                                                    fieldId = "Sex";
                                                    fieldName = "Sex";
                                                    break;
                                                case MRZ_ExpiryDate:
                                                    fieldId = "DateOfExpiry";
                                                    fieldName = "Expiry Date";
                                                    break;
                                                case MRZ_PersonalNumber:
                                                    fieldId = "PersonalNumber";
                                                    fieldName = "Personal Number";
                                                    break;
                                                default:
                                                    throw new IllegalArgumentException();
                                            }
                                            break;

                                        case DriverLicense_RU_New:
                                            switch (textArea.getDataCaptureFieldTag()) {
                                                case DriverLicense_RU_New_LastName:
                                                    fieldId = "LastName";
                                                    fieldName = "Фамилия";
                                                    break;
                                                case DriverLicense_RU_New_GivenName:
                                                    fieldId = "FirstNameMiddleName";
                                                    fieldName = "Имя и отчество";
                                                    break;
                                                case DriverLicense_RU_New_BirthDate:
                                                    fieldId = "DateOfBirth";
                                                    fieldName = "Дата рождения";
                                                    break;
                                                case DriverLicense_RU_New_BirthPlace:
                                                    fieldId = "PlaceOfBirth";
                                                    fieldName = "Место рождения";
                                                    break;
                                                case DriverLicense_RU_New_IssuingPlace:
                                                    fieldId = "IssuedBy";
                                                    fieldName = "Выдан";
                                                    break;
                                                case DriverLicense_RU_New_IssuingDate:
                                                    fieldId = "DateOfIssue";
                                                    fieldName = "Дата выдачи";
                                                    break;
                                                case DriverLicense_RU_New_ExpiryDate:
                                                    fieldId = "DateOfExpiry";
                                                    fieldName = "Дата истечения срока действия";
                                                    break;
                                                case DriverLicense_RU_New_DocumentNumber:
                                                    fieldId = "Number";
                                                    fieldName = "Номер документа";
                                                    break;
                                                case DriverLicense_RU_New_RegistrationPlace:
                                                    fieldId = "RegionOfResidence";
                                                    fieldName = "Место жительства";
                                                    break;
                                                default:
                                                    throw new IllegalArgumentException();
                                            }
                                            break;
                                        default:
                                            throw new IllegalArgumentException();
                                    }

                                    // Searches m_lines for an earlier field with the same id.
                                    // matchFieldIdx ends equal to the list size when there is
                                    // none. In this branch every entry has a non-null id, so the
                                    // equals call is safe.
                                    if (fieldId != null) {
                                        matchFieldIdx = 0;
                                        for (DataField field : m_lines) {
                                            if (field.Id.equals(fieldId)) {
                                                break;
                                            }
                                            ++matchFieldIdx;
                                        }

                                        DataField field;
                                        // First area for this id: it becomes a new field with a
                                        // single component.
                                        if (matchFieldIdx == m_lines.size()) {
                                            // save complete field
                                            TextLine[] components = new TextLine[1];
                                            components[0] = new TextLine(
                                                    textArea.getText(),
                                                    quadrangle,
                                                    null);

                                            field = new DataField(
                                                    fieldId,
                                                    fieldName,
                                                    normalizeText(fieldId, textArea.getText()),
                                                    quadrangle,
                                                    components);

                                            m_lines.add(field);
                                        } else {
                                            // create component of field
                                            // complete field must have information about its components
                                            field = m_lines.get(matchFieldIdx);

                                            int count = field.Components.length;
                                            TextLine[] newComponents = new TextLine[count + 1];
                                            System.arraycopy(field.Components, 0, newComponents, 0, count);
                                            newComponents[count] = new TextLine(
                                                    textArea.getText(),
                                                    quadrangle,
                                                    null);

                                            field = new DataField(
                                                    fieldId,
                                                    fieldName,
                                                    normalizeText(fieldId, field.Text + " " + textArea.getText()),
                                                    quadrangle,
                                                    newComponents);

                                            m_lines.set(matchFieldIdx, field);
                                        }
                                    }
                                }
                                // Counted after each area whatever branch handled it, so FIELD
                                // numbering follows the order of the areas.
                                ++currentFieldIdxForDebugInfo;
                            }

                            // The fields are copied into an array, which is the form the callback
                            // receives.
                            DataField[] m_fields = new DataField[m_lines.size()];
                            m_lines.toArray(m_fields);

                            // refine quadrangles
                            for (int i = 0; i < m_fields.length; ++i) {
                                DataField field = m_fields[i];
                                // A field with a single component already has the right
                                // quadrangle.
                                if (field.Components.length <= 1) {
                                    continue;
                                }
                                // calculate bounding quad
                                Point[] outerQuad = new Point[QUADRANGLE_SIZE * field.Components.length];
                                int n = 0;
                                for (TextLine component : field.Components) {
                                    Point[] quad = component.Quadrangle;
                                    for (int k = 0; k < QUADRANGLE_SIZE; ++k, ++n) {
                                        outerQuad[n] = quad[k];
                                    }
                                }
                                // The manager reduces all component vertices to one quadrangle
                                // that encloses the whole field.
                                Point[] bounds = manager.calculateFieldQuadrangle(outerQuad);
                                // create a field with new bounds
                                DataField newField = new DataField(
                                        m_fields[i].Id, m_fields[i].Name, m_fields[i].Text, bounds,
                                        m_fields[i].Components);
                                // assign a field with new bounds
                                m_fields[i] = newField;
                            }
                            // The scheme is null for type None, and the warning is the one
                            // findTextOnVideo reported for this frame.
                            postOnProcessed(currentScheme, m_fields, status, findTextCallback.Warning);
                        }
                    } catch (InterruptedException e) {
                        // A stop request ends the loop; the outer finally still closes the
                        // manager.
                        break;
                    } catch (BadLicenseException e) {
                        // A license failure is reported as Engine.LicenseException and ends the
                        // loop, since retrying later frames would fail the same way.
                        reportError(new Engine.LicenseException(e.getMessage()));
                        break;
                    } catch (Exception e) {
                        // Other errors are reported and the loop moves on to the next frame. If
                        // the thread was interrupted, the loop ends instead of reporting.
                        if(!isThreadInterrupted())
                            reportError(e);
                        else
                            break;
                    }
                }
            } finally {
                // Runs on every exit path so the manager's unmanaged memory is always freed.
                if (manager != null) {
                    manager.close();
                }
            }
        }

        /**
         * Does nothing when no callback is set. The stored callback is cast to
         * IDataCaptureService.Callback, so it must be that type.
         */
        private void postOnProcessed(final DataScheme currentScheme, final DataField[] m_fields, final FrameMergerResult.MergeConfidenceStatus status, RecognitionManager.RecognitionWarning recognitionWarning) {
            if (DataCaptureService.this.callback != null) {
                final IDataCaptureService.Callback callback = (IDataCaptureService.Callback) DataCaptureService.this.callback;
                // Only SmallTextSize maps to a warning (TextTooSmall); every other value is posted
                // as null.
                Warning warning = null;
                if (recognitionWarning != null) {
                    switch (recognitionWarning) {
                        case SmallTextSize:
                            warning = Warning.TextTooSmall;
                            break;
                    }
                }
                // Converts by ordinal, so ResultStabilityStatus must list its constants in the
                // same order as MergeConfidenceStatus. For example, the merger status at position
                // 2 becomes the stability status at position 2.
                final ResultStabilityStatus status2 = ResultStabilityStatus.values()[status.ordinal()];
                final Warning warning2 = warning;
                // The callback runs on mainHandler's thread, not the worker's; only the final
                // copies above are captured.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFrameProcessed(currentScheme, m_fields, status2, warning2);
                    }
                });
            }
        }

        /**
         * Without a scheme id from the constructor or from checkAndApply, the worker fails with
         * BadSchemeException instead of starting the capture loop.
         */
        @Override
        protected void processFrames() throws BadSchemeException {
            if (schemeId == null || schemeId.trim().length() == 0) {
                throw new BadSchemeException("Scheme not configured");
            }
            dataCapture();
        }
    }
}
