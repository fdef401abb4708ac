/*
 * Wraps the native ocr4 recognition engine behind the public Engine API, and the same object also
 * serves as its own EngineSettings. create loads the native library and builds a data-source list
 * headed by the app's assets. It reads the license through those assets and then creates the
 * native instance. The wrapper passes itself, or its native engine through getEngine, to the
 * capture services and core API objects it creates. setExternalAssetsPath replaces the native
 * engine's data sources, and unload destroys the native instance and clears the fields, so it has
 * to be the last call.
 */
package com.mitavik.mobile.rtr;

import android.content.Context;

import com.mitavik.mobile.ocr4.AssetDataSource;
import com.mitavik.mobile.ocr4.BadLicenseException;
import com.mitavik.mobile.ocr4.DataSource;
import com.mitavik.mobile.ocr4.DirectoryDataSource;
import com.mitavik.mobile.ocr4.FileLicense;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

class EngineImpl extends Engine implements Engine.EngineSettings {

    private static final String ARGUMENT_CALLBACK_IS_NULL_MESSAGE = "Argument 'callback' is null";

    private Context context;
    /**
     * Null after unload, so from then on getEngine returns null to package callers such as
     * RecognitionCoreAPI.
     */
    private com.mitavik.mobile.ocr4.Engine engine;
    /**
     * Kept so that each data-source list rebuilt in setExternalAssetsPath starts with the same
     * asset source used at creation.
     */
    private DataSource assetDataSource;
    /**
     * Holds the last value passed to setExternalAssetsPath; it is null until that method is
     * called, or after it is called with null.
     */
    private String resourcesPath = null;

    com.mitavik.mobile.ocr4.Engine getEngine() {
        return engine;
    }

    private EngineImpl(Context context, com.mitavik.mobile.ocr4.Engine engine, DataSource assetDataSource) {
        this.context = context;
        this.engine = engine;
        this.assetDataSource = assetDataSource;
    }

    static Engine create(final Context context, final String license) throws LicenseException, IOException {
        if (license == null) {
            throw new IllegalArgumentException("Argument 'licenseFileName' is null");
        }
        // The native library is loaded first, before any ocr4 object is built.
        com.mitavik.mobile.ocr4.Engine.loadNativeLibrary();
        final AssetDataSource assetDataSource = new AssetDataSource(context.getAssets());
        final List<DataSource> dataSourceList = new ArrayList<DataSource>();
        dataSourceList.add(assetDataSource);
        // The license name is resolved through the asset data source, the same one the engine
        // reads resources from.
        final FileLicense fileLicense = new FileLicense(assetDataSource, license);
        try {
            com.mitavik.mobile.ocr4.Engine engine = com.mitavik.mobile.ocr4.Engine.createInstance(context, dataSourceList, fileLicense);
            return new EngineImpl(context, engine, assetDataSource);
        } catch (final BadLicenseException e) {
            throw new LicenseException(e.getMessage());
        }
    }

    @Override
    public IDataCaptureService createDataCaptureService(final String scheme, final IDataCaptureService.Callback callback) {
        if (callback == null) {
            throw new IllegalArgumentException(ARGUMENT_CALLBACK_IS_NULL_MESSAGE);
        }
        // The ID capture service is looked up by class name, so it is used only when that class is
        // present; a missing class falls through to DataCaptureService.
        Class<?> idCaptureServiceClass = null;
        try {
            idCaptureServiceClass = Class.forName("com.mitavik.mobile.rtr.idcapture.IdCaptureService");
        } catch (ClassNotFoundException ignored) {
        }
        if (idCaptureServiceClass != null) {
            try {
                final Method isIdCaptureSchemeMethod = idCaptureServiceClass.getMethod("isIdCaptureScheme", new Class[]{String.class, com.mitavik.mobile.ocr4.Engine.class});
                // A null scheme never reaches isIdCaptureScheme and counts as not an ID scheme. A
                // false result also falls through to the generic service.
                boolean isIdCa = scheme != null ? ((Boolean) isIdCaptureSchemeMethod.invoke(null, new Object[]{scheme, engine})).booleanValue() : false;
                if (isIdCa) {
                    final Constructor<?> constructor = idCaptureServiceClass.getConstructor(new Class[]{Context.class, com.mitavik.mobile.ocr4.Engine.class, String.class, IDataCaptureService.Callback.class});
                    return (IDataCaptureService) constructor.newInstance(new Object[]{context, engine, scheme, callback});
                }
            } catch (final NoSuchMethodException e) {
                throw new IllegalStateException();
            } catch (final InvocationTargetException e) {
                if (e.getTargetException() instanceof RuntimeException) {
                    //noinspection ConstantConditions,ThrowableResultOfMethodCallIgnored
                    throw (RuntimeException) e.getTargetException();
                } else {
                    throw new IllegalStateException();
                }
            } catch (final IllegalAccessException e) {
                throw new IllegalStateException();
            } catch (final InstantiationException e) {
                throw new IllegalStateException();
            }
        }
        try {
            // Scheme errors reported by DataCaptureService are turned into an
            // IllegalArgumentException carrying the same message.
            return new DataCaptureService(context, this, scheme, callback);
        } catch (final DataCaptureService.BadSchemeException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    @Override
    public ITextCaptureService createTextCaptureService(final ITextCaptureService.Callback callback) {
        if (callback == null) {
            throw new IllegalArgumentException(ARGUMENT_CALLBACK_IS_NULL_MESSAGE);
        }
        return new TextCaptureService(context, this, callback);
    }

    public IRecognitionCoreAPI createRecognitionCoreAPI() {
        return new RecognitionCoreAPI(this);
    }

    /**
     * Finalization does no work; native resources are released only through unload.
     */
    @Override
    protected void finalize() {
    }

    public EngineSettings getExtendedSettings() {
        // The engine is its own settings object, so values set through it apply directly to this
        // engine.
        return this;
    }

    public void setExternalAssetsPath(final String assetsDir) {
        // The list is rebuilt from scratch with assets first, so each call replaces any earlier
        // external directory; passing null leaves the assets as the only source.
        List<DataSource> dataSourceList = new ArrayList<DataSource>();
        dataSourceList.add(assetDataSource);
        if (assetsDir != null)
            dataSourceList.add(new DirectoryDataSource(assetsDir));
        engine.setDataSources(dataSourceList);
        resourcesPath = assetsDir;
    }

    public String getExternalAssetsPath() {
        return resourcesPath;
    }

    public void unload() {
        // The null check makes a second unload do nothing. destroyInstance is a static call that
        // takes no instance.
        if (engine != null) {
            com.mitavik.mobile.ocr4.Engine.destroyInstance();
            engine = null;
            context = null;
        }
    }
}
