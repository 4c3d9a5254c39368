/*
 * Loads the native library "Httpdjni" once when the class loads, logging a failure instead of
 * throwing so the class stays usable. makeExecutable runs a shell chmod.
 */
package com.zalritix.videoplus.client.screenmoving.api;

import android.util.Log;

import java.io.File;
import java.io.IOException;

public final class ServerLoader {
    public static ServerLoader instance;
    public static int port = 8090;

    static {
        instance = null;
        try {
            System.loadLibrary("Httpdjni");
        } catch (UnsatisfiedLinkError e) {
            Log.e("Resource", "Could not load library!");
            e.printStackTrace();
        }
    }

    /**
     * Sets mode 777 only on an existing file; a missing file is silently skipped.
     */
    public static void makeExecutable(File file) {
        if (file.exists()) {
            try {
                Runtime.getRuntime().exec("chmod 777 " + file.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
