package garletro.link.core.multiscreen.client.callback;

import android.graphics.Point;

import garletro.link.core.multiscreen.server.module.VideoModule;

/**
 * What a mirroring session (MultiScreenController) reports to its screen.
 */
public interface MultiScreenConnectCallback {
    void startConnect();

    void initConnectSuccess();

    /**
     * status is the failure text, handed over as the session reports it.
     */
    void initConnectFailed(String status);

    void startMultiScreenSuccess(Point size, int currentVolume, int maxVolume);

    void startMultiScreenFailed(String status);

    void stopMultiScreenSuccess();

    void stopMultiScreenFailed(String status);

    void startAudioSendSuccess();

    void startAudioSendFailed();

    void stopAudioSendSuccess();

    void stopAudioSendFailed();

    /**
     * Passes on the box's video sender report unchanged.
     */
    void videoStatus(VideoModule module);
}
