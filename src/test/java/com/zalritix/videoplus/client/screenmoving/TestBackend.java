package com.zalritix.videoplus.client.screenmoving;

import server.Backend;

/**
 * The backend stand-in, started once for the tests on the port that assets/ServerCfg.xml names
 * (18080, or the system property backend.port where a copy of the settings names another).
 */
public final class TestBackend {
    private static Backend backend;

    public static synchronized Backend start() throws Exception {
        // One backend per JVM; later calls return it whatever the property says by then.
        if (backend == null) {
            // Reads the system property backend.port and falls back to 18080.
            backend = Backend.start(Integer.getInteger("backend.port", 18080));
        }
        return backend;
    }
}
