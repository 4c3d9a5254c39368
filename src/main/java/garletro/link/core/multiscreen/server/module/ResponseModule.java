package garletro.link.core.multiscreen.server.module;

/**
 * The box's answer to a mirror request (JSON): its screen size and volume.
 */
public class ResponseModule {
    public int mScreenWidth;
    public int mScreenHeight;
    public int mCurrentVolume;
    public int mMaxVolume;

    @Override
    public String toString() {
        // For logs only. For example: ResponseModule{1920x1080, volume 5/15}.
        return "ResponseModule{" + mScreenWidth + "x" + mScreenHeight + ", volume " + mCurrentVolume + "/" + mMaxVolume + "}";
    }
}
