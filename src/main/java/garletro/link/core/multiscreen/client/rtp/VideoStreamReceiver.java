/*
 * Receives an H.264 video stream carried in RTP packets and decodes it onto an Android Surface
 * with MediaCodec. A separate RtpReceiveThread reads packets from the RtpSocket into a bounded
 * queue. Meanwhile run() scans that queue for SPS and PPS units, configures a decoder from them,
 * waits until the receiver reports enough buffering, then rebuilds NAL units (single packets or
 * FU-A fragments) into decoder input buffers. An inner output thread dequeues decoded frames and
 * renders them to the surface. All threads watch the running flag, and the decode and receive
 * threads also share the queue and lastSeqNum; callers start this thread and end it with
 * stopReceiving(), after which run() stops and releases the decoder.
 */
package garletro.link.core.multiscreen.client.rtp;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import garletro.link.core.multiscreen.a.HexUtil;
import garletro.link.core.multiscreen.a.SpsParser;

/**
 * Decode thread; the RTP payload is always read at offset 12, right after the fixed RTP header.
 */
public class VideoStreamReceiver extends Thread {

    // control and status
    private int bufferMode = 0;
    /**
     * Set true at the start of run(); every loop in the decode, output and receive threads exits
     * once stopReceiving() clears it.
     */
    private boolean running = false;

    // format
    private byte[] startCode = { 0, 0, 0, 1 };

    // decoder
    private MediaCodec decoder;
    private MediaCodec.BufferInfo bufferInfo;
    /**
     * Input buffer array fetched once after decoder.start(); decoder input indexes select from it.
     */
    private ByteBuffer[] inputBuffers;
    private ByteBuffer inputBuffer;
    /**
     * Replaced by the output thread whenever the decoder reports INFO_OUTPUT_BUFFERS_CHANGED.
     */
    private ByteBuffer[] outputBuffers;
    /**
     * RTP timestamp of the first packet of the NAL unit being assembled, passed unchanged as the
     * presentation time.
     */
    private long presentationTimeUs = 0;

    // debug
    private long lastTimeUs = 0;
    private long prevTimeUs = 0;
    private int frameCount = 0;
    /**
     * Packets consumed for the current input buffer; 0 means the next packet begins a new NAL
     * unit.
     */
    private int fragmentCount = 0;
    private RtpPacket currentPacket = null;
    /**
     * Last sequence number seen, shared with RtpReceiveThread; 0 means none seen yet, which
     * suppresses the gap check.
     */
    private int lastSeqNum = 0;
    private long lastPacketTime = 0;
    private int nalType = 0;

    // fu
    private byte fuHeader = 0;
    private long firstRecvTime = 0L;
    private long lastRecvTime = 0L;

    // rtp - surface
    private RtpSocket rtpSource = null;
    private Surface surface = null;

    /**
     * Holds at most 500 packets in fair FIFO order; in queue mode it is the only path from the
     * receive thread to the decode loop.
     */
    private BlockingQueue<RtpPacket> packetQueue = null;
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA);

    // debug
    private FileOutputStream dumpStream = null;

    public VideoStreamReceiver(RtpSocket rtpSource, Surface surface) {
        this.rtpSource = rtpSource;
        this.surface = surface;

        if (this.rtpSource != null) {
            this.rtpSource.isBlocking();
        }
        // Always queue mode, so the queue below is always created and run() starts a receive
        // thread.
        this.bufferMode = 1;

        if (this.bufferMode == 1) {
            packetQueue = new ArrayBlockingQueue<RtpPacket>(500, true);
        }

        // debug
        Log.i("VideoStreamReceiver", "BUFFER_MODE IS : " + this.bufferMode);
    }

    public void stopReceiving() {
        this.running = false;
    }

    /**
     * True when the RTP payload has at least minLength bytes and fits in the buffer after the
     * 12-byte header; for a 1300-byte buffer the payload may be 1 to 1288 bytes. Every read of
     * payload bytes 0 and 1 is guarded by this check.
     */
    private boolean hasPayload(RtpPacket packet, int minLength) {
        int length = packet.getPayloadLength();
        return length >= minLength && length <= packet.getBuffer().length - 12;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void run() {
        // Decoding happens in two phases: first collect SPS and PPS, then configure the decoder
        // and loop over input buffers until running is cleared.
        Log.e("VideoStreamReceiver", "VideoStreamH264RtpReceiver " + "getName<" + getName() + "> id<" + getId() + ">");

        this.running = true;

        // Start packet receiver thread
        Thread receiveThread = null;
        // The receiver thread starts before the SPS search, so packets queue up while run() looks
        // for the parameter sets.
        if (this.bufferMode == 1) {
            receiveThread = new RtpReceiveThread();
            receiveThread.start();
        }

        byte[] sps = null;
        ByteBuffer mSps = null;
        ByteBuffer mPps = null;

        // Reused packet for direct socket mode; in queue mode each polled packet replaces it.
        byte[] rtpBuffer = new byte[1300];
        this.currentPacket = new RtpPacket(rtpBuffer, 0);

        // find sps & pps
        while (this.running) {
            if (this.bufferMode == 1) {
                try {
                    // get one
                    RtpPacket polled = this.packetQueue.poll(10, TimeUnit.MILLISECONDS);
                    if (polled == null) {
                        continue;
                    }
                    this.currentPacket = polled;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    continue;
                }
            } else {

                try {
                    this.rtpSource.receive(this.currentPacket);

                    // Sequence gaps are only logged; 0 means no packet yet, and 65535 is skipped
                    // because its successor 0 never equals 65535 + 1.
                    if (this.currentPacket.getSequenceNumber() != (this.lastSeqNum + 1) && this.lastSeqNum != 0 && this.lastSeqNum != 65535) {
                        Log.e("VideoStreamReceiver", "V SEQNUM ERROR!!! " + "lastSeqNum<" + this.lastSeqNum + "> "
                                + "getSequenceNumber<" + this.currentPacket.getSequenceNumber() + ">");
                    }
                    this.lastSeqNum = this.currentPacket.getSequenceNumber();

                } catch (IOException e) {
                    e.printStackTrace();
                    // error when receive
                    this.stopReceiving();
                    continue;
                }
            }

            if (!hasPayload(this.currentPacket, 1)) {
                continue;
            }

            // The low five bits of the first payload byte give the H.264 NAL unit type, where 28
            // marks an FU-A fragment.
            this.nalType = this.currentPacket.getBuffer()[12] & 0x1F;
            Log.i("VideoStreamReceiver", "indicator<" + this.nalType + ">");
            // Parameter sets are expected as single-NAL packets, so fragments are skipped here.
            if (this.nalType == 28) {
                continue;
            } else if (this.nalType == 7) {
                // SPS = 7
                sps = new byte[this.currentPacket.getPayloadLength() + 4];
                System.arraycopy(this.startCode, 0, sps, 0, 4);
                System.arraycopy(this.currentPacket.getBuffer(), 12, sps, 4, this.currentPacket.getPayloadLength());
                mSps = ByteBuffer.wrap(sps);
            } else if (this.nalType == 8) {
                // PPS = 8
                byte[] temp = new byte[this.currentPacket.getPayloadLength() + 4];
                System.arraycopy(this.startCode, 0, temp, 0, 4);
                System.arraycopy(this.currentPacket.getBuffer(), 12, temp, 4, this.currentPacket.getPayloadLength());
                mPps = ByteBuffer.wrap(temp);
            }

            Log.i("VideoStreamReceiver", "sps<" + mSps + "> pps<" + mPps + ">");

            // Both sets are needed before decoding; markStarted() makes the receive thread begin
            // measuring how much it has buffered.
            if (mSps != null && mPps != null) {
                // mark started
                if (this.bufferMode == 1) {
                    ((RtpReceiveThread) receiveThread).markStarted();
                }

                break;
            }
        }

        SpsParser spsParser = null;
        if (sps != null) {
            Log.i("VideoStreamReceiver", "spsData:" + HexUtil.toHex(sps, 0, sps.length));
            // Index 5 is the first byte after the four-byte start code and the one-byte NAL
            // header.
            spsParser = new SpsParser(sps, 5);
        }// 此处可以根据SPS里面的信息来初始化解码器surface的width/height

        if (spsParser != null) {
            Log.i("VideoStreamReceiver", "spsParser<" + spsParser.toString() + ">");

            // Create decoder
            try {
                decoder = MediaCodec.createDecoderByType("video/avc");
                Log.i("VideoStreamReceiver", "sps:" + HexUtil.toHex(sps, 0, sps.length));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // debug
            Log.i("VideoStreamReceiver", " SPS WIDTH IS : " + spsParser.getWidth() + " sps heigth os : " + spsParser.getHeight());
            // Config decoder
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", spsParser.getWidth(), spsParser.getHeight());
            // The start-code-prefixed SPS and PPS become the decoder's codec-specific data csd-0
            // and csd-1.
            format.setByteBuffer("csd-0", mSps);
            format.setByteBuffer("csd-1", mPps);
            // configure decoder
            decoder.configure(format, this.surface, null, 0);
            // start decoder
            decoder.start();

            // vars for fast performance
            this.inputBuffers = decoder.getInputBuffers();
            // These array getters are the pre-Lollipop buffer API; the output thread refreshes its
            // array when the decoder reports a change.
            this.outputBuffers = decoder.getOutputBuffers();
            this.bufferInfo = new MediaCodec.BufferInfo();
            this.inputBuffer = null;
            this.presentationTimeUs = 0;
            this.lastTimeUs = 0;
            this.prevTimeUs = 0;
            this.frameCount = 0;

            // waiting for socket buffer ready
            Log.i("VideoStreamReceiver", "wait for ready!!!");
            // Decoding waits until the receive thread reports ready, so the decoder starts with a
            // backlog of queued packets; an interrupt ends the wait early.
            if (this.bufferMode == 1) {

                while (this.running && !((RtpReceiveThread) receiveThread).isReady()) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                        break;
                    }
                }
            }
            Log.i("VideoStreamReceiver", "wait for ready ok");

            // Looper it
            Thread outputThread = new Thread(new Runnable() {
                // for out put
                long minPackets = 25;
                long packetCount = 0;
                long speedStartNanos = 0;
                long speedEndNanos = 0;
                long lastNanos = 0;
                long frames = 0;

                @Override
                public void run() {
                    while (running) {
                        // Waits up to 2000 microseconds for a decoded frame, so the loop rechecks
                        // running at least that often.
                        int index = decoder.dequeueOutputBuffer(bufferInfo, 2000);
                        switch (index) {
                            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                outputBuffers = decoder.getOutputBuffers();
                                Log.e("VideoStreamReceiver", "INFO_OUTPUT_BUFFERS_CHANGED");
                                break;
                            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                Log.e("VideoStreamReceiver", "output format has changed to " + decoder.getOutputFormat());
                                break;
                            case MediaCodec.INFO_TRY_AGAIN_LATER:
                                // do nothing
                                break;
                            default:
                                // Non-negative indexes are real output buffers; the negative INFO
                                // codes are handled above.
                                if (index >= 0) {
                                    ByteBuffer outputBuffer = outputBuffers[index];
                                    packetCount++;
                                    if (packetCount == 1) {
                                        speedStartNanos = System.nanoTime();
                                    } else if (packetCount >= minPackets) {
                                        // Since speedEndNanos starts at 0, the first sample always
                                        // passes this test. The rate is frames per second: 25
                                        // frames over 500,000,000 ns gives 25 * 1e9 / 5e8 = 50.
                                        if ((speedEndNanos - speedStartNanos) != 0) {
                                            speedEndNanos = System.nanoTime();
                                            Log.e("VideoStreamReceiver", "out speed<" + (packetCount * 1000 * 1000 * 1000 / (speedEndNanos - speedStartNanos))
                                                    + ">");

                                            packetCount = 0;
                                        }

                                    }

                                    // Render
                                    decoder.releaseOutputBuffer(index, true);
                                }
                        }
                    }
                }
            });
            outputThread.start();

            while (this.running) {
                // A zero timeout returns at once; when no input buffer is free, the loop simply
                // retries.
                int index = decoder.dequeueInputBuffer(0);
                if (index >= 0) {

                    try {
                        // Add input stream
                        this.inputBuffer = this.inputBuffers[index];
                        ((Buffer) this.inputBuffer).clear();

                        // Put start code
                        this.inputBuffer.put(this.startCode);

                        // Tracks bytes written so far, starting with the 4-byte start code; it
                        // becomes the size passed to queueInputBuffer.
                        int byteCount = 0 + this.startCode.length;

                        this.fragmentCount = 0;
                        // Assembles exactly one NAL unit into the current input buffer, from one
                        // packet or from an FU-A series, then breaks out to queue it.
                        while (true && this.running) {
                            if (this.bufferMode == 1) {
                                // get one
                                RtpPacket polled = this.packetQueue.poll(10, TimeUnit.MILLISECONDS);
                                if (polled == null) {
                                    continue;
                                }
                                this.currentPacket = polled;
                            } else {
                                try {

                                    // receive
                                    rtpSource.receive(this.currentPacket);

                                    if (this.currentPacket.getSequenceNumber() != (this.lastSeqNum + 1) && this.lastSeqNum != 0 && this.lastSeqNum != 65535) {
                                        Log.e("VideoStreamReceiver", "V SEQNUM ERROR!!! " + "lastSeqNum<" + this.lastSeqNum + "> " + "getSequenceNumber<"
                                                + this.currentPacket.getSequenceNumber() + ">");
                                    }
                                    this.lastSeqNum = this.currentPacket.getSequenceNumber();

                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // error when receive
                                    this.stopReceiving();
                                    continue;
                                }

                            }

                            this.fragmentCount++;
                            int payloadLength = this.currentPacket.getPayloadLength();

                            // The first packet decides the layout: a single NAL unit is copied
                            // whole with its header, while an FU-A start gets a rebuilt header
                            // byte.
                            if (this.fragmentCount == 1) {
                                if (!hasPayload(this.currentPacket, 1)) {
                                    this.fragmentCount = 0;
                                    continue;
                                }
                                this.nalType = this.currentPacket.getBuffer()[12] & 0x1F;

                                // The timestamp of the first packet stamps the whole unit.
                                this.presentationTimeUs = this.currentPacket.getTimestamp();
                                if (this.nalType != 28) {
                                    // A payload larger than the remaining space is dropped, and
                                    // the next packet is treated as a new first packet.
                                    if (payloadLength > this.inputBuffer.remaining()) {
                                        this.fragmentCount = 0;
                                        continue;
                                    }
                                    // single NAL unit packet: copy the whole payload
                                    this.inputBuffer.put(this.currentPacket.getBuffer(), 12, this.currentPacket.getPayloadLength());
                                    byteCount += this.currentPacket.getPayloadLength();
                                    this.fragmentCount = 0;
                                    break;
                                } else {
                                    // An FU-A packet needs at least the indicator and the FU
                                    // header; it also needs room for the rebuilt header plus its
                                    // data, which is payload length - 1 bytes.
                                    if (!hasPayload(this.currentPacket, 2) || payloadLength - 1 > this.inputBuffer.remaining()) {
                                        this.fragmentCount = 0;
                                        continue;
                                    }
                                    // FU-A: rebuild the NAL header from the FU indicator and the FU header
                                    this.fuHeader = (byte) ((this.currentPacket.getBuffer()[12] & 0x60) | (this.currentPacket.getBuffer()[13] & 0x1F));
                                    this.inputBuffer.put(this.fuHeader);
                                    byteCount += 1;
                                }
                            }

                            // Per Packet
                            if (!hasPayload(this.currentPacket, 2)) {
                                continue;
                            }
                            // When the buffer fills, the partial unit is queued as it stands, and
                            // the remaining fragments then start the next buffer as if they were
                            // new.
                            if (payloadLength - 2 > this.inputBuffer.remaining()) {
                                this.fragmentCount = 0;
                                break;
                            }
                            // The indicator and the FU header (2 bytes) are skipped. For fragments
                            // with payloads 1000, 1000 and 500, byteCount is 4 + 1 + 998 + 998 +
                            // 498 = 2499.
                            this.inputBuffer.put(this.currentPacket.getBuffer(), 12 + 2, this.currentPacket.getPayloadLength() - 2);
                            byteCount += this.currentPacket.getPayloadLength() - 2;

                            // Mark over
                            if ((this.currentPacket.getBuffer()[13] & 0x40) != 0) {
                                this.fragmentCount = 0;
                                break;
                            }
                        }

                        // Fill stream
                        decoder.queueInputBuffer(index, 0, byteCount, this.presentationTimeUs, 0);

                    } catch (Exception e) {
                        // A failure here is printed, its buffer is not queued, and the loop moves
                        // on to the next input buffer.
                        e.printStackTrace();
                    }

                }
            }

            // Stop decoder thread
            try {
                // The output loop ends on its own once running is false; join waits at most about
                // one 2 ms dequeue timeout.
                outputThread.interrupt();
                outputThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // 此处mediaCodec停止
            if (decoder != null) {
                // The decoder is stopped before release, and only after the output thread has
                // finished using it.
                decoder.stop();
                decoder.release();
                decoder = null;
            }

            Log.e("VideoStreamReceiver", "Receiver decode thread over");

        } else {
            Log.i("VideoStreamReceiver", "get sps error!!!");
        }

    }

    /**
     * Producer side of queue mode: reads packets from the socket, logs sequence gaps and decides
     * when enough data has buffered for run() to begin decoding.
     */
    class RtpReceiveThread extends Thread {

        RtpPacket packet = null;
        byte[] packetBuffer = null;

        // ready
        long startTime = 0L;
        long endTime = 0L;
        /**
         * Read by the decode thread to end its wait; once set, it stays true.
         */
        boolean ready = false;
        /**
         * Set by the decode thread after SPS and PPS are found; readiness timing only runs after
         * that.
         */
        boolean started = false;
        /**
         * Total time spent blocked in receive() since started was set; readiness is reached at 200
         * ms.
         */
        long delayMs = 0L;

        // stat
        int packetCount = 0;

        long minPackets = 25;
        long nalPacketCount = 0;
        long speedStartNanos = 0;
        long speedEndNanos = 0;

        public boolean isReady() {
            return this.ready;
        }

        public void markStarted() {
            this.started = true;
        }

        @Override
        public void run() {
            Log.e("VideoStreamReceiver", "ReceivePacketsThread " + "getName<" + getName() + "> id<" + getId() + ">");
            try {
                // Asks for a 4 MiB socket receive buffer; failure is only printed and reception
                // continues.
                rtpSource.setReceiveBufferSize(4 * 1024 * 1024);
            } catch (SocketException e) {
                e.printStackTrace();
            }

            // Resets the sequence tracking shared with the decode thread before reception starts.
            lastSeqNum = 0;
            lastPacketTime = 0;
            long packetTime = 0;
            long locaiTime = 0;
            long firstLocalTime = 0;
            while (running) {
                try {
                    // startTime is taken before each receive so that endTime - startTime measures
                    // how long that receive blocked.
                    if (this.started) {
                        if (!this.ready) {
                            this.startTime = System.currentTimeMillis();
                            Log.d("VideoStreamReceiver", "startTime<" + startTime + ">");
                        }
                    }

                    // A fresh buffer is needed for every packet because queued packets keep a
                    // reference to their buffer until the decode thread copies them.
                    packetBuffer = new byte[1300];
                    packet = new RtpPacket(packetBuffer, 0);
                    rtpSource.receive(packet);

                    // The first packet sets the baselines that the gap log below uses to compare
                    // RTP time with local time.
                    if (packetTime == 0) {
                        packetTime = packet.getTimestamp();
                        firstLocalTime = System.currentTimeMillis();
                    }

                    if (packet.getSequenceNumber() != (lastSeqNum + 1) && lastSeqNum != 0 && lastSeqNum != 65535) {
                        Log.e("VideoStreamReceiver", "V SEQNUM ERROR!!! " + "lastSeqNum<" + lastSeqNum + "> " + "getSequenceNumber<" + packet.getSequenceNumber() + ">");

                        locaiTime = System.currentTimeMillis() - firstLocalTime;
                        // Compares the RTP timestamp delta divided by 1000 with elapsed local
                        // milliseconds; delta is their difference.
                        Log.e("VideoStreamReceiver", "V SEQNUM ERROR!!! " + "localTime<" + locaiTime + "> " + "packetTime<" + (packet.getTimestamp() - packetTime)
                                / 1000 + "> " + "delta<" + ((packet.getTimestamp() - packetTime) / 1000 - locaiTime) + ">");
                    }
                    lastSeqNum = packet.getSequenceNumber();

                    if (this.started) {
                        packetCount++;
                    }
                    if (this.started && !ready) {
                        // started can flip between the check at the top and this one; startTime is
                        // then still 0, so it is set to now and this wait counts as zero.
                        if (startTime == 0) {
                            startTime = System.currentTimeMillis();
                        }
                        // after receive
                        this.endTime = System.currentTimeMillis();
                        Log.d("VideoStreamReceiver", "delay<" + this.delayMs + "> endTime<" + this.endTime + "> startTime<" + this.startTime + ">");

                        // Waits accumulate: with receives blocking 5 ms each, delayMs reaches 200
                        // after 40 packets and ready is set.
                        this.delayMs += (this.endTime - this.startTime);
                        Log.d("VideoStreamReceiver", "after realy start, total receive " + packetCount + " packets, delay: " + this.delayMs);
                        // ready once 200 ms of delay have accumulated or the queue holds 500 packets
                        if ((this.delayMs >= 200) || (packetQueue.size() == 500)) {
                            this.ready = true;
                            Log.d("VideoStreamReceiver", "reay for decoder, rtp packet count: " + packetQueue.size());
                            // delayMs is cleared, but since ready never goes back to false, no
                            // further timing happens.
                            this.delayMs = 0L;

                        }
                    }
                    if (packetQueue.size() > 1500) {
                        Log.e("VideoStreamReceiver", "packetQueue.size()<" + packetQueue.size() + "> > 1500");
                    }

                    // Debug Speed
                    if (packet.isMarker()) {
                        // count marker packets that are not SPS or PPS
                        if ((packet.buffer[12] & 0x1F) != 7 && (packet.buffer[12] & 0x1F) != 8) {
                            nalPacketCount++;
                        }
                    }

                    if (nalPacketCount == 1) {
                        speedStartNanos = System.nanoTime();
                    } else if (nalPacketCount >= minPackets) {
                        // Works like the output thread's sampler, but only resets the count and
                        // logs nothing.
                        if ((speedEndNanos - speedStartNanos) != 0) {
                            speedEndNanos = System.nanoTime();
                            nalPacketCount = 0;
                        }

                    }

                    // Add packet
                    packetQueue.put(packet);

                } catch (Exception e) {
                    // Failures in receive or put are printed, then a 10 ms pause keeps the loop
                    // from spinning before it tries again while running.
                    e.printStackTrace();
                    Log.e("VideoStreamReceiver", "running<" + running + ">");

                    // sleep
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            Log.e("VideoStreamReceiver", "Receiver rtp thread over");

        }

    }

}
