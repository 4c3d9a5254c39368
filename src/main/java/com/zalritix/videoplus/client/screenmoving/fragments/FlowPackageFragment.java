/*
 * Shows the activity_flow_package layout as a fragment with no behaviour of its own, keeping the
 * attaching context and binding ButterKnife once the view exists.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.zalritix.videoplus.client.jstp.R;

public class FlowPackageFragment extends Fragment {

    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing the container with false gives correct layout params but leaves attaching the
        // view to the fragment manager.
        return inflater.inflate(R.layout.activity_flow_package, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding after creation lets any ButterKnife-annotated members of this class resolve
        // against the inflated view.
        ButterKnife.bind(this, view);

    }
}
