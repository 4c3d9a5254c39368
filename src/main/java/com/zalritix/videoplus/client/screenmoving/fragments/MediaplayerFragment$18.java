/*
 * Reacts to integer state codes. On 3 it shows the buffering indicator, increments bufferCount and
 * stamps the start time. On 4 it hides the indicator, appends the elapsed buffering time to
 * bufferTimes, and works out previewEndPos if it is still unset. Other codes are only logged.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.util.Log;
import android.view.View;

import com.devbrackets.android.exomedia.a.f;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;

/**
 * 缓冲状态回调
 */
final class MediaplayerFragment$18 implements f{
    final /* synthetic */ MediaplayerFragment fragment;

    MediaplayerFragment$18(MediaplayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(int what) {
        Log.d(MediaplayerFragment.TAG,"onStateChanged() " + "playbackState=" + what);
        switch (what) {
        case 3://开始缓冲
            fragment.mCacheProgressView.setVisibility(View.VISIBLE);
            fragment.bufferCount ++;
            fragment.startBufferTime = System.currentTimeMillis();
            break;
        case 4://缓冲完毕(播放)
            fragment.mCacheProgressView.clearAnimation();
            fragment.mCacheProgressView.setVisibility(View.GONE);
            // The elapsed time pairs this stamp with the one from the last 3; stamps of 1000 and
            // 1800 add 800 ms.
            fragment.endBufferTime = System.currentTimeMillis();
            // 记录每次缓冲的时长
            fragment.bufferTimes.add(fragment.endBufferTime - fragment.startBufferTime);
            
            // previewEndPos is computed only while it is 0, so later buffering ends keep the first
            // value.
            if(fragment.previewEndPos==0){
                // Without a trial duration, the preview ends at 360000 ms for longer videos and at
                // half the duration otherwise (200000 gives 100000). A trial duration of "5" gives
                // 5*60*1000 = 300000, and a non-numeric one makes Integer.valueOf throw
                // NumberFormatException.
                if(CommonUtil.isBlank(fragment.mProgramDetail.mPlayerList.get(fragment.mCurrSubIndex).trialDuration)){
                    if(fragment.videoDuration>360000){
                        fragment.previewEndPos = 360000;
                    }else{
                        fragment.previewEndPos = fragment.videoDuration/2;
                    }
                }else{
                    fragment.previewEndPos = Integer.valueOf(fragment.mProgramDetail.mPlayerList
                            .get(fragment.mCurrSubIndex).trialDuration)*60*1000;
                }
            }
            break;
        default:
            break;
        }
    }
}
