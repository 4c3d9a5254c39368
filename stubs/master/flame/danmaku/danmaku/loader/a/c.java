// Stand-in for DanmakuFlameMaster's DanmakuLoaderFactory, under the short names the app uses:
// a(tag) makes the loader for a format, a_4 is the tag of Bilibili comment XML.
package master.flame.danmaku.danmaku.loader.a;

import master.flame.danmaku.danmaku.loader.a_2;

public class c {
    public static final String a_4 = "bili";

    public static a_2 a(String tag) {
        return a_4.equalsIgnoreCase(tag) ? new BiliDanmakuLoader() : null;
    }
}
