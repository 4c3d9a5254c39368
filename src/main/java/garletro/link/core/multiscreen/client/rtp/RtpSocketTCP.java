/*
 * Listens on a TCP port and, on the first receive, accepts one connection that every later receive
 * reads from. Each packet in the stream is preceded by a 4-byte marker and a 4-byte little-endian
 * length. receive skips bytes until the marker, reads the length, checks it fits the packet's
 * buffer and reads that many bytes into it. Buffer sizes set before the connection is accepted are
 * stored and applied right after accept. close shuts every socket held and nulls the fields, so a
 * later receive fails with SocketException.
 */
package garletro.link.core.multiscreen.client.rtp;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class RtpSocketTCP implements RtpSocket {

    private ServerSocket serverSocket = null;
    private Socket socket = null;
    private Socket clientSocket = null;
    /**
     * For both sizes -1 means unset; receive applies a value after accept only when it is not -1.
     */
    private	int sendBufferSize = -1;
    private	int receiveBufferSize = -1;
    private BufferedOutputStream outputStream = null;

    // 每个包前面的magichead
    private static byte[] MAGIC_HEAD = { (byte) 0xF0,
            (byte) 0xF7,
            (byte) 0x99,
            (byte) 0x99 };

    /**
     * RtpSocketTCP 构造函数
     * 会创建一个ServerSocket
     */
    public RtpSocketTCP(int servicePort) {
        try {
            // On failure serverSocket stays null and receive throws SocketException.
            serverSocket = new ServerSocket(servicePort);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("RtpSocketTCP", "RtpSocketTCP<" + servicePort+ "> error<" + e.getStackTrace().toString() + ">");
        }
    }

    /**
     * readFully 一直读，比socket.read的read，readFully一直在读，直到读满length字节数才返回
     * read会read多少返回多少的意思
     */
    private int readFully(InputStream input, byte[] buffer, int offset, int length)
            throws IOException {
        // Example: with length 4, reads returning 3 then 1 end with n = 4. End of stream, or an
        // interrupt during the 5 ms pause after an empty read, becomes IOException, so a partial
        // frame is never returned.
        int n = 0;
        while (n < length) {
            int count = input.read(buffer, offset + n, length - n);
            if (count < 0) {
                throw new IOException("maybe end of stream");
            } else if (count == 0) { // nothing read yet, wait
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    throw new IOException("maybe end of stream 2");
                }
            } else {
                n += count;
            }
        }

        return n;
    }

    /**
     * 小端模式
     */
    private int readIntLittleEndian(byte[] fourByte, int offset) {
        // Example: bytes 0x2C 0x01 0x00 0x00 give 300; a set top bit in the last byte makes the
        // result negative, which receive rejects.
        return (fourByte[offset] & 0xFF) | ((fourByte[offset + 1] & 0xFF) << 8)
                | ((fourByte[offset + 2] & 0xFF) << 16)
                | ((fourByte[offset + 3] & 0xFF) << 24);
    }

    /**
     * 阻塞式会一直读，直到读到的byte是MAGICHEAD的byte数组为止
     */
    private void readUntilMagicHead(InputStream input) throws IOException {

        // four is a sliding window over the stream, written through byteBuffer; until four bytes
        // have arrived the unfilled slots stay zero.
        byte[] four = new byte[4];
        ByteBuffer byteBuffer = ByteBuffer.wrap(four);
        ((Buffer) byteBuffer).clear();

        int oneByte = input.read();
        if (oneByte == -1) {
            throw new IOException("readUntilMagicHead maybe end of stream");
        } else {
            byteBuffer.put((byte) oneByte);
        }

        // Returns with the marker consumed, so the next byte read is the first byte of the length
        // field.
        while (!isMagicHead(four)) {
            oneByte = input.read();
            if (oneByte == -1) {
                throw new IOException("readUntilMagicHead maybe end of stream 2");
            } else {
                // Once full (position 4), flip, get and compact drop the oldest byte and leave
                // position 3, so the new byte lands in slot 3 and the window holds the last four
                // bytes read.
                if (byteBuffer.position()==byteBuffer.limit()) {
                    ((Buffer) byteBuffer).flip();
                    byteBuffer.get();
                    byteBuffer.compact();
                }
                byteBuffer.put((byte) oneByte);
            }
        }
    }

    private boolean isMagicHead(byte[] data) {
        boolean bRet= false;

        // Only an array of exactly four bytes can match.
        if (null == data || data.length != MAGIC_HEAD.length) {
            return bRet;
        }

        int i;
        for(i=0; i<MAGIC_HEAD.length; i++) {
            if( data[i] != MAGIC_HEAD[i] ) {
                break;
            }
        }
        if( i == MAGIC_HEAD.length ) {
            bRet = true;
        }

        return bRet;
    }

    /**
     * 设置sock的ReceiveBufferSize
     */
    @Override
    public void setReceiveBufferSize(int new_size) throws SocketException {

        // Applied to any socket already open, and saved for a connection accepted later.
        if (clientSocket != null) {
            clientSocket.setReceiveBufferSize(new_size);
        }

        if (socket != null) {
            socket.setReceiveBufferSize(new_size);
        }

        receiveBufferSize = new_size;
    }

    /**
     * 阻塞读socket,在把读到的内容存入packet里
     */
    @Override
    public void receive(RtpPacket packet) throws IOException {

        int length;

        // Only the first successful call accepts; accept blocks until a peer connects, and that
        // connection serves every later receive.
        if (socket == null) {
            if (serverSocket == null) {
                throw new SocketException("Socket is not open");
            }
            socket = serverSocket.accept();

            if (receiveBufferSize != -1) {
                socket.setReceiveBufferSize(receiveBufferSize);
            }

            if (sendBufferSize != -1) {
                socket.setSendBufferSize(sendBufferSize);
            }

        }

        InputStream input = socket.getInputStream();

        byte[] four = new byte[4];

        // Bytes before the marker are skipped, which resynchronises the reader after stray data in
        // the stream.
        readUntilMagicHead(input);

        // read 4 bytes, get length
        readFully(input, four, 0, 4);
        length = readIntLittleEndian(four, 0);
        if (length < 0) {
            Log.e("RtpSocketTCP", "invalid RtpPacket length <" + length + ">");
            throw new IOException("invalid RtpPacket length <" + length + ">");
        }
        // A frame longer than the caller's buffer fails before its payload is read, so those bytes
        // stay in the stream and the next receive scans through them for a marker.
        if (length > packet.getBuffer().length) {

            Log.e("RtpSocketTCP", "need bigger RtpPacket buffer <" + length + "> <" + packet.buffer.length + ">");
            throw new IOException("need bigger RtpPacket buffer <" + length + "> <" + packet.buffer.length + ">");
        }

        // The whole frame, RTP header included, lands at offset 0 and length records its size.
        readFully(input, packet.buffer, 0, length);
        packet.length = length;

    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    @Override
    public void close() {
        // Each field is nulled after closing so a repeated close does nothing; with serverSocket
        // null, later receives throw SocketException.
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            socket = null;
        }

        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            serverSocket = null;
        }

        if (clientSocket != null) {
            try {
                clientSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            clientSocket = null;
        }

    }
}
