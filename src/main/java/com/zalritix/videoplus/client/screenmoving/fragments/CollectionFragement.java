/*
 * Shows the user's collected programmes in a pull-to-refresh list and lets them open, delete or
 * clear them. Network results from MovingApi callbacks are turned into Message objects whose arg1
 * code (0, 1, 2, 17 or 54) tells CollectionHandler which UI update to apply, so view changes
 * happen in handleMessage rather than in the callbacks. The shared behaviors list is filled by the
 * load callback and handed to a fresh MineCollectionAdapter on each successful load. The host
 * activity, when it implements EditModeListener, is told whether there are items, and edit mode
 * controls the bottom bar with the clear-all button.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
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
import com.zalritix.videoplus.client.screenmoving.adapter.MineCollectionAdapter;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.entity.ToPlayData;
import com.zalritix.videoplus.client.screenmoving.entity.UserBehavior;
import com.zalritix.videoplus.client.screenmoving.exviews.LoadingView;
import com.zalritix.videoplus.client.screenmoving.exviews.PopupHelper;
import com.zalritix.videoplus.client.screenmoving.window.TeleplayDetailsActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏
 */
public class CollectionFragement extends Fragment implements MineCollectionAdapter.MineCollectionDeleteListener {
    private static final String LOG_TAG = CollectionFragement.class.getSimpleName();
    /**
     * Built with the fragment itself; every API callback in this class posts its result through
     * this handler.
     */
    private final CollectionHandler handler = new CollectionHandler(this);
    RelativeLayout collectionLayout;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Read from the "FromUid" argument in onCreateView and sent to the API as a decimal string for
     * both loading and deleting.
     */
    Long fromUid;
    /**
     * Copied into every new adapter the handler creates, so a reload keeps the current edit state.
     */
    Boolean editMode = false;
    private MineCollectionAdapter adapter;
    private Button clearAllButton;
    private EditModeListener editModeListener;
    private ListView listView = null;
    private RelativeLayout emptyTipLayout;
    private TextView emptyTipText;
    private LinearLayout bottomLayout;
    private LoadingView loadingView;
    /**
     * Filled by the load callback before message 54 is sent; the same list object is given to the
     * adapter and read by the item click handler by position.
     */
    ArrayList<UserBehavior> behaviors = new ArrayList<>();

    /**
     * type 0 deletes the single userBehavior and reports position back as arg2 so the handler can
     * drop that row (message 0); type 1 clears every collection and is called with a null record
     * (message 2); any failure sends message 1. On success, a type other than 0 or 1 posts
     * nothing.
     */
    final void deleteBehavior(String uid, UserBehavior userBehavior, final Integer type, final int position) {
        Log.d(LOG_TAG, "deleteMessage()------start");
        // The handler calls setStatue(4) on every message it processes.
        loadingView.setStatue(0);
        MovingApi.batchDeleteCollection(getContext(), new MovingApi.ResultCallback2() {
            @Override
            public void onSuccess2(String result) {
                Log.d(LOG_TAG, "deleteMessage()------onSuccess()------start");
                Log.d(LOG_TAG, "deleteMessage()------onSuccess()------result:" + result);
                if (type.equals(0)) {
                    Message msg = new Message();
                    msg.arg1 = 0;
                    msg.arg2 = position;
                    handler.sendMessage(msg);
                } else if (type.equals(1)) {
                    Message msg = new Message();
                    msg.arg1 = 2;
                    handler.sendMessage(msg);
                }
                Log.d(LOG_TAG, "deleteMessage()------onSuccess()------end");
            }

            @Override
            public void onFailure2(String result) {
                Log.d(LOG_TAG, "deleteMessage()------onFailure()------start");
                Log.d(LOG_TAG, "deleteMessage()------onFailure()------result:" + result);
                Message msg = new Message();
                msg.arg1 = 1;
                handler.sendMessage(msg);
                Log.d(LOG_TAG, "deleteMessage()------onFailure()------end");
            }
        }, uid, userBehavior, type);
        Log.d(LOG_TAG, "deleteMessage()------end");
    }

    /**
     * Requests the collections of fromUid and parses them into UserBehavior records; the handler
     * gets 54 when at least one record was parsed and 17 in every other case.
     */
    final void loadCollection() {
        loadingView.setStatue(0);
        MovingApi.getUserCollections2(getContext(), new MovingApi.ResultCallback2() {
            @Override
            public void onSuccess2(String result) {
                if (!TextUtils.isEmpty(result)) {
                    Log.i(LOG_TAG, "collect data = " + result);
                    try {
                        ArrayList<UserBehavior> userBehaviors = new ArrayList<UserBehavior>();
                        JSONObject obj = new JSONObject(result);
                        // "data" is read as a string and parsed again; if the key is missing
                        // optString gives an empty string, new JSONArray throws JSONException, and
                        // the code falls through to message 17.
                        JSONArray array = new JSONArray(obj.optString("data"));
                        for (int i = 0; i < array.length(); i++) {
                            UserBehavior userBehavior = new UserBehavior();
                            userBehavior.uid = array.optJSONObject(i).optLong("uid");
                            userBehavior.seriesNumber = array.optJSONObject(i).optInt("seriesNumber");
                            // The lower-case "objectid" value is overwritten by the "objectId"
                            // read further down when that key is present.
                            userBehavior.objectId = array.optJSONObject(i).optString("objectid");
                            userBehavior.startWatchTime = array.optJSONObject(i).optLong("startWatchTime");
                            userBehavior.endWatchTime = array.optJSONObject(i).optLong("endWatchTime");
                            // The JSON key is "dateLine" while the field is dateline.
                            userBehavior.dateline = array.optJSONObject(i).optLong("dateLine");
                            userBehavior.businessType = array.optJSONObject(i).optString("businessType");
                            userBehavior.playType = array.optJSONObject(i).optString("playType");
                            userBehavior.objectName = array.optJSONObject(i).optString("objectName");
                            userBehavior.verticalImg = array.optJSONObject(i).optString("verticalImg");
                            userBehavior.bannerImg = array.optJSONObject(i).optString("bannerImg");
                            userBehavior.objectId = array.optJSONObject(i).optString("objectId", userBehavior.objectId);
                            // The click handler treats 0 as playable and any other value as
                            // expired.
                            userBehavior.expired = array.optJSONObject(i).optInt("expired");
                            userBehavior.startTime = array.optJSONObject(i).optLong("startTime");
                            userBehavior.endTime = array.optJSONObject(i).optLong("endTime");
                            userBehavior.lastProgramId = array.optJSONObject(i).optString("lastProgramId");
                            userBehavior.lastProgramName = array.optJSONObject(i).optString("lastProgramName");
                            userBehavior.actors = array.optJSONObject(i).optString("actors");
                            userBehavior.directors = array.optJSONObject(i).optString("directors");
                            userBehaviors.add(userBehavior);
                        }
                        // behaviors is replaced only when the new list is non-empty, and before
                        // the message is sent, so case 54 binds the new content.
                        if (!userBehaviors.isEmpty()) {
                            behaviors.clear();
                            behaviors.addAll(userBehaviors);
                            Message msg = new Message();
                            msg.arg1 = 54;
                            handler.sendMessage(msg);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached for an empty result, a JSON error or an empty array; each of these shows
                // the empty tip through message 17.
                Log.i(LOG_TAG, "collect data = " + result);
                Message msg = new Message();
                msg.arg1 = 17;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure2(String result) {
                Message msg = new Message();
                msg.arg1 = 17;
                handler.sendMessage(msg);
            }
        }, String.valueOf(fromUid));
    }

    /**
     * Called by the adapter for one row; the position travels as arg2 so only that row is removed
     * once the server confirms.
     */
    @Override
    public void onDelete(int position, UserBehavior userBehavior) {
        Context context = getContext();
        getContext().getResources().getString(R.string.message_removing);
        PopupHelper.showLoadingAtCenter(context, collectionLayout);
        deleteBehavior(String.valueOf(fromUid), userBehavior, 0, position);
    }

    /**
     * Needs the adapter created by a successful load (case 54), because it is dereferenced without
     * a check.
     */
    public final void setEditMode(boolean editMode) {
        this.editMode = editMode;
        this.adapter.setEditMode(editMode);
        adapter.notifyDataSetChanged();
        // 在编辑模式中显示/隐藏底边
        if (editMode) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else bottomLayout.setVisibility(View.GONE);
    }

    /**
     * The listener is only set when the host activity implements EditModeListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof EditModeListener) {
            editModeListener = (EditModeListener) getActivity();
        }
    }

    /**
     * Builds the view only when a container is given, otherwise returns null; listeners are wired
     * before the first loadCollection call at the end.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if (container != null) {
            view = inflater.inflate(R.layout.activity_minecollection, null);
            editModeListener.onEditModeChanged(false);
            // getArguments() must hold a long under "FromUid".
            fromUid = getArguments().getLong("FromUid");
            collectionLayout = (RelativeLayout) view.findViewById(R.id.fragement_collection_layout);
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_collection_swiperefreshlayout);
            swipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.brown);
            emptyTipLayout = (RelativeLayout) view.findViewById(R.id.fragment_collection_layout_tip);
            emptyTipText = (TextView) view.findViewById(R.id.fragment_collection_textview_tip);
            bottomLayout = (LinearLayout) view.findViewById(R.id.fragement_minecollection_bottom);
            clearAllButton = (Button) view.findViewById(R.id.layout_personal_bottom_cancle);
            clearAllButton.setText(R.string.clearall);
            listView = (ListView) view.findViewById(R.id.activity_minecollection_listCollection);
            loadingView = (LoadingView) view.findViewById(R.id.loading_view);
            clearAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //清空所有收藏
                    Context context = getContext();
                    getContext().getResources().getString(R.string.message_removing);
                    PopupHelper.showLoadingAtCenter(context, collectionLayout);
                    // Type 1 clears everything, so the null record and position 0 are not used for
                    // a single row.
                    deleteBehavior(String.valueOf(fromUid), null, 1, 0);
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Clicks are ignored in edit mode, where rows are handled by the adapter's
                    // delete action.
                    if (!editMode) {
                        UserBehavior record = behaviors.get(position);
                        if (record.expired == 0) {
                            ToPlayData toPlayData = new ToPlayData();
                            Intent intent = new Intent(getContext(), TeleplayDetailsActivity.class);
                            Bundle i = new Bundle();
                            toPlayData.enterType = "collection";
                            toPlayData.businessType = record.businessType;
                            toPlayData.playType = record.playType;
                            toPlayData.seriesNumber = record.seriesNumber;
                            toPlayData.lastProgramId = record.lastProgramId;
                            toPlayData.startWatchTime = record.startWatchTime;
                            toPlayData.endWatchTime = record.endWatchTime;
                            // Example: a record with businessType "vod" opens as videoType "vod"
                            // with programSetId = objectId; a record with another businessType and
                            // playType "replay" opens as "channel_lookback" and also carries uuid,
                            // lastProgramName, startTime and endTime.
                            if (record.businessType.equals("vod")) {
                                toPlayData.videoType = "vod";
                                toPlayData.programSetId = record.objectId;
                            } else {
                                // A playType other than live, replay or vod leaves videoType
                                // unset.
                                if (record.playType.equals("live")) {
                                    toPlayData.videoType = "channel_zuixin";
                                } else if (record.playType.equals("replay")) {
                                    toPlayData.videoType = "channel_lookback";
                                } else if (record.playType.equals("vod")) {
                                    toPlayData.videoType = "kandian_dianbo";
                                    toPlayData.programSetId = record.objectId;
                                }
                                toPlayData.uuid = record.objectId;
                                toPlayData.lastProgramName = record.lastProgramName;
                                toPlayData.startTime = record.startTime;
                                toPlayData.endTime = record.endTime;
                            }
                            i.putSerializable("ToPlayData", toPlayData);
                            intent.putExtras(i);
                            startActivity(intent);
                        } else {
                            // An expired record is deleted as a single item at its position, and
                            // the user is told the programme is no longer available.
                            deleteBehavior(String.valueOf(fromUid), record, 0, position);
                            Toast.makeText(getContext(), "节目已失效，非常抱歉！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            // A pull reloads the whole list; the spinner is turned off by message 17 or 54.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefreshLayout.setRefreshing(true);
                    loadCollection();
                }
            });
            loadCollection();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Created with the no-argument Handler constructor, so messages run on the looper of the
     * thread that built the fragment. It holds the fragment weakly and stops when the fragment has
     * been collected.
     */
    final class CollectionHandler extends Handler {
        WeakReference<Fragment> fragmentRef;

        CollectionHandler(Fragment fragement) {
            fragmentRef = new WeakReference<>(fragement);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e(LOG_TAG, "handleMessage() start");
            Fragment fragement = fragmentRef.get();
            if (fragement == null) return;
            // Every code, including unknown ones, resets the loading view before the switch.
            loadingView.setStatue(4);
            switch (msg.arg1) {
                // Single delete succeeded: the row at arg2 is removed, and if none remain the host
                // is told there are no items and the bottom bar is hidden.
                case 0:
                    PopupHelper.dismissPopupWindow2();
                    // 删除记录成功
                    if (adapter != null) {
                        adapter.removeItem(msg.arg2);
                        if (adapter.getItems().isEmpty()) {
                            editModeListener.onEditModeChanged(false);
                            bottomLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Delete failed: the list is left as is, but edit mode is reported off and the
                // bottom bar hidden.
                case 1:
                    PopupHelper.dismissPopupWindow2();
                    //删除记录出错
                    editModeListener.onEditModeChanged(false);
                    bottomLayout.setVisibility(View.GONE);
                    break;
                // Empty or failed load: rows are cleared only if an adapter already exists, while
                // the empty tip with the collect_empty text is always shown.
                case 17:
                    //没有回看直播点播记录 , 数据为空
                    if (adapter != null) {
                        behaviors.clear();
                        adapter.setItems(behaviors);
                        adapter.notifyDataSetChanged();
                    }
                    editModeListener.onEditModeChanged(false);
                    swipeRefreshLayout.setRefreshing(false);
                    emptyTipText.setText(R.string.collect_empty);
                    emptyTipLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                    break;
                // Successful load: a new adapter is built over behaviors each time, carrying the
                // current editMode, and the host is told items exist when the list is non-empty.
                case 54:
                    emptyTipLayout.setVisibility(View.GONE);
                    // 有回看直播点播记录
                    swipeRefreshLayout.setRefreshing(false);
                    adapter = new MineCollectionAdapter(getActivity(), behaviors, CollectionFragement.this);
                    adapter.setEditMode(editMode);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    if (behaviors != null && !behaviors.isEmpty()) {
                        editModeListener.onEditModeChanged(true);
                    } else {
                        editModeListener.onEditModeChanged(false);
                    }
                    // The bottom bar follows the edit mode just passed to the adapter.
                    if (adapter.editMode) {
                        bottomLayout.setVisibility(View.VISIBLE);
                    } else {
                        bottomLayout.setVisibility(View.GONE);
                    }
                    break;
                // Clear-all succeeded: the list is emptied and the empty tip asks the user to pull
                // to refresh; the adapter is used without a null check.
                case 2:
                    swipeRefreshLayout.setRefreshing(false);
                    behaviors.clear();
                    adapter.setItems(behaviors);
                    adapter.notifyDataSetChanged();
                    PopupHelper.dismissPopupWindow2();
                    emptyTipText.setText(R.string.watchlist_data_empty_pull_refresh);
                    emptyTipLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                    editModeListener.onEditModeChanged(false);
                    break;
            }
            Log.e(LOG_TAG, "handleMessage() end");
        }
    }

    /**
     * The argument is true when the list has items, false after it becomes empty, fails to load or
     * fails a delete.
     */
    public interface EditModeListener {
        void onEditModeChanged(boolean isHaveItems);
    }
}
