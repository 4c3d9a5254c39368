/*
 * Shows the episodes of one program, passed in through the fragment arguments, as a grid where the
 * user can queue single episodes or all of them for offline caching. onAttach keeps the context
 * and casts the host activity to CacheListener. onCreateView calls initView, which binds the
 * views, sets the listeners, creates the program list and adapter, and then calls initData2 to
 * fill that list and show cache usage. The tap handler and the cache-all button share
 * selectedPrograms, and each tells the host when the selection first becomes non-empty.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.adapter.CacheMoreProgramAdapter;
import com.zalritix.videoplus.client.screenmoving.cache.ProgramDownloader;
import com.zalritix.videoplus.client.screenmoving.entity.EpgDetailData;
import com.zalritix.videoplus.client.screenmoving.entity.ProgramCacheData;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class OfflineCacheMoreFragment extends Fragment {
	private static final String TAG = NoOfflineCacheFragment.class
			.getSimpleName();

	/**
	 * Holds the same list instance as programs, so a grid position is also an index into programs.
	 */
	CacheMoreProgramAdapter adapter;
	Context context;

	private EpgDetailData epgDetail;

	private GridView videoList;
	private TextView freeSpaceText;
	List<ProgramCacheData> programs;
	private List<Integer> selectedIndexes = new ArrayList<Integer>();
	/**
	 * Programs queued in this screen; its size tells whether a selection is the first one.
	 */
	List<ProgramCacheData> selectedPrograms = new ArrayList<ProgramCacheData>();
	Button cacheAllButton;
	/**
	 * Bytes already cached, read from the arguments and shown in formatted form.
	 */
	private int totalCacheSpace = 0;
	public CacheListener callback;
	Resources resources;

	/**
	 * The host activity must implement CacheListener, or the cast throws ClassCastException; the
	 * cast uses getActivity rather than the parameter.
	 */
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		context = activity;
		resources = context.getResources();
		callback = (CacheListener) this.getActivity();
	}

	/**
	 * Builds one ProgramCacheData per player-list entry, copying the program-level fields into
	 * every entry, then refreshes the adapter. It needs programs, adapter and freeSpaceText to
	 * exist already, which is why initView calls it last.
	 */
	private void initData2() {

		Log.d(TAG, "initData() start");
		Bundle bundle = getArguments();
		if (bundle != null) {
			epgDetail = (EpgDetailData) bundle.get("epgDetailData");
			// The cast unboxes the value, so a missing or non-Integer "totalCacheSpace" argument
			// fails here.
			totalCacheSpace = (Integer) bundle.get("totalCacheSpace");
		}

		// Needs epgDetail to have been set from the arguments above.
		for (int i = 0; i < epgDetail.mPlayerList.size(); i++) {
			ProgramCacheData programCacheData = new ProgramCacheData();
			programCacheData.setEpgId(epgDetail.mId);
			programCacheData.setEpgName(epgDetail.mMovieName);
			programCacheData.setEpgThumb(epgDetail.mVerticalPoster);
			programCacheData.setEpgType(epgDetail.mVideoType);

			programCacheData.setProgramId(epgDetail.mPlayerList.get(i).programId);
			programCacheData.setProgramName(epgDetail.mPlayerList.get(i).programName);
			programCacheData.setProgramNum(epgDetail.mPlayerList.get(i).seriesNum);
			programCacheData.setDownloadUrl(epgDetail.mPlayerList.get(i).playUrl);
			programCacheData.setFileSize(epgDetail.mPlayerList.get(i).fileSize);

			programs.add(programCacheData);
		}

		adapter.setProgramList(programs);
		adapter.notifyDataSetChanged();

		// Turns the byte count into a readable size; 1048576, for example, is shown as about one
		// megabyte.
		String cacheSize = Formatter.formatFileSize(context, totalCacheSpace);
		String freeSpace = CommonUtil.getAvailableStorage(context);

		freeSpaceText.setText("已缓存" + cacheSize + "/剩余空间" + freeSpace);

		Log.d(TAG, "initData() end");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The null parent means the container's layout params are not applied to the inflated
		// root.
		View view = inflater.inflate(R.layout.fragment_offline_cache_moreprogram, null);
		initView(view);
		return view;
	}

	/**
	 * 初始化控件
	 */
	private void initView(View view) {
		Log.d(TAG, "initView() start");
		Log.d(TAG, "findViewById() start");
		videoList = (GridView) view.findViewById(R.id.fragment_offline_cache_moreprogram_videolist);
		freeSpaceText = (TextView) view.findViewById(R.id.fragment_offline_cache_moreprogram_free_space);
		cacheAllButton = (Button) view.findViewById(R.id.fragment_offline_cache_moreprogram_cacheall);
		Log.d(TAG, "findViewById() end");

		Log.d(TAG, "setListener() start");

		videoList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {

						TextView fragment_offline_cache_moreprogram_item_download_num = (TextView) view
								.findViewById(R.id.fragment_offline_cache_moreprogram_item_download_num);

						ImageView fragment_offline_cache_moreprogram_item_item_download_finish = (ImageView) view
								.findViewById(R.id.fragment_offline_cache_moreprogram_item_item_download_finish);

						View fragment_offline_cache_moreprogram_item_download_unstart = view
								.findViewById(R.id.fragment_offline_cache_moreprogram_item_download_unstart);

						// The finish icon on the item doubles as the selected marker, so tapping
						// an already-marked item only shows a toast and queues nothing twice.
						if (fragment_offline_cache_moreprogram_item_item_download_finish.getVisibility() == View.VISIBLE) {
							Toast.makeText(context,
									resources.getText(R.string.have_add_cache).toString(),
									Toast.LENGTH_SHORT).show();

						} else {
							fragment_offline_cache_moreprogram_item_item_download_finish
									.setVisibility(View.VISIBLE);
							fragment_offline_cache_moreprogram_item_download_num
									.setTextColor(context.getResources()
											.getColor(R.color.blue));
							selectedPrograms.add(programs.get(position));
							ProgramCacheData pdata = programs.get(position);
							// Each record is marked pending before the downloader singleton saves
							// it.
							pdata.setCacheStatus("unDone");
							ProgramDownloader.getInstance(context).saveCacheRecord(
									pdata);
							// Fires only on the transition from zero to one selection; "cache all"
							// notifies the host itself when nothing was selected before.
							if (1 == selectedPrograms.size()) {
								callback.onFirstCacheAdded();
							}
							Toast.makeText(context,
									resources.getText(R.string.add_cache).toString(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});

		cacheAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button label is the toggle state: the cache-all text selects everything, and
				// the cancel text undoes that.
				String text = cacheAllButton.getText().toString();
				if (text.equals("缓存全部")) {
					// Sets the adapter's finishedMode flag, then refreshes so that every grid item
					// is redrawn.
					adapter.finishedMode = true;
					adapter.notifyDataSetChanged();
					cacheAllButton
							.setText(context.getResources().getString(R.string.cancel));
					// Read before the list is replaced. With 0 tapped and 5 programs, wasEmpty is
					// true, the size becomes 5 and the host is notified; with 2 tapped, the host
					// was already notified on the first tap.
					boolean wasEmpty = selectedPrograms.isEmpty();
					for (ProgramCacheData pdata : programs) {
						// Skips programs already saved by a tap; contains relies on
						// ProgramCacheData equality.
						if (!selectedPrograms.contains(pdata)) {
							pdata.setCacheStatus("unDone");
							ProgramDownloader.getInstance(context).saveCacheRecord(pdata);
						}
					}
					selectedPrograms.clear();
					// Replaces any individually tapped selections with every program; records
					// are saved above for programs that were not already tapped.
					selectedPrograms.addAll(programs);
					if (wasEmpty && !selectedPrograms.isEmpty()) {
						callback.onFirstCacheAdded();
					}
				} else if (text.equals("取消")) {
					// Resets only the flag, the label and the in-memory selection; records already
					// saved are left as they are.
					adapter.finishedMode = false;
					adapter.notifyDataSetChanged();

					cacheAllButton.setText(context.getResources().getString(R.string.cacheall));
					selectedPrograms.clear();

				}

			}
		});

		Log.d(TAG, "setListener() end");
		// These are created after the listeners are set, which works because the listeners only
		// read them when clicked.
		programs = new ArrayList<ProgramCacheData>();
		adapter = new CacheMoreProgramAdapter(context);
		adapter.setProgramList(programs);

		videoList.setAdapter(adapter);

		Log.d(TAG, "initView() end");
		initData2();

	}

	/**
	 * The host activity implements this to react when the first program is queued.
	 */
	public interface CacheListener {
		public abstract void onFirstCacheAdded();
	}
}
