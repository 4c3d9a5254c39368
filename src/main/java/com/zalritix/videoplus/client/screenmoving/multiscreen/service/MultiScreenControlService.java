package com.zalritix.videoplus.client.screenmoving.multiscreen.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import garletro.link.core.connect.inter.IAccessListener;
import garletro.link.core.connect.inter.IAccessListener.Caller;
import garletro.link.core.connect.module.ClientState;
import garletro.link.core.connect.upnps.MultiScreenUpnpControlPoint;
import garletro.link.core.connect.utils.HostNetInterface;

import org.cybergarage.upnp.Device;

/**
 * Keeps the phone's access session with the current TV box: a TCP connection to ACCESS_PORT
 * speaking text lines. "SYNC <phone>" is answered "OK <box name>"; "START" takes the box for this
 * phone; then "PING" every KEEP_ALIVE_MILLIS is answered "PONG". The box sends "REAVED" when another
 * phone took it and "BYE" when its service closes. A late answer is packet loss; three, or a broken
 * link, a lost network. The events go to the access listener.
 */
public class MultiScreenControlService extends Service {

    private static final String TAG = "MultiScreenControlService";

    public static final int ACCESS_PORT = 8736;

    private static final int KEEP_ALIVE_MILLIS = 2000;

    private static final int MAX_MISSED = 3;

    public static String udn;

    private static MultiScreenControlService instance;

    private IAccessListener accessListener;

    private Socket session;

    private BufferedReader reader;

    private Thread keepAlive;

    /**
     * onCreate stores the started service only when getInstance has not already created an
     * instance.
     */
    public static synchronized MultiScreenControlService getInstance() {
        if (instance == null) {
            instance = new MultiScreenControlService();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (MultiScreenControlService.class) {
            if (instance == null) {
                instance = this;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void setAccessListener(IAccessListener accessListener) {
        this.accessListener = accessListener;
    }

    /**
     * Opens the session with the current box and asks for its information; false if there is no
     * box or it does not answer. Runs on a worker thread, the caller waits for it.
     */
    public boolean syncStbInfo() {
        // Any earlier session is closed first, with BYE and its keep-alive stopped, so there is at
        // most one session.
        closeSession();
        Device device = MultiScreenUpnpControlPoint.getInstance().getCurrentDevice();
        if (device == null) {
            return false;
        }
        // The box address comes from its UPnP location; the port is always ACCESS_PORT.
        final String host = HostNetInterface.uri2Ip(device.getLocation());
        // An array, so the worker can set the result that is read after join.
        final boolean[] synced = {false};
        Thread sync = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket socket = new Socket();
                    // The connect and every later read each wait at most 2000 ms.
                    socket.connect(new InetSocketAddress(host, ACCESS_PORT), KEEP_ALIVE_MILLIS);
                    socket.setSoTimeout(KEEP_ALIVE_MILLIS);
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                    write(socket, "SYNC " + Build.MODEL);
                    String answer = in.readLine();
                    if (answer != null && answer.startsWith("OK")) {
                        synchronized (MultiScreenControlService.this) {
                            session = socket;
                            reader = in;
                        }
                        synced[0] = true;
                    } else {
                        socket.close();
                    }
                } catch (IOException e) {
                    Log.i(TAG, "sync with " + host + " failed: " + e);
                }
            }
        });
        sync.start();
        try {
            // Waits at most 4000 ms, one connect plus one answer. If the worker has not finished
            // by then, false is returned.
            sync.join(2 * KEEP_ALIVE_MILLIS);
        } catch (InterruptedException e) {
            return false;
        }
        return synced[0];
    }

    /**
     * Takes the box for this phone and starts the keep-alive; the client state becomes "running".
     */
    public synchronized void startSession() {
        // Without a synced session nothing happens, and the client state is left unchanged.
        if (session == null) {
            return;
        }
        // The thread keeps its own socket and reader. After closeSession replaces the fields, the
        // socket == session checks drop this thread's events.
        final Socket socket = session;
        final BufferedReader in = reader;
        ClientState.getInstance().setClientState("running");
        keepAlive = new Thread(new Runnable() {
            @Override
            public void run() {
                int missed = 0;
                try {
                    write(socket, "START");
                    while (!Thread.currentThread().isInterrupted()) {
                        // closeSession's interrupt ends this sleep with InterruptedException,
                        // which ends the thread quietly.
                        Thread.sleep(KEEP_ALIVE_MILLIS);
                        write(socket, "PING");
                        String answer;
                        try {
                            answer = in.readLine();
                        } catch (SocketTimeoutException e) {
                            // Misses must be consecutive, since any answer resets the count. The
                            // first two timeouts report a poor network, and the third reports the
                            // network lost.
                            if (++missed >= MAX_MISSED) {
                                lost(socket);
                                return;
                            }
                            if (accessListener != null) {
                                accessListener.dealNetWorkNotWellEvent();
                            }
                            continue;
                        }
                        missed = 0;
                        // null means the box closed the stream, which is handled like BYE.
                        if (answer == null || answer.startsWith("BYE")) {
                            if (socket == session && accessListener != null) {
                                accessListener.dealSTBLeaveEvent(Caller.KeepAlive);
                            }
                            return;
                        } else if (answer.startsWith("REAVED")) {
                            if (socket == session && accessListener != null) {
                                accessListener.dealReaveEvent(Caller.KeepAlive);
                            }
                            return;
                        }
                    }
                } catch (InterruptedException e) {
                    // session closed
                } catch (IOException e) {
                    // A failed write or read other than a timeout counts as a lost network.
                    lost(socket);
                }
            }
        }, "access_keep_alive");
        keepAlive.start();
    }

    private void lost(Socket socket) {
        if (socket == session && accessListener != null) {
            accessListener.dealNetWorkLostEvent(Caller.KeepAlive);
        }
    }

    /**
     * The screen's verdict on an access event: the state is kept and the session ends.
     */
    public void reportState(Caller caller, String state) {
        Log.i(TAG, caller + " reports " + state);
        ClientState.getInstance().setClientState(state);
        // The state is set before the session closes; closing also stops the keep-alive.
        closeSession();
    }

    private synchronized void closeSession() {
        if (keepAlive != null) {
            keepAlive.interrupt();
            keepAlive = null;
        }
        if (session != null) {
            try {
                write(session, "BYE");
                session.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            session = null;
            reader = null;
        }
    }

    /**
     * One UTF-8 line per message, flushed at once, because the box answers line by line.
     */
    private static void write(Socket socket, String line) throws IOException {
        OutputStream out = socket.getOutputStream();
        out.write((line + "\n").getBytes("UTF-8"));
        out.flush();
    }
}
