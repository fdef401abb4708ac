/*
 * Writes a string to the named file in a "SaaS" folder at the root of external storage, creating
 * the folder first if it is missing. An existing file with that name is overwritten. An
 * IOException is printed and swallowed, so callers get no sign of failure.
 */
package com.zendalor.inrange.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class DataHandler {
    public static void saveToFile(String data, String fileName){
        try {
            File directory = new File(Environment.getExternalStorageDirectory(),"SaaS");
            Log.d("TAG",Environment.getExternalStorageDirectory().getPath());
            if(!directory.exists()){
                directory.mkdirs();
                Log.d("TAG","hiii");
            }
            File file = new File(directory,fileName);
            FileWriter writer = new FileWriter(file);
            writer.append(data);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
