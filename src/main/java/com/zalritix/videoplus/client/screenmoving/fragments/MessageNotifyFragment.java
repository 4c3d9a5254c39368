/*
 * Shows the current user's notification messages in a paged, pull-to-refresh list, and lets the
 * user delete one message or clear them all. Each MovingApi request reports back through a
 * callback that posts a numbered message to MessageHandler. The handler then updates the shared
 * messages list, the adapter, the empty tip and the clear button on the thread that created it,
 * which is the UI thread because onCreateView runs there. refreshMessages reloads page 1 and
 * replaces the list, while reaching the bottom of the list requests pageNumber + 1 and appends it.
 * pageNumber, hasMore and loadingMore are shared between callbacks and the handler, and they
 * decide whether another page may be requested.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.adapter.MessageCenterAdapter;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.entity.MessageLiebiao;
import com.zalritix.videoplus.client.screenmoving.exviews.LoadingView;
import com.zalritix.videoplus.client.screenmoving.exviews.OnRcvScrollListener;
import com.zalritix.videoplus.client.screenmoving.exviews.PopupHelper;
import com.zalritix.videoplus.client.screenmoving.exviews.RecycleViewDivider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 消息-消息通知
 */
public class MessageNotifyFragment extends Fragment implements
        MessageCenterAdapter.MessageDeleteListener {

    final String logTag = MessageNotifyFragment.class.getSimpleName();
    //消息列表
    private List<MessageLiebiao> messages = null;
    //消息适配器
    private MessageCenterAdapter adapter;
    private RecyclerView recyclerView;
    private Button clearButton;
    //当前页码
    int pageNumber;
    //是否有更多数据
    boolean hasMore = true;
    //是否加载更多中
    boolean loadingMore = false;

    LoadingView loadingView;
    RelativeLayout contentLayout;
    private RelativeLayout tipLayout;
    private TextView emptyText;
    /**
     * Stays null when the host activity does not implement EmptyStateListener.
     */
    private EmptyStateListener emptyStateListener;
    MessageHandler handler;
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof EmptyStateListener) {
            emptyStateListener = (EmptyStateListener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container no view is built, so no handler exists and no data is loaded.
        if (container == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_messagenotify, null);
        // The handler and list are created before any request is sent, so every callback has a
        // handler to post to and an empty list to fill.
        handler = new MessageHandler(this);
        messages = new ArrayList<MessageLiebiao>();
        pageNumber = 0;
        hasMore = true;

        //初始化视图
        Log.d(logTag, "initView()------start");
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        tipLayout = (RelativeLayout) view.findViewById(R.id.fragment_messagenotify_layout_tip);
        emptyText = (TextView) view.findViewById(R.id.fragment_messagenotify_textview_tip);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_messagenotify_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), getContext().getResources().getDimensionPixelSize(R.dimen.msgcenter_divider_hight), getContext().getResources().getColor(R.color.divider_color)));
        adapter = new MessageCenterAdapter(getContext(), messages, this);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout =
                (SwipeRefreshLayout) view.findViewById(R.id.fragment_messagenotify_swiperefreshlayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.brown);
        clearButton = (Button) view.findViewById(R.id.fragment_messagenotify_button_clear);
        contentLayout = (RelativeLayout) view.findViewById(R.id.fragment_messagenotify_relativelayout_content);
        // Clear-all sends "all" in place of a message id; success posts 6 to empty the list,
        // failure posts 7. The loading popup stays up until case 6 dismisses it.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                getContext().getResources().getString(R.string.message_removing);
                PopupHelper.showLoadingAtCenter(context, contentLayout);

                Log.d(logTag, "deleteMessage()------start");
                // Status 0 is set before each request, and status 4 whenever the handler receives
                // a message.
                loadingView.setStatue(0);
                MovingApi.deleteMessage2(getContext(), new MovingApi.ResultCallback2() {
                    @Override
                    public void onSuccess2(String result) {
                        Log.d(logTag, "deleteMessage()------onSuccess()------start");
                        Log.d(logTag, "deleteMessage()------onSuccess()------result:" + result);
                        Message msg = handler.obtainMessage(6);
                        handler.sendMessage(msg);
                        Log.d(logTag, "deleteMessage()------onSuccess()------end");
                    }

                    @Override
                    public void onFailure2(String result) {
                        Log.d(logTag, "deleteMessage()------onFailure()------start");
                        Log.d(logTag, "deleteMessage()------onFailure()------result:" + result);
                        Message msg = handler.obtainMessage(7);
                        handler.sendMessage(msg);
                        Log.d(logTag, "deleteMessage()------onFailure()------end");
                    }
                }, ScreenMovingCache.getInstance().getCurrUserId(), "all");
                Log.d(logTag, "deleteMessage()------end");
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // A pull gesture runs the same first-page reload as the initial load.
                refreshMessages();
            }
        });
        recyclerView.setOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                super.onBottom();
                // Loads at most one page at a time, and only while the last response was a full
                // page.
                if (pageNumber >= 0 && !loadingMore && hasMore) {
                    Log.d(logTag, "recyclerview_messages scroll footer and pageNumber > 0,get more data");
                    loadingMore = true;
                    Log.d(logTag, "current pageNumber is " + pageNumber);
                    try {
                        Log.d(logTag, "getMessages()------start");
                        loadingMore = true;
                        loadingView.setStatue(0);
                        // Asks for the page after the last one shown. For example, after a refresh
                        // pageNumber is 1, so page 2 is requested; pageNumber only advances in
                        // case 2, once items have arrived.
                        MovingApi.getNotifyMessages2(getContext(), new MovingApi.ResultCallback2() {
                            @Override
                            public void onSuccess2(String result) {
                                Log.d(logTag, "getMessages()------onSuccess()------start");
                                Log.d(logTag, "getMessages()------onSuccess()------result:" + result);
                                try {
                                    JSONArray array = new JSONArray(result);
                                    if (array.length() > 0) {
                                        if (array.length() < 10) {
                                            hasMore = false;
                                        } else {
                                            hasMore = true;
                                        }
                                        List<MessageLiebiao> moreList = new ArrayList<MessageLiebiao>();
                                        for (int i = 0; i < array.length(); i++) {
                                            moreList.add(new MessageLiebiao(array.optJSONObject(i)));
                                        }
                                        // The parsed items go to case 2 on the handler, which
                                        // appends them to the list.
                                        Message msg = handler.obtainMessage(2);
                                        msg.obj = moreList;
                                        handler.sendMessage(msg);
                                        return;
                                    } else {
                                        hasMore = false;
                                        // An empty page, a parse error or a request failure all
                                        // post 3, which ends paging and clears loadingMore.
                                        handler.sendEmptyMessage(3);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    handler.sendEmptyMessage(3);
                                }
                                Log.d(logTag, "getMessages()------onSuccess()------end");
                            }

                            @Override
                            public void onFailure2(String result) {
                                Log.d(logTag, "getMessages()------onFailure()------start");
                                Log.d(logTag, "getMessages()------onFailure()------result:" + result);
                                handler.sendEmptyMessage(3);
                                Log.d(logTag, "getMessages()------onFailure()------end");
                            }
                        }, ScreenMovingCache.getInstance().getCurrUserId(), pageNumber + 1);
                        Log.d(logTag, "getMessages()------end");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d(logTag, "current pageNumber is " + pageNumber);
                    Log.d(logTag, "no more scroll toot data");
                }
            }
        });
        Log.d(logTag, "initView()------end");

        //加载数据
        Log.d(logTag, "initData()------start");
        //通过swipeRefreshLayout加载数据
        swipeRefreshLayout.setRefreshing(true);
        // Starts the first load with the refresh spinner already showing; case 4 or case 5 hides
        // it.
        refreshMessages();
        Log.d(logTag, "initData()------end");

        return view;
    }

    //刷新消息列表
    final void refreshMessages() {
        Log.d(logTag, "refreshMessageLiebiao()------start");
        pageNumber = 0;
        loadingView.setStatue(0);
        MovingApi.getNotifyMessages2(getContext(), new MovingApi.ResultCallback2() {
            @Override
            public void onSuccess2(String result) {
                Log.d(logTag, "refreshMessageLiebiao()------onSuccess()------start");
                Log.d(logTag, "refreshMessageLiebiao()------onSuccess()------result:" + result);
                try {
                    JSONArray array = new JSONArray(result);
                    if (array.length() > 0) {
                        if (array.length() < 10) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }
                        List<MessageLiebiao> newList = new ArrayList<MessageLiebiao>();
                        for (int i = 0; i < array.length(); i++) {
                            newList.add(new MessageLiebiao(array.optJSONObject(i)));
                        }
                        Message msg = handler.obtainMessage(4);
                        msg.obj = newList;
                        msg.arg1 = pageNumber * 10;
                        handler.sendMessage(msg);
                        return;
                    } else {
                        hasMore = false;
                        handler.sendEmptyMessage(5);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(5);
                }
                Log.d(logTag, "refreshMessageLiebiao()------onSuccess()------end");
            }

            @Override
            public void onFailure2(String result) {
                Log.d(logTag, "refreshMessageLiebiao()------onFailure()------start");
                Log.d(logTag, "refreshMessageLiebiao()------onFailure()------result:" + result);
                handler.sendEmptyMessage(5);
                Log.d(logTag, "refreshMessageLiebiao()------onFailure()------end");
            }
        }, ScreenMovingCache.getInstance().getCurrUserId(), pageNumber + 1);
        Log.d(logTag, "refreshMessageLiebiao()------end");
    }

    //消息适配器移除消息回调
    @Override
    public void onItemDelete(final int position, final MessageLiebiao messageLiebiao) {
        Log.d(logTag, "onItemClick()------start");
        Context context = getContext();
        getContext().getResources().getString(R.string.message_removing);
        PopupHelper.showLoadingAtCenter(context, contentLayout);
        Log.d(logTag, "deleteMessage()------start");
        loadingView.setStatue(0);
        MovingApi.deleteMessage2(getContext(), new MovingApi.ResultCallback2() {
            @Override
            public void onSuccess2(String result) {
                Log.d(logTag, "deleteMessage()------onSuccess()------start");
                Log.d(logTag, "deleteMessage()------onSuccess()------result:" + result);
                Message msg = handler.obtainMessage(0);
                msg.arg1 = position;
                handler.sendMessage(msg);
                Log.d(logTag, "deleteMessage()------onSuccess()------end");
            }

            @Override
            public void onFailure2(String result) {
                Log.d(logTag, "deleteMessage()------onFailure()------start");
                Log.d(logTag, "deleteMessage()------onFailure()------result:" + result);
                Message msg = handler.obtainMessage(1);
                handler.sendMessage(msg);
                Log.d(logTag, "deleteMessage()------onFailure()------end");
            }
        }, ScreenMovingCache.getInstance().getCurrUserId(), messageLiebiao.getMsgId());
        Log.d(logTag, "deleteMessage()------end");
        Log.d(logTag, "onItemClick()------end");
    }

    /**
     * Shows or hides the clear button and redraws every row so the adapter's edit mode takes
     * effect.
     */
    public void setEditable(boolean editable) {
        adapter.editMode = editable;
        adapter.notifyDataSetChanged();
        if (editable) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    //处理fragment中的回调信息
    public final class MessageHandler extends Handler {
        /**
         * Held weakly, and handleMessage does nothing once the fragment has been collected.
         */
        WeakReference<Fragment> fragmentRef;

        MessageHandler(Fragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final Fragment fragment = fragmentRef.get();
            if (fragment != null) {
                loadingView.setStatue(4);
                switch (msg.what) {
                    //移除某条信息
                    case 0: {
                        PopupHelper.dismissPopupWindow2();
                        if (adapter != null) {
                            int position = msg.arg1;
                            // The position was captured when delete was clicked, so it is checked
                            // against the current size. For example, with 3 rows left, position 3
                            // is skipped.
                            if (adapter.messages.size() > position && position >= 0) {
                                adapter.messages.remove(position);
                                adapter.notifyItemRangeRemoved(position, 1);
                                // Rebinding from the removed position onward refreshes the rows
                                // that shifted up.
                                adapter.notifyItemRangeChanged(position, adapter.getItemCount());
                            }
                            // Deleting the last row triggers a reload; if the server returns
                            // nothing, case 5 shows the empty tip.
                            if (adapter.messages == null || adapter.messages.isEmpty()) {
                                refreshMessages();
                            }
                        }
                        break;
                    }
                    //移除某条信息失败
                    case 1: {
                        PopupHelper.dismissPopupWindow2();
                        break;
                    }
                    //获取的更多消息列表
                    case 2: {
                        List<MessageLiebiao> moreList = (List<MessageLiebiao>) msg.obj;
                        // The insert range starts at the old size. For example, 10 rows plus 10
                        // more notifies positions 10 to 19.
                        int start = messages.size();
                        messages.addAll(moreList);
                        adapter.setMessages(messages);
                        adapter.notifyItemRangeInserted(start, moreList.size());
                        loadingMore = false;
                        pageNumber++;
                        break;
                    }
                    //无更多消息列表
                    case 3: {
                        hasMore = false;
                        loadingMore = false;
                        break;
                    }
                    //加载首页消息列表数据完成
                    case 4: {
                        tipLayout.setVisibility(RelativeLayout.INVISIBLE);
                        swipeRefreshLayout.setRefreshing(false);
                        List<MessageLiebiao> newList = (List<MessageLiebiao>) msg.obj;
                        messages.clear();
                        messages.addAll(newList);
                        adapter.setMessages(messages);
                        adapter.notifyDataSetChanged();
                        // After a refresh one page is shown, so the next bottom-scroll asks for
                        // page 2.
                        pageNumber = 1;
                        // Reports false when the list is empty and true when it has items.
                        if (messages == null || messages.isEmpty()) {
                            emptyStateListener.onEmptyChanged(false);
                        } else {
                            emptyStateListener.onEmptyChanged(true);
                        }
                        // The clear button follows the adapter's edit mode only after a successful
                        // refresh.
                        if (adapter.editMode) {
                            clearButton.setVisibility(View.VISIBLE);
                        } else {
                            clearButton.setVisibility(View.GONE);
                        }
                        break;
                    }
                    //暂无消息
                    case 5: {
                        // Hides the list contents behind the "no messages" tip and turns off
                        // paging.
                        hasMore = false;
                        swipeRefreshLayout.setRefreshing(false);
                        List<MessageLiebiao> newList = new ArrayList<>();
                        adapter.setMessages(newList);
                        adapter.notifyDataSetChanged();
                        emptyText.setText(R.string.message_empty);
                        tipLayout.setVisibility(RelativeLayout.VISIBLE);
                        clearButton.setVisibility(View.GONE);
                        emptyStateListener.onEmptyChanged(false);
                        break;
                    }
                    //清空消息
                    case 6: {
                        Log.d(logTag, "clearMessage()------start");
                        PopupHelper.dismissPopupWindow2();
                        // Clears the local list only; the next pull-to-refresh reloads whatever
                        // the server now returns.
                        messages.clear();
                        adapter.notifyDataSetChanged();
                        emptyText.setText(R.string.watchlist_data_empty_pull_refresh);
                        tipLayout.setVisibility(RelativeLayout.VISIBLE);
                        clearButton.setVisibility(View.GONE);
                        emptyStateListener.onEmptyChanged(false);
                        Log.d(logTag, "clearMessage()------end");
                        break;
                    }
                    //清空消息失败，清空消息列表
                    case 7: {
                        // Even when clearing fails, the adapter is emptied and the tip is shown;
                        // the clear button's visibility is left unchanged.
                        List<MessageLiebiao> newList = new ArrayList<>();
                        adapter.setMessages(newList);
                        adapter.notifyDataSetChanged();
                        emptyText.setText(R.string.watchlist_data_empty_pull_refresh);
                        tipLayout.setVisibility(RelativeLayout.VISIBLE);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    public interface EmptyStateListener {
        void onEmptyChanged(boolean isEmpty);
    }
}
