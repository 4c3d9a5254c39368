/*
 * Transport contract for filling an RtpPacket: receive-buffer sizing, one-packet receive, a
 * blocking flag, and close.
 */
package garletro.link.core.multiscreen.client.rtp;

import java.io.IOException;
import java.net.SocketException;

public interface RtpSocket {
    public void setReceiveBufferSize(int size) throws SocketException;

    public void receive(RtpPacket packet) throws IOException;

    public boolean isBlocking();

    public void close();
}
