/*
 * Enumerates recognition languages and special recognition modes, each with a data file name and
 * flags saying whether dictionary and keyword data exist. The constructor used decides these
 * values: the no-argument form gives neither and takes the file name from name(), the string form
 * adds a dictionary under the given file name, and the boolean form sets only the keyword flag.
 * The need* methods tell RecognitionData which pattern sets a language needs, and
 * getDictionaryLanguagesForGroup expands the group constants for dictionary loading.
 */
package com.mitavik.mobile.ocr4;

import java.util.EnumSet;
import java.util.Set;

/**
 * <b>Constant</b> values of RecognitionLanguages to configure
 * which parts of dictionaries, keywords, etc. engine should use during
 * recognition process.
 * <p>
 * <ul>
 * <li><b>Mixed</b> aggregate English and Russian languages</li>
 * <li><b>Norwegian</b> is used to incorporate NorwegianBokmal and
 * NorwegianNynorsk languages into one building block</li>
 * <li><b>WestEuropean</b> is a languages group</li>
 * </ul>
 */
public enum RecognitionLanguage implements IRecognitionLanguage {

    /**
     * The only constant for which needEuropeanPatterns returns false.
     */
    Undefined,

    Afrikaans,
    Albanian,
    Basque,
    Breton,
    Bulgarian("Bulgar", false),
    Byelorussian,
    Catalan,
    Chechen,
    CrimeanTatar,
    Croatian,
    Czech("Czech", true),
    Danish("Danish", true),
    Dutch("Dutch", true),
    DutchBelgian("Flemmish", false),
    English("English", true),
    Estonian("Eston", true),
    Fijian,
    Finnish("Finnish", true),
    French("French", true),
    German("German", true),
    GermanNewSpelling("GermanNS", false),
    Greek("Greek", true),
    Hawaiian,
    Hungarian,
    Icelandic,
    Indonesian("Indones", true),
    Irish,
    Italian("Italian", true),
    Kabardian,
    Latin,
    Latvian,
    Lithuanian,
    Macedonian,
    Malay,
    Maori,
    Mixed,
    Moldavian,
    Mongol,
    Norwegian,
    NorwegianBokmal("NorwBok", true),
    NorwegianNynorsk("NorwNyn", true),
    Ossetic,
    Polish("Polish", true),
    Portuguese("Portug", true),
    PortugueseBrazilian("Brazil", true),
    Provencal,
    RhaetoRomanic,
    Romanian,
    Russian("Russian", true),
    Samoan,
    Serbian,
    Slovak,
    Slovenian,
    Spanish("Spanish", true),
    Swahili,
    Swedish("Swedish", true),
    Tagalog,
    Tatar,
    Turkish("Turkish", true),
    Ukrainian("Ukrain", true),
    Welsh,

    Digits,
    /**
     * A group constant that also has its own dictionary; getDictionaryLanguagesForGroup maps it to
     * itself.
     */
    WestEuropean("WestEuropean", true),

    /**
     * The boolean constructor gives keyword data but no dictionary, with the file name taken from
     * name().
     */
    ChineseSimplified(true),
    ChineseTraditional(true),
    Japanese(true),
    Korean(true),

    /**
     * Neither dictionary nor keywords; KoreanHanja alone selects the Hanja patterns, and only when
     * no CJK language is configured.
     */
    KoreanHangul(false),
    KoreanHanja(false),

    MRZ,
    // Russian passports
    Passport_RU("Passport_RU", false),
    Passport_RU_RegExp,
    Passport_RU_Numbers("Passport_RU_Numbers", false);

    /**
     * Includes KoreanHanja, although needCjkPatterns excludes it.
     */
    private static final Set<RecognitionLanguage> CjkLanguages = EnumSet.of(
        RecognitionLanguage.ChineseSimplified,
        RecognitionLanguage.ChineseTraditional,
        RecognitionLanguage.Japanese,
        RecognitionLanguage.Korean,
        RecognitionLanguage.KoreanHanja,
        RecognitionLanguage.KoreanHangul
    );

    private static final Set<RecognitionLanguage> KoreanLanguages = EnumSet.of(
        RecognitionLanguage.Korean,
        RecognitionLanguage.KoreanHanja,
        RecognitionLanguage.KoreanHangul
    );

    /**
     * RecognitionData's dictionary loader replaces these with the members returned by
     * getDictionaryLanguagesForGroup.
     */
    private static final Set<RecognitionLanguage> LanguagesGroups = EnumSet.of(
            Mixed,
            Norwegian,
            WestEuropean
    );

    RecognitionLanguage() {
        hasDictionary = false;
        hasKeywords = false;

        fileName = name();
    }

    RecognitionLanguage(String languageFileName, boolean hasKeywords) {
        hasDictionary = true;
        this.hasKeywords = hasKeywords;

        fileName = languageFileName;
    }

    RecognitionLanguage(boolean hasKeywords) {
        hasDictionary = false;
        this.hasKeywords = hasKeywords;

        fileName = name();
    }

    /**
     * Mixed and Norwegian expand to two members each; WestEuropean and any other argument return a
     * one-element array holding the argument itself.
     */
    public static RecognitionLanguage[] getDictionaryLanguagesForGroup(RecognitionLanguage languagesGroup) {
        switch (languagesGroup) {
            case Mixed:
                return new RecognitionLanguage[] { English, Russian };
            case Norwegian:
                return new RecognitionLanguage[] { NorwegianBokmal, NorwegianNynorsk };
            case WestEuropean:
            default:
                return new RecognitionLanguage[] { languagesGroup };
        }
    }

    private boolean hasDictionary;
    private boolean hasKeywords;
    private String fileName;

    @Override
    public String getFileName() {
        return fileName;
    }

    /**
     * Every constant other than the four listed uses its ordinal, so inserting or reordering
     * constants changes those ids. MRZ and Passport_RU return the same value.
     */
    @Override
    public int getLanguageId() {
        switch (this) {
            case MRZ:
                return 1024;
            case Passport_RU:
                return 1024;
            case Passport_RU_RegExp:
                return 1025;
            case Passport_RU_Numbers:
                return 1026;
            default:
                return ordinal();
        }
    }

    @Override
    public boolean hasDictionary() {
        return hasDictionary;
    }

    @Override
    public boolean hasKeywords() {
        return hasKeywords;
    }

    public boolean isCjk() {
        return CjkLanguages.contains(this);
    }

    public boolean isKorean() {
        return KoreanLanguages.contains(this);
    }

    @Override
    public boolean isLanguagesGroup() {
        return LanguagesGroups.contains(this);
    }

    /**
     * Example: KoreanHanja is CJK but gets false here, so it needs only the Hanja, Korean-specific
     * and European sets; Korean needs CJK, Korean-specific and European.
     */
    public boolean needCjkPatterns() {
        return isCjk() && this != KoreanHanja;
    }

    /**
     * True even for the MRZ and passport modes; RecognitionData clears the European flag itself
     * when those modes or user patterns are active.
     */
    public boolean needEuropeanPatterns() {
        return this != Undefined;
    }

    public boolean needKoreanHanjaPatterns() {
        return this == KoreanHanja;
    }

    public boolean needKoreanSpecificPatterns() {
        return isKorean();
    }

    public boolean needMRZPatterns() {
        return this == MRZ;
    }

    public boolean needPassportRuPatterns() {
        // All three passport constants select the same PassportRu pattern set.
        return this == Passport_RU || this == Passport_RU_RegExp || this == Passport_RU_Numbers;
    }
}
