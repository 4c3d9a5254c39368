// Stand-in for DanmakuFlameMaster's DanmakuContext, with the fields the app sets directly.
// setFilterData(tag, data) sets a filter ("1018_Filter": lines per comment type, "1019_Filter":
// overlapping per type). The view reads all of these at each draw, so
// notifyConfigureChanged(config tag, values) has no one to notify.
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.model.GlobalFlagValues;

public class DanmakuContext {

    public enum DanmakuConfigTag {
        DANMAKU_STYLE, DUPLICATE_MERGING_ENABLED, SCROLL_SPEED_FACTOR, SCALE_TEXTSIZE, MAXIMUN_LINES,
        OVERLAPPING_ENABLE
    }

    public final AndroidDisplayer mDisplayer = new AndroidDisplayer();
    public final GlobalFlagValues mGlobalFlagValues = new GlobalFlagValues();
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();
    public boolean duplicateMergingEnabled;
    public float scrollSpeedFactor = 1.0F;
    public float scaleTextSize = 1.0F;
    public boolean maxLinesLimited;
    public boolean preventOverlappingEnabled;
    private final Map<String, Object> filters = new HashMap<>();

    public void notifyConfigureChanged(DanmakuConfigTag tag, Object... values) {
    }

    public void setFilterData(String filterTag, Object data) {
        filters.put(filterTag, data);
    }

    /** Most lines of scrolling comments (type 1), or 0 when not limited. */
    public int maxLines() {
        Object lines = filters.get("1018_Filter");
        if (maxLinesLimited && lines instanceof Map && ((Map<?, ?>) lines).get(1) instanceof Integer) {
            return (Integer) ((Map<?, ?>) lines).get(1);
        }
        return 0;
    }
}
