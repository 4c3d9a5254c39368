/*
 * Shows the current user's personal watchlist in a pull-to-refresh list. onCreateView resolves the
 * user id from ScreenMovingCache, builds the views, then asks the cache for the programs. Later
 * swipes and user-change results call MovingApi for a fresh list. Every cache or API callback only
 * posts an integer code to WatchlistHandler, which reads the program list from
 * ScreenMovingCache.personalPrograms and updates the adapter, tips text and refresh spinner.
 * ActivityResult events posted on MainThreadBus are routed into onActivityResult, where a
 * user-change result reloads the list for the new user.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.adapter.PersonalWatchListAdapter;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.entity.PersonProgram;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.utils.ActivityResult;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.MainThreadBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PersonalWatchlistFragment extends Fragment {

    final String logTag = PersonalWatchlistFragment.class.getSimpleName();

    /**
     * Id passed to every load: the cached user's id, or an empty string when no user is cached;
     * handler code 5 replaces it only when a user is present.
     */
    String userId;

    /**
     * Target of every state code posted by the load callbacks, so it is created in onCreateView
     * before initData can trigger any callback.
     */
    WatchlistHandler messageHandler;

    TextView tipsView;

    private TextView titleView;

    SwipeRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private PersonalWatchListAdapter adapter;

    /**
     * Shows the spinner and refreshing tip at once, then leaves every later UI change to the
     * handler codes posted from the API callback.
     */
    private void refreshData(String userId) {
        Log.d(logTag, "refreshData()------start");
        refreshLayout.setRefreshing(true);
        tipsView.setText(R.string.catg_refreshing);
        // Neither branch displays the result string; code 2 makes the handler read
        // ScreenMovingCache.personalPrograms instead.
        MovingApi.getPersonalList2(getContext(), new MovingApi.ResultCallback2() {
            @Override
            public void onSuccess2(String result) {
                Log.d(logTag, "refreshData()------onSuccess()------start");
                Log.d(logTag, "refreshData()------onSuccess()------result:" + result);
                messageHandler.sendEmptyMessage(2);
                Log.d(logTag, "refreshData()------onSuccess()------end");
            }

            @Override
            public void onFailure2(String result) {
                Log.d(logTag, "refreshData()------onFailure()------start");
                Log.d(logTag, "refreshData()------onFailure()------result：" + result);
                // A failure whose text equals AppConstants.networkStatus first posts code 1 for
                // the no-network toast. Every failure then posts code 2, so the spinner stops and
                // the cached list or empty tip is shown; a null result skips the toast but still
                // posts 2.
                if (result != null && result.equals(AppConstants.networkStatus)) {
                    messageHandler.sendEmptyMessage(1);
                }
                messageHandler.sendEmptyMessage(2);
                Log.d(logTag, "refreshData()------onFailure()------end");
            }
        }, userId);
        Log.d(logTag, "refreshData()------end");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(logTag, "onActivityResult()------requestCode:" + requestCode + "    resultCode:"
            + resultCode);
        // Only when both codes match the user-change constants is code 5 posted, which re-reads
        // the user id and refreshes; any other result is ignored here.
        if (resultCode == AppConstants.requestCodeUserChange && requestCode == AppConstants.resultCodeUserChange) {
            messageHandler.sendEmptyMessage(5);
        }
    }

    /**
     * Bus subscriber kept as a field so the same instance registered in onCreateView is
     * unregistered in onDestroyView. It forwards ActivityResult events to onActivityResult, so results
     * posted on MainThreadBus reach this fragment.
     */
    private Object eventSubscriber = new Object() {
        @Subscribe
        public final void onActivityResultReceived(ActivityResult event) {
            int requestCode = event.requestCode;
            int resultCode = event.resultCode;
            Intent data = event.data;
            // Reuses the fragment's own result handling, so bus events and direct results take the
            // same path.
            PersonalWatchlistFragment.this.onActivityResult(requestCode, resultCode, data);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_personal_watchlist, null);
        // Registered once per view creation; onDestroyView unregisters the same object.
        MainThreadBus.getInstance().register(eventSubscriber);
        messageHandler = new WatchlistHandler(this);
        // With no cached user the id is an empty string rather than null, and it is still passed
        // to the cache and API loads.
        if (ScreenMovingCache.getInstance().getCurrUser() != null) {
            userId = ScreenMovingCache.getInstance().getCurrUserId();
        } else {
            userId = new String();
        }
        // Views are bound before initData, because initData's callbacks lead the handler to touch
        // tipsView, refreshLayout and the adapter.
        initView(rootView);
        initData(userId);
        return rootView;
    }

    private void initView(View rootView) {
        Log.d(logTag, "initView()------start");
        tipsView = (TextView) rootView
            .findViewById(R.id.fragment_personal_watchlist_textview_tips);
        titleView = (TextView) rootView
            .findViewById(R.id.fragment_personal_watchlist_textview_title);
        refreshLayout = (SwipeRefreshLayout) rootView
            .findViewById(R.id.fragment_personal_watchlist_swiperefreshlayout);
        recyclerView = (RecyclerView) rootView
            .findViewById(R.id.fragment_personal_watchlist_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);

        // Starts with an empty list; rows arrive later only through setData2 calls in the handler.
        adapter = new PersonalWatchListAdapter(getContext(), new ArrayList<PersonProgram>());
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reads the userId field at swipe time, so a user change applied by code 5 is
                // picked up by later swipes.
                refreshData(userId);
            }
        });
        refreshLayout.setColorSchemeResources(R.color.blue, R.color.brown);
        // The title gets the nickname plus a suffix only for a cached user with a non-blank
        // nickname; otherwise the layout's own title text stays.
        User currUser = ScreenMovingCache.getInstance().getCurrUser();
        if (currUser != null) {
            String nickName = currUser.getNickName();
            if (!CommonUtil.isBlank(nickName)) {
                titleView.setText(nickName
                    + getContext().getResources().getString(R.string.watchlist_title_extra));
            }
        }
        Log.d(logTag, "initView()------end");
    }

    private void initData(String userId) {
        Log.d(logTag, "initData()------start");
        // Each cache callback maps to one handler code: empty 0, no network 1, fresh data 2,
        // hideLoading 3, cached data 4; the result objects are not used, since the handler reads
        // the cache field.
        ScreenMovingCache.getInstance().getPersonalPrograms(getContext(), userId,
            new ScreenMovingCache.DataCallback() {
                @Override
                public void showEmpty() {
                    Log.d(logTag, "initData()------noneCache()------start");
                    messageHandler.sendEmptyMessage(0);
                    Log.d(logTag, "initData()------noneCache()------end");
                }

                @Override
                public void showNoNetwork() {
                    Log.d(logTag, "initData()------noNetWork()------start");
                    messageHandler.sendEmptyMessage(1);
                    Log.d(logTag, "initData()------noNetWork()------end");
                }

                @Override
                public void showData(Object result) {
                    Log.d(logTag, "initData()------newCache()------start");
                    messageHandler.sendEmptyMessage(2);
                    Log.d(logTag, "initData()------newCache()------end");
                }

                @Override
                public void showLoading() {
                    Log.d(logTag, "initData()------noCache()------start");
                    Log.d(logTag, "initData()------noCache()------end");
                }

                @Override
                public void hideLoading() {
                    Log.d(logTag, "initData()------loadingCache()------start");
                    // Code 3 shows the refreshing tip and turns the spinner on.
                    messageHandler.sendEmptyMessage(3);
                    Log.d(logTag, "initData()------loadingCache()------end");
                }

                @Override
                public void showCache(Object result) {
                    Log.d(logTag, "initData()------hasCache()------start");
                    messageHandler.sendEmptyMessage(4);
                    Log.d(logTag, "initData()------hasCache()------end");
                }
            });
        Log.d(logTag, "initData()------end");
    }

    // Applies the state codes posted by the load and refresh callbacks to the list and tips.
    final class WatchlistHandler extends Handler {
        WeakReference<Fragment> fragmentRef;

        /**
         * The no-argument Handler constructor binds to the Looper of the creating thread, here the
         * one running onCreateView, so codes posted from any thread are applied there.
         */
        WatchlistHandler(Fragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            // Messages are dropped once the referenced fragment has been cleared; the cases
            // themselves use the outer fragment's fields directly.
            Fragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    // Empty state: clears the rows, shows the pull-to-refresh tip and stops the
                    // spinner.
                    case 0:
                        adapter.setData2(new ArrayList<PersonProgram>());
                        adapter.notifyDataSetChanged();
                        tipsView.setText(R.string.watchlist_data_empty_pull_refresh);
                        tipsView.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(false);
                        break;
                    case 1:
                        // Only shows the toast and stops the spinner; the list and tip keep
                        // whatever they showed before.
                        Toast.makeText(getContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
                        refreshLayout.setRefreshing(false);
                        break;
                    case 2:
                        List<PersonProgram> newpersionprs = ScreenMovingCache.getInstance().personalPrograms;
                        // A null or empty cached list is treated the same: for example zero
                        // programs gives an empty adapter and the visible pull-to-refresh tip,
                        // while one or more programs hides the tip.
                        if (newpersionprs != null && !newpersionprs.isEmpty()) {
                            adapter.setData2(newpersionprs);
                            // The tip text is reset to the refreshing string before being hidden,
                            // so a later visible state starts from that text unless it sets its
                            // own.
                            tipsView.setText(R.string.catg_refreshing);
                            tipsView.setVisibility(View.INVISIBLE);
                        } else {
                            adapter.setData2(new ArrayList<PersonProgram>());
                            tipsView.setText(R.string.watchlist_data_empty_pull_refresh);
                            tipsView.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                        refreshLayout.setRefreshing(false);
                        break;
                    case 3:
                        tipsView.setText(R.string.catg_refreshing);
                        tipsView.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(true);
                        break;
                    case 4:
                        // Same display logic as code 2, applied when the cache reports stored data
                        // rather than fresh data.
                        List<PersonProgram> persionprs = ScreenMovingCache.getInstance().personalPrograms;
                        if (persionprs != null && !persionprs.isEmpty()) {
                            adapter.setData2(persionprs);
                            tipsView.setText(R.string.catg_refreshing);
                            tipsView.setVisibility(View.INVISIBLE);
                        } else {
                            adapter.setData2(new ArrayList<PersonProgram>());
                            tipsView.setText(R.string.watchlist_data_empty_pull_refresh);
                            tipsView.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                        // Every data-showing code ends by stopping the spinner, whichever branch
                        // ran.
                        refreshLayout.setRefreshing(false);
                        break;
                    case 5:
                        // Without a cached user the previous userId is kept, so the refresh reuses
                        // the old id, possibly the empty string.
                        if (ScreenMovingCache.getInstance().getCurrUser() != null) {
                            userId = ScreenMovingCache.getInstance().getCurrUserId();
                        }
                        // Redundant with refreshData's own setRefreshing call, but keeps the
                        // spinner on right after a user change.
                        refreshLayout.setRefreshing(true);
                        refreshData(userId);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the register call in onCreateView, so the bus stops delivering events to
        // this fragment once its view is destroyed.
        MainThreadBus.getInstance().unregister(eventSubscriber);
    }
}
