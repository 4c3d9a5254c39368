/*
 * Inflates the fragment_sharebordtime layout as a fragment's view; initView only logs its start
 * and end and binds nothing.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalritix.videoplus.client.jstp.R;

public class ShareBordTimeFragment extends Fragment{
    private final String TAG = ShareBordTimeFragment.class.getSimpleName();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // With a null parent, the root's layout params are not resolved against the container, and
        // the view is returned unattached.
        View rootView = inflater.inflate(R.layout.fragment_sharebordtime, null);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        Log.d(TAG, "initView()------start");
        Log.d(TAG, "initView()------end");
    }

}
