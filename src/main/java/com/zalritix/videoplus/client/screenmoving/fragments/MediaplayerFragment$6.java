/*
 * Launches YkqActivity on click with an explicit intent that carries no extras. It uses the
 * fragment's getActivity() as the context, so the fragment must be attached when the click
 * happens.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.content.Intent;
import android.view.View;

import com.zalritix.videoplus.client.screenmoving.window.YkqActivity;

final class MediaplayerFragment$6 implements View.OnClickListener {
    final MediaplayerFragment fragment;

    MediaplayerFragment$6(MediaplayerFragment owner) {
        fragment = owner;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), YkqActivity.class);
        fragment.startActivity(intent);
    }
}
