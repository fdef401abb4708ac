package com.mitavik.mobile.ocr4;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mitavik.mobile.CollectionsAlgorithms;
import com.mitavik.mobile.Keep;
import com.mitavik.mobile.Predicate;
import com.mitavik.mobile.ocr4.layout.MocrCharacter;
import com.mitavik.mobile.rtr.IDataCaptureProfileBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**<p>A singleton Engine instance.
 */
public final class Engine {
	/**
	 * Name passed to System.loadLibrary; the native library must be loaded before createInstance.
	 */
	private static final String SHARED_LIBRARY_NAME = "mitavik-rtr-sdk";

	@Keep
	private final long pointerToNativeContext = 0;

	private License _license = null;
	@SuppressWarnings("FieldCanBeLocal")
	private RecognitionData _recognitionData = null;
	/**
	 * Every holder handed out is added here under _instanceLock, so destroy() can close it.
	 */
	private List<RecognitionContextHolder> _recognitionContexts = new ArrayList<RecognitionContextHolder>();
	private List<DataSource> _dataSources;
	private final DataFilesExtensions _dataFilesExtensions;

	/**<p>An instance lock.
	 */
	private static final Object _instanceLock = new Object();

	/**<p>A singleton instance.
	 */
	@Nullable
	private static volatile Engine _instance;

    /**<p>A folder in internal storage of a device to keep data, including RTR container.
     */
    private static String localFilesDir;

    /**<p>RTR container file name.
     */
    private static final String containerFileName = "rtr.data";

	/**
	 * Checks if languages supported by the certain recognizer
	 */
	private final Predicate<RecognitionLanguage> _languageAvailabilityForOcrPredicate = new Predicate<RecognitionLanguage>() {
		@Override
		public boolean apply(RecognitionLanguage language) {
			// The language needs every pattern set it uses. For a group, each member that has a
			// dictionary needs its dictionary file; a single language needs one only if it has a
			// dictionary.
			if (language != RecognitionLanguage.Undefined && arePatternsAvailableForLanguage(language)) {
				if (language.isLanguagesGroup()){
					for (RecognitionLanguage individualLanguage : RecognitionLanguage.getDictionaryLanguagesForGroup(language)){
						if (individualLanguage.hasDictionary() && !dataFileExists(getDictionaryFilePath(individualLanguage))){
							return false;
							}
					}
					return true;
				}
				else {
					return (!language.hasDictionary() || dataFileExists(getDictionaryFilePath(language)));
				}
			}
			return false;
		}
	};

	private final Predicate<RecognitionLanguage> _languageAvailabilityForBcrPredicate = new Predicate<RecognitionLanguage>() {
		@Override
		public boolean apply(RecognitionLanguage language) {
			if (language != RecognitionLanguage.Undefined && arePatternsAvailableForLanguage(language)) {
				if (language.isLanguagesGroup()){
					for (RecognitionLanguage individualLanguage : RecognitionLanguage.getDictionaryLanguagesForGroup(language)){
						// A member passes if it is CJK, or has a dictionary whose file exists; a
						// non-CJK member without a dictionary fails the whole group.
						if (individualLanguage.isCjk() || individualLanguage.hasDictionary() && dataFileExists(getDictionaryFilePath(individualLanguage))){
						}
						else{
							return false;
						}
					}
				}
				else if (!language.isCjk() && (!language.hasDictionary() || !dataFileExists(getDictionaryFilePath(language)))){
					// A single non-CJK language needs an existing dictionary file; CJK languages
					// skip this check.
					return false;
				}
				// Keyword data is required for every language, single or group, on top of the
				// dictionary rules.
				return language.hasKeywords() && dataFileExists(getKeywordsFilePath(language));
			}
			return false;
		}
	};

	private boolean arePatternsAvailableForLanguage(RecognitionLanguage language)
	{
		// Each pattern set is checked only when the language needs it; a language that needs none
		// passes.
		return (!language.needEuropeanPatterns() || dataFileExists(getPatternsFilePath(RecognitionPatterns.EUROPEAN))) &&
				(!language.needCjkPatterns() || dataFileExists(getPatternsFilePath(RecognitionPatterns.CJK))) &&
				(!language.needKoreanSpecificPatterns() || dataFileExists(getPatternsFilePath(RecognitionPatterns.KOREAN_SPECIFIC))) &&
				(!language.needKoreanHanjaPatterns() || dataFileExists(getPatternsFilePath(RecognitionPatterns.KOREAN_HANJA)));
	}

	private static final String DICTIONARIES_DIRECTORY = "dictionaries/";
	private static final String TRANSLATION_DICTIONARIES_DIRECTORY = "translation/";
	private static final String KEYWORDS_DIRECTORY = "keywords/";
	private static final String PATTERNS_DIRECTORY = "patterns/";
	private static final String EUROPEAN_PATTERNS_FILE_NAME = "European";
	private static final String CHINESE_JAPANESE_PATTERNS_FILE_NAME = "ChineseJapanese";
	private static final String KOREAN_SPECIFIC_PATTERNS_FILE_NAME = "KoreanSpecific";
	private static final String KOREAN_HANJA_PATTERNS_FILE_NAME = "KoreanHanja";
	private static final String MRZ_PATTERNS_FILE_NAME = "MRZ";
	private static final String PASSPORT_RU_PATTERNS_FILE_NAME = "Passport_RU";
	private static final String FIND_TEXT_PATTERNS_FILE_NAME = "FindText";

	/*package*/ DataArray getDictionaryData(
		@NonNull final IRecognitionLanguage dictionary)
	throws
		IOException {
		return getData(getDictionaryFilePath(dictionary));
	}

	/*package*/ DataArray getKeywordsData(
			@NonNull final RecognitionLanguage dictionary)
			throws
			IOException {
		return getData(getKeywordsFilePath(dictionary));
	}

	private DataArray getData(
		@NonNull final String fileName)
	throws
		IOException {
		SizedInputStream data = null;
		try {
			data = openDataFile(fileName);
			return new DataArray(data);
		}
		catch (IOException e) {
			// The original exception is replaced by one that names the file. An OutOfMemoryError
			// from DataArray is not caught here.
			throw new IOException("Failed to read file <" + fileName + ">.");
		}
		finally {
			// The stream is closed on every path; the DataArray has already copied its bytes into
			// native memory.
			if (data != null)
				try {
					data.close();
				} catch (IOException ignored) {
				}
		}
	}

	/**<p>A private constructor.
	 *@param dataSources an array of data sources.
	 *@param license a valid API key to use the library.
	 *@param dataFilesExtensions data files extensions.
	 */
	private Engine(
			@NonNull final List<DataSource> dataSources,
			@NonNull final License license,
			@NonNull final DataFilesExtensions dataFilesExtensions)
	{
		if (dataSources == null)
			throw new NullPointerException("dataSources is null.");
		else if (license == null)
			throw new NullPointerException("license is null.");
		else if (dataFilesExtensions == null)
			throw new NullPointerException("dataFilesExtensions is null.");
		else {
			_license = license;
			_dataFilesExtensions = dataFilesExtensions;
			// The list is copied, so later changes to the caller's list do not affect the engine.
			_dataSources = new ArrayList<DataSource>(dataSources);
			_recognitionData = new RecognitionData();
		}
	}

	@Nullable
	private static String createContainer() {
		RtrContainerData containerData = new RtrContainerData();
		// A random UUID without dashes, 32 hex characters, serves as the container id.
		containerData.ContainerId = UUID.randomUUID().toString().replaceAll("-", "");
		containerData.XmlToken = null;
		containerData.Signature = null;
		containerData.RequestTime = null;
		// The id is returned only if the file was written; otherwise null.
		return  writeContainer(containerData) ? containerData.ContainerId : null;
	}
	/**<p>A factory method to initialize an engine instance.
	 *<p><font color="red">Method of this class must be called after {@link System#loadLibrary} with
	 *SHARED_LIBRARY_NAME name.</font>
	 *@param dataSources an array of data sources.
	 *@param license an api key.
	 *@return initialized instance.
	 */
	@NonNull
	public static Engine createInstance(
			final Context context,
			@NonNull final List<DataSource> dataSources,
			@NonNull final License license)
	throws
		BadLicenseException {
		// Default extensions for patterns, dictionaries, keywords and translation dictionaries.
		return createInstance(context, dataSources, license, new DataFilesExtensions(".rom", ".edc", ".akw", ".trdic"));
	}
	/**<p>A factory method to initialize an engine instance.
	 *<p><font color="red">Method of this class must be called after {@link System#loadLibrary} with
	 *SHARED_LIBRARY_NAME name.</font>
	 *@param dataSources an array of data sources.
	 *@param license an api key.
	 *@param dataFilesExtensions data files extensions for data from alternative data sources.
	 *@return initialized instance.
	 */
	@NonNull
	public static Engine createInstance(
			final Context context,
			@NonNull final List<DataSource> dataSources,
			@NonNull final License license,
			@NonNull final DataFilesExtensions dataFilesExtensions)
			throws
			BadLicenseException {
		// Double-checked locking on the volatile _instance. localFilesDir is set before initialize
		// and the license load, because the container path depends on it. The instance is
		// published only after the license loads, so if that throws, _instance stays null. A later
		// call returns the existing engine and ignores its arguments.
		if (_instance == null) {
			synchronized (_instanceLock) {
				if (_instance == null) {
					Engine tempInstance = new Engine(dataSources, license, dataFilesExtensions);
                    localFilesDir = getFilesDir(context);
                    tempInstance.initialize(context);
                    tempInstance.getLicense().loadLicense(tempInstance);
					_instance = tempInstance;
				}
			}
		}
		return _instance;
	}

	private void destroy() {
		// Each close() must remove its holder from the list through removeContextHolder, or this
		// loop never ends. That method takes _instanceLock, which this thread already holds and
		// can re-enter.
		while (_recognitionContexts.size() > 0) {
			_recognitionContexts.get(0).close();
		}
		_recognitionData.destroy();
		_license.close();
	}

	/**<p>Destroys an engine instance.
	 */
	public static void destroyInstance() {
		if (_instance != null)
			synchronized (_instanceLock) {
				if (_instance != null) {
					_instance.destroy();
					_instance = null;
				}
			}
	}

	/**
	 * Writes container data to the RTR container file, keeping the existing container id.
	 * @param xmlToken token data.
	 * @param signature data signature.
	 * @param requestTime request time.
	 * @return true in case of success or false in case of error or missing container.
	 */
	private static boolean writeContainer(String xmlToken, String signature, String requestTime){
		boolean result = false;
		try {
			// The existing container id is kept; if the container is missing or fails its
			// signature check, nothing is written and false is returned.
			RtrContainer container = readContainer();
			if (container != null) {
				RtrContainerData containerData = new RtrContainerData();
				containerData.ContainerId = container.ContainerId;
				containerData.XmlToken = xmlToken;
				containerData.Signature = signature;
				containerData.RequestTime = requestTime;
				FileOutputStream fos = new FileOutputStream(getContainerFilePath());
				containerData.WriteContainerData(fos);
				fos.flush();
				fos.close();
				result = true;
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	private static boolean writeContainer(RtrContainerData containerData)
	{
		try {
			FileOutputStream fos = new FileOutputStream(getContainerFilePath());
			containerData.WriteContainerData(fos);
			fos.flush();
			fos.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static boolean hasContainer(){
		String containerFilePath = getContainerFilePath();
		File file = new File(containerFilePath);
		return file.exists();
	}

	/**
	 * Returns RTR container from the application files directory.
	 * @return container data.
	 */
	@Nullable
	private static RtrContainer readContainer(){
		RtrContainer result;
		try {
			FileInputStream fis = new FileInputStream(getContainerFilePath());
			RtrContainerData containerData = new RtrContainerData();
			containerData.ReadContainerData(fis);
			// The signature is checked only when a token is present; a container without a token
			// goes straight to parsing.
			if (containerData.XmlToken != null && !isValidSignature(containerData.XmlToken, containerData.Signature))
				result = null;
			else {
				result = new RtrContainer();
				if (!result.ParseContainerData(containerData))
					result = null;
			}
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

	@Nullable
	private static RtrToken parseXmlToken(String xmlToken) {
		RtrToken result = new RtrToken();
		if (!result.ParseXmlToken(xmlToken))
			result = null;
		return result;
	}

	private static boolean isValidSignature(String xmlToken, String signature){
		boolean result;
		try {
			RsaSignatureValidator validator = new RsaSignatureValidator();
			result = validator.IsValidSignature(xmlToken, signature);
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	public static void loadNativeLibrary() { System.loadLibrary(SHARED_LIBRARY_NAME); }
    // for the case when path to shared library is specified
	public static void loadNativeLibrary(String libPath) { System.load(libPath); }

	private static String getFilesDir(Context context) throws BadLicenseException {
		// getFilesDir() can return null, so it is tried up to 5 times; persistent failure is
		// reported as a license error.
		for (int retries = 0; retries < 5; ++retries) {
			File filesDir = context.getFilesDir();
			if (filesDir != null)
				return filesDir.getAbsolutePath();
		}
		throw new BadLicenseException("Application files directory not accessible");
	}

	@NonNull
	private static String getContainerFilePath() {
        // Meaningful only after createInstance has set localFilesDir.
        return localFilesDir + "/" + containerFileName;
	}

	/**<p>A data files extensions for alternative data sources.
	 */
	public static final class DataFilesExtensions {
		private final String _patternsFileExtension;
		private final String _dictionariesFileExtension;
		private final String _keywordsFileExtension;
		private final String _translationDictionariesFileExtension;

		/**<p>Constructs a DataFilesExtensions instance.
		 *<p>All parameters should contain extension of data files as string, from '.'.
		 */
		public DataFilesExtensions(
				String patternsFileExtension,
				String dictionariesFileExtension,
				String keywordsFileExtension,
				String translationDictionariesFileExtension
		) {
			// The first three extensions must start with '.'; an empty string makes charAt(0)
			// throw StringIndexOutOfBoundsException.
			if (	patternsFileExtension.charAt(0) != '.' ||
					dictionariesFileExtension.charAt(0) != '.' ||
					keywordsFileExtension.charAt(0) != '.'
			)
				throw new IllegalArgumentException("Extension should begin with '.'");
			_patternsFileExtension = patternsFileExtension;
			_dictionariesFileExtension = dictionariesFileExtension;
			_keywordsFileExtension = keywordsFileExtension;
			_translationDictionariesFileExtension = translationDictionariesFileExtension;
		}

		/**<p>Gets extension of dictionaries files.
		 */
		public String getDictionariesFileExtension() {
			return _dictionariesFileExtension;
		}

		/**<p>Gets extension of keywords files.
		 */
		public String getKeywordsFileExtension() {
			return _keywordsFileExtension;
		}

		/**<p>Gets extension of patterns files.
		 */
		public String getPatternsFileExtension() {
			return _patternsFileExtension;
		}

		/**<p>Gets extension of translation dictionaries files.
		 */
		public String getTranslationDictionariesFileExtension() {
			return _translationDictionariesFileExtension;
		}
	}

	/**<p>Checks data availability for the provided language.
	 *@param language a recognition {@link RecognitionLanguage}.
	 *@return true if the language is available, otherwise false.
	 */
	public boolean isLanguageAvailableForOcr(
			@NonNull RecognitionLanguage language
	){
		return _languageAvailabilityForOcrPredicate.apply(language);
	}

	/**<p>Checks data availability for the provided language for business cards recognition.
	 *@param language a recognition {@link RecognitionLanguage}.
	 *@return true if the language is available, otherwise false.
	 */
	public boolean isLanguageAvailableForBcr(
			@NonNull RecognitionLanguage language
	){
		return _languageAvailabilityForBcrPredicate.apply(language);
	}

	/*package*/ void removeContextHolder(RecognitionContextHolder recognitionContextHolder) {
		synchronized (_instanceLock) {
			_recognitionContexts.remove(recognitionContextHolder);
		}
	}

	/**<p>A set of languages available for recognition.
	 *@return a {@link RecognitionLanguage} {@link Set}.
	 */
	@NonNull
	public Set<RecognitionLanguage> getLanguagesAvailableForOcr() {
		// Starts from every enum value and removes those that fail the predicate.
		EnumSet<RecognitionLanguage> languages = EnumSet.allOf(RecognitionLanguage.class);
		CollectionsAlgorithms.filter(_languageAvailabilityForOcrPredicate, languages);
		return languages;
	}

	/**<p>A set of languages available for business cards recognition.
	 *@return a {@link RecognitionLanguage} {@link Set}.
	 */
	@NonNull
	public Set<RecognitionLanguage> getLanguagesAvailableForBcr() {
		EnumSet<RecognitionLanguage> languages = EnumSet.allOf(RecognitionLanguage.class);
		CollectionsAlgorithms.filter(_languageAvailabilityForBcrPredicate, languages);
		return languages;
	}

	// Settings
	/**<p>Changes the data sources.
     *@param dataSources an array of data sources.
	 */
	public void setDataSources(
		@NonNull final List<DataSource> dataSources) {
		synchronized (_instanceLock) {
			// The list is replaced rather than changed in place, so openDataFile can iterate its
			// own snapshot without holding the lock.
			_dataSources = new ArrayList<DataSource>(dataSources);
		}
	}

	public SizedInputStream openDataFile(
			final String fileName)
			throws
			IOException {
		SizedInputStream result;
		List<DataSource> dataSourcesExport;
		synchronized (_instanceLock) {
			dataSourcesExport = _dataSources;
		}
		result = null;
		// Sources are tried in list order, and the first non-null stream wins. An exception from
		// one source just moves on to the next; if every source fails, an IOException without a
		// message is thrown.
		for (final DataSource dataSource : dataSourcesExport) {
			try {
				result = dataSource.getSizedInputStream(fileName);
			} catch (final Exception ignored) {
			}
			if (result != null)
				return result;
		}
		throw new IOException();
	}

	boolean dataFileExists(String fileName) {
		SizedInputStream stream = null;
		try {
			stream = openDataFile(fileName);
			return stream != null;
		} catch (IOException ignored) {
			return false;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	public enum RecognitionPatterns {
		EUROPEAN,
		CJK,
		KOREAN_SPECIFIC,
		KOREAN_HANJA,
		MRZ,
		PASSPORT_RU
	}

	@Nullable
	private String getDictionaryFilePath(@NonNull IRecognitionLanguage dictionary){
		// With the default extensions, a language whose file name is X maps to
		// "dictionaries/X.edc"; a language without a dictionary gives null.
		return dictionary.hasDictionary() ? (DICTIONARIES_DIRECTORY + dictionary.getFileName() + _dataFilesExtensions.getDictionariesFileExtension()) : null ;
	}

	@NonNull
	DataArray getTranslationDictionaryData(final String dictionaryName)
			throws IOException {
		return getData(TRANSLATION_DICTIONARIES_DIRECTORY + dictionaryName + _dataFilesExtensions.getTranslationDictionariesFileExtension());
	}

	@Nullable
	private String getKeywordsFilePath(@NonNull IRecognitionLanguage language) {
		return language.hasKeywords() ? KEYWORDS_DIRECTORY + language.getFileName() + _dataFilesExtensions.getKeywordsFileExtension() : null;
	}

	@NonNull
	DataArray getPatternsData(final String patters)
	throws IOException {
		// The name is used as given, e.g. "FindText" becomes "patterns/FindText.rom" with the
		// default extensions.
		return getData(PATTERNS_DIRECTORY + patters + _dataFilesExtensions.getPatternsFileExtension());
	}

	private String getPatternsFilePath(RecognitionPatterns patterns) {
		final String patternFileName;
		switch (patterns)
	    {
	    case EUROPEAN:
	      patternFileName = EUROPEAN_PATTERNS_FILE_NAME;
	      break;
	    case CJK:
	      patternFileName = CHINESE_JAPANESE_PATTERNS_FILE_NAME;
	      break;
	    case KOREAN_SPECIFIC:
	      patternFileName = KOREAN_SPECIFIC_PATTERNS_FILE_NAME;
	      break;
	    case KOREAN_HANJA:
	      patternFileName = KOREAN_HANJA_PATTERNS_FILE_NAME;
	      break;
	    case MRZ:
	      patternFileName = MRZ_PATTERNS_FILE_NAME;
	      break;
	    case PASSPORT_RU:
	      patternFileName = PASSPORT_RU_PATTERNS_FILE_NAME;
	      break;
		default:
			// Reached only by an enum constant that has no case above; it ends in
			// IllegalArgumentException.
			patternFileName = null;
	      }
	    if (patternFileName == null)
	      throw new IllegalArgumentException();
	    // For example, EUROPEAN with the default extensions gives "patterns/European.rom".
	    return PATTERNS_DIRECTORY + patternFileName + _dataFilesExtensions.getPatternsFileExtension();
	}
	@NonNull
	DataArray getPatternsData(@NonNull final RecognitionPatterns patterns) throws IOException {
	    return getData(getPatternsFilePath(patterns));
	}

	@NonNull
	public static String getPatternsDirectory() {
		return PATTERNS_DIRECTORY;
	}

	/**<p>Gets a singleton engine instance.
	 *@return an instance.
	 */
	@Nullable
	public static Engine getInstance() {
		// Null before createInstance and after destroyInstance.
		return _instance;
	}

    private native void initialize(Context context);
    private native void destroyNativeContextInstance();

	/**<p>Allocates resources for recognition.
	 *@param recognitionConfiguration a valid
	 *{@link RecognitionConfiguration}.
	 *@return an initialized {@link RecognitionManager}, or null if no context could be created.
	 */
	@Nullable
	public RecognitionManager getRecognitionManager(@NonNull RecognitionConfiguration recognitionConfiguration) {
		// A new configuration object is built from the argument. If no native context could be
		// created, null is returned and nothing is registered.
		RecognitionManagerImpl rtr = new RecognitionManagerImpl(new RecognitionConfiguration(recognitionConfiguration));
		if (rtr.getContext() == null) {
			rtr = null;
		}
		else {
			synchronized (_instanceLock) {
				_recognitionContexts.add(rtr);
			}
		}
		return rtr;
	}

	@NonNull
	public BusinessCardFrameMerger getBusinessCardFrameMerger() {
		// Registered so that destroyInstance closes it along with the other holders.
		BusinessCardFrameMerger merger = new BusinessCardFrameMerger();
		synchronized (_instanceLock) {
			_recognitionContexts.add(merger);
		}
		return merger;
	}

	/**<p>Allocates resources for frame merge.
	 *@return the frame merger.
	 */
	@NonNull
	public FullTextFrameMerger getFullTextFrameMerger() {
		FullTextFrameMerger merger = new FullTextFrameMerger();
		synchronized (_instanceLock) {
			_recognitionContexts.add(merger);
		}
		return merger;
	}

	/**<p>Allocates resources for frame merge to output data capture results
	 *@param rules          data capture rules.
	 *@return the frame merger.
	 */
	@NonNull
	public FullTextFrameMerger getFullTextFrameMerger(
			@NonNull final Rect rectangle,
			@NonNull final Collection<MocrCharacter[]> frame,
			@NonNull final Collection<Rect> imageRegions,
			@NonNull final String language,
			@NonNull final IDataCaptureProfileBuilder.Predicate<String> isUnknownWord,
			@NonNull final String rules,
			@NonNull final FullTextFrameMerger.DataCaptureDocumentType documentType)
			throws
			IOException {
		FullTextFrameMerger merger = new FullTextFrameMerger(
				rectangle,
				frame,
				imageRegions,
				language,
				isUnknownWord,
				rules,
				documentType);
		synchronized (_instanceLock) {
			_recognitionContexts.add(merger);
		}
		return merger;
	}

	/**<p>Gets the library data.
	 *@return a {@link RecognitionData}.
	 */
	@NonNull
	public RecognitionData getRecognitionData() {
		return _recognitionData;
	}

	/**<p>Gets the API key.
	 *@return a {@link License}.
	 */
	@NonNull
	public License getLicense() {
		return _license;
	}
}
