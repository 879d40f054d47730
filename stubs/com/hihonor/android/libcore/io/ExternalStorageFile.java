/*
 * Stand-in for the maker's system SDK class com.hihonor.android.libcore.io.ExternalStorageFile,
 * a File the device's framework treats as on external storage; it can't be had here. Only the
 * members the app calls: it is a plain File.
 */
package com.hihonor.android.libcore.io;

import java.io.File;

public class ExternalStorageFile extends File {
    public ExternalStorageFile(String pathname) {
        super(pathname);
    }
}
