package com.mitavik.mobile.ocr4;

import android.support.annotation.NonNull;

import java.io.FileNotFoundException;
import java.io.IOException;

/**<p>A license read from a license file of a data source.
 */
public class FileLicense extends License {
	private final DataArray _licenseData;

	/**<p>Reads the whole license file into native memory.
	 *@param dataSource the data source that holds the file.
	 *@param fileName the license file name.
	 *@throws IOException the file is missing or cannot be read.
	 */
	public FileLicense(@NonNull final DataSource dataSource, @NonNull final String fileName) throws IOException {
		SizedInputStream data = dataSource.getSizedInputStream(fileName);
		if (data == null)
			throw new FileNotFoundException(fileName);
		try {
			_licenseData = new DataArray(data);
		} finally {
			data.close();
		}
	}

	@Override
	protected DataArray getLicenseData() {
		return _licenseData;
	}

	@Override
	public void close() {
		if (_licenseData.getPointerToNativeArray() != 0)
			_licenseData.free();
	}
}
