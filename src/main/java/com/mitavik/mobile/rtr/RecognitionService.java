/*
 * Runs frame recognition on a pool of background workers, with frames supplied by the application.
 * start validates the frame geometry, stores it and creates one Worker per configured thread, or
 * one per available processor when the count is 0. Each worker allocates a direct buffer sized for
 * one NV21 frame and registers its array in queuesMap with a one-slot queue. takeFrameBuffer asks
 * the app to fill that array through onRequestLatestFrame, and submitRequestedFrame offers the
 * same array back to wake the worker. Settings changes bump settingsVersion under this object's
 * monitor; stop interrupts and joins the workers and clears the map.
 */
package com.mitavik.mobile.rtr;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.mitavik.mobile.ocr4.FrameMergerResult;
import com.mitavik.mobile.ocr4.IRecognitionLanguage;
import com.mitavik.mobile.ocr4.ImageLoadingFailedException;
import com.mitavik.mobile.ocr4.NV21Image;
import com.mitavik.mobile.ocr4.RecognitionConfiguration;
import com.mitavik.mobile.ocr4.RecognitionLanguage;
import com.mitavik.mobile.ocr4.RecognitionManager;
import com.mitavik.mobile.ocr4.layout.MocrCharacter;
import com.mitavik.mobile.ocr4.layout.MocrImageRegion;
import com.mitavik.mobile.ocr4.layout.MocrPrebuiltLayoutInfo;
import com.mitavik.mobile.ocr4.layout.MocrTextAreaOnPhoto;
import com.mitavik.mobile.ocr4.layout.MocrTextAreasOnPhoto;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @hide
 * 识别服务的抽象基类。
 */
abstract class RecognitionService implements IRecognitionService, IRecognitionService.ExtendedSettings {

	/**
	 * Upper bound, inclusive, that start enforces on both frame width and frame height.
	 */
	private static final int MAX_SIZE = 32512;

	/**
	 * Keys are byte arrays, which hash and compare by identity, so a lookup succeeds only with the
	 * exact array instance a worker registered; a copy with equal contents misses.
	 */
	private ConcurrentHashMap<byte[], BlockingQueue<byte[]>> queuesMap = new ConcurrentHashMap<>();

	/**
	 * Null while the service is not started; invalidateSettings, stop and submitRequestedFrame use
	 * this to detect that state.
	 */
	private Worker[] workers;
	protected Handler mainHandler;
	/**
	 * 0 means start creates one worker per available processor; any change applies only at the
	 * next start.
	 */
	private int numberOfThreads = 0;
	private EngineImpl engine;
	private DebugLog debugLog;

	protected int frameWidth;
	protected int frameHeight;
	protected int frameOrientation;

	/**
	 * 兴趣区域；为空表示未设置。
	 */
	protected Rect areaOfInterest;

	protected IRecognitionService.Callback callback;

	/**
	 * 设置版本。每次以下属性中的一个
	 * IRecognitionService改变此值也会改变。
	 */
	protected int settingsVersion = 0;

	/**
	 *“findTextExtendedOptions”RecognitionManager参数的当前值。
	 */
	protected int findTextExtendedOptions = 0;

	/**
	 * 最后合并的OCR文本。
	 */
	protected String lastMergedText;

	/**
	 * Serializes start and stop; this is a separate lock from the this monitor that
	 * invalidateSettings uses.
	 */
	private Object externalLock = new Object();

	private Context context;

	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so errors and deferred
	 * stops are delivered on that thread.
	 */
	RecognitionService(Context context, EngineImpl engine, Callback callback) {
		this.context = context;
		this.engine = engine;
		this.mainHandler = new Handler();
		this.callback = callback;
		// Installs the no-op logger so that debugLog is never null.
		setDebugLog(null);
	}
	/**
	 * 设置在“findTextExtendedOptions”中用于RecognitionManager的标志
	 *参数。
	 * @param value 开关标志的新值。
	 * @param flag 标志值。
	 */
    private void setFindTextExtendedOptionFlag(Object value, int flag) {
    	if (!(value instanceof Boolean)) {
    		throw new IllegalArgumentException("Expected Boolean value");
		}
		// Sets the bit with OR; the clear branch XORs only when the bit is already set, so XOR
		// always clears it. Example: options 22 with flag 16 gives 6.
		if ((Boolean)value) {
			findTextExtendedOptions |= flag;
		} else {
			if ((findTextExtendedOptions & flag) != 0) {
				findTextExtendedOptions ^= flag;
			}
		}
	}

	/**
	 * 从指定的参数和配置RecognitionManager对象
	 *立即存储在此对象中的值。
	 * @param activeRecognitionLanguages 预定义的识别语言。
	 * @param dataPackageDesiredMask 用户定义语言的模式名称。
	 * 必须与 userLanguages 同时为空或同时非空。
	 * @param userLanguages 用户定义的语言列表。
	 * @param allowVerticalText 是否允许识别垂直文本。
	 * @param verticalEuropeanRotation 垂直欧洲文本的旋转方式。
	 * @param extendedOptions 自定义查找文本选项
	 * @param textOnly 仅文本模式（不识别条形码）
	 * @return instance of the recognition manager
	 */
    protected RecognitionManager createRecognitionManager(
		Set<RecognitionLanguage> activeRecognitionLanguages, String dataPackageDesiredMask,
			Collection<IRecognitionLanguage> userLanguages, boolean allowVerticalText, int verticalEuropeanRotation,
			int extendedOptions, boolean textOnly) {

		RecognitionConfiguration recognitionConfig = new RecognitionConfiguration();

		// 设置语言
		// (两种情况可能——使用预定义的语言 或者使用定义语言包)
		if (!(userLanguages == null && dataPackageDesiredMask == null)) {
			if (userLanguages == null || dataPackageDesiredMask == null) {
				throw new IllegalArgumentException("Arguments 'userLanguages' and 'userPatternsName' must be both null or both not null");
			} else {
				// 不使用预定义的语言
				recognitionConfig.setRecognitionLanguages(new HashSet<RecognitionLanguage>());
				// 指定用户定义的语言:
				recognitionConfig.setUserRecognitionLanguages(dataPackageDesiredMask, userLanguages);
			}
		} else {
			recognitionConfig.setRecognitionLanguages(activeRecognitionLanguages);
		}
		// Text-only mode sets both the image resolution and the barcode types to 0.
		if(textOnly){
			recognitionConfig.setImageResolution(0);
			recognitionConfig.setBarcodeTypes(0);
		}
		recognitionConfig.setFindMultipleAreasMode(RecognitionConfiguration.FindMultipleAreasMode.FMA_All);

		recognitionConfig.setProhibitVerticalText(!allowVerticalText);
		recognitionConfig.setVerticalEuropeanRotation(verticalEuropeanRotation);
		recognitionConfig.setFindTextExtendedOptions(extendedOptions);
		// The area of interest is read only here, so a manager built earlier keeps its old search
		// region until a subclass rebuilds it after a settingsVersion change.
		if (areaOfInterest != null) {
			ArrayList<Rect> rs = new ArrayList<>(1);
			rs.add(areaOfInterest);
			recognitionConfig.setFindTextCustomSearchRegion(new MocrImageRegion(rs));
		}

		// A null manager is turned into a NullPointerException carrying a message.
		RecognitionManager result = getEngine().getEngine().getRecognitionManager(recognitionConfig);
		if(result == null) {
			throw new NullPointerException("Failed to create recognition manager");
		}
		// Each manager is limited to one recognizer thread; concurrency comes from the number of
		// workers.
		result.setRecognizerThreadsCount(1);

		return result;
	}

	/**
	 * 若需要关注的区域无效，则引发异常。
	 * @param rect 区域坐标; 空值表示没有区域。
	 */
    protected void applyAreaOfInterest(Rect rect, int frameWidth, int frameHeight, int frameOrientation) {
		// At 90 or 270 degrees the rect is given in rotated coordinates, so width and height swap.
		// Example: a 1280x720 frame at 90 needs a rect within 720 wide by 1280 high.
		if (rect != null) {
			int fixedWidth, fixedHeight;
			if (frameOrientation % 180 != 90) {
				fixedWidth = frameWidth;
				fixedHeight = frameHeight;
			} else {
				fixedWidth = frameHeight;
				fixedHeight = frameWidth;
			}
			// The rect must be non-empty, with right and bottom allowed to equal the limits.
			// Before any start the limits are 0, so any non-null rect is rejected.
			if (rect.left < 0 || rect.left >= rect.right || rect.right > fixedWidth ||
					rect.top < 0 || rect.top >= rect.bottom || rect.bottom > fixedHeight) {
				throw new IllegalArgumentException("Illegal area of interest");
			}

			// Stores a copy, so later changes to the caller's Rect have no effect.
			areaOfInterest = new Rect(rect);
		} else {
			areaOfInterest = null;
		}
	}

	/**
	 * 子代类应该创建自己的线程实现。
	 * @param index 线程索引。
	 * @return 新的工作线程。
	 */
    protected abstract Worker createWorker(int index);

	/**
	 * 一个子类可以清理它的状态，如果引擎被停止。
	 */
	protected void onStopped() {
	}

	/**
	 * 在子类重写中执行一些附加逻辑。
	 */
    protected abstract void onSettingsChanged();

	/**
	 * 删除累积的合并文本。
	 */
    protected void clearLastMergedText() {
		lastMergedText = null;
	}

	protected EngineImpl getEngine() {
		return engine;
	}

	/**
	 * 标记参数集已改变，需要把它应用到线程。
	 */
    void invalidateSettings() {
		// Does nothing while stopped, because start rebuilds every worker anyway.
		if (workers != null) {
			synchronized (this) {
				settingsVersion++;
				onSettingsChanged();
			}
		}
	}

	@Override
	public ExtendedSettings getExtendedSettings() {
		return this;
	}

	@Override
	public int getProcessingThreadsCount() {
		return numberOfThreads;
	}

	@Override
	public void setAreaOfInterest(Rect value) {
		// Validates against the geometry stored by the last start, then marks the settings
		// changed.
		applyAreaOfInterest(value, frameWidth, frameHeight, frameOrientation);

		invalidateSettings();
	}

	@Override
	public void setDebugLog(DebugLog value) {
		// Null restores a logger that ignores every event and returns null file names.
		if (value == null) {
			//对空调用恢复默认设置
			this.debugLog = new DebugLog() {
				@Override public void onBeginSeries() { }
				@Override public String onSaveImageBufferNV21(int width, int height, int orientation, Rect rectRegion,
					byte[] data, int imageSize) { return null; }
				@Override public void onAttachDebugInfo(String outputFilename, String text) { }
				@Override public void onEndSeries() { }
			};
		} else {
			this.debugLog = value;
		}
	}

	@Override
	public void setNamedProperty(String name, Object value) {
		if (name == null) {
			throw new IllegalArgumentException("Argument 'name' is null");
		}
		switch (name) {
		// The only supported property; value must be a Boolean, and it toggles bit 16 of
		// findTextExtendedOptions.
		case "DisableHighResolutionImagesDownsampling":
				setFindTextExtendedOptionFlag(
						value,
						16);
				invalidateSettings();
				break;
		default:
			throw new IllegalArgumentException("Unknown property name");
		}
	}

	@Override
	public void setProcessingThreadsCount(int value) {
        // Accepts 0 through 64, where 0 means one worker per processor.
        if (0 > value || value > 64) {
			throw new IllegalArgumentException("EXPECTED threadsCount >= 0 AND threadsCount <= 64");
		}
		numberOfThreads = value;
	}

	@Override
	public void start(int frameWidth, int frameHeight, int frameOrientation, Rect areaOfInterest) {
		if (frameWidth <= 0 || frameWidth > MAX_SIZE) {
			throw new IllegalArgumentException("Illegal width");
		}
		if (frameHeight <= 0 || frameHeight > MAX_SIZE) {
			throw new IllegalArgumentException("Illegal height");
		}
		// This check runs before normalization, so negative multiples of 90 pass. Example: -90
		// becomes (-90 + 360) % 360 = 270, and 450 becomes 90.
		if (frameOrientation % 90 != 0) {
			throw new IllegalArgumentException("The orientation of the video frame should be a multiple of 90.");
		}
		frameOrientation = (frameOrientation % 360 + 360) % 360;

		synchronized (externalLock) {
			// Any previous run is fully stopped first; stop takes externalLock again, which is
			// reentrant.
			stop();

			// A denied permission only posts an error; the start still continues.
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.INTERNET) == PackageManager.PERMISSION_DENIED) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onError(new SecurityException("MITAVIK RTR SDK requires INTERNET permission with the current license. See documentation for details"));
					}
				});
			}

			// Validation comes before the frame fields are assigned, so an invalid rect leaves the
			// service stopped with the old geometry.
			applyAreaOfInterest(areaOfInterest, frameWidth, frameHeight, frameOrientation);
			this.frameWidth = frameWidth;
			this.frameHeight = frameHeight;
			this.frameOrientation = frameOrientation;
			clearLastMergedText();
			debugLog.onBeginSeries();

			// 清除与之前的工作线程相关联的队列
			queuesMap.clear();
			// Frame fields are assigned before the workers are created, so each worker sizes its
			// buffer from the new geometry.
			workers = new Worker[numberOfThreads > 0 ? numberOfThreads : Runtime.getRuntime().availableProcessors()];
			for (int k = 0; k < workers.length; ++k) {
				workers[k] = createWorker(k);
			}
		}
	}

	@Override
	public void stop() {
		// A worker cannot join itself, so a stop called from a worker thread is reposted to the
		// handler and returns at once, before anything has stopped.
		if (workers != null) {
			for (Worker w : workers) {
				if (w.isCurrentThread()) {
					// 工作线程无法在自身中等待自己结束，
					// 因此通过处理程序稍后调用 stop()。
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							stop();
						}
					});
					return;
				}
			}
		}
		synchronized (externalLock) {
			// Rechecked under the lock, so concurrent or repeated stops return harmlessly.
			if (workers == null) {
				return;
			}

			// All workers are interrupted before any join, so they shut down in parallel rather
			// than one after another.
			for (Worker w : workers) {
				w.interrupt();
			}
			for (Worker w : workers) {
				try {
					w.join();
				} catch (InterruptedException ex) {
					// 忽略中断
				}
			}
			// This runs after the joins, so it also drops errors that workers posted while
			// shutting down, and any pending deferred stop.
			mainHandler.removeCallbacksAndMessages(null);
			onStopped();

			// 清除与之前的工作线程相关联的队列
			queuesMap.clear();

			workers = null;
			// Pairs with the onBeginSeries call in start.
			debugLog.onEndSeries();
		}
	}

	@Override
	public void submitRequestedFrame(byte[] data) {
		if (workers != null) {
			BlockingQueue<byte[]> queue = queuesMap.get(data);
			// 工作线程可能已停止，此时没有对应的队列。
			if (queue != null) {
				// The queue holds one element, so a second submission before the worker takes the
				// first is dropped by offer.
				queue.offer(data);
			} else {
				Log.w("RecognitionService", "You must fill in and pass to the 'submitRequestedFrame'" +
						" the same buffer, which was provided in the 'onRequestLatestFrame' call");
			}
		}
	}

	/**
	 *RecognitionTasks处理线程的抽象基类。
	 */
    protected abstract class Worker implements Runnable {
		private final Thread thread;
		private ByteBuffer buffer;
		/**
		 * Capacity one: the queue only signals that the shared buffer is filled and never stores
		 * distinct frames.
		 */
		private BlockingQueue<byte[]> queue = new ArrayBlockingQueue<>(1);
		/**
		 *线程索引从0到ThreadsCount-1。
		 */
        protected final int index;

		/**
		 * 最后保存的调试图像的输出文件名。
		 */
		protected String debugInfoName;

		/**
		 * 创建一个新实例并启动其线程。
		 * @param index 线程索引。
		 */
		public Worker(int index) {
			this.index = index;
			// The thread starts inside the constructor, so processFrames must not rely on fields
			// that a subclass constructor assigns later.
			thread = new Thread(this);
			thread.start();
		}

		/**
		 * 创建OCR验证和的文字
		 * @param ta 识别这个框架的文本。
		 * @return 转换为字符串的信息。
		 */
		private String checkSum(MocrTextAreasOnPhoto ta) {
			// Adds up each character's code and rect edges, with int overflow wrapping. Example:
			// 'A' (65) with rect 0,0,10,20 gives 95.
			int sum = 0; // 与数字溢出并不重要，这不是MD5  
			if (ta != null) {
				for (MocrTextAreaOnPhoto t : ta.getTextAreas()) {
					for (MocrCharacter ch : t.getTextLine().getCharacters()) {
						sum += ch.getUnicode();
						Rect r = ch.getRect();
						sum += r.left + r.top + r.right + r.bottom;
					}
				}
			}
			return Integer.toString(sum);
		}

		/**
		 * 等到缓冲区被应用程序提交，并返回它。
		 * @param priorityForNewStream 为 true 时，若队列为空则向应用程序请求最新帧。
		 * @return 框架的缓冲区。
		 * @throws InterruptedException
		 * 缓冲区没有映射到队列（服务已停止），或线程被中断。
		 */
		protected ByteBuffer takeFrameBuffer(boolean priorityForNewStream)
			throws InterruptedException {
			// The buffer was registered in run; a missing entry means stop or start has cleared
			// the map.
			BlockingQueue<byte[]> queue = queuesMap.get(buffer.array());
			if (null == queue) {
				// 缓冲区不在映射中，说明服务已停止。
				throw new InterruptedException();
			}
			// 队列为空时向应用程序请求最新帧
			if (priorityForNewStream && queue.isEmpty()){
				// The app must fill this exact array and hand it back through
				// submitRequestedFrame; otherwise the take below never returns.
				callback.onRequestLatestFrame(buffer.array());
			}
			// Blocks until submitRequestedFrame offers the array, or throws when stop interrupts
			// the thread; the element taken is the same array, so it is discarded.
			queue.take();
			return buffer;
		}

		/**
		 *服务循环，在一个独立的线程中运行。
		 */
        @Override
		public void run() {
			// 以后台优先级运行
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			// NV21 size: a full Y plane plus interleaved chroma at half resolution, rounded up.
			// Example: 1280x720 gives 921600 + 1280*360 = 1382400; 5x3 gives 15 + 6*2 = 27.
			buffer = ByteBuffer.allocateDirect(frameWidth * frameHeight +
					((frameWidth + 1) / 2 * 2) * ((frameHeight + 1) / 2));
			queuesMap.put(buffer.array(), queue);
			try {
				// Any exception thrown by the subclass loop, including runtime ones, ends the
				// thread and is posted to the callback.
				processFrames();
			} catch (Exception e) {
				reportError(e);
			}
		}

		/**
		 * 逐字处理视频帧，然后在线程中断时返回。
		  * @throws DataCaptureService.BadSchemeException
		  * 捕捉方案不能用于扫描。
		 */
        protected abstract void processFrames() throws DataCaptureService.BadSchemeException;

		/**
		 * 调用DebugLog的onSaveImageBufferNV21，
		 * 并将输出文件名保存到debugInfoName中。
		 * @param width  图像宽度。
		 * @param height  图像高度。
		 * @param orientation  图像方向，单位为度。
		 * 顺时针方向。
		 * @param rectRegion 兴趣区域。
		 * @param buffer 用于保存图像的缓冲区。
		 */
		protected void saveDebugImage(int width, int height, int orientation,
						Rect rectRegion, ByteBuffer buffer) {
			// With the default logger this stores null, which attachDebugInfo then passes along as
			// the name.
			debugInfoName = debugLog.onSaveImageBufferNV21(width, height, orientation,
					rectRegion, buffer.array(), buffer.capacity());
		}

		/**
		 * 回调onError。
		 * @param ex 异常
		 */
		protected void reportError(final Exception ex) {
			if (callback != null) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onError(ex);
					}
				});
			}
		}

		/**
		 * 记录识别警告，并在线程中断时取消识别的回调。
		 */
            class RecognitionCallback implements RecognitionManager.RecognitionCallback {
                /**
                 * Holds the last warning reported during recognition.
                 */
                public RecognitionManager.RecognitionWarning Warning;

                @Override
                public boolean onRecognitionProgress(int i, RecognitionManager.RecognitionWarning recognitionWarning) {
                    Warning = recognitionWarning;
                    return thread.isInterrupted();  
            }

            @Override
            public void onPrebuiltWordsInfoReady(MocrPrebuiltLayoutInfo prebuiltLayoutInfo) {

            }

            @Override
            public void onRotationTypeDetected(RecognitionManager.RotationType rotationType) {

            }
        }

		/**
		 * 向调试文件附加文本。
		 * @param findSmallText 需要为当前图像设置small文本搜索标志。
		 * @param recognizedtext OCR在当前帧中产生的文本。
		 * @param mergedText 用于合并当前帧中的文本。
		 * @param resultStatus 图像合并步骤的结果。
		 * @param mergedTextResult 合并过程的输出文本。
		 */
		protected void attachDebugInfo(
				boolean findSmallText,
				MocrTextAreasOnPhoto recognizedtext,
				String mergedText,
				FrameMergerResult.MergeConfidenceStatus resultStatus,
				MocrTextAreasOnPhoto mergedTextResult) {
			// Builds CRLF-terminated lines and attaches them only if at least one line was
			// produced. A null mergedText writes NULL, while an empty one writes nothing.
			StringBuilder debugInfo = new StringBuilder();
			if (findSmallText) {
				debugInfo.append("SEARCH_SMALL_TEXT\r\n");
			}
			if (recognizedtext != null) {
				debugInfo
						.append(String.format("RECOGNIZED_CHECKSUM %s\r\n", checkSum(recognizedtext)));
			}
			if(mergedText == null){
				debugInfo.append("MERGED_AFTER NULL\r\n");
			} else if (mergedText.length() > 0) {
				debugInfo.append(String.format("MERGED_AFTER %s\r\n", mergedText));
			}
			if(resultStatus != null){
				debugInfo.append("MERGED_STATUS ").append(resultStatus.name()).append("\r\n");
			}
			if (mergedTextResult != null) {
				debugInfo.append(String.format("MERGED_CHECKSUM %s\r\n", checkSum(mergedTextResult)));
			}
			String text = debugInfo.toString();
			if (text.length() > 0) {
				debugLog.onAttachDebugInfo(debugInfoName, text);
			}
		}

		/***
		 * 从提交的帧构造NV21Image
		 * @return 下一帧图像。
		 * @throws ImageLoadingFailedException
		 * @throws InterruptedException
		 */
		protected NV21Image nextImage() throws ImageLoadingFailedException, InterruptedException {
			// 等待应用程序提供图像
			ByteBuffer buffer = takeFrameBuffer(true);
			// The image is saved first, so debugInfoName names this frame when attachDebugInfo
			// runs for it.
			saveDebugImage(frameWidth, frameHeight, frameOrientation, areaOfInterest, buffer);
			return new NV21Image(buffer, frameWidth, frameHeight, frameOrientation);
		}

		/***
		 * 如果线程已停止，则跳过当前并退出。
		 * @throws InterruptedException
		 */
		protected void checkInterrupted() throws InterruptedException {
			if (isThreadInterrupted()) {
				throw new InterruptedException();
			}
		}

		/***
		 * 返回工作线程是否被中断。
		 */
		protected boolean isThreadInterrupted() {
			// isInterrupted reads the flag without clearing it, so repeated checks keep seeing the
			// interruption.
			return thread.isInterrupted();
		}

		/**
		 * 中断工作线程。
		 */
		public void interrupt() {
			thread.interrupt();
		}

		/***
		 * 如果当前线程是该工作线程，则为true。
		 */
		public boolean isCurrentThread() {
			return thread == Thread.currentThread();
		}

		/***
		 * 等待工作线程结束。
		 */
		public void join() throws InterruptedException {
			thread.join();
		}

		/***
		 * 使当前线程休眠指定的毫秒数。
		 * @param i 睡眠的毫秒数。
		 */
		public void sleep(long i) throws InterruptedException {
			// Thread.sleep is static, so this sleeps the calling thread, not necessarily the
			// worker.
			thread.sleep(i);
		}
	}
}
