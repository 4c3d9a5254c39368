/*
 * Gesture listener for the player surface that turns drags into one of three adjustments.
 * Horizontal drags step a pending seek target in seconds; vertical drags on the right change the
 * music stream volume; vertical drags on the left change window brightness. onDown arms the choice
 * by setting isReady and snapshotting the position, and the first onScroll picks scrollDirection
 * and clears isReady, so the mode stays fixed for the rest of the drag. Nothing happens while the
 * player lock state is set, and every boolean callback returns false.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.media.AudioManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.DensityUtils;

/**
 * 手势-上下左右滑动
 *
 */
final class MediaplayerFragment$29 implements GestureDetector.OnGestureListener {
    final /* synthetic */ MediaplayerFragment fragment;

    MediaplayerFragment$29(MediaplayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
    }

    @Override
    public final void onLongPress(MotionEvent e) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        //点击事件
        return false;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        fragment.isReady = true;
        // pendingEpisode holds a position in seconds here, so 65800 ms gives 65, which horizontal
        // scrolling then moves.
        fragment.pendingEpisode = fragment.mCurrPosition / 1000;
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Log.d(MediaplayerFragment.TAG, "GestureDetector onScroll");
        if (!fragment.myMediaPlayerLockState) {
            float lastDistanceX = e1.getX();
            float lastDistanceY = e1.getY();
            int moveDistanceY = (int) e2.getRawY();
            // Only the first scroll after onDown chooses the mode; with the "channel_zuixin" play
            // type, horizontal drags choose nothing.
            if (fragment.isReady) {
                if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                    if (!fragment.mPlayType.equals("channel_zuixin")) {
                        fragment.resetGestureState();
                        fragment.scrollDirection = 1;
                        fragment.mLoadingTv.setVisibility(View.VISIBLE);
                        fragment.mLoadingProgress.setVisibility(View.GONE);
                    }
                } else {
                    fragment.resetGestureState();
                    // 右侧区域是音量变化
                    if (lastDistanceX > fragment.layoutWidth * 3.0 / 5d) {
                        fragment.scrollDirection = 2;
                        fragment.mLoadingTv.setVisibility(View.GONE);
                        fragment.mLoadingProgress.setVisibility(View.VISIBLE);

                        // 左侧区域是亮度变化
                    } else if (lastDistanceX < fragment.layoutWidth * 2.0 / 5d) {
                        fragment.scrollDirection = 3;
                        fragment.mLoadingTv.setVisibility(View.GONE);
                        fragment.mLoadingProgress.setVisibility(View.VISIBLE);
                    }
                }
            }

            // 如果是进度变化
            if (fragment.scrollDirection == 1&& !fragment.mPlayType.equals("channel_zuixin")) {
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    // distanceX is the previous x minus the current x, so a leftward drag is
                    // positive and steps back one second; each event past the dp threshold moves
                    // exactly one second, however far the finger went.
                    if (distanceX >= DensityUtils.dpToPx(
                            fragment.mContext, fragment.screenScaleMode)) {
                        fragment.mLoadingView.setImageResource(R.drawable.img_gesture_progress_minus);
                        fragment.pendingEpisode = fragment.pendingEpisode - 1;
                    } else if (distanceX <= -DensityUtils.dpToPx(fragment.mContext, fragment.screenScaleMode)) {
                        fragment.mLoadingView.setImageResource(R.drawable.img_gesture_progress_add);
                        fragment.pendingEpisode = fragment.pendingEpisode + 1;
                    }

                    //到头或者到尾了
                    if (fragment.pendingEpisode < 0) {
                        fragment.pendingEpisode = 0;
                    }
                    if (fragment.pendingEpisode * 1000 > fragment.videoDuration) {
                        fragment.pendingEpisode = fragment.videoDuration / 1000;
                    }
                    fragment.mLoadingTv.setText(CommonUtil.formatDuration(
                                    fragment.pendingEpisode)+" / "+ CommonUtil.formatDuration(fragment.videoDuration / 1000));
                }
            } else if (fragment.scrollDirection == 2) {// 如果是音量变化
                // The volume is re-read on every event, so changes made with hardware keys are
                // picked up.
                fragment.mCurrVolume = fragment.mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    // Upward drags give a positive distanceY and raise the volume by one step, up
                    // to mMaxVolume; downward drags lower it only while it is above 0.
                    if (distanceY >= DensityUtils.dpToPx(
                            fragment.mContext, fragment.danmakuSizeLevel)) {// 音量调大,注意横屏时的坐标体系,尽管左上角是原点，但横向向上滑动时distanceY为正
                        if (fragment.mCurrVolume < fragment.mMaxVolume) {
                            fragment.mCurrVolume += 1;
                        }
                        fragment.mLoadingView.setImageResource(R.drawable.img_gesture_volume);
                    } else if (distanceY <= -DensityUtils.dpToPx(
                            fragment.mContext,
                            fragment.danmakuSizeLevel) && fragment.mCurrVolume > 0) {// 音量调小
                        fragment.mCurrVolume -= 1;
                        if (fragment.mCurrVolume == 0) {// 静音，设定静音独有的图片
                            fragment.mLoadingView
                                    .setImageResource(R.drawable.img_gesture_volume_0);
                        }
                    }
                    // Integer division: volume 7 of 15 gives 700/15 = 46 percent, and an
                    // mMaxVolume of 0 would throw ArithmeticException.
                    int percent = fragment.mCurrVolume * 100
                            / fragment.mMaxVolume;
                    fragment.mLoadingProgress
                            .setProgress(percent);
                    // Flags of 0 change the volume without showing the system volume UI.
                    fragment.mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            fragment.mCurrVolume, 0);
                }
            } else if (fragment.scrollDirection == 3) {// 如果是亮度变化
                fragment.mLoadingView
                        .setImageResource(R.drawable.img_gesture_bright);
                fragment.mCurBri = fragment.mActivity
                        .getWindow().getAttributes().screenBrightness;
                // A value of 0 or below, such as -1 when the window follows the system setting,
                // starts from 0.5.
                if (fragment.mCurBri <= 0.0f) {
                    fragment.mCurBri = 0.5f;
                }

                if (fragment.mCurBri < 0.01f) {
                    fragment.mCurBri = 0.01f;
                }

                WindowManager.LayoutParams lp = fragment.mActivity
                        .getWindow().getAttributes();
                // The vertical distance since the last scroll event divided by the layout height is added:
                // 250 px over a height of 1000 adds 0.25, then the result is clamped to 0.01..1.0.
                lp.screenBrightness = fragment.mCurBri
                        + distanceY
                        / fragment.layoutHeight;
                if (lp.screenBrightness > 1.0f) {
                    lp.screenBrightness = 1.0f;
                } else if (lp.screenBrightness < 0.01f) {
                    lp.screenBrightness = 0.01f;
                }
                fragment.mActivity.getWindow().setAttributes(lp);
                // The bar shows the clamped brightness as a percentage, so 0.35 gives 35.
                fragment.mLoadingProgress
                        .setProgress((int) (lp.screenBrightness * 100));
                fragment.updateBrightnessDisplay();
            }
            // Clearing isReady here keeps the chosen mode until the next onDown.
            fragment.isReady = false;
        }

        return false;
    }
}
