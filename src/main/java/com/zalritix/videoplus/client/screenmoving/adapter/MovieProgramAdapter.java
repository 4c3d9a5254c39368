/*
 * Fills a list of related programs, each row showing a poster and the name of the program's first
 * content item. The caller sets the list through setProgramList before the adapter is shown.
 * getView takes the vertical poster URL, falls back to the plain poster when CommonUtil.isBlank
 * reports it blank, and hands the URL and the row's image view to ImageLoader2.loadPoster.
 */
package com.zalritix.videoplus.client.screenmoving.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.entity.SearchResult;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * 节目列表adapter
 */
public final class MovieProgramAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ImageLoader2 imageHelper;
	private List<SearchResult> programList;
	private Context context;

	public MovieProgramAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		imageHelper = ImageLoader2.getInstance();
		this.context = context;

	}

	/**
	 * A null argument becomes an empty list, so getCount reports 0 instead of failing.
	 */
	public void setProgramList(List<SearchResult> list) {
		if (list != null) {
			this.programList = list;
		} else {
			this.programList = new ArrayList<SearchResult>();
		}
	}

	@Override
	public int getCount() {
		return programList.size();
	}

	@Override
	public Object getItem(int position) {
		return programList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * ViewHolder类 用于缓存控件
	 */
	final class MovieProgramHolder {
		/** 节目列表icon */
		public ImageView thumbView;
		/** 节目名称 */
		public TextView reasonView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SearchResult program = programList.get(position);
		MovieProgramHolder holder;
		if (convertView == null) {
			holder = new MovieProgramHolder();
			convertView = inflater.inflate(
					R.layout.fragment_movie_details_program_item, null);
			convertView.setTag(holder);
		} else {
			holder = (MovieProgramHolder) convertView.getTag();
		}
		holder.thumbView = (ImageView) convertView
				.findViewById(R.id.fragment_movie_details_program_item_icon);
		holder.reasonView = (TextView) convertView
				.findViewById(R.id.fragment_movie_details_program_item_reason);

		// Requires every SearchResult to carry at least one entry in contents, because an empty
		// list makes get(0) throw IndexOutOfBoundsException. Only the first item's programName is
		// shown, even when there are several.
		holder.reasonView.setText(program.contents.get(0).contentInfo.programName);
		String posterUrl = program.verticalPosterAddr;
		
		// When the vertical poster is blank, posterAddr is used as is, even if it is blank too,
		// and loadPoster receives it unchecked.
		if (CommonUtil.isBlank(posterUrl)) {
            posterUrl = program.posterAddr;
        }
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.img_vertical_poster_default)
        .showImageForEmptyUri(R.drawable.img_vertical_poster_default)
        .showImageOnFail(R.drawable.img_vertical_poster_default)
        .resetViewBeforeLoading(false)
        .delayBeforeLoading(10)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(false)
        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
        .bitmapConfig(Bitmap.Config.ARGB_8888)
        .displayer(new FadeInBitmapDisplayer(50))
        .handler(new Handler())
        .build();
		
		// The row's own ImageView is passed, so the poster lands in this row. Loading and
		// placeholder handling happen inside ImageLoader2.loadPoster.
		ImageLoader2.loadPoster(context, posterUrl, holder.thumbView);
		return convertView;
	}

}
