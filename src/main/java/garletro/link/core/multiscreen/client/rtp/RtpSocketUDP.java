/*
 * Receives RTP packets as UDP datagrams on a local port, one datagram per receive written straight
 * into the RtpPacket's buffer. After the first datagram the socket connects to its sender, so
 * afterwards only datagrams from that address and port are delivered. One DatagramPacket is reused
 * and re-pointed at the caller's buffer on every call.
 */
package garletro.link.core.multiscreen.client.rtp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class RtpSocketUDP implements RtpSocket {

    private DatagramSocket socket;
    private DatagramPacket packet;
    InetAddress remoteAddress;
    int remotePort;

    public RtpSocketUDP(int local_port) {

        // If binding fails the exception is printed and socket stays null; setReceiveBufferSize
        // and receive then throw SocketException.
        try {
            socket = new DatagramSocket(local_port);
            socket.setBroadcast(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Placeholder; receive replaces its data array before each use.
        packet = new DatagramPacket (new byte[1], 1);
        remoteAddress = null;
        remotePort = 0;
    }

    @Override
    public void setReceiveBufferSize(int new_size) throws SocketException {
        if (socket == null) {
            throw new SocketException("Socket is not open");
        }
        socket.setReceiveBufferSize(new_size);
    }

    @Override
    public void receive(RtpPacket packet1) throws IOException {

        //you must reset buffer to packet, or length will be wrong if you do not reset.
        packet.setData(packet1.buffer);
        packet.setLength(packet1.buffer.length);

        if (socket == null) {
            throw new SocketException("Socket is not open");
        }
        // Blocks until a datagram arrives; one longer than the buffer is truncated to the buffer
        // length.
        socket.receive(packet);

        // Connecting to the first sender filters out datagrams from any other source on later
        // calls.
        if (!socket.isConnected()) {
            socket.connect(packet.getAddress(), packet.getPort());
        }

        // After receive, getLength holds the datagram's size, which becomes the RtpPacket length.
        packet1.length = packet.getLength();
    }

    @Override
    public boolean isBlocking() {
        return true;
    }

    @Override
    public void close() {
        // If the constructor failed, socket is null and there is nothing to close.
        if (socket != null) {
            socket.close();
        }
    }
}
