// Stand-in for DanmakuFlameMaster's DanmakuFactory, under the short names the app uses: b() makes
// a comment that scrolls right to left; e and f are the scrolling and fixed durations;
// c() updates the longest duration: nothing to do here, as each comment takes its duration when
// it is made.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.Duration;

public class c {
    public Duration e = new Duration(3800);
    public Duration f = new Duration(3800);

    public master.flame.danmaku.danmaku.model.BaseDanmaku b() {
        master.flame.danmaku.danmaku.model.BaseDanmaku danmaku = new master.flame.danmaku.danmaku.model.BaseDanmaku();
        danmaku.duration = e.value;
        return danmaku;
    }

    public void c() {
    }
}
