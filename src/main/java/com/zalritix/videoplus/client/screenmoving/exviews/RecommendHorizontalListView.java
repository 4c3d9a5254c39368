package com.zalritix.videoplus.client.screenmoving.exviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 推荐节目横向列表 (player's recommendation strip).
 */
public class RecommendHorizontalListView extends HorizontalListView {

	public RecommendHorizontalListView(Context context) {
		super(context);
	}

	/**
	 * Layout inflation uses this constructor. Neither constructor adds any behaviour.
	 */
	public RecommendHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
