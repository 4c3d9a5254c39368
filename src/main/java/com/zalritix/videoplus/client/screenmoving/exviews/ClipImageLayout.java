/*
 * Stacks a ClipZoomImageView and a ClipImageBorderView, both filling the layout, with the border
 * view added second so it draws on top. The 40 dp padding is converted to pixels once and passed
 * to both children, so the image view and the mask share the same crop window.
 */
package com.zalritix.videoplus.client.screenmoving.exviews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

/**
 * 裁剪图片布局
 */
public class ClipImageLayout extends RelativeLayout {
	/**
	 * 除去裁剪窗口，周边阴影的宽度(40dp)
	 */
	private int horizontalPadding = 40;
	public ClipZoomImageView zoomView;
	private ClipImageBorderView borderView;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		zoomView = new ClipZoomImageView(context);
		borderView = new ClipImageBorderView(context);

		android.view.ViewGroup.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		this.addView(zoomView, lp);
		// Added after zoomView so the mask and border are drawn above the image.
		this.addView(borderView, lp);

		// 计算padding的px
		horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				horizontalPadding, getResources().getDisplayMetrics());

		zoomView.setHorizontalPadding(horizontalPadding);
		borderView.setHorizontalPadding(horizontalPadding);
	}

	/**
	 * 设置水平边距
	 */
	public void setHorizontalPadding(int horizontalPadding) {
		// Only this field changes; the children keep the padding given to them in the constructor.
		this.horizontalPadding = horizontalPadding;
	}
}
