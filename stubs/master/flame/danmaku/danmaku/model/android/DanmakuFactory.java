// Stand-in for DanmakuFlameMaster's DanmakuFactory: createDanmaku() makes a comment that scrolls
// right to left; MAX_Duration_Scroll_Danmaku and MAX_Duration_Fix_Danmaku are the scrolling and
// fixed durations; updateMaxDanmakuDuration() updates the longest duration: nothing to do here, as
// each comment takes its duration when it is made.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.Duration;

public class DanmakuFactory {
    public Duration MAX_Duration_Scroll_Danmaku = new Duration(3800);
    public Duration MAX_Duration_Fix_Danmaku = new Duration(3800);

    public BaseDanmaku createDanmaku() {
        BaseDanmaku danmaku = new BaseDanmaku();
        danmaku.duration = MAX_Duration_Scroll_Danmaku.value;
        return danmaku;
    }

    public void updateMaxDanmakuDuration() {
    }
}
