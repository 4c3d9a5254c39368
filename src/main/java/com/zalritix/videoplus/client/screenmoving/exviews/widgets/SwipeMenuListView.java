package com.zalritix.videoplus.client.screenmoving.exviews.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ListView;

/**
 * ListView whose rows (SwipeMenuLayout) open their menu on a horizontal swipe. Touching another
 * row closes the open one; menu item taps go to the OnMenuItemClickListener.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, int index);
	}

	/** Touch not decided yet, swiping a row, or scrolling the list. */
	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_SWIPE = 1;
	private static final int TOUCH_SCROLL = 2;

	private OnMenuItemClickListener onMenuItemClickListener;
	private Interpolator closeInterpolator = new DecelerateInterpolator();
	private Interpolator openInterpolator = new DecelerateInterpolator();
	private SwipeMenuLayout touchView;
	private float downX;
	private float downY;
	private int touchState;
	private int touchSlop;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	public OnMenuItemClickListener getOnMenuItemClickListener() {
		return onMenuItemClickListener;
	}

	public SwipeMenuLayout getTouchView() {
		return touchView;
	}

	public Interpolator getCloseInterpolator() {
		return closeInterpolator;
	}

	public Interpolator getOpenInterpolator() {
		return openInterpolator;
	}

	/** True once a move is mostly horizontal and longer than the touch slop. */
	private boolean isHorizontalMove(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		return dx > touchSlop && dx > Math.abs(ev.getY() - downY);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			touchState = TOUCH_NONE;
			// A touch off the rows gives position -1, so the index is out of range and getChildAt
			// returns null.
			View view = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
			SwipeMenuLayout touched = view instanceof SwipeMenuLayout ? (SwipeMenuLayout) view : null;
			// Only one row stays open: a down on another row, or off the rows, closes it.
			if (touchView != null && touchView != touched && touchView.isMenuOpen()) {
				touchView.smoothCloseMenu();
			}
			touchView = touched;
			if (touchView != null) {
				// The row records the down position before it is known whether the touch is a
				// swipe.
				touchView.onSwipe(ev);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A swipe that starts on a clickable part of the row is taken from the row.
			if (touchView != null && touchState == TOUCH_NONE && isHorizontalMove(ev)) {
				touchState = TOUCH_SWIPE;
				// Intercepting sends the touched child a cancel, and later moves come to
				// onTouchEvent.
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (touchView != null) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				if (touchState == TOUCH_NONE) {
					if (isHorizontalMove(ev)) {
						touchState = TOUCH_SWIPE;
						// The list stops its own handling of this touch (press, scroll, click).
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.onTouchEvent(cancel);
						cancel.recycle();
					} else if (Math.abs(ev.getY() - downY) > touchSlop) {
						// Once the list is scrolling, no swipe starts in this gesture. The state
						// resets only on the next down.
						touchState = TOUCH_SCROLL;
					}
				}
				if (touchState == TOUCH_SWIPE) {
					// This keeps a scrolling parent from taking the swipe.
					getParent().requestDisallowInterceptTouchEvent(true);
					touchView.onSwipe(ev);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (touchState == TOUCH_SWIPE) {
					touchState = TOUCH_NONE;
					// The row settles open or closed on release.
					touchView.onSwipe(ev);
					return true;
				}
				break;
			default:
				break;
			}
		}
		// Taps, vertical scrolls and touches off any row get the normal ListView handling.
		return super.onTouchEvent(ev);
	}
}
