/*
 * Holds the app's shared in-memory lists and maps behind a lazily created singleton. It drives the
 * loading of menus, friends, watch lists, personal programs, hot words and search history into a
 * screen's DataCallback. Most loaders follow one pattern. If data is found in memory, the LitePal
 * store or Prefs, they call showCache with it first; otherwise they call showLoading then
 * hideLoading. They then start a request through MovingApi or AsyncHttpClient, whose
 * ResultCallback2 ends in showData, showEmpty or showNoNetwork. The callback classes in this
 * package get this instance and read its TAG or shared fields. It also resolves the current user
 * and the user id from Prefs and the store.
 */
package com.zalritix.videoplus.client.screenmoving.cache;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalritix.videoplus.client.screenmoving.api.ApiUrls;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.entity.CatgMenuNew;
import com.zalritix.videoplus.client.screenmoving.entity.ChannelData;
import com.zalritix.videoplus.client.screenmoving.entity.ContactLiebiao;
import com.zalritix.videoplus.client.screenmoving.entity.Friend;
import com.zalritix.videoplus.client.screenmoving.entity.FriendsIsWatchIng;
import com.zalritix.videoplus.client.screenmoving.entity.PersonProgram;
import com.zalritix.videoplus.client.screenmoving.entity.ProgramFriend;
import com.zalritix.videoplus.client.screenmoving.entity.ProgramInfo;
import com.zalritix.videoplus.client.screenmoving.entity.ProgramMyslef;
import com.zalritix.videoplus.client.screenmoving.entity.ProgramRecommond;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.entity.WatchItem;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cz.msebera.android.httpclient.Header;

import org.litepal.crud.DataSupport;

public class ScreenMovingCache {

	/**
	 * The log tag, which the callback classes also read through their cache field.
	 */
	public final String TAG = ScreenMovingCache.class.getSimpleName();

	private static ScreenMovingCache instance;

	/**
	 * Creates the instance on the first call and returns that same one afterwards. The personal
	 * callbacks reach personalPrograms through it.
	 */
	public static ScreenMovingCache getInstance() {
		if (instance == null) {
			instance = new ScreenMovingCache();
		}
		return instance;
	}

	public volatile List<WatchItem> watchItems = new ArrayList<WatchItem>();

	public volatile List<WatchItem> recentWatchItems = new ArrayList<WatchItem>();
	public volatile Map<String, FriendsIsWatchIng> friendsWatching = new HashMap<String, FriendsIsWatchIng>();

	public volatile List<ContactLiebiao> contacts = new ArrayList<ContactLiebiao>();

	/**
	 * Program lists keyed by category id. ChannelProgramCallback shows an entry on success and
	 * removes it on failure.
	 */
	public volatile Map<String, List<ProgramInfo>> channelPrograms = new HashMap<String, List<ProgramInfo>>();

	public volatile Map<String, String> stringCache = new HashMap<String, String>();
	/**
	 * Passed to showCache by getPersonalPrograms, and read again by both personal callbacks after
	 * the request.
	 */
	public volatile List<PersonProgram> personalPrograms = new ArrayList<PersonProgram>();

	/**
	 * The showCache source for getKandanMyslef. MyselfLoadCallback does not write it.
	 */
	public volatile List<ProgramMyslef> myselfPrograms = new ArrayList<ProgramMyslef>();
	/**
	 * The showCache source for getKandanRecommond. Its load callback does not write it.
	 */
	public volatile List<ProgramRecommond> recommendedPrograms = new ArrayList<ProgramRecommond>();

	/**
	 * The showCache source for getKandanFreind. Its load callback does not write it.
	 */
	public volatile List<ProgramFriend> friendPrograms = new ArrayList<ProgramFriend>();

	public volatile Map<String, String> keyValueCache = new HashMap<String, String>();

	public volatile List<ChannelData> channels = new ArrayList<ChannelData>();

	/**
	 * Loads the top-level menu with no cache step: it goes straight to the request.
	 */
	public final void getCatgMenu2(Context context, final DataCallback callback) {
		Log.d(TAG, "getCatgMenu()------start");
		Log.d(TAG, "getCatgMenu()------noCache");
		callback.showLoading();
		callback.hideLoading();
		MovingApi.getMenuData2(context, new MovingApi.ResultCallback2() {

			@Override
			public final void onSuccess2(String result) {
				Log.d(TAG,
						"getCatgMenu()------noCache------getMenuData()------onSuccess()------start");
				Log.d(TAG,
						"getCatgMenu()------noCache------getMenuData()------onSuccess()------result:"
								+ result);
				// findAll returns every stored CatgMenuNew row, whatever its parentCatgId, not
				// just top-level ones.
				List<CatgMenuNew> listCatgMenus = DataSupport.findAll(CatgMenuNew.class);
				if (listCatgMenus != null && !listCatgMenus.isEmpty()) {
					Log.d(TAG,
							"getCatgMenu()------noCache------getMenuData()------onSuccess()------newCache");
					callback.showData(listCatgMenus);
				} else {
					Log.d(TAG,
							"getCatgMenu()------noCache------getMenuData()------onSuccess()------noneCache");
					callback.showEmpty();
				}
				Log.d(TAG,
						"getCatgMenu()------noCache------getMenuData()------onSuccess()------start");
			}

			@Override
			public final void onFailure2(String result) {
				Log.d(TAG,
						"getCatgMenu()------noCache------getMenuData()------onFailure()------start");
				Log.d(TAG,
						"getCatgMenu()------noCache------getMenuData()------onFailure()------result:"
								+ result);
				// Exactly one of showNoNetwork or showEmpty is called, unlike
				// CatgSecondNoCacheCallback, which calls both on a network failure.
				if (result.equals(AppConstants.networkStatus)) {
					Log.d(TAG,
							"getCatgMenu()------noCache------getMenuData()------onFailure()------noNetWork");
					callback.showNoNetwork();
				} else {
					Log.d(TAG,
							"getCatgMenu()------noCache------getMenuData()------onFailure()------noneCache");
					callback.showEmpty();
					Log.d(TAG,
							"getCatgMenu()------noCache------getMenuData()------onFailure()------start");
				}
			}
		});
		Log.d(TAG, "getCatgMenu()------end");
	}

	// Shows the locally stored friends first (if any), then refreshes the list from the server.
	public final void getFriendList2(Context context, final DataCallback callback,
			final String uid) {
		List<Friend> listFriends = new ArrayList<Friend>();
		listFriends = DataSupport.where("user_uid = ?", uid).find(Friend.class);
		if (listFriends != null && listFriends.size() > 0) {
			callback.showCache(listFriends);
			Prefs.getLong("friendList");
			MovingApi.getFriendList3(context, new MovingApi.ResultCallback2() {

				@Override
				public final void onSuccess2(String result) {
					Log.d(TAG, "getFriendList()------onSuccess()------start");
					// Queried again after the request, so the rows shown are those the store holds
					// for uid at that time.
					List<Friend> listFriends = DataSupport.where("user_uid = ?", uid)
							.find(Friend.class);
					if (listFriends != null && listFriends.size() > 0) {
						callback.showData(listFriends);
					} else {
						callback.showEmpty();
					}
					Log.d(TAG, "getFriendList()------onSuccess()------end");
				}

				@Override
				public final void onFailure2(String result) {
					Log.d(TAG, "getFriendList()------onFailure()------start");
					// The isBlank check comes before equals, so a null or blank failure text is
					// skipped. Any other text leaves the cached friends on screen.
					if (!CommonUtil.isBlank(result)
							&& result.equals(AppConstants.networkStatus)) {
						Log.d(TAG,
								"getFriendList()------onFailure()------noNetwork");
						callback.showNoNetwork();
					}
					Log.d(TAG, "getFriendList()------onFailure()------end");
				}
			}, uid);
		} else {
			callback.showLoading();
			callback.hideLoading();
			MovingApi.getFriendList3(context, new MovingApi.ResultCallback2() {

				@Override
				public final void onSuccess2(String result) {
					Log.d(TAG, "getFriendList()------onSuccess()------start");
					List<Friend> listFriends = DataSupport.where("user_uid = ?", uid)
							.find(Friend.class);
					if (listFriends != null && listFriends.size() > 0) {
						callback.showData(listFriends);
					} else {
						callback.showEmpty();
					}
					Log.d(TAG, "getFriendList()------onSuccess()------end");
				}

				@Override
				public final void onFailure2(String result) {
					Log.d(TAG, "getFriendList()------onFailure()------start");
					// With nothing shown before, a failure that is not a network failure ends in
					// showEmpty.
					if (!CommonUtil.isBlank(result)
							&& result.equals(AppConstants.networkStatus)) {
						Log.d(TAG,
								"getFriendList()------onFailure()------noNetwork");
						callback.showNoNetwork();
					} else {
						callback.showEmpty();
						Log.d(TAG, "getFriendList()------onFailure()------end");
					}
				}
			}, uid);
		}
	}

	// Second-level menus of one category: stored rows first, then the menu is refreshed.
	public final void getCatgSeconMenuCache(Context context, DataCallback callback, String catgId) {
		List<CatgMenuNew> listCatgMenuNew = DataSupport.where("parentCatgId = ?", catgId).find(CatgMenuNew.class);
		if (listCatgMenuNew != null && !listCatgMenuNew.isEmpty()) {
			callback.showCache(listCatgMenuNew);
			// The cache callback never calls showEmpty, so these stored rows stay visible if the
			// refresh finds none.
			MovingApi.getMenuData2(context, new CatgSecondCacheCallback(this, catgId, callback));
		} else {
			callback.showLoading();
			callback.hideLoading();
			MovingApi.getMenuData2(context, new CatgSecondNoCacheCallback(this, catgId, callback));
		}
	}

	/**
	 * Shows myselfPrograms as a cache when it has entries, and in either case then requests the
	 * list.
	 */
	public final void getKandanMyslef(Context context, DataCallback callback, String uid) {
		if (myselfPrograms != null && !myselfPrograms.isEmpty()) {
			callback.showCache(myselfPrograms);
		} else {
			callback.showLoading();
			callback.hideLoading();
		}
		// A single callback class serves both cases, so a non-network failure after showCache
		// still ends in showEmpty.
		MovingApi.getKandanMyself2(context, new MyselfLoadCallback(this, callback), uid);
	}

	/**
	 * Same flow as getKandanMyslef, using recommendedPrograms and RecommondLoadCallback.
	 */
	public final void getKandanRecommond(Context context, DataCallback callback, String uid) {
		if (recommendedPrograms != null && !recommendedPrograms.isEmpty()) {
			callback.showCache(recommendedPrograms);
		} else {
			callback.showLoading();
			callback.hideLoading();
		}
		MovingApi.getKandanRecommond2(context, new RecommondLoadCallback(this, callback), uid);
	}

	/**
	 * Same flow as getKandanMyslef, using friendPrograms and FriendLoadCallback.
	 */
	public final void getKandanFreind(Context context, DataCallback callback, String uid) {
		if (friendPrograms != null && !friendPrograms.isEmpty()) {
			callback.showCache(friendPrograms);
		} else {
			callback.showLoading();
			callback.hideLoading();
		}
		MovingApi.getKandanFreind2(context, new FriendLoadCallback(this, callback), uid);
	}

	/**
	 * Picks the callback by whether a cache was shown. PersonalCacheCallback keeps the cache on a
	 * non-network failure, while PersonalNoCacheCallback ends in showEmpty.
	 */
	public final void getPersonalPrograms(Context context, String uid, DataCallback callback) {
		if (personalPrograms != null && !personalPrograms.isEmpty()) {
			callback.showCache(personalPrograms);
			MovingApi.getPersonalList2(context, new PersonalCacheCallback(this, callback), uid);
		} else {
			callback.showLoading();
			callback.hideLoading();
			MovingApi.getPersonalList2(context, new PersonalNoCacheCallback(this, callback), uid);
		}
	}

	// Hot words ({word}) of the app id and area in ids: the stored words first, then hotWordUrl().
	public final void getHotWords(Context context, String ids, DataCallback callback) {
		String words = Prefs.getString("hotwords", "");
		final MovingApi.ResultCallback2 refresh;
		if (!CommonUtil.isBlank(words)) {
			callback.showCache(words);
			// The simple callback stays silent on blank words and on failures, so the cached words
			// remain.
			refresh = new HotWordsSimpleCallback(this, callback);
		} else {
			callback.showLoading();
			callback.hideLoading();
			refresh = new HotWordsCallback(this, callback);
		}
		// With no network, the chosen callback gets the network status text without a request.
		// HotWordsCallback then shows empty, and HotWordsSimpleCallback does nothing.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			refresh.onFailure2(AppConstants.networkStatus);
			return;
		}
		RequestParams params = new RequestParams();
		// ids is sent as a query parameter of the GET request.
		params.put("ids", ids);
		new AsyncHttpClient().get(ApiUrls.hotWordUrl(), params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				refresh.onSuccess2(responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// The failure text is "HTTP " plus the code, for example "HTTP 404". Both hot-word
				// callbacks treat every failure text alike, so the code only reaches the log.
				refresh.onFailure2("HTTP " + statusCode);
			}
		});
	}

	// Search history: the comma list kept in Prefs "searchHistory".
	public final void getSearchHistory(DataCallback callback) {
		// Makes no request. A blank or missing Prefs value ends in showEmpty.
		String history = Prefs.getString("searchHistory", "");
		if (!CommonUtil.isBlank(history)) {
			callback.showCache(history);
		} else {
			callback.showEmpty();
		}
	}

	/**
	 * Fallback returned by getCurrUser, and the first source tried by getCurrUserId.
	 */
	public User currentUser;
	public User loggedInUser;

	/**
	 * Takes the id from Prefs "uid" when "isLogin" is true, or from "n_uid" otherwise, with "0" as
	 * the default for either. It returns the first stored User with that uid, or currentUser when
	 * none matches.
	 */
	public final User getCurrUser() {
		String userId = "";
		boolean isLogin = Prefs.getBoolean("isLogin", false);
		if (isLogin) {
			userId = Prefs.getString("uid", "0");
		} else {
			userId = Prefs.getString("n_uid", "0");
		}
		List<User> currUser = DataSupport.where("uid = ?", userId).find(
				User.class);
		Log.i("shenlong", "getCurrUser userId=" + userId + ",user.size="+currUser.size());
		if (currUser.size() > 0) {
			return currUser.get(0);
		}
		return currentUser;
	}

	/**
	 * Prefers currentUser's uid when currentUser is set and the uid is non-zero. For example, a
	 * uid of 42 gives "42" without reading Prefs. A null currentUser with isLogin false gives
	 * Prefs "n_uid", or "0" if that key is unset.
	 */
	public final String getCurrUserId() {
		String userId = "";
		if (currentUser != null && currentUser.getUid() != 0) {
			userId = String.valueOf(currentUser.getUid());
		}
		if (CommonUtil.isBlank(userId)) {
			boolean isLogin = Prefs.getBoolean("isLogin", false);
			if (isLogin) {
				userId = Prefs.getString("uid", "0");
			} else {
				userId = Prefs.getString("n_uid", "0");
			}
		}
		return userId;
	}

	/**
	 * The screen-side receiver for every loader. The Object arguments vary: stored rows, shared
	 * lists, raw response strings or Prefs strings. An implementation has to handle the type its
	 * loader sends.
	 */
	public static interface DataCallback {
		public void showLoading();

		public void showCache(Object object);

		public void hideLoading();

		public void showData(Object object);

		public void showEmpty();

		public void showNoNetwork();
	}
}
