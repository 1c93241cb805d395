package com.cydero.m95xiu.util;

import com.cydero.m95xiu.application.LokApp;

import java.io.File;

/** Where downloaded APKs are kept: the app's external files folder "download", as NAME.apk. */
public class FileUtils {

    public static String getDownloadPath(String name) {
        File dir = LokApp.getInstance().getExternalFilesDir("download");
        return new File(dir, name + ".apk").getPath();
    }

    public static boolean isDownloaded(String name) {
        return new File(getDownloadPath(name)).isFile();
    }
}
