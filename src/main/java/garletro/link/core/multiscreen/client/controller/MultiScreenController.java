/*
 * Runs a screen-mirroring session with the device selected by the UPnP control point. It keeps a
 * ControlClient for commands and replies, receives RTP video and audio on local ports 52345 and
 * 52346, and forwards key, drag and volume events. Public requests post numbered messages to an
 * AsyncHandler on a dedicated HandlerThread, so socket and receiver work runs off the caller's
 * thread and in posting order. register must come before startMultiScreen. connectToDevice then
 * attaches clientListener, and onConnected posts 20001, which restarts both receivers and sends a
 * MirrorModule JSON request. Replies arrive in onResult keyed by type and are forwarded to the
 * registered MultiScreenConnectCallback. stopMultiScreen posts 20004 to tear the session down.
 */
package garletro.link.core.multiscreen.client.controller;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.gson.Gson;

import garletro.link.core.connect.upnps.MultiScreenUpnpControlPoint;
import garletro.link.core.multiscreen.a.NetworkUtil;
import garletro.link.core.multiscreen.client.callback.ClientCallback;
import garletro.link.core.multiscreen.client.callback.MultiScreenConnectCallback;
import garletro.link.core.multiscreen.client.module.DragEvents;
import garletro.link.core.multiscreen.client.module.EventPacket;
import garletro.link.core.multiscreen.client.rtp.AudioStreamReceiver;
import garletro.link.core.multiscreen.client.rtp.RtpSocket;
import garletro.link.core.multiscreen.client.rtp.RtpSocketTCP;
import garletro.link.core.multiscreen.client.rtp.RtpSocketUDP;
import garletro.link.core.multiscreen.client.rtp.VideoStreamReceiver;
import garletro.link.core.multiscreen.server.module.MirrorModule;
import garletro.link.core.multiscreen.server.module.ResponseModule;
import garletro.link.core.multiscreen.server.module.VideoModule;

import org.cybergarage.upnp.Device;

public class MultiScreenController {

    /**
     * Set by register. connectToDevice returns early while it is null, and onResult calls it for
     * every reply type it handles.
     */
    private MultiScreenConnectCallback connectCallback = null;

    /**
     * While false, the start request carries only the video port and socket mode, although the
     * audio receiver is still started.
     */
    private static boolean audioEnabled = false;

    /**
     * Cleared by the 20004 handler, so the next getInstance call builds a fresh controller with
     * its own thread.
     */
    public static MultiScreenController instance = null;

    private Context context;

    private RtpSocket videoSocket;

    private RtpSocket audioSocket;

    private VideoStreamReceiver videoReceiver;

    private AudioStreamReceiver audioReceiver;

    private ControlClient controlClient;

    public static String udpMode = "UDP";

    public static String tcpMode = "TCP";

    /**
     * Any value other than udpMode, including null, makes the receivers open a TCP socket. The
     * same string is sent to the server in the mirror request.
     */
    private String videoSocketMode = tcpMode;

    private String audioSocketMode = udpMode;

    private Surface surface = null;

    /**
     * The video receiver is created only if a holder has been set before the receivers start.
     * Without one, only the socket is opened.
     */
    private SurfaceHolder surfaceHolder;

    private Gson gson;

    /**
     * Passed to the ControlClient. Its message types are reply codes from the server and are
     * separate from the AsyncHandler's own codes, although 20001 appears in both.
     */
    private ClientCallback clientListener = new ClientCallback() {

        @Override
        public void onConnected() {
            Log.i("MultiScreenController", "onConnected!");
            startMultiscreenReceiver();

        }

        @Override
        public void onDisconnected() {
        }

        @Override
        public void onResult(int msgType, byte[] bytes) {
            Log.i("MultiScreenController", "onMultiScreenResult!  type is : " + msgType);
            // A start reply carries a JSON ResponseModule. For example, a width of 1920 and a
            // height of 1080 become Point(1920, 1080) and are reported together with the current
            // and maximum volume.
            if (msgType == 20001) {
                String response = new String(bytes);
                ResponseModule rsp = gson.fromJson(response, ResponseModule.class);
                Point point = new Point(rsp.mScreenWidth, rsp.mScreenHeight);
                Log.i("MultiScreenController", " ResponseModule is : " + rsp.toString() + " point is : " + point.x + " point y is : " + point.y);
                connectCallback.startMultiScreenSuccess(point, rsp.mCurrentVolume, rsp.mMaxVolume);
            } else if (msgType == 20002) {
                // Failure replies carry no reason, so an empty string is reported.
                connectCallback.startMultiScreenFailed("");
            } else if (msgType == 20011) {
                connectCallback.stopMultiScreenSuccess();
            } else if (msgType == 20012) {
                connectCallback.stopMultiScreenFailed("");
            } else if (msgType == 20101) {
                connectCallback.startAudioSendSuccess();
            } else if (msgType == 20102) {
                connectCallback.startAudioSendFailed();
            } else if (msgType == 20111) {
                connectCallback.stopAudioSendSuccess();
            } else if (msgType == 20112) {
                connectCallback.stopAudioSendFailed();
            } else if (msgType == 20032 || msgType == 20031) {
                // control responses need no handling
            } else if (msgType == 20037) {
                // A video-stop reply is only logged; unlike 20036, it is not forwarded to the
                // callback.
                String response = new String(bytes);
                Log.i("MultiScreenController", " VIDEO STOP Received type is : " + gson.fromJson(response, VideoModule.class).mStatus);
            } else if (msgType == 20036) {
                String response = new String(bytes);
                VideoModule video = gson.fromJson(response, VideoModule.class);
                Log.i("MultiScreenController", " VIDEO Start Received type is : " + video.mStatus);
                connectCallback.videoStatus(video);
            }
        }
    };

    /**
     * Every public request is posted here, and one looper thread handles them one at a time.
     */
    private AsyncHandler asyncHandler;

    /**
     * Each construction starts a new "ma_msg_thread", so a controller rebuilt after 20004 has its
     * own thread.
     */
    public MultiScreenController(Context context) {
        HandlerThread handlerThread = new HandlerThread("ma_msg_thread");
        handlerThread.start();
        asyncHandler = new AsyncHandler(handlerThread.getLooper());
        gson = new Gson();
        this.context = context;
    }

    /**
     * Only the context of the first call is kept; later calls return the existing controller
     * unchanged.
     */
    public static MultiScreenController getInstance(Context context) {
        if (instance == null) {
            instance = new MultiScreenController(context);
        }
        return instance;
    }

    /**
     * 注册回调
     *
     * @param connectCallback
     */
    public void register(MultiScreenConnectCallback connectCallback) {
        this.connectCallback = connectCallback;
    }

    /**
     * Handles four cases: no device, a live client, a dead client, or no client yet. Only a live
     * client starts the receivers directly. A new client reports initConnectSuccess right after
     * connect() and starts the receivers later from onConnected.
     */
    private void connectToDevice() {
        if (this.connectCallback == null) {
            Log.i("MultiScreenController", " must set multiscreen callback first");
            return;
        }
        connectCallback.startConnect();
        Device device = MultiScreenUpnpControlPoint.getInstance().getCurrentDevice();

        if (device == null) {
            Log.i("MultiScreenController", "remote device is null");
            // Any stale client is torn down so that the next attempt builds a new one.
            if (controlClient != null) {
                this.controlClient.disconnect();
                this.controlClient.stopClient();
                this.controlClient = null;
            }
            connectCallback.initConnectFailed("remote server is null");
            return;
        }

        if (controlClient != null && controlClient.isAlive()) {
            controlClient.setCallback(clientListener);
            connectCallback.initConnectSuccess();
            startMultiscreenReceiver();
        } else if (controlClient != null) {
            controlClient.disconnect();
            controlClient.stopClient();
            controlClient = null;
            connectCallback.initConnectFailed(" multiscreencliet is not alive");
        } else if (controlClient == null && MultiScreenUpnpControlPoint.getInstance().getCurrentDevice() != null) {
            controlClient = new ControlClient();
            controlClient.setCallback(clientListener);
            controlClient.connect();
            connectCallback.initConnectSuccess();
        }
    }

    //do audio operations
    public void startAudioSync() {
        // The message is obtained before removeMessages but is not yet queued, so only an older
        // pending 20005 is dropped.
        Message msg = asyncHandler.obtainMessage();
        msg.what = 20005;
        if (asyncHandler.hasMessages(msg.what)) {
            asyncHandler.removeMessages(msg.what);
        }
        asyncHandler.sendMessage(msg);
    }

    //do audio operations
    public void stopAudioSync() {
        Message msg = asyncHandler.obtainMessage();
        msg.what = 20006;
        if (asyncHandler.hasMessages(msg.what)) {
            asyncHandler.removeMessages(msg.what);
        }
        asyncHandler.sendMessage(msg);
    }

    /**
     * Coalesces like startAudioSync. It is called from onConnected and from connectToDevice when
     * the client is already alive.
     */
    public void startMultiscreenReceiver() {
        Message msg = asyncHandler.obtainMessage();
        msg.what = 20001;
        if (asyncHandler.hasMessages(msg.what)) {
            asyncHandler.removeMessages(msg.what);
        }
        asyncHandler.sendMessage(msg);
    }

    /**
     * Unlike the start requests, it does not drop an earlier pending 20004, so repeated calls
     * queue repeated teardowns.
     */
    public void stopMultiscreenReceiver() {
        Message msg = new Message();
        msg.what = 20004;
        asyncHandler.sendMessage(msg);
    }

    /**
     * Stops before starting so the old sockets on ports 52345 and 52346 are closed before new ones
     * open on them. The request goes to the server only after both receivers exist, so they are
     * listening before any stream is asked for.
     */
    public void doMultscreenReceiverStart() {
        Log.e("MultiScreenController", "doMultscreenReceiverStart videoReceiver<" + videoReceiver + ">");
        stopVideoReceiver();
        startVideoReceiver();

        Log.e("MultiScreenController", "doMultscreenReceiverStart audioReceiver<" + audioReceiver + ">");
        stopAudioReceiver();
        startAudioReceiver();

        sendMultiScreenToServer();
    }

    public void sendMultiScreenToServer() {
        if (this.controlClient == null) {
            Log.i("MultiScreenController", " multiscreen client is null");
            return;
        }

        // getHostAddress is given a leading slash check: "/x" becomes "x", and an address without
        // a slash is used as is.
        String addr = NetworkUtil.getLocalInet4Address().getHostAddress();
        String senderIpAddr = "";
        // On a null address this logs and sends nothing, while the receivers started by the caller
        // keep running.
        if (null == addr) {
            Log.e("MultiScreenController", "getLocalInet4Addr error!!");
        } else {
            if (addr.startsWith("/")) {
                senderIpAddr = addr.substring(1);
            } else {
                senderIpAddr = addr;
            }

            MirrorModule mirror = new MirrorModule();
            // Audio port and mode are advertised only while audioEnabled is set; the video fields
            // are filled in both branches.
            if (audioEnabled) {
                mirror.mIp = senderIpAddr;
                mirror.mVideoPort = 52345;
                mirror.mAudioPort = 52346;
                mirror.mVideoSocketMode = this.videoSocketMode;
                mirror.mAudioSocketMode = this.audioSocketMode;
            } else {
                mirror.mIp = senderIpAddr;
                mirror.mVideoPort = 52345;
                mirror.mVideoSocketMode = this.videoSocketMode;
            }

            String sendStr = gson.toJson(mirror).toString();
            Log.e("MultiScreenController", "sendStr<" + sendStr + "> data leng is : " + sendStr.getBytes().length);
            if (this.controlClient != null) {
                // Sent as command 20000. The server's answer comes back through onResult as 20001
                // on success or 20002 on failure.
                this.controlClient.sendCommand(EventPacket.getMirrorBytes(20000, sendStr.getBytes()));
            } else {
                Log.e("MultiScreenController", "MA_MSG_TYPE_MULTISCREEN_SENDER_START error sAControlClient == null");
            }
        }
    }

    /**
     * Advertises only the audio port and mode, as command 20100. Unlike the video request, it
     * returns early on a null address. Replies arrive as 20101 or 20102.
     */
    public void sendAudioInfoToServer() {
        if (this.controlClient == null) {
            Log.i("MultiScreenController", " multiscreen client is null");
            return;
        }

        String addr = NetworkUtil.getLocalInet4Address().getHostAddress();
        String senderIpAddr = "";
        if (null == addr) {
            Log.e("MultiScreenController", "getLocalInet4Addr error!!");
            return;
        } else if (addr.startsWith("/")) {
            senderIpAddr = addr.substring(1);
        } else {
            senderIpAddr = addr;
        }

        MirrorModule mirror = new MirrorModule();
        mirror.mIp = senderIpAddr;
        mirror.mAudioPort = 52346;
        mirror.mAudioSocketMode = this.audioSocketMode;

        String sendStr = gson.toJson(mirror).toString();
        Log.e("MultiScreenController", "sendStr<" + sendStr + ">");
        if(this.controlClient!=null) {
            this.controlClient.sendCommand(EventPacket.getMirrorBytes(20100, sendStr.getBytes()));
        }else{
            Log.e("MultiScreenController", "sendsudio data error sAControlClient == null");
        }
    }

    /**
     * The socket is opened even without a surface holder. It then stays open until the next
     * stopVideoReceiver, whose else branch closes it.
     */
    private void startVideoReceiver() {
        if (this.videoSocketMode != null && this.videoSocketMode.equals(udpMode)) {
            this.videoSocket = new RtpSocketUDP(52345);
        } else {
            this.videoSocket = new RtpSocketTCP(52345);
        }
        if (surfaceHolder != null) {
            this.surface = surfaceHolder.getSurface();
            this.videoReceiver = new VideoStreamReceiver(this.videoSocket, this.surface);
            this.videoReceiver.start();
        }
    }

    /**
     * The order is stop flag, interrupt, socket close, then join, so the socket is closed before
     * the calling thread waits for the receiver thread to end. If join throws, the fields are left
     * set.
     */
    private void stopVideoReceiver() {
        if (this.videoReceiver != null) {
            try {
                this.videoReceiver.stopReceiving();
                this.videoReceiver.interrupt();
                if (this.videoSocket != null) {
                    try {
                        this.videoSocket.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                this.videoReceiver.join();
                this.videoReceiver = null;
                this.videoSocket = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (this.videoSocket != null) {
                try {
                    this.videoSocket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            this.videoSocket = null;
        }
    }

    /**
     * Starts whether or not audioEnabled is set, using 52346 with the mode from audioSocketMode.
     */
    private void startAudioReceiver() {
        if (this.audioSocketMode != null && this.audioSocketMode.equals(udpMode)) {
            this.audioSocket = new RtpSocketUDP(52346);
        } else {
            this.audioSocket = new RtpSocketTCP(52346);
        }
        this.audioReceiver = new AudioStreamReceiver(this.audioSocket);
        this.audioReceiver.start();
    }

    /**
     * Mirrors stopVideoReceiver step for step, for the audio socket and thread.
     */
    private void stopAudioReceiver() {
        if (this.audioReceiver != null) {
            try {
                this.audioReceiver.stopReceiving();
                this.audioReceiver.interrupt();
                if (this.audioSocket != null) {
                    try {
                        this.audioSocket.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                this.audioReceiver.join();
                this.audioReceiver = null;
                this.audioSocket = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (this.audioSocket != null) {
                try {
                    this.audioSocket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            this.audioSocket = null;
        }
    }

    public void startMultiScreen() {
        connectToDevice();
    }

    /**
     * Needs both a selected device and a client. It sends command 20010 with value 0, the stop
     * reply arrives as 20011 or 20012, and the client itself is kept.
     */
    public void stopMultiscreenConnect() {
        Device device = MultiScreenUpnpControlPoint.getInstance().getCurrentDevice();
        if (device == null || this.controlClient == null) {
            return;
        }
        Log.e("MultiScreenController", "do stopMultiscreenConnect");
        this.controlClient.sendCommand(EventPacket.formatNormalData(20010, 0).array());
    }

    /**
     * Sends command 20110 with value 0; the reply arrives as 20111 or 20112.
     */
    public void stopAudio() {
        if (this.controlClient == null) {
            Log.i("MultiScreenController", " multiscreen client is null");
            return;
        }
        this.controlClient.sendCommand(EventPacket.formatNormalData(20110, 0).array());
    }

    /**
     * Tears down asynchronously through 20004, which stops both receivers, asks the server to stop
     * and clears the singleton.
     */
    public void stopMultiScreen() {
        // stop video && audio
        stopMultiscreenReceiver();
    }

    /**
     * Blocks the caller until the client thread ends after stopClient and interrupt. If the join
     * is interrupted, controlClient stays set.
     */
    public void release() {
        if (this.controlClient != null) {
            try {
                this.controlClient.stopClient();
                this.controlClient.interrupt();
                this.controlClient.join();
                this.controlClient = null;

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public class AsyncHandler extends Handler {
        public AsyncHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 20001:
                    doMultscreenReceiverStart();
                    break;
                case 20003:
                    sendKeyEvent(msg.arg1);
                    break;
                case 20004:
                    stopVideoReceiver();
                    stopAudioReceiver();
                    stopMultiscreenConnect();
                    // From here on, getInstance returns a new controller, and this one is no
                    // longer reachable through it.
                    MultiScreenController.instance = null;
                    break;
                case 20005:
                    sendAudioInfoToServer();
                    break;
                case 20006:
                    stopAudio();
                    break;
                case 20018:
                    // The message must carry a DragEvents in obj, as sendDragEvents and
                    // sendActionUpEvents set it.
                    DragEvents dragEvents = (DragEvents) msg.obj;
                    sendDragsByUDP(dragEvents);
                    break;
                case 20007:
                    int volume = msg.arg1;
                    sendVolume(volume);
                    break;

            }
        }
    }

    /**
     * Goes through the control client with type 20050, the same type KeyTouchController uses for
     * its UDP key datagrams.
     */
    private void sendKeyEvent(int keyCode) {
        if (this.controlClient != null) {
            Log.i("MultiScreenController", "keyCode is : " + keyCode);
            this.controlClient.sendEvent(EventPacket.getKeyTouchBytes(20050, keyCode));
        } else {
            Log.e("MultiScreenController", "MA_MSG_TYPE_MULTISCREEN_SENDER_START error sAControlClient == null");
        }
    }

    /**
     * Sends type 20030 with the level through the control client; it runs on the handler thread
     * after 20007.
     */
    private void sendVolume(int volume) {
        if (this.controlClient != null) {
            Log.i("MultiScreenController", "volume is : " + volume);
            this.controlClient.sendEvent(EventPacket.getVolumeBytes(20030, volume));
        } else {
            Log.e("MultiScreenController", " error setTvVolume == null");
        }
    }

    /**
     * Coalesces pending key requests: if key 3 and then key 4 are posted before the thread runs,
     * only 4 is sent.
     */
    public void sendKeyTouchEvents(int keyCode) {
        if (asyncHandler != null) {
            Message msgInfo = asyncHandler.obtainMessage();
            if (asyncHandler.hasMessages(20003)) {
                asyncHandler.removeMessages(20003);
            }
            msgInfo.what = 20003;
            msgInfo.arg1 = keyCode;
            asyncHandler.sendMessage(msgInfo);
        } else {
            Log.e("MultiScreenController", "mAsyncCallback == null");
        }
    }

    public void sendDragEvents(DragEvents dragEvents) {
        if (asyncHandler != null) {
            Message msgInfo = asyncHandler.obtainMessage();
            if (asyncHandler.hasMessages(20018)) {
                asyncHandler.removeMessages(20018);
            }
            msgInfo.what = 20018;
            msgInfo.obj = dragEvents;
            asyncHandler.sendMessage(msgInfo);
        } else {
            Log.e("MultiScreenController", "mAsyncCallback == null");
        }
    }

    /**
     * Shares code 20018 with sendDragEvents, so an action-up posted while a drag is still pending
     * replaces that drag.
     */
    public void sendActionUpEvents(DragEvents dragEvents) {
        if (asyncHandler != null) {
            Message msgInfo = asyncHandler.obtainMessage();
            if (asyncHandler.hasMessages(20018)) {
                asyncHandler.removeMessages(20018);
            }
            msgInfo.what = 20018;
            msgInfo.obj = dragEvents;
            asyncHandler.sendMessage(msgInfo);
        } else {
            Log.e("MultiScreenController", "mAsyncCallback == null");
        }
    }

    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
    }

    /**
     * Serializes the DragEvents to JSON and sends it as type 20051 through the control client's
     * sendEvent.
     */
    public void sendDragsByUDP(DragEvents dragEvents) {
        if (this.controlClient != null && gson != null) {
            String sendStr = gson.toJson(dragEvents).toString();
            this.controlClient.sendEvent(EventPacket.getKeyEventsBytes(20051, sendStr.getBytes()));
        } else {
            Log.i("MultiScreenController", "Send dragevents fails");
        }
    }

    /**
     * Coalesces like KeyTouchController.setVolumeInfo. The level reaches sendVolume on the handler
     * thread.
     */
    public void setVolumeInfo(int volume) {
        if (asyncHandler != null) {
            if (asyncHandler.hasMessages(20007)) {
                asyncHandler.removeMessages(20007);
            }
            Message msg = asyncHandler.obtainMessage();
            msg.what = 20007;
            msg.arg1 = volume;
            asyncHandler.sendMessage(msg);

        } else {
            Log.e("MultiScreenController", "mAsyncCallback == null");
        }
    }
}
