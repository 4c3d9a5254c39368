/*
 * Shows the album help screen. It keeps the context it is attached to, inflates a fixed help
 * layout when asked for a view, and does nothing extra on resume.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalritix.videoplus.client.jstp.R;

public class AlbumHelpFragment extends Fragment {
    private Context context;
    private static final String TAG = AlbumHelpFragment.class.getSimpleName();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Null is returned when there is no container, so the fragment then has no view. The
        // layout is inflated with no parent, so the layout params of its root are not applied.
        View view = null;
        if (container != null) {
            view = inflater.inflate(R.layout.fragment_help_album, null);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
