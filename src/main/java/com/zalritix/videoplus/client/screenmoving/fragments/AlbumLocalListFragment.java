/*
 * Shows local media in two swipeable pages, a photo list and a video list, switched either by
 * swiping or by the two tab buttons. The pager and the buttons are kept in step. A swipe reaches
 * selectTab through onPageSelected, while a button click calls selectTab and then moves the pager.
 * selectTab restyles both buttons: the chosen one gets the blue layered background and blue text,
 * and the other gets a white background and gray text.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.utils.ServerTimeUtils;

import java.util.ArrayList;

public class AlbumLocalListFragment extends Fragment implements ViewPager.OnPageChangeListener {
    private static final String TAG = AlbumLocalListFragment.class.getSimpleName();
    private ViewPager viewPager;
    private Button imageTab;
    private Button videoTab;
    private Context context;
    private ArrayList<Fragment> fragments;
    private Boolean loaded = false;

    /**
     * Serves pages from a fixed list, so the list order decides that position 0 is photos and
     * position 1 is videos. As a FragmentPagerAdapter, getItem is only asked for a page the
     * fragment manager does not already hold.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> fragments;

        public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /**
     * Maps each button id to its page index, 0 for photos and 1 for videos. Any other id is
     * ignored.
     */
    final class TabClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            switch (v.getId()) {
            case R.id.album_image:
                selectTab(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.album_video:
                selectTab(1);
                viewPager.setCurrentItem(1);
                break;
            }
        }
    }

    /**
     * Indices other than 0 and 1 change no styles. Listeners are attached again on every call,
     * replacing the previous ones on both buttons.
     */
    private void selectTab(int i) {
        switch (i) {
        case 0:
            videoTab.setBackgroundColor(getResources().getColor(R.color.white));
            imageTab.setBackgroundResource(R.drawable.layerlist_album_transparentbg_blue);
            imageTab.setTextColor(context.getResources().getColor(R.color.btn_bgcolor_blue));
            videoTab.setTextColor(context.getResources().getColor(R.color.gray_text_tip));
            break;
        case 1:
            imageTab.setBackgroundColor(getResources().getColor(R.color.white));
            videoTab.setBackgroundResource(R.drawable.layerlist_album_transparentbg_blue);
            imageTab.setTextColor(context.getResources().getColor(R.color.gray_text_tip));
            videoTab.setTextColor(context.getResources().getColor(R.color.btn_bgcolor_blue));
            break;
        }

        View.OnClickListener tabClickListener = new TabClickListener();
        imageTab.setOnClickListener(tabClickListener);
        videoTab.setOnClickListener(tabClickListener);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if (container != null) {
            view = inflater.inflate(R.layout.fragment_local_list_album, null);
            viewPager = (ViewPager) view.findViewById(R.id.viewpager);
            imageTab = (Button) view.findViewById(R.id.album_image);
            videoTab = (Button) view.findViewById(R.id.album_video);

            fragments = new ArrayList<>();
            LocalCastScreenPhotoFragment imageFragment = new LocalCastScreenPhotoFragment();
            LocalCastScreenVideoFragment videoFragment = new LocalCastScreenVideoFragment();
            fragments.add(imageFragment);
            fragments.add(videoFragment);

            // Uses the child fragment manager, so the page fragments belong to this fragment.
            MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments);
            viewPager.setAdapter(adapter);
            // Swipes report back through onPageSelected, which restyles the tabs.
            viewPager.setOnPageChangeListener(this);
            viewPager.setCurrentItem(0);

            // Styles the tabs for page 0 directly, so the first display does not rely on the pager
            // to report the starting page.
            selectTab(0);

            // selectTab has already set these listeners, so setting them again leaves the behavior
            // unchanged.
            View.OnClickListener tabClickListener = new TabClickListener();
            imageTab.setOnClickListener(tabClickListener);
            videoTab.setOnClickListener(tabClickListener);

        }
        return view;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the tab styling in step after a swipe. It also runs after a tab click moves the pager
     * to another page, so selectTab is applied twice with the same index.
     */
    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the time from ServerTimeUtils each time the fragment resumes.
        Log.e(TAG, ">>>>>onResume()<<<<<<time:" + ServerTimeUtils.getServerTime());
    }
}
