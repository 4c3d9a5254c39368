/*
 * Builds a second-level category screen from the launching intent. The category extras go to a
 * DiscoverMoreSecondFragment placed in the body container, and the category name becomes the title
 * of a TitleFragment placed in the title container. Both fragments are placed in one fragment
 * transaction. A search icon opens SearchResultActivity, and back simply closes the activity.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.fragments.DiscoverMoreSecondFragment;
import com.zalritix.videoplus.client.screenmoving.fragments.TitleFragment;

public class DiscoverMoreSecondActivity extends ViewPlusActivity {

    private final String TAG = DiscoverMoreSecondActivity.class.getSimpleName();
    private RelativeLayout contentLayout;
    private ImageView searchButton;

    @Override
    protected final void initView2() {
        super.initView2();
        // The layout has to be set before the findViewById calls and the transaction below,
        // because they look up views and container ids inside it.
        setContentView (R.layout.activity_discover_more_second);
        FragmentTransaction ft;
        // Each extra is read as a String. A missing one comes back null and is passed on as null
        // in the bundles.
        String catgId = getIntent().getStringExtra("catgId");
        String catgName = getIntent().getStringExtra("catgName");
        String subCatgs = getIntent().getStringExtra("subCatgs");
        String secondCatgIndex = getIntent().getStringExtra("secondCatgIndex");

        contentLayout = (RelativeLayout) findViewById(R.id.activity_discover_more_second_realtivelayout_content);
        searchButton = (ImageView) findViewById(R.id.activity_discover_more_imageview_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(SearchResultActivity.class);
            }
        });
        // Both replacements share one transaction, so the body and title fragments appear together
        // when it is committed at the end.
        ft = supportFragmentManager.beginTransaction();
        DiscoverMoreSecondFragment secondFragment = new DiscoverMoreSecondFragment();
        Bundle secondBundle = new Bundle();
        secondBundle.putString("catgId", catgId);
        secondBundle.putString("subCatgs", subCatgs);
        secondBundle.putString("secondCatgIndex", secondCatgIndex);
        secondFragment.setArguments(secondBundle);
        ft.replace(R.id.activity_discover_more_second_linearlayout_body, secondFragment);
        TitleFragment titleFragment = new TitleFragment();
        Bundle titleBundle = new Bundle();
        titleBundle.putInt("backImg", R.drawable.selector_img_back);
        titleBundle.putString("title", catgName);
        titleBundle.putInt("titleColor", getResources().getColor(R.color.font_color_white));
        titleBundle.putBoolean("showRight", false);
        titleFragment.setArguments(titleBundle);
        ft.replace(R.id.activity_discover_more_second_linearlayout_title, titleFragment);
        ft.commit();
    }

    /**
     * Back just calls finish without running the superclass handler.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
