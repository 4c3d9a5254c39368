/*
 * A bottom-style popup offering take photo, take video and cancel, inflated from a layout and set
 * up entirely in the constructor. The photo and video entries both report to the caller's single
 * click listener, which must tell them apart by view id. Cancel closes the popup, and so does a
 * release anywhere above the inner panel.
 */
package com.zalritix.videoplus.client.screenmoving.exviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalritix.videoplus.client.jstp.R;

/**
 * 拍摄 popupwindow
 *
 */
public final class CameraPopupWindow extends PopupWindow {

    private View contentView;

    private TextView takePhotoButton;
    private TextView takeVideoButton;
    private Button cancelButton;

    public CameraPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);

        this.contentView =
                ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.album_camera_pop, null);

        // 初始化相机 pop
        this.takePhotoButton = (TextView) this.contentView
                .findViewById(R.id.btn_take_photo);
        this.takeVideoButton = (TextView) this.contentView
                    .findViewById(R.id.btn_take_video);
        this.cancelButton = (Button) this.contentView
                .findViewById(R.id.btn_cancel);
        // 取消按钮
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });

        // Both entries share itemsOnClick, and the popup does not close itself on these taps, so
        // the caller's listener decides whether to dismiss it.
        this.takeVideoButton.setOnClickListener(itemsOnClick);
        this.takePhotoButton.setOnClickListener(itemsOnClick);

        // 设置弹出窗体的View
        this.setContentView(this.contentView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置pop出入动画
        this.setAnimationStyle(R.style.take_photo_anim);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(0x90000000));
        // 点击弹出布局以上的空白处关闭
        this.contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {

                // The inner panel's top edge is measured in contentView coordinates, so touches
                // above it fall on the margin. For example, with the panel top at 600, a release
                // at y 400 dismisses the popup and a release at y 700 keeps it.
                int height =
                        contentView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch that reaches the content view, whatever the
                // action and position.
                return true;
            }
        });

    }

}
