/*
 * Help screen in the guide flow, with a title, a skip button and a tappable help text, each
 * leading to a different exit. Back only finishes. Skip starts GuiderActivity with "name" = 1;
 * that extra is read only in GuiderActivity.onNewIntent, so it switches to the favorites step only
 * when an existing GuiderActivity instance gets the intent. The help text opens
 * MipcaCaptureActivity with activityName set to ChoiceFavorite. Skip and help both finish this
 * screen after starting the next one.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;

public class GuiderHelpActivity extends ViewPlusActivity {

    private static final String TAG = GuiderHelpActivity.class.getSimpleName();

    private TextView titleView;
    private Button skipButton;
    private TextView helpTextView;
    private ImageView backView;

    Context context = this;

    @Override
    protected final void initView2() {
        super.initView2();
        setContentView(R.layout.activity_guider_help_layout);
        titleView = (TextView) findViewById(R.id.text_title);
        titleView.setText("帮助");
        skipButton = (Button) findViewById(R.id.btn_right);
        skipButton.setText("跳过");
        helpTextView = (TextView) findViewById(R.id.activity_guide_help_textview);
        backView = (ImageView) findViewById(R.id.img_back);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到GuiderActivity
                Intent intent  = new Intent(context,GuiderActivity.class);
                // GuiderActivity treats any positive value here as the signal to show
                // ChoiceFavoriteFragment.
                intent.putExtra("name",1);
                startActivity(intent);
                finish();

            }
        });

        helpTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MipcaCaptureActivity.class);
                Bundle bundle = new Bundle();
                // The receiving screen gets ChoiceFavorite under the key activityName.
                bundle.putString("activityName", "ChoiceFavorite");

                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });

    }

}
