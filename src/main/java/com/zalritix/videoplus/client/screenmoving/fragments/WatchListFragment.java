/*
 * Runs a three-page watch-list screen: a personal timeline, a three-column grid of recommended
 * programs, and a one-column list of friends' programs. Each page has pull-to-refresh and a tip
 * panel for empty or offline states. The lists live in the ScreenMovingCache singleton. Cache
 * loads and network refreshes report back through callbacks that only post message codes to one
 * Handler, whose switch reads the cache lists and updates the views. The page views must exist
 * before any message is handled, so onCreateView builds them before it starts the three loads. An
 * activity result, received directly or through the event bus, reloads all three pages.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.adapter.KandanPagerAdapter;
import com.zalritix.videoplus.client.screenmoving.adapter.WatchListFriendAdapter;
import com.zalritix.videoplus.client.screenmoving.adapter.WatchListRecommondAdapter;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.entity.ProgramMyslef;
import com.zalritix.videoplus.client.screenmoving.exviews.KandanTimeLineLayout;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.utils.ActivityResult;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.MainThreadBus;
import com.zalritix.videoplus.client.screenmoving.utils.ServerTimeUtils;
import com.zalritix.videoplus.client.screenmoving.window.LoginActivity;
import com.zalritix.videoplus.client.screenmoving.window.YkqActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the timeline adapter's delete listener, so a delete request on a personal-timeline
 * row arrives in onItemDelete with the chosen ProgramMyslef.
 */
public class WatchListFragment extends Fragment implements KandanTimeLineLayout.ProgramAdapter.OnItemDeleteListener{

    /**
     * Log tag used by every debug line in the fragment, including those inside the anonymous
     * callbacks.
     */
    final String TAG = WatchListFragment.class.getSimpleName();
    /**
     * Built in a field initializer with the no-argument Handler constructor, so it binds to the
     * Looper of the thread that constructs the fragment. Every message posted by the load and
     * refresh callbacks is handled on that thread, whichever thread the callback ran on.
     */
    final RefreshHandler handler = new RefreshHandler(this);

    /**
     * Message codes for the personal page, 0 to 8. The recommend and friend pages use the 1000 and
     * 2000 ranges, so one switch in RefreshHandler can tell all three pages apart by msg.what
     * alone.
     */
    final static int handlerMyself = 0;
    final static int handlerMyselfRefreshStart = 1;
    final static int handlerMyselfReload = 2;
    final static int handlerMyselfEmpty = 3;
    final static int handlerMyselfNoNetWork = 4;
    final static int handlerMyselfDelete = 5;
    final static int handlerMyselfDeleteRefresh = 6;
    final static int handlerMyselfOld = 7;
    final static int handlerRefresh = 8;

    /**
     * Message codes for the recommend page. The values are not in declaration order (RefreshStart
     * is 1002 and NoNetWork is 1001), so match on the constant names, not on the numbers.
     */
    final static int handlerRecommond = 1000;
    final static int handlerRecommondRefreshStart = 1002;
    final static int handlerRecommondNoNetWork = 1001;
    final static int handlerRecommondReload = 1004;
    final static int handlerRecommond3 = 1003;
    final static int handlerRecommondReload2 = 1005;

    /**
     * Message codes for the friend page, 2000 to 2005, laid out like the recommend codes: a plain
     * result, a no-network result, two loading states and two cached or fresh data results.
     */
    final static int handlerFriend = 2000;
    final static int handlerFriendNoNetWork = 2001;
    final static int handlerFriendRefreshStart = 2002;
    final static int handlerFriend3 = 2003;
    final static int handlerFriendReload = 2004;
    final static int handlerFriendReload2 = 2005;

    /**
     * Turns posted message codes into view updates for the three pages. It reads and writes the
     * enclosing fragment's view fields and the cache lists directly, so every message assumes
     * createPageView has already filled those fields.
     */
    private class RefreshHandler extends Handler {
        WeakReference<Fragment> fragmentRef;

        public RefreshHandler(Fragment fragment) {
            this.fragmentRef = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the weak reference is cleared, late messages from pending requests are dropped
            // here instead of touching views.
            Fragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            // Each case below belongs to one page, except handlerMyselfDelete, which resets and
            // reloads all three pages at once.
            switch (msg.what) {
                // Personal result: a new ProgramAdapter is built over the cache list each time
                // instead of notifying the old one. The refresh layout is shown only when the list
                // is non-null.
                case handlerMyself:
                    if (ScreenMovingCache.getInstance().myselfPrograms != null) {
                        myselfRefresh.setVisibility(View.VISIBLE);
                        KandanTimeLineLayout.ProgramAdapter programAdapter = new KandanTimeLineLayout.ProgramAdapter(getContext(), WatchListFragment.this, ScreenMovingCache.getInstance().myselfPrograms);
                        myselfTimeline.setAdapter(programAdapter);
                    }
                    // The spinner is stopped before the tip decision, so both the empty and the
                    // non-empty paths end with no spinner.
                    myselfRefresh.setRefreshing(false);
                    myselfRefresh.setColorSchemeResources(R.color.blue, R.color.brown);
                    // A null or empty list shows the empty tip with no click listener. The refresh
                    // layout is kept visible, so pull-to-refresh is the only way to reload from
                    // this state.
                    if (ScreenMovingCache.getInstance().myselfPrograms == null || ScreenMovingCache.getInstance().myselfPrograms.isEmpty()) {
                        ((TextView) myselfTipLayout.findViewById(R.id.layout_kandan_myself_textview_tip)).setText(R.string.kandan_empty_data);
                        ((ImageView) myselfTipLayout.findViewById(R.id.layout_kandan_myself_imageview_tip)).setImageResource(R.drawable.icon_kandan_empty);
                        myselfTipLayout.setOnClickListener(null);
                        myselfRefresh.setVisibility(View.VISIBLE);
                        myselfTipLayout.setVisibility(View.VISIBLE);
                    } else {
                        myselfTipLayout.setVisibility(View.GONE);
                    }
                    break;
                // Cached personal data: same adapter rebuild and tip logic as handlerMyself, but
                // the spinner is left running and the refresh layout is only made visible on the
                // empty path, so a network fetch that is still running can finish the spinner
                // later.
                case handlerMyselfReload:
                    if (ScreenMovingCache.getInstance().myselfPrograms != null) {
                        KandanTimeLineLayout.ProgramAdapter programAdapter = new KandanTimeLineLayout.ProgramAdapter(getContext(), WatchListFragment.this, ScreenMovingCache.getInstance().myselfPrograms);
                        myselfTimeline.setAdapter(programAdapter);
                    }
                    myselfRefresh.setColorSchemeResources(R.color.blue, R.color.brown);
                    if (ScreenMovingCache.getInstance().myselfPrograms == null || ScreenMovingCache.getInstance().myselfPrograms.isEmpty()) {
                        ((TextView) myselfTipLayout.findViewById(R.id.layout_kandan_myself_textview_tip)).setText(R.string.kandan_empty_data);
                        ((ImageView) myselfTipLayout.findViewById(R.id.layout_kandan_myself_imageview_tip)).setImageResource(R.drawable.icon_kandan_empty);
                        myselfTipLayout.setOnClickListener(null);
                        myselfRefresh.setVisibility(View.VISIBLE);
                        myselfTipLayout.setVisibility(View.VISIBLE);
                    } else {
                        myselfTipLayout.setVisibility(View.GONE);
                    }
                    break;
                // No personal data at all: the refresh layout is made INVISIBLE, which keeps its
                // space, and the tip panel takes tap-to-retry, in contrast to handlerMyself, where
                // the empty tip has no listener.
                case handlerMyselfEmpty:
                    myselfRefresh.setColorSchemeResources(R.color.blue, R.color.brown);
                    myselfRefresh.setRefreshing(false);
                    ((TextView) myselfTipLayout.findViewById(R.id.layout_kandan_myself_textview_tip)).setText(R.string.kandan_empty_data);
                    ((ImageView) myselfTipLayout.findViewById(R.id.layout_kandan_myself_imageview_tip)).setImageResource(R.drawable.icon_kandan_empty);
                    // Tapping the tip puts the loading image in place, restarts the spinning
                    // animation and calls refreshMyself. The result comes back through
                    // myslefCallback2 as a new message.
                    myselfTipLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((ImageView) myselfTipLayout.findViewById(R.id.layout_kandan_myself_imageview_tip)).setImageResource(R.drawable.loading);
                            // loadingAnimation is one field shared by all three pages, so stopping
                            // it here may stop an animation that another page's tip started.
                            if(loadingAnimation!=null){
                                try{
                                    loadingAnimation.stop();
                                    loadingAnimation = null;
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            // The cast needs R.drawable.loading to be an AnimationDrawable.
                            // getDrawable returns the image set a few lines above, so that call
                            // must stay first.
                            loadingAnimation = (AnimationDrawable) ((ImageView) myselfTipLayout.findViewById(R.id.layout_kandan_myself_imageview_tip)).getDrawable();
                            loadingAnimation.start();
                            ((TextView) myselfTipLayout.findViewById(R.id.layout_kandan_myself_textview_tip)).setText(R.string.catg_refreshing);
                            refreshMyself();
                        }
                    });
                    myselfRefresh.setVisibility(View.INVISIBLE);
                    myselfTipLayout.setVisibility(View.VISIBLE);
                    myselfRefresh.setRefreshing(false);
                    break;
                // When the timeline already shows rows, a short toast is the only sign of the
                // failed refresh and the old rows stay on screen. Otherwise the page switches to
                // the no-network tip with tap-to-retry.
                case handlerMyselfNoNetWork:
                    myselfRefresh.setRefreshing(false);
                    // Both null checks guard the count call. getCount comes from the timeline's
                    // adapter, not from the cache list.
                    if (myselfTimeline != null && myselfTimeline.getAdapter() != null && myselfTimeline.getAdapter().getCount() > 0) {
                        Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
                    } else {
                        myselfRefresh.setVisibility(View.INVISIBLE);
                        myselfTipLayout.setVisibility(View.VISIBLE);
                        ((TextView) myselfTipLayout.findViewById(R.id.layout_kandan_myself_textview_tip)).setText(Html.fromHtml(context.getResources().getString(R.string.click_to_refresh)));
                        ((ImageView) myselfTipLayout.findViewById(R.id.layout_kandan_myself_imageview_tip)).setImageResource(R.drawable.no_network);
                        myselfTipLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((ImageView) myselfTipLayout.findViewById(R.id.layout_kandan_myself_imageview_tip)).setImageResource(R.drawable.loading);
                                if(loadingAnimation!=null){
                                    try{
                                        loadingAnimation.stop();
                                        loadingAnimation = null;
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                loadingAnimation = (AnimationDrawable) ((ImageView) myselfTipLayout.findViewById(R.id.layout_kandan_myself_imageview_tip)).getDrawable();
                                loadingAnimation.start();
                                ((TextView) myselfTipLayout.findViewById(R.id.layout_kandan_myself_textview_tip)).setText(R.string.catg_refreshing);
                                refreshMyself();
                            }
                        });
                    }
                    break;
                // Puts the personal page into its loading state: spinner on and the tip's image
                // and text set to loading. Tip visibility is not changed, so the tip is only seen
                // if an earlier message showed it.
                case handlerMyselfRefreshStart:
                    myselfRefresh.setRefreshing(true);
                    ((ImageView) myselfTipLayout.findViewById(R.id.layout_kandan_myself_imageview_tip)).setImageResource(R.drawable.loading);
                    if(loadingAnimation!=null){
                        try{
                            loadingAnimation.stop();
                            loadingAnimation = null;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    loadingAnimation = (AnimationDrawable) ((ImageView) myselfTipLayout.findViewById(R.id.layout_kandan_myself_imageview_tip)).getDrawable();
                    loadingAnimation.start();
                    ((TextView) myselfTipLayout.findViewById(R.id.layout_kandan_myself_textview_tip)).setText(R.string.catg_refreshing);
                    break;
                // Full reload after a user or nickname change. For each page in turn it shows the
                // refresh layout, sets the tip to loading, starts the spinner and fires that
                // page's network request. Each request's callback later clears its own spinner.
                case handlerMyselfDelete:
                    myselfRefresh.setColorSchemeResources(R.color.blue, R.color.brown);
                    myselfRefresh.setRefreshing(true);
                    // The same reset runs on pull-to-refresh of the personal page, so the
                    // timeline's counters start fresh before the reloaded data arrives.
                    myselfTimeline.resetCounters();
                    myselfRefresh.setVisibility(View.VISIBLE);
                    ((TextView) myselfTipLayout.findViewById(R.id.layout_kandan_myself_textview_tip)).setText(R.string.catg_refreshing);
                    ((ImageView) myselfTipLayout.findViewById(R.id.layout_kandan_myself_imageview_tip)).setImageResource(R.drawable.loading);
                    refreshMyself();
                    recommondRefresh.setVisibility(View.VISIBLE);
                    ((TextView) recommondTipLayout.findViewById(R.id.layout_kandan_recommond_textview_tip)).setText(R.string.catg_refreshing);
                    ((ImageView) recommondTipLayout.findViewById(R.id.layout_kandan_recommond_imageview_tip)).setImageResource(R.drawable.loading);
                    recommondRefresh.setColorSchemeResources(R.color.blue, R.color.brown);
                    recommondRefresh.setRefreshing(true);
                    refreshRecommond();
                    friendRefresh.setVisibility(View.VISIBLE);
                    ((TextView) friendTipLayout.findViewById(R.id.layout_kandan_friend_textview_tip)).setText(R.string.catg_refreshing);
                    ((ImageView) friendTipLayout.findViewById(R.id.layout_kandan_friend_imageview_tip)).setImageResource(R.drawable.loading);
                    friendRefresh.setColorSchemeResources(R.color.blue, R.color.brown);
                    friendRefresh.setRefreshing(true);
                    refreshFriend();
                    break;
                // Posted by deleteKnadanCallback2 with the literal 6 after a delete finishes
                // either way. It only re-fetches the personal list.
                case handlerMyselfDeleteRefresh:
                    refreshMyself();
                    break;
                // Only stops the personal spinner and leaves the content and tip as they are.
                case handlerMyselfOld:
                    myselfRefresh.setRefreshing(false);
                    break;
                // Empty recommend result: the tip is given the empty text, image and tap-to-retry,
                // but neither the tip's nor the refresh layout's visibility is changed here.
                case handlerRecommond:
                    recommondRefresh.setColorSchemeResources(R.color.blue, R.color.brown);
                    ((TextView) recommondTipLayout.findViewById(R.id.layout_kandan_recommond_textview_tip)).setText(R.string.kandan_empty_data);
                    ((ImageView) recommondTipLayout.findViewById(R.id.layout_kandan_recommond_imageview_tip)).setImageResource(R.drawable.icon_kandan_empty);
                    recommondTipLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((ImageView) recommondTipLayout.findViewById(R.id.layout_kandan_recommond_imageview_tip)).setImageResource(R.drawable.loading);
                            if(loadingAnimation!=null){
                                try{
                                    loadingAnimation.stop();
                                    loadingAnimation = null;
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            loadingAnimation = (AnimationDrawable) ((ImageView) recommondTipLayout.findViewById(R.id.layout_kandan_recommond_imageview_tip)).getDrawable();
                            loadingAnimation.start();
                            ((TextView) recommondTipLayout.findViewById(R.id.layout_kandan_recommond_textview_tip)).setText(R.string.catg_refreshing);
                            refreshRecommond();
                        }
                    });
                    recommondRefresh.setRefreshing(false);
                    break;
                // Same rule as the personal page: if the grid already has items, only a toast is
                // shown; otherwise the refresh layout is hidden and the no-network tip with
                // tap-to-retry appears.
                case handlerRecommondNoNetWork:
                    recommondRefresh.setRefreshing(false);
                    if (recommondAdapter != null && recommondAdapter.getItemCount() > 0) {
                        Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
                    } else {
                        recommondRefresh.setVisibility(View.INVISIBLE);
                        recommondTipLayout.setVisibility(View.VISIBLE);
                        ((TextView) recommondTipLayout.findViewById(R.id.layout_kandan_recommond_textview_tip)).setText(Html.fromHtml(context.getResources().getString(R.string.click_to_refresh)));
                        ((ImageView) recommondTipLayout.findViewById(R.id.layout_kandan_recommond_imageview_tip)).setImageResource(R.drawable.no_network);
                        recommondTipLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((ImageView) recommondTipLayout.findViewById(R.id.layout_kandan_recommond_imageview_tip)).setImageResource(R.drawable.loading);
                                if(loadingAnimation!=null){
                                    try{
                                        loadingAnimation.stop();
                                        loadingAnimation = null;
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                loadingAnimation = (AnimationDrawable) ((ImageView) recommondTipLayout.findViewById(R.id.layout_kandan_recommond_imageview_tip)).getDrawable();
                                loadingAnimation.start();
                                ((TextView) recommondTipLayout.findViewById(R.id.layout_kandan_recommond_textview_tip)).setText(R.string.catg_refreshing);
                                refreshRecommond();
                            }
                        });
                    }
                    break;
                // Fresh recommend data: the adapter's list is pointed at the cache list, even when
                // that is null, and the grid is notified only when it is non-null.
                case handlerRecommond3:
                    recommondAdapter.programs = ScreenMovingCache.getInstance().recommendedPrograms;
                    if (ScreenMovingCache.getInstance().recommendedPrograms != null) {
                        recommondRefresh.setVisibility(View.VISIBLE);
                        // The new list may be longer or shorter than the rows shown: the whole
                        // data set is reported as changed.
                        recommondAdapter.notifyDataSetChanged();
                    }
                    recommondRefresh.setRefreshing(false);
                    recommondRefresh.setColorSchemeResources(R.color.blue, R.color.brown);
                    // Null or empty shows a distinct "no second" text and empty-data icon with
                    // tap-to-retry. The refresh layout stays visible here, unlike the friend page,
                    // which hides it in the same case.
                    if (ScreenMovingCache.getInstance().recommendedPrograms == null || ScreenMovingCache.getInstance().recommendedPrograms.isEmpty()) {
                        ((TextView) recommondTipLayout.findViewById(R.id.layout_kandan_recommond_textview_tip)).setText(R.string.catg_nosecond);
                        ((ImageView) recommondTipLayout.findViewById(R.id.layout_kandan_recommond_imageview_tip)).setImageResource(R.drawable.icon_empty_data);
                        // This retry sets the text before restarting the animation and calling
                        // refreshRecommond. The result returns through recommendCallback2.
                        recommondTipLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((TextView) recommondTipLayout.findViewById(R.id.layout_kandan_recommond_textview_tip)).setText(R.string.catg_refreshing);
                                ((ImageView) recommondTipLayout.findViewById(R.id.layout_kandan_recommond_imageview_tip)).setImageResource(R.drawable.loading);

                                if(loadingAnimation!=null){
                                    try{
                                        loadingAnimation.stop();
                                        loadingAnimation = null;
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                loadingAnimation = (AnimationDrawable) ((ImageView) recommondTipLayout.findViewById(R.id.layout_kandan_recommond_imageview_tip)).getDrawable();
                                loadingAnimation.start();
                                refreshRecommond();
                            }
                        });
                        recommondTipLayout.setVisibility(View.VISIBLE);
                    } else {
                        recommondTipLayout.setVisibility(View.GONE);
                    }
                    break;
                // Loading state for recommend, reached from recommondLoadCallback.hideLoading:
                // spinner on, tip text and image set to loading, animation restarted.
                case handlerRecommondReload:
                    recommondRefresh.setRefreshing(true);
                    ((TextView) recommondTipLayout.findViewById(R.id.layout_kandan_recommond_textview_tip)).setText(R.string.catg_refreshing);
                    ((ImageView) recommondTipLayout.findViewById(R.id.layout_kandan_recommond_imageview_tip)).setImageResource(R.drawable.loading);
                    if(loadingAnimation!=null){
                        try{
                            loadingAnimation.stop();
                            loadingAnimation = null;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    loadingAnimation = (AnimationDrawable) ((ImageView) recommondTipLayout.findViewById(R.id.layout_kandan_recommond_imageview_tip)).getDrawable();
                    loadingAnimation.start();
                    break;
                // Cached recommend data: same adapter update and tip rule as handlerRecommond3,
                // but the spinner keeps running and the refresh layout's visibility is left alone.
                case handlerRecommondReload2:
                    recommondAdapter.programs = ScreenMovingCache.getInstance().recommendedPrograms;
                    if (ScreenMovingCache.getInstance().recommendedPrograms != null) {
                        recommondAdapter.notifyDataSetChanged();
                    }
                    recommondRefresh.setColorSchemeResources(R.color.blue, R.color.brown);
                    if (ScreenMovingCache.getInstance().recommendedPrograms == null || ScreenMovingCache.getInstance().recommendedPrograms.isEmpty()) {
                        ((TextView) recommondTipLayout.findViewById(R.id.layout_kandan_recommond_textview_tip)).setText(R.string.catg_nosecond);
                        ((ImageView) recommondTipLayout.findViewById(R.id.layout_kandan_recommond_imageview_tip)).setImageResource(R.drawable.icon_empty_data);
                        recommondTipLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((TextView) recommondTipLayout.findViewById(R.id.layout_kandan_recommond_textview_tip)).setText(R.string.catg_refreshing);
                                ((ImageView) recommondTipLayout.findViewById(R.id.layout_kandan_recommond_imageview_tip)).setImageResource(R.drawable.loading);
                                if(loadingAnimation!=null){
                                    try{
                                        loadingAnimation.stop();
                                        loadingAnimation = null;
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                loadingAnimation = (AnimationDrawable) ((ImageView) recommondTipLayout.findViewById(R.id.layout_kandan_recommond_imageview_tip)).getDrawable();
                                loadingAnimation.start();
                                refreshRecommond();
                            }
                        });
                        recommondTipLayout.setVisibility(View.VISIBLE);
                    } else {
                        recommondTipLayout.setVisibility(View.GONE);
                    }
                    break;
                // A null friend list hides the refresh layout and arms tap-to-retry. An empty but
                // non-null list is only notified, and the tip is not shown here.
                case handlerFriend:
                    friendRefresh.setColorSchemeResources(R.color.blue, R.color.brown);
                    // The adapter's list is replaced by the cache reference before the null check,
                    // so a null cache list also reaches the adapter.
                    friendAdapter.programFriends = ScreenMovingCache.getInstance().friendPrograms;
                    if (ScreenMovingCache.getInstance().friendPrograms != null) {
                        friendRefresh.setVisibility(View.VISIBLE);
                        friendAdapter.notifyDataSetChanged();
                    } else {
                        ((TextView) friendTipLayout.findViewById(R.id.layout_kandan_friend_textview_tip)).setText(R.string.catg_nosecond);
                        ((ImageView) friendTipLayout.findViewById(R.id.layout_kandan_friend_imageview_tip)).setImageResource(R.drawable.icon_kandan_empty);
                        friendTipLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((TextView) friendTipLayout.findViewById(R.id.layout_kandan_friend_textview_tip)).setText(R.string.catg_refreshing);
                                ((ImageView) friendTipLayout.findViewById(R.id.layout_kandan_friend_imageview_tip)).setImageResource(R.drawable.loading);
                                if(loadingAnimation!=null){
                                    try{
                                        loadingAnimation.stop();
                                        loadingAnimation = null;
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                loadingAnimation = (AnimationDrawable) ((ImageView) friendTipLayout.findViewById(R.id.layout_kandan_friend_imageview_tip)).getDrawable();
                                loadingAnimation.start();
                                refreshFriend();
                            }
                        });
                        friendRefresh.setVisibility(View.INVISIBLE);
                    }
                    friendRefresh.setRefreshing(false);
                    break;
                // Offline rule for friends, using the adapter's item count: a toast when items are
                // already shown, otherwise the no-network tip with tap-to-retry.
                case handlerFriendNoNetWork:
                    friendRefresh.setRefreshing(false);
                    if (friendAdapter != null && friendAdapter.getItemCount() > 0) {
                        Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
                    } else {
                        friendRefresh.setVisibility(View.INVISIBLE);
                        friendTipLayout.setVisibility(View.VISIBLE);
                        ((TextView) friendTipLayout.findViewById(R.id.layout_kandan_friend_textview_tip)).setText(Html.fromHtml(context.getResources().getString(R.string.click_to_refresh)));
                        ((ImageView) friendTipLayout.findViewById(R.id.layout_kandan_friend_imageview_tip)).setImageResource(R.drawable.no_network);
                        friendTipLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((TextView) friendTipLayout.findViewById(R.id.layout_kandan_friend_textview_tip)).setText(R.string.catg_refreshing);
                                ((ImageView) friendTipLayout.findViewById(R.id.layout_kandan_friend_imageview_tip)).setImageResource(R.drawable.loading);
                                if(loadingAnimation!=null){
                                    try{
                                        loadingAnimation.stop();
                                        loadingAnimation = null;
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                loadingAnimation = (AnimationDrawable) ((ImageView) friendTipLayout.findViewById(R.id.layout_kandan_friend_imageview_tip)).getDrawable();
                                loadingAnimation.start();
                                refreshFriend();
                            }
                        });
                    }
                    break;
                // Fresh friend data. On a null or empty list the refresh layout is hidden and the
                // tip shown; a non-empty list hides the tip. The spinner is always cleared at the
                // end.
                case handlerFriend3:
                    friendAdapter.programFriends = ScreenMovingCache.getInstance().friendPrograms;
                    if (ScreenMovingCache.getInstance().friendPrograms != null) {
                        friendRefresh.setVisibility(View.VISIBLE);
                        friendAdapter.notifyDataSetChanged();
                    }
                    friendRefresh.setColorSchemeResources(R.color.blue, R.color.brown);
                    if (ScreenMovingCache.getInstance().friendPrograms == null || ScreenMovingCache.getInstance().friendPrograms.isEmpty()) {
                        ((TextView) friendTipLayout.findViewById(R.id.layout_kandan_friend_textview_tip)).setText(R.string.catg_nosecond);
                        ((ImageView) friendTipLayout.findViewById(R.id.layout_kandan_friend_imageview_tip)).setImageResource(R.drawable.icon_empty_data);
                        friendTipLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((TextView) friendTipLayout.findViewById(R.id.layout_kandan_friend_textview_tip)).setText(R.string.catg_refreshing);
                                ((ImageView) friendTipLayout.findViewById(R.id.layout_kandan_friend_imageview_tip)).setImageResource(R.drawable.loading);
                                if(loadingAnimation!=null){
                                    try{
                                        loadingAnimation.stop();
                                        loadingAnimation = null;
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                loadingAnimation = (AnimationDrawable) ((ImageView) friendTipLayout.findViewById(R.id.layout_kandan_friend_imageview_tip)).getDrawable();
                                loadingAnimation.start();
                                refreshFriend();
                            }
                        });
                        friendRefresh.setVisibility(View.INVISIBLE);
                        friendTipLayout.setVisibility(View.VISIBLE);
                    } else {
                        friendTipLayout.setVisibility(View.GONE);
                    }
                    friendRefresh.setRefreshing(false);
                    break;
                // Loading state for friends, reached from friendLoadCallback.hideLoading,
                // mirroring handlerRecommondReload.
                case handlerFriendReload:
                    friendRefresh.setRefreshing(true);
                    ((TextView) friendTipLayout.findViewById(R.id.layout_kandan_friend_textview_tip)).setText(R.string.catg_refreshing);
                    ((ImageView) friendTipLayout.findViewById(R.id.layout_kandan_friend_imageview_tip)).setImageResource(R.drawable.loading);
                    if(loadingAnimation!=null){
                        try{
                            loadingAnimation.stop();
                            loadingAnimation = null;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    loadingAnimation = (AnimationDrawable) ((ImageView) friendTipLayout.findViewById(R.id.layout_kandan_friend_imageview_tip)).getDrawable();
                    loadingAnimation.start();
                    break;
                // Cached friend data: same logic as handlerFriend3 except that the spinner is not
                // cleared, because a network refresh may still be running.
                case handlerFriendReload2:
                    friendAdapter.programFriends = ScreenMovingCache.getInstance().friendPrograms;
                    if (ScreenMovingCache.getInstance().friendPrograms != null) {
                        friendRefresh.setVisibility(View.VISIBLE);
                        friendAdapter.notifyDataSetChanged();
                    }
                    friendRefresh.setColorSchemeResources(R.color.blue, R.color.brown);
                    if (ScreenMovingCache.getInstance().friendPrograms == null || ScreenMovingCache.getInstance().friendPrograms.isEmpty()) {
                        ((TextView) friendTipLayout.findViewById(R.id.layout_kandan_friend_textview_tip)).setText(R.string.catg_nosecond);
                        ((ImageView) friendTipLayout.findViewById(R.id.layout_kandan_friend_imageview_tip)).setImageResource(R.drawable.icon_empty_data);
                        friendTipLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((TextView) friendTipLayout.findViewById(R.id.layout_kandan_friend_textview_tip)).setText(R.string.catg_refreshing);
                                ((ImageView) friendTipLayout.findViewById(R.id.layout_kandan_friend_imageview_tip)).setImageResource(R.drawable.loading);
                                if(loadingAnimation!=null){
                                    try{
                                        loadingAnimation.stop();
                                        loadingAnimation = null;
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                loadingAnimation = (AnimationDrawable) ((ImageView) friendTipLayout.findViewById(R.id.layout_kandan_friend_imageview_tip)).getDrawable();
                                loadingAnimation.start();
                                refreshFriend();
                            }
                        });
                        friendRefresh.setVisibility(View.INVISIBLE);
                        friendTipLayout.setVisibility(View.VISIBLE);
                    } else {
                        friendTipLayout.setVisibility(View.GONE);
                    }
                    break;
                // Staleness check: each page's stored timestamp is read from Prefs under its own
                // key and compared with the server time. A page is refreshed only when the two
                // differ by more than 300000 in either direction.
                case handlerRefresh:
                    Log.d(TAG, "timeStamp------" + System.currentTimeMillis());
                    long t1 = Prefs.getLong("kandanMyself");
                    Log.d(TAG, "getKandanMyslef()------hascache------timemillis:" + t1);
                    // Math.abs makes a stored time in the future count too. For example, a stored
                    // 1000 against a server time of 400000 gives 399000, which is over 300000, so
                    // refreshMyself runs; a server time of 250000 gives 249000, and nothing
                    // happens.
                    if (Math.abs(ServerTimeUtils.getServerTime() - t1) > 300000L) {
                        refreshMyself();
                    }
                    long t2 = Prefs.getLong("kandanRecommond");
                    Log.d(TAG, "getKandanRecommond()------hascache------timemillis:" + t2);
                    if (Math.abs(ServerTimeUtils.getServerTime() - t2) > 300000L) {
                        refreshRecommond();
                    }
                    long t3 = Prefs.getLong("kandanFreind");
                    Log.d(TAG, "getKandanFreind()------hascache------timemillis:" + t3);
                    if (Math.abs(ServerTimeUtils.getServerTime() - t3) > 300000L) {
                        refreshFriend();
                    }
                    Log.d(TAG, "timeStamp------" + System.currentTimeMillis());
                    break;
            }
        }
    }

    /**
     * Holds whichever tip animation was started last, on any page. Every retry path stops it
     * before starting a new one.
     */
    private AnimationDrawable loadingAnimation;
    /**
     * Set in onAttach and used by the handler for toasts and for reading the click_to_refresh
     * string as HTML.
     */
    Context context;
    /**
     * Pager holding the three page views in tab order: personal, recommend, friend.
     */
    ViewPager viewPager;
    CheckedTextView myselfTab;
    CheckedTextView recommondTab;
    CheckedTextView friendTab;
    /**
     * Opens either the login screen or YkqActivity, depending on the stored login flag.
     */
    ImageView connectIcon;

    /**
     * Personal page widgets: the tip panel, the timeline list and its pull-to-refresh wrapper, all
     * assigned in createPageView.
     */
    LinearLayout myselfTipLayout;
    KandanTimeLineLayout myselfTimeline;
    SwipeRefreshLayout myselfRefresh;

    /**
     * Recommend page widgets. The adapter is kept across view rebuilds and gets its list from the
     * cache in the handler.
     */
    LinearLayout recommondTipLayout;
    WatchListRecommondAdapter recommondAdapter;
    SwipeRefreshLayout recommondRefresh;

    /**
     * Friend page widgets, laid out like the recommend set, with a one-column grid.
     */
    LinearLayout friendTipLayout;
    WatchListFriendAdapter friendAdapter;
    SwipeRefreshLayout friendRefresh;

    Object busSubscriber = new Object() {
        @Subscribe
        public final void onActivityResultReceived(ActivityResult event) {
            int requestCode = event.requestCode;
            int resultCode = event.resultCode;
            Intent data = event.data;
            // Forwards the bus event's three fields to onActivityResult, so results arriving by
            // either route take the same path.
            onActivityResult(requestCode, resultCode, data);
        }
    };

    /**
     * Inflates one pager page by layout id, stores its widgets in the matching fields and wires
     * its refresh and tip listeners. An id other than the three page layouts returns null.
     */
    private View createPageView(int resId) {
        View v = null;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switch (resId) {

            case R.layout.layout_kandan_myself_timeline:

                // Inflated with a null parent because the pager adapter attaches the view later.
                v = inflater.inflate(R.layout.layout_kandan_myself_timeline, null);
                myselfRefresh = (SwipeRefreshLayout) v.findViewById(R.id.layout_kandan_myself_swiperefreshlayout);
                myselfRefresh.setColorSchemeResources(R.color.blue, R.color.brown);
                myselfTimeline = (KandanTimeLineLayout) v.findViewById(R.id.layout_kandan_myself_kandantimelinelayout);
                myselfTipLayout = (LinearLayout) v.findViewById(R.id.layout_kandan_myself_linearlayout_tip);
                // A pull on the personal page fires the network request and then resets the
                // timeline's counters.
                myselfRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshMyself();
                        myselfTimeline.resetCounters();
                    }
                });
                break;
            case R.layout.layout_kandan_recommond:
                v = inflater.inflate(R.layout.layout_kandan_recommond, null);
                recommondRefresh = (SwipeRefreshLayout) v.findViewById(R.id.layout_kandan_recommond_swiperefreshlayout);
                RecyclerView recommondRecyclerView = (RecyclerView) v.findViewById(R.id.layout_kandan_recommond_recyclerview);
                recommondTipLayout = (LinearLayout) v.findViewById(R.id.layout_kandan_recommond_linearlayout_tip);

                recommondRefresh.setColorSchemeResources(R.color.blue, R.color.brown);

                recommondRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                refreshRecommond();
                            }
                        }
                );

                // Recommended programs appear three per row.
                recommondRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
                // The adapter is created only once per fragment instance, so a rebuilt view reuses
                // the same adapter and its current list.
                if (recommondAdapter == null)
                    recommondAdapter = new WatchListRecommondAdapter(getContext(), new ArrayList<>());
                recommondRecyclerView.setAdapter(recommondAdapter);
                break;

            case R.layout.layout_kandan_friend:
                v = inflater.inflate(R.layout.layout_kandan_friend, null);
                friendRefresh = (SwipeRefreshLayout) v.findViewById(R.id.layout_kandan_friend_swiperefreshlayout);
                RecyclerView friendRecyclerView = (RecyclerView) v.findViewById(R.id.layout_kandan_friend_recyclerview);
                friendTipLayout = (LinearLayout) v.findViewById(R.id.layout_kandan_friend_linearlayout_tip);
                friendRefresh.setColorSchemeResources(R.color.blue, R.color.brown);
                friendRefresh.setOnRefreshListener(
                        new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                refreshFriend();
                            }
                        }
                );

                // A GridLayoutManager with a span of 1 gives a plain single-column list.
                friendRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                if (friendAdapter == null)
                    friendAdapter = new WatchListFriendAdapter(getContext(), new ArrayList<>());
                friendRecyclerView.setAdapter(friendAdapter);
                ((TextView) friendTipLayout.findViewById(R.id.layout_kandan_friend_textview_tip)).setText(R.string.catg_nosecond);
                ((ImageView) friendTipLayout.findViewById(R.id.layout_kandan_friend_imageview_tip)).setImageResource(R.drawable.icon_kandan_empty);
                // The friend page starts with its tip prepared as "no second" with tap-to-retry,
                // and the refresh layout hidden until a friend message reveals it.
                friendTipLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ImageView) friendTipLayout.findViewById(R.id.layout_kandan_friend_imageview_tip)).setImageResource(R.drawable.loading);
                        ((TextView) friendTipLayout.findViewById(R.id.layout_kandan_friend_textview_tip)).setText(R.string.catg_refreshing);
                        if(loadingAnimation!=null){
                            try{
                                loadingAnimation.stop();
                                loadingAnimation = null;
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        loadingAnimation = (AnimationDrawable) ((ImageView) friendTipLayout.findViewById(R.id.layout_kandan_friend_imageview_tip)).getDrawable();
                        loadingAnimation.start();
                        refreshFriend();
                    }
                });
                // INVISIBLE, not GONE, so the page keeps its layout size while hidden.
                friendRefresh.setVisibility(View.INVISIBLE);
                break;
        }
        return v;
    }

    /**
     * Resets all three tabs to 16sp at 0.6 alpha, then enlarges and brightens the selected one to
     * 18sp at full alpha. A position outside 0 to 2 leaves every tab dimmed.
     */
    void updateTabStyle(int position) {
        myselfTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        recommondTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        friendTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        myselfTab.setAlpha(0.6f);
        recommondTab.setAlpha(0.6f);
        friendTab.setAlpha(0.6f);

        switch (position) {
            case 0: {
                myselfTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                myselfTab.setAlpha(1.0f);
                break;
            }
            case 1: {
                recommondTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                recommondTab.setAlpha(1.0f);
                break;
            }
            case 2: {
                friendTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                friendTab.setAlpha(1.0f);
                break;
            }
        }

        // A fresh TabClickListener is installed on each call. It holds no state, so repeated calls
        // behave the same as a single one.
        TabClickListener tabClickListener = new TabClickListener();
        myselfTab.setOnClickListener(tabClickListener);
        recommondTab.setOnClickListener(tabClickListener);
        friendTab.setOnClickListener(tabClickListener);
    }

    /**
     * Maps a tab's view id to its page index, restyles the tabs and moves the pager to that page.
     */
    final class TabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fragment_watchlist_checkedtextview_myself:
                    // Styling runs before the page change, and onPageSelected applies the same
                    // style again if the page actually moves.
                    updateTabStyle(0);
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.fragment_watchlist_checkedtextview_recommond:
                    updateTabStyle(1);
                    viewPager.setCurrentItem(1);
                    break;
                case R.id.fragment_watchlist_checkedtextview_friend:
                    updateTabStyle(2);
                    viewPager.setCurrentItem(2);
                    break;
            }
        }
    }

    /**
     * Starts a network fetch of the personal list for the current user. The result arrives in
     * myslefCallback2, which posts a handler message.
     */
    public void refreshMyself() {
        MovingApi.getKandanMyself2(getContext(), myslefCallback2, ScreenMovingCache.getInstance().getCurrUserId());
    }

    /**
     * Starts a spinner and asks the server to delete the chosen entry. The entry's content type
     * must be non-null, because equalsIgnoreCase is called on it.
     */
    @Override
    public void onItemDelete(ProgramMyslef programMyslef) {
        myselfRefresh.setRefreshing(true);
        String ChooseContentType = programMyslef.getContentType();
        String ChooseUUid = programMyslef.getProgramSeriesId();

        // For a "live" entry, in any letter case, whose second type and second series id are both
        // non-blank, the second pair is sent instead. For example, type "LIVE" with a non-blank
        // second type and id uses the second pair, while "live" with a blank second id keeps the
        // first pair.
        if (ChooseContentType.equalsIgnoreCase("live")
                && !CommonUtil.isBlank(programMyslef.getContentType2())
                && !CommonUtil.isBlank(programMyslef.getProgramSeriesId2())) {
            ChooseContentType = programMyslef.getContentType2();
            ChooseUUid = programMyslef.getProgramSeriesId2();

        }
        MovingApi.deleteKnadan(getContext(), deleteKnadanCallback2, ScreenMovingCache.getInstance().getCurrUserId(), ChooseContentType, ChooseUUid);
    }

    /**
     * Both outcomes of the delete call post the same message, so the personal list is re-fetched
     * whether or not the server accepted the delete.
     */
    private MovingApi.ResultCallback2 deleteKnadanCallback2 = new MovingApi.ResultCallback2() {
        @Override
        public void onSuccess2(String result) {
            Log.d(TAG, "deleteKnadan()------onSuccess()-------start");
            Log.d(TAG, "deleteKnadan()------onSuccess()-------result:" + result);
            // The literal 6 is handlerMyselfDeleteRefresh.
            handler.sendEmptyMessage(6);
            Log.d(TAG, "deleteKnadan()------onSuccess()-------end");
        }

        @Override
        public void onFailure2(String data) {
            Log.d(TAG, "deleteKnadan()------onFailure()-------start");
            Log.d(TAG, "deleteKnadan()------onFailure()-------result:" + data);
            handler.sendEmptyMessage(6);
            Log.d(TAG, "deleteKnadan()------onFailure()-------end");
        }
    };

    /**
     * Network fetch of recommended programs. The result comes back through recommendCallback2.
     */
    public void refreshRecommond() {
        MovingApi.getKandanRecommond2(getContext(), recommendCallback2, ScreenMovingCache.getInstance().getCurrUserId());
    }

    /**
     * Network fetch of friends' programs. The result comes back through friendCallback2.
     */
    public void refreshFriend() {
        MovingApi.getKandanFreind2(getContext(), friendCallback2, ScreenMovingCache.getInstance().getCurrUserId());
    }

    /**
     * Receives the cache layer's load stages for the personal list and turns each stage into a
     * handler message. Cached data maps to handlerMyselfReload, fresh data to handlerMyself.
     */
    ScreenMovingCache.DataCallback myselfLoadCallback = new ScreenMovingCache.DataCallback() {
        @Override
        public void showLoading() {

            // Only logs, so the personal spinner starts from hideLoading instead.
            Log.d(TAG, "initViews()------getWatchlist()------noCache()------start");
            Log.d(TAG, "initViews()------getWatchlist()------noCache()------end");
        }

        @Override
        public void showCache(Object viewModel) {

            Log.d(TAG, "initViews()------getWatchlist()------hasCache()------start");
            handler.sendEmptyMessage(handlerMyselfReload);
            Log.d(TAG, "initViews()------getWatchlist()------hasCache()------end");

        }

        @Override
        public void hideLoading() {

            Log.d(TAG, "initViews()------getWatchlist()------loadingCache()------start");
            // hideLoading posts the refresh-start message, so the personal page shows its loading
            // state at this stage.
            handler.sendEmptyMessage(handlerMyselfRefreshStart);
            Log.d(TAG, "initViews()------getWatchlist()------loadingCache()------end");

        }

        @Override
        public void showData(Object viewModel) {

            Log.d(TAG, "initViews()------getWatchlist()------newCache()------start");
            handler.sendEmptyMessage(handlerMyself);
            Log.d(TAG, "initViews()------getWatchlist()------newCache()------end");

        }

        @Override
        public void showEmpty() {
            Log.d(TAG, "initViews()------getWatchlist()------noneCache()------start");
            handler.sendEmptyMessage(handlerMyselfEmpty);
            Log.d(TAG, "initViews()------getWatchlist()------noneCache()------end");
        }

        @Override
        public void showNoNetwork() {

            Log.d(TAG, "initViews()------getWatchlist()------noNetWork()------start");
            handler.sendEmptyMessage(handlerMyselfNoNetWork);
            Log.d(TAG, "initViews()------getWatchlist()------noNetWork()------end");
        }
    };

    /**
     * Result of a pull or tap refresh of the personal list. It decides only which message to post;
     * the handler reads the list from the cache itself.
     */
    MovingApi.ResultCallback2 myslefCallback2 = new MovingApi.ResultCallback2() {
        @Override
        public void onSuccess2(String result) {
            Log.d(TAG, "pullRefresh------onRefresh()------onSuccess()------start");
            Log.d(TAG, "pullRefresh------onRefresh()------onSuccess()------result:" + result);
            // Only a null cache list counts as empty here. An empty non-null list goes to
            // handlerMyself, which shows the empty tip with no retry listener.
            if (ScreenMovingCache.getInstance().myselfPrograms != null) {
                handler.sendEmptyMessage(handlerMyself);
            } else {
                handler.sendEmptyMessage(handlerMyselfEmpty);
            }
            Log.d(TAG, "pullRefresh------onRefresh()------onSuccess()------end");
        }

        @Override
        public void onFailure2(String error) {
            Log.d(TAG, "pullRefresh------onRefresh()------onFailure()------start");
            Log.d(TAG, "pullRefresh------onRefresh()------onFailure()------result:" + error);
            // The error string must be non-null because equals is called on it. Any failure other
            // than the network status redraws from whatever the cache holds.
            if (error.equals(AppConstants.networkStatus)) {
                handler.sendEmptyMessage(handlerMyselfNoNetWork);
            } else {
                handler.sendEmptyMessage(handlerMyself);
            }

            Log.d(TAG, "pullRefresh------onRefresh()------onFailure()------end");
        }
    };

    /**
     * Maps recommend cache stages to messages: cached data goes to handlerRecommondReload2, fresh
     * data to handlerRecommond3, and hideLoading to the loading state.
     */
    private ScreenMovingCache.DataCallback recommondLoadCallback = new ScreenMovingCache.DataCallback() {
        @Override
        public void showLoading() {
            handler.sendEmptyMessage(handlerRecommondRefreshStart);
        }

        @Override
        public void showCache(Object models) {
            handler.sendEmptyMessage(handlerRecommondReload2);
        }

        @Override
        public void hideLoading() {
            handler.sendEmptyMessage(handlerRecommondReload);
        }

        @Override
        public void showData(Object models) {
            handler.sendEmptyMessage(handlerRecommond3);
        }

        @Override
        public void showEmpty() {
            handler.sendEmptyMessage(handlerRecommond);
        }

        @Override
        public void showNoNetwork() {
            handler.sendEmptyMessage(handlerRecommondNoNetWork);
        }
    };

    /**
     * Result of a recommend refresh. Unlike the personal callback, an empty list counts as no data
     * here.
     */
    MovingApi.ResultCallback2 recommendCallback2 = new MovingApi.ResultCallback2() {

        @Override
        public void onSuccess2(String result) {
            Log.d(TAG, "pullRefresh------onRefresh()------onSuccess()------start");

            Log.d(TAG, "pullRefresh------onRefresh()------onSuccess()------result:" + result);

            // Null or size 0 both post handlerRecommond, the empty-tip message with tap-to-retry.
            if (ScreenMovingCache.getInstance().recommendedPrograms != null && ScreenMovingCache.getInstance().recommendedPrograms.size() > 0) {
                handler.sendEmptyMessage(handlerRecommond3);
            } else {
                handler.sendEmptyMessage(handlerRecommond);
            }


            Log.d(TAG, "pullRefresh------onRefresh()------onSuccess()------end");

        }

        @Override
        public void onFailure2(String error) {
            Log.d(TAG, "pullRefresh------onRefresh()------onFailure()------start");

            Log.d(TAG, "pullRefresh------onRefresh()------onFailure()------result:" + error);

            // A non-network failure also shows the empty tip rather than redrawing from the cache.
            if (error.equals(AppConstants.networkStatus)) {
                handler.sendEmptyMessage(handlerRecommondNoNetWork);
            } else {
                handler.sendEmptyMessage(handlerRecommond);
            }

            Log.d(TAG, "pullRefresh------onRefresh()------onFailure()------end");
        }
    };

    /**
     * Maps friend cache stages to messages with the same layout as recommondLoadCallback.
     */
    private ScreenMovingCache.DataCallback friendLoadCallback = new ScreenMovingCache.DataCallback() {
        @Override
        public void showLoading() {
            handler.sendEmptyMessage(handlerFriendRefreshStart);
        }

        @Override
        public void showCache(Object models) {
            handler.sendEmptyMessage(handlerFriendReload2);
        }

        @Override
        public void hideLoading() {
            handler.sendEmptyMessage(handlerFriendReload);
        }

        @Override
        public void showData(Object models) {
            handler.sendEmptyMessage(handlerFriend3);
        }

        @Override
        public void showEmpty() {
            handler.sendEmptyMessage(handlerFriend);
        }

        @Override
        public void showNoNetwork() {
            handler.sendEmptyMessage(handlerFriendNoNetWork);
        }
    };

    /**
     * Result of a friend refresh. A non-empty list goes to handlerFriend3; null or empty goes to
     * handlerFriend.
     */
    MovingApi.ResultCallback2 friendCallback2 = new MovingApi.ResultCallback2() {
        @Override
        public void onSuccess2(String result) {
            Log.d(TAG, "pullRefresh------onRefresh()------onSuccess()------start");
            Log.d(TAG, "pullRefresh------onRefresh()------onSuccess()------result:" + result);
            if (ScreenMovingCache.getInstance().friendPrograms != null && ScreenMovingCache.getInstance().friendPrograms.size() > 0) {
                handler.sendEmptyMessage(handlerFriend3);
            } else {
                handler.sendEmptyMessage(handlerFriend);
            }
            Log.d(TAG, "pullRefresh------onRefresh()------onSuccess()------end");

        }

        @Override
        public void onFailure2(String error) {
            Log.d(TAG, "pullRefresh------onRefresh()------onFailure()------start");

            Log.d(TAG, "pullRefresh------onRefresh()------onFailure()------result:" + error);

            // A non-network failure redraws from the cached friend list through handlerFriend3,
            // which shows the tip only if that list is null or empty.
            if (error.equals(AppConstants.networkStatus)) {
                handler.sendEmptyMessage(handlerFriendNoNetWork);
            } else {
                handler.sendEmptyMessage(handlerFriend3);
            }
            Log.d(TAG, "pullRefresh------onRefresh()------onFailure()------end");
        }
    };

    public WatchListFragment() {
        // Required empty public constructor
    }


    /**
     * Reached both by a normal activity result and through busSubscriber. Each constant pair must
     * match exactly, and both pairs lead to the same full reload of all three pages.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult()------requestCode:" + requestCode + "    resultCode:" + resultCode);
        if (resultCode == AppConstants.requestCodeUserChange && requestCode == AppConstants.resultCodeUserChange) {
            handler.sendEmptyMessage(handlerMyselfDelete);
        } else if (resultCode == AppConstants.requestCodeNicknameSetResult && requestCode == AppConstants.requestCodeNicknameSet) {
            handler.sendEmptyMessage(handlerMyselfDelete);
        }
    }


    /**
     * Keeps the attached context for the handler's toasts and resource lookups.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_watchlist, container, false);
        // Registered here and unregistered in onDestroy, so bus events reach onActivityResult
        // while the fragment exists.
        MainThreadBus.getInstance().register(busSubscriber);

        viewPager = (ViewPager) rootView.findViewById(R.id.fragment_watchlist_viewpager);
        // With three pages, a limit of 3 keeps every page alive, so the view fields set in
        // createPageView stay attached while the user swipes.
        viewPager.setOffscreenPageLimit(3);
        myselfTab = (CheckedTextView) rootView.findViewById(R.id.fragment_watchlist_checkedtextview_myself);
        recommondTab = (CheckedTextView) rootView.findViewById(R.id.fragment_watchlist_checkedtextview_recommond);
        friendTab = (CheckedTextView) rootView.findViewById(R.id.fragment_watchlist_checkedtextview_friend);

        connectIcon = (ImageView) rootView.findViewById(R.id.fragment_watchlist_imageview_connect);
        // Chooses the target screen at tap time from the stored login flag, so a login that
        // happens after the view is built is still respected.
        connectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (Prefs.getBoolean("isLogin", false)) {
                    intent.setClass(getContext(), YkqActivity.class);
                } else {
                    intent.setClass(getContext(), LoginActivity.class);
                }
                getContext().startActivity(intent);
            }
        });
        //初始化View
        Log.d(TAG, "initViewPager()------start");
        // The order of this list sets the pager positions 0, 1 and 2 that updateTabStyle and
        // TabClickListener rely on.
        List<View> viewLst = new ArrayList<>();
        viewLst.add(createPageView(R.layout.layout_kandan_myself_timeline));
        viewLst.add(createPageView(R.layout.layout_kandan_recommond));
        viewLst.add(createPageView(R.layout.layout_kandan_friend));
        KandanPagerAdapter mKandanPagerAdapter = new KandanPagerAdapter(viewLst);
        viewPager.setAdapter(mKandanPagerAdapter);
        // Keeps the tab highlight in step when the user swipes between pages.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateTabStyle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setCurrentItem(0);

        // The initial tab style is applied directly instead of waiting for onPageSelected.
        updateTabStyle(0);
        Log.d(TAG, "initViewPager()------end");


        // The three loads start only after createPageView has set every view field the handler
        // touches. Each passes the current user id and its own load callback.
        ScreenMovingCache.getInstance().getKandanMyslef(getContext(), myselfLoadCallback, ScreenMovingCache.getInstance().getCurrUserId());
        ScreenMovingCache.getInstance().getKandanRecommond(getContext(), recommondLoadCallback, ScreenMovingCache.getInstance().getCurrUserId());
        ScreenMovingCache.getInstance().getKandanFreind(getContext(), friendLoadCallback, ScreenMovingCache.getInstance().getCurrUserId());

        return rootView;
    }

    /**
     * Removes the bus subscriber registered in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MainThreadBus.getInstance().unregister(busSubscriber);
    }

    /**
     * Only logs the lifecycle step; refreshes are not tied to pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause()------enter");
    }

    /**
     * Only logs; the staleness check in handlerRefresh is not triggered here.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()------enter");
    }

    /**
     * Only logs the start of the visible lifecycle.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart()------enter");
    }

    /**
     * Only logs; pending messages can still arrive after stop and are handled while the fragment
     * is still referenced.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop()------enter");
    }

}
