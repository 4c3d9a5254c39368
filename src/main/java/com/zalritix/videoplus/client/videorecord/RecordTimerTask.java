/*
 * Runs on each Timer tick for its MovieRecorderView, advancing the shared tick count and progress
 * bar, reporting progress, and ending the recording at maxDuration.
 */
package com.zalritix.videoplus.client.videorecord;

import java.util.TimerTask;

/**
 * @ClassName: RecordTimerTask
 * @Description: 录制定时器任务
 */
final class RecordTimerTask extends TimerTask {
    final MovieRecorderView recorderView;

    RecordTimerTask(MovieRecorderView recorderView) {
        this.recorderView = recorderView;
    }

    @Override
    public final void run() {
        recorderView.timeCount++;
        recorderView.progressBar.setProgress(recorderView.timeCount);
        if (null != recorderView.progressListener) {
            // Reports every 11 ticks, which is 1.1 s at 100 ms per tick.
            if (recorderView.timeCount % 11 == 0) {
                recorderView.progressListener.onProgress(
                        recorderView.maxDuration, recorderView.timeCount);
            }
        }
        // On reaching the limit it sends a final full progress report, then stops recording (which
        // cancels this timer), then notifies the finish listener.
        if (recorderView.timeCount == recorderView.maxDuration) {
            if (null != recorderView.progressListener) {
                recorderView.progressListener.onProgress(recorderView.maxDuration,
                        recorderView.maxDuration);
            }
            recorderView.stopRecording();
            if (null != recorderView.finishListener) {
                recorderView.finishListener.onFinish();
            }
        }
    }
}
