/*
 * Draws the overlay of an image cropper: a translucent dark mask around a centred square window
 * and a thin border around that window. The square's side is the view width minus the horizontal
 * padding on both sides, and its top is placed so the window is vertically centred. The padding is
 * set from outside and the geometry is recomputed on every draw.
 */
package com.zalritix.videoplus.client.screenmoving.exviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 裁剪图片View
 */
public class ClipImageBorderView extends View {
	/**
	 * 垂直方向与View的边距
	 */
	private int verticalOffset;
	/**
	 * 水平方向与View的边距
	 */
	private int horizontalPadding;
	/**
	 * 绘制的矩形的宽度
	 */
	private int clipWidth;

	/**
	 * 边框的颜色，默认为白色
	 */
	private int borderColor = Color.parseColor("#FFFFFF");
	/**
	 * 边框的宽度 单位dp
	 */
	private int borderWidth = 1;

	private Paint paint;

	public ClipImageBorderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClipImageBorderView(Context context) {
		this(context, null);
	}

	public ClipImageBorderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Converts the 1 dp default into pixels once, so the field holds pixels afterwards.
		borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				borderWidth, getResources().getDisplayMetrics());

		paint = new Paint();
		paint.setAntiAlias(true);

	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Example: width 1080, padding 120 and height 1920 give a side of 840 and a vertical
		// offset of (1920 - 840) / 2 = 540.
		clipWidth = getWidth() - 2 * horizontalPadding;
		verticalOffset = (getHeight() - clipWidth) / 2;
		// 画出四周阴影
		paint.setColor(Color.parseColor("#aa000000"));
		paint.setStyle(Paint.Style.FILL);

		// The left and right strips span the full height, and the top and bottom strips fill only
		// the space between them, so no area is shaded twice.
		canvas.drawRect(0, 0, horizontalPadding, getHeight(), paint);
		canvas.drawRect(getWidth() - horizontalPadding, 0, getWidth(), getHeight(), paint);
		canvas.drawRect(horizontalPadding, 0, getWidth() - horizontalPadding, verticalOffset,
				paint);
		canvas.drawRect(horizontalPadding, getHeight() - verticalOffset, getWidth()
				- horizontalPadding, getHeight(), paint);

		// 画出边框
		paint.setColor(borderColor);
		paint.setStrokeWidth(borderWidth);
		paint.setStyle(Paint.Style.STROKE);
		// The stroke is drawn on the window edge itself, covering the square just cut out of the
		// mask.
		canvas.drawRect(horizontalPadding, verticalOffset, getWidth() - horizontalPadding,
				getHeight() - verticalOffset, paint);
	}

	/**
	 * 设置水平边距
	 */
	public void setHorizontalPadding(int horizontalPadding) {
		this.horizontalPadding = horizontalPadding;
	}
}
