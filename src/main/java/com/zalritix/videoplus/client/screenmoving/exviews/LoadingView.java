package com.zalritix.videoplus.client.screenmoving.exviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalritix.videoplus.client.jstp.R;

/**
 * 加载状态视图: 0 loading, 2 empty or load failed, 3 no network (a tap asks the host to refresh),
 * 4 done (hidden).
 */
public class LoadingView extends LinearLayout {

	public interface RefreshListener {
		void onRefresh();
	}

	private ProgressBar progressBar;
	private TextView statueText;
	private int statue;
	private RefreshListener refreshListener;

	public LoadingView(Context context) {
		this(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context);
		statueText = new TextView(context);
		statueText.setGravity(Gravity.CENTER);
		addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(statueText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the no-network state retries; a host may set its own click listener instead.
				if (statue == 3 && refreshListener != null) {
					// Back to loading first, so further taps do nothing until the host sets state
					// 3 again.
					setStatue(0);
					refreshListener.onRefresh();
				}
			}
		});
		// A new view starts in the loading state.
		setStatue(0);
	}

	public void setRefrechListener(RefreshListener listener) {
		this.refreshListener = listener;
	}

	/**
	 * Only 0, 2, 3 and 4 change the view; any other value is just stored.
	 */
	public void setStatue(int statue) {
		this.statue = statue;
		switch (statue) {
		case 0:
			setVisibility(VISIBLE);
			progressBar.setVisibility(VISIBLE);
			statueText.setText(R.string.loading);
			break;
		case 2:
			setVisibility(VISIBLE);
			progressBar.setVisibility(GONE);
			statueText.setText(R.string.catg_emptydata);
			break;
		case 3:
			setVisibility(VISIBLE);
			progressBar.setVisibility(GONE);
			statueText.setText(getContext().getString(R.string.no_network) + "\n"
					+ getContext().getString(R.string.click_to_refresh));
			break;
		case 4:
			// The whole view hides; state 0 makes the progress bar visible again.
			setVisibility(GONE);
			break;
		default:
			break;
		}
	}
}
