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
            fragment.cacheProgressBar.setVisibility(View.VISIBLE);
            // Each buffering start is counted and timed; the matching end adds the elapsed
            // milliseconds to bufferTimes.
            fragment.bufferCount ++;
            fragment.startTimestamp = System.currentTimeMillis();
            break;
        case 4://缓冲完毕(播放)
            fragment.cacheProgressBar.clearAnimation();
            fragment.cacheProgressBar.setVisibility(View.GONE);
            fragment.pauseTimestamp = System.currentTimeMillis();
            // 记录每次缓冲的时长
            fragment.bufferTimes.add(fragment.pauseTimestamp - fragment.startTimestamp);
            
            // The preview end is set only once, while still 0. Without previewMinutes, durations
            // over 360000 ms get 360000 and shorter ones get half: 600000 gives 360000, 300000
            // gives 150000.
            if(fragment.previewEndPosition==0){
                if(CommonUtil.isBlank(fragment.programDetail.mPlayerList.get(fragment.currentEpisodeIndex).previewMinutes)){
                    if(fragment.videoDuration>360000){
                        fragment.previewEndPosition = 360000;
                    }else{
                        fragment.previewEndPosition = fragment.videoDuration/2;
                    }
                }else{
                    // previewMinutes must be whole minutes as digits: "3" gives 180000. Other text
                    // makes Integer.valueOf throw NumberFormatException.
                    fragment.previewEndPosition = Integer.valueOf(fragment.programDetail.mPlayerList
                            .get(fragment.currentEpisodeIndex).previewMinutes)*60*1000;
                }
            }
            break;
        default:
            break;
        }
    }
}
