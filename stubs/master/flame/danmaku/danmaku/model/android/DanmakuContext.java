// Stand-in for DanmakuFlameMaster's DanmakuContext, with the fields the app sets directly:
// v displayer, w flags, y factory, s merge duplicates, k scroll speed factor, c_3 text scale,
// t lines limited, u overlapping prevented. a(tag, data) sets a filter ("1018_Filter": lines per
// comment type, "1019_Filter": overlapping per type). The view reads all of these at each draw,
// so a(config tag, values) has no one to notify.
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.model.GlobalFlagValues;

public class DanmakuContext {

    public enum DanmakuConfigTag {
        DANMAKU_STYLE, DUPLICATE_MERGING_ENABLED, SCROLL_SPEED_FACTOR, SCALE_TEXTSIZE, MAXIMUN_LINES,
        OVERLAPPING_ENABLE
    }

    public final AndroidDisplayer v = new AndroidDisplayer();
    public final GlobalFlagValues w = new GlobalFlagValues();
    public final DanmakuFactory y = new DanmakuFactory();
    public boolean s;
    public float k = 1.0F;
    public float c_3 = 1.0F;
    public boolean t;
    public boolean u;
    private final Map<String, Object> filters = new HashMap<>();

    public void a(DanmakuConfigTag tag, Object... values) {
    }

    public void a(String filterTag, Object data) {
        filters.put(filterTag, data);
    }

    /** Most lines of scrolling comments (type 1), or 0 when not limited. */
    public int maxLines() {
        Object lines = filters.get("1018_Filter");
        if (t && lines instanceof Map && ((Map<?, ?>) lines).get(1) instanceof Integer) {
            return (Integer) ((Map<?, ?>) lines).get(1);
        }
        return 0;
    }
}
