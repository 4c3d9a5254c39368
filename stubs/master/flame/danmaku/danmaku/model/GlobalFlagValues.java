// Stand-in for DanmakuFlameMaster's GlobalFlagValues (a(), b(), c() mark measures, visibility and
// filters as changed). This view measures, places and filters every comment at each draw and keeps
// no cache, so there is nothing to mark.
package master.flame.danmaku.danmaku.model;

public class GlobalFlagValues {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }
}
