// Stand-in for DanmakuFlameMaster's GlobalFlagValues (updateMeasureFlag(), updateVisibleFlag(),
// updateFilterFlag() mark measures, visibility and filters as changed). This view measures, places and filters every comment at each draw and keeps
// no cache, so there is nothing to mark.
package master.flame.danmaku.danmaku.model;

public class GlobalFlagValues {
    public void updateMeasureFlag() {
    }

    public void updateVisibleFlag() {
    }

    public void updateFilterFlag() {
    }
}
