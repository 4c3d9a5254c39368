package com.zalritix.videoplus.client.screenmoving.exviews.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 侧滑菜单布局: a row whose content slides left to uncover its menu on the right. Built in code
 * for a SwipeMenuListView row (the list hands it the swipe), or declared in XML with the content
 * as first child and the menu as second (it then takes the swipe itself).
 */
public class SwipeMenuLayout extends FrameLayout {
	private static final int ANIMATION_MILLIS = 350;

	private View contentView;
	private View menuView;
	private Interpolator closeInterpolator;
	private Interpolator openInterpolator;
	/** The running open or close animation. */
	public Scroller scroller;
	/** 0 closed, 1 open. */
	public int state;
	/** How far the content is moved left, 0 to the menu's width. */
	private int offset;
	private boolean swipeEnable = true;
	private float downX;
	private float downY;
	private int downOffset;
	private int touchSlop;

	public SwipeMenuLayout(View contentView, SwipeMenuView menuView, Interpolator closeInterpolator,
			Interpolator openInterpolator) {
		super(contentView.getContext());
		this.closeInterpolator = closeInterpolator;
		this.openInterpolator = openInterpolator;
		init();
		this.contentView = contentView;
		this.menuView = menuView;
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public SwipeMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		scroller = new Scroller(getContext());
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		contentView = getChildAt(0);
		menuView = getChildAt(1);
	}

	public void setPosition(int position) {
		if (menuView instanceof SwipeMenuView) {
			((SwipeMenuView) menuView).setPosition(position);
		}
	}

	public void setSwipeEnable(boolean swipeEnable) {
		this.swipeEnable = swipeEnable;
	}

	public boolean isMenuOpen() {
		return state == 1;
	}

	private int menuWidth() {
		return menuView != null ? menuView.getMeasuredWidth() : 0;
	}

	/**
	 * Moves the content left by dis pixels (kept between 0 and the menu's width).
	 */
	public void swipe(int dis) {
		offset = Math.max(0, Math.min(dis, menuWidth()));
		layoutChildren();
	}

	private void layoutChildren() {
		int width = getWidth();
		if (contentView != null) {
			contentView.layout(-offset, 0, width - offset, contentView.getMeasuredHeight());
		}
		if (menuView != null) {
			menuView.layout(width - offset, 0, width - offset + menuView.getMeasuredWidth(), getHeight());
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		layoutChildren();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			swipe(scroller.getCurrX());
			postInvalidate();
		}
	}

	public void smoothOpenMenu() {
		state = 1;
		scroller = new Scroller(getContext(), openInterpolator);
		scroller.startScroll(offset, 0, menuWidth() - offset, 0, ANIMATION_MILLIS);
		postInvalidate();
	}

	public void smoothCloseMenu() {
		state = 0;
		scroller = new Scroller(getContext(), closeInterpolator);
		scroller.startScroll(offset, 0, -offset, 0, ANIMATION_MILLIS);
		postInvalidate();
	}

	/**
	 * Follows a horizontal swipe; on release the menu opens if more than half of it shows, else
	 * it closes.
	 */
	boolean onSwipe(MotionEvent event) {
		if (!swipeEnable) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.abortAnimation();
			swipe(scroller.getFinalX());
			downX = event.getX();
			downY = event.getY();
			downOffset = offset;
			break;
		case MotionEvent.ACTION_MOVE:
			swipe(downOffset + (int) (downX - event.getX()));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (offset > menuWidth() / 2) {
				smoothOpenMenu();
			} else {
				smoothCloseMenu();
			}
			break;
		default:
			break;
		}
		return true;
	}

	/** In a SwipeMenuListView the list hands the swipe to its touched row. */
	private boolean takesOwnSwipe() {
		return swipeEnable && !(getParent() instanceof SwipeMenuListView);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!takesOwnSwipe()) {
			return super.onInterceptTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			onSwipe(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!takesOwnSwipe()) {
			return super.onTouchEvent(event);
		}
		// The down was taken in onInterceptTouchEvent.
		if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
			onSwipe(event);
		}
		return true;
	}
}
