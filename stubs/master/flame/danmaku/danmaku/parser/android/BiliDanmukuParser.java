// Stand-in for DanmakuFlameMaster's parser of Bilibili comment XML (BiliDanmukuParser):
// <i><d p="time s,type,size,colour,...">text</d>...</i>. Each comment scrolls, enters at
// its time, with its size (scaled for the screen) and its RGB colour (decimal).
package master.flame.danmaku.danmaku.parser.android;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.Danmakus;

public class BiliDanmukuParser extends BaseDanmakuParser {

    @Override
    protected IDanmakus parse() {
        IDanmakus danmakus = new Danmakus();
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
                BaseDanmaku danmaku = context.mDanmakuFactory.createDanmaku();
                danmaku.time = (long) (Float.parseFloat(p[0]) * 1000);
                danmaku.textSize = Float.parseFloat(p[2]) * (context.mDisplayer.getDensity() - 0.6f);
                danmaku.textColor = Integer.parseInt(p[3]) | 0xFF000000;
                danmaku.text = parser.nextText();
                danmakus.add(danmaku);
            }
        } catch (Exception e) {
            Log.w("DanmakuParser", "comments not parsed", e);
        }
        return danmakus;
    }
}
