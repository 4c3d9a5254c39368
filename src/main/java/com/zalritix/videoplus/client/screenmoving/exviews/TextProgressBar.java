package com.zalritix.videoplus.client.screenmoving.exviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar that draws its percentage text centred over the progress.
 */
public class TextProgressBar extends ProgressBar {
	/**
	 * The bar shows no text until setText is called.
	 */
	private String text = "";
	private Paint paint;
	private Rect textBounds = new Rect();

	public TextProgressBar(Context context) {
		this(context, null);
	}

	public TextProgressBar(Context context, AttributeSet attrs) {
		// This default style attribute makes the bar horizontal without a style in XML.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
	}

	/**
	 * @param percent shown as "percent%"
	 */
	public synchronized void setText(int percent) {
		// The value is not clamped. e.g. 42 shows "42%", and -5 or 150 show as given.
		text = percent + "%";
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.getTextBounds(text, 0, text.length(), textBounds);
		float x = (getWidth() - textBounds.width()) / 2f;
		// y is the text baseline. e.g. height 20 and text height 10 give baseline 15, which
		// centres the text vertically.
		float y = (getHeight() + textBounds.height()) / 2f;
		canvas.drawText(text, x, y, paint);
	}
}
