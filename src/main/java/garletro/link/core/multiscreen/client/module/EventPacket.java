package garletro.link.core.multiscreen.client.module;

import java.nio.ByteBuffer;

/**
 * Messages of the control link and the event port: int32 big-endian type | int32 big-endian
 * payload length | payload. A key code or a volume is sent as a 4-byte big-endian int payload; a
 * mirror request or drag event as JSON bytes.
 */
public final class EventPacket {

    public static byte[] getMirrorBytes(int type, byte[] payload) {
        // array() returns the whole backing array, which is exactly the packet because the
        // capacity equals its length.
        return format(type, payload).array();
    }

    public static ByteBuffer formatNormalData(int type, int value) {
        return format(type, ByteBuffer.allocate(4).putInt(value).array());
    }

    public static byte[] getKeyTouchBytes(int type, int keyCode) {
        return formatNormalData(type, keyCode).array();
    }

    public static byte[] getVolumeBytes(int type, int volume) {
        return formatNormalData(type, volume).array();
    }

    public static byte[] getKeyEventsBytes(int type, byte[] json) {
        return format(type, json).array();
    }

    public static ByteBuffer getKeyTouchBuffer(int type, int keyCode) {
        return formatNormalData(type, keyCode);
    }

    public static ByteBuffer getVolumeBuffer(int type, int volume) {
        return formatNormalData(type, volume);
    }

    // ready to read: position 0, limit = length
    private static ByteBuffer format(int type, byte[] payload) {
        // The header is 8 bytes. For example, a 4-byte key code payload gives a 12-byte packet.
        ByteBuffer buffer = ByteBuffer.allocate(8 + payload.length);
        buffer.putInt(type).putInt(payload.length).put(payload);
        // Without the flip, a channel write or get would start at the end and send nothing.
        buffer.flip();
        return buffer;
    }
}
