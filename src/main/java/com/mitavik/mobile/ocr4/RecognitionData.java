/*
 * Caches native-backed pattern, find-text, dictionary and keyword arrays, and hands their native
 * pointers to a RecognitionContext. Each data category has its own lock around its cached fields,
 * and destroy frees each category's arrays under that same lock. Dictionaries and keywords share
 * one algorithm in RecognitionDataLoader: fetch only the requested languages not yet cached, then
 * pass the pointers of the requested languages to the context. loadPatterns works out which
 * pattern sets the configured languages need, adds missing sets to the cache and passes one
 * pointer per slot to the context. A false return from the context's setter becomes an
 * OutOfMemoryError.
 */
package com.mitavik.mobile.ocr4;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RecognitionData {

    /**
     * One lock per category, so a dictionary load does not wait on a pattern load; each lock
     * guards only the fields that the matching block of destroy frees.
     */
    private final Object _patternsLock = new Object();
    private final Object _findTextLock = new Object();
    private final Object _dictionariesLock = new Object();
    private final Object _keywordsLock = new Object();

    /**
     * Entries are added by loadPatterns and removed only by destroy, so a set stays cached after
     * the configuration stops needing it.
     */
    private final Map<Engine.RecognitionPatterns, DataArray> _patternsData = new EnumMap<Engine.RecognitionPatterns, DataArray>(Engine.RecognitionPatterns.class);
    /**
     * For dictionaries, group languages are replaced by their member languages before lookup, so
     * the keys here are those member languages.
     */
    private final Map<IRecognitionLanguage, DataArray> _dictionariesData = new HashMap<IRecognitionLanguage, DataArray>();
    private final Map<IRecognitionLanguage, DataArray> _keywordsData = new HashMap<IRecognitionLanguage, DataArray>();
    /**
     * loadPatterns reloads user patterns when the configured file name differs from
     * _lastUserPatternFilename, freeing the previous array first.
     */
    private DataArray _userPatternsData = null;
    /**
     * Fetched on the first loadFindTextData call and kept until destroy.
     */
    private DataArray _adaBoostPatternData = null;
    private String _lastUserPatternFilename = null;

    /**
     * Frees every cached array and resets the maps and fields, taking each category's lock in turn
     * so this does not interleave with a load of the same category; the nulled fields make later
     * loads fetch fresh data.
     */
    public void destroy() {
        synchronized (_patternsLock) {
            for (DataArray dataArray : _patternsData.values()) {
                dataArray.free();
            }

            _patternsData.clear();

            if (_userPatternsData != null) {
                _userPatternsData.free();
                _userPatternsData = null;
            }
        }

        synchronized (_findTextLock) {
            if (_adaBoostPatternData != null) {
                _adaBoostPatternData.free();
                _adaBoostPatternData = null;
            }
        }

        synchronized (_dictionariesLock) {
            for (DataArray dataArray : _dictionariesData.values()) {
                dataArray.free();
            }

            _dictionariesData.clear();
        }

        synchronized (_keywordsLock) {
            for (DataArray dataArray : _keywordsData.values()) {
                dataArray.free();
            }

            _keywordsData.clear();
        }
    }

    /**
     * Uses the set from getAllRecognitionLanguages directly; the dictionary loader's
     * mapLanguagesSet copies it before expanding groups.
     */
    public void loadDictionaries(RecognitionContext context, RecognitionConfiguration configuration) throws IOException {
        dictionariesDataLoader.load(context,
                _dictionariesLock, _dictionariesData,
                configuration.getAllRecognitionLanguages());
    }

    /**
     * The FindText array is fetched only while the cached field is null, so later calls reuse the
     * same array.
     */
    public void loadFindTextData(RecognitionContext context, RecognitionConfiguration configuration) throws IOException {
        boolean wasNewPatternsLoaded = false;
        synchronized (_findTextLock) {
            if (null == _adaBoostPatternData) {
                _adaBoostPatternData = Engine.getInstance().getPatternsData("FindText");
                wasNewPatternsLoaded = true;
            }
        }
        context.nativeSetFindTextPatterns(_adaBoostPatternData.getPointerToNativeArray(), 0);
    }

    /**
     * Copies getRecognitionLanguages into a HashSet, because the shared loader takes a Set.
     */
    public void loadKeywords(RecognitionContext context, RecognitionConfiguration configuration) throws IOException {
        keywordsDataLoader.load(context,
                _keywordsLock, _keywordsData,
                new HashSet<IRecognitionLanguage>(configuration.getRecognitionLanguages()));
    }

    /**
     * Example: languages {English, Korean} with no user languages set the European, CJK and
     * Korean-specific pointers, and leave the Hanja and user slots at 0.
     */
    public void loadPatterns(RecognitionContext context, RecognitionConfiguration configuration) throws IOException {

        boolean needEuropeanPatterns = false;
        boolean needCjkPatterns = false;
        boolean needKoreanSpecificPatterns = false;
        boolean needKoreanHanjaPatterns = false;
        boolean needMrzPatterns = false;
        boolean needPassportRuPatterns = false;

        // Each flag is the OR over all languages, so one language needing a set is enough to load
        // it.
        for (RecognitionLanguage language : configuration.getRecognitionLanguagesInternal()) {
            needEuropeanPatterns |= language.needEuropeanPatterns();
            needCjkPatterns |= language.needCjkPatterns();
            needKoreanSpecificPatterns |= language.needKoreanSpecificPatterns();
            needKoreanHanjaPatterns |= language.needKoreanHanjaPatterns();
            needMrzPatterns |= language.needMRZPatterns();
            needPassportRuPatterns |= language.needPassportRuPatterns();
        }

        boolean needSpecialRecognitionMode = needMrzPatterns || needPassportRuPatterns;

        // Any configured user language switches on user patterns; a null file name then throws
        // IllegalStateException before anything is loaded.
        boolean isUserPatternsUsed = !configuration.getUserRecognitionLanguagesInternal().isEmpty();
        if (isUserPatternsUsed) {
            synchronized (_patternsLock) {
                String userPatternsFileName = configuration.getUserPatternsDataFileNameInternal();
                if (userPatternsFileName == null) {
                    throw new IllegalStateException("Unknown user patterns name");
                }

                if (_userPatternsData == null || !userPatternsFileName.equals(_lastUserPatternFilename)) {
                    if (_userPatternsData != null) {
                        _userPatternsData.free();
                        _userPatternsData = null;
                    }

                    _userPatternsData = Engine.getInstance().getPatternsData(userPatternsFileName);
                    _lastUserPatternFilename = userPatternsFileName;
                }
            }
        }

        // User patterns and the MRZ or PassportRu modes take the European set's place, so its flag
        // is cleared. If neither applies and no language needs European patterns, the method
        // throws. Example: an empty language list with no user languages fails here.
        boolean usePatternsFromUserData = isUserPatternsUsed || needSpecialRecognitionMode;

        if (usePatternsFromUserData)
            needEuropeanPatterns = false;

        if (!needEuropeanPatterns && !usePatternsFromUserData)
            throw new IllegalStateException("European or user patterns should be loaded.");

        Map<Engine.RecognitionPatterns, Boolean> needLoadPatternsMap = new EnumMap<Engine.RecognitionPatterns, Boolean>(Engine.RecognitionPatterns.class);
        needLoadPatternsMap.put(Engine.RecognitionPatterns.EUROPEAN, needEuropeanPatterns);
        needLoadPatternsMap.put(Engine.RecognitionPatterns.CJK, needCjkPatterns);
        needLoadPatternsMap.put(Engine.RecognitionPatterns.KOREAN_SPECIFIC, needKoreanSpecificPatterns);
        needLoadPatternsMap.put(Engine.RecognitionPatterns.MRZ, needMrzPatterns);
        needLoadPatternsMap.put(Engine.RecognitionPatterns.PASSPORT_RU, needPassportRuPatterns);

        // Hanja patterns are only needed when CJK patterns are not loaded
        needKoreanHanjaPatterns = needKoreanHanjaPatterns && !needCjkPatterns;
        needLoadPatternsMap.put(Engine.RecognitionPatterns.KOREAN_HANJA, needKoreanHanjaPatterns);
        // Slots not selected below are passed to the context as 0.
        long europeanPatterns = 0, cjkPatterns = 0, koreanPatterns = 0, koreanHanjaPatterns = 0, userPatterns = 0;

        synchronized (_patternsLock) {
            // Unboxing the Boolean from the map requires an entry for every pattern kind; a
            // missing entry would throw NullPointerException.
            for (Engine.RecognitionPatterns patterns : Engine.RecognitionPatterns.values()) {
                Boolean shouldBePresented = needLoadPatternsMap.get(patterns);
                DataArray patternsData = _patternsData.get(patterns);
                boolean isPresented = patternsData != null;

                // Only missing sets are fetched, so a set that is already cached is reused without
                // reloading.
                if (shouldBePresented && !isPresented) {
                    _patternsData.put(patterns, Engine.getInstance().getPatternsData(patterns));
                } else if (!shouldBePresented && isPresented){
                    // patterns that are no longer needed stay loaded
                }
            }

            if (needEuropeanPatterns)
                europeanPatterns = _patternsData.get(Engine.RecognitionPatterns.EUROPEAN).getPointerToNativeArray();

            if (needCjkPatterns)
                cjkPatterns = _patternsData.get(Engine.RecognitionPatterns.CJK).getPointerToNativeArray();

            if (needKoreanSpecificPatterns)
                koreanPatterns = _patternsData.get(Engine.RecognitionPatterns.KOREAN_SPECIFIC).getPointerToNativeArray();

            if (needKoreanHanjaPatterns)
                koreanHanjaPatterns = _patternsData.get(Engine.RecognitionPatterns.KOREAN_HANJA).getPointerToNativeArray();

            if (isUserPatternsUsed)
                userPatterns = _userPatternsData.getPointerToNativeArray();

            // The MRZ and PassportRu sets go into the user slot, so they cannot be combined with
            // user patterns. With both MRZ and a passport language configured, the second check
            // throws once the MRZ pointer fills the slot.
            if (needMrzPatterns) {
                if (0 != userPatterns)
                    throw new IllegalArgumentException("User patterns can't be used with MRZ");

                userPatterns = _patternsData.get(Engine.RecognitionPatterns.MRZ).getPointerToNativeArray();
            }

            if (needPassportRuPatterns) {
                if (0 != userPatterns)
                    throw new IllegalArgumentException("User patterns can't be used with PassportRu");

                userPatterns = _patternsData.get(Engine.RecognitionPatterns.PASSPORT_RU).getPointerToNativeArray();
            }

            if (0 != userPatterns)
                europeanPatterns = 0;
        }

        // The context reports failure by returning false, which is turned into OutOfMemoryError.
        if (!context.nativeSetPatterns(europeanPatterns, cjkPatterns, koreanPatterns, koreanHanjaPatterns, userPatterns))
            throw new OutOfMemoryError();
    }

    /**
     * load fixes the steps and the locking. Subclasses say whether a language has data, fetch that
     * data and call the native setter, and they may remap the requested set first.
     */
    private abstract static class RecognitionDataLoader {

        final void load(RecognitionContext context,
                        Object lock, Map<IRecognitionLanguage, DataArray> target,
                        Set<IRecognitionLanguage> getterLanguages) throws IOException {

            // Remapping first makes the requested languages and the cache keys use the same
            // language values.
            getterLanguages = mapLanguagesSet(getterLanguages);

            List<Long> getterDataPointers = new ArrayList<Long>();

            // Diffs against a copy, so getterLanguages stays whole for collecting pointers later.
            Set<IRecognitionLanguage> srcLanguagesSet = new HashSet<IRecognitionLanguage>(getterLanguages);

            synchronized (lock) {
                for (IRecognitionLanguage existingLanguage : target.keySet()) {
                    if (srcLanguagesSet.contains(existingLanguage))
                        srcLanguagesSet.remove(existingLanguage);
                }

                for (IRecognitionLanguage languageToLoad : srcLanguagesSet) {
                    // Languages without data are never cached and add no pointer, so they are
                    // checked again on every load.
                    if (hasData(languageToLoad)) {
                        DataArray languageData = getDataArray(languageToLoad);
                        target.put(languageToLoad, languageData);
                    }
                }

                // Only requested languages contribute pointers. Cached languages that are not
                // requested now stay in the map but are not passed. Example: cache {English,
                // German} with request {English} passes one pointer.
                for (IRecognitionLanguage existingLanguage : target.keySet()) {
                    if (getterLanguages.contains(existingLanguage))
                        getterDataPointers.add(target.get(existingLanguage).getPointerToNativeArray());
                }
            }

            // Unboxes the pointers into the primitive array the native setter takes; if no
            // requested language has data, an empty array is passed.
            long[] getterDataPointersArray = new long[getterDataPointers.size()];
            int i = 0;
            for (Long pointer : getterDataPointers) {
                getterDataPointersArray[i++] = pointer;
            }

            if (!nativeSetDataArrays(context, getterDataPointersArray))
                throw new OutOfMemoryError();
        }

        /**
         * By default the requested set is used as given.
         */
        public Set<IRecognitionLanguage> mapLanguagesSet(Set<IRecognitionLanguage> languagesSet) {
            // Don't modify languagesSet
            return languagesSet;
        }

        public abstract boolean hasData(IRecognitionLanguage language);
        public abstract DataArray getDataArray(IRecognitionLanguage language) throws IOException;
        public abstract boolean nativeSetDataArrays(RecognitionContext context, long[] dataArrayPointers);

    }

    private final RecognitionDataLoader dictionariesDataLoader = new RecognitionDataLoader() {

        @Override
        public Set<IRecognitionLanguage> mapLanguagesSet(Set<IRecognitionLanguage> languagesSet) {
            // Iterates the original set while editing a copy. Example: {Mixed, German} becomes
            // {German, English, Russian}; WestEuropean maps to itself, so it is removed and then
            // added back.
            Set<IRecognitionLanguage> result = new HashSet<IRecognitionLanguage>(languagesSet);
            for (IRecognitionLanguage language : languagesSet) {
                if (language.isLanguagesGroup()) {
                    result.remove(language);
                    // Requires every group language to be a RecognitionLanguage; any other
                    // implementation throws ClassCastException here.
                    RecognitionLanguage lang = (RecognitionLanguage)(language);
                    RecognitionLanguage[] groupLanguages = RecognitionLanguage.getDictionaryLanguagesForGroup(lang);
                    for (RecognitionLanguage subLanguage : groupLanguages) {
                        result.add(subLanguage);
                    }
                }
            }

            return result;
        }

        @Override
        public boolean hasData(IRecognitionLanguage language) {
            return language.hasDictionary();
        }

        @Override
        public DataArray getDataArray(IRecognitionLanguage language) throws IOException {
            return Engine.getInstance().getDictionaryData(language);
        }

        @Override
        public boolean nativeSetDataArrays(RecognitionContext context, long[] dataArrayPointers) {
            return context.nativeSetDictionaries(dataArrayPointers);
        }
    };

    private final RecognitionDataLoader keywordsDataLoader = new RecognitionDataLoader() {

        @Override
        public boolean hasData(IRecognitionLanguage language) {
            return language.hasKeywords();
        }

        @Override
        public DataArray getDataArray(IRecognitionLanguage language) throws IOException {
            // The cast throws ClassCastException for an IRecognitionLanguage that is not a
            // RecognitionLanguage.
            return Engine.getInstance().getKeywordsData((RecognitionLanguage)language);
        }

        @Override
        public boolean nativeSetDataArrays(RecognitionContext context, long[] dataArrayPointers) {
            return context.nativeSetKeywords(dataArrayPointers);
        }
    };

}
