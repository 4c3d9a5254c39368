package com.elvatro.framework.dispatch;

import android.content.Context;
import android.util.Log;

import com.elvatro.framework.buffer.DataStream;
import com.elvatro.framework.http.LoopThread;
import com.elvatro.framework.protocol.Packet;
import com.elvatro.framework.udp.ReceiveThread;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * LAN discovery between phones and TVs, in Packet frames (sender = message type, receiver = protocol
 * version). A TV (DEVICE mode) listens on TV_PORT and broadcasts "notice" frames (int32 1 + its tag)
 * to APP_PORT. A phone (APP mode) listens on APP_PORT and sends "hello" frames (its uid) to the
 * distrusted TVs; a TV answers with a "hello" frame carrying its uid, to the sender's address.
 * Hellos not answered within HELLO_TIMEOUT are reported as expired.
 */
public class UdpDiscovery {

    public static final String TAG = UdpDiscovery.class.getSimpleName();

    public static final int APP_PORT = 8738;

    public static final int TV_PORT = 8737;

    /**
     * In milliseconds. With the one-second check, a hello counts as expired about 3 to 4 s after
     * it was queued.
     */
    private static final long HELLO_TIMEOUT = 3000;

    public LoopThread helloLoop = null;

    public ReceiveThread receiveThread = new ReceiveThread();

    public WorkThread sendThread = new WorkThread();

    public WorkThread listenThread = new WorkThread();

    public byte[] deviceInfo = null;

    public Context context = null;

    private String mode = "APP";

    private String userId = "";

    private IUdpSearcher searcher = null;

    // tvUid -> [insideIp, time the hello was sent] of the hellos not yet answered
    private final HashMap<String, Object[]> pendingHellos = new HashMap<String, Object[]>();

    public void start(Context context, IUdpSearcher searcher, String mode, String userId) {
        this.context = context;
        this.searcher = searcher;
        this.mode = mode;
        this.userId = userId == null ? "" : userId;
        // These uid bytes, in the default charset, are the payload of every hello this side sends,
        // whether asking or answering.
        this.deviceInfo = this.userId.getBytes();
        sendThread.start();
        listenThread.start();
        receiveThread.startReceiving("APP".equals(mode) ? APP_PORT : TV_PORT, new ReceiveThread.PacketCallback() {
            @Override
            public void onPacket(DatagramPacket pkt) {
                final byte[] data = new byte[pkt.getLength()];
                // Only the received length is copied, starting at the packet's offset, so the
                // frame holds nothing beyond the datagram.
                System.arraycopy(pkt.getData(), pkt.getOffset(), data, 0, data.length);
                final InetAddress from = pkt.getAddress();
                final int fromPort = pkt.getPort();
                // Frames are handled one at a time on listenThread, in arrival order, away from
                // the receiving thread.
                listenThread.post(new Runnable() {
                    @Override
                    public void run() {
                        onFrame(data, from, fromPort);
                    }
                });
            }
        });
        // Only a phone sends hellos, so only APP mode checks them for expiry, once a second.
        if ("APP".equals(mode)) {
            helloLoop = new LoopThread() {
                @Override
                protected void doWork() {
                    expireHellos();
                }
            };
            helloLoop.startLoop(1000);
        }
    }

    public void sendHelloToTvList(HashMap<String, String> tvList) {
        for (Map.Entry<String, String> tv : tvList.entrySet()) {
            synchronized (pendingHellos) {
                // The entry is recorded before the send is queued, so an answer can never arrive
                // ahead of it. A repeat hello to the same uid restarts its timeout.
                pendingHellos.put(tv.getKey(), new Object[]{tv.getValue(), System.currentTimeMillis()});
            }
            send(tv.getValue(), TV_PORT, new Packet().encode("hello", getProtocolVersion(), deviceInfo));
        }
    }

    /** Queues a datagram for the send thread; false if there is nothing to send. */
    public boolean send(final String addr, final int port, final byte[] data) {
        // With a null address or data nothing is queued. True means only queued: a failed send is
        // just logged.
        if (addr == null || data == null) {
            return false;
        }
        sendThread.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sending through the receiver's socket makes replies come back to the port
                    // this side listens on.
                    receiveThread.socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(addr), port));
                } catch (Exception e) {
                    Log.e(TAG, "send to " + addr + " failed: " + e);
                }
            }
        });
        return true;
    }

    /** The port this side sends its announcements to. */
    public int getPort() {
        return "APP".equals(mode) ? TV_PORT : APP_PORT;
    }

    public String getMessageType() {
        return "APP".equals(mode) ? "hello" : "notice";
    }

    public String getProtocolVersion() {
        return "1";
    }

    private void onFrame(byte[] data, InetAddress from, int fromPort) {
        Packet packet = new Packet();
        // Frames that do not validate as a Packet are dropped silently.
        if (!packet.validate(data)) {
            return;
        }
        // A TV only answers hellos. Notices and any other frames are ignored.
        if ("DEVICE".equals(mode)) {
            if ("hello".equals(packet.header.sender)) {
                // a phone's hello: answer with this device's tag
                send(from.getHostAddress(), fromPort, new Packet().encode("hello", getProtocolVersion(), deviceInfo));
            }
            return;
        }
        if (searcher == null || packet.header.payload == null) {
            return;
        }
        DataStream stream = new DataStream(packet.header.payload);
        if ("notice".equals(packet.header.sender)) {
            // A notice payload is int32 1 followed by the tag. Any other leading value is ignored.
            if (stream.readInt() == 1) {
                searcher.onTvFound(new String(stream.getStream().mBuffer));
            }
            return;
        }
        // Any other frame type is taken as a hello carrying a TV uid. Whether it was pending
        // decides the outcome: an answer to our hello goes to onTvLost, an unasked greeting to
        // onTvHello.
        String tvUid = new String(packet.header.payload);
        boolean asked;
        synchronized (pendingHellos) {
            asked = pendingHellos.remove(tvUid) != null;
        }
        if (asked) {
            searcher.onTvLost(tvUid);
        } else {
            searcher.onTvHello(tvUid);
        }
    }

    private void expireHellos() {
        ArrayList<String> expired = new ArrayList<String>();
        synchronized (pendingHellos) {
            Iterator<Map.Entry<String, Object[]>> it = pendingHellos.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object[]> hello = it.next();
                // Measured on the wall clock. For example, a hello sent at t is expired when
                // checked at t+3001.
                if (System.currentTimeMillis() - (Long) hello.getValue()[1] > HELLO_TIMEOUT) {
                    expired.add(hello.getKey());
                    it.remove();
                }
            }
        }
        // The searcher is called after the lock is released, and only when something expired.
        if (!expired.isEmpty() && searcher != null) {
            searcher.onTvsExpired(expired);
        }
    }

    /** Runs posted work in order on its own thread until stopped. */
    public static class WorkThread extends Thread {
        private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
        private volatile boolean running = true;

        void post(Runnable work) {
            // The queue is unbounded, so posting never blocks.
            queue.offer(work);
        }

        public void stopThread() {
            // The interrupt wakes a waiting take(). Work still queued is then never run.
            running = false;
            interrupt();
        }

        @Override
        public void run() {
            while (running) {
                try {
                    queue.take().run();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
