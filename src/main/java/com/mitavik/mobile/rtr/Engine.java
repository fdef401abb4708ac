package com.mitavik.mobile.rtr;

import android.content.Context;

import java.io.IOException;

/**
 * Recognition functionality provider.
 *
 */
public abstract class Engine {

    /**
     * Checked exception for a rejected license. Its constructors are package-private, so only this
     * package creates it. Callers receive it from load or through the recognition callbacks.
     */
    public static final class LicenseException extends Exception {
        LicenseException() {
        }

        LicenseException(final String message) {
            super(message);
        }
    }

    /**
     * Returned by getExtendedSettings. The engine implementation returns itself, so these setters
     * act directly on the loaded engine.
     */
    public interface EngineSettings {

        /**
         * Sets path to external assets directory.
         * @param assetsDir File system path.
         */
        void setExternalAssetsPath(final String assetsDir);

        /**
         * Gets current path to external assets directory.
         * @return File system path.
         */
        String getExternalAssetsPath();
    }

    /**
     * Constructs instance of Engine class and loads RTR library. Usually application should construct only one instance of Engine class. It's supposed that construction of Engine class will be make in some class which implements Singleton pattern.
     *
     * @param context                      Application context.
     * @param license                      License file name.
     * @return                             Instance of Engine.
     * @throws IOException                 License file reading error occurred.
     * @throws LicenseException            License file is bad.
     */
    public static Engine load(final Context context, final String license) throws LicenseException, IOException {
        // This is the only public way to obtain an Engine. A null license name fails with
        // IllegalArgumentException before the native library is loaded.
        return EngineImpl.create(context, license);
    }

    /**
     * Creates IDataCaptureService instance with specified scheme and callback.
     *
     * @param scheme   Scheme source string.
     * @param callback IDataCaptureService callback.
     * @return         Instance of IDataCaptureService
     */
    public abstract IDataCaptureService createDataCaptureService(final String scheme, final IDataCaptureService.Callback callback);

    /**
     * Creates ITextCaptureService instance with specified callback.
     *
     * @param callback ITextCaptureService callback.
     * @return         Instance of ITextCaptureService.
     */
    public abstract ITextCaptureService createTextCaptureService(final ITextCaptureService.Callback callback);

    /**
     * Creates IRecognitionCoreAPI instance.
     *
     * @return         Instance of IRecognitionCoreAPI.
     */
    public abstract IRecognitionCoreAPI createRecognitionCoreAPI();

    /**
     * Gets Engine extended settings interface.
     *
     * @return Engine extended settings interface.
     */
    public abstract EngineSettings getExtendedSettings();

    /**
     * Deletes this Engine instance. Engine resources should be released explicitly for prompt memory freeing.
     * After execution of this method it can't be restored or used anymore.
     */
    public abstract void unload();
}
