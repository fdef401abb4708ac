package com.mitavik.mobile.ocr4;

import com.mitavik.mobile.ocr4.layout.MocrImageRegion;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

/**
 * Encapsulates the configuration settings of the MITAVIK Mobile Engine.
 *  
 * Most of the settings are just optimization hints. The engine will work without them, just using more running time and/or device resources.
 *
 */
public final class RecognitionConfiguration
{

	/** Barcode types for barcode search.
	 *  The values can be joined by a logical OR operator to be specified simultaneously. 
	 */
    public static final class BarcodeType
    {
       	/**
       	 * Flags are single bits combined with OR; UNRECOGNIZED (0) selects no type.
       	 */
       	public static final int UNRECOGNIZED = 0;
        public static final int CODE39 = 0x00000001;
        public static final int INTERLEAVED25 = 0x00000002;
        public static final int EAN13 = 0x00000004;
        public static final int CODE128 = 0x00000008;
        public static final int EAN8 = 0x00000010;
        public static final int PDF417 = 0x00000020;
        public static final int UPCE = 0x00000080;
        public static final int CODABAR = 0x00000040;
        public static final int INDUSTRIAL25 = 0x00000100;
        public static final int IATA25 = 0x00000200;
        public static final int CODE93 = 0x00000800;
        public static final int MATRIX25 = 0x00000400;
        public static final int POSTNET = 0x00001000;
        public static final int UCC128 = 0x00002000;
        public static final int PATCH = 0x00004000;
        public static final int AZTEC = 0x00008000;
        public static final int DATAMATRIX = 0x00010000;
        public static final int QRCODE = 0x00020000;
        public static final int UPCA = 0x00040000;
        public static final int MAXICODE = 0x00080000;

        /**
         * PDF417 and the 2D codes are outside ANY1D, so they must be added separately, as the
         * default constructor does.
         */
        public static final int ANY1D = CODE39 | INTERLEAVED25 | EAN13 | CODE128 | EAN8 | UPCE | CODABAR | IATA25 | INDUSTRIAL25 | CODE93 | MATRIX25 | POSTNET | UCC128 | PATCH | UPCA;
        /**
         * A subset of ANY1D, not additional types.
         */
        public static final int ANY1D_WITH_SUPPLEMENT = EAN13 | EAN8 | UPCE | UPCA;
        public static final int SQUARE2D = AZTEC | DATAMATRIX | QRCODE | MAXICODE;
    }

	/**
	 * Picture and image settings.
	 * That's the a bit misleadingly named enumeration contains both general image processing settings, that include binarization method, details on what processing to apply in what cases, and also some informational flags to describe image features.  
	 * 
	 * @see #setImageProcessingOptions setImageProcessingOptions, getImageProcessingOptions getImageProcessingOptions.
	 */
	public static final class ImageProcessingOptions
	{
		/**
		 * Default image processing options are used.
		 * @see #setImageProcessingOptions setImageProcessingOptions, getImageProcessingOptions getImageProcessingOptions.
		 */
		public static final int DEFAULT = 0x00000000;

		/**
		 * Specifies whether to skip the image deskewing step completely.
		 */
		public static final int DISABLE_DESKEW = 0x00000001;

		/**
		 * Specifies whether to detect the page orientation and, if needed, rotate the page until its virtual reading direction will be from top to bottom (for Japanese), or moving to the right (for non-Japanese languages).
		 */
		public static final int DETECT_PAGE_ORIENTATION = 0x00000002;

		/**
		 * Specifies whether the page contains columns and asian characters.
		 * <p> This requires more memory and takes more time to process.</p>
		 */
		public static final int HAS_CJK = 0x00000010;

		/**
		 * Specifies whether vertical text fields should be all included into areas of interest when FindMultipleAreasMode is set to FMA_All.
		 * <p> This requires more time to process.</p>
		 */
		public static final int FIND_ALL_TEXT = 0x00000020;

		/**
		 * Set this flag when you know that the image contains text both in the main ISO 8859-1 language and in some East Asian ones.
		 */
		public static final int IS_EUROPEAN_WITH_SOME_CJK = 0x00000040;

		/**
		 * Specifies whether to consider all text lines as horizontal.
		 */
		public static final int PROHIBIT_VERTICAL_CJK_TEXT = 0x00000080;
		
		/**
		 * Set internally when MICR mode is enabled.
		 */
		static final int MICR_MODE = 0x00000100;

		/**
		 * Flags that may be set through setImageProcessingOptions.
		 */
		private static final int USER_FLAGS_MASK = 0x00001EF3; 

		/**
		 * Specifies whether to enable building word frames for detected text blocks.
		 */
		public static final int BUILD_WORDS_INFO = 0x00000200;

		/**
		 * Specifies whether to enable building word frames at the preprocessing step for detected text blocks.
		 */
		public static final int PREBUILD_WORDS_INFO = 0x00000400;

		/**
		 * Specifies whether to use a slower and less effective adaptive binarization method.
		 */
		public static final int USE_OLD_BINARIZATION = 0x00000800;

		/**
		 * Specifies whether to detect text color (dark or inverse) for each text block of one-column, unskewed document. 
		 * <p> Prohibits vertical text.</p>
		 * <p> FindMultipleAreasMode should be FMA_All.</p>
		 * <p> Does not affect the result if FindMultipleAreasMode is set to FMA_Central.</p>
		 */
		public static final int DETECT_TEXT_COLOR = 0x00001000;
	}

	/**
	 * Code pages to be used for character recognition.
	 * 
	 */
	public static enum CodePage
	{
		/**
		 * The numbers are Windows code page identifiers, for example 1252 for LATIN and 65001 for
		 * UTF8; getCodePage exposes them inside the package.
		 */
		ARABIC( 1256 ),
		ARABIC_ISO( 28596 ),
		BALTIC_ISO( 28594 ),
		CYRILLIC( 1251 ),
		CYRILLIC_ISO( 28595 ),
		EASTERN_EUROPEAN( 1250 ),
		EASTERN_EUROPEAN_ISO( 28592 ),
		GREEK_ISO( 28597 ),
		HEBREW_ISO( 28598 ),
		JAPAN_SJIS( 932 ),
		LATIN( 1252 ),
		LATIN5_ISO( 28599 ),
		LATIN_ISO( 28591 ),
		TURKISH_ISO( 28593 ),
		US_MSDOS( 437 ),
		UTF8( 65001 );

		private final int _codePage;

		private CodePage( int codePage )
		{
			_codePage = codePage;
		}

		final int getCodePage( )
		{
			return _codePage;
		}
	}

	/**
	 * Defines mode of full text find.
	 * 
	 * @see #setFindMultipleAreasMode setFindMultipleAreasMode, getFindMultipleAreasMode getFindMultipleAreasMode.
	 */
	public static enum FindMultipleAreasMode
	{
		/**
		 * The mode is used to find all areas on the page.
		 * @see #setFindMultipleAreasMode setFindMultipleAreasMode, getFindMultipleAreasMode getFindMultipleAreasMode.
		 */
		FMA_All,

		/**
		 * The mode is used to ease text line shifting in clean text fields scanned without skewing.
		 * @see #setFindMultipleAreasMode setFindMultipleAreasMode, getFindMultipleAreasMode getFindMultipleAreasMode.
		 */
		FMA_Central,

		/**
		 * The mode is used to find best one area on the page.
		 * @see #setFindMultipleAreasMode setFindMultipleAreasMode, getFindMultipleAreasMode getFindMultipleAreasMode.
		 */
		FMA_OneZone
	}

	/**
	 * Defines the accuracy of the Optical Character Recognition.
	 * 
	 * @see #setRecognitionConfidenceLevel setRecognitionConfidenceLevel, getRecognitionConfidenceLevel getRecognitionConfidenceLevel.
	 */
	public static enum RecognitionConfidenceLevel
	{
		/**
		 * Special mode used for document image preprocessing, returns no (zero) confidence level.
		 * @see #setRecognitionConfidenceLevel setRecognitionConfidenceLevel, getRecognitionConfidenceLevel getRecognitionConfidenceLevel.
		 */
		LEVEL0,
		/**
		 * Homographs are never recognized. All symbols in an ambiguous homograph set are marked as ambiguous ones and can then be ignored or corrected by user at the review stage.
		 * @see #setRecognitionConfidenceLevel setRecognitionConfidenceLevel, getRecognitionConfidenceLevel getRecognitionConfidenceLevel.
		 */
		LEVEL1,
		/**
		 * Homographs are never recognized.
		 * @see #setRecognitionConfidenceLevel setRecognitionConfidenceLevel, getRecognitionConfidenceLevel getRecognitionConfidenceLevel.
		 */
		LEVEL2,
		/**
		 * Homographs are recognized using background information. If no information is found, the reliable symbols are recognized and the unreliable ones are marked as ambiguous.
		 * @see #setRecognitionConfidenceLevel setRecognitionConfidenceLevel, getRecognitionConfidenceLevel getRecognitionConfidenceLevel.
		 */
		LEVEL3,
		/**
		 * Homographs are recognized when at least one of the symbols in an ambiguous homograph set is recognized reliably.
		 * @see #setRecognitionConfidenceLevel setRecognitionConfidenceLevel, getRecognitionConfidenceLevel getRecognitionConfidenceLevel.
		 */
		LEVEL4;

		private RecognitionConfidenceLevel( )
		{
		}
	}

	/**
	 * Defines the speed and quality of OCR.
	 * 
	 * @see #setRecognitionMode setRecognitionMode, getRecognitionMode getRecognitionMode.
	 */
	public static enum RecognitionMode
	{
		/**
		 * Fast recognition of English printed text.
		 * @see #setRecognitionMode setRecognitionMode, getRecognitionMode getRecognitionMode.
		 */
		FAST,
		/**
		 * Full recognition of all supported languages.
		 * @see #setRecognitionMode setRecognitionMode, getRecognitionMode getRecognitionMode.
		 */
		FULL;

		private RecognitionMode( )
		{
		}
	}

	/**
	 * Zero requests reading the resolution from the image where available; setImageResolution
	 * never stores a negative value.
	 */
	private int _imageResolution;
	/**
	 * Holds only bits within USER_FLAGS_MASK; MICR_MODE is added on read by
	 * getImageProcessingOptionsInternal and is never stored here.
	 */
	private int _imageProcessingOptions;
	private RecognitionMode _recognitionMode;
	private FindMultipleAreasMode _findMode;

	private MocrImageRegion _findTextCustomSearchRegion;
	private int _barcodeTypes;
	private boolean _detectBarcodeOrientation;
	private CodePage _defaultCodePage;
	private char _unknownLetter;
	private RecognitionConfidenceLevel _confidenceLevel;
	/**
	 * Always an EnumSet, which lets EnumSet.copyOf copy it even when it is empty.
	 */
	private Set< RecognitionLanguage > _recognitionLanguages;
	private String _userPatternsDataFileName;
	/**
	 * Built-in and user languages exclude each other: getAllRecognitionLanguages throws if both
	 * are non-empty.
	 */
	private UserRecognitionLanguagesSet _userLanguages;
	private boolean _isMicrModeEnabled;
	/**
	 * Non-null whenever _isMicrModeEnabled is true, because enableMicrMode rejects null and
	 * disableMicrMode clears both together.
	 */
	private IRecognitionLanguage _micrLanguage;
	private String _micrPatternsDataFileName;
	private int _findTextExtendedOptions;
	/**
	 * Not assigned in the default constructor, so it starts at 0.
	 */
	private int _europeanVerticalRotation;
	/**
	 * Creates Configuration instance.
	 * <p> The new Configuration instance is initialized with default settings.</p>
	 */
	public RecognitionConfiguration( )
	{
		_imageResolution = 0;
		_imageProcessingOptions = ImageProcessingOptions.DEFAULT;
		_recognitionMode = RecognitionMode.FULL;
		_findMode = FindMultipleAreasMode.FMA_Central;
		_findTextCustomSearchRegion = null;
		// Together these cover every listed barcode type, giving 0x000FFFFF.
		_barcodeTypes = BarcodeType.ANY1D | BarcodeType.PDF417 | BarcodeType.SQUARE2D;
		_detectBarcodeOrientation = true;
		_defaultCodePage = CodePage.UTF8;
		_unknownLetter = '^';
		_confidenceLevel = RecognitionConfidenceLevel.LEVEL3;
		// Because English is preset, the built-in set must be emptied before user languages are
		// used, or getAllRecognitionLanguages throws.
		_recognitionLanguages = EnumSet.of( RecognitionLanguage.English );
		_userPatternsDataFileName = null;
		_userLanguages = new UserRecognitionLanguagesSet( );
		_isMicrModeEnabled = false;
		_micrLanguage = null;
		_micrPatternsDataFileName = null;
		_findTextExtendedOptions = 0;
	}

	/**
	 * Creates Configuration instance.
	 * <p> The new Configuration instance is initialized with settings from the source Configuration instance.</p>
	 */
	public RecognitionConfiguration( RecognitionConfiguration configuration )
	{
		_imageResolution = configuration._imageResolution;
		_imageProcessingOptions = configuration._imageProcessingOptions;
		_recognitionMode = configuration._recognitionMode;
		_findMode = configuration._findMode;
		_europeanVerticalRotation = configuration._europeanVerticalRotation;
		// The search region and, below, the MICR language are shared references, not copies.
		_findTextCustomSearchRegion = configuration._findTextCustomSearchRegion;
		_barcodeTypes = configuration._barcodeTypes;
		_detectBarcodeOrientation = configuration._detectBarcodeOrientation;
		_defaultCodePage = configuration._defaultCodePage;
		_unknownLetter = configuration._unknownLetter;
		_confidenceLevel = configuration._confidenceLevel;
		// The language sets are copied so edits to one configuration do not show in the other.
		_recognitionLanguages = EnumSet.copyOf( configuration._recognitionLanguages );
		_userPatternsDataFileName = configuration._userPatternsDataFileName;
		_userLanguages = (UserRecognitionLanguagesSet)configuration._userLanguages.clone( );
		_isMicrModeEnabled = configuration._isMicrModeEnabled;
		_micrLanguage = configuration._micrLanguage;
		_micrPatternsDataFileName = configuration._micrPatternsDataFileName;
		_findTextExtendedOptions = configuration._findTextExtendedOptions;
	}

	/**
     * Disables MICR character recognition.
     * <para>@see #isMicrModeEnabled
     * @see #enableMicrMode
     */
    public void disableMicrMode( )
    {
		_isMicrModeEnabled = false;
		// The MICR patterns file name is kept; the internal patterns lookup reads it only while
		// MICR mode is on.
		_micrLanguage = null;
    }

	/**
	 * Enables MICR character recognition with the specified language parameters.
	 * <para>Use the enableMicrMode method to scan the E-13B font when reading bank checks.</par>
	 * @param micrPatternsDataFileName File that contains MICR characters patterns.
	 * @param micrLanguage The MICR language to use in recognition.
	 * @see #isMicrModeEnabled
	 * @see #disableMicrMode
	 * */
    public void enableMicrMode( String micrPatternsDataFileName, IRecognitionLanguage micrLanguage )
    {
		// Both arguments are checked before any field changes, so a failed call leaves the
		// previous MICR state intact.
		if( micrLanguage == null )
			throw new NullPointerException( "micrLanguage is null." );
		if( micrPatternsDataFileName == null )
			throw new NullPointerException( "micrPatternsDataFileName is null." );
		
		_isMicrModeEnabled = true;
		_micrLanguage = micrLanguage;
		_micrPatternsDataFileName = micrPatternsDataFileName;
    }

    Set< IRecognitionLanguage > getAllRecognitionLanguages( )
    {
    	Set< IRecognitionLanguage > recognitionLanguages = new HashSet< IRecognitionLanguage >( );
    	UserRecognitionLanguagesSet userRecognitionLanguages = getUserRecognitionLanguagesInternal( );
    	// In MICR mode the user set holds just the MICR language and built-in languages are
    	// hidden, so the exclusivity rule below does not reject it.
    	if( userRecognitionLanguages.size( ) > 0 )
    	{
    		if( getRecognitionLanguagesInternal( ).size( ) != 0 )
    			throw new IllegalStateException( "Wrong configuration: user-provided languages disable built-in languages." );
			recognitionLanguages.addAll( userRecognitionLanguages );
    	}
		else
			recognitionLanguages.addAll( getRecognitionLanguagesInternal( ) );

		// A fresh set on each call, so callers may modify it freely.
		return recognitionLanguages;
    }

    /**
     * Acquires the types of barcodes to be detected.
     * @return Barcode types, as values combination of {@link RecognitionConfiguration.BarcodeType}.
     *
     * @see #setBarcodeTypes setBarcodeTypes, BarcodeTypes BarcodeTypes.
     */
    public int getBarcodeTypes( )
    {
		return _barcodeTypes;
    }

    /**
     * Acquires the code page.
     * @return The CodePage constant that specifies the code page used.
     *
     * @see #setDefaultCodePage setDefaultCodePage, CodePage CodePage.
     */
    public CodePage getDefaultCodePage( )
    {
		return _defaultCodePage;
    }

    /**
     * Acquires current barcode orientation detection setting.
     * @return Whether the engine should detect orientation of barcodes (from 1D square 2D).
     *
     * @see #setDetectBarcodeOrientation setDetectBarcodeOrientation.
     */
    public boolean getDetectBarcodeOrientation( )
    {
		return _detectBarcodeOrientation;
    }

    /**
     * Gets the FindMultipleAreasMode mode on taking new image.
     * @return FindMultipleAreasMode value.
     *
     * @see #setFindMultipleAreasMode setFindMultipleAreasMode.
     * @see #RecognitionConfiguration RecognitionConfiguration.
     */
    public FindMultipleAreasMode getFindMultipleAreasMode( )
    {
		return _findMode;
    }

    /**
	 * Represents current rectangle that will be used for finding text in each input image.
	 * When this property is null, the rectangle is defined by the settings specified in AreasConfiguration.
	 */
	public MocrImageRegion getFindTextCustomSearchRegion( )
	{
		return _findTextCustomSearchRegion;
	}

	/**
     * Acquires extended options for MED.
     *
     * @see #setFindTextExtendedOptions setFindTextExtendedOptions.
     * @see #RecognitionConfiguration RecognitionConfiguration.
     */
    public int getFindTextExtendedOptions( )
    {
		return _findTextExtendedOptions;
    }

    /**
     * Acquires the image options.
     * @return Image options as values combination of {@link ImageProcessingOptions}.
     */
    public int getImageProcessingOptions( )
    {
		return _imageProcessingOptions;
	}

    int getImageProcessingOptionsInternal( )
    {
		int value = _imageProcessingOptions;
		// MICR_MODE (0x100) is added only here; for example, stored 0x80 with MICR on gives 0x180.
		// The public getter never shows this bit.
		if( _isMicrModeEnabled )
			value |= ImageProcessingOptions.MICR_MODE;
		
		return value;
    }

    /**
     * Acquires the image OCR resolution.
     * @return Image resolution by axes in pixels per inch.
     *
     * @see #setImageResolution setImageResolution.
     */
    public int getImageResolution( )
    {
		return _imageResolution;
    }

    /**
     * Information about the current MICR parameters.
     * @return The current MICR language to use in recognition in MICR mode. Not used in non-MICR mode (if isMicrModeEnabled is false).
     * <para>@see #isMicrModeEnabled.
     */
    public IRecognitionLanguage getMicrLanguage( )
    {
    	return _micrLanguage;
    }

    /**
     * Information about the current MICR parameters.
     * @return The MICR patterns data file name. Not used in non-MICR mode (if isMicrModeEnabled is false).
     * <para>@see #isMicrModeEnabled.</para>
     */
    public String getMicrPatternsDataFileName( )
    {
		return _micrPatternsDataFileName;
    }

    public boolean getProhibitVerticalText( )
    {
    	// Reads the same bit that setImageProcessingOptions overwrites along with all other
    	// options.
    	return ( _imageProcessingOptions & ImageProcessingOptions.PROHIBIT_VERTICAL_CJK_TEXT ) != 0;
	}

    /**
     * Acquires the accuracy of the Optical Character Recognition.
     * @return A specific recognition accuracy value as a {@link RecognitionConfiguration.RecognitionConfidenceLevel}.
     *
     * @see #setRecognitionConfidenceLevel setRecognitionConfidenceLevel.
     */
    public RecognitionConfidenceLevel getRecognitionConfidenceLevel( )
    {
		return _confidenceLevel;
    }

    /**
     * Acquires the languages for optical character recognition.
     * @return A set of supported languages.
     *
     * @see #setRecognitionLanguages setRecognitionLanguages.
     * @see RecognitionLanguage RecognitionLanguage.
     * @see #getUserRecognitionLanguages.
     * @see #setUserRecognitionLanguages.
     */
    public Set< RecognitionLanguage > getRecognitionLanguages( )
    {
		// Returns a copy; changing it does not affect this configuration.
		return EnumSet.copyOf( _recognitionLanguages );
    }
    
    Set< RecognitionLanguage > getRecognitionLanguagesInternal( )
    {
		// Outside MICR mode the live set is returned, so package callers must not modify it; in
		// MICR mode built-in languages are hidden.
		return _isMicrModeEnabled ? EnumSet.noneOf( RecognitionLanguage.class ) : _recognitionLanguages;
    }

    /**
     * Acquires the speed and quality of optical character recognition.
     * @return Recognition mode as a RecognitionConfiguration.RecognitionMode.
     *
     * @see #setRecognitionMode setRecognitionMode.
     */
    public RecognitionMode getRecognitionMode( )
    {
		return _recognitionMode;
    }

    /**
     * Acquires the special character to be used for unrecognized symbols.
     * <para>Symbols that failed to be recognized for any reason will result in the necessary number of UnknownLetter characters to be included in the recognized text.</par>
     *
     * @see #setUnknownLetter.
     */
    public char getUnknownLetter( )
    {
		return _unknownLetter;
    }

    /**
     * Acquires the patterns data for the user languages. This data file is used if configuration.UserRecognitionLanguages collection is not empty.
     * @return Path to archive with languages patterns.
     * @see #setUserRecognitionLanguages.
     */
    public String getUserPatternsDataFileName( )
    {
		return _userPatternsDataFileName;
    }

    String getUserPatternsDataFileNameInternal( )
    {
    	// In MICR mode the MICR patterns file replaces the user patterns file.
    	return _isMicrModeEnabled ? _micrPatternsDataFileName : _userPatternsDataFileName;
    }

    /**
     * Acquires the collection of user recognition languages.
     * @return Collection IRecognitionLanguage objects.
     *
     * @see #setUserRecognitionLanguages.
     * @see IRecognitionLanguage.
     * @see #getRecognitionLanguages.
     * @see #setRecognitionLanguages.
     */
    public Collection< UserRecognitionLanguage > getUserRecognitionLanguages( )
    {
		return _userLanguages.getUserRecognitionLanguageCollection( );
    }
    
    UserRecognitionLanguagesSet getUserRecognitionLanguagesInternal( )
    {
    	UserRecognitionLanguagesSet result;
    	
    	// Builds a new one-element set from the MICR language on each call; otherwise the live
    	// user set is returned.
    	if( _isMicrModeEnabled )
    	{
    		result = new UserRecognitionLanguagesSet( );
			// _micrLanguage is non-null here because MICR mode is only ever enabled with a
			// non-null language.
			result.add( new UserRecognitionLanguage( _micrLanguage.getLanguageId( ), _micrLanguage.getFileName( ) ) );
    	}
    	else
			result = _userLanguages;

    	return result;
    }
    
    /**
     * Returns the angle for correction of page orientation.
     * @return 	Angle in degrees by which the image should be rotated after automatic rotation to get vertical text rows. 
     * 			Affects European languages only when the vertical text prohibition is disabled. 
     * 			Can be necessary for recognition results viewing in the original orientation.
     * 
     * @see #setVerticalEuropeanRotation setVerticalEuropeanRotation.
     */
    public int getVerticalEuropeanRotation( )
    {
    	return _europeanVerticalRotation;
    }


    /**
     * Information about the current MICR parameters.
     * @return Use MICR character recognition.
     * <para>@see #enableMicrMode.
     * @see #disableMicrMode.
     */
    public boolean isMicrModeEnabled( )
    {
		return _isMicrModeEnabled;
    }

    /**
     * Specifies types of barcodes to be detected.
     * <para/>@see #getBarcodeTypes getBarcodeTypes().
     */
    public void setBarcodeTypes( int barcodeTypes )
    {
		// No validation: any int is stored, including 0 (no types) or bits that match no listed
		// type.
		this._barcodeTypes = barcodeTypes;
    }

    /**
     * Sets the code page.
     * @param defaultCodePage The code page to be set.
     *
     * @see #getDefaultCodePage getDefaultCodePage, CodePage CodePage.
     */
    public void setDefaultCodePage( CodePage defaultCodePage )
    {
		if( defaultCodePage == null )
			throw new NullPointerException( "defaultCodePage is null." );
		_defaultCodePage = defaultCodePage;
    }

    /**
     * Specifies whether the engine should detect orientation of barcodes (from 1D to square 2D).
     * @param detectBarcodeOrientation Whether the engine should detect orientation of barcodes.
     * <para/>@see #getDetectBarcodeOrientation getDetectBarcodeOrientation.
     */
    public void setDetectBarcodeOrientation( boolean detectBarcodeOrientation )
    {
		_detectBarcodeOrientation = detectBarcodeOrientation;
    }

    /**
     * Sets the FindMultipleAreasMode mode to be used on taking new image.
     * @param mode FindMultipleAreasMode value.
     *
     * @see #getFindMultipleAreasMode getFindMultipleAreasMode.
     * @see #RecognitionConfiguration RecognitionConfiguration.
     */
    public void setFindMultipleAreasMode( FindMultipleAreasMode mode )
    {
		_findMode = mode;
    }

    /**
     * Specifies rectangle that will be used for finding text in each input image.
     * @param region image region to be used for finding text in each input image.
     * <para>When this property is null, the rectangle is defined by the settings specified in AreasConfiguration.</par>
     */
    public void setFindTextCustomSearchRegion( MocrImageRegion region )
    {
    	_findTextCustomSearchRegion = region;
    }
    
    /**
     * Sets extended recognition options for MED.
     * @param options Extended options value.
     *
     * @see #getFindTextExtendedOptions getFindTextExtendedOptions.
     * @see #RecognitionConfiguration RecognitionConfiguration.
     */
    public void setFindTextExtendedOptions( int options )
    {
    	_findTextExtendedOptions = options;
    }

    /**
     * Sets the image options.
     * @param imageProcessingOptions Image options as values combination of {@link ImageProcessingOptions}
     *
     * @see #getImageProcessingOptions getImageProcessingOptions.
     */
    public void setImageProcessingOptions( int imageProcessingOptions )
    {
    	// The mask 0x1EF3 keeps the public bits and drops MICR_MODE (0x100) and the unassigned
    	// bits 0x4 and 0x8; for example 0x1FF becomes 0xF3. This replaces the whole value,
    	// including a PROHIBIT_VERTICAL_CJK_TEXT bit set by setProhibitVerticalText.
    	imageProcessingOptions = imageProcessingOptions & ImageProcessingOptions.USER_FLAGS_MASK;
    	_imageProcessingOptions = imageProcessingOptions;
	}

    /**
     * Sets the image OCR resolution.
     * @param dpi Image resolution by axes in pixels per inch. Zero value requests automatic detection of the resolution saved in the image (if available). This works for bmp, png, jpeg and tiff formats. Please note that automatic detection does not work for multi-page tiff and raw binary grayscale images.
     *
     * @see #getImageResolution getImageResolution.
     */
    public void setImageResolution( int dpi )
    {
		// Negative values become 0, which means automatic detection; for example -72 is stored as
		// 0.
		this._imageResolution = dpi < 0 ? 0 : dpi;
    }

    public void setProhibitVerticalText( boolean prohibitVerticalText )
    {
    	// Changes only this one bit and keeps the other image processing options.
    	if( prohibitVerticalText )
    		_imageProcessingOptions |= ImageProcessingOptions.PROHIBIT_VERTICAL_CJK_TEXT;
    	else
			_imageProcessingOptions &= ~ImageProcessingOptions.PROHIBIT_VERTICAL_CJK_TEXT;
    }

    /**
     * Sets the accuracy of the Optical Character Recognition
     * @param confidenceLevel A specific recognition accuracy value as a {@link RecognitionConfiguration.RecognitionConfidenceLevel}.
     *
     * @see #getRecognitionConfidenceLevel getRecognitionConfidenceLevel.
     */
    public void setRecognitionConfidenceLevel( RecognitionConfidenceLevel confidenceLevel )
    {
		_confidenceLevel = confidenceLevel;
    }

    /**
     * Sets the languages for optical character recognition.
     * @param recognitionLanguages A set of supported languages.
     *
     * @see RecognitionLanguage RecognitionLanguage.
     * @see #setUserRecognitionLanguages setUserRecognitionLanguages, getRecognitionLanguages getRecognitionLanguages.
     * @see #getUserRecognitionLanguages getUserRecognitionLanguages.
     */
    public void setRecognitionLanguages( Set< RecognitionLanguage > recognitionLanguages )
    {
    	if( recognitionLanguages == null )
    		throw new NullPointerException( "recognitionLanguages is null." );

    	// EnumSet.copyOf throws on an empty collection that is not an EnumSet, so empty input
    	// takes the noneOf branch; copying also detaches the caller's set.
    	if( recognitionLanguages.size( ) > 0 )
    		_recognitionLanguages = EnumSet.copyOf( recognitionLanguages );
    	else
    		_recognitionLanguages = EnumSet.noneOf( RecognitionLanguage.class );
    }

    /**
     * Sets the speed and quality of optical character recognition.
     * @param recognitionMode Recognition mode as a {@link RecognitionConfiguration.RecognitionMode}.
     *
     * @see #getRecognitionMode getRecognitionMode.
     */
    public void setRecognitionMode( RecognitionMode recognitionMode )
    {
		this._recognitionMode = recognitionMode;
    }

    /**
     * Sets the special character to be used for unrecognized symbols.
     * <para>Symbols that failed to be recognized for any reason will result in the necessary number of UnknownLetter characters to be included in the recognized text.
     *
     * @see #getUnknownLetter getUnknownLetter.
     */
    public void setUnknownLetter( char unknownLetter )
    {
		this._unknownLetter = unknownLetter;
    }

    /**
     * Information about the current user languages.
     * @param userPatternsDataFileName	Data file that contains user recognition languages patterns.
     * 							When the getUserRecognitionLanguages collection is not empty, the languages patterns are loaded from this file.
     * @param userLanguages Collection of user recognition languages.
     *  
     * @see #getUserRecognitionLanguages.
     */
    public void setUserRecognitionLanguages( String userPatternsDataFileName, Collection< IRecognitionLanguage > userLanguages )
    {
    	// An empty collection is allowed with a null file name and clears the user languages.
    	if( userLanguages == null )
    		throw new NullPointerException( "userLanguages is null." );
    	if( userPatternsDataFileName == null && !userLanguages.isEmpty( ) )
    		throw new NullPointerException( "userPatternsDataFileName is null while userLanguages is not null." );

		// The new set is built before any field changes, so a failure while reading a language
		// leaves the old state in place.
		UserRecognitionLanguagesSet userRecognitionLanguagesSet = new UserRecognitionLanguagesSet( );
		for( IRecognitionLanguage recognitionLanguage : userLanguages )
			userRecognitionLanguagesSet.add( new UserRecognitionLanguage( recognitionLanguage.getLanguageId( ), recognitionLanguage.getFileName( ) ) );

		// Using these languages also requires an empty built-in set; see
		// getAllRecognitionLanguages.
		_userPatternsDataFileName = userPatternsDataFileName;
		_userLanguages = userRecognitionLanguagesSet;
    }

    /**
     * Sets the angle for correction of page orientation.
     * @param europeanVerticalRotation 	Angle in degrees.
     *
     * @see #getVerticalEuropeanRotation getVerticalEuropeanRotation.
     */
    public void setVerticalEuropeanRotation( int europeanVerticalRotation )
    {
    	// Stored as given; no range check or normalization is applied.
    	_europeanVerticalRotation = europeanVerticalRotation;
    }
}
