/*
 * Shows the loading-window layout inside its host container and logs each lifecycle callback at
 * debug level. Apart from the log tag it keeps no state, and when it has no container it creates
 * no view at all.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalritix.videoplus.client.jstp.R;

public class LoadWindowFragment extends Fragment {
    /**
     * Per-instance log tag built from the class's simple name, so every message from this fragment
     * is filtered under the same label.
     */
    private final String tag = LoadWindowFragment.class.getSimpleName();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The superclass call runs first, so the "start" and "end" lines are logged only after the
        // framework's own attach work has finished; the other lifecycle overrides below follow the
        // same order.
        Log.d(tag, "onAttach(Context context) start");
        Log.d(tag, "onAttach(Context context) end");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(tag, "onCreate(Bundle savedInstanceState) start");
        Log.d(tag, "onCreate(Bundle savedInstanceState) end");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null container means the fragment was added without a place in the layout, so
        // returning null gives it no UI instead of inflating a view nobody shows.
        if (container == null) {
            return null;
        }

        // Passing false for attachToRoot lets the fragment manager add the returned view itself,
        // while the container still supplies the layout parameters.
        View view = inflater.inflate(R.layout.fragment_loadwindow, container, false);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(tag, "onDestroy() start");
        Log.d(tag, "onDestroy() end");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(tag, "onDestroyView() start");
        Log.d(tag, "onDestroyView() end");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(tag, "onPause() start");
        Log.d(tag, "onPause() end");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(tag, "onResume() start");
        Log.d(tag, "onResume() end");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(tag, "onStart() start");
        Log.d(tag, "onStart() end");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(tag, "onStop() start");
        Log.d(tag, "onStop() end");
    }
}
