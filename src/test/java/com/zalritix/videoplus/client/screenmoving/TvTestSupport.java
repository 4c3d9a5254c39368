package com.zalritix.videoplus.client.screenmoving;

import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import java.io.File;
import java.net.Socket;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import tv.TvBox;

/** Steps the TV tests share: the XMPP server with the TV stand-in on it, the logged-in user. */
public final class TvTestSupport {

    /**
     * The project's XMPP server (stubs/xmpp/start.sh, once per test JVM, stopped at its end) with
     * the TV stand-in logged in as TV 20001.
     */
    public static synchronized TvBox startXmpp() throws Exception {
        if (!portOpen(5222)) {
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
        TvBox box = TvBox.start();
        if (!box.isXmppConnected()) {
            box.startXmpp();
        }
        return box;
    }

    private static boolean portOpen(int port) {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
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
