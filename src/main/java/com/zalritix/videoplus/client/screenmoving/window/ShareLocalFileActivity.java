/*
 * Lets the user pick friends from a grid and send them a share message for a picture or video,
 * either by URL or by the MD5 hash of a local file. Setup in initView2 reads path, type, title and
 * thumbPath from the launching intent, wires the grid, the select-all checkbox and the send
 * button, and asks ScreenMovingCache for the friend list. The list comes back through a callback
 * that stores it in friends and posts message 46, which onMessage2 uses to fill the adapter. On
 * send, the adapter's selection map is copied into selectedFriends and handed with a URL or hash
 * to sendShare or sendShareWithFile. Those build the JSON payload, post it through MovingApi and
 * report the outcome as message 65 or 66.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.adapter.FriendGridAdapter;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.entity.Friend;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.fragments.TitleFragment;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareLocalFileActivity extends ViewPlusActivity {
	private TextView friendsNumText;
	private GridView gridView;
	CheckBox selectAllCheckBox;
	private LinearLayout selectAllLayout;
	private RelativeLayout haveFriendLayout;
	private TextView friendListNullTip;
	private User currentUser;
	/**
	 * Starts as an empty list in initView2 and is replaced by the list from the friend-list
	 * callback before message 46 is posted.
	 */
	List<Friend> friends;
	FriendGridAdapter friendAdapter;
	Button sendButton;
	
	private final String TAG = ShareActivity.class.getSimpleName();
	String path, thumbPath;
	/**
	 * Media kind from the intent, 0 when absent; values 1 to 4 choose the send path and any other
	 * value sends nothing.
	 */
	int type;
	/**
	 * Intent title, sent as title_edit inside the content JSON; the send methods declare a local
	 * title, hence this.title there.
	 */
	private String title;
	/**
	 * Collects the friends chosen at send time, filled from the adapter's map only after at least
	 * one is selected.
	 */
	List<Friend> selectedFriends = new ArrayList<Friend>();

	/**
	 * Shows a short centred toast with a custom layout holding the given icon and text resources;
	 * onMessage2 uses it for the share success and failure results.
	 */
	private void showLoadingToast(int imageRes, int textRes) {
		View view = LayoutInflater.from(this).inflate(R.layout.album_screencast_loading, null);
		((ImageView) view.findViewById(R.id.popupwindow_castscreen_loading_img)).setBackgroundResource(imageRes);
		((TextView) view.findViewById(R.id.popupwindow_castscreen_loading_text))
				.setText(getResources().getText(textRes).toString());
		Toast toast = new Toast(this);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Builds the whole screen: reads the intent extras, sets up the grid adapter and its selection
	 * listeners, starts the friend-list load and adds the title fragment.
	 */
	@Override
	protected final void initView2() {
		super.initView2();
		setContentView(R.layout.activity_share);
		// Read later by the send methods for the sender nickname, phone number and face image.
		currentUser = ScreenMovingCache.getInstance().getCurrUser();
		setContentView(R.layout.activity_share);

		path = getIntent().getStringExtra("path");
		type = getIntent().getIntExtra("type", 0);
		title = getIntent().getStringExtra("title");
		thumbPath = getIntent().getStringExtra("thumbPath");

		friendsNumText = (TextView) findViewById(R.id.activity_share_friends_num);
		gridView = (GridView) findViewById(R.id.activity_share_gridview);
		friendAdapter = new FriendGridAdapter(
				context);
		// An empty list gives the adapter data before the asynchronous load answers.
		friends = new ArrayList<Friend>();
		friendAdapter.setFriends(friends);
		gridView.setAdapter(friendAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Toggles the tapped cell: the adapter's map is keyed by position as a string, so
			// tapping position 3 adds or removes key "3" and shows or hides that cell's selector
			// overlay.
			@Override
			public final void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				// handle item selector
				Map<String, Friend> selectedFriends = friendAdapter.selectedFriends;
				if (selectedFriends.containsKey(String.valueOf(pos))) {
					View selector = view.findViewById(R.id.fragment_share_selector);
					selector.setVisibility(View.GONE);
					selectedFriends.remove(String.valueOf(pos));
				} else {
					View selector = view.findViewById(R.id.fragment_share_selector);
					selector.setVisibility(View.VISIBLE);
					selectedFriends.put(String.valueOf(pos), friendAdapter.getFriend(pos));
				}
				// After storing the map, the select-all box is synced to whether every friend is
				// selected, e.g. 5 of 5 checks it. The listener is detached first so setChecked
				// does not run selectAll or clearSelection and overwrite the selection just
				// edited.
				friendAdapter.setSelectedFriends(selectedFriends);
				// check if is select all
				if (selectedFriends.size() == friendAdapter.getCount()) {
					selectAllCheckBox.setOnCheckedChangeListener(null);
					selectAllCheckBox.setChecked(true);
				} else {
					selectAllCheckBox.setOnCheckedChangeListener(null);
					selectAllCheckBox.setChecked(false);
				}
				// Reattaches the select-all behaviour detached above so later taps on the checkbox
				// still select or clear all cells.
				selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public final void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							friendAdapter.selectAll();
						} else {
							friendAdapter.clearSelection();
						}
						friendAdapter.notifyDataSetChanged();
					}
				});
			}

		});
		selectAllCheckBox = (CheckBox) findViewById(R.id.activity_share_checkbox);
		// Checking selects every friend in the adapter, unchecking clears the selection, and the
		// grid then redraws so the selector overlays match.
		selectAllCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public final void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							friendAdapter.selectAll();
						} else {
							friendAdapter.clearSelection();
						}
						friendAdapter.notifyDataSetChanged();
					}
				});
		sendButton = (Button) findViewById(R.id.activity_share_sendshare);
		sendButton.setText(R.string.confirm_button);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				// prepare the selected friends at first
				Map<String, Friend> selectedFriends = friendAdapter.selectedFriends;
				// none friend is selected
				if (selectedFriends == null || selectedFriends.size() == 0) {
					Toast.makeText(ShareLocalFileActivity.this,
							getString(R.string.freind_selected_empty),
							Toast.LENGTH_SHORT).show();
					return;
				}

				// Only the map's values are sent; the position keys stay in the adapter.
				for (String key : selectedFriends.keySet()) {
					ShareLocalFileActivity.this.selectedFriends.add(selectedFriends
							.get(key));
				}
				// check the path; types 1 and 3 are pictures, 2 and 4 are videos

				if (path.contains("http://")) {
					// URL shares send the URL itself: type 3 goes through sendShare, type 4
					// through sendShareWithFile with thumbPath as filesdpath.
					if(type==3){
					sendShare(ShareLocalFileActivity.this.selectedFriends, path);
					}else if(type==4){
					sendShareWithFile(ShareLocalFileActivity.this.selectedFriends,path,thumbPath);
					}
				} else {
                    if(type==1){
                    	if(path.contains("file://")){                    		
                    		path=path.substring(7);
                    	}
                    	// Copied into a final local so the worker thread can read it.
                    	final String localPath=path;                 	
                    	
                    	// Hashing runs on a worker thread so reading a large file does not hold up
                    	// the UI thread; the hash, not the path, is sent as the share path. An
                    	// empty hash posts message 66 and closes the screen.
                    	new Thread(new Runnable() {							
							@Override
							public void run() {
								ScreenMovingCache.getInstance().getCurrUserId();
								String md5=CommonUtil.getFileMd5(new java.io.File(localPath));
								if(!TextUtils.isEmpty(md5)){
									sendShare(ShareLocalFileActivity.this.selectedFriends, md5);
								}else{
									// share failed
									handler.sendEmptyMessage(66);
									finish();
								}
							}
						}).start();
                    }else if(type==2){
                    	if(path.contains("file://")){                    		
                    		path=path.substring(7);
                    	}
                    	final String localPath=path;   
                    	// Fixed card image under external storage; its hash is sent as filesdpath
                    	// next to the video hash.
                    	final String cardImagePath= Environment.getExternalStorageDirectory() + "/cardImage/sdcardfile.jpg";
                    	new Thread(new Runnable() {							
							@Override
							public void run() {
								ScreenMovingCache.getInstance().getCurrUserId();
								String videoMd5=CommonUtil.getFileMd5(new java.io.File(localPath));  
								String   caridMd5=CommonUtil.getFileMd5(new java.io.File(cardImagePath));
								
									// The share goes out if either hash is non-empty; only when
									// both are empty does it post 66 and finish.
									if(!TextUtils.isEmpty(videoMd5)||!TextUtils.isEmpty(caridMd5)){
										sendShareWithFile(ShareLocalFileActivity.this.selectedFriends, videoMd5, caridMd5);
										}else{
											// share failed
											handler.sendEmptyMessage(66);
											finish();
										}
								
							}
						}).start();
                    	
                    }
					// Reached for every local share: the button shows the building text and stops
					// taking clicks while the worker thread runs, so the same selection is not
					// sent again.
					sendButton.setText(R.string.share_building);
					sendButton.setClickable(false);
				}
			}
		});
		selectAllLayout = (LinearLayout) findViewById(R.id.activity_share_selectall);
		haveFriendLayout = (RelativeLayout) findViewById(R.id.activity_share_havefriend);
		friendListNullTip = (TextView) findViewById(R.id.activity_share_friendlist_null_tip);


		Log.d(TAG, "initData() end");
		// Loads friends for the current user id; fresh data and cached data both replace friends
		// and post 46 so onMessage2 fills the grid. The other callbacks do nothing.
		ScreenMovingCache.getInstance().getFriendList2(ShareLocalFileActivity.this,
				new ScreenMovingCache.DataCallback() {

					@Override
					public final void showNoNetwork() {
					}

					@Override
					public final void showLoading() {
					}

					@Override
					public final void showEmpty() {
					}

					@Override
					public final void showData(Object obj) {
						friends = (List<Friend>) obj;

						// friend list loaded
						handler.sendEmptyMessage(46);
					}

					@Override
					public final void showCache(Object obj) {
						friends = (List<Friend>) obj;
						handler.sendEmptyMessage(46);
					}

					@Override
					public final void hideLoading() {
					}
				}, ScreenMovingCache.getInstance().getCurrUserId());
		Log.d(TAG, "initData() end");
		Log.d(TAG, "initFragments() start");
		// Adds the title bar into activity_share_title; its arguments set the back icon, a white
		// title colour and the share title, with the right-hand button hidden.
		FragmentTransaction transaction = supportFragmentManager.beginTransaction();
		TitleFragment titleFragment = new TitleFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("backImg", R.drawable.selector_img_back);
		bundle.putInt("titleColor", getResources().getColor(R.color.white));
		bundle.putString("title", getResources().getText(R.string.share).toString());
		bundle.putString("right", "取消");
		bundle.putBoolean("showRight", false);
		titleFragment.setArguments(bundle);
		transaction.add(R.id.activity_share_title, titleFragment);
		transaction.commit();
		Log.d(TAG, "initFragments() end");
	}
 

	/**
	 * Handles results this screen posts: 46 shows either the grid with a friend count or the
	 * empty-list tip, 65 and 66 show the success or failure toast. The base class sees each
	 * message first.
	 */
	@Override
	public final void onMessage2(Message msg) {
		super.onMessage2(msg);
		if (msg != null) {
			switch (msg.what) {
			// friend list loaded
			case 46:
				int css = friends.size();
				// A positive count shows the select-all row and the grid and appends the count to
				// the list label, e.g. 3 friends gives the label followed by (共3人); zero hides
				// both and shows the empty tip.
				if (css > 0) {
					selectAllLayout.setVisibility(View.VISIBLE);
					haveFriendLayout.setVisibility(View.VISIBLE);
					friendListNullTip.setVisibility(View.GONE);
					friendsNumText.setText(getResources().getText(
							R.string.share_friendlist).toString()
							+ "(共" + friends.size() + "人)");

					friendAdapter.setFriends(friends);
					friendAdapter.notifyDataSetChanged();

				} else {
					selectAllLayout.setVisibility(View.GONE);
					haveFriendLayout.setVisibility(View.GONE);
					friendListNullTip.setVisibility(View.VISIBLE);
					friendsNumText.setText(getResources().getText(
							R.string.share_friendlist).toString()
							+ "(共0人)");
				}
				break;
			// share failed
			case 66:
				showLoadingToast(R.drawable.album_img_bad, R.string.share_failed);
				Log.d(TAG, "sendShare failed");
				break;

			// share succeeded
			case 65:
				showLoadingToast(R.drawable.album_img_ok, R.string.share_success);
				Log.d(TAG, "sendShare success");
				break;
			}

		}
	}

	/**
	 * Builds one share message addressed to all given friends, with path placed in the content
	 * JSON, posts it, and finishes the screen without waiting for the reply callback.
	 */
	final void sendShare(List<Friend> friends, String path) {
		JSONObject sender = new JSONObject();

		JSONObject from = new JSONObject();

		try {
			// The sender nickname falls back to the phone number when blank, and jid is sent
			// empty.
			from.put("uid", ScreenMovingCache.getInstance().getCurrUserId());
			if (!CommonUtil.isBlank(currentUser.getNickName())) {
				from.put("nickname", "" + currentUser.getNickName());
			} else {
				from.put("nickname", "" + currentUser.getPhoneNo());
			}
			from.put("jid", "");

			sender.put("from", from);

			JSONArray tos = new JSONArray();
			for (int i = 0; i < friends.size(); i++) {
				JSONObject to = new JSONObject();
				// Each recipient gets uid as a string, a name that falls back to the phone number,
				// and its jid.
				to.put("uid", "" + friends.get(i).getFriend_uid());
				if (!CommonUtil.isBlank(friends.get(i).getName())) {
					to.put("nickname", friends.get(i).getName());
				} else {
					to.put("nickname", friends.get(i).getPhoneNumber());
				}
				to.put("jid", friends.get(i).getJid());
				tos.put(to);
			}

			sender.put("to", tos);

			// Types 2 and 4 (videos) get message type 11 with persistent set; 1 and 3 (pictures)
			// get 26; other values leave type unset.
			if (type == 2 || type == 4) {
				sender.put("type", "11");
				sender.put("persistent", "1");
			} else if (type == 1 || type == 3) {
				sender.put("type", "26");
			}
			// Starts with the phone number when the nickname is empty, else the nickname, followed
			// by a picture or video phrase chosen by type; the same text serves as title, summary
			// and content text.
			String title;
			if (TextUtils.isEmpty(currentUser.getNickName())) {

				if (type == 1) {
					title = currentUser.getPhoneNo()
							+ getString(R.string.share_some) + "一张图片";
				} else {
					title = currentUser.getPhoneNo()
							+ getString(R.string.share_some_video);
				}

			} else {
				if (type == 2) {
					title = currentUser.getNickName()
							+ getString(R.string.share_some_video);
				} else {
					title = currentUser.getNickName()
							+ getString(R.string.share_some) + "一张图片";
				}

			}
			sender.put("title", title);
			sender.put("summary", title);

			// content is serialised to a string and stored as a string field, not as a nested
			// object.
			JSONObject content = new JSONObject();
			content.put("nickName", currentUser.getNickName());
			content.put("faceImg", currentUser.getFaceImg());
			content.put("content", title);
			content.put("title_edit", this.title);
			content.put("path", path);
			
			sender.put("content", content.toString());
			sender.put("ext", "1");
			sender.put("expired", "");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Non-empty reply data counts as success and posts 65; empty data or a failure posts 66,
		// with the error text as obj on failure.
		MovingApi.sendInviteMessage2(this, sender, new MovingApi.ResultCallback2() {
			@Override
			public final void onSuccess2(String data) {
				if (!TextUtils.isEmpty(data)) {
					Log.d(TAG, "result = " + data);
					handler.sendEmptyMessage(65);
				} else {
					Message message = new Message();
					message.what = 66;
					handler.sendMessage(message);
					Log.i(TAG, "data is empty");
				}
			}

			@Override
			public final void onFailure2(String errorMessage) {
				Log.d(TAG, "error result = " + errorMessage);
				Message message = new Message();
				message.what = 66;
				message.obj = errorMessage;
				handler.sendMessage(message);
			}
		});
		finish();
	}

	/**
	 * Same payload as sendShare plus filesdpath in the content JSON, which carries the thumbnail
	 * URL or the card image hash; its title checks treat 1 and 3 as pictures and 2 and 4 as
	 * videos.
	 */
	final void sendShareWithFile(List<Friend> friends, String path,
			String filesdpath) {
		JSONObject sender = new JSONObject();

		JSONObject from = new JSONObject();

		try {
			from.put("uid", ScreenMovingCache.getInstance().getCurrUserId());
			if (!CommonUtil.isBlank(currentUser.getNickName())) {
				from.put("nickname", "" + currentUser.getNickName());
			} else {
				from.put("nickname", "" + currentUser.getPhoneNo());
			}
			from.put("jid", "");

			sender.put("from", from);

			JSONArray tos = new JSONArray();
			for (int i = 0; i < friends.size(); i++) {
				JSONObject to = new JSONObject();
				to.put("uid", "" + friends.get(i).getFriend_uid());
				if (!CommonUtil.isBlank(friends.get(i).getName())) {
					to.put("nickname", friends.get(i).getName());
				} else {
					to.put("nickname", friends.get(i).getPhoneNumber());
				}
				to.put("jid", friends.get(i).getJid());
				tos.put(to);
			}

			sender.put("to", tos);

			if (type == 2 || type == 4) {
				sender.put("type", "11");
				sender.put("persistent", "1");
			} else if (type == 1 || type == 3) {
				sender.put("type", "26");
			}
			String title;
			if (TextUtils.isEmpty(currentUser.getNickName())) {

				if (type == 1 || type == 3) {
					title = currentUser.getPhoneNo()
							+ getString(R.string.share_some) + "一张图片";
				} else {
					title = currentUser.getPhoneNo()
							+ getString(R.string.share_some_video);
				}

			} else {
				if (type == 2 || type == 4) {
					title = currentUser.getNickName()
							+ getString(R.string.share_some_video);
				} else {
					title = currentUser.getNickName()
							+ getString(R.string.share_some) + "一张图片";
				}

			}
			sender.put("title", title);
			sender.put("summary", title);

			JSONObject content = new JSONObject();
			content.put("nickName", currentUser.getNickName());
			content.put("faceImg", currentUser.getFaceImg());
			content.put("content", title);
			content.put("title_edit", this.title);
			content.put("path", path);
			content.put("filesdpath", filesdpath);
			sender.put("content", content.toString());
			sender.put("ext", "1");
			sender.put("expired", "");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		MovingApi.sendInviteMessage2(this, sender, new MovingApi.ResultCallback2() {
			@Override
			public final void onSuccess2(String data) {
				if (!TextUtils.isEmpty(data)) {
					Log.d(TAG, "result = " + data);
					handler.sendEmptyMessage(65);
				} else {
					Message message = new Message();
					message.what = 66;
					handler.sendMessage(message);
					Log.i(TAG, "data is empty");
				}
			}

			@Override
			public final void onFailure2(String errorMessage) {
				Log.d(TAG, "error result = " + errorMessage);
				Message message = new Message();
				message.what = 66;
				message.obj = errorMessage;
				handler.sendMessage(message);
			}
		});
		// Like sendShare, finishes right after starting the request.
		finish();
	}
}
