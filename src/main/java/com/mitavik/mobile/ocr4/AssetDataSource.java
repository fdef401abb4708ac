/*
 * Serves data files from the application's bundled assets, pairing each opened asset stream with a
 * size so the rest of the library can read it.
 */
package com.mitavik.mobile.ocr4;

import android.content.res.AssetManager;
import android.support.annotation.NonNull;

import java.io.IOException;

/**
 * Class provides access to data files by Android asset manager
 */
public final class AssetDataSource extends DataSource {
    private final AssetManager _assetManager;

    public AssetDataSource(@NonNull AssetManager assetManager) {
        if (assetManager == null)
            throw new NullPointerException("assetManager is null.");

        _assetManager = assetManager;
    }

    @Override
    public SizedInputStream getSizedInputStream(String fileName) throws IOException {
        AssetManager.AssetInputStream assetInputStream = (AssetManager.AssetInputStream) _assetManager.open(fileName);
        // The size is whatever available() reports on the freshly opened stream, taken as the full
        // byte count of the asset.
        return new SizedInputStream(assetInputStream, assetInputStream.available());
    }

}
