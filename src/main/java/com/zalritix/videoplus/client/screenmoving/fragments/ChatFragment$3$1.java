package com.zalritix.videoplus.client.screenmoving.fragments;

import android.media.MediaPlayer;

import com.zalritix.videoplus.client.jstp.R;

/**
 * Stops the voice animation when playback ends, restoring the static icon for the side the message
 * was shown on.
 */
final class ChatFragment$3$1
    implements android.media.MediaPlayer.OnCompletionListener
{

    ChatFragment$3$1(ChatFragment$3 itemClickListener, boolean flag)
    {
        itemClick = itemClickListener;
        isMaster = flag;
    }

    public final void onCompletion(MediaPlayer mediaplayer)
    {
        if(isMaster)
        {
            itemClick.fragment.playingView.setBackgroundResource(R.drawable.img_recorder_v_anim3);
        } else
        {
            itemClick.fragment.playingView.setBackgroundResource(R.drawable.img_recorder_v_anim3_left);
        }
        // Clearing playingView tells the next item click there is no animation left to stop.
        itemClick.fragment.playingView = null;
    }

    final ChatFragment$3 itemClick;
    final boolean isMaster;
}
