/*
 * Voice discovery screen built in onCreateView. It lists six fixed suggestion titles through
 * StringListAdapter and wires a back button that finishes the host activity. A third title fades
 * out over five seconds. An image button hides the second title and the list and shows the first
 * title.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.adapter.StringListAdapter;

public class VoiceFragment extends Fragment{
    private final String TAG = VoiceFragment.class.getSimpleName();
    ListView listView;
    private ImageView backButton;
    TextView thirdTitle;
    TextView firstTitle;
    TextView secondTitle;
    private ImageButton imageButton;

    /**
     * Shown as list rows in this order through StringListAdapter.
     */
    String[] titles = {"正在播出的节目","您想看的电视台","喜欢的演员","某时间播出的电视剧","最新更新的节目","今天收视排行榜"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView() start");
        View parentView = null;
        // Nothing is inflated when container is null; the method then returns null and the
        // fragment has no view.
        if(container!=null){
            parentView = inflater.inflate(R.layout.fragment_discover_voice,null);
            Log.d(TAG, "initView() start");
            listView = (ListView)parentView.findViewById(R.id.fragment_discover_voice_listview);
            StringListAdapter stringListAdapter = new StringListAdapter(titles,getContext());
            listView.setAdapter(stringListAdapter);
            this.backButton = (ImageView)parentView.findViewById(R.id.img_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
            thirdTitle = (TextView)parentView.findViewById(R.id.fragment_discover_voice_thirdtitle_textview);
            // Fades the third title from fully opaque to fully transparent over 5000 ms, starting
            // when the view is drawn.
            Animation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(5000);
            thirdTitle.setAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation anim) {
                    // Setting INVISIBLE as the fade begins makes the title stay hidden after the
                    // animation ends, instead of reappearing at full opacity.
                    thirdTitle.setVisibility(View.INVISIBLE);
                }
                @Override
                public void onAnimationEnd(Animation anim) {

                }
                @Override
                public void onAnimationRepeat(Animation anim) {

                }
            });

            this.firstTitle = (TextView)parentView.findViewById(R.id.fragment_discover_voice_firsttitle_textview);
            this.secondTitle = (TextView)parentView.findViewById(R.id.fragment_discover_voice_secondtitle_textview);
            this.imageButton = (ImageButton)parentView.findViewById(R.id.fragment_discover_voice_imagebutton);
            // The swap goes one way only; nothing in this fragment makes the second title or the
            // list visible again.
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    secondTitle.setVisibility(View.INVISIBLE);
                    firstTitle.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                }
            });
            Log.d(TAG, "initView() end");
            Log.d(TAG, "onCreateView() end");
        }

        return parentView;
    }
}
