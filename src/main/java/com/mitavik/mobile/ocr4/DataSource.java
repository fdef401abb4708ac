package com.mitavik.mobile.ocr4;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

/**<p>A pluggable data source.
 */
public abstract class DataSource {

    /**
     * Checks for data file existence.
     * @param dataFileName data file name.
     * @return {@code true} if exists, otherwise {@code false}.
     */
    public final boolean fileExists(@NonNull String dataFileName) {
        // A null name is rejected here rather than being passed to the data source.
        if (dataFileName == null)
            throw new NullPointerException("dataFileName is null.");

        InputStream stream = null;
        try {
            // Any exception while opening, and a null stream, both count as a missing file.
            stream = getSizedInputStream(dataFileName);
            return stream != null;
        } catch (Exception ignored) {
            return false;
        } finally {
            // The probe stream is always closed; a failure to close is ignored because only
            // existence matters.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Opens a binary data file for reading.
     * @param fileName filename to open.
     * @return a {@code SizedInputStream}.
     * @throws IOException
     */
    public abstract SizedInputStream getSizedInputStream(String fileName) throws IOException;
}
