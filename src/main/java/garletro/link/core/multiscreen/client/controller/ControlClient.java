package garletro.link.core.multiscreen.client.controller;

import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import garletro.link.core.connect.upnps.MultiScreenUpnpControlPoint;
import garletro.link.core.connect.utils.HostNetInterface;
import garletro.link.core.multiscreen.client.callback.ClientCallback;

import org.cybergarage.upnp.Device;

/**
 * The control link to the current box: a TCP connection to CONTROL_PORT carrying EventPacket
 * messages both ways (commands out, typed replies in, handed to the callback on this thread).
 * Events (keys, volume, drags) go as single EventPacket datagrams to the box's EVENT_PORT.
 */
public class ControlClient extends Thread {

    private static final String TAG = "ControlClient";

    public static final int CONTROL_PORT = 8735;

    public static final int EVENT_PORT = 8734;

    private static final int CONNECT_TIMEOUT = 3000;

    private volatile ClientCallback callback;

    private volatile boolean running = false;

    private Socket socket;

    private DatagramSocket eventSocket;

    private String host;

    public ControlClient() {
        super("control_client");
    }

    public void setCallback(ClientCallback callback) {
        this.callback = callback;
    }

    /**
     * Connects in the background; the callback hears onConnected once the link is up.
     */
    public void connect() {
        Device device = MultiScreenUpnpControlPoint.getInstance().getCurrentDevice();
        // With no current device, or a location that cannot be read, host stays null. Then run
        // fails at connect and only onDisconnected is reported.
        host = device == null ? null : HostNetInterface.uri2Ip(device.getLocation());
        running = true;
        // This is Thread.start, so each ControlClient can connect only once. A second call throws
        // IllegalThreadStateException.
        start();
    }

    @Override
    public void run() {
        try {
            Socket link = new Socket();
            link.connect(new InetSocketAddress(host, CONTROL_PORT), CONNECT_TIMEOUT);
            // The socket is published under the lock that sendCommand and disconnect use. Until
            // then, sendCommand only logs.
            synchronized (this) {
                socket = link;
            }
            if (callback != null) {
                callback.onConnected();
            }
            DataInputStream in = new DataInputStream(link.getInputStream());
            // Clearing running does not interrupt a blocked readInt. Closing the socket in
            // disconnect is what ends the read, with an exception.
            while (running) {
                int type = in.readInt();
                // The length comes from the peer. A negative length throws and ends the link
                // through the catch below.
                byte[] payload = new byte[in.readInt()];
                // Blocks until the whole payload has arrived. If the stream ends first, an
                // EOFException ends the link.
                in.readFully(payload);
                if (callback != null) {
                    callback.onResult(type, payload);
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "control link ended: " + e);
        } finally {
            // Every exit, including a refused or timed-out connect, closes both sockets and
            // reports onDisconnected, even if onConnected never came.
            disconnect();
            if (callback != null) {
                callback.onDisconnected();
            }
        }
    }

    /**
     * data must already be a whole EventPacket frame; nothing is added to it here.
     */
    public synchronized void sendCommand(byte[] data) {
        if (socket == null) {
            Log.e(TAG, "sendCommand: not connected");
            return;
        }
        try {
            OutputStream out = socket.getOutputStream();
            out.write(data);
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "sendCommand failed: " + e);
        }
    }

    public synchronized void sendEvent(byte[] data) {
        if (host == null) {
            return;
        }
        try {
            // Created on the first event and reused until disconnect closes it.
            if (eventSocket == null) {
                eventSocket = new DatagramSocket();
            }
            // host is resolved again on every send.
            eventSocket.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), EVENT_PORT));
        } catch (IOException e) {
            Log.e(TAG, "sendEvent failed: " + e);
        }
    }

    public synchronized void disconnect() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
        }
        if (eventSocket != null) {
            eventSocket.close();
            eventSocket = null;
        }
    }

    public void stopClient() {
        // Cleared before closing, so the read loop ends instead of reading on.
        running = false;
        disconnect();
    }
}
