package garletro.link.core.connect.utils;

import java.net.URI;

/**
 * Network helpers for the UPnP part.
 */
public final class HostNetInterface {

    /**
     * The host (IP) of a device's location URL, e.g. "http://192.168.1.5:49152/description.xml"
     * gives "192.168.1.5"; null if the URL cannot be read.
     */
    public static String uri2Ip(String location) {
        try {
            // A null location throws inside the try and also gives null, as does a URL without a
            // host part.
            return new URI(location).getHost();
        } catch (Exception e) {
            return null;
        }
    }
}
