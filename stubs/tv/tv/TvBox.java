// Stand-in for the TV box ("魔百盒"), for running and testing the app here; not a rebuilt box. It
// answers the phone the way the app's code expects: an XMPP client as a TV of the backend's data
// file (casts, type 9, are answered with type 10 accept/inject/stop/exit replies carrying the
// request's stamp; remote keys, type 13, are recorded); the event port (UDP 8734: keys, volume,
// drags); the control link (TCP 8735, EventPacket messages) with the mirror senders (a few RTP
// packets of SPS, PPS and frames over TCP framed F0 F7 99 99 + length, AAC over UDP); the access
// session (TCP 8736, text lines); the LAN hello answer (UDP 8737); the SSDP answer and device
// description. Run: java -cp <app class path> tv.TvBox [TVUID JID PASSWORD [XMPPHOST]]
package tv;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.impl.JidCreate;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TvBox {

    public static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:MultiScreenServer:1";
    static final String MSG_NS = "urn:zalritix:msg";
    public static final int EVENT_PORT = 8734, CONTROL_PORT = 8735, ACCESS_PORT = 8736, HELLO_PORT = 8737, SSDP_PORT = 1900;

    /** What the TV received, for tests: key codes and volumes (event port), drag JSON, remote keys and casts (XMPP). */
    public final List<Integer> keys = new CopyOnWriteArrayList<>();
    public final List<Integer> volumes = new CopyOnWriteArrayList<>();
    public final List<String> drags = new CopyOnWriteArrayList<>();
    public final List<String> remoteKeys = new CopyOnWriteArrayList<>();
    public final List<String> casts = new CopyOnWriteArrayList<>();
    /** Mirror requests (JSON) and RTP packets sent. */
    public final List<String> mirrorRequests = new CopyOnWriteArrayList<>();
    public volatile int videoPacketsSent, audioPacketsSent;

    public final String tvUid, jid, password, xmppHost;
    public volatile int volume = 30;
    public final int maxVolume = 100;

    private final List<AutoCloseable> open = new CopyOnWriteArrayList<>();
    private volatile boolean running = true;
    private volatile Object sessionHolder;
    private volatile String castingJid, castingStamp, castingPoint;
    private AbstractXMPPConnection xmpp;
    private HttpServer http;

    private static TvBox instance;

    public TvBox(String tvUid, String jid, String password, String xmppHost) {
        this.tvUid = tvUid;
        this.jid = jid;
        this.password = password;
        this.xmppHost = xmppHost;
    }

    /** The TV 20001 of the data file, started once per JVM (for tests). XMPP is tried, not required. */
    public static synchronized TvBox start() throws Exception {
        if (instance == null) {
            instance = new TvBox("20001", "tv20001@localhost", "t20001", "127.0.0.1");
            instance.startNetwork();
            instance.startXmpp();
        }
        return instance;
    }

    public static void main(String[] args) throws Exception {
        TvBox box = args.length >= 3 ? new TvBox(args[0], args[1], args[2], args.length > 3 ? args[3] : "127.0.0.1")
                : new TvBox("20001", "tv20001@localhost", "t20001", "127.0.0.1");
        box.startNetwork();
        box.startXmpp();
        System.out.println("TV " + box.tvUid + " running (xmpp " + (box.isXmppConnected() ? "connected" : "not connected") + ")");
        Thread.currentThread().join();
    }

    public void startNetwork() throws Exception {
        // event port: EventPacket datagrams
        DatagramSocket events = keep(new DatagramSocket(EVENT_PORT));
        loop("tv-events", () -> {
            DatagramPacket p = new DatagramPacket(new byte[2048], 2048);
            events.receive(p);
            ByteBuffer b = ByteBuffer.wrap(p.getData(), 0, p.getLength());
            onEvent(b.getInt(), b.getInt(), b);
        });
        // control link
        ServerSocket control = keep(new ServerSocket(CONTROL_PORT));
        loop("tv-control", () -> {
            Socket s = keep(control.accept());
            new Thread(() -> serveControl(s), "tv-control-link").start();
        });
        // access session
        ServerSocket access = keep(new ServerSocket(ACCESS_PORT));
        loop("tv-access", () -> {
            Socket s = keep(access.accept());
            new Thread(() -> serveAccess(s), "tv-access-session").start();
        });
        // LAN hello: answer a phone's hello frame with this TV's uid
        DatagramSocket hello = keep(new DatagramSocket(HELLO_PORT));
        loop("tv-hello", () -> {
            DatagramPacket p = new DatagramPacket(new byte[4096], 4096);
            hello.receive(p);
            DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(p.getData(), 0, p.getLength()));
            if (in.readInt() == 0xABCDEFFF && in.readInt() == 1 && in.readInt() == 0) {
                in.readInt();
                if ("hello".equals(text(in))) {
                    byte[] answer = frame("hello", "1", tvUid.getBytes(StandardCharsets.UTF_8));
                    hello.send(new DatagramPacket(answer, answer.length, p.getAddress(), p.getPort()));
                }
            }
        });
        // device description and SSDP
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/description.xml", ex -> {
            byte[] body = ("<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device><deviceType>" + DEVICE_TYPE
                    + "</deviceType><friendlyName>魔百盒 " + tvUid + "</friendlyName><UDN>uuid:tvbox-" + tvUid + "</UDN></device></root>").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        // the app's settings send the search to this machine (ssdpAddress), so no group is joined
        DatagramSocket ssdp = new DatagramSocket(null);
        ssdp.setReuseAddress(true);
        ssdp.bind(new InetSocketAddress(SSDP_PORT));
        keep(ssdp);
        loop("tv-ssdp", () -> {
            DatagramPacket p = new DatagramPacket(new byte[2048], 2048);
            ssdp.receive(p);
            String request = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
            if (request.startsWith("M-SEARCH") && (request.contains(DEVICE_TYPE) || request.contains("ssdp:all"))) {
                byte[] answer = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nST: " + DEVICE_TYPE + "\r\nUSN: uuid:tvbox-" + tvUid + "::" + DEVICE_TYPE
                        + "\r\nLOCATION: " + location() + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
                try (DatagramSocket out = new DatagramSocket()) {
                    out.send(new DatagramPacket(answer, answer.length, p.getAddress(), p.getPort()));
                }
            }
        });
    }

    public String location() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/description.xml";
    }

    private void onEvent(int type, int length, ByteBuffer payload) {
        if (type == 20050) {
            keys.add(payload.getInt());
        } else if (type == 20030) {
            volume = payload.getInt();
            volumes.add(volume);
        } else if (type == 20051) {
            byte[] json = new byte[length];
            payload.get(json);
            drags.add(new String(json, StandardCharsets.UTF_8));
        }
    }

    // ---- control link and mirror senders ----

    private void serveControl(Socket s) {
        final Thread[] senders = new Thread[2];
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            while (running) {
                int type = in.readInt();
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                if (type == 20000 || type == 20100) {
                    JsonObject m = JsonParser.parseString(new String(payload, StandardCharsets.UTF_8)).getAsJsonObject();
                    String ip = m.get("mIp").getAsString();
                    if (type == 20000) {
                        mirrorRequests.add(m.toString());
                        reply(out, 20001, "{\"mScreenWidth\":1920,\"mScreenHeight\":1080,\"mCurrentVolume\":" + volume + ",\"mMaxVolume\":" + maxVolume + "}");
                        senders[0] = start("tv-video", () -> sendVideo(ip, m.get("mVideoPort").getAsInt()));
                    } else {
                        reply(out, 20101, "");
                    }
                    if (m.has("mAudioPort") && m.get("mAudioPort").getAsInt() > 0) {
                        senders[1] = start("tv-audio", () -> sendAudio(ip, m.get("mAudioPort").getAsInt()));
                    }
                } else if (type == 20110) {
                    interrupt(senders[1]);
                    reply(out, 20111, "");
                } else if (type == 20010) {
                    interrupt(senders[0]);
                    interrupt(senders[1]);
                    reply(out, 20011, "");
                } else {
                    onEvent(type, payload.length, ByteBuffer.wrap(payload));
                }
            }
        } catch (Exception e) {
            // link closed
        } finally {
            interrupt(senders[0]);
            interrupt(senders[1]);
            close(s);
        }
    }

    private static synchronized void reply(DataOutputStream out, int type, String json) throws Exception {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        out.writeInt(type);
        out.writeInt(b.length);
        out.write(b);
        out.flush();
    }

    // H.264 over RTP to the phone's TCP port: SPS, PPS (single NAL packets), then IDR and P frames,
    // each frame in FU-A fragments with the marker on its last one; frames every 40 ms.
    private void sendVideo(String ip, int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(ip, port), 3000);
            OutputStream out = s.getOutputStream();
            int seq = 0;
            for (int frame = 0; frame < 50 && !Thread.currentThread().isInterrupted(); frame++) {
                int ts = frame * 3600;
                if (frame % 25 == 0) {
                    writeTcp(out, rtp(seq++, ts, false, sps()));
                    writeTcp(out, rtp(seq++, ts, false, pps()));
                }
                byte[] nal = new byte[1500];
                nal[0] = (byte) (frame % 25 == 0 ? 0x65 : 0x41);
                for (int i = 1; i < nal.length; i++) nal[i] = (byte) (i * 7 + frame);
                for (int off = 1; off < nal.length; off += 1000) {
                    int len = Math.min(1000, nal.length - off);
                    boolean last = off + len >= nal.length;
                    byte[] fu = new byte[2 + len];
                    fu[0] = (byte) ((nal[0] & 0x60) | 28);
                    fu[1] = (byte) ((off == 1 ? 0x80 : 0) | (last ? 0x40 : 0) | (nal[0] & 0x1F));
                    System.arraycopy(nal, off, fu, 2, len);
                    writeTcp(out, rtp(seq++, ts, last, fu));
                }
                Thread.sleep(40);
            }
        } catch (Exception e) {
            // phone gone or stopped
        }
    }

    private void writeTcp(OutputStream out, byte[] packet) throws Exception {
        ByteBuffer head = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
        head.put((byte) 0xF0).put((byte) 0xF7).put((byte) 0x99).put((byte) 0x99).putInt(packet.length);
        out.write(head.array());
        out.write(packet);
        out.flush();
        videoPacketsSent++;
    }

    // AAC-LC over RTP/UDP: RTP header, one byte, 7-byte ADTS header (44.1 kHz stereo), raw frame.
    private void sendAudio(String ip, int port) {
        try (DatagramSocket s = new DatagramSocket()) {
            byte[] raw = {0x21, 0x10, 0x04, 0x60, (byte) 0x8C, 0x1C};
            for (int i = 0; i < 50 && !Thread.currentThread().isInterrupted(); i++) {
                int len = 7 + raw.length;
                byte[] adts = {(byte) 0xFF, (byte) 0xF1, (byte) ((1 << 6) | (4 << 2)), (byte) ((2 << 6) | (len >> 11)),
                        (byte) (len >> 3), (byte) (((len & 7) << 5) | 0x1F), (byte) 0xFC};
                byte[] payload = new byte[1 + adts.length + raw.length];
                System.arraycopy(adts, 0, payload, 1, adts.length);
                System.arraycopy(raw, 0, payload, 1 + adts.length, raw.length);
                byte[] p = rtp(i, i * 1024, true, payload);
                s.send(new DatagramPacket(p, p.length, InetAddress.getByName(ip), port));
                audioPacketsSent++;
                Thread.sleep(23);
            }
        } catch (Exception e) {
            // stopped
        }
    }

    private static byte[] rtp(int seq, int ts, boolean marker, byte[] payload) {
        ByteBuffer b = ByteBuffer.allocate(12 + payload.length);
        b.put((byte) 0x80).put((byte) ((marker ? 0x80 : 0) | 96)).putShort((short) seq).putInt(ts).putInt(0x54560001).put(payload);
        return b.array();
    }

    // Baseline SPS for 320x240 (no scaling lists, no VUI) and its PPS.
    private static byte[] sps() {
        Bits b = new Bits();
        b.u(8, 0x67).u(8, 66).u(8, 0xC0).u(8, 30).ue(0).ue(0).ue(2).ue(1).u(1, 0).ue(19).ue(14).u(1, 1).u(1, 1).u(1, 0).u(1, 0);
        return b.trailing();
    }

    private static byte[] pps() {
        Bits b = new Bits();
        b.u(8, 0x68).ue(0).ue(0).u(1, 0).u(1, 0).ue(0).ue(0).ue(0).u(1, 0).u(2, 0).ue(0).ue(0).ue(0).u(1, 1).u(1, 0).u(1, 0);
        return b.trailing();
    }

    private static final class Bits {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        int cur, n;

        Bits u(int bits, int v) {
            for (int i = bits - 1; i >= 0; i--) {
                cur = (cur << 1) | ((v >> i) & 1);
                if (++n == 8) { out.write(cur); cur = 0; n = 0; }
            }
            return this;
        }

        Bits ue(int v) {
            int x = v + 1, len = 32 - Integer.numberOfLeadingZeros(x);
            return u(len - 1, 0).u(len, x);
        }

        byte[] trailing() {
            u(1, 1);
            while (n != 0) u(1, 0);
            return out.toByteArray();
        }
    }

    // ---- access session ----

    private void serveAccess(Socket s) {
        Object me = s;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = s.getOutputStream();
            boolean held = false;
            String line;
            while ((line = in.readLine()) != null) {
                String answer = null;
                if (line.startsWith("SYNC")) {
                    answer = "OK 魔百盒 " + tvUid;
                } else if (line.startsWith("START")) {
                    sessionHolder = me;
                    held = true;
                } else if (line.startsWith("PING")) {
                    answer = held && sessionHolder != me ? "REAVED" : running ? "PONG" : "BYE";
                } else if (line.startsWith("BYE")) {
                    if (sessionHolder == me) sessionHolder = null;
                    break;
                }
                if (answer != null) {
                    out.write((answer + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            }
        } catch (Exception e) {
            // session closed
        } finally {
            close(s);
        }
    }

    // ---- XMPP: casts and remote keys ----

    /** Logs in as the TV; false (and no XMPP) if the server cannot be reached. */
    public boolean startXmpp() {
        try {
            String local = jid.substring(0, jid.indexOf('@')), domain = jid.substring(jid.indexOf('@') + 1);
            XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                    .setUsernameAndPassword(local, password).setXmppDomain(domain).setHost(xmppHost).setPort(5222)
                    .setResource("tv").setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build();
            xmpp = new XMPPTCPConnection(config);
            xmpp.addSyncStanzaListener(this::onStanza, StanzaTypeFilter.MESSAGE);
            xmpp.connect().login();
            return true;
        } catch (Exception e) {
            System.err.println("TV " + tvUid + ": no XMPP: " + e);
            return false;
        }
    }

    public boolean isXmppConnected() {
        return xmpp != null && xmpp.isAuthenticated();
    }

    private void onStanza(Stanza stanza) {
        Message message = (Message) stanza;
        String body = message.getBody();
        if (body == null || message.getFrom() == null) return;
        String from = message.getFrom().asBareJid().toString();
        JsonObject json;
        try {
            json = JsonParser.parseString(body).getAsJsonObject();
        } catch (Exception e) {
            return;
        }
        StandardExtensionElement msg = message.getExtension("msg", MSG_NS);
        Object type = msg != null ? msg.getAttributeValue("type") : null;
        int t = type != null ? Integer.parseInt(type.toString()) : json.has("keyEvent") ? 13 : json.has("playerType") ? 9 : 0;
        if (t == 13) {
            remoteKeys.add(json.get("keyEvent").getAsString());
        } else if (t == 9) {
            casts.add(body);
            onCast(from, json);
        }
    }

    private void onCast(String from, JsonObject cast) {
        String action = str(cast, "action"), playerType = str(cast, "playerType"), stamp = str(cast, "stamp");
        if ("play".equals(action)) {
            if (castingJid != null && !castingJid.equals(from)) {
                send(castingJid, reply("inject", playerType, castingStamp, null));
            }
            castingJid = from;
            castingStamp = stamp;
            castingPoint = str(cast, "datePoint");
            send(from, reply("accept", playerType, stamp, null));
        } else if ("rotateL".equals(action) || "rotateR".equals(action)) {
            send(from, reply("accept", playerType, stamp, null));
        } else if ("exit".equals(action)) {
            String time = str(cast, "datePoint");
            if (time.isEmpty() && from.equals(castingJid)) {
                time = castingPoint; // the stand-in plays nothing: it is still where the cast began
            }
            send(from, reply("exit", playerType, castingStamp != null && from.equals(castingJid) ? castingStamp : stamp, time.isEmpty() ? "0" : time));
            if (from.equals(castingJid)) castingJid = null;
        }
    }

    /** The TV's own user stops the cast: the caster gets "stop" with the position reached. */
    public void stopCast(int seconds) {
        if (castingJid != null) {
            send(castingJid, reply("stop", "onDemand", castingStamp, String.valueOf(seconds)));
            castingJid = null;
        }
    }

    private static String reply(String action, String playerType, String stamp, String time) {
        JsonObject o = new JsonObject();
        o.addProperty("action", action);
        o.addProperty("playerType", playerType);
        if (stamp != null && stamp.matches("\\d+")) o.addProperty("stamp", Long.parseLong(stamp)); else o.addProperty("stamp", stamp);
        if (time != null) o.addProperty("time", (int) Double.parseDouble(time));
        return o.toString();
    }

    private void send(String to, String body) {
        try {
            // the app's message element: <msg xmlns="urn:zalritix:msg" type uid nickname/>
            Message m = xmpp.getStanzaFactory().buildMessageStanza().to(JidCreate.entityBareFrom(to)).setBody(body)
                    .addExtension(StandardExtensionElement.builder("msg", MSG_NS).addAttribute("type", "10")
                            .addAttribute("uid", tvUid).addAttribute("nickname", "魔百盒 " + tvUid).build()).build();
            xmpp.sendStanza(m);
        } catch (Exception e) {
            System.err.println("TV " + tvUid + ": reply to " + to + " failed: " + e);
        }
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    // ---- helpers ----

    private static byte[] frame(String sender, String receiver, byte[] payload) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        out.writeInt(0xABCDEFFF);
        out.writeInt(1);
        out.writeInt(0);
        out.writeInt(0);
        for (byte[] part : new byte[][]{sender.getBytes(StandardCharsets.UTF_8), receiver.getBytes(StandardCharsets.UTF_8), payload}) {
            out.writeInt(part.length);
            out.write(part);
        }
        out.writeInt(0xFFFEDCBA);
        return b.toByteArray();
    }

    private static String text(DataInputStream in) throws Exception {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    public void stop() {
        running = false;
        for (AutoCloseable c : open) close(c);
        if (http != null) http.stop(0);
        if (xmpp != null) xmpp.disconnect();
    }

    interface Step { void run() throws Exception; }

    private void loop(String name, Step step) {
        start(name, () -> {
            while (running) {
                try {
                    step.run();
                } catch (Exception e) {
                    if (!running) return;
                }
            }
        });
    }

    private static Thread start(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
        return t;
    }

    private static void interrupt(Thread t) {
        if (t != null) t.interrupt();
    }

    private <T extends AutoCloseable> T keep(T c) {
        open.add(c);
        return c;
    }

    private static void close(AutoCloseable c) {
        try {
            c.close();
        } catch (Exception e) {
            // closed
        }
    }
}
