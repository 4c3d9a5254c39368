package com.zalritix.videoplus.client.screenmoving.window;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AlphabetIndexer;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.adapter.FriendRecommendAdapter;
import com.zalritix.videoplus.client.screenmoving.api.ApiUrls;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.entity.ContactLiebiao;
import com.zalritix.videoplus.client.screenmoving.entity.Friend;
import com.zalritix.videoplus.client.screenmoving.receiver.ContentChangeObserver;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.utils.ActivityResult;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.MainThreadBus;
import com.zalritix.videoplus.client.screenmoving.utils.PermissionHelper;
import com.zalritix.videoplus.client.screenmoving.utils.PinyinContactUtils;
import com.zalritix.videoplus.client.statistics.StatisticsReporter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class AddFriendActivity extends ViewPlusActivity implements FriendRecommendAdapter.ClickCallback {
    static final String TAG2 = AddFriendActivity.class.getSimpleName();
    LinearLayout noResultLayout;
    RelativeLayout sectionToastLayout;
    TextView sectionToastText;
    FriendRecommendAdapter adapter;
    AlphabetIndexer alphabetIndexer;
    ListView friendListView;
    LinearLayout friendListLayout;
    Context context2;
    boolean contactAuthorized;
    Button alphabetButton;
    private LinearLayout openContactLayout;
    private Button openContactButton;
    private Dialog loadingDialog;
    final MessageHandler handler2 = new MessageHandler(this);
    private TextView titleView;
    private ImageView backImageView;
    private ImageView rightImageView;
    private ImageView searchImageView;
    ImageView deleteImageView;
    EditText searchEditText;
    private List<ContactLiebiao> contactList = new ArrayList<ContactLiebiao>();
    ArrayList<Friend> friendList = new ArrayList<Friend>();
    /**
     * The trailing lowercase "a" is the 27th section; it sorts after A-Z and is shown to the user
     * as "#". Records whose sortkey is 'a' fall into that section.
     */
    String indexLetters = "ABCDEFGHIJKLMNOPQRSTUVWXYZa";
    int headerCount;
    ContentChangeObserver smsObserver;
    private Object busListener = new Object() {
        @Subscribe
        public void onActivityResultReceived(ActivityResult event) {
            int requestCode = event.requestCode;
            int resultCode = event.resultCode;
            Intent data = event.data;
            onActivityResult(requestCode, resultCode, data);
        }
    };

    @Override
    protected final void initView2() {
        super.initView2();
        MainThreadBus.getInstance().register(busListener);
        setContentView(R.layout.activity_addfriend);
        context2 = this;
        Log.d(TAG2, "initView() start");
        titleView = findViewById(R.id.text_title);
        titleView.setText(getString(R.string.add_friend));
        backImageView = findViewById(R.id.img_back);
        rightImageView = findViewById(R.id.img_right);
        rightImageView.setVisibility(View.VISIBLE);
        rightImageView.setBackgroundResource(R.drawable.selector_img_scanning);
        friendListLayout = findViewById(R.id.friend_add_list_layout);
        noResultLayout = findViewById(R.id.add_friend_not_result_text);
        openContactLayout = findViewById(R.id.add_friend_ll_opencontact);
        searchImageView = findViewById(R.id.activity_addfriend_imag_friendsearch);
        deleteImageView = findViewById(R.id.activity_addfriend_number_delete);
        friendListView = findViewById(R.id.activity_addfriend_list_friendinf);
        sectionToastLayout = findViewById(R.id.section_toast_layout);
        sectionToastText = findViewById(R.id.section_toast_text);
        alphabetButton = findViewById(R.id.alphabetButton);

        openContactButton = findViewById(R.id.add_friend_btn_opencontact);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View header = inflater.inflate(R.layout.contactlistheader, null);
        friendListView.addHeaderView(header);

        searchEditText = findViewById(R.id.activity_addfriend_edit_frisearch);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG2, "s=" + searchEditText.getText().toString());
                if (contactAuthorized) {

                    if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
                        deleteImageView.setVisibility(View.VISIBLE);
                    } else {
                        deleteImageView.setVisibility(View.GONE);
                        noResultLayout.setVisibility(View.GONE);
                    }
                    // A text of exactly "1" skips the filter and leaves the previous list shown.
                    // Any other text, including empty, re-queries the table. An empty filter
                    // becomes "%%", which matches every row.
                    if (!"1".equals(s.toString())) {
                        String filterStr = searchEditText.getText().toString();
                        ArrayList<ContactLiebiao> friendlistFilter = new ArrayList<ContactLiebiao>();
                        Log.i(TAG2, "dbselecfilterstart-" + filterStr);
                        String filterstr = "%" + filterStr + "%";
                        List<ContactLiebiao> filterResult = DataSupport.where("phoneNo like ? or name like ? or pingyin like ? or pingyinfirst like ?", filterstr, filterstr,
                                filterstr, filterstr).order("sortkey asc,customizetype asc").find(ContactLiebiao.class);
                        // The cursor must use the same WHERE and ORDER BY as filterResult.
                        // AlphabetIndexer reads column 0 of this cursor to turn sections into list
                        // positions, so a different order would scroll to the wrong rows.
                        Cursor cursor = DataSupport.findBySQL("select sortkey from contactliebiao where phoneNo like ? or name like ? or pingyin like ? or pingyinfirst like ? order by sortkey asc,customizetype asc",
                                filterstr, filterstr, filterstr, filterstr);
                        if (filterResult.size() == 0) {
                            friendListLayout.setVisibility(View.GONE);
                            noResultLayout.setVisibility(View.VISIBLE);
                        } else {
                            friendListLayout.setVisibility(View.VISIBLE);
                            noResultLayout.setVisibility(View.GONE);

                            // The header count is every matching row minus all rows with sortkey
                            // 'a' in the whole table, not only the filtered ones. So with a filter
                            // applied the result can be lower than the number of filtered rows
                            // outside "#", or even negative.
                            headerCount = filterResult.size()
                                    - DataSupport
                                    .findBySQL(
                                            "select sortkey from contactliebiao where sortkey='a'").getCount();
                            adapter = new FriendRecommendAdapter(AddFriendActivity.this, filterResult, AddFriendActivity.this, headerCount);
                            startManagingCursor(cursor);

                            // 从cursor中提取我们需要的排序信息
                            alphabetIndexer = new AlphabetIndexer(cursor, 0, indexLetters);
                            adapter.sectionIndexer = alphabetIndexer;
                            friendListView.setAdapter(adapter);
                        }
                    }
                }
            }
        });
        Log.d(TAG2, "initView() end");
        // A stored value of 0 means contact access was granted. Any other value shows the "open
        // contacts" prompt instead of loading.
        contactAuthorized = Prefs.getInt("contactAuth", 0) == 0;

        if (contactAuthorized) {
            showLoadingDialog();

            loadContacts();//联系人列表加载
        } else {
            openContactLayout.setVisibility(View.VISIBLE);
        }
        Log.d(TAG2, "setListener() start");        //返回操作
        backImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //删除手机号码
        deleteImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
            }
        });
        //搜索手机号码
        searchImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = searchEditText.getText().toString();
                Log.d(TAG2, "phone = " + phone);
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(context2, getString(R.string.m_empty_phonenum_tip), Toast.LENGTH_SHORT).show();
                } else {
                    String regexNumber = "[0-9]*";
                    Pattern pNumber = Pattern.compile(regexNumber);
                    Matcher result = pNumber.matcher(phone);
                    if (!result.matches()) {
                        Toast.makeText(context2, "请输入手机号搜索", Toast.LENGTH_SHORT).show();
                    } else {
                        String currentMobile = ScreenMovingCache.getInstance().getCurrUser().getPhoneNo();
                        boolean isfriend = false;
                        boolean iselevator = false;
                        int friendcount = friendList.size();
                        // The self-check inside the loop only runs once a friend entry is reached,
                        // so it is repeated after the loop. Without that repeat, an empty friend
                        // list would let the user search for their own number.
                        for (int i = 0; i < friendcount; i++) {
                            Friend di = friendList.get(i);
                            if (phone.equals(di.getPhoneNumber())) {
                                isfriend = true;
                                break;
                            } else if (phone.equals(currentMobile)) {
                                iselevator = true;
                                break;
                            }
                        }
                        // This catches the user's own number when the loop never set the flag, for
                        // example when there are no friends.
                        if (!isfriend && phone.equals(currentMobile)) {
                            iselevator = true;
                        }
                        if (isfriend == true) {
                            Toast.makeText(context2, getString(R.string.add_friend_already), Toast.LENGTH_SHORT).show();
                            return;
                        } else if (iselevator == true) {
                            Toast.makeText(context2, getString(R.string.add_friend_selfopt_notallow), Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            Log.d(TAG2, "searchFriend() start");
                            MovingApi.searchFriend2(context2, new MovingApi.ResultCallback2() {
                                @Override
                                public void onSuccess2(String body) {
                                    Message msg = new Message();
                                    msg.arg1 = 40;
                                    msg.obj = body;
                                    handler2.sendMessage(msg);
                                }

                                @Override
                                public void onFailure2(String newMessage) {
                                    Message msg = new Message();
                                    msg.arg1 = 42;
                                    handler2.sendMessage(msg);
                                }
                            }, phone);
                            Log.d(TAG2, "searchFriend() end");
                        }
                    }
                }
            }
        });
        // 软键盘搜索
        searchEditText.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // This fires on the keyboard's search action or on a D-pad down key. Returning
                // true consumes the event, whether or not the search goes ahead.
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)
                        || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                    String phone = searchEditText.getText().toString();
                    Log.d(TAG2, "phone = " + phone);
                    if (TextUtils.isEmpty(phone)) {
                        Toast.makeText(context2, getString(R.string.m_empty_phonenum_tip), Toast.LENGTH_SHORT).show();
                    } else {
                        String regexNumber = "[0-9]*";
                        Pattern pNumber = Pattern.compile(regexNumber);
                        Matcher result = pNumber.matcher(phone);
                        if (!result.matches()) {
                            Toast.makeText(context2, "请输入手机号搜索", Toast.LENGTH_SHORT).show();
                        } else {
                            String currentMobile = ScreenMovingCache.getInstance().getCurrUser().getPhoneNo();
                            boolean isfriend = false;
                            boolean iselevator = false;
                            int friendcount = friendList.size();
                            // The self-check inside the loop only runs once a friend entry is
                            // reached, so it is repeated after the loop. Without that repeat, an
                            // empty friend list would let the user search for their own number.
                            for (int i = 0; i < friendcount; i++) {
                                Friend di = friendList.get(i);
                                if (phone.equals(di.getPhoneNumber())) {
                                    isfriend = true;
                                    break;
                                } else if (phone.equals(currentMobile)) {
                                    iselevator = true;
                                    break;
                                }
                            }
                            if (!isfriend && phone.equals(currentMobile)) {
                                iselevator = true;
                            }
                            if (isfriend == true) {
                                Toast.makeText(context2, getString(R.string.add_friend_already), Toast.LENGTH_SHORT).show();
                                return true;
                            } else if (iselevator == true) {
                                Toast.makeText(context2, getString(R.string.add_friend_selfopt_notallow), Toast.LENGTH_SHORT).show();
                                return true;
                            } else {
                                Log.d(TAG2, "searchFriend() start");
                                MovingApi.searchFriend2(context2, new MovingApi.ResultCallback2() {
                                    @Override
                                    public void onSuccess2(String body) {
                                        Message msg = new Message();
                                        msg.arg1 = 40;
                                        msg.obj = body;
                                        handler2.sendMessage(msg);
                                    }

                                    @Override
                                    public void onFailure2(String newMessage) {
                                        Message msg = new Message();
                                        msg.arg1 = 42;
                                        handler2.sendMessage(msg);
                                    }
                                }, phone);
                                Log.d(TAG2, "searchFriend() end");
                            }
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        //二维码扫描
        rightImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context2, MipcaCaptureActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("activityName", "AddFriend");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        openContactButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingContactLoad = true;
                boolean hasContact = PinyinContactUtils.hasContacts(AddFriendActivity.this);
                if (!hasContact) {
                    Log.i(TAG2, "contactlist null");
                    new PermissionHelper(AddFriendActivity.this).openPermissionSettings();
                }

            }
        });

        Log.d(TAG2, "setListener() end");
    }

    // 处理二维码扫描结果
    private void handleScanResult(String result) {

        Log.i(TAG2, "bundle result =" + result);

        // substring(0, 1) throws on an empty result string. Only results starting with "{" are
        // treated as friend QR JSON.
        String firstChar = result.substring(0, 1);
        Log.d(TAG2, "firstChar = " + firstChar);
        if (firstChar.equals("{")) {
            JSONObject jsStr;
            try {
                jsStr = new JSONObject(result);

                ContactLiebiao temp = new ContactLiebiao();
                // optLong returns 0 when "userid" is missing, and the request is still sent with
                // that id.
                long userid = jsStr.optLong("userid");
                temp.setUserId(userid);
                boolean isfriend = false;
                int friendcount = friendList.size();
                for (int i = 0; i < friendcount; i++) {
                    Friend di = friendList.get(i);
                    long frienduid = di.getFriend_uid();
                    if (frienduid == userid) {
                        isfriend = true;
                        break;
                    }
                }
                if (isfriend) {
                    Toast.makeText(context, R.string.please_friend_noagain, Toast.LENGTH_SHORT).show();
                    return;
                }
                MovingApi.addFriend2(this, new MovingApi.ResultCallback2() {
                    @Override
                    public void onSuccess2(String body) {
                        Message msg = new Message();
                        msg.arg1 = 37;
                        Bundle b = new Bundle();
                        // The literal string "null" is logged as the friend phone for scan-based
                        // adds, because no phone number is known here.
                        b.putString("content", "null");
                        msg.setData(b);
                        handler2.sendMessage(msg);
                    }

                    @Override
                    public void onFailure2(String newMessage) {
                        Message msg = new Message();
                        msg.arg1 = 39;
                        handler2.sendMessage(msg);
                    }
                }, ScreenMovingCache.getInstance().getCurrUserId(), temp);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(context, "请扫描正确的好友二维码", Toast.LENGTH_SHORT).show();
        }
    }

    // 联网获取通讯录好友列表，失败时每5秒重试
    private void loadContacts() {
        friendListLayout.setVisibility(View.VISIBLE);
        openContactLayout.setVisibility(View.GONE);
        // The friend list is replaced with the one passed in the launching intent. If that extra
        // is absent it becomes null, and the later loops over friendList would then throw.
        friendList = (ArrayList<Friend>) getIntent().getSerializableExtra("friendList");

        MovingApi.getSuggestFriends(this, new MovingApi.ResultCallback2() {
            @Override
            public void onSuccess2(String o) {
                contactList = ScreenMovingCache.getInstance().contacts;
                Log.i(TAG2, "onsuccess");

                Message msg = new Message();
                msg.arg1 = 36;
                handler2.sendMessage(msg);
                // Clearing this stops onRestart and later failures from starting another load.
                pendingContactLoad = false;
            }

            @Override
            public void onFailure2(String newMessage) {
                // Failures are retried up to 12 times, 5 seconds apart, via message 8, which calls
                // this method again. Retrying only happens while pendingContactLoad is set. After
                // that, message 107 falls back to the contacts already stored in the database.
                if (retryCount < 12 && pendingContactLoad) {
                    Log.i(TAG2, "re");
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(5000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Message msg = new Message();
                            msg.arg1 = 8;
                            handler2.sendMessage(msg);
                        }
                    }.start();
                    retryCount++;

                } else {
                    Log.i(TAG2, "fail");
                    Message msg =  Message.obtain();
                    msg.arg1 = 107;
                    handler2.sendMessage(msg);
                }
            }
        }, ScreenMovingCache.getInstance().getCurrUserId());
    }

    private void showLoadingDialog() {
        View loadingView = LayoutInflater.from(AddFriendActivity.this).inflate(R.layout.popupwindow_castscreen_loading, null);
        TextView loadingText = loadingView.findViewById(R.id.popupwindow_castscreen_loading_text);
        loadingText.setText(getResources().getText(R.string.loading).toString());
        ImageView loadingImg = loadingView.findViewById(R.id.popupwindow_castscreen_loading_img);
        AnimationDrawable spinner = (AnimationDrawable) loadingImg.getBackground();
        spinner.start();

        // The dialog must be shown before setContentView on its window, because the window's
        // content is only usable after show().
        loadingDialog = new AlertDialog.Builder(context2, R.style.alertdialog_loading).create();
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        loadingDialog.getWindow().setContentView(loadingView);
    }

    @Override
    public void Click(final View v) {
        // The view tag holds the adapter position as a string, and it is parsed back here.
        int position = Integer.parseInt(v.getTag().toString());
        final ContactLiebiao item = adapter.getItem(position);
        // Type 1 sends a friend request. Type 2 opens an SMS invite and reports the invite. Type 3
        // is an existing friend, so its profile is opened.
        if (item.getType() == 1) {
            MovingApi.addFriend2(context2, new MovingApi.ResultCallback2() {

                @Override
                public void onSuccess2(String body) {
                    Message msg = new Message();
                    msg.arg1 = 37;
                    Bundle b = new Bundle();
                    b.putString("content", item.getPhoneNo());
                    msg.setData(b);
                    handler2.sendMessage(msg);
                }

                @Override
                public void onFailure2(String newMessage) {
                    Message msg = new Message();
                    msg.arg1 = 39;
                    handler2.sendMessage(msg);
                }
            }, ScreenMovingCache.getInstance().getCurrUserId(), item);
        } else if (item.getType() == 2) {
            // An SMS content observer is registered before the SMS app opens, so messages sent
            // there are reported to handler2. It is unregistered in onDestroy.
            smsObserver = new ContentChangeObserver(this, handler2);
            getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
            Uri smsToUri = Uri.parse("smsto:" + item.getPhoneNo());// 联系人地址
            Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
            intent.putExtra("sms_body", getResources().getString(R.string.share_title) + " " + ApiUrls.buglyUrl);//短信内容
            startActivity(intent);

            // 邀请通讯录好友
            MovingApi.inviteContact(context2, new MovingApi.ResultCallback2() {

                @Override
                public void onSuccess2(String body) {

                    Message msg = new Message();
                    msg.arg1 = 105;
                    msg.obj = body;
                    handler2.sendMessage(msg);
                }

                @Override
                public void onFailure2(String newMessage) {
                    Message msg = new Message();
                    msg.arg1 = 106;
                    handler2.sendMessage(msg);
                }
            }, ScreenMovingCache.getInstance().getCurrUserId(), item);
        } else if (item.getType() == 3) {
            // friend stays null if no entry in friendList has this userId, and that null is passed
            // on as the "friend" extra.
            Friend friend = null;
            for (Friend friend1 : friendList) {
                if (item.getUserId() == friend1.getFriend_uid()) {
                    friend = friend1;
                    break;
                }
            }

            final Intent intents = new Intent(context2, FriendDataActivity.class);
            Bundle bundles = new Bundle();
            bundles.putSerializable("friend", friend);
            intents.putExtras(bundles);
            startActivity(intents);
            finish();

        }
    }

    /**
     * Results from network callbacks are routed here by arg1 codes so the UI is updated on the
     * handler's thread. The weak reference means messages that arrive after the activity is
     * collected are dropped.
     */
    final class MessageHandler extends Handler {
        WeakReference<Activity> activityRef;

        MessageHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }


        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Codes used: 8 reloads contacts, 36 sorts the loaded list, 37 and 39 report
            // add-friend success and failure, 40 and 42 report search success and failure, 106
            // reports invite failure, and 107 shows cached contacts after retries run out. Code
            // 105 is sent but has no case here, so it is ignored.
            switch (msg.arg1) {
                case 8://重新获取此页面的通信录列表
                    loadContacts();
                    break;
                case 36://联网获取此页面的通信录列表
                    sortContactList();
                    break;
                case 37:
                    String llichar = "friendphone=" + msg.getData().getString("content");
                    StatisticsReporter.getInstance().sendLog("605", "AddFriend", llichar);
                    Toast.makeText(context2, getString(R.string.tianjian_friend_succuss), Toast.LENGTH_SHORT).show();
                    // On success the result code is set and the activity finishes, so the caller
                    // can refresh its friend list.
                    contactList.clear();
                    setResult(AppConstants.requestCodeFriendAdded);
                    finish();
                    break;
                case 39:
                    Toast.makeText(context2, getString(R.string.tianjian_friend_failure), Toast.LENGTH_SHORT).show();
                    break;
                case 40:
                    String returnongo = (String) msg.obj;

                    Intent ii = new Intent(AddFriendActivity.this, AddFriendResultActivity.class);
                    JSONObject jsStr;
                    try {
                        jsStr = new JSONObject(returnongo);
                        ContactLiebiao contact = new ContactLiebiao();
                        String nickName = jsStr.optString("nickName");
                        String phoneNo = jsStr.optString("phoneNo");
                        contact.setName(nickName);
                        contact.setPhoneNo(phoneNo);
                        contact.setType(1);
                        // A missing "uid" becomes 0.
                        contact.setUserId(jsStr.optLong("uid"));
                        contact.setFaceImg(jsStr.optString("faceImg"));
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("contact", contact);
                        ii.putExtras(bundle);
                        startActivity(ii);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 42:
                    Toast.makeText(context2, "该手机号未注册", Toast.LENGTH_SHORT).show();
                    if (contactAuthorized) {
                        noResultLayout.setVisibility(View.VISIBLE);
                        friendListLayout.setVisibility(View.GONE);
                    }
                    break;
                case 106:
                    Toast.makeText(context2, getString(R.string.please_friend_failure), Toast.LENGTH_SHORT).show();
                    break;
                case 107:
                    if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                    Cursor cursor = DataSupport.findBySQL("select sortkey from contactliebiao order by sortkey asc,customizetype asc");
                    // This is the same query and order as the cursor above, so the indexer
                    // positions line up with the adapter rows.
                    contactList = DataSupport.order("sortkey asc,customizetype asc").find(ContactLiebiao.class);
                    if (contactList.size() > 0) {
                        headerCount = contactList.size()
                                - DataSupport
                                .findBySQL(
                                        "select sortkey from contactliebiao where sortkey='a'").getCount();
                        adapter = new FriendRecommendAdapter(AddFriendActivity.this, contactList, AddFriendActivity.this, headerCount);
                        startManagingCursor(cursor);

                        // 从cursor中提取我们需要的排序信息
                        alphabetIndexer = new AlphabetIndexer(cursor, 0, indexLetters);
                        adapter.sectionIndexer = alphabetIndexer;
                        friendListView.setAdapter(adapter);

                        alphabetButton.setOnTouchListener(new OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                float height = alphabetButton.getHeight();
                                float yb = event.getY();
                                // 每个索引字母占按钮高度的1/27
                                int codeb = (int) (yb / height / 0.037037037F);
                                if (codeb < 0) {
                                    codeb = 0;
                                } else if (codeb > 26) {
                                    codeb = 26;
                                }
                                String letter = String.valueOf(indexLetters.charAt(codeb));
                                String sectionLetter = letter;

                                if (letter.equals("a")) {
                                    sectionLetter = "#";
                                }
                                Log.i(TAG2, "alpa_sectionLetter:" + sectionLetter);
                                int position = alphabetIndexer.getPositionForSection(codeb);
                                Log.i(TAG2, "alpa_position:" + position);
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        alphabetButton.setBackgroundResource(R.drawable.a_z);
                                        sectionToastLayout.setVisibility(View.VISIBLE);
                                        sectionToastText.setText(sectionLetter);
                                        friendListView.setSelection(position);
                                        break;
                                    case MotionEvent.ACTION_MOVE:
                                        sectionToastText.setText(sectionLetter);
                                        friendListView.setSelection(position);
                                        break;
                                    default:
                                        alphabetButton.setBackgroundResource(R.drawable.a_z_click);
                                        sectionToastLayout.setVisibility(View.GONE);
                                        break;
                                }
                                return true;
                            }
                        });
                    } else {
                        friendListLayout.setVisibility(View.GONE);
                        noResultLayout.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG2, "onActivityResult()------" + "requestCode:" + requestCode + "    resultCode:" + resultCode);
        // The request and result constants are compared crosswise here. A scan result only counts
        // when both match exactly as written.
        if (resultCode == AppConstants.requestCodeAddFriendScan) {
            if (requestCode == AppConstants.resultCodeAddFriendScan) {
                Bundle bundle = data.getExtras();
                //显示扫描到的内容
                String result = bundle.getString("result");
                handleScanResult(result);
            }
        }
    }

    public void onDestroy() {
        super.onDestroy();
        if (smsObserver != null)
            getContentResolver().unregisterContentObserver(smsObserver);
        MainThreadBus.getInstance().unregister(busListener);
    }

    private int retryCount = 0;
    Boolean pendingContactLoad = false;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (pendingContactLoad) {
            boolean hasContact = PinyinContactUtils.hasContacts(AddFriendActivity.this);
            if (hasContact) {
                showLoadingDialog();
                // Once contacts are readable, the flag is stored as 0 so that later launches load
                // directly.
                Prefs.putInt2("contactAuth", 0);
                if (friendMaps == null) {
                    friendMaps = new ArrayList<Map<String, String>>();
                } else {
                    friendMaps.clear();
                }
                friendMaps = CommonUtil.loadContacts(context2);

                boolean hasSim = CommonUtil.hasSimContacts(context2);
                if (hasSim) {
                    // When SIM contacts exist, this replaces the phone contacts loaded just above
                    // rather than adding to them.
                    friendMaps = CommonUtil.getContactList();
                }
                MovingApi.uploadUserContacts2(AddFriendActivity.this, friendMaps);
                Message msg = new Message();
                msg.arg1 = 8;
                // Message 8 starts loadContacts after the upload request is issued. The upload's
                // completion is not awaited.
                handler2.sendMessage(msg);

            }
        }
    }

    private List<Map<String, String>> friendMaps = new ArrayList<Map<String, String>>();

    /**
     * Maps server type to display order: existing friends (3) first, then addable users (1), then
     * invite-only contacts (2). The list is then re-read sorted by sortkey, then that order, so
     * each letter section is grouped the same way.
     */
    private void sortContactList() {

            List<ContactLiebiao> list = contactList;
            for (int i = 0; i < list.size(); i++) {
                ContactLiebiao info = list.get(i);
                switch (info.getType()) {
                    case 1:
                        info.setCustomizetype(2);
                        break;
                    case 2://邀请朋友
                        info.setCustomizetype(3);
                        break;
                    case 3:
                        info.setCustomizetype(1);
                        break;
                    default:
                        break;
                }
                ContentValues contactUpdate = new ContentValues();
                contactUpdate.put("type", info.getType());
                contactUpdate.put("userId", info.getUserId());
                contactUpdate.put("customizetype", info.getCustomizetype());
                // Rows are matched by phone number, so duplicate numbers all receive the last
                // written values.
                DataSupport.updateAll(ContactLiebiao.class,
                        contactUpdate, "phoneNo=?", info.getPhoneNo());
            }//更新每个类型
            Cursor cursor;

            cursor = DataSupport
                    .findBySQL("select sortkey from contactliebiao order by sortkey asc,customizetype asc");

            contactList = DataSupport.order("sortkey asc,customizetype asc")
                    .find(ContactLiebiao.class);

            if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
            // This counts the rows outside the "#" section, which the adapter receives as
            // headerCount.
            headerCount = contactList.size() - DataSupport.findBySQL("select sortkey from contactliebiao where sortkey='a'").getCount();
            adapter = new FriendRecommendAdapter(AddFriendActivity.this, contactList, AddFriendActivity.this, headerCount);
            startManagingCursor(cursor);
            alphabetIndexer = new AlphabetIndexer(cursor, 0, indexLetters);
            adapter.sectionIndexer = alphabetIndexer;
            friendListView.setAdapter(adapter);
            alphabetButton.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // codeb为索引的值，yb为手指选择A-Z或#的值

                    float height = alphabetButton.getHeight();
                    float yb = event.getY();
                    // 每个索引字母占按钮高度的1/27
                    int codeb = (int) (yb / height / 0.037037037F);
                    if (codeb < 0) {
                        codeb = 0;
                    } else if (codeb > 26) {
                        codeb = 26;
                    }
                    String letter = String.valueOf(indexLetters.charAt(codeb));
                    String sectionLetter = letter;

                    if (letter.equals("a")) {
                        sectionLetter = "#";
                    }
                    Log.i(TAG2, "alpa_sectionLetter:" + sectionLetter);
                    int position = alphabetIndexer.getPositionForSection(codeb);
                    Log.i(TAG2, "alpa_position:" + position);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            alphabetButton.setBackgroundResource(R.drawable.a_z);
                            sectionToastLayout.setVisibility(View.VISIBLE);
                            sectionToastText.setText(sectionLetter);
                            friendListView.setSelection(position);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            sectionToastText.setText(sectionLetter);
                            friendListView.setSelection(position);
                            break;
                        default:
                            alphabetButton.setBackgroundResource(R.drawable.a_z_click);
                            sectionToastLayout.setVisibility(View.GONE);
                            break;
                    }
                    return true;
                }
            });

    }
}
