package com.zalritix.videoplus.client.screenmoving.exviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider of the given height and colour under each row of a vertical RecyclerView.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
	private int dividerHeight;
	private Paint paint;

	public RecycleViewDivider(Context context, int dividerHeight, int dividerColor) {
		this.dividerHeight = dividerHeight;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(dividerColor);
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Every child gets this gap below it, the last one included.
		outRect.set(0, 0, 0, dividerHeight);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft();
		// The divider spans the list's width inside its left and right padding.
		int right = parent.getWidth() - parent.getPaddingRight();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// e.g. child bottom 200, bottom margin 0 and dividerHeight 2 fill y 200 to 202.
			int top = child.getBottom() + params.bottomMargin;
			c.drawRect(left, top, right, top + dividerHeight, paint);
		}
	}
}
