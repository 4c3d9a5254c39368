// Stand-in for DanmakuFlameMaster's parser of Bilibili comment XML (BiliDanmukuParser):
// <i><d p="time s,type,size,colour,...">text</d>...</i>. Each comment scrolls, enters at
// its time, with its size (scaled for the screen) and its RGB colour (decimal).
package master.flame.danmaku.danmaku.parser.android;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.model.c;
import master.flame.danmaku.danmaku.model.l;
import master.flame.danmaku.danmaku.model.android.d;

public class BiliDanmukuParser extends BaseDanmakuParser {

    @Override
    protected l parse() {
        l danmakus = new d();
        if (mDataSource == null) {
            return danmakus;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(mDataSource, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !"d".equals(parser.getName())) {
                    continue;
                }
                String[] p = parser.getAttributeValue(null, "p").split(",");
                c danmaku = context.y.b();
                danmaku.a_4 = (long) (Float.parseFloat(p[0]) * 1000);
                danmaku.i = Float.parseFloat(p[2]) * (context.v.g() - 0.6f);
                danmaku.d = Integer.parseInt(p[3]) | 0xFF000000;
                danmaku.b_3 = parser.nextText();
                danmakus.add(danmaku);
            }
        } catch (Exception e) {
            Log.w("DanmakuParser", "comments not parsed", e);
        }
        return danmakus;
    }
}
