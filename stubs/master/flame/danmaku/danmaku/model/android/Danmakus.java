// Stand-in for DanmakuFlameMaster's comment list (Danmakus).
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

public class Danmakus implements IDanmakus {
    private final List<BaseDanmaku> items = new ArrayList<>();

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void add(BaseDanmaku danmaku) {
        items.add(danmaku);
    }

    @Override
    public List<BaseDanmaku> list() {
        return items;
    }
}
