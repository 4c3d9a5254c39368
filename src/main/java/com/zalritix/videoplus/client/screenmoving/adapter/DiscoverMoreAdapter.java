/*
 * Fills a grid with category tiles from a CatgMenuNew list, each showing the category name and a
 * local drawable chosen by category id. removeExcluded drops categories whose ids appear in a
 * comma-separated setting. getView recycles tile views through a holder kept in each view's tag.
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
import com.zalritix.videoplus.client.screenmoving.api.ApiUrls;
import com.zalritix.videoplus.client.screenmoving.entity.CatgMenuNew;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;

import java.util.List;

/**
 * 发现更多适配类
 */
public class DiscoverMoreAdapter extends BaseAdapter {

	private final String tag = DiscoverMoreAdapter.class.getSimpleName();

	/**
	 * 内容上下文
	 */
	private Context context;
	private LayoutInflater inflater;
	private List<CatgMenuNew> catgMenus;
	/**
	 * 图片显示options 配置
	 */
	private DisplayImageOptions displayOptions;

	/**
	 * 初始化构造函数
	 * 
	 */
	public DiscoverMoreAdapter(Context ctx, List<CatgMenuNew> catgMenus) {
		super();
		context = ctx;
		inflater = LayoutInflater.from(ctx);
		this.catgMenus = catgMenus;

		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.discover_more_img_default).resetViewBeforeLoading(false).delayBeforeLoading(10)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(50)).handler(new Handler()).build();

	}

	/**
	 * 去除多余栏目
	 * 
	 * @param catgMenus
	 */
	public void removeExcluded(List<CatgMenuNew> catgMenus) {
		// Removes every entry whose id matches one in ApiUrls.emptyParamM. The list passed in is
		// changed in place and then becomes the adapter's list. Nothing here notifies the view, so
		// callers refresh after calling it.
		String[] ids = ApiUrls.emptyParamM.split(",");
		for (int i = 0; i < ids.length; i++) {
			for (int j = 0; j < catgMenus.size(); j++) {
				if (catgMenus.get(j).getCatgId().equals(ids[i])) {
					// Decrementing j re-checks the index that the next entry shifts into. For
					// excluded id 3 and a list 3, 3, 5, both 3s go and 5 stays.
					catgMenus.remove(j--);
				}
			}
		}

		this.catgMenus = catgMenus;
	}

	@Override
	public int getCount() {
		// catgMenus must not be null; no check is made here.
		return catgMenus.size();
	}

	@Override
	public Object getItem(int position) {
		return catgMenus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 取得数据参数
		final CatgMenuNew catgMenu = catgMenus.get(position);
		// 初始化界面
		TitleImageHolder holder;
		if (convertView == null) {
			// 绑定XML变量
			convertView = inflater.inflate(R.layout.fragment_discover_more_gridview_item, null);
			holder = new TitleImageHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.fragment_discover_more_grid_text);
			holder.imageView = (ImageView) convertView.findViewById(R.id.fragment_discover_more_grid_image);
			// The holder is stored once on a new tile; recycled tiles read it back below.
			convertView.setTag(holder);
		} else {
			holder = (TitleImageHolder) convertView.getTag();
		}

		holder.nameView.setText(catgMenu.getCatgName());

		// 按栏目ID查找本地图标资源
		String imgResourseStr = "_" + catgMenu.getCatgId();
		int imageId = CommonUtil.isBlank(imgResourseStr) ? 0 : context.getResources().getIdentifier(imgResourseStr,
				"drawable", context.getApplicationContext().getPackageName());
		// The default picture is used when the id is blank, when no drawable matched, or when the
		// found resource id written as text equals the category id.
		if (!CommonUtil.isBlank(catgMenu.getCatgId()) && imageId != 0
				&& (!catgMenu.getCatgId().equals(String.valueOf(imageId)))) {
			holder.imageView.setImageResource(imageId);
		} else {
			holder.imageView.setImageResource(R.drawable.discover_more_img_default);
		}

		return convertView;
	}

}
