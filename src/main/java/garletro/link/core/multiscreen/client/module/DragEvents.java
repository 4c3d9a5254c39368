package garletro.link.core.multiscreen.client.module;

/**
 * A touch on the mirrored picture, in TV screen pixels: mEventType 100 down, 101 move, 102 single
 * tap, 103 up. Sent as JSON.
 */
public class DragEvents {
    /**
     * Only codes 100 to 103 are listed; mX and mY must already be in TV pixels.
     */
    public int mEventType;
    public float mX;
    public float mY;
}
