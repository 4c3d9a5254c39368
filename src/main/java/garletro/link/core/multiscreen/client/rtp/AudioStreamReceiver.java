/*
 * Runs a receive loop on its own thread that pulls RTP packets from an RtpSocket, decodes the AAC
 * frames they carry with MediaCodec and plays the PCM through an AudioTrack. The first packet with
 * a payload longer than eight bytes supplies the ADTS header. Channel count, sample rate and
 * codec-specific data are read from that header, and the decoder and player are built once from
 * them. Each later pass feeds one packet's AAC data to the decoder and drains at most one output
 * buffer into the player. One RtpPacket and its 1300-byte buffer are reused for every receive.
 * stopReceiving ends the loop, after which the socket, decoder and player are released.
 */
package garletro.link.core.multiscreen.client.rtp;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

import garletro.link.core.multiscreen.a.AdtsParser;
import garletro.link.core.multiscreen.a.HexUtil;

/**
 * Started with start(); the decoder, buffer arrays and AudioTrack are local to run and are only
 * touched from this thread.
 */
public class AudioStreamReceiver extends Thread {
    private static final String TAG = "AudioStreamReceiver";

    private RtpSocket source = null;
    private RtpPacket packet; // packet reused when receive data
    private boolean running = false;
    /**
     * Sequence number of the previous packet; 0 means none has been seen yet.
     */
    private int lastSeqNum = 0;

    public AudioStreamReceiver(RtpSocket source) {
        this.source = source;
    }

    /* This function must be called to stop the thread */
    public void stopReceiving() {
        // run checks this flag only at the top of each loop pass, so the thread exits after the
        // receive in progress returns, either with a packet or an IOException.
        this.running = false;
    }

    @Override
    public void run() {
        // 1300 bytes caps a single packet: RtpSocketTCP throws for a longer frame, and a longer
        // UDP datagram is truncated to the buffer.
        byte[] buffer = new byte[1300];
        // Length 0 makes the constructor raise length to 12 and write a random header; each
        // receive then overwrites buffer contents and length.
        packet = new RtpPacket(buffer, 0);

        // set running
        running = true;

        // audio decoder
        MediaCodec decoder = null;
        // buffer array to hold decoded data
        final int bufferLength = 1024 * 1024;
        // Reused for every decoded output buffer; a larger array is allocated only for an output
        // bigger than 1 MiB.
        byte[] decodedData = new byte[bufferLength];
        // buffers used in decoding
        MediaCodec.BufferInfo decodedBufferInfo = new MediaCodec.BufferInfo();
        ByteBuffer[] decoderInputBuffers=null;
        ByteBuffer[] decoderOutputBuffers=null;
        // audio player
        AudioTrack audioTrack=null;

        while (running) {
            try {
                // read data from RTP
                source.receive(packet);

                // check seqnum
                if (packet.getSequenceNumber() != (lastSeqNum + 1) && lastSeqNum != 0 && lastSeqNum != 65535) {
                    // A gap is only logged, never acted on. The check is skipped when lastSeqNum
                    // is 0 (no packet yet) or 65535, where the 16-bit number wraps, so 65535
                    // followed by 0 passes silently.
                    Log.e(TAG, "A SEQNUM ERROR!!! lastSeqNum<" + lastSeqNum + "> getSequenceNumber<" + packet.getSequenceNumber() + ">");
                }

                lastSeqNum = packet.getSequenceNumber();

                // init decoder
                if (decoder == null) {
                    // Setup needs the ADTS header from the payload, so a payload of 8 bytes or
                    // less is skipped after a 10 ms pause and setup is retried on the next packet.
                    if (packet.getPayloadLength() <= 8) {
                        // payload too short to set up the decoder, wait for the next packet
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        continue;
                    }

                    // Bytes from offset 13 are read as a 7-byte ADTS header, which assumes a
                    // 12-byte RTP header with no CSRC list followed by one extra byte.
                    byte[] realPayload = packet.buffer;

                    // parse adts
                    final int channelCount = AdtsParser.getChannelConfiguration(realPayload, 13, 7);
                    final int samplingFrequencyIndex = AdtsParser.getSamplingFrequencyIndex(realPayload, 13, 7);
                    final int profile = AdtsParser.getProfile(realPayload, 13, 7);
                    // 44100 Hz is the fallback when the sampling frequency index falls outside
                    // AdtsParser.samplingFrequencies.
                    int sampleRateInHz = 44100;
                    if (samplingFrequencyIndex >= 0 && samplingFrequencyIndex < AdtsParser.samplingFrequencies.length) {
                        sampleRateInHz = AdtsParser.samplingFrequencies[samplingFrequencyIndex];
                    }
                    final byte[] esds = AdtsParser.getEsds(realPayload, 13, 7);

                    Log.e(TAG, "channelCount<" + channelCount + ">");
                    Log.e(TAG, "sampleRate<" + sampleRateInHz + ">");
                    Log.e(TAG, "profile<" + profile + ">");
                    Log.e(TAG, "esds<" + HexUtil.toHex(esds, 0, esds.length) + ">");

                    // decoder
                    decoder = MediaCodec.createDecoderByType("audio/mp4a-latm");
                    MediaFormat decoderFormat = new MediaFormat();
                    decoderFormat.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
                    decoderFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
                    decoderFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRateInHz);
                    // The profile is set to AAC LC whatever the parsed profile is; the parsed
                    // value is only logged.
                    decoderFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);

                    // esds is written into a two-byte buffer that is rewound to position 0, limit
                    // 2 before being passed as csd-0.
                    ByteBuffer csd = ByteBuffer.allocate(2);
                    csd.clear();
                    csd.put(esds);
                    csd.flip();
                    csd.clear();
                    decoderFormat.setByteBuffer("csd-0", csd);
                    // configure with no surface or crypto, then start, must both happen before
                    // getInputBuffers and getOutputBuffers below.
                    decoder.configure(decoderFormat, null, null, 0);
                    decoder.start();

                    // init audio player
                    int SAMPLE_RATE = sampleRateInHz;
                    // Playback is fixed at 16-bit PCM stereo at the parsed sample rate, with the
                    // smallest buffer AudioTrack accepts, streaming data as write is called.
                    int streamType = AudioManager.STREAM_MUSIC;
                    int sampleSizeInBits = AudioFormat.ENCODING_PCM_16BIT;
                    int mode = AudioTrack.MODE_STREAM; // MODE_STREAM: means that get data from user
                    int channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
                    int minBufSize = AudioTrack.getMinBufferSize(SAMPLE_RATE,
                            channelConfig, sampleSizeInBits);
                    audioTrack = new AudioTrack(streamType,
                            SAMPLE_RATE, channelConfig,
                            sampleSizeInBits, minBufSize, mode);
                    audioTrack.play();

                    // Captured once after start; the output array is refreshed when
                    // dequeueOutputBuffer reports INFO_OUTPUT_BUFFERS_CHANGED.
                    decoderInputBuffers = decoder.getInputBuffers();
                    decoderOutputBuffers = decoder.getOutputBuffers();
                }

                // send to audio decoder
                int inIndex = decoder.dequeueInputBuffer(10000);
                // The timeout is in microseconds, so the wait is up to 10 ms; with no free input
                // buffer this packet is dropped and the loop goes on to drain output.
                if (inIndex >= 0) {
                    try{
                        byte[] dataBuffer = packet.buffer;

                        int headerOffset = 0;
                        // Example: with packet.length 300 and no CSRCs, getPayloadLength is 288.
                        // If the ADTS header is 7 bytes, AAC data starts at 13 + 7 = 20 and is 288
                        // - 1 - 7 = 280 bytes long, ending exactly at byte 300.
                        int headerLength = AdtsParser.getHeaderLength(dataBuffer, 13, 7);
                        headerOffset += headerLength + 13;
                        // this punctual payload length, without adts header
                        int headerealPayloadLength = packet.getPayloadLength() - 1 - headerLength;

                        ByteBuffer inputBuffer = decoderInputBuffers[inIndex];
                        inputBuffer.clear();
                        // Rejects any length that is negative or would read past the received
                        // bytes, the array or the codec's input buffer.
                        if (headerLength < 0 || headerealPayloadLength < 0
                                || headerOffset > packet.length
                                || headerOffset > dataBuffer.length
                                || headerealPayloadLength > packet.length - headerOffset
                                || headerealPayloadLength > dataBuffer.length - headerOffset
                                || headerealPayloadLength > inputBuffer.capacity()) {
                            Log.e(TAG, "invalid payload headerLength<" + headerLength + "> payloadLength<" + headerealPayloadLength + ">");
                            // An empty buffer is queued so the dequeued index goes back to the
                            // codec instead of being held.
                            decoder.queueInputBuffer(inIndex, 0, 0, 0, 0);
                        } else {
                            inputBuffer.put(dataBuffer, headerOffset, headerealPayloadLength);
                            decoder.queueInputBuffer(inIndex, 0, headerealPayloadLength, 0, 0);
                        }
                    }catch(Exception e){
                        // A failure while queueing is printed and the packet is lost, but the loop
                        // keeps running.
                        e.printStackTrace();
                    }
                }

                // At most one output buffer is drained per received packet, waiting up to 10 ms
                // for it.
                int outIndex = decoder.dequeueOutputBuffer(decodedBufferInfo, 10000);
                if (outIndex >= 0) {
                    // outIndex-buffer is ready to be processed or rendered.
                    byte[] ba = decodedData;
                    if (bufferLength < decodedBufferInfo.size) {
                        Log.e(TAG, "need bigger decodedData to <" + decodedBufferInfo.size + ">");
                        ba = new byte[decodedBufferInfo.size];
                    }

                    ByteBuffer outBuffer = decoderOutputBuffers[outIndex];
                    // Copies exactly size bytes from the output buffer's current position.
                    outBuffer.get(ba, 0, decodedBufferInfo.size);
                    outBuffer.clear();
                    // In stream mode write blocks until the PCM is queued to the track, which
                    // paces the loop to playback.
                    audioTrack.write(ba, 0 ,decodedBufferInfo.size);
                    // Releasing after the copy returns the buffer to the codec; without it the
                    // codec runs out of output buffers.
                    decoder.releaseOutputBuffer(outIndex, false);
                } else if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    decoderOutputBuffers = decoder.getOutputBuffers();
                }

            } catch (IOException e) {
                // Receive failures are printed and the loop continues with the next receive.
                e.printStackTrace();
            }
        }
        // The socket closes first, then decoder and player are stopped and released; a stop that
        // throws IllegalStateException is printed so release still runs.
        source.close();
        if (decoder != null) {
            try {
                decoder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            decoder.release();
        }
        if (audioTrack != null) {
            try {
                audioTrack.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            audioTrack.release();
        }
    }
}
