package com.zalritix.videoplus.client.screenmoving.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The log-in screen with a way in without an account: "try" goes on as a guest (not logged in)
 * the same way a log-in goes on.
 */
public class LoginFragmentTry extends LoginFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Only this subclass shows and wires the try button.
        tryButton.setVisibility(View.VISIBLE);
        tryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No saveLogin runs here, so Prefs isLogin is not set and no XMPP session starts.
                goOn();
            }
        });
        return view;
    }
}
