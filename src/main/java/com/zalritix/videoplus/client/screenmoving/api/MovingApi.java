package com.zalritix.videoplus.client.screenmoving.api;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.entity.AlbumUploadEntity;
import com.zalritix.videoplus.client.screenmoving.entity.CatgMenuNew;
import com.zalritix.videoplus.client.screenmoving.entity.ChannelData;
import com.zalritix.videoplus.client.screenmoving.entity.ContactLiebiao;
import com.zalritix.videoplus.client.screenmoving.entity.EpgDetailData;
import com.zalritix.videoplus.client.screenmoving.entity.Friend;
import com.zalritix.videoplus.client.screenmoving.entity.FriendsIsWatchIng;
import com.zalritix.videoplus.client.screenmoving.entity.OrderParamsData;
import com.zalritix.videoplus.client.screenmoving.entity.PersonProgram;
import com.zalritix.videoplus.client.screenmoving.entity.ProgramData;
import com.zalritix.videoplus.client.screenmoving.entity.ProgramFriend;
import com.zalritix.videoplus.client.screenmoving.entity.ProgramInfo;
import com.zalritix.videoplus.client.screenmoving.entity.ProgramMyslef;
import com.zalritix.videoplus.client.screenmoving.entity.ProgramRecommond;
import com.zalritix.videoplus.client.screenmoving.entity.ServiceAddrs;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.entity.UserBehavior;
import com.zalritix.videoplus.client.screenmoving.entity.WatchItemPerson;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.utils.NetworkUtils;
import com.zalritix.videoplus.client.screenmoving.utils.PinyinContactUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * The app's HTTP calls. Each request runs on the client's worker threads and its answer comes back
 * on the main thread. Failure strings are never null; AppConstants.networkStatus means offline.
 */
public final class MovingApi {
    private static final String TAG = "MovingApi";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final AsyncHttpClient client = new AsyncHttpClient() {
        /** Each request its own context: in the client's one shared context, concurrent requests take each other's connection. */
        @Override
        protected RequestHandle sendRequest(DefaultHttpClient http, HttpContext shared, HttpUriRequest request, String contentType,
                                            ResponseHandlerInterface handler, Context context) {
            return super.sendRequest(http, new BasicHttpContext(shared), request, contentType, handler, context);
        }
    };

    public interface ResultCallback2 {
        void onSuccess2(String result);

        void onFailure2(String result);
    }

    /** Payment answers: the pay info, the server's refusal, or a transport error. */
    public interface ResultCallback {
        void onSuccess3(String payInfo);

        void onFailure3(String message);

        void onError(String error);
    }

    /** Turns the answer body into what the caller gets; throws to report a failure. */
    private interface Answer {
        String read(String body) throws Exception;
    }

    private static final ResultCallback2 LOG_ONLY = new ResultCallback2() {
        @Override
        public void onSuccess2(String result) {
            Log.d(TAG, "answer: " + result);
        }

        @Override
        public void onFailure2(String result) {
            Log.d(TAG, "failed: " + result);
        }
    };

    // Answer with {code:"0", ...}; any other code is a failure carrying the server's message.
    private static final Answer CODE_OK = new Answer() {
        @Override
        public String read(String body) throws Exception {
            checkCode(new JSONObject(body));
            return body;
        }
    };

    private static JSONObject checkCode(JSONObject json) throws Exception {
        if (!"0".equals(json.optString("code"))) {
            throw new Exception(json.optString("message", "code " + json.optString("code")));
        }
        return json;
    }

    private static RequestParams params(Object... keyValues) {
        RequestParams params = new RequestParams();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                params.put(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
            }
        }
        return params;
    }

    // String arrays (oprObjectIds) go as a comma list, their first entry also as objectId.
    private static RequestParams params(Map<String, ?> map) {
        RequestParams params = new RequestParams();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String[]) {
                String[] values = (String[]) value;
                StringBuilder joined = new StringBuilder();
                for (String v : values) {
                    joined.append(joined.length() > 0 ? "," : "").append(v);
                }
                params.put(entry.getKey(), joined.toString());
                if (values.length > 0 && !map.containsKey("objectId")) {
                    params.put("objectId", values[0]);
                }
            } else if (value != null) {
                params.put(entry.getKey(), String.valueOf(value));
            }
        }
        return params;
    }

    private static AsyncHttpResponseHandler handler(final ResultCallback2 callback, final Answer answer) {
        return new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] body) {
                String text = body == null ? "" : new String(body, UTF8);
                String result;
                try {
                    result = answer == null ? text : answer.read(text);
                } catch (Exception e) {
                    Log.d(TAG, "refused: " + text);
                    callback.onFailure2(e.getMessage() == null ? "error" : e.getMessage());
                    return;
                }
                callback.onSuccess2(result);
            }

            @Override
            public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
                callback.onFailure2(status > 0 ? "HTTP " + status : String.valueOf(error));
            }
        };
    }

    private static boolean offline(Context context, ResultCallback2 callback) {
        if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
            callback.onFailure2(AppConstants.networkStatus);
            return true;
        }
        return false;
    }

    private static void get(Context context, String url, RequestParams params, ResultCallback2 callback, Answer answer) {
        if (!offline(context, callback)) {
            client.get(url, params, handler(callback, answer));
        }
    }

    private static void post(Context context, String url, RequestParams params, ResultCallback2 callback, Answer answer) {
        if (!offline(context, callback)) {
            client.post(url, params, handler(callback, answer));
        }
    }

    private static void postJson(Context context, String url, String json, ResultCallback2 callback, Answer answer) {
        if (!offline(context, callback)) {
            client.post(context, url, new StringEntity(json, "UTF-8"), "application/json", handler(callback, answer));
        }
    }

    private static String currUid() {
        return ScreenMovingCache.getInstance().getCurrUserId();
    }

    // ---------------------------------------------------------------- plain requests

    // the given URL, answered as is (UpgradeChecker: XML)
    public static void postWithParams(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(url, params, responseHandler);
    }

    // ---------------------------------------------------------------- EPG and catalogue

    // GET serverTimeUrl() → {serverTime: ms}; stores local − server in Prefs serverTimeDifference
    public static void getServerTime2(Context context) {
        get(context, ApiUrls.serverTimeUrl(), null, LOG_ONLY, new Answer() {
            @Override
            public String read(String body) throws Exception {
                long serverTime = new JSONObject(body).getLong("serverTime");
                Prefs.putLong2("serverTimeDifference", System.currentTimeMillis() - serverTime);
                return body;
            }
        });
    }

    // GET catgInfoByFidUrl() fid=0 → {code, data:[CatgMenuNew with subCatgs]}; saves the top-level rows
    public static void getMenuData2(Context context, ResultCallback2 callback) {
        get(context, ApiUrls.catgInfoByFidUrl(), params("fid", "0"), callback, new Answer() {
            @Override
            public String read(String body) throws Exception {
                JSONArray data = checkCode(new JSONObject(body)).getJSONArray("data");
                DataSupport.deleteAll(CatgMenuNew.class);
                for (int i = 0; i < data.length(); i++) {
                    new CatgMenuNew(data.getJSONObject(i)).save();
                }
                return body;
            }
        });
    }

    // GET psListUrl() catgId, pageNumber, pageSize=18 → {count, totalPage, programSeries:[...]}
    public static void getCatgProgramSeries(Context context, ResultCallback2 callback, String catgId, int page) {
        get(context, ApiUrls.psListUrl(), params("catgId", catgId, "pageNumber", page, "pageSize", 18), callback, null);
    }

    // GET channelsUrl() → [{no, channelName, logo, uuid, urlid, usable}]
    public static void getChannelList2(Context context, ResultCallback2 callback) {
        get(context, ApiUrls.channelsUrl(), null, callback, null);
    }

    // GET allDayProgramsUrl() channelUuid → {code, data:[{playDate s, programs:[...]}]}; fills channelPrograms[uuid]
    public static void getChannelProgramList(Context context, ResultCallback2 callback, final ChannelData channel) {
        get(context, ApiUrls.allDayProgramsUrl(), params("channelUuid", channel.getmChannelUUID()), callback, new Answer() {
            @Override
            public String read(String body) throws Exception {
                JSONArray days = checkCode(new JSONObject(body)).getJSONArray("data");
                List<ProgramInfo> infos = new ArrayList<ProgramInfo>();
                for (int i = 0; i < days.length(); i++) {
                    JSONObject day = days.getJSONObject(i);
                    ProgramInfo info = new ProgramInfo();
                    info.setmPlayDate(day.optLong("playDate"));
                    info.setChannelUuid(channel.getmChannelUUID());
                    info.setChannelName(channel.getmChannelName());
                    List<ProgramData> programs = new ArrayList<ProgramData>();
                    JSONArray list = day.optJSONArray("programs");
                    for (int j = 0; list != null && j < list.length(); j++) {
                        JSONObject p = list.getJSONObject(j);
                        ProgramData data = new ProgramData();
                        data.setChannelUuid(channel.getmChannelUUID());
                        data.setChannelName(channel.getmChannelName());
                        data.setPlayDate(info.getmPlayDate());
                        data.setmChannelID(channel.getmChannelID());
                        data.setmProgramID(p.optInt("programId"));
                        data.setmProgramName(p.optString("programName"));
                        data.setmDate(p.optString("date"));
                        data.setmBeginTime(p.optLong("beginTime"));
                        data.setmEndTime(p.optLong("endTime"));
                        data.setmProgramUrl(p.optString("programUrl"));
                        data.setmProgramBoxUrl(p.optString("boxUrl"));
                        data.setmUrlType(p.optString("urlType"));
                        data.setmDes(p.optString("des"));
                        data.setmDesImg(p.optString("desImg"));
                        programs.add(data);
                    }
                    info.setmProgramData(programs);
                    infos.add(info);
                }
                ScreenMovingCache.getInstance().channelPrograms.put(channel.getmChannelUUID(), infos);
                return body;
            }
        });
    }

    // GET epgBaseUrl+movieDetailJsonPath+programSetId, videoType → {code, data:{EpgDetailData "sources" form}}
    public static void getProgramDetails2(Context context, ResultCallback2 callback, Map<String, String> map) {
        get(context, ApiUrls.epgBaseUrl + ApiUrls.movieDetailJsonPath + map.get("programSetId"),
                params("videoType", map.get("videoType")), callback, null);
    }

    // GET phoneEpgHost+seriesProgramsPath with the caller's keys → "{}" or {programSetId, ..., programList:[...]}
    public static void getChannelXuanji2(Context context, ResultCallback2 callback, Map<String, String> map) {
        get(context, ApiUrls.phoneEpgHost + ApiUrls.seriesProgramsPath, params(map), callback, null);
    }

    // GET lkpApiBaseUrl+recommendListPath {type, channelUuid|programSeriesId, startTime, endTime, isPlayOver} → {resultList:[SearchResult]}
    public static void getMediaplayerRecommendProgram2(Context context, ResultCallback2 callback, Map<String, String> map) {
        get(context, ApiUrls.lkpApiBaseUrl + ApiUrls.recommendListPath, params(map), callback, null);
    }

    // the same endpoint with isPlayOver=1; answer logged
    public static void reportPlayOver(Context context, ResultCallback2 callback, Map<String, String> map) {
        getMediaplayerRecommendProgram2(context, callback, map);
    }

    // GET lkpApiBaseUrl+relevantListPath+programSeriesId → {resultList:[SearchResult]}
    public static void getVodRecommendProgram2(Context context, ResultCallback2 callback, String programSeriesId) {
        get(context, ApiUrls.lkpApiBaseUrl + ApiUrls.relevantListPath + programSeriesId, null, callback, null);
    }

    // GET searchHost+searchProgramSerialPath+keyword, pageIndex, pageSize=20 → {State, count, programSeries:[MediaItem]}
    public static void search2(Context context, ResultCallback2 callback, String keyword, int page) {
        String url;
        try {
            url = ApiUrls.searchHost + ApiUrls.searchProgramSerialPath + URLEncoder.encode(keyword, "UTF-8");
        } catch (Exception e) {
            url = ApiUrls.searchHost + ApiUrls.searchProgramSerialPath + keyword;
        }
        get(context, url, params("pageIndex", page, "pageSize", 20), callback, null);
    }

    // ---------------------------------------------------------------- watch list

    // GET personalListUrl() uid → {code, resultList:[ProgramMyslef]}; fills myselfPrograms
    public static void getKandanMyself2(Context context, ResultCallback2 callback, String uid) {
        get(context, ApiUrls.personalListUrl(), params("uid", uid), callback, new Answer() {
            @Override
            public String read(String body) throws Exception {
                JSONArray list = new JSONObject(body).getJSONArray("resultList");
                List<ProgramMyslef> programs = new ArrayList<ProgramMyslef>();
                for (int i = 0; i < list.length(); i++) {
                    programs.add(new ProgramMyslef(list.getJSONObject(i)));
                }
                ScreenMovingCache.getInstance().myselfPrograms = programs;
                return body;
            }
        });
    }

    // GET personalRecommendListUrl() uid → {code, resultList:[ProgramRecommond]}; fills recommendedPrograms
    public static void getKandanRecommond2(Context context, ResultCallback2 callback, String uid) {
        get(context, ApiUrls.personalRecommendListUrl(), params("uid", uid), callback, new Answer() {
            @Override
            public String read(String body) throws Exception {
                JSONArray list = new JSONObject(body).getJSONArray("resultList");
                List<ProgramRecommond> programs = new ArrayList<ProgramRecommond>();
                for (int i = 0; i < list.length(); i++) {
                    programs.add(new ProgramRecommond(list.getJSONObject(i)));
                }
                ScreenMovingCache.getInstance().recommendedPrograms = programs;
                return body;
            }
        });
    }

    // GET personalFriendListUrl() uid → {code, resultList:[ProgramFriend]}; fills friendPrograms
    public static void getKandanFreind2(Context context, ResultCallback2 callback, String uid) {
        get(context, ApiUrls.personalFriendListUrl(), params("uid", uid), callback, new Answer() {
            @Override
            public String read(String body) throws Exception {
                JSONArray list = new JSONObject(body).getJSONArray("resultList");
                List<ProgramFriend> programs = new ArrayList<ProgramFriend>();
                for (int i = 0; i < list.length(); i++) {
                    programs.add(new ProgramFriend(list.getJSONObject(i)));
                }
                ScreenMovingCache.getInstance().friendPrograms = programs;
                return body;
            }
        });
    }

    // GET personalResultUrl() uid → {code, data:[{hour, programs:[PersonProgram]}]}; fills personalPrograms
    public static void getPersonalList2(Context context, ResultCallback2 callback, String uid) {
        get(context, ApiUrls.personalResultUrl(), params("uid", uid), callback, new Answer() {
            @Override
            public String read(String body) throws Exception {
                JSONArray groups = checkCode(new JSONObject(body)).getJSONArray("data");
                List<PersonProgram> programs = new ArrayList<PersonProgram>();
                for (int i = 0; i < groups.length(); i++) {
                    List<PersonProgram> group = new WatchItemPerson(groups.getJSONObject(i)).getPrograms();
                    if (group != null) {
                        programs.addAll(group);
                    }
                }
                ScreenMovingCache.getInstance().personalPrograms = programs;
                return body;
            }
        });
    }

    // POST deleteProgramSeriesUrl() uid, contentType, programSeriesId → {code}
    public static void deleteKnadan(Context context, ResultCallback2 callback, String uid, String contentType, String programSeriesId) {
        post(context, ApiUrls.deleteProgramSeriesUrl(), params("uid", uid, "contentType", contentType, "programSeriesId", programSeriesId), callback, CODE_OK);
    }

    // POST addInterestedClassUrl() uid, tags "a|b" → {code}
    public static void submitFavoriteTags(Context context, ResultCallback2 callback, String uid, String tags) {
        post(context, ApiUrls.addInterestedClassUrl(), params("uid", uid, "tags", tags), callback, CODE_OK);
    }

    // GET markUrl() uids → {tags:[{name}]}
    public static void loadFavoriteTags(Context context, ResultCallback2 callback, String uids) {
        get(context, ApiUrls.markUrl(), params("uids", uids), callback, null);
    }

    // ---------------------------------------------------------------- users and friends

    // POST boxApiBaseUrl+/userservice/login phoneNo, password → {code, data:User}; code≠0 → failure(message)
    public static void login2(Context context, ResultCallback2 callback, String phoneNo, String password) {
        post(context, ApiUrls.boxApiBaseUrl + "/userservice/login", params("phoneNo", phoneNo, "password", password), callback, CODE_OK);
    }

    // POST userInfoUrl() uid, fuid → {code, data:User}; saves the User and its ServiceAddrs
    public static void getUserInfo2(Context context, ResultCallback2 callback, String uid, String fuid) {
        post(context, ApiUrls.userInfoUrl(), params("uid", uid, "fuid", fuid), callback, new Answer() {
            @Override
            public String read(String body) throws Exception {
                JSONObject data = checkCode(new JSONObject(body)).getJSONObject("data");
                User user = new User(data);
                String uid = String.valueOf(user.getUid());
                List<User> old = DataSupport.where("uid = ?", uid).find(User.class);
                if (!old.isEmpty()) {
                    user.setVip(old.get(0).isVip());
                    user.setVipExpireDate(old.get(0).getVipExpireDate());
                }
                DataSupport.deleteAll(User.class, "uid = ?", uid);
                DataSupport.deleteAll(ServiceAddrs.class, "uid = ?", uid);
                user.save();
                if (user.getServiceAddrs() != null) {
                    for (ServiceAddrs addrs : user.getServiceAddrs()) {
                        addrs.save();
                    }
                }
                ScreenMovingCache cache = ScreenMovingCache.getInstance();
                if (cache.currentUser == null || cache.currentUser.getUid() == user.getUid()) {
                    cache.currentUser = user;
                }
                return data.toString();
            }
        });
    }

    // POST updateUserInfoUrl() uid, nickName → {code}
    public static void setNickName(Context context, ResultCallback2 callback, String uid, String nickName) {
        post(context, ApiUrls.updateUserInfoUrl(), params("uid", uid, "nickName", nickName), callback, CODE_OK);
    }

    // POST updateUserInfoUrl() uid, faceImg → {code}
    public static void setFaceImgUrl2(Context context, ResultCallback2 callback, String uid, String faceImg) {
        post(context, ApiUrls.updateUserInfoUrl(), params("uid", uid, "faceImg", faceImg), callback, CODE_OK);
    }

    // POST findByPhoneUrl() phoneNo → {code, data:{nickName, phoneNo, uid, faceImg}}; hands on data
    public static void searchFriend2(Context context, ResultCallback2 callback, String phoneNo) {
        post(context, ApiUrls.findByPhoneUrl(), params("phoneNo", phoneNo), callback, new Answer() {
            @Override
            public String read(String body) throws Exception {
                return checkCode(new JSONObject(body)).getJSONObject("data").toString();
            }
        });
    }

    // POST userFriendListUrl() uid → {code, data:[Friend]}; replaces the Friend rows of uid
    public static void getFriendList3(Context context, ResultCallback2 callback, final String uid) {
        post(context, ApiUrls.userFriendListUrl(), params("uid", uid), callback, new Answer() {
            @Override
            public String read(String body) throws Exception {
                JSONArray data = checkCode(new JSONObject(body)).getJSONArray("data");
                DataSupport.deleteAll(Friend.class, "user_uid = ?", uid);
                for (int i = 0; i < data.length(); i++) {
                    new Friend(data.getJSONObject(i), uid).save();
                }
                return body;
            }
        });
    }

    // POST addFriendUrl() uid, fuid, phoneNo → {code}
    public static void addFriend2(Context context, ResultCallback2 callback, String uid, ContactLiebiao contact) {
        post(context, ApiUrls.addFriendUrl(), params("uid", uid, "fuid", contact.getUserId(), "phoneNo", contact.getPhoneNo()), callback, CODE_OK);
    }

    // POST deleteFriendUrl() uid, fuid → {code}; drops the Friend row
    public static void unfollowFriend2(Context context, ResultCallback2 callback, final String uid, final String fuid) {
        post(context, ApiUrls.deleteFriendUrl(), params("uid", uid, "fuid", fuid), callback, new Answer() {
            @Override
            public String read(String body) throws Exception {
                checkCode(new JSONObject(body));
                DataSupport.deleteAll(Friend.class, "user_uid = ? and friend_uid = ?", uid, fuid);
                return body;
            }
        });
    }

    // POST updateFriendNicknameUrl() uid, fuid, nickName → {code}
    public static void remarkFriend2(Context context, ResultCallback2 callback, String uid, String fuid, String remark) {
        post(context, ApiUrls.updateFriendNicknameUrl(), params("uid", uid, "fuid", fuid, "nickName", remark), callback, CODE_OK);
    }

    // POST updateFriendAuthorityUrl() uid, fuid, authorType 0 allowed / 1 not → {code}
    public static void updateAuthorType(Context context, ResultCallback2 callback, String uid, String fuid, boolean allowed) {
        post(context, ApiUrls.updateFriendAuthorityUrl(), params("uid", uid, "fuid", fuid, "authorType", allowed ? 0 : 1), callback, CODE_OK);
    }

    // POST getAddressBookListUrl() uid → {code, data:[ContactLiebiao]}; fills contacts and the contactliebiao rows
    public static void getSuggestFriends(Context context, ResultCallback2 callback, String uid) {
        post(context, ApiUrls.getAddressBookListUrl(), params("uid", uid), callback, new Answer() {
            @Override
            public String read(String body) throws Exception {
                JSONArray data = checkCode(new JSONObject(body)).getJSONArray("data");
                List<ContactLiebiao> contacts = new ArrayList<ContactLiebiao>();
                DataSupport.deleteAll(ContactLiebiao.class);
                for (int i = 0; i < data.length(); i++) {
                    ContactLiebiao contact = new ContactLiebiao(data.getJSONObject(i));
                    String pinyin = PinyinContactUtils.toPinyin(contact.getName(), "");
                    contact.setPingyin(pinyin);
                    contact.setPingyinfirst(PinyinContactUtils.getPinyinInitials(contact.getName()));
                    String key = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "";
                    contact.setSortkey(key.length() == 1 && key.charAt(0) >= 'A' && key.charAt(0) <= 'Z' ? key : "a");
                    contact.save();
                    contacts.add(contact);
                }
                ScreenMovingCache.getInstance().contacts = contacts;
                return body;
            }
        });
    }

    // POST inviteFriendUrl() uid, phoneNo, name → {code}
    public static void inviteContact(Context context, ResultCallback2 callback, String uid, ContactLiebiao contact) {
        post(context, ApiUrls.inviteFriendUrl(), params("uid", uid, "phoneNo", contact.getPhoneNo(), "name", contact.getName()), callback, CODE_OK);
    }

    // POST uploadAddressBooksUrl() uid, addrBooks=[{phoneNo, name}] → {code}
    public static void uploadUserContacts2(Context context, List<Map<String, String>> contacts) {
        post(context, ApiUrls.uploadAddressBooksUrl(), params("uid", currUid(), "addrBooks", new Gson().toJson(contacts)), LOG_ONLY, CODE_OK);
    }

    // POST getWatchingUrl() uid, uids → {code, data:[FriendsIsWatchIng]}; fills friendsWatching by uid
    public static void getFriendsWatching(Context context, ResultCallback2 callback, Long uid, List<Friend> friends) {
        StringBuilder uids = new StringBuilder();
        for (Friend friend : friends) {
            uids.append(uids.length() > 0 ? "," : "").append(friend.getFriend_uid());
        }
        post(context, ApiUrls.getWatchingUrl(), params("uid", uid, "uids", uids), callback, new Answer() {
            @Override
            public String read(String body) throws Exception {
                JSONArray data = checkCode(new JSONObject(body)).getJSONArray("data");
                Map<String, FriendsIsWatchIng> watching = ScreenMovingCache.getInstance().friendsWatching;
                watching.clear();
                for (int i = 0; i < data.length(); i++) {
                    watching.put(data.getJSONObject(i).optString("uid"), new FriendsIsWatchIng(data.getJSONObject(i)));
                }
                return body;
            }
        });
    }

    // POST findAuthUrl() uid → {code, data:{userAuth, newsAuth, notifyAuth, advAuth}}; stores them in Prefs
    public static void getUserAuthSet2(Context context, ResultCallback2 callback, String uid, String fuid) {
        post(context, ApiUrls.findAuthUrl(), params("uid", uid, "fuid", fuid), callback, new Answer() {
            @Override
            public String read(String body) throws Exception {
                JSONObject data = checkCode(new JSONObject(body)).getJSONObject("data");
                for (String key : new String[] {"userAuth", "newsAuth", "notifyAuth", "advAuth"}) {
                    Prefs.putInt2(key, data.optInt(key));
                }
                return body;
            }
        });
    }

    // POST updateSettingUrl() uid, userAuth 0 on / 1 off → {code}
    public static void updateMineAuth2(Context context, ResultCallback2 callback, String uid, Boolean footprintOn) {
        final int userAuth = footprintOn ? 0 : 1;
        post(context, ApiUrls.updateSettingUrl(), params("uid", uid, "userAuth", userAuth), callback, new Answer() {
            @Override
            public String read(String body) throws Exception {
                checkCode(new JSONObject(body));
                Prefs.putInt2("userAuth", userAuth);
                return body;
            }
        });
    }

    // POST updateSettingUrl() uid, newsAuth, notifyAuth, advAuth → {code}
    public static void updateUserAuthSet2(Context context, ResultCallback2 callback, String uid, final int newsAuth, final int notifyAuth, final int advAuth) {
        post(context, ApiUrls.updateSettingUrl(), params("uid", uid, "newsAuth", newsAuth, "notifyAuth", notifyAuth, "advAuth", advAuth), callback, new Answer() {
            @Override
            public String read(String body) throws Exception {
                checkCode(new JSONObject(body));
                Prefs.putInt2("newsAuth", newsAuth);
                Prefs.putInt2("notifyAuth", notifyAuth);
                Prefs.putInt2("advAuth", advAuth);
                return body;
            }
        });
    }

    // POST qrCodeUrl() uid, faceImg → {code, url}; hands on the image URL
    public static void getPersonalQrCode(Context context, ResultCallback2 callback, String uid, String faceImg) {
        post(context, ApiUrls.qrCodeUrl(), params("uid", uid, "faceImg", faceImg), callback, new Answer() {
            @Override
            public String read(String body) throws Exception {
                return checkCode(new JSONObject(body)).getString("url");
            }
        });
    }

    // ---------------------------------------------------------------- history and favourites

    // POST queryHistoryUrl() uid → {code, data:[UserBehavior]}
    public static void getUserWatched2(Context context, ResultCallback2 callback, String uid) {
        post(context, ApiUrls.queryHistoryUrl(), params("uid", uid), callback, null);
    }

    // POST queryCollectionUrl() uid → {code, data:[UserBehavior]}
    public static void getUserCollections2(Context context, ResultCallback2 callback, String uid) {
        post(context, ApiUrls.queryCollectionUrl(), params("uid", uid), callback, null);
    }

    // POST queryBehaviorUrl() uid → {code, history:{data:[...]}, collection:{data:[...]}}
    public static void getUserRecord(Context context, ResultCallback2 callback, Long uid) {
        post(context, ApiUrls.queryBehaviorUrl(), params("uid", uid), callback, null);
    }

    // POST deleteHistoryUrl() uid, type 0 one / 1 all, objectId → {code}
    public static void batchDeleteHistory(Context context, ResultCallback2 callback, String uid, UserBehavior item, Integer type) {
        post(context, ApiUrls.deleteHistoryUrl(), params("uid", uid, "type", type, "objectId", item == null ? null : item.objectId), callback, CODE_OK);
    }

    // POST deleteCollectionV2Url() uid, type 0 one / 1 all, objectId → {code}
    public static void batchDeleteCollection(Context context, ResultCallback2 callback, String uid, UserBehavior item, Integer type) {
        post(context, ApiUrls.deleteCollectionV2Url(), params("uid", uid, "type", type, "objectId", item == null ? null : item.objectId), callback, CODE_OK);
    }

    // POST addHistoryUrl() with the player's record → {code}
    public static void addWatchRecord(Context context, RequestParams params, ResultCallback2 callback) {
        if (params == null) {
            callback.onFailure2("no record");
            return;
        }
        post(context, ApiUrls.addHistoryUrl(), params, callback, null);
    }

    // POST addCollectionUrl() uid, businessType, playType, objectId, ... → {code 0 added / 1 error}
    public static void addCollection2(Context context, String uid, EpgDetailData detail, int index, ResultCallback2 callback) {
        EpgDetailData.PlayerInfo player = index >= 0 && index < detail.mPlayerList.size() ? detail.mPlayerList.get(index) : null;
        String type = detail.mVideoType == null ? "" : detail.mVideoType;
        boolean channel = type.equals("channel_zuixin") || type.equals("channel_lookback");
        String businessType = channel ? "livereplay" : type.equals("kandian_dianbo") ? "watchtv" : "vod";
        String playType = type.equals("channel_zuixin") ? "live" : type.equals("channel_lookback") ? "replay" : "vod";
        post(context, ApiUrls.addCollectionUrl(), params("uid", uid, "businessType", businessType, "playType", playType,
                "objectId", channel && player != null ? player.channelUuid : detail.mId, "objectName", detail.mMovieName,
                "startTime", channel && player != null ? player.startTime : "0", "endTime", channel && player != null ? player.endTime : "0",
                "lastProgramId", player == null ? null : player.programId, "lastProgramName", player == null ? null : player.programName,
                "seriesNumber", index + 1, "verticalImg", detail.mVerticalPoster, "bannerImg", detail.mHorizontalPoster,
                "directors", detail.mDirectorList, "actors", detail.mActorList), callback, null);
    }

    // POST deleteCollectionUrl() uid, businessType, playType, oprObjectIds/objectId, startTime, endTime, templateId → {code 0 removed / 1}
    public static void cancelCollection2(Context context, ResultCallback2 callback, Map<String, Object> map) {
        post(context, ApiUrls.deleteCollectionUrl(), params(map), callback, null);
    }

    // POST checkCollectionUrl() uid, programSetId, programType, startTime, endTime → {code 0 collected / 1 not}
    public static void queryCollection2(Context context, String uid, Map<String, String> map, ResultCallback2 callback) {
        RequestParams params = params(map);
        params.put("uid", uid);
        post(context, ApiUrls.checkCollectionUrl(), params, callback, null);
    }

    // ---------------------------------------------------------------- messages, rooms, sharing

    // POST JSON message to messageBaseUrl+/message/send → {code, msgId}
    public static void sendInviteMessage2(Context context, JSONObject message, ResultCallback2 callback) {
        postJson(context, ApiUrls.messageBaseUrl + "/message/send", message.toString(), callback, CODE_OK);
    }

    // POST messageHistoryUrl() uid, page, pageSize=10 → [MessageLiebiao]
    public static void getNotifyMessages2(Context context, ResultCallback2 callback, String uid, int page) {
        post(context, ApiUrls.messageHistoryUrl(), params("uid", uid, "page", page, "pageSize", 10), callback, null);
    }

    // POST messageDeleteUrl() uid, msgId ("all") → {code}
    public static void deleteMessage2(Context context, ResultCallback2 callback, String uid, String msgId) {
        post(context, ApiUrls.messageDeleteUrl(), params("uid", uid, "msgId", msgId), callback, CODE_OK);
    }

    // POST modifyReadStateUrl() uid, msgId → {code}
    public static void updateMessageStates(Context context, ResultCallback2 callback, String uid, String msgId) {
        post(context, ApiUrls.modifyReadStateUrl(), params("uid", uid, "msgId", msgId), callback, CODE_OK);
    }

    // POST channelRoomUrl() uid, channelUuid → {code, roomId}
    public static void getChannelRoom(Context context, ResultCallback2 callback, String uid, String channelUuid) {
        post(context, ApiUrls.channelRoomUrl(), params("uid", uid, "channelUuid", channelUuid), callback, null);
    }

    // POST roomNumsUrl() roomId, uid → {code, onlineNum}
    public static void queryRoomNums2(Context context, ResultCallback2 callback, String roomId, String uid) {
        post(context, ApiUrls.roomNumsUrl(), params("roomId", roomId, "uid", uid), callback, null);
    }

    // POST microBuildUrl() with the caller's form fields → {code, data:{imgUrl, title, uuid, link}}
    public static void buildShareInfo(Context context, ResultCallback2 callback, String form) {
        RequestParams params = new RequestParams();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                try {
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (Exception e) {
                    // kept as written
                }
                params.put(pair.substring(0, eq), value);
            }
        }
        post(context, ApiUrls.microBuildUrl(), params, callback, null);
    }

    // ---------------------------------------------------------------- files and album

    // multipart POST upyunApiUrl+/upload file, uid → {code, url}; hands on the URL
    private static void upload(Context context, ResultCallback2 callback, String uid, String path) {
        RequestParams params = params("uid", uid);
        try {
            params.put("file", new File(path));
        } catch (Exception e) {
            callback.onFailure2("no file " + path);
            return;
        }
        post(context, ApiUrls.upyunApiUrl + "/upload", params, callback, new Answer() {
            @Override
            public String read(String body) throws Exception {
                return checkCode(new JSONObject(body)).getString("url");
            }
        });
    }

    public static void upLoadFaceIMG2(Context context, ResultCallback2 callback, String uid, String path) {
        upload(context, callback, uid, path);
    }

    public static void uploadFile2(ResultCallback2 callback, String path) {
        upload(null, callback, currUid(), path);
    }

    // GET the given URL; hands on the path of the file it is saved to
    public static void getImageByUrl2(final Context context, final ResultCallback2 callback, final String url) {
        if (offline(context, callback)) {
            return;
        }
        client.get(url, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] body) {
                File file = new File(context.getCacheDir(), "share_" + Integer.toHexString(url.hashCode()) + ".jpg");
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(body == null ? new byte[0] : body);
                    out.close();
                } catch (Exception e) {
                    callback.onFailure2(String.valueOf(e));
                    return;
                }
                callback.onSuccess2(file.getAbsolutePath());
            }

            @Override
            public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
                callback.onFailure2(status > 0 ? "HTTP " + status : String.valueOf(error));
            }
        });
    }

    // mode 1 POST videoAlbumUrl() uid → {code, albumList}; 2 POST deletePhotoUrl() uid, code → {code}; 3 POST JSON AlbumUploadEntity to addPhotoUrl() → {code}
    public static void getAlbumUrl2(Context context, int mode, ResultCallback2 callback, String resourceCode, AlbumUploadEntity entity) {
        if (mode == 1) {
            post(context, ApiUrls.videoAlbumUrl(), params("uid", currUid()), callback, null);
        } else if (mode == 2) {
            post(context, ApiUrls.deletePhotoUrl(), params("uid", currUid(), "code", resourceCode), callback, CODE_OK);
        } else {
            postJson(context, ApiUrls.addPhotoUrl(), new Gson().toJson(entity), callback, CODE_OK);
        }
    }

    // ---------------------------------------------------------------- orders and payment

    private static RequestParams orderParams(Map<String, String> map) {
        RequestParams params = map == null ? new RequestParams() : params(map);
        params.put("userId", currUid());
        params.put("userToken", Prefs.getString("device_uuid", ""));
        params.put("clientType", "PHONE");
        return params;
    }

    // POST localBaseUrl+phoneQueryPricePath contentId, businessType, deviceId, phoneNo → {result ORD-000 | ORD-400 + productlist}
    public static void authenticateMovie(Context context, ResultCallback2 callback, OrderParamsData data) {
        RequestParams params = orderParams(null);
        params.put("contentId", data.userToken);
        params.put("businessType", data.orderId);
        params.put("deviceId", data.payType);
        params.put("phoneNo", data.channelName);
        post(context, ApiUrls.localBaseUrl + ApiUrls.phoneQueryPricePath, params, callback, null);
    }

    // POST pmsLocalBaseUrl+queryPricePath → {result ORD-000, expireDate}
    public static void vipAuthentic2(Context context, ResultCallback2 callback) {
        post(context, ApiUrls.pmsLocalBaseUrl + ApiUrls.queryPricePath, orderParams(null), callback, null);
    }

    // POST pmsLocalBaseUrl+productListPath → {result, productList:[VipPackageData]}
    public static void queryVipPackageList(Context context, ResultCallback2 callback) {
        post(context, ApiUrls.pmsLocalBaseUrl + ApiUrls.productListPath, orderParams(null), callback, null);
    }

    // POST pmsLocalBaseUrl+allOrdersPath pageNumber, pageSize=10 → {result, merchantCode, orderList:[ProductOrder]}
    public static void queryOrderList2(Context context, ResultCallback2 callback, int page) {
        RequestParams params = orderParams(null);
        params.put("pageNumber", String.valueOf(page));
        params.put("pageSize", "10");
        post(context, ApiUrls.pmsLocalBaseUrl + ApiUrls.allOrdersPath, params, callback, null);
    }

    // POST localBaseUrl+orderDetailPath sequenceId → {result, ProductOrder keys}
    public static void queryOrderDetails2(Context context, ResultCallback2 callback, String sequenceId) {
        RequestParams params = orderParams(null);
        params.put("sequenceId", sequenceId);
        post(context, ApiUrls.localBaseUrl + ApiUrls.orderDetailPath, params, callback, null);
    }

    // POST localBaseUrl+deleteOrdersPath sequenceIds "a,b" → {result}
    public static void deleteOrders(Context context, ResultCallback2 callback, String sequenceIds) {
        RequestParams params = orderParams(null);
        params.put("sequenceIds", sequenceIds);
        post(context, ApiUrls.localBaseUrl + ApiUrls.deleteOrdersPath, params, callback, null);
    }

    // POST pmsLocalBaseUrl+payAcceptPath productId, contentId, businessType → {result ORD-000 + sequenceId, merchantCode | ORD-355 | other + message}
    public static void createOrder2(Context context, ResultCallback2 callback, Map<String, String> map) {
        post(context, ApiUrls.pmsLocalBaseUrl + ApiUrls.payAcceptPath, orderParams(map), callback, null);
    }

    // POST pmsLocalBaseUrl+submitPayRequestPath payCode, payType, sequenceId, ... → {result ORD-000, payInfo} | {result, message}
    public static void getOrderPayInfo2(Context context, final ResultCallback callback, Map<String, String> map) {
        post(context, ApiUrls.pmsLocalBaseUrl + ApiUrls.submitPayRequestPath, orderParams(map), new ResultCallback2() {
            @Override
            public void onSuccess2(String result) {
                JSONObject json;
                try {
                    json = new JSONObject(result);
                } catch (Exception e) {
                    callback.onError(result);
                    return;
                }
                if ("ORD-000".equals(json.optString("result"))) {
                    callback.onSuccess3(json.optString("payInfo"));
                } else {
                    callback.onFailure3(json.optString("message", json.optString("result")));
                }
            }

            @Override
            public void onFailure2(String result) {
                callback.onError(result);
            }
        }, null);
    }

    // POST createOrderUrl() orderNo, merchantCode, totalAmount, ... → {result PAY-000, isNeedSmsCode, linkId}
    public static void createPhonePayOrder(Context context, ResultCallback2 callback, Map<String, String> map) {
        post(context, ApiUrls.createOrderUrl(), orderParams(map), callback, null);
    }

    // POST smsCodeUrl() linkId → {result}
    public static void getPaySMS2(Context context, ResultCallback2 callback, Map<String, String> map) {
        post(context, ApiUrls.smsCodeUrl(), orderParams(map), callback, null);
    }

    // POST payOrderUrl() linkId, smsCode → {result PAY-000 | other}
    public static void phonePay2(Context context, ResultCallback2 callback, String linkId, String smsCode) {
        RequestParams params = orderParams(null);
        params.put("linkId", linkId);
        params.put("smsCode", smsCode);
        post(context, ApiUrls.payOrderUrl(), params, callback, null);
    }
}
