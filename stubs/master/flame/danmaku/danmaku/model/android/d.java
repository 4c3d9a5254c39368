// Stand-in for DanmakuFlameMaster's comment list (Danmakus), under the short name the app uses.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.c;
import master.flame.danmaku.danmaku.model.l;

public class d implements l {
    private final List<c> items = new ArrayList<>();

    @Override
    public int a() {
        return items.size();
    }

    @Override
    public void add(c danmaku) {
        items.add(danmaku);
    }

    @Override
    public List<c> list() {
        return items;
    }
}
