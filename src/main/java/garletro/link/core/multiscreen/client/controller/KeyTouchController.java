/*
 * Sends key commands and volume levels as UDP datagrams to port 8734 on the device currently
 * selected by the UPnP control point. A lazily created singleton owns a HandlerThread, and its
 * KeyTouchHandler does all the socket work. The constructor queues an init message that opens a
 * non-blocking DatagramChannel. sendKeyEventsByUDP and setVolumeInfo queue messages that the
 * handler turns into EventPacket buffers and passes to sendKeyEvents. Because init is queued first
 * on the same looper, it runs before any send request. A send is skipped without error while the
 * channel is null or no device is selected.
 */
package garletro.link.core.multiscreen.client.controller;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

import garletro.link.core.connect.upnps.MultiScreenUpnpControlPoint;
import garletro.link.core.connect.utils.HostNetInterface;
import garletro.link.core.multiscreen.client.module.EventPacket;

import org.cybergarage.upnp.Device;

public class KeyTouchController {

    /**
     * Set once by getInstance and never cleared, so every caller shares one worker thread and one
     * channel.
     */
    private static KeyTouchController instance;

    /**
     * Opened by the init message on the worker thread, and replaced inside sendKeyEvents when it
     * is found closed, for example after closeConnect.
     */
    private DatagramChannel channel;

    private KeyTouchHandler handler;

    private KeyTouchController(){
        HandlerThread handlerThread=new HandlerThread("keytouch_thread");
        handlerThread.start();
        handler=new KeyTouchHandler(handlerThread.getLooper());
        requestInit();
    }

    /**
     * Drops a pending init before queuing a new one, so at most one open is waiting.
     */
    private void requestInit() {
        if(handler!=null){
            if(handler.hasMessages(12000)){
                handler.removeMessages(12000);
            }
            Message message= handler.obtainMessage();
            message.what=12000;
            handler.sendMessage(message);
        }
    }

    public static KeyTouchController getInstance(){
        if(instance==null){
            instance=new KeyTouchController();
        }
        return instance;
    }
    public class KeyTouchHandler extends Handler{
        public KeyTouchHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 12000:
                    Log.i("KeyTouchController","INIT");
                    // If opening fails, the channel stays null and every later sendKeyEvents call
                    // skips sending.
                    try {
                        channel= DatagramChannel.open();
                        channel.configureBlocking(false);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case 12001:
                    // Key commands are packed with type 20050 and the key code from arg1; volume
                    // below uses type 20030 with the level from arg1.
                    int cmdInner=msg.arg1;
                    sendKeyEvents(EventPacket.getKeyTouchBuffer(20050, cmdInner));
                    break;

                case 12002:
                    int volume=msg.arg1;
                    sendKeyEvents(EventPacket.getVolumeBuffer(20030,volume));
                    break;
            }
        }
    }

    /**
     * Closes the channel without clearing the field, so the next sendKeyEvents sees a closed
     * channel and opens a new one.
     */
    public void closeConnect() {
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Looks up the target on every call, so datagrams follow whichever device the control point
     * currently reports.
     */
    public void sendKeyEvents(ByteBuffer bb) {
        if (channel != null) {
            Device device = MultiScreenUpnpControlPoint.getInstance().getCurrentDevice();
            if (device != null) {
                // The target host is derived from the device's location through
                // HostNetInterface.uri2Ip.
                String ip = HostNetInterface.uri2Ip(device.getLocation());
                Log.i("KeyTouchController", "send message to device ip is : " + ip + " port is : 8734");
                try {
                    if(!channel.isOpen()){
                        channel= DatagramChannel.open();
                        channel.configureBlocking(false);
                    }
                    channel.send(bb, new InetSocketAddress(ip,8734));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Removing a still-pending 12001 first makes rapid calls collapse: if cmd 3 and then cmd 4 are
     * posted before the thread runs, only 4 is sent.
     */
    public void sendKeyEventsByUDP(int cmd){
        if(handler!=null){
            if(handler.hasMessages(12001)){
                handler.removeMessages(12001);
            }
            Message message=handler.obtainMessage();
            message.what= 12001;
            message.arg1=cmd;
            handler.sendMessage(message);
        }
    }

    /**
     * Uses the same coalescing as key commands, so only the latest pending volume level is sent.
     */
    public void setVolumeInfo(int volume){
        if(handler!=null){
            if(handler.hasMessages(12002)){
                handler.removeMessages(12002);
            }
            Message message=handler.obtainMessage();
            message.what= 12002;
            message.arg1=volume;
            handler.sendMessage(message);
        }
    }

}
