package com.zalritix.videoplus.client.screenmoving.fragments;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.entity.MessageEntity;
import com.zalritix.videoplus.client.screenmoving.exviews.AudioPlayer;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;

/**
 * Plays the voice clip of a tapped message and animates its bubble; taps on messages without a
 * voice URL do nothing.
 */
final class ChatFragment$3
    implements android.widget.AdapterView.OnItemClickListener
{

    ChatFragment$3(ChatFragment chatfragment)
    {
        fragment = chatfragment;
    }

    public final void onItemClick(AdapterView<?> adapterview, View view, int position, long id)
    {
        // Position indexes messages directly, which holds only while the adapter shows the same
        // list in the same order.
        MessageEntity messageentity = fragment.messages.get(position);
        if(CommonUtil.isBlank(messageentity.videoUrl))
            return;
        // Only one clip animates at a time: the earlier bubble is reset to its static icon before
        // the new one starts.
        if(fragment.playingView != null)
        {
            if(fragment.playingIsMaster)
                fragment.playingView.setBackgroundResource(R.drawable.img_recorder_v_anim3);
            else
                fragment.playingView.setBackgroundResource(R.drawable.img_recorder_v_anim3_left);
            fragment.playingView = null;
        }
        fragment.playingIsMaster = messageentity.isMaster;
        boolean flag;
        // Own messages use the right-side bubble view and animation; others use the left side.
        if(messageentity.isMaster)
        {
            fragment.playingView = view.findViewById(R.id.fragment_movie_details_chat_item_myself_voice);
            fragment.playingView.setBackgroundResource(R.drawable.animation_list_record_right);
        } else
        {
            fragment.playingView = view.findViewById(R.id.fragment_movie_details_chat_item_other_voice);
            fragment.playingView.setBackgroundResource(R.drawable.animation_list_record_left);
        }
        ((AnimationDrawable)fragment.playingView.getBackground()).start();
        flag = messageentity.isMaster;
        AudioPlayer.play(messageentity.videoUrl, new ChatFragment$3$1(this, flag));
    }

    final ChatFragment fragment;
}
