// Small replacement of xUtils' IOUtils for this app (used by the project's copy of ProgressEntity):
// closes a stream, ignoring a null one and any close failure.
package com.lidroid.xutils.util;

import java.io.Closeable;

public class IOUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }
}
