// Stand-in for DanmakuFlameMaster's DanmakuLoaderFactory: create(tag) makes the loader for a
// format, TAG_BILI is the tag of Bilibili comment XML.
package master.flame.danmaku.danmaku.loader.android;

import master.flame.danmaku.danmaku.loader.ILoader;

public class DanmakuLoaderFactory {
    public static final String TAG_BILI = "bili";

    public static ILoader create(String tag) {
        return TAG_BILI.equalsIgnoreCase(tag) ? new BiliDanmakuLoader() : null;
    }
}
