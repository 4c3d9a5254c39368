package com.zalritix.videoplus.client.screenmoving.exviews;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * 横向列表: an adapter view laying its items out left to right. It scrolls and flings
 * horizontally, adds only the items in sight (reusing the ones scrolled out) and reports taps
 * through the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	/** Position just left of the first child, and just right of the last child. */
	private int leftIndex = -1;
	private int rightIndex = 0;
	/** Scroll position now, and the one the next layout goes to. */
	private int currentX;
	private int nextX;
	/**
	 * Unknown until the last item has been added; only then does scrolling right stop.
	 */
	private int maxX = Integer.MAX_VALUE;
	/** Left edge of the first child, relative to this view. */
	private int displayOffset;
	private boolean dataChanged;
	private final LinkedList<View> recycled = new LinkedList<View>();
	private Scroller scroller;
	private GestureDetector gestureDetector;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			reset();
			invalidate();
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Once the finger scrolls, the parent may no longer take the gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
				// distanceX is positive when the finger moves left, moving the scroll position
				// right.
				nextX += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Flings stay between 0 and maxX, which has no real bound until the last item has
				// been added.
				scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				Rect rect = new Rect();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains((int) e.getX(), (int) e.getY())) {
						// Child i shows adapter position leftIndex + 1 + i.
						int position = leftIndex + 1 + i;
						performItemClick(child, position, adapter.getItemId(position));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		reset();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void reset() {
		leftIndex = -1;
		rightIndex = 0;
		displayOffset = 0;
		currentX = 0;
		nextX = 0;
		maxX = Integer.MAX_VALUE;
		scroller.forceFinished(true);
		// Removed children are not put into recycled.
		removeAllViewsInLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Without an exact height, the list is as tall as its first item.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
			// The view measured here goes back into recycled, so the first layout can reuse it.
			View first = adapter.getView(0, recycled.poll(), this);
			first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int height = first.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			recycled.offer(first);
			setMeasuredDimension(getMeasuredWidth(), resolveSize(height, heightMeasureSpec));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		// After a data change all children are rebuilt, but the scroll position is kept; reset
		// clears maxX so it is worked out again.
		if (dataChanged) {
			int oldX = currentX;
			reset();
			nextX = oldX;
			dataChanged = false;
		}
		if (scroller.computeScrollOffset()) {
			nextX = scroller.getCurrX();
		}
		if (nextX <= 0) {
			nextX = 0;
			scroller.forceFinished(true);
		}
		if (nextX >= maxX) {
			nextX = maxX;
			scroller.forceFinished(true);
		}
		// Example: currentX 100, nextX 130 gives dx -30, moving the children 30 left. Removing
		// runs before filling so the removed views can be reused.
		int dx = currentX - nextX;
		removeHiddenItems(dx);
		fillList(dx);
		positionItems(dx);
		currentX = nextX;
		// While a fling runs, each layout asks for another on a later frame.
		if (!scroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	private void addAndMeasure(View child, int viewPos) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, viewPos, params, true);
		// MATCH_PARENT children get exactly the inner height, others at most that.
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
				params.height == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
	}

	private void fillList(int dx) {
		// Edges of the children placed by the last layout; with none, items start at displayOffset.
		View first = getChildAt(0);
		int leftEdge = first != null ? first.getLeft() : displayOffset;
		View last = getChildAt(getChildCount() - 1);
		int rightEdge = last != null ? last.getRight() : displayOffset;
		while (rightEdge + dx < getWidth() && rightIndex < adapter.getCount()) {
			View child = adapter.getView(rightIndex, recycled.poll(), this);
			addAndMeasure(child, -1);
			rightEdge += child.getMeasuredWidth();
			if (rightIndex == adapter.getCount() - 1) {
				// Example: currentX 200, last right edge 1500, width 1080 gives maxX 620; a list
				// shorter than the view gives 0.
				maxX = Math.max(0, currentX + rightEdge - getWidth());
			}
			rightIndex++;
		}
		while (leftEdge + dx > 0 && leftIndex >= 0) {
			View child = adapter.getView(leftIndex, recycled.poll(), this);
			addAndMeasure(child, 0);
			leftEdge -= child.getMeasuredWidth();
			// The new child goes before the old first one, so the start moves left by its width.
			displayOffset -= child.getMeasuredWidth();
			leftIndex--;
		}
	}

	private void removeHiddenItems(int dx) {
		View child = getChildAt(0);
		// Edges are tested with dx added, since children are moved only in positionItems.
		while (child != null && child.getRight() + dx <= 0) {
			displayOffset += child.getMeasuredWidth();
			recycled.offer(child);
			removeViewInLayout(child);
			leftIndex++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			recycled.offer(child);
			removeViewInLayout(child);
			rightIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(int dx) {
		if (getChildCount() == 0) {
			return;
		}
		displayOffset += dx;
		int left = displayOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int width = child.getMeasuredWidth();
			child.layout(left, getPaddingTop(), left + width, getPaddingTop() + child.getMeasuredHeight());
			left += width;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// The gesture detector sees every event, even ones a child handled.
		return gestureDetector.onTouchEvent(ev) || handled;
	}
}
