/*
 * Runs worker threads that pull NV21 camera frames, find text in them with a recognition manager,
 * and send the result lines to the service callback. In the main loop, each frame's text areas can
 * be folded into one frame merger that all workers share; the merged areas are then flattened into
 * TextLine arrays. The translation loop instead applies motion correction against a half-size copy
 * of the frame. Setters call invalidateSettings; each worker compares settingsVersion with the
 * version its manager was built for and rebuilds the manager when they differ. The merger is
 * closed under the service lock on stop or settings change and recreated on demand; RenderScript
 * helpers downscale frames and write them to a Surface.
 */
package com.mitavik.mobile.rtr;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicResize;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.util.Log;
import android.view.Surface;

import com.mitavik.mobile.ocr4.BadLicenseException;
import com.mitavik.mobile.ocr4.FrameMergerResult;
import com.mitavik.mobile.ocr4.FullTextFrameMerger;
import com.mitavik.mobile.ocr4.FullTextFrameMergerResult;
import com.mitavik.mobile.ocr4.IRecognitionLanguage;
import com.mitavik.mobile.ocr4.ImageLoadingFailedException;
import com.mitavik.mobile.ocr4.NV21Image;
import com.mitavik.mobile.ocr4.RecognitionLanguage;
import com.mitavik.mobile.ocr4.RecognitionManager;
import com.mitavik.mobile.ocr4.UserRecognitionLanguage;
import com.mitavik.mobile.ocr4.layout.MocrCharacter;
import com.mitavik.mobile.ocr4.layout.MocrLayout;
import com.mitavik.mobile.ocr4.layout.MocrTextAreaOnPhoto;
import com.mitavik.mobile.ocr4.layout.MocrTextAreasOnPhoto;
import com.mitavik.mobile.ocr4.layout.MocrTranslationSegment;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/*
 * Text capture implementation.
 */
class TextCaptureService extends RecognitionService implements ITextCaptureService,
		ITextCaptureService.ExtendedSettings {

	// fields
	private volatile int token = -1;
	private boolean enableVerticalTextCJK = true;		// support vertical writing in Chinese/Japanese/Korean text
	private boolean enableFrameMerging = true;			// consolidate data from multiple frames
	private boolean enableRecognition = true;			// perform recognition on frames, otherwise simply save the frames
	/**
	 * When true, findText runs full recognizeText and works with a layout instead of
	 * findTextOnVideo areas; it is set only through the "UseDocumentAnalysisToFindText" named
	 * property.
	 */
	private boolean enableDocumentAnalysisToFindText = false;
	/**
	 * Never empty: the constructor seeds English and setRecognitionLanguage rejects an empty set.
	 */
	private HashSet<RecognitionLanguage> languages;
	/**
	 * Pattern file name with the ".rom" extension removed; it is set and cleared together with
	 * userLanguages, and both are null when no custom languages are configured.
	 */
	private String userLanguagesPatternFilename;
	private HashSet<IRecognitionLanguage> userLanguages;
	/**
	 * Shared by all workers; created lazily inside findText and closed by onStopped or
	 * onSettingsChanged, always while holding the lock on this service.
	 */
	private FullTextFrameMerger merger;
	/**
	 * When non-null, results are built from translation segments instead of whole areas, and the
	 * name is passed to the merger.
	 */
	private String translationDictionaryName;
	/**
	 * When set, callbacks run directly on the worker thread and clearLastMergedText builds a
	 * writer for this surface.
	 */
	private Surface surface;
	private Nv21ToSurfaceWriter writer;
	private RenderScript renderScript;

	/**
	 * The first line of a custom language config must end with this; it is stripped to form the
	 * pattern file name.
	 */
	private static final String PATTERN_FILE_EXTENSION = ".rom";

	// constructors
	TextCaptureService(Context context, EngineImpl engine, IRecognitionService.Callback callback) {
		super(context, engine, callback);
		this.languages = new HashSet<>(1);
		languages.add(RecognitionLanguage.English); // we need at least one language
		userLanguages = null;
		userLanguagesPatternFilename = null;
		// Must run before any writer or resizer is built, because their allocations and scripts
		// use this context.
		renderScript = RenderScript.create(context);
	}

	/**
	 * Parses a config such as "custom.rom\nfoo:10\nbar:11:NoDictionary" into pattern file
	 * "custom", language 10 with dictionary "foo" and language 11 with no dictionary. Any
	 * malformed line throws IllegalArgumentException before a field is touched, so a failed parse
	 * keeps the previous config.
	 */
	private void setCustomRecognitionLanguages(String value) {
		// Expecting string containing list of custom recognition languages in the following format:
		// line 1: <name>.rom (custom patterns file name)
		// line <i+1>: <name>:<id>[:NoDictionary]
		// NoDictionary is optional and instructs engine not to use the dictionary <name> for this language
		final String language_delimiter = ":";

		// The regex escape matches a newline character; split also drops trailing empty strings,
		// so a config ending in a newline is accepted.
		final String newLine = "\\n";
		String[] languages = value.split(newLine);
		if (languages.length < 2) {
			throw new IllegalArgumentException("Wrong language config: no language selected or rom file presented");
		}
		String firstLine = languages[0];
		if (!firstLine.endsWith(PATTERN_FILE_EXTENSION)) {
			throw new IllegalArgumentException("Wrong patterns file name");
		}
		// For example "custom.rom" becomes "custom".
		String userLanguagesPatternFile = firstLine.substring(0, firstLine.length() - PATTERN_FILE_EXTENSION.length());
		HashSet<IRecognitionLanguage> userLanguages = new HashSet<>();
		Set<Integer> languageIds = new HashSet<>();
		for (int i = 1; i < languages.length; ++i) {
			String[] languageDescription = languages[i].split(language_delimiter);
			// Only "name:id" or "name:id:flag" are allowed, so "a:1:x:y" or "a" is rejected.
			if (languageDescription.length < 2 || languageDescription.length > 3) {
				throw new IllegalArgumentException(String.format("Wrong numbers " +
						"of tokens in language described in line %d", i));
			}
			Integer languageId = null;
			try {
				languageId = Integer.valueOf(languageDescription[1]);
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException(String.format("Wrong language id described in line %d", i));
			}
			String lexicDataName = null;
			// The only accepted third token is "NoDictionary", which leaves the dictionary null;
			// with two tokens the name doubles as the dictionary name.
			if (languageDescription.length == 3) {
				if (languageDescription[2].equals("NoDictionary"))
					lexicDataName = null;
				else
					throw new IllegalArgumentException(String.format("Wrong language description in line %d", i));
			} else {
				lexicDataName = languageDescription[0];
			}
			// Ids must be unique across lines, e.g. "a:5" followed by "b:5" is rejected.
			if (languageIds.contains(languageId))
				throw new IllegalArgumentException("Duplicate language ids");
			languageIds.add(languageId);
			userLanguages.add(new UserRecognitionLanguage(languageId, lexicDataName));
		}
		// Assigned only after every line has passed, then workers are told to rebuild their
		// managers.
		this.userLanguagesPatternFilename = userLanguagesPatternFile;
		this.userLanguages = userLanguages;
		invalidateSettings();
	}

	// methods
	protected TextCaptureService.Worker createCaptureWorker(int index) {
		return new TextCaptureService.Worker(index);
	}

	/**
	 * Only the translation dictionary is configured; the other inputs are null and no document
	 * type is used. Callers hold the service lock.
	 */
	void createFrameMerger() throws IOException {
		merger = getEngine().getEngine().getFullTextFrameMerger(
				null, null, null, null, null,
				translationDictionaryName, FullTextFrameMerger.DataCaptureDocumentType.None);
	}

	@Override
	protected RecognitionService.Worker createWorker(int index) {
		return createCaptureWorker(index);
	}

	@Override
	protected void onStopped() {
		// Checked again inside the lock because workers create the merger under the same monitor;
		// a worker that finds it null recreates it on its next frame.
		if (merger != null) {
			synchronized (this) {
				if (merger != null) {
					merger.close();
					merger = null;
				}
			}
		}
		// Released after the merger is closed; clearLastMergedText builds a new writer when a
		// surface is set.
		if (writer != null) {
			writer.release();
			writer = null;
		}
	}

	@Override
	protected void onSettingsChanged() {
		// Closing the merger makes the next frame in findText build a new one with the current
		// translation dictionary.
		if (merger != null) {
			synchronized (this) {
				if (merger != null) {
					merger.close();
					merger = null;
				}
			}
		}
	}

	@Override
	protected void clearLastMergedText() {
		super.clearLastMergedText();
		// Resets the token to -1 so that the first worker to run the translation loop next claims
		// it, and rebuilds the writer at the current frame size.
		if (surface != null) {
			token = -1;
			if (writer != null)
				writer.release();
			writer = new Nv21ToSurfaceWriter(surface, frameWidth, frameHeight);
		}
	}

	@Override
	public ITextCaptureService.ExtendedSettings getExtendedSettings() {
		return this;
	}

	@Override
	public boolean isCJKVerticalTextEnabled() {
		return enableVerticalTextCJK;
	}

	@Override
	public boolean isFrameMergingEnabled() {
		return enableFrameMerging;
	}

	@Override
	public boolean isRecognitionEnabled() {
		return enableRecognition;
	}

	@Override
	public void setCJKVerticalTextEnabled(boolean value) {
		enableVerticalTextCJK = value;
		invalidateSettings();
	}

	@Override
	public void setFrameMergingEnabled(boolean value) {
		// findText reads this flag on every frame, so the change is picked up without bumping the
		// settings version.
		enableFrameMerging = value;
	}

	@Override
	public void setNamedProperty(String name, Object value) {
		if (name == null)
			throw new IllegalArgumentException("Argument 'name' is null");
		// Only these two names are handled here; any other name goes to the superclass.
		switch (name) {
			case "CustomRecognitionLanguages":
				if (value == null) {
					userLanguagesPatternFilename = null;
					userLanguages = null;
					invalidateSettings();
				}
				else if (value instanceof String) {
					setCustomRecognitionLanguages((String)value);
				} else {
					throw new IllegalArgumentException("\'Value\' argument should be string for \'languages\' property");
				}
				break;
			case "UseDocumentAnalysisToFindText":
				// A non-Boolean, non-null value leaves the flag as it was, but settings are still
				// invalidated.
				if (value == null)
					enableDocumentAnalysisToFindText = false;
				else if (value instanceof Boolean)
					enableDocumentAnalysisToFindText = (Boolean)value;
				invalidateSettings();
				break;
			default: super.setNamedProperty(name, value);
		}
	}

	@Override
	public void setRecognitionEnabled(boolean value) {
		// Read only when processFrames chooses which loop to run.
		enableRecognition = value;
	}

	@Override
	public void setRecognitionLanguage(Language... languages) {
		HashSet<RecognitionLanguage> set = RecognitionCoreAPI.createSetOfRecognitionLanguages(languages);
		// Rejects an empty result so the languages set is never empty.
		if (set.size() == 0)
			throw new IllegalArgumentException();
		this.languages = set;
		invalidateSettings();
	}

	public void setSurface(Surface surface) {
		this.surface = surface;
	}

	@Override
	public void setTranslationDictionary(String dictionaryFileName) {
		translationDictionaryName = dictionaryFileName;
		invalidateSettings();
	}

	/**
	 * Runs one frame loop per worker thread; invalidateCounter records the settings version that
	 * the current manager was built for.
	 */
	class Worker extends RecognitionService.Worker {

		/**
		 * Key-frame tracking state; the point arrays are guarded by this worker's monitor.
		 */
		private boolean isWaitingKeyFrame;
		private int keyHash;
		private Point[] keyPoints;
		private Point[] lastPoints;

		/**
		 * Running total of the average shifts folded in by calculateKeyFrameTransform.
		 */
		private int dX = 0, dY = 0;
		private int invalidateCounter = 0;

		Worker(int id) {
			super(id);
			isWaitingKeyFrame = false;
		}

		/**
		 * Swaps the low and high byte channels and sets alpha to opaque; for example 0x336699
		 * gives r=0x99, g=0x66, b=0x33, which is 0xFF996633.
		 */
		private int BGR2ARGB(int bgr) {
			int r = bgr & 0xff;
			int g = bgr >> 8 & 0xff;
			int b = bgr >> 16 & 0xff;
			return Color.argb(255, r, g, b);
		}

		/**
		 * Adds the average displacement from the key snapshot to the last snapshot to dX/dY, then
		 * clears both snapshots so the next key starts fresh.
		 */
		private void calculateKeyFrameTransform() {
			Point t = null;
			synchronized (this) {
				if (keyPoints != null && lastPoints != null) {
					if (keyPoints.length > 0)
						t = calculateShift(keyPoints, lastPoints);
					Log.v("FRAME CORRECTED", String.format("dx=%d dy=%d", t.x, t.y));
				}
				if (t != null) {
					dX += t.x;
					dY += t.y;
				}
				keyPoints = null;
				lastPoints = null;
			}
		}

		/**
		 * Returns the largest squared distance between points paired by index; for example (0,0)
		 * moving to (3,4) gives 25. dst must be at least as long as src.
		 */
		private int calculateMaxSqrShift(Point[] src, Point[] dst) {
			int maxSqrDiff = 0;
			for (int i = 0; i < src.length; ++i) {
				Point srcPoint = src[i];
				Point dstPoint = dst[i];

				int dx = dstPoint.x - srcPoint.x;
				int dy = dstPoint.y - srcPoint.y;
				int sqrDiff = dx*dx + dy*dy;
				if (sqrDiff > maxSqrDiff)
					maxSqrDiff = sqrDiff;
			}
			return maxSqrDiff;
		}

		/**
		 * Integer average of the per-point displacement, truncated toward zero: a summed dx of -5
		 * over 2 points gives -2. src must be non-empty, because the division by its length would
		 * throw.
		 */
		private Point calculateShift(Point[] src, Point[] dst) {
			int dx = 0, dy = 0;
			for (int i = 0; i < src.length; ++i) {
				Point srcPoint = src[i];
				Point dstPoint = dst[i];

				dx += dstPoint.x - srcPoint.x;
				dy += dstPoint.y - srcPoint.y;
			}
			return new Point(dx / src.length, dy / src.length);
		}

		/**
		 * Four vertices per area, in area order, each copied so the snapshot keeps its values when
		 * the areas are adjusted later.
		 */
		private Point[] createSnapshot(MocrTextAreasOnPhoto textAreas) {
			Point[] result = new Point[textAreas.getTextAreas().size() * 4];
			int index = 0;
			for (MocrTextAreaOnPhoto textArea : textAreas.getTextAreas()) {
				for (int i = 0; i < 4; ++i)
					result[index++] = new Point(textArea.getQuadrangleVertex(i));
			}
			return result;
		}

		/**
		 * The main loop runs until it is interrupted or hits a license error; other exceptions are
		 * reported and the loop goes on to the next frame.
		 */
		private void findText() {
			RecognitionManager manager = null;
			try {
				while (true) {
					try {
						checkInterrupted();
						// create recognition manager if none or settings have changed
						if (manager == null || settingsVersion != invalidateCounter) {
							if (manager != null)
								manager.close();
							// The 0 argument and findTextExtendedOptions are passed through
							// unchanged, and the document-analysis flag chooses the manager's
							// mode.
							manager = createRecognitionManager(languages, userLanguagesPatternFilename, userLanguages,
									enableVerticalTextCJK, 0, findTextExtendedOptions, enableDocumentAnalysisToFindText);
							invalidateCounter = settingsVersion;
						}

						// create merger
						if (enableFrameMerging && merger == null) {
							// Double-checked under the same service lock that onStopped and
							// onSettingsChanged use to close the merger.
							synchronized (TextCaptureService.this) {
								if (merger == null)
									createFrameMerger();
							}
						}

						// wait for the next image
						NV21Image image = nextImage();
						// Checked again because nextImage may block for a long time.
						checkInterrupted();

						// recognize
						boolean saveDebugImages = (debugInfoName != null) && (manager.isSearchSmallTextModeEnabled());
						// Collects the warning that is passed on to postOnProcessed.
						RecognitionCallback cb = new RecognitionCallback();
						MocrLayout layout = null;
						MocrTextAreasOnPhoto textAreasOnPhoto;
						// Exactly one of layout and textAreasOnPhoto is non-null after this
						// branch.
						if (enableDocumentAnalysisToFindText) {
							layout = manager.recognizeText(image, null, cb);
							textAreasOnPhoto = null;
						} else {
							textAreasOnPhoto = manager.findTextOnVideo(image, false, cb);
						}
						MocrTextAreasOnPhoto mergedAreas = null;
						FrameMergerResult.MergeConfidenceStatus mergedConfidence = null;
						String prevFrameMergedText = "";

						try {
							checkInterrupted();
							// The merger and lastMergedText are shared with other workers and the
							// service, so the whole merge step is under the service lock.
							synchronized (TextCaptureService.this) {
								// Settings changed during recognition, so the frame is dropped;
								// continue still runs the finally block below.
								if (settingsVersion != invalidateCounter)
									continue;
								prevFrameMergedText = lastMergedText;
								lastMergedText = debugInfoName;
								// Without a merger, the single-frame areas are passed through and
								// marked tentative.
								if (merger != null) {
									if (layout != null)
										merger.addFrame(layout, 0);
									else
										merger.addFrame(textAreasOnPhoto, 0);
									FullTextFrameMergerResult result = merger.getResultAsAreasOnPhoto();
									mergedAreas = result.getAreasOnPhoto();
									mergedConfidence = result.getStatus();
								} else {
									mergedConfidence = FrameMergerResult.MergeConfidenceStatus.MCS_Tentative;
									mergedAreas = textAreasOnPhoto;
								}
							}
						} finally {
							// Runs even when the frame is dropped or the merge throws, so the
							// debug info covers every recognized frame.
							if (debugInfoName != null) {
								attachDebugInfo(saveDebugImages, textAreasOnPhoto,
										prevFrameMergedText, mergedConfidence, mergedAreas);
							}
						}

						// preprocess result
						// flatten
						checkInterrupted();
						if (mergedAreas != null && mergedAreas.getTextAreas() != null) {
							TextLine[] resultLines = null;
							// Without a dictionary, each area becomes one line with its four
							// vertices and no per-character info.
							if (translationDictionaryName == null) {
								resultLines = new TextLine[mergedAreas.getTextAreas().size()];
								int lineIndex = 0;
								for (MocrTextAreaOnPhoto textArea : mergedAreas.getTextAreas()) {
									Point[] coords = new Point[4];
									for (int i = 0; i < 4; ++i)
										coords[i] = new Point(textArea.getQuadrangleVertex(i));
									resultLines[lineIndex++] = new TextLine(textArea.getText(), coords, null);
								}
							} else {
								// With a dictionary, lines are counted first to size the array:
								// areas with 2 and 3 segments give 5 lines. Each line is
								// upper-cased and every character gets its segment's colors.
								int resultLineCount = 0;
								for (MocrTextAreaOnPhoto textArea : mergedAreas.getTextAreas())
									resultLineCount += textArea.getTranslationSegments().size();
								resultLines = new TextLine[resultLineCount];
								int resultLineIndex = 0;
								for (MocrTextAreaOnPhoto textArea : mergedAreas.getTextAreas()) {
									for (MocrTranslationSegment tSegment : textArea.getTranslationSegments()) {
										Point[] coords = new Point[4];
										for (int i = 0; i < 4; ++i) {
											Point point = tSegment.getQuadrangleVertex(i);
											coords[i] = new Point(point.x, point.y);
										}
										String text = tSegment.getTranslation().toUpperCase();
										int textColor = BGR2ARGB(tSegment.getTextColor());
										int backgroundColor = BGR2ARGB(tSegment.getBackgroundColor());
										CharInfo[] charInfo = new CharInfo[text.length()];
										for (int i = 0; i < charInfo.length; ++i)
											charInfo[i] = new CharInfo(textColor, backgroundColor, null);
										resultLines[resultLineIndex++] = new TextLine(text, coords, charInfo);
									}
								}
							}
							postOnProcessed(resultLines, mergedConfidence, cb.Warning);
						} else
							postOnProcessed(null, FrameMergerResult.MergeConfidenceStatus.MCS_NotReady,
									RecognitionManager.RecognitionWarning.NoWarning);
					} catch (InterruptedException e) {
						return;
					} catch (BadLicenseException e) {
						// License failures end the loop, since later frames would fail the same
						// way.
						reportError(new Engine.LicenseException(e.getMessage()));
						return;
					} catch (Exception e) {
						// An exception thrown during an interrupt ends the loop quietly instead of
						// being reported.
						if (isThreadInterrupted())
							return;
						reportError(e);
					}
				}
			} finally {
				// Closes whichever manager was last built, however the loop ends.
				if (manager != null)
					manager.close();
			}
		}

		/**
		 * Detects text on the full frame, then corrects it against a half-size copy for as long as
		 * this worker holds the token. The first pass claims the token; another worker claiming
		 * it, failed correction or a settings change ends the inner loop.
		 */
		private void findTextTranslationScenario() {
			RecognitionManager manager = null;
			Nv21Resizer resizer = null;
			try {
				while (true) {
					try {
						if (manager == null || settingsVersion != invalidateCounter) {
							final int SCALE = 2;
							// Rebuilt together with the manager so that it matches the current
							// frame size.
							resizer = new Nv21Resizer(frameWidth, frameHeight, SCALE);
							if (manager != null)
								manager.close();
							manager = createRecognitionManager(languages, userLanguagesPatternFilename, userLanguages,
									enableVerticalTextCJK, 0, findTextExtendedOptions, false);
							invalidateCounter = settingsVersion;
						}
						Log.v("FRAME", "WAIT IMAGE");
						NV21Image image = nextImage();
						Log.v("FRAME", "START " + Integer.toString(index));
						MocrTextAreasOnPhoto textAreasOnPhoto = manager.findTextOnVideo(image, false,
								new RecognitionCallback());

						// The frame is discarded when settings changed while text was being found.
						if (settingsVersion != invalidateCounter)
							continue;

						if (textAreasOnPhoto != null && textAreasOnPhoto.getTextAreas() != null) {
							manager.detectColorsInTextAreas(textAreasOnPhoto);

							// The areas are rescaled for the half-size image built next; the
							// vertices below are multiplied by 2 to bring them back to full-frame
							// coordinates.
							textAreasOnPhoto.scaleTextAreas(1, 2, 0, 0);
							ByteBuffer imageBuffer = resizer.resize(image.buffer);
							saveDebugImage(frameWidth / 2, frameHeight / 2, frameOrientation, areaOfInterest, imageBuffer);
							NV21Image resizedImage = new NV21Image(imageBuffer, frameWidth / 2, frameHeight / 2,
									frameOrientation);

							boolean initializeTransform = true;
							// Runs at least once, then goes on while this worker still holds the
							// token.
							while (initializeTransform || token == index) {
								Point[] keyPoints = createSnapshot(textAreasOnPhoto);
								boolean result = manager.performMotionCorrectionWithContext(
										image, resizedImage, textAreasOnPhoto, false, 2);
								if (result) {
									Point[] lastPoints = createSnapshot(textAreasOnPhoto);
									int sqrShift = calculateMaxSqrShift(keyPoints, lastPoints);
									// Threshold of 3 pixels compared as a square: a vertex moved
									// by (2,3) gives 13 > 9, so the current frame becomes the new
									// reference.
									if (sqrShift > (3 * 3))
										manager.performMotionCorrectionSetCurrentFrameAsNewReference();
								} else {
									Log.v("FRAME", "CORRECTION FAILED");
									// The listener gets a not-ready result and the loop waits for
									// the next frame.
									postOnProcessed(null, FrameMergerResult.MergeConfidenceStatus.MCS_NotReady,
											RecognitionManager.RecognitionWarning.NoWarning);
									break;
								}
								// The first successful pass takes the token, so workers that held
								// it before stop at their next check.
								if (initializeTransform) {
									token = index;
									initializeTransform = false;
								} else if (token != index) {
									break;
								}
								if (settingsVersion != invalidateCounter)
									break;

								TextLine[] resultLines = null;
								// Without a dictionary, each character keeps its own detected text
								// and background colors.
								if (translationDictionaryName == null) {
									resultLines = new TextLine[textAreasOnPhoto.getTextAreas().size()];
									int lineIndex = 0;
									for (MocrTextAreaOnPhoto textArea : textAreasOnPhoto.getTextAreas()) {
										Point[] coords = new Point[4];
										for (int i = 0; i < 4; ++i) {
											Point point = textArea.getQuadrangleVertex(i);
											coords[i] = new Point(point.x * 2, point.y * 2);
										}
										Collection<MocrCharacter> characters = textArea.getTextLine().getCharacters();
										CharInfo[] charInfo = new CharInfo[characters.size()];
										int charIndex = 0;
										for (MocrCharacter character : characters)
											charInfo[charIndex++] = new CharInfo(
													BGR2ARGB(character.getColor()), BGR2ARGB(character.getBgColor()), null);
										resultLines[lineIndex++] = new TextLine(textArea.getText(), coords, charInfo);
									}
								} else {
									int resultLineCount = 0;
									for (MocrTextAreaOnPhoto textArea : textAreasOnPhoto.getTextAreas())
										resultLineCount += textArea.getTranslationSegments().size();
									resultLines = new TextLine[resultLineCount];
									int resultLineIndex = 0;
									for (MocrTextAreaOnPhoto textArea : textAreasOnPhoto.getTextAreas()) {
										for (MocrTranslationSegment tSegment : textArea.getTranslationSegments()) {
											Point[] coords = new Point[4];
											for (int i = 0; i < 4; ++i) {
												Point point = tSegment.getQuadrangleVertex(i);
												coords[i] = new Point(point.x * 2, point.y * 2);
											}
											String text = tSegment.getTranslation();
											int textColor = BGR2ARGB(tSegment.getTextColor());
											int backgroundColor = BGR2ARGB(tSegment.getBackgroundColor());
											CharInfo[] charInfo = new CharInfo[text.length()];
											for (int i = 0; i < charInfo.length; ++i)
												charInfo[i] = new CharInfo(textColor, backgroundColor, null);
											resultLines[resultLineIndex++] = new TextLine(text, coords, charInfo);
										}
									}
								}
								// Converts into the RGBA allocation and sends it to the surface;
								// writer must already exist, built by clearLastMergedText with a
								// surface set.
								writer.writeFrame();
								resizedImage = null;
							}
						} else {
							postOnProcessed(null, FrameMergerResult.MergeConfidenceStatus.MCS_NotReady,
									RecognitionManager.RecognitionWarning.NoWarning);
						}
					} catch (InterruptedException e) {
						return;
					} catch (Exception e) {
						reportError(e);
					}
				}
			} finally {
				if (manager != null)
					manager.close();
			}
		}

		/**
		 * Takes a frame buffer, downsizes it with the given resizer and wraps it at width and
		 * height divided by scale.
		 */
		private NV21Image getNextImage(Nv21Resizer resizer, int scale)
				throws ImageLoadingFailedException, InterruptedException {
			ByteBuffer frameBuffer = takeFrameBuffer(true);
			ByteBuffer imageData = resizer.resize(frameBuffer);
			saveDebugImage(frameWidth / scale, frameHeight / scale, frameOrientation, areaOfInterest, imageData);
			return new NV21Image(imageData, frameWidth / scale, frameHeight / scale, frameOrientation);
		}

		/**
		 * The flag is true only while this worker is blocked waiting for a full-size frame;
		 * finally clears it even if the wait is interrupted.
		 */
		private NV21Image getNextKeyFrame()
				throws ImageLoadingFailedException, InterruptedException {
			isWaitingKeyFrame = true;
			try {
				ByteBuffer frameBuffer = takeFrameBuffer(false);
				saveDebugImage(frameWidth, frameHeight, frameOrientation, areaOfInterest, frameBuffer);
				return new NV21Image(frameBuffer, frameWidth, frameHeight, frameOrientation);
			} finally {
				isWaitingKeyFrame = false;
			}
		}

		/**
		 * Maps only SmallTextSize to a warning; every other value gives null. The status is
		 * converted by ordinal, so both enums must list their values in the same order.
		 */
		private void postOnProcessed(final TextLine[] lines, final FrameMergerResult.MergeConfidenceStatus status,
									 RecognitionManager.RecognitionWarning recognitionWarning) {
			if (callback != null) {
				final ITextCaptureService.Callback listener = (ITextCaptureService.Callback)callback;
				IRecognitionService.Warning warning = null;
				if (recognitionWarning != null) {
					switch (recognitionWarning) {
						case SmallTextSize:
							warning = IRecognitionService.Warning.TextTooSmall;
							break;
					}
				}
				final IRecognitionService.ResultStabilityStatus stabilityStatus =
						IRecognitionService.ResultStabilityStatus.values()[status.ordinal()];
				// With a surface the listener runs on the worker thread; otherwise the call is
				// posted to the main handler, and warning is copied to a final local for the
				// anonymous Runnable.
				if (surface != null) {
					listener.onFrameProcessed(lines, stabilityStatus, warning);
				} else {
					final IRecognitionService.Warning warningToPost = warning;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onFrameProcessed(lines, stabilityStatus, warningToPost);
						}
					});
				}
			}
		}

		@Override
		protected void processFrames() {
			// Chosen once per call, so changing enableRecognition later does not switch a running
			// loop.
			if (enableRecognition)
				findText();
			else
				saveVideoFrames();
		}

		/**
		 * Throttles to at most one frame every 300 ms: an iteration that took 120 ms sleeps 180
		 * ms.
		 */
		public void saveVideoFrames() {
			while (true) {
				try {
					long timeStart = System.currentTimeMillis();
					nextImage();
					postOnProcessed(null, FrameMergerResult.MergeConfidenceStatus.MCS_NotReady,
							RecognitionManager.RecognitionWarning.NoWarning);
					long dTime = System.currentTimeMillis() - timeStart;
					if (dTime < 300)
						sleep(300 - dTime);
				} catch (InterruptedException e) {
					break;
				} catch (Exception e) {
					reportError(e);
				}
			}
		}

		/**
		 * Acts only after a key snapshot exists. The same area hash refreshes the last points; a
		 * new hash first folds the pending shift into dX/dY, then starts a new key from these
		 * areas.
		 */
		public void updateKey(MocrTextAreasOnPhoto textAreas) {
			synchronized (this) {
				if (keyPoints != null) {
					int hash = textAreas.hashCode();
					if (hash == keyHash) {
						lastPoints = createSnapshot(textAreas);
						Log.v("FRAME", "UPDATE " + lastPoints[0].toString());
					} else {
						calculateKeyFrameTransform();
						keyPoints = createSnapshot(textAreas);
						keyHash = textAreas.hashCode();
						Log.v("FRAME", "UPDATE (!) " + keyPoints[0].toString());
					}
				}
			}
		}
	}

	/**
	 * Feeds an NV21 allocation to the YUV-to-RGB intrinsic, whose RGBA output is bound to the
	 * surface; each writeFrame converts and sends one buffer.
	 */
	class Nv21ToSurfaceWriter {

		private Surface surface;
		private ByteBuffer buffer;
		private Allocation yuvAllocation;
		private Allocation rgbaAllocation;
		/**
		 * Field initializers run before the constructor body, so they rely on the service's
		 * renderScript being created.
		 */
		private ScriptIntrinsicYuvToRGB scriptIntrinsicYuvToRGB = ScriptIntrinsicYuvToRGB.create(
				renderScript, Element.U8_4(renderScript));

		@TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
		Nv21ToSurfaceWriter(Surface surface, int width, int height) {

			yuvAllocation = Allocation.createTyped(renderScript,
					new Type.Builder(renderScript, Element.YUV(renderScript))
							.setX(width)
							.setY(height)
							.setYuvFormat(ImageFormat.NV21)
							.create(), Allocation.USAGE_SCRIPT);
			rgbaAllocation = Allocation.createTyped(renderScript,
					new Type.Builder(renderScript, Element.RGBA_8888(renderScript))
							.setX(width)
							.setY(height)
							.create(),
					Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT | Allocation.USAGE_IO_OUTPUT);
			// USAGE_IO_OUTPUT lets ioSend push the allocation's contents to this surface.
			rgbaAllocation.setSurface(surface);
			scriptIntrinsicYuvToRGB.setInput(yuvAllocation);

			this.surface = surface;
		}

		@TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
		void writeFrame() {
			scriptIntrinsicYuvToRGB.forEach(rgbaAllocation);
			rgbaAllocation.ioSend();
		}

		void release() {
			// Only the output allocation is destroyed here.
			rgbaAllocation.destroy();
		}
	}

	/**
	 * For a scale above 1, resizes with the bicubic intrinsic into width/scale by height/scale;
	 * for a scale of 1, copies the frame unchanged.
	 */
	private class Nv21Resizer {
		private ScriptIntrinsicResize scriptIntrinsicResize;
		private Allocation yuvAllocation;
		private Allocation resizedYuvAllocation;
		private ByteBuffer buffer;

		@TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
		Nv21Resizer(int width, int height, int scale) {
			if (scale > 1) {
				scriptIntrinsicResize = ScriptIntrinsicResize.create(renderScript);
				yuvAllocation = Allocation.createTyped(renderScript,
						new Type.Builder(renderScript, Element.YUV(renderScript))
								.setX(width)
								.setY(height)
								.setYuvFormat(ImageFormat.NV21)
								.create(), Allocation.USAGE_SCRIPT);
				resizedYuvAllocation = Allocation.createTyped(renderScript,
						new Type.Builder(renderScript, Element.YUV(renderScript))
								.setX(width / scale)
								.setY(height / scale)
								.setYuvFormat(ImageFormat.NV21)
								.create(), Allocation.USAGE_SCRIPT);
				scriptIntrinsicResize.setInput(yuvAllocation);
			}
			// NV21 uses 12 bits per pixel, so 1280x720 at scale 2 gives 1280*720*12/8/2/2 = 345600
			// bytes. The same buffer is reused and returned by every resize call.
			buffer = ByteBuffer.allocateDirect(
					width * height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8 / scale / scale);
		}

		@TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
		ByteBuffer resize(ByteBuffer src) {
			if (scriptIntrinsicResize != null) {
				// Data moves through the buffers' backing arrays, and the result overwrites the
				// shared output buffer.
				yuvAllocation.copyFrom(src.array());
				scriptIntrinsicResize.forEach_bicubic(resizedYuvAllocation);
				resizedYuvAllocation.copyTo(buffer.array());
			} else {
				// With no resizing, exactly the output buffer's length is copied from the start of
				// src.
				System.arraycopy(src.array(), 0, buffer.array(), 0, buffer.array().length);
			}
			return buffer;
		}
	}
}
