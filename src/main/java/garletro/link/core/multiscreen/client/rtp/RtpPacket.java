/*
 * Wraps a caller-owned byte array as an RTP packet, reading and writing the fixed 12-byte header
 * fields big-endian: version and CSRC count in byte 0, marker and payload type in byte 1, sequence
 * number in bytes 2–3, timestamp in 4–7 and SSRC in 8–11. length is the count of valid bytes, and
 * each accessor and setter checks it is at least 12, otherwise returning 0 or doing nothing. The
 * constructor raises length to 12 and writes a header with random sequence number, timestamp and
 * SSRC, which a later receive overwrites.
 */
package garletro.link.core.multiscreen.client.rtp;

import garletro.link.core.multiscreen.a.RandomUtil;

public class RtpPacket {

    /**
     * Exposed directly so sockets fill it in place.
     */
    public byte [] buffer;
    /**
     * Valid bytes in buffer, header included; sockets set this after each receive.
     */
    public int length;

    public RtpPacket(byte [] buffer,int length) {

        //Basic header
        this.buffer = buffer;
        this.length = length;

        // Forcing at least 12 lets initHeader's setters write, since each of them skips when
        // length is below 12.
        if (this.length < 12) {
            this.length = 12;
        }
        this.initHeader(0xf);
    }

    /**
     * Big-endian: bytes 0x01 0x02 give 258.
     */
    private static long readLong(byte[] buf, int begin, int end) {
        long result = 0;
        for (int i = begin; i < end; ++i) {
            result = (result << 8) + (buf[i] & 0x00ff);
        }
        return result;
    }

    private static void writeInt(int val, byte[] buf, int begin, int end) {
        writeLong((long)val, buf, begin, end);
    }

    /**
     * Writes the low bytes of val big-endian, last byte first: 258 over two bytes gives 0x01 0x02,
     * and higher bytes that do not fit are dropped.
     */
    private static void writeLong(long val, byte[] buf, int begin,int end) {
        long temp = val;
        for (int i = end - 1; i >= begin; --i) {
            buf[i] = (byte)(temp % 256);
            temp = temp >> 8;
        }
    }

    public void setVersion(int v) {
        if (length >= 12) {
            // Keeps the low six bits and puts v's two low bits on top; v = 2 sets the top bits to
            // 10.
            buffer[0] = (byte) ((buffer[0] & 0x3f) | ((v & 3) << 6));
        }
    }

    public void setHeader(int PType, int SeqNum, long Timestamp, long Ssrc) {
        setVersion(2);
        setPayloadType(PType);
        setSequenceNumber(SeqNum);
        setTimestamp(Timestamp);
        setSsrc(Ssrc);
    }

    public void setHeaderDefaults(int PType, long Ssrc) {
        setHeader(PType, RandomUtil.randomInt(), RandomUtil.randomLong(), Ssrc);
    }

    public void setTimestamp(long timestamp) {
        if (length >= 12) {
            writeLong(timestamp, buffer, 4, 8);
        }
    }

    public byte [] getBuffer() { return buffer; }

    public int getPacketLength() {
        // Returns the header size, 12 plus four bytes per CSRC; two CSRCs give 20.
        return length >= 12 ? 12 + 4 * getCsrcCount() : length;
    }

    public void setPayloadType(int PType) {
        if (length >= 12) {
            // Bit 7, the marker, is preserved; only the low seven bits change.
            buffer[1] = (byte) ((buffer[1] & 0x80) | (PType & 0x7f));
        }
    }

    public void setSsrc(long Ssrc) {
        if (length >= 12) {
            writeLong(Ssrc, buffer, 8, 12);
        }
    }

    public int getPayloadLength() {
        // Bytes after the header: length 300 with no CSRCs gives 288.
        return length >= 12 ? length - getPacketLength() : 0;
    }

    public void setSequenceNumber(int seqNum) {
        if (length >= 12) {
            writeInt(seqNum, buffer, 2, 4);
        }
    }

    private static boolean testBit(byte b, int bitPos) {
        // Example: 0x80 with bitPos 7 shifts to 1 and gives true.
        return (((b & 0xff) >> bitPos) == 1);
    }

    public int getCsrcCount() {
        if (length >= 12) {
            // The count is the low four bits of byte 0 when testBit accepts bit 4, otherwise 0.
            return testBit(buffer[0], 4) ? buffer[0] & 0x0f : 0;
        } else {
            return 0;
        }
    }

    public void initHeader(int ssrcForce) {
        // ssrcForce becomes the payload type; the SSRC itself is random.
        setHeaderDefaults(ssrcForce, RandomUtil.randomLong());
    }

    public boolean isMarker() {
        return length >= 12 ? testBit(buffer[1], 7) : false;
    }

    private static int readInt(byte[] buf, int begin, int end) {
        return (int)readLong(buf, begin, end);
    }

    public int getSequenceNumber() {
        // Two bytes read unsigned, so the result is 0 to 65535.
        return length >= 12 ? readInt(buffer, 2, 4) : 0;
    }

    public long getTimestamp() {
        return length >= 12 ? readLong(buffer, 4, 8) : 0;
    }
}
