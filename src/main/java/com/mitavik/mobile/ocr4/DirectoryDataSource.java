package com.mitavik.mobile.ocr4;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Class provides access to data files in a directory of the file system
 */
public final class DirectoryDataSource extends DataSource {
	private final String _directory;

	public DirectoryDataSource(@NonNull String directory) {
		if (directory == null)
			throw new NullPointerException("directory is null.");

		_directory = directory;
	}

	@Override
	public SizedInputStream getSizedInputStream(String fileName) throws IOException {
		// A missing file throws FileNotFoundException from FileInputStream.
		File file = new File(_directory, fileName);
		return new SizedInputStream(new FileInputStream(file), file.length());
	}
}
