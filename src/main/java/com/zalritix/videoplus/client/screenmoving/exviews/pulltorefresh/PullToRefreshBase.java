package com.zalritix.videoplus.client.screenmoving.exviews.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritix.videoplus.client.jstp.R;

/**
 * 下拉刷新/上拉加载: wraps a refreshable view. Pulling it down at its top (or up at its end) far
 * enough starts a refresh: the header (or footer) shows loading and the listener is called; the
 * host ends it with onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Pull distance, in dp, that starts a refresh. */
	private static final int REFRESH_DISTANCE_DP = 60;

	protected T refreshableView;
	private TextView headerView;
	private TextView footerView;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> onRefreshListener;
	private boolean dragging;
	private boolean refreshing;
	private boolean pullFromEnd;
	private float startY;
	private int touchSlop;
	private int refreshDistance;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshDistance = (int) (REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density);
		headerView = createLoadingView(context);
		footerView = createLoadingView(context);
		refreshableView = createRefreshableView(context, attrs);
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	private TextView createLoadingView(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setText(R.string.loading);
		return view;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.onRefreshListener = listener;
	}

	/**
	 * Whether the running refresh was pulled from the end (load more) rather than from the start.
	 */
	public final boolean isPullFromEnd() {
		return pullFromEnd;
	}

	/**
	 * Ends the running refresh and hides the header and footer.
	 */
	public final void onRefreshComplete() {
		refreshing = false;
		setLoadingHeight(headerView, 0);
		setLoadingHeight(footerView, 0);
	}

	private void setLoadingHeight(View view, int height) {
		LayoutParams params = (LayoutParams) view.getLayoutParams();
		params.height = height;
		view.setLayoutParams(params);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - startY;
			if (!dragging && Math.abs(dy) > touchSlop) {
				if (dy > 0 && mode.allowsStart() && isReadyForPullStart()) {
					dragging = true;
					pullFromEnd = false;
				} else if (dy < 0 && mode.allowsEnd() && isReadyForPullEnd()) {
					dragging = true;
					pullFromEnd = true;
				}
			}
			break;
		default:
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!dragging) {
			return super.onTouchEvent(event);
		}
		// The header or footer grows with half the pull distance.
		int pulled = (int) Math.abs(event.getY() - startY) / 2;
		View loadingView = pullFromEnd ? footerView : headerView;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			setLoadingHeight(loadingView, pulled);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			if (pulled >= refreshDistance && event.getActionMasked() == MotionEvent.ACTION_UP) {
				refreshing = true;
				setLoadingHeight(loadingView, refreshDistance);
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh(this);
				}
			} else {
				setLoadingHeight(loadingView, 0);
			}
			break;
		default:
			break;
		}
		return true;
	}
}
