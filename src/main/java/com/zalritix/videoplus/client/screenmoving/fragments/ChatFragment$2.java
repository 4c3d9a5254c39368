package com.zalritix.videoplus.client.screenmoving.fragments;

import android.view.View;

final class ChatFragment$2
    implements android.view.View.OnClickListener
{

    /**
     * Keeps the fragment so the click can reach its callback and room id.
     */
    ChatFragment$2(ChatFragment chatfragment)
    {
        fragment = chatfragment;
    }

    public final void onClick(View view)
    {
        // Passes the shared member list itself, including the placeholder entry.
        fragment.callback.onInviteClicked(fragment.roomId, ChatFragment.chatMembers);
    }

    final ChatFragment fragment;
}
