// Stand-in for DanmakuFlameMaster's DanmakuTimer: the danmaku view's clock, passed to the
// drawing callback at each frame.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
    public long currMillisecond;
}
