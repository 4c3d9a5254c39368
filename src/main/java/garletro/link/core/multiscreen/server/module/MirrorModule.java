package garletro.link.core.multiscreen.server.module;

/**
 * Mirror request (JSON): where and how the box sends the video and audio streams.
 */
public class MirrorModule {
    /**
     * The phone's LAN address, to which the box sends both streams.
     */
    public String mIp;
    public int mVideoPort;
    public int mAudioPort;
    public String mVideoSocketMode;
    public String mAudioSocketMode;
}
