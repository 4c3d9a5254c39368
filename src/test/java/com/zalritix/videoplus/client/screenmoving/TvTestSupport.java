package com.zalritix.videoplus.client.screenmoving;

import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import tv.TvBox;

/** Steps the TV tests share: the XMPP server with the TV stand-in on it, the logged-in user. */
public final class TvTestSupport {

    /**
     * The project's XMPP server (FriendsTestSupport.startXmpp: one per test JVM) with the TV
     * stand-in logged in as TV 20001.
     */
    public static synchronized TvBox startXmpp() throws Exception {
        FriendsTestSupport.startXmpp();
        TvBox box = TvBox.start();
        if (!box.isXmppConnected()) {
            box.startXmpp();
        }
        return box;
    }

    /** As the log-in leaves it: the User row, the cached current user, Prefs uid and isLogin. */
    public static User logIn(long uid, String phoneNo, String nickName) throws Exception {
        TestBackend.start();
        User user = new User(new JSONObject().put("uid", uid).put("phoneNo", phoneNo).put("nickName", nickName)
                .put("jid", "u" + uid + "@localhost").put("xmppCode", "x" + uid));
        DataSupport.deleteAll(User.class, "uid = ?", String.valueOf(uid));
        user.save();
        ScreenMovingCache.getInstance().currentUser = user;
        Prefs.putString2("uid", String.valueOf(uid));
        Prefs.putBoolean2("isLogin", true);
        return user;
    }
}
