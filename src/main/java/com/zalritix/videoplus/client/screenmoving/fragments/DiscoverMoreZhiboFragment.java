/*
 * Shows live channels in a vertical list, a strip with one button per day, and the programs of the
 * selected day. onCreateView either requests the programs of a channel that is already selected or
 * loads the channel list, taking it from ScreenMovingCache when the cache holds channels and
 * otherwise from MovingApi.getChannelList2. Loaders and callbacks report their outcome by posting
 * numbered messages to MessageHandler: codes 0 to 5 for the channel list and 1000 to 1005 for a
 * channel's programs. The handler switches between the content layout and the no-data panel,
 * drives the loading animation and dismisses the loading dialog. showProgramsForChannel rebuilds
 * the day strip from the cached schedule on every call, keeping selectedDate, selectedDayIndex and
 * dateList in step, and starts a program fetch when the cache has no schedule for the channel.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.adapter.ChannelListAdapter;
import com.zalritix.videoplus.client.screenmoving.adapter.ListViewListAdapter;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.cache.ChannelProgramCallback;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.entity.ChannelData;
import com.zalritix.videoplus.client.screenmoving.entity.ProgramData;
import com.zalritix.videoplus.client.screenmoving.entity.ProgramInfo;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.ServerTimeUtils;
import com.zalritix.videoplus.client.screenmoving.window.LoginActivity;
import com.zalritix.videoplus.client.screenmoving.window.MainActivity;
import com.zalritix.videoplus.client.screenmoving.window.YkqActivity;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverMoreZhiboFragment extends Fragment implements View.OnClickListener {
	public final String logTag = DiscoverMoreZhiboFragment.class
			.getSimpleName();
	/**
	 * Set in onAttach and used by the adapters, intents, toasts and resource lookups, so it is
	 * null until the fragment is attached.
	 */
	Context context;
	/**
	 * Kept so that a new no-network toast cancels the previous one instead of queuing behind it.
	 */
	private Toast toast;
	// 显示的节目数据列表
	private RecyclerView programRecyclerView;
	private RecyclerView.LayoutManager programLayoutManager;
	/**
	 * onCreateView starts it with an empty list; showProgramsForChannel and the program callbacks
	 * later replace its programs list wholesale.
	 */
	private ListViewListAdapter programAdapter;

	private RecyclerView channelRecyclerView;

	/**
	 * Created in onCreateView; the channel-list loaders recreate it only when it is null. Its
	 * selected channel drives every redraw of the schedule.
	 */
	public ChannelListAdapter channelAdapter;

	private RecyclerView.LayoutManager channelLayoutManager;

	/**
	 * One seventh of the screen width in pixels, so seven day buttons fill the strip; for example,
	 * 1080 px gives (int) (1080 / 7.0) = 154.
	 */
	int columnWidth;

	/**
	 * Builds the view only when a container is given. With a null container it returns null and
	 * sets none of the view fields, which is why refreshPrograme checks dateMenuLayout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = null;
		Log.d(logTag, "onCreateView() start");
		if (container != null) {
			view = inflater.inflate(R.layout.fragment_discover_more_zhibo, null);

			// 动态设置日期菜单项的宽度
			int screenWidth = getActivity().getWindowManager()
					.getDefaultDisplay().getWidth();
			columnWidth = (int) (screenWidth / 7.0);

			Log.d(logTag, "initView() start");
			connectImage = (ImageView) view
					.findViewById(R.id.fragment_discover_more_imageview_connect);
			connectImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The login flag in Prefs picks the target: logged in opens YkqActivity,
					// otherwise LoginActivity; an absent key counts as false.
					if (Prefs.getBoolean("isLogin", false)) {
						intent.setClass(context, YkqActivity.class);
					} else {
						intent.setClass(context, LoginActivity.class);
					}
					context.startActivity(intent);
				}
			});

			programLayoutManager = new LinearLayoutManager(context);
			programRecyclerView = (RecyclerView) view
					.findViewById(R.id.fragment_discover_more_zhibo_listview);
			programAdapter = new ListViewListAdapter(context, this,
					new ArrayList<ProgramData>());
			programRecyclerView.setAdapter(programAdapter);
			programRecyclerView.setLayoutManager(programLayoutManager);
			// 显示频道名称列表,滚动事件
			channelLayoutManager = new GridLayoutManager(context, 1);
			// A GridLayoutManager with one span lays the channels out as a single column.
			channelRecyclerView = (RecyclerView) view
					.findViewById(R.id.fragment_discover_more_zhibo_listView_channel);
			channelAdapter = new ChannelListAdapter(context, this,
					new ArrayList<ChannelData>());
			channelRecyclerView.setAdapter(channelAdapter);
			channelRecyclerView.setLayoutManager(channelLayoutManager);

			// 动态加载日期菜单项
			dateMenuLayout = (LinearLayout) view
					.findViewById(R.id.fragment_discover_more_zhibo_monday_linearlayout);

			contentLayout = (LinearLayout) view
					.findViewById(R.id.fragment_discover_more_zhibo);

			// 无数据提示布局
			noDataLayout = (RelativeLayout) view
					.findViewById(R.id.fragment_discover_more_zhibo_nodata);
			((ImageView) noDataLayout
					.findViewById(R.id.fragment_discover_more_zhibo_imageview_tip))
					.setImageResource(R.drawable.icon_empty_data);
			((TextView) noDataLayout
					.findViewById(R.id.fragment_discover_more_zhibo_textview))
					.setText(R.string.catg_nosecond);
			// This first retry handler only swaps in the loading image and text and reloads the
			// channel list; handler cases 0, 1, 1000 and 1001 replace it with listeners that also
			// restart the animation.
			noDataLayout.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					((ImageView) noDataLayout
							.findViewById(R.id.fragment_discover_more_zhibo_imageview_tip))
							.setImageResource(R.drawable.loading);
					((TextView) noDataLayout
							.findViewById(R.id.fragment_discover_more_zhibo_textview))
							.setText(R.string.catg_refreshing);
					getChannelCache2();
				}
			});

			// Loads the programs of a channel that is already selected, or otherwise the channel
			// list; the list path ends in message 3, which then shows the selected channel's
			// programs.
			if (channelAdapter != null && channelAdapter.getItemCount() > 0
					&& channelAdapter.getSelectedChannel() != null)
				getChannelProgramCache2(channelAdapter.getSelectedChannel());
			else {
				getChannelCache2();
				Log.d(logTag, "initView() end");
			}
			Log.d(logTag, "onCreateView() end");
		}
		return view;
	}

	/**
	 * Runs before onCreateView, so context is set before the adapters and listeners built there
	 * use it. mainActivity stays null under any other host activity, and getChannelProgramCache2
	 * then never shows its loading dialog.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		if (getActivity() instanceof MainActivity) {
			mainActivity = (MainActivity) getActivity();
		}
	}

	/**
	 * Created during field initialisation, so the handler binds to the looper of the thread that
	 * constructs the fragment, and every message below is handled on that thread.
	 */
	private Handler handler = new MessageHandler(this);
	/**
	 * The animation currently running in the no-data panel's image; each new start stops the
	 * previous one first.
	 */
	private AnimationDrawable loadingAnimation;
	/**
	 * Shown by getChannelProgramCache2, then dismissed and set to null by the handler's result
	 * cases.
	 */
	private Dialog loadingDialog;

	private LinearLayout dateMenuLayout;
	private LinearLayout contentLayout;
	/**
	 * Shown in place of contentLayout when a load yields no data or no network; it also serves as
	 * a retry button.
	 */
	RelativeLayout noDataLayout;
	private ImageView connectImage;
	private MainActivity mainActivity;

	/**
	 * Carries out each UI outcome posted by the loaders. The weak reference is only checked for
	 * null; the cases reach the fragment's views and adapters through the enclosing instance.
	 * Codes below 1000 come from the channel-list load, and codes from 1000 up come from a
	 * channel's program load.
	 */
	final class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			final Fragment fragment = fragmentRef.get();
			if (fragment != null) {
				switch (msg.what) {
				// 加载
				case 4:
					// Posted first by getChannelCache2, before any cache check or request, so the
					// panel shows the refreshing text and animation.
					Log.d(logTag,
							"handleMessage()------loadingCache()------channelListData");
					((TextView) noDataLayout
							.findViewById(R.id.fragment_discover_more_zhibo_textview))
							.setText(R.string.catg_refreshing);
					((ImageView) noDataLayout
							.findViewById(R.id.fragment_discover_more_zhibo_imageview_tip))
							.setImageResource(R.drawable.loading);
					// The cast below throws ClassCastException unless the image's drawable, just
					// set to R.drawable.loading, is an AnimationDrawable.
					if (loadingAnimation != null)
						try {
							loadingAnimation.stop();
							loadingAnimation = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					loadingAnimation = (AnimationDrawable) ((ImageView) noDataLayout
							.findViewById(R.id.fragment_discover_more_zhibo_imageview_tip))
							.getDrawable();
					loadingAnimation.start();

					break;
				// 无缓存
				case 2:
					Log.d(logTag,
							"handleMessage()------noCache()------channelListData");
					break;
				// 有缓存
				case 5:
					Log.d(logTag,
							"handleMessage()------hasCache()------channelListData");
					// Only the channel list is refreshed here; showProgramsForChannel below sets
					// and refreshes the program list itself.
					channelAdapter.notifyDataSetChanged();
					// 显示除频道名称外的数据
					showProgramsForChannel(channelAdapter.getSelectedChannel());
					break;
				// 新缓存
				case 3:
					Log.d(logTag,
							"handleMessage()------newCache()------channelListData");
					// Refreshes both lists, then redraws the schedule of whatever channel the
					// adapter now marks as selected.
					channelAdapter.notifyDataSetChanged();
					programAdapter.notifyDataSetChanged();
					// 显示除频道名称外的数据
					showProgramsForChannel(channelAdapter.getSelectedChannel());
					break;
				// 没有数据
				case 0:
					// No channel data: hide the content, close any loading dialog, and turn the
					// panel into a retry button.
					contentLayout.setVisibility(View.INVISIBLE);
					noDataLayout.setVisibility(View.VISIBLE);
					if (loadingDialog != null
							&& loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					((ImageView) noDataLayout
							.findViewById(R.id.fragment_discover_more_zhibo_imageview_tip))
							.setImageResource(R.drawable.icon_kandan_empty);
					((TextView) noDataLayout
							.findViewById(R.id.fragment_discover_more_zhibo_textview))
							.setText(R.string.catg_nosecond);
					// Replaces any earlier listener on the panel, so one tap triggers one reload.
					noDataLayout.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							((ImageView) noDataLayout
									.findViewById(R.id.fragment_discover_more_zhibo_imageview_tip))
									.setImageResource(R.drawable.loading);
							if (loadingAnimation != null)
								try {
									loadingAnimation.stop();
									loadingAnimation = null;
								} catch (Exception e) {
									e.printStackTrace();
								}
							loadingAnimation = (AnimationDrawable) ((ImageView) noDataLayout
									.findViewById(R.id.fragment_discover_more_zhibo_imageview_tip))
									.getDrawable();
							loadingAnimation.start();
							((TextView) noDataLayout
									.findViewById(R.id.fragment_discover_more_zhibo_textview))
									.setText(R.string.catg_refreshing);
							getChannelCache2();
						}
					});
					Log.d(logTag,
							"handleMessage()------noneCache()------channelListData");
					break;
				// 无网络
				case 1:
					Log.d(logTag,
							"handleMessage()------noNetWork()------channelListData");
					// Same panel as case 0, but with the no-network image and the click-to-refresh
					// text; the text goes through Html.fromHtml so that markup in the string
					// resource is rendered.
					contentLayout.setVisibility(View.INVISIBLE);
					noDataLayout.setVisibility(View.VISIBLE);
					if (loadingDialog != null
							&& loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					((ImageView) noDataLayout
							.findViewById(R.id.fragment_discover_more_zhibo_imageview_tip))
							.setImageResource(R.drawable.no_network);
					((TextView) noDataLayout
							.findViewById(R.id.fragment_discover_more_zhibo_textview))
							.setText(Html.fromHtml(context
									.getResources()
									.getString(
											R.string.click_to_refresh)));
					noDataLayout.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							((ImageView) noDataLayout
									.findViewById(R.id.fragment_discover_more_zhibo_imageview_tip))
									.setImageResource(R.drawable.loading);
							if (loadingAnimation != null)
								try {
									loadingAnimation.stop();
									loadingAnimation = null;
								} catch (Exception e) {
									e.printStackTrace();
								}
							loadingAnimation = (AnimationDrawable) ((ImageView) noDataLayout
									.findViewById(R.id.fragment_discover_more_zhibo_imageview_tip))
									.getDrawable();
							loadingAnimation.start();
							((TextView) noDataLayout
									.findViewById(R.id.fragment_discover_more_zhibo_textview))
									.setText(R.string.catg_refreshing);
							getChannelCache2();
						}
					});
					break;

				case 1000:
					// 没有数据
					Log.d(logTag,
							"handleMessage()------noneCache()------channelProgramData");
					// This case reports an empty program list, yet a tap reloads the channel list
					// through getChannelCache2, which reaches the programs again through message
					// 3.
					contentLayout.setVisibility(View.INVISIBLE);
					noDataLayout.setVisibility(View.VISIBLE);
					if (loadingDialog != null
							&& loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					((ImageView) noDataLayout
							.findViewById(R.id.fragment_discover_more_zhibo_imageview_tip))
							.setImageResource(R.drawable.icon_kandan_empty);
					((TextView) noDataLayout
							.findViewById(R.id.fragment_discover_more_zhibo_textview))
							.setText(Html.fromHtml(context
									.getResources().getString(
											R.string.catg_nosecond)));
					noDataLayout.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							((ImageView) noDataLayout
									.findViewById(R.id.fragment_discover_more_zhibo_imageview_tip))
									.setImageResource(R.drawable.loading);
							if (loadingAnimation != null)
								try {
									loadingAnimation.stop();
									loadingAnimation = null;
								} catch (Exception e) {
									e.printStackTrace();
								}
							loadingAnimation = (AnimationDrawable) ((ImageView) noDataLayout
									.findViewById(R.id.fragment_discover_more_zhibo_imageview_tip))
									.getDrawable();
							loadingAnimation.start();
							((TextView) noDataLayout
									.findViewById(R.id.fragment_discover_more_zhibo_textview))
									.setText(R.string.catg_refreshing);
							getChannelCache2();
						}
					});
					break;
				case 1001:
					// 无网络
					Log.d(logTag,
							"handleMessage()------noNetWork()------channelProgramData");
					// A program load without network follows the same retry path as 1000;
					// showNoNetwork has already shown the toast.
					contentLayout.setVisibility(View.INVISIBLE);
					noDataLayout.setVisibility(View.VISIBLE);
					if (loadingDialog != null
							&& loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}

					((ImageView) noDataLayout
							.findViewById(R.id.fragment_discover_more_zhibo_imageview_tip))
							.setImageResource(R.drawable.no_network);
					((TextView) noDataLayout
							.findViewById(R.id.fragment_discover_more_zhibo_textview))
							.setText(Html.fromHtml(context
									.getResources()
									.getString(
											R.string.click_to_refresh)));
					noDataLayout.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							((ImageView) noDataLayout
									.findViewById(R.id.fragment_discover_more_zhibo_imageview_tip))
									.setImageResource(R.drawable.loading);
							if (loadingAnimation != null)
								try {
									loadingAnimation.stop();
									loadingAnimation = null;
								} catch (Exception e) {
									e.printStackTrace();
								}
							loadingAnimation = (AnimationDrawable) ((ImageView) noDataLayout
									.findViewById(R.id.fragment_discover_more_zhibo_imageview_tip))
									.getDrawable();
							loadingAnimation.start();
							((TextView) noDataLayout
									.findViewById(R.id.fragment_discover_more_zhibo_textview))
									.setText(R.string.catg_refreshing);
							getChannelCache2();
						}
					});
					break;
				case 1002:
					// Posted by showLoading and only logged.
					Log.d(logTag,
							"handleMessage()------noCache()------channelProgramData");
					break;
				case 1003:
					Log.d(logTag,
							"handleMessage()------newCache()------channelProgramData");
					// Uses the requested channel from msg.obj rather than the adapter's current
					// selection, then reveals the content and closes the dialog.
					showProgramsForChannel((ChannelData) msg.obj);
					contentLayout.setVisibility(View.VISIBLE);
					noDataLayout.setVisibility(View.INVISIBLE);
					if (loadingDialog != null
							&& loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					break;
				case 1004:
					// Posted by hideLoading right after showLoading; starts the panel's loading
					// animation before the program request is made.
					Log.d(logTag,
							"handleMessage()------loadingCache()------channelProgramData");
					((TextView) noDataLayout
							.findViewById(R.id.fragment_discover_more_zhibo_textview))
							.setText(R.string.catg_refreshing);
					((ImageView) noDataLayout
							.findViewById(R.id.fragment_discover_more_zhibo_imageview_tip))
							.setImageResource(R.drawable.loading);
					if (loadingAnimation != null)
						try {
							loadingAnimation.stop();
							loadingAnimation = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					loadingAnimation = (AnimationDrawable) ((ImageView) noDataLayout
							.findViewById(R.id.fragment_discover_more_zhibo_imageview_tip))
							.getDrawable();
					loadingAnimation.start();
					break;
				case 1005:
					Log.d(logTag,
							"handleMessage()------hasCache()------channelProgramData");
					// Same handling as 1003, for programs served from the cache.
					showProgramsForChannel((ChannelData) msg.obj);
					contentLayout.setVisibility(View.VISIBLE);
					noDataLayout.setVisibility(View.INVISIBLE);
					if (loadingDialog != null
							&& loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					break;
				default:
					break;
				}
			}

		}

		/**
		 * Set once in the constructor; handleMessage ignores a message once the reference returns
		 * null.
		 */
		WeakReference<Fragment> fragmentRef;

		MessageHandler(Fragment fragment) {
			fragmentRef = new WeakReference<Fragment>(fragment);
		}
	}

	/**
	 * Position of the selected day in the strip; programsOfSelectedDay reads it.
	 */
	private int selectedDayIndex;
	/**
	 * MM-dd key of the selected day; showProgramsForChannel highlights the button with this key
	 * and shows its programs.
	 */
	private String selectedDate;

	/**
	 * Rebuilds the day strip and the program list for one channel from
	 * ScreenMovingCache.channelPrograms, keyed by the channel's uuid, where each ProgramInfo is
	 * one day. Every call removes all day buttons and clears dateList, so the strip and dateList
	 * are refilled together in the same order. With no days cached it starts
	 * getChannelProgramCache2 and returns; that load posts 1003 or 1005, which call back here.
	 */
	public final void showProgramsForChannel(ChannelData channel) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 移除原来的日期菜单项
		dateMenuLayout.removeAllViews();
		dateList.clear();
		int isFocused = 0;
		List<ProgramInfo> programs = ScreenMovingCache.getInstance().channelPrograms
				.get(channel.getmChannelUUID());
		if (programs == null || programs.size() == 0) {
			getChannelProgramCache2(channel);
			return;
		}
		View firstDateMenuItemView = null;
		TextView firstDayTextView = null;
		TextView firstDateTextView = null;
		for (int i = 0; i < programs.size(); i++) {

			ProgramInfo pi = programs.get(i);
			// mPlayDate is in seconds since the epoch; for example, 1700000000 becomes
			// 1700000000000 ms for Date.
			Date date = new Date(pi.getmPlayDate() * 1000L);
			String day = new SimpleDateFormat("E").format(date);
			final String dateKey = new SimpleDateFormat("MM-dd").format(date);
			// Today comes from ServerTimeUtils rather than the device clock, and only month and
			// day are compared.
			String currentDate = new SimpleDateFormat("MM-dd")
					.format(ServerTimeUtils.getServerTime());
			if (currentDate.equalsIgnoreCase(dateKey)) {
				day = getResources().getString(R.string.str_today);
				// The default day is chosen once per fragment: the first day that is today, or
				// index 1, whichever the loop reaches first, clears pendingDefaultDate. Today at
				// index 0 selects 0, today at index 1 selects 1, and today at index 3 selects 1,
				// because index 1 comes first.
				if (pendingDefaultDate) {
					selectedDayIndex = i;
					this.selectedDate = dateKey;
					pendingDefaultDate = false;
				}
			} else {
				// With no earlier day matching today, the second day becomes the default; a
				// schedule whose first entry is today has already cleared the flag at i = 0.
				if (pendingDefaultDate && i == 1) {
					selectedDayIndex = 1;
					this.selectedDate = dateKey;
					pendingDefaultDate = false;
				}
			}
			View dateMenuView = inflater.inflate(R.layout.view_seconddatemenu,
					null);

			final TextView dayTextView = (TextView) dateMenuView
					.findViewById(R.id.fragment_discover_more_zhibo_second_day);
			final TextView dateTextView = (TextView) dateMenuView
					.findViewById(R.id.fragment_discover_more_zhibo_second_date);

			// Both labels get columnWidth, so each button is one seventh of the screen wide.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dayTextView
					.getLayoutParams();
			layoutParams.width = columnWidth;
			dayTextView.setLayoutParams(layoutParams);

			LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) dateTextView
					.getLayoutParams();
			layoutParams2.width = columnWidth;
			dateTextView.setLayoutParams(layoutParams2);

			// The first button's views are kept for the fallback highlight after the loop.
			if (i == 0) {
				firstDateMenuItemView = dateMenuView;
				firstDayTextView = dayTextView;
				firstDateTextView = dateTextView;
			}

			// Weekday names containing 星期 are shortened by replacing it with 周.
			if (day.contains("星期")) {
				day = day.replace("星期", "周");
			}
			dayTextView.setText(day);
			dateTextView.setText(dateKey);

			// A tap stores the date key and its strip position, then rebuilds the whole strip for
			// the same channel, so the highlight and the program list move to the tapped day.
			dateMenuView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					DiscoverMoreZhiboFragment.this.selectedDate = dateKey;
					Log.i(logTag, "getindex onclick selectiondate:"
							+ selectedDate);
					DiscoverMoreZhiboFragment.this.selectedDayIndex = DiscoverMoreZhiboFragment.this
							.indexOfDate(dateKey);
					Log.i(logTag, "getindex onclick selection------:"
							+ selectedDayIndex);
					showProgramsForChannel(channel);
				}
			});

			// Highlights every button whose key equals selectedDate; isFocused counts the matches.
			if (dateKey != null && dateKey.equals(selectedDate)) {
				dayTextView.setTextColor(context.getResources().getColor(
						R.color.blue));
				dateTextView.setTextColor(context.getResources().getColor(
						R.color.blue));
				dateMenuView
						.setBackgroundResource(R.drawable.layerlist_transparentbg_blue);
				isFocused++;
			}
			dateList.add(dateKey);
			dateMenuLayout.addView(dateMenuView);
		}

		// No button matched selectedDate, for example after switching to a channel whose schedule
		// covers other dates. The first button is highlighted instead, which agrees with the list
		// below because indexOfDate returns 0 for a key not in dateList.
		if (isFocused == 0) {
			firstDateMenuItemView
					.setBackgroundResource(R.drawable.layerlist_transparentbg_blue);
			firstDayTextView.setTextColor(context.getResources().getColor(
					R.color.blue));
			firstDateTextView.setTextColor(context.getResources().getColor(
					R.color.blue));
		}

		Log.i(logTag, "getindex  select selectiondate:" + this.selectedDate);
		// indexOfDate searches dateList, just rebuilt with one entry per day of programs, so the
		// index always lies within programs.
		List<ProgramData> selectedPrograms = programs.get(
				indexOfDate(this.selectedDate)).getmProgramData();
		// Replaces the adapter's list with the selected day's programs and then redraws it.
		programAdapter.programs = selectedPrograms;
		programAdapter.notifyDataSetChanged();
	}

	/**
	 * True until the first showProgramsForChannel picks a default day and set only to false
	 * afterwards, so later channels keep the user's selectedDate.
	 */
	private boolean pendingDefaultDate = true;

	/**
	 * Date keys of the current strip in button order; indexOfDate maps a key back to its position.
	 */
	private List<String> dateList = new ArrayList<String>();

	/**
	 * Linear search for the first button with the given key. Returns 0 when the key is absent or
	 * null, so callers fall back to the first day; with duplicate keys the earliest wins.
	 */
	private int indexOfDate(String selectiondate) {

		int index = 0;
		Log.i(logTag, "getindex start");
		Log.i(logTag, "getindex size" + dateList.size());
		for (int i = 0; i < dateList.size(); i++) {
			String value = dateList.get(i);
			Log.i(logTag, "getindex selectionList i:" + i + "-value:" + value);
			if (value.equals(selectiondate)) {
				index = i;
				break;
			}
		}
		Log.i(logTag, "getindex end");
		return index;
	}

	/**
	 * After message 4, a load normally ends in message 3 when channels are available, 0 when there
	 * are none or the reply cannot be parsed, or 1 when the request fails for lack of network. The
	 * only paths that post no result message are the early returns taken when channelRecyclerView
	 * is null.
	 */
	public final void getChannelCache2() {
		Log.d(logTag, "getChannelCache()------start");

		handler.sendEmptyMessage(4);

		// 调用缓存来获取数据
		if (ScreenMovingCache.getInstance().channels == null
				|| ScreenMovingCache.getInstance().channels.isEmpty()) {
			// A request is made only when the cached channel list is missing or empty; otherwise
			// the cached list is shown without contacting the server.
			MovingApi.getChannelList2(context, new MovingApi.ResultCallback2() {

				@Override
				public void onSuccess2(String result) {
					Log.d(logTag, "getChannelCache()------onSuccess()------start");
					Log.d(logTag, "getChannelCache()------onSuccess()------result:"
							+ result);
					// A blank reply, an empty array or a JSONException all fall through to message
					// 0 below.
					if (!CommonUtil.isBlank(result)) {
						try {
							JSONArray jArray = new JSONArray(result);
							if (jArray.length() > 0) {
								List<ChannelData> channels = new ArrayList<ChannelData>();
								Map<String, String> keyValueCache = new HashMap<String, String>();
								ChannelData channelData = null;
								JSONObject jObject = null;
								for (int i = 0; i < jArray.length(); i++) {
									channelData = new ChannelData();
									jObject = jArray.getJSONObject(i);
									// The opt accessors return defaults for absent keys instead of
									// throwing, so an entry missing a field still becomes a
									// ChannelData.
									channelData.setmChannelID(jObject
											.optInt("no"));
									channelData.setmChannelName(jObject
											.optString("channelName"));
									channelData.setmChannelLogo(jObject
											.optString("logo"));
									channelData.setmChannelUUID(jObject
											.optString("uuid"));
									channelData.setmChannelUrlID(jObject
											.optString("urlid"));
									channelData.setmChannelUsable(jObject
											.optInt("usable"));
									channels.add(channelData);
									// Maps each uuid to its logo; a repeated uuid keeps the logo
									// of the last entry.
									keyValueCache.put(
											channelData.getmChannelUUID(),
											channelData.getmChannelLogo());
								}
								// The shared map is replaced only when this reply produced
								// entries; a parse that throws leaves the previous mapping in
								// place.
								if (!keyValueCache.isEmpty()) {
									ScreenMovingCache.getInstance().keyValueCache
											.clear();
									ScreenMovingCache.getInstance().keyValueCache
											.putAll(keyValueCache);
								}
								// 将频道列表显示到界面上；为空时提示没有数据
								if (!channels.isEmpty()) {
									// The adapter is rebuilt only if it was never created; without
									// a RecyclerView to attach it to, the method returns without
									// posting a result.
									if (channelAdapter == null) {
										channelAdapter = new ChannelListAdapter(
												context,
												DiscoverMoreZhiboFragment.this,
												channels);
										if (channelRecyclerView == null)
											return;
										channelRecyclerView
												.setAdapter(channelAdapter);
									}
									// filterChannels receives the parsed list; message 3 then
									// refreshes both lists and shows the selected channel.
									channelAdapter.filterChannels(channels);

									handler.sendEmptyMessage(3);
									return;
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
					handler.sendEmptyMessage(0);
					Log.d(logTag, "getChannelCache()------onSuccess()------start");
				}

				@Override
				public void onFailure2(String result) {
					Log.d(logTag, "getChannelCache()------onFailure()------start");
					Log.d(logTag, "getChannelCache()------onFailure()------result:"
							+ result);
					// Only a result equal to AppConstants.networkStatus counts as no network; any
					// other failure, including a blank one, is shown as no data.
					if (!CommonUtil.isBlank(result)
							&& result.equals(AppConstants.networkStatus)) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(0);
					}
					Log.d(logTag, "getChannelCache()------onFailure()------start");

				}
			});
			Log.d(logTag, "getChannelCache()------end");

		} else {
			// Cached channels take the same route as a parsed reply: ensure the adapter, filter
			// the list, then post 3.
			if (channelAdapter == null) {
				channelAdapter = new ChannelListAdapter(context, this,
						ScreenMovingCache.getInstance().channels);
				if (channelRecyclerView == null)
					return;
				channelRecyclerView.setAdapter(channelAdapter);
			}

			channelAdapter.filterChannels(ScreenMovingCache.getInstance().channels);
			handler.sendEmptyMessage(3);
		}
	}

	/**
	 * Loads one channel's programs through MovingApi.getChannelProgramList, passing a
	 * ChannelProgramCallback built from the cache, the channel uuid and the DataCallback below.
	 * The DataCallback methods report through handler messages, and showCache and showData also
	 * set the adapter's program list.
	 */
	public final void getChannelProgramCache2(final ChannelData channelData) {
		channelData.getmChannelUUID();
		// 加载对话框，由 handler 关闭
		if (mainActivity != null && mainActivity.currentTab == 2) {
			View dialogView = LayoutInflater.from(this.context).inflate(
					R.layout.popupwindow_castscreen_loading, null);
			((TextView) dialogView
					.findViewById(R.id.popupwindow_castscreen_loading_text))
					.setText(getResources().getText(R.string.loading).toString());
			((AnimationDrawable) ((ImageView) dialogView
					.findViewById(R.id.popupwindow_castscreen_loading_img))
					.getBackground()).start();
			// The back key can cancel the dialog, but a touch outside cannot.
			loadingDialog = new AlertDialog.Builder(this.context,
					R.style.alertdialog_loading).create();
			loadingDialog.setCancelable(true);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.show();
			// The content view is set after show(), because AlertDialog installs its own layout
			// when first shown and would replace a view set earlier.
			loadingDialog.getWindow().setContentView(dialogView);
		}
		ScreenMovingCache cache = ScreenMovingCache.getInstance();
		Context requestContext = this.context;
		ScreenMovingCache.DataCallback callback = new ScreenMovingCache.DataCallback() {
			@Override
			public void showEmpty() {
				Log.d(logTag,
						"getChannelProgramCache()------getChannelProgramInfo()------noneCache()------start");
				handler.sendEmptyMessage(1000);
				Log.d(logTag,
						"getChannelProgramCache()------getChannelProgramInfo()------noneCache()------end");
			}

			@Override
			public void showNoNetwork() {
				Log.d(logTag,
						"getChannelProgramCache()------getChannelProgramInfo()------noNetWork()------start");
				// Cancelling the previous toast keeps repeated failures from stacking toasts.
				if (toast != null)
					toast.cancel();
				toast = Toast.makeText(context, R.string.no_network,
						Toast.LENGTH_SHORT);
				toast.show();
				handler.sendEmptyMessage(1001);
				Log.d(logTag,
						"getChannelProgramCache()------getChannelProgramInfo()------noNetWork()------end");
			}

			@Override
			public void showCache(Object data) {
				Log.d(logTag,
						"getChannelProgramCache()------getChannelProgramInfo()------hasCache()------start");
				Message msg = new Message();
				msg.what = 1005;
				// The channel travels in msg.obj, so the handler redraws the channel that was
				// requested.
				msg.obj = channelData;
				handler.sendMessage(msg);

				// Message 1005 is already queued, but it runs only after this callback returns.
				// That way the handler sees the programs set here. A selectedDayIndex past the
				// list's end falls back to the first day.
				programAdapter.programs = programsOfSelectedDay(data);
				Log.d(logTag,
						"getChannelProgramCache()------getChannelProgramInfo()------hasCache()------end");
			}

			@Override
			public void showData(Object data) {
				Log.d(logTag,
						"getChannelProgramCache()------getChannelProgramInfo()------newCache()------start");
				Message msg = new Message();
				msg.what = 1003;
				msg.obj = channelData;
				handler.sendMessage(msg);

				// The handler's 1003 redraw then reads the days again from
				// ScreenMovingCache.channelPrograms for this channel's uuid and sets the list from
				// there.
				programAdapter.programs = programsOfSelectedDay(data);
				Log.d(logTag,
						"getChannelProgramCache()------getChannelProgramInfo()------newCache()------end");
			}

			@Override
			public void showLoading() {
				Log.d(logTag,
						"getChannelProgramCache()------getChannelProgramInfo()------noCache()------start");
				// The handler only logs this message.
				handler.sendEmptyMessage(1002);
				Log.d(logTag,
						"getChannelProgramCache()------getChannelProgramInfo()------noCache()------end");
			}

			@Override
			public void hideLoading() {
				Log.d(logTag,
						"getChannelProgramCache()------getChannelProgramInfo()------loadingCache()------start");
				// Message 1004 starts the loading animation in the no-data panel.
				handler.sendEmptyMessage(1004);
				Log.d(logTag,
						"getChannelProgramCache()------getChannelProgramInfo()------loadingCache()------end");
			}
		};
		Log.d(cache.TAG, "getChannelProgramInfo()------start");
		// A null channel or a blank uuid reports empty without making a request, and the handler
		// then shows the no-data panel.
		if (channelData == null) {
			Log.d(cache.TAG, "channeldata is null");
			callback.showEmpty();
		} else {
			String channelUuid = channelData.getmChannelUUID();
			Log.d(cache.TAG, "current channnelUuid is " + channelUuid);
			if (CommonUtil.isBlank(channelUuid)) {
				Log.d(cache.TAG, "channelUuid invalid");
				callback.showEmpty();
			} else {
				Log.d(cache.TAG, "getChannelProgramInfo()------noCache");
				// Both are called back to back, queuing 1002 and then 1004 before the request is
				// made.
				callback.showLoading();
				callback.hideLoading();
				MovingApi.getChannelProgramList(requestContext,
						new ChannelProgramCallback(cache, channelUuid, callback),
						channelData);
				Log.d(cache.TAG, "getChannelProgramInfo()------end");
			}
		}
	}

	/**
	 * data is cast, unchecked, to a list of days. An empty list keeps the adapter's current
	 * programs; for example, selectedDayIndex 1 with two days returns day 1, and with one day
	 * returns day 0.
	 */
	@SuppressWarnings("unchecked")
	private List<ProgramData> programsOfSelectedDay(Object data) {
		List<ProgramInfo> days = (List<ProgramInfo>) data;
		if (selectedDayIndex >= 0 && selectedDayIndex < days.size()) {
			return days.get(selectedDayIndex).getmProgramData();
		}
		return days.isEmpty() ? programAdapter.programs : days.get(0).getmProgramData();
	}

	// Tap on a channel in the list (ChannelListAdapter).
	public void onChannelSelected(ChannelData channel) {
		showProgramsForChannel(channel);
	}

	// MainActivity, each time the live tab is shown: redraws the selected channel's schedule.
	public void refreshPrograme() {
		// dateMenuLayout is null until onCreateView has built the view with a container, so this
		// does nothing before that.
		if (channelAdapter != null && dateMenuLayout != null && channelAdapter.getSelectedChannel() != null) {
			showProgramsForChannel(channelAdapter.getSelectedChannel());
		}
	}

	/**
	 * The fragment is passed as this to both adapters; a click routed here redraws the selected
	 * channel with the current date selection.
	 */
	@Override
	public void onClick(View v) {
		showProgramsForChannel(this.channelAdapter.getSelectedChannel());
	}

	/**
	 * These lifecycle callbacks only log; loading starts from onCreateView and from the retry
	 * taps.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Log.d(logTag, "onStart()------enter");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(logTag, "onStop()------enter");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(logTag, "onResume()------enter");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(logTag, "onPause()------enter");
	}
}
