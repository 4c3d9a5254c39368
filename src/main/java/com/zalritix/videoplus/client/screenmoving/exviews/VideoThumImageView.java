package com.zalritix.videoplus.client.screenmoving.exviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 视频缩略图: image view that shows a local video's thumbnail; the loaders tag it with the video
 * path they are loading for it.
 */
public class VideoThumImageView extends ImageView {

	public VideoThumImageView(Context context) {
		super(context);
	}

	/**
	 * This is the constructor XML inflation calls. The loaders set the path tag from outside, not
	 * here.
	 */
	public VideoThumImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
