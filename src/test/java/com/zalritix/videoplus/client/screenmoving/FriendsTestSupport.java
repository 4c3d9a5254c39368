package com.zalritix.videoplus.client.screenmoving;

import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.connect.XmppManager;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.window.AlbumTestSupport;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import java.io.File;
import java.net.Socket;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

/** Steps the friends, chat and message tests share: a user of the data file logged in, the XMPP server. */
public final class FriendsTestSupport {

    /** As the log-in leaves it, for a user of stubs/server/data.json (jid uUID@localhost, password xUID). */
    public static User logIn(long uid, String phoneNo, String nickName) throws Exception {
        TestBackend.start();
        User user = new User(new JSONObject().put("uid", uid).put("phoneNo", phoneNo).put("nickName", nickName)
                .put("faceImg", "").put("jid", "u" + uid + "@localhost").put("xmppCode", "x" + uid));
        DataSupport.deleteAll(User.class, "uid = ?", String.valueOf(uid));
        user.save();
        ScreenMovingCache.getInstance().currentUser = user;
        Prefs.putString2("uid", String.valueOf(uid));
        Prefs.putBoolean2("isLogin", true);
        return user;
    }

    /** The project's XMPP server (stubs/xmpp/start.sh, its users registered), once per test JVM, stopped at its end. */
    public static synchronized void startXmpp() throws Exception {
        if (portOpen()) {
            return;
        }
        Process start = new ProcessBuilder("bash", new File("stubs/xmpp/start.sh").getAbsolutePath()).redirectErrorStream(true).start();
        final String pid = new Scanner(start.getInputStream(), "UTF-8").useDelimiter("\\A").next().trim();
        start.waitFor(30, TimeUnit.SECONDS);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                new ProcessBuilder("kill", pid).start().waitFor();
            } catch (Exception e) {
                // gone already
            }
        }));
    }

    /** The app's XMPP session of the logged-in user; a session an earlier test left open is closed first. */
    public static void connectXmpp() throws Exception {
        XmppManager.getInstance().disconnect();
        XmppManager.getInstance().connect();
        AlbumTestSupport.waitUntil(() -> XmppManager.getInstance().isConnected());
    }

    private static boolean portOpen() {
        try (Socket socket = new Socket("127.0.0.1", 5222)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
