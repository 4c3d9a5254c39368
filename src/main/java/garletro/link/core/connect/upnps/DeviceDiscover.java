package garletro.link.core.connect.upnps;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zalritix.videoplus.client.screenmoving.api.ApiUrls;

import org.cybergarage.upnp.Device;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import garletro.link.core.connect.utils.HostNetInterface;

/**
 * Finds the TV boxes on the local network with SSDP: an M-SEARCH for DEVICE_TYPE is multicast to
 * 239.255.255.250:1900, each answer's LOCATION is the box's description (friendlyName, deviceType,
 * UDN), and the box's IP is the host of that URL.
 */
public final class DeviceDiscover {

    private static final String TAG = "DeviceDiscover";

    public static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:MultiScreenServer:1";

    private static final String SSDP_ADDRESS = "239.255.255.250";

    private static final int SSDP_PORT = 1900;

    private static final int SEARCH_MILLIS = 3000;

    private static DeviceDiscover instance;

    private final MultiScreenDeviceList deviceList = new MultiScreenDeviceList();

    private boolean searching = false;

    public static synchronized DeviceDiscover getInstance() {
        if (instance == null) {
            instance = new DeviceDiscover();
        }
        return instance;
    }

    public MultiScreenDeviceList getDeviceList() {
        return deviceList;
    }

    /**
     * Searches in the background; onChange runs on the main thread whenever the list changed (a box
     * found, or at the end the boxes that did not answer dropped). A search already running is
     * not started again.
     */
    public synchronized void search(final Runnable onChange) {
        // A call made while a search runs returns at once, and its onChange never runs.
        if (searching) {
            return;
        }
        searching = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                List<Device> found = new ArrayList<Device>();
                DatagramSocket socket = null;
                try {
                    socket = new DatagramSocket();
                    // Each receive waits at most 3000 ms. The loop below also ends 3000 ms after
                    // sending, whichever comes first.
                    socket.setSoTimeout(SEARCH_MILLIS);
                    byte[] request = ("M-SEARCH * HTTP/1.1\r\n"
                            + "HOST: " + SSDP_ADDRESS + ":" + SSDP_PORT + "\r\n"
                            + "MAN: \"ssdp:discover\"\r\n"
                            + "MX: 2\r\n"
                            + "ST: " + DEVICE_TYPE + "\r\n\r\n").getBytes("UTF-8");
                    // The request goes to ApiUrls.ssdpAddress. The HOST header names SSDP_ADDRESS.
                    socket.send(new DatagramPacket(request, request.length, InetAddress.getByName(ApiUrls.ssdpAddress), SSDP_PORT));
                    long end = System.currentTimeMillis() + SEARCH_MILLIS;
                    while (System.currentTimeMillis() < end) {
                        // An answer longer than 2048 bytes is cut to that length.
                        DatagramPacket answer = new DatagramPacket(new byte[2048], 2048);
                        try {
                            socket.receive(answer);
                        } catch (SocketTimeoutException e) {
                            // Three quiet seconds end the search early.
                            break;
                        }
                        String text = new String(answer.getData(), 0, answer.getLength(), "UTF-8");
                        String location = header(text, "LOCATION");
                        // Answers without a LOCATION, or for another search target, are skipped.
                        if (location == null || !DEVICE_TYPE.equals(header(text, "ST"))) {
                            continue;
                        }
                        Device device = describe(location);
                        // describe runs for every answer. A box that answers again is added only
                        // once, as far as Device.equals tells boxes apart.
                        if (device != null && !found.contains(device)) {
                            found.add(device);
                            int index = deviceList.indexOf(device);
                            if (index >= 0) {
                                // An existing entry is replaced so the latest description is kept.
                                deviceList.set(index, device);
                            } else {
                                deviceList.add(device);
                            }
                            mainHandler.post(onChange);
                        }
                    }
                } catch (Exception e) {
                    Log.w(TAG, "search failed: " + e);
                } finally {
                    if (socket != null) {
                        socket.close();
                    }
                    // Boxes not found in this search are dropped, even when the search stopped
                    // early on an error.
                    deviceList.retainAll(found);
                    synchronized (DeviceDiscover.this) {
                        // The flag is cleared under the same lock that search() uses.
                        searching = false;
                    }
                    // onChange always runs once more at the end, even when nothing was found.
                    mainHandler.post(onChange);
                }
            }
        }).start();
    }

    private static String header(String answer, String name) {
        // Header names are matched without regard to case. The first match wins, and its value is
        // trimmed.
        for (String line : answer.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    private static String element(String xml, String name) {
        // This takes the first element with that exact tag, trimmed of surrounding space. A tag
        // with attributes does not match, and a missing tag gives null.
        Matcher m = Pattern.compile("<" + name + ">\\s*(.*?)\\s*</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    // Reads the box's description; null if it cannot be had.
    private static Device describe(String location) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(location).openConnection();
            connection.setConnectTimeout(SEARCH_MILLIS);
            connection.setReadTimeout(SEARCH_MILLIS);
            // Any failure to connect or read, including an HTTP error status, ends in the catch
            // and returns null.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            connection.disconnect();
            String xml = out.toString("UTF-8");
            // the phone's address on the way to the box
            DatagramSocket probe = new DatagramSocket();
            // Connecting a UDP socket sends nothing. It only fixes the route, which makes the
            // local address the interface that reaches the box.
            probe.connect(InetAddress.getByName(HostNetInterface.uri2Ip(location)), SSDP_PORT);
            String interfaceAddress = probe.getLocalAddress().getHostAddress();
            probe.close();
            return new Device(location, element(xml, "friendlyName"), element(xml, "deviceType"),
                    element(xml, "UDN"), interfaceAddress);
        } catch (Exception e) {
            Log.w(TAG, "no description at " + location + ": " + e);
            return null;
        }
    }
}
