/*
 * Placeholder page shown when a media category is empty. It inflates an icon and a tip and fills
 * them from the fragment arguments: "img" holds a drawable resource id and "text" holds the
 * message. Without arguments the layout's own defaults stay in place.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalritix.videoplus.client.jstp.R;

/**
 * 投屏本地内容空页面
 */
public class LocalCastScreenNullFragment extends Fragment {
    private static final String tag = LocalCastScreenNullFragment.class.getSimpleName();
    private Context context;
    private ImageView iconView;
    private TextView tipView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_castscreen_content_null, container, false);
        Log.d(tag, "initView() start");
        Log.d(tag, "findViewById() start");
        // The views are looked up before the arguments are applied, since both setters below need
        // them.
        iconView = (ImageView) view.findViewById(R.id.fragment_castscreen_content_null_icon);
        tipView = (TextView) view.findViewById(R.id.fragment_castscreen_content_null_tip);
        Log.d(tag, "findViewById() end");
        Log.d(tag, "initView() end");
        Log.d(tag, "initData() start");
        Bundle args = getArguments();
        // When arguments are set but "text" is missing, getString returns null and the tip is set
        // to null.
        if (args != null) {
            iconView.setImageResource(args.getInt("img"));
            tipView.setText(args.getString("text"));
        }
        Log.d(tag, "initData() end");
        return view;
    }
}
