/*
 * Shows a user's watch history in a pull-to-refresh list, opens a details screen for a tapped
 * entry, and deletes entries one at a time or all at once. onAttach keeps the context and takes
 * the host activity as the HasDataListener. onCreateView reads the FromUid argument, wires the
 * views and calls loadHistory. The MovingApi callbacks update the shared behaviors list and post a
 * what code to HistoryHandler: 0 for loaded, 1 for empty or failed, 2 for one item deleted, 3 for
 * a failed delete and 4 for all deleted. HistoryHandler then updates the list, the empty tip, the
 * bottom bar and the listener.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.adapter.BrowseHistoryAdapter;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.entity.ToPlayData;
import com.zalritix.videoplus.client.screenmoving.entity.UserBehavior;
import com.zalritix.videoplus.client.screenmoving.exviews.LoadingView;
import com.zalritix.videoplus.client.screenmoving.exviews.PopupHelper;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.ServerTimeUtils;
import com.zalritix.videoplus.client.screenmoving.window.TeleplayDetailsActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ResourceAsColor")
public class BrowseHistoryFragement extends Fragment implements BrowseHistoryAdapter.BrowseHistoryDeleteListener {
	
	private static final String TAG = BrowseHistoryFragement.class.getSimpleName();

	/** 加载View控制 */
	private LoadingView loadingView;

	/** 将主布局设置成下拉刷新布局 */
	SwipeRefreshLayout refreshLayout;
	/**
	 * Replaced by a new instance each time HistoryHandler runs case 0, so it stays null until the
	 * first successful load.
	 */
	private BrowseHistoryAdapter adapter = null;

	/**
	 * Backing list handed to the adapter and read by position in the item-click handler. It is
	 * cleared and refilled in place so both see the same entries.
	 */
	ArrayList<UserBehavior> behaviors = new ArrayList<UserBehavior>();

	/**
	 * While true, the adapter shows its edit state, the bottom bar is visible and list taps do not
	 * open details.
	 */
	Boolean editMode = false;
	/**
	 * Read from the FromUid argument in onCreateView and sent as a string with every load and
	 * delete request.
	 */
	Long fromUid;

	private Context context;

	/** 用于进行信息删除时的提示加载 */
	RelativeLayout contentLayout;

	/** 初始化主体 listview 控件 */
	private ListView listView = null;

	/**
	 * Bottom-bar button whose click deletes the whole history through deleteHistory with type 1.
	 */
	private Button deleteAllButton;

	/** 无数据时的提示语 */
	private TextView tipText;

	/** 无数据时的提示布局 */
	private RelativeLayout tipLayout;

	/** 编辑模式下的底部操作栏 */
	private LinearLayout bottomLayout;

	/** 判断是否还有数据 */
	private HasDataListener hasDataListener = null;


	private HistoryHandler handler = new HistoryHandler(this);

	/**
	 * Applies the result codes posted by the load and delete callbacks to the views. It reads and
	 * writes the outer fragment's fields directly.
	 */
	final class HistoryHandler extends Handler {

		WeakReference<Fragment> fragmentRef;

		HistoryHandler(Fragment fragment) {
			fragmentRef = new WeakReference<Fragment>(fragment);
		}

		@Override
		public final void handleMessage(Message message) {
			super.handleMessage(message);
			// Drops the message if the referenced fragment is no longer reachable.
			Fragment fragment = fragmentRef.get();
			if (fragment == null) {
				return;
			}

			// Status 4 is set on the loading view before the switch, so it applies to every
			// message code, including unknown ones.
			loadingView.setStatue(4);

			switch (message.what) {
				// Load succeeded with at least one entry.
				case 0:
					tipLayout.setVisibility(RelativeLayout.GONE); //隐藏提示
					// 结束下拉刷新
					refreshLayout.setRefreshing(false);
					// A fresh adapter over the shared list takes up the current editMode and data
					// at once.
					adapter = new BrowseHistoryAdapter(BrowseHistoryFragement.this.context, behaviors,
							BrowseHistoryFragement.this);

					adapter.setEditMode(editMode);
					// The server time is cut at the decimal point before being parsed as
					// milliseconds; for example "123.0" becomes 123. A failure in formatDate
					// leaves adapter.today unchanged.
					String serverTime = String.valueOf(ServerTimeUtils.getServerTime());
					if (serverTime != null && serverTime.trim().length() > 0) {
						// 去掉小数部分后作为毫秒时间
						long time = Long.parseLong(serverTime.contains(".")
								? serverTime.substring(0, serverTime.indexOf(".")) : serverTime);
						try {
							adapter.today = CommonUtil.formatDate(time);
						} catch (Exception e) {
						}
					}
					// adapter的多选框是否选中可能改变
					// 重新调用setAdapter
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();

					if (behaviors == null || behaviors.isEmpty()) {
						hasDataListener.onHasDataChanged(false);
					} else {
						hasDataListener.onHasDataChanged(true);
					}

					if (adapter.editMode) {
						bottomLayout.setVisibility(View.VISIBLE);
					} else {
						bottomLayout.setVisibility(View.GONE);
					}

					break;
				// Load failed, or it returned no usable entries.
				case 1:
					hasDataListener.onHasDataChanged(false);
					bottomLayout.setVisibility(View.GONE);
					// 结束下拉刷新
					refreshLayout.setRefreshing(false);
					tipText.setText(R.string.brohistoy_empty);
					tipLayout.setVisibility(RelativeLayout.VISIBLE); //显示提示
					break;
				// One entry was deleted on the server, and arg1 carries its list position.
				case 2:
					PopupHelper.dismissPopupWindow2();
					if (adapter != null) {
						int position = message.arg1;
						// The position is checked against adapter.items, so a stale or negative
						// position changes nothing.
						if (adapter.items.size() > position && position >= 0) {
							adapter.dateHeaderFlags.remove(position);
							adapter.dateLabels.remove(position);
							// 重新计算每一项是否显示日期标题
							adapter.dateHeaderFlags.clear();
							for (int i = 0; i < adapter.dateLabels.size(); i++) {
								if (i == 0) {
									adapter.dateHeaderFlags.add(Boolean.valueOf(true));
								} else if (adapter.dateLabels.get(i).equals(adapter.dateLabels.get(i - 1))) {
									adapter.dateHeaderFlags.add(Boolean.valueOf(false));
								} else {
									adapter.dateHeaderFlags.add(Boolean.valueOf(true));
								}
							}
							// The item is removed after the labels, so the labels and items stay
							// aligned by position.
							adapter.items.remove(position);
							adapter.notifyDataSetInvalidated();
						}

						// When the last item is gone, the fragment reports no data and hides the
						// bottom bar.
						if ((adapter.items != null && !adapter.items.isEmpty()
								? adapter.items : new ArrayList<UserBehavior>()).isEmpty()) {
							hasDataListener.onHasDataChanged(false);
							bottomLayout.setVisibility(View.GONE);
						}
						Log.d(TAG, "watchedAdapter:" + adapter);
					}
					break;

				// Delete request failed. The fragment closes the popup, reports no data and hides
				// the bottom bar.
				case 3:
					PopupHelper.dismissPopupWindow2(); //删除失败
					hasDataListener.onHasDataChanged(false);
					bottomLayout.setVisibility(View.GONE);
					break;
				// Delete-all succeeded. The shared list is cleared in place so the existing
				// adapter shows nothing, and the pull-to-refresh tip is shown.
				case 4:
					refreshLayout.setRefreshing(false);
					behaviors.clear();
					adapter.notifyDataSetChanged();
					PopupHelper.dismissPopupWindow2();
					tipText.setText(R.string.watchlist_data_empty_pull_refresh);
					tipLayout.setVisibility(RelativeLayout.VISIBLE); //显示提示
					bottomLayout.setVisibility(RelativeLayout.GONE);
					hasDataListener.onHasDataChanged(false);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Sets the loading state and requests the watch history for the uid. It posts 0 when at least
	 * one entry was parsed. It posts 1 on a request failure, a blank body, a JSON error or an
	 * empty data array.
	 */
	private void loadHistory(String fromUid2) {
		loadingView.setStatue(0);
		MovingApi.ResultCallback2 callback = new MovingApi.ResultCallback2() {
			@Override
			public final void onFailure2(String error) {
				Log.d(TAG, "initData()" + "------onFailure()------" + "start");
				handler.sendEmptyMessage(1);
				Log.d(TAG, "initData()" + "------onFailure()------" + "end");
			}

			@Override
			public final void onSuccess2(String behaviorString) {
				StringBuilder logbuffger = new StringBuilder();
				logbuffger.append("initData()");
				logbuffger.append("------onSuccess()------");
				logbuffger.append("start");
				Log.d(TAG, logbuffger.toString());

				ArrayList<UserBehavior> items = new ArrayList<UserBehavior>();
				if (!CommonUtil.isBlank(behaviorString)) {
					try {
						JSONObject object = new JSONObject(behaviorString);
						// The data field is read as text and parsed again as an array. A missing
						// field yields an empty string, which throws JSONException and falls
						// through to message 1.
						JSONArray behaviorArray = new JSONArray(object.optString("data"));
						for (int i = 0; i < behaviorArray.length(); i++) {
							UserBehavior userBehavior = new UserBehavior();
							// The opt getters fill missing fields with 0 or an empty string.
							userBehavior.uid = behaviorArray.optJSONObject(i).optLong("uid");
							userBehavior.seriesNumber = behaviorArray.optJSONObject(i).optInt("seriesNumber");
							userBehavior.objectId = behaviorArray.optJSONObject(i).optString("objectid");
							userBehavior.startWatchTime = behaviorArray.optJSONObject(i).optLong("startWatchTime");
							userBehavior.endWatchTime = behaviorArray.optJSONObject(i).optLong("endWatchTime");
							userBehavior.dateline = behaviorArray.optJSONObject(i).optLong("dateline");
							userBehavior.businessType = behaviorArray.optJSONObject(i).optString("businessType");
							userBehavior.playType = behaviorArray.optJSONObject(i).optString("playType");
							userBehavior.objectName = behaviorArray.optJSONObject(i).optString("objectName");
							userBehavior.verticalImg = behaviorArray.optJSONObject(i).optString("verticalImg");
							userBehavior.bannerImg = behaviorArray.optJSONObject(i).optString("bannerImg");
							// The camel-case objectId key overrides the lowercase objectid read
							// above when it is present. Otherwise the earlier value is kept.
							userBehavior.objectId = behaviorArray.optJSONObject(i).optString("objectId", userBehavior.objectId);
							userBehavior.expired = behaviorArray.optJSONObject(i).optInt("expired");
							userBehavior.startTime =  behaviorArray.optJSONObject(i).optLong("startTime");
							userBehavior.endTime =  behaviorArray.optJSONObject(i).optLong("endTime");
							userBehavior.lastProgramId = behaviorArray.optJSONObject(i).optString("lastProgramId");
							userBehavior.lastProgramName = behaviorArray.optJSONObject(i).optString("lastProgramName");
							userBehavior.seconds = behaviorArray.optJSONObject(i).optLong("seconds");
							items.add(userBehavior);
						}
						// Only a non-empty result replaces behaviors. The swap happens before
						// message 0 is posted, so the handler builds the adapter from the new
						// data.
						if (!items.isEmpty()) {
							behaviors.clear();
							behaviors.addAll(items);
							handler.sendEmptyMessage(0);
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				handler.sendEmptyMessage(1);
				StringBuilder logbuf = new StringBuilder();
				logbuf.append("initData()");
				logbuf.append("------onSuccess()------");
				logbuf.append("end");
				Log.d(TAG, logbuf.toString());
			}
		};
		MovingApi.getUserWatched2(getContext(), callback, fromUid2);
	}

	/**
	 * Sends a delete request to the server. On success, type 0 posts 2 with the position in arg1,
	 * and type 1 posts 4. Any other type posts nothing. A failure posts 3 for every type.
	 */
	final void deleteHistory(final String fromUid, final UserBehavior item, final Integer type, final int position) {
		StringBuilder log = new StringBuilder();
		log.append("deleteMessage()");
		log.append("------start");
		Log.d(TAG, log.toString());

		loadingView.setStatue(0);
		MovingApi.ResultCallback2 callback = new MovingApi.ResultCallback2() {
			@Override
			public final void onFailure2(String error) {
				Log.d(TAG, "deleteMessage()" + "------onFailure()------" + "start");
				StringBuilder logbuf = new StringBuilder();
				logbuf.append("deleteMessage()");
				logbuf.append("------onFailure()------");
				logbuf.append("result:" + error);
				Log.d(TAG, logbuf.toString());
				Message message = handler.obtainMessage(3);
				handler.sendMessage(message);

				Log.d(TAG, "deleteMessage()" + "------onFailure()------" + "end");
			}

			@Override
			public final void onSuccess2(String result) {
				Log.d(TAG, "deleteMessage()" + "------onSuccess()------" + "start");
				Message message;
				Log.d(TAG, "deleteMessage()" + "------onSuccess()------" + "result:" + result);

				// The Integer is compared with an autoboxed 0, so the comparison is by value.
				if (type.equals(0)) {
					message = handler.obtainMessage(2);
					message.arg1 = position;
					handler.sendMessage(message);
				} else if (type.equals(1)) {
					message = handler.obtainMessage(4);
					handler.sendMessage(message);
				}
				Log.d(TAG, "deleteMessage()" + "------onSuccess()------" + "end");
			}
		};
		MovingApi.batchDeleteHistory(getContext(), callback, fromUid, item, type);

	}

	/**
	 * Called by the adapter's delete action and forwards a single-item delete with type 0.
	 */
	@Override
	public final void onDelete(int position, UserBehavior item) {

		deleteHistory(String.valueOf(fromUid), item, 0, position);

	}

	/**
	 * Dereferences adapter, so it relies on a successful load having created one first.
	 */
	public final void setEditMode(boolean editMode2) {
		if (behaviors != null) {
			this.editMode = editMode2;
			adapter.setEditMode(editMode);
			adapter.notifyDataSetChanged();
			if (editMode) {
				bottomLayout.setVisibility(View.VISIBLE);
			} else {
				bottomLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		// 获得HasDataListener的实例。
		Activity activity = getActivity();
		// Left null when the host activity does not implement HasDataListener. The rest of the
		// class calls it without a null check, so the host is expected to implement it.
		if (activity instanceof HasDataListener) {
			hasDataListener = (HasDataListener) activity;
		}
	}

	/**
	 * Told whether the list currently has entries, so the host can react to an empty history.
	 */
	public interface HasDataListener {
		void onHasDataChanged(boolean hasDate);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = null;
		// With a null container nothing is inflated, no load starts, and the method returns null.
		if (container != null) {
			mView = inflater.inflate(R.layout.activity_browsehistory, null);

			hasDataListener.onHasDataChanged(false);

			Bundle bundle = getArguments();
			// getLong returns 0 when FromUid is absent, and that 0 is then sent as "0".
			this.fromUid = bundle.getLong("FromUid");

			loadingView = (LoadingView) mView.findViewById(R.id.loading_view);
			contentLayout = (RelativeLayout) mView.findViewById(R.id.fragement_browsehistory_layout);

			this.refreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.fragment_browsehistory_swiperefreshlayout);
			refreshLayout.setColorSchemeResources(R.color.blue, R.color.brown);
			// 主视图使用ListView视图
			listView = (ListView) mView.findViewById(R.id.activity_browsehistory_listHistory);
			//初始化数据：无记录提示
			tipLayout = (RelativeLayout) mView.findViewById(R.id.fragment_browsehistory_layout_tip);
			tipText = (TextView) mView.findViewById(R.id.fragment_browsehistory_textview_tip);

			// 全部删除 和 编辑页面
			deleteAllButton = (Button) mView.findViewById(R.id.layout_personal_bottom_cancle);
			deleteAllButton.setText(this.getString(R.string.delete_all));
			// 还原 / 全部删除
			bottomLayout = (LinearLayout) mView.findViewById(R.id.activity_browsehistory_browse_bottom);
			bottomLayout.setVisibility(View.GONE);
			deleteAllButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					Context context = BrowseHistoryFragement.this.getContext();
					RelativeLayout layout = BrowseHistoryFragement.this.contentLayout;
					BrowseHistoryFragement.this.getContext().getResources()
							.getString(R.string.message_removing);
					// Shows a loading popup over contentLayout. Case 2, 3 or 4 of HistoryHandler
					// closes it.
					PopupHelper.showLoadingAtCenter(context, layout);
					// Item null and position 0 are passed because type 1 deletes everything and
					// does not use them.
					deleteHistory(String.valueOf(fromUid), null, 1, 0);
				}
			});
			// 列表响应事件
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// 编辑模式 listview不响应点击事件
					if (!editMode) {

						// 跳转参数构建
						ToPlayData data = new ToPlayData();
						// Indexes the shared behaviors list, which the adapter is built over, so
						// the tapped row matches.
						UserBehavior item = behaviors.get(position);
						// Only entries with expired equal to 0 open details. Any other entry is
						// deleted from history and a toast is shown.
						if (item.expired == 0) {
							Intent intent = new Intent(getContext(), TeleplayDetailsActivity.class);
							Bundle bundle = new Bundle();

							// The watched seconds are narrowed to int and used as the playback
							// start.
							data.mediaStartTime = (int) item.seconds;
							data.enterType = "watched";
							data.seriesNumber = item.seriesNumber;
							data.lastProgramId = item.lastProgramId;
							data.startWatchTime = item.startWatchTime;
							data.endWatchTime = item.endWatchTime;
							data.businessType = item.businessType;
							data.playType = item.playType;
							// For businessType "vod", the videoType is "vod" and the objectId
							// becomes programSetId. Otherwise, playType "live" maps to
							// channel_zuixin, "replay" to channel_lookback, and "vod" to
							// kandian_dianbo with programSetId. Any other playType leaves
							// videoType unset, while the channel fields are still copied.
							if (item.businessType.equals("vod")) {
								data.videoType = "vod";
								data.programSetId = item.objectId;
							} else {
								if (item.playType.equals("live")) {
									data.videoType = "channel_zuixin";
								} else if (item.playType.equals("replay")) {
									data.videoType = "channel_lookback";
								} else if (item.playType.equals("vod")) {
									data.videoType = "kandian_dianbo";
									data.programSetId = item.objectId;
								}
								data.uuid = item.objectId;
								data.lastProgramName = item.lastProgramName;
								data.startTime = item.startTime;
								data.endTime = item.endTime;
							}

							bundle.putSerializable("ToPlayData", data);
							intent.putExtras(bundle);
							startActivity(intent);
						} else {
							deleteHistory(String.valueOf(fromUid), item, 0, position);
							Toast.makeText(getContext(), "节目已失效，非常抱歉！", Toast.LENGTH_SHORT).show();
						}

					}
				}
			});

			// 下拉刷新控制
			refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public final void onRefresh() {
					// The refresh indicator is turned off by case 0, 1 or 4 of HistoryHandler.
					refreshLayout.setRefreshing(true);
					loadHistory(String.valueOf(fromUid));
				}
			});

			loadHistory(String.valueOf(fromUid));
		}
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e(TAG, ">>>>>onResume()<<<<<<" + "time:" + ServerTimeUtils.getServerTime());

	}
}
