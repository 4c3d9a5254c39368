/*
 * Hosts the local album list fragment. When a photo or video is picked, it opens
 * AlbumDetailActivity with the path plus type 1 and the position for photos, or type 2 and the
 * length for videos. Back, from the title arrow or the system key, goes through handleBack, which
 * rebuilds the list in mode 2 and finishes otherwise.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.fragments.AlbumLocalListFragment;
import com.zalritix.videoplus.client.screenmoving.fragments.LocalCastScreenPhotoFragment;
import com.zalritix.videoplus.client.screenmoving.fragments.LocalCastScreenVideoFragment;

public class AlbumLocalListActivity extends ViewPlusActivity implements LocalCastScreenPhotoFragment.PhotoSelectionListener, LocalCastScreenVideoFragment.VideoSelectionListener {
    private static final String TAG5 = AlbumLocalListActivity.class.getSimpleName();
    FragmentTransaction transaction;
    private AlbumLocalListFragment listFragment;
    private TextView titleText;
    private ImageView backButton;
    /**
     * Starts at 1. In this class only handleBack writes it, resetting 2 to 1.
     */
    private int mode = 1;

    /**
     * Each call builds a new list fragment and replaces whatever fills the body container, so the
     * list always starts fresh.
     */
    private void showListFragment() {
        transaction = supportFragmentManager.beginTransaction();
        listFragment = new AlbumLocalListFragment();
        transaction.replace(R.id.activity_local_album_detail_body, listFragment);
        transaction.commit();
    }

    /**
     * In mode 2 it resets to 1 and shows the list again instead of leaving; in any other mode it
     * finishes.
     */
    final void handleBack() {
        if (mode == 2) {
            mode = 1;
            showListFragment();
            return;
        }
        finish();
    }

    @Override
    protected final void initView2() {
        super.initView2();
        setContentView(R.layout.activity_local_album_list);
        titleText = (TextView) findViewById(R.id.text_title);
        titleText.setText(R.string.album_local);
        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                handleBack();
            }
        });
        showListFragment();
    }

    @Override
    public final void onImageSelected(String path, int position) {
        Log.i(TAG5, "onPhotoClicked" + path);
        Intent intent = new Intent(this, AlbumDetailActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("position", position);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    @Override
    public final void onVideoSelected(String path, int len) {
        Log.i(TAG5, "onVideoClicked" + path);
        Intent intent = new Intent(this, AlbumDetailActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("len", len);
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }
}
