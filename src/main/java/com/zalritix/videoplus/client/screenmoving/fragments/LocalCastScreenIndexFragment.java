/*
 * Home page for casting local content: it counts the audio files, the JPEG/PNG images and the
 * videos in the external media store, shows the three counts, and on a tap asks the host activity
 * to open a page through FragmentSwitchListener. A category whose count is zero opens a
 * placeholder page built with an icon and a tip; otherwise photos and videos open their list
 * fragments. onAttach must run before onCreateView, because the queries and the click handlers use
 * the context and listener captured there. The counts are read once per view creation, so taps act
 * on the numbers from the last onCreateView.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.window.LocalCastScreenActivity;

/**
 * 投屏本地内容首页
 * @file LocalCastScreenIndexFragment.java
 */
public class LocalCastScreenIndexFragment extends Fragment {
    private static final String tag = LocalCastScreenIndexFragment.class.getSimpleName();
    /**
     * Captured in onAttach and used for resources and the content resolver; it is null before
     * attach.
     */
    Context context;
    /**
     * The cast throws ClassCastException at attach time if the host is not a
     * LocalCastScreenActivity; onResume relies on it to reach the title fragment.
     */
    private LocalCastScreenActivity parentActivity;
    private RelativeLayout photoLayout;
    private RelativeLayout musicLayout;
    private RelativeLayout videoLayout;
    private TextView photoCountView;
    private TextView musicCountView;
    private TextView videoCountView;
    /**
     * The three counts stay 0 until onCreateView runs the queries, and the click handlers compare
     * them with 0 to choose between the placeholder and the list.
     */
    int musicCount;
    int photoCount;
    int videoCount;
    /**
     * Set from the same host activity, which therefore must also implement FragmentSwitchListener
     * or the cast in onAttach fails.
     */
    FragmentSwitchListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        parentActivity = (LocalCastScreenActivity) getActivity();
        listener = (FragmentSwitchListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_castscreen_index, container, false);
        Log.d(tag, "initView() start");
        Log.d(tag, "findViewById() start");
        photoLayout = (RelativeLayout) view.findViewById(R.id.fragment_castscreen_index_photo);
        musicLayout = (RelativeLayout) view.findViewById(R.id.fragment_castscreen_index_music);
        videoLayout = (RelativeLayout) view.findViewById(R.id.fragment_castscreen_index_video);
        photoCountView = (TextView) view.findViewById(R.id.fragment_castscreen_index_photo_nums);
        musicCountView = (TextView) view.findViewById(R.id.fragment_castscreen_index_music_nums);
        videoCountView = (TextView) view.findViewById(R.id.fragment_castscreen_index_video_nums);
        Log.d(tag, "findViewById() end");
        Log.d(tag, "setListener() start");
        photoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = context.getResources().getString(R.string.castscreen_photo);
                // With zero photos the placeholder receives its content through arguments under
                // the keys "img" (a drawable id) and "text", which LocalCastScreenNullFragment
                // reads back in its own onCreateView.
                if (photoCount == 0) {
                    LocalCastScreenNullFragment nullFragment = new LocalCastScreenNullFragment();
                    Bundle args = new Bundle();
                    args.putInt("img", R.drawable.img_castscreen_photo_default);
                    args.putString("text", context.getResources().getText(R.string.castscreen_photo_null).toString());
                    nullFragment.setArguments(args);
                    listener.openFragment(title, nullFragment);
                } else {
                    LocalCastScreenPhotoFragment photo = new LocalCastScreenPhotoFragment();
                    listener.openFragment(title, photo);
                }
            }
        });
        // The music entry opens the placeholder page, with the music icon and tip, when the audio
        // count is zero.
        musicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = context.getResources().getString(R.string.castscreen_music);
                if (musicCount == 0) {
                    LocalCastScreenNullFragment nullFragment = new LocalCastScreenNullFragment();
                    Bundle args = new Bundle();
                    args.putInt("img", R.drawable.img_castscreen_music_default);
                    args.putString("text", context.getResources().getText(R.string.castscreen_music_null).toString());
                    nullFragment.setArguments(args);
                    listener.openFragment(title, nullFragment);
                }
            }
        });
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = context.getResources().getString(R.string.castscreen_video);
                // Same zero test as for photos, using the video icon and tip; a non-zero count
                // opens the video list page.
                if (videoCount == 0) {
                    LocalCastScreenNullFragment nullFragment = new LocalCastScreenNullFragment();
                    Bundle args = new Bundle();
                    args.putInt("img", R.drawable.img_castscreen_video_default);
                    args.putString("text", context.getResources().getText(R.string.castscreen_video_null).toString());
                    nullFragment.setArguments(args);
                    listener.openFragment(title, nullFragment);
                } else {
                    LocalCastScreenVideoFragment video = new LocalCastScreenVideoFragment();
                    listener.openFragment(title, video);
                }
            }
        });
        Log.d(tag, "setListener() end");
        Log.d(tag, "initView() end");
        Log.d(tag, "initData() start");
        //获取媒体库的音频数量
        Cursor musicCursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID},
                null,
                null,
                null);
        // The resolver may return null instead of a cursor, and null is treated as zero items.
        // Only _ID is projected because just the row count is needed.
        if(musicCursor == null) {
            musicCount = 0;
        } else {
            musicCount = musicCursor.getCount();
        }
        // String.valueOf is required because setText(int) would treat the number as a string
        // resource id, not as text.
        musicCountView.setText(String.valueOf(musicCount));
        // Each cursor is closed right after its count is read; the null and isClosed checks cover
        // the case where no cursor was returned.
        if(musicCursor != null && !musicCursor.isClosed()){
            musicCursor.close();
        }

        //获取媒体库的图片数量
        Cursor imageCursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null,
                "mime_type=? or mime_type=?",
                new String[]{"image/jpeg", "image/png"},
                "date_modified");
        // Uses the same JPEG-or-PNG selection as the photo list, so the count matches what that
        // page lists. For example, 3 JPEGs, 2 PNGs and 1 GIF give 5. The sort order has no effect
        // on the count.
        if(imageCursor == null) {
            photoCount = 0;
        } else {
            photoCount = imageCursor.getCount();
        }
        photoCountView.setText(String.valueOf(photoCount));
        if(imageCursor != null && !imageCursor.isClosed()){
            imageCursor.close();
        }

        //获取媒体库的视频数量
        Cursor videoCursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID},
                null,
                null,
                null);
        // All rows in the external video table are counted, with no MIME filter.
        if(videoCursor == null) {
            videoCount = 0;
        } else {
            videoCount = videoCursor.getCount();
        }
        videoCountView.setText(String.valueOf(videoCount));
        if(videoCursor != null && !videoCursor.isClosed()){
            videoCursor.close();
        }
        Log.d(tag, "initData() end");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the activity's title is reset whenever this page becomes
        // visible again.
        parentActivity.titleFragment.setTitle(getResources().getString(R.string.castscreen));
    }

    /**
     * Implemented by the host activity, which gets the page title and the fragment it should show.
     */
    public interface FragmentSwitchListener {
        public void openFragment(String title, Fragment fragment);
    }
}
