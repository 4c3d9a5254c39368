// Stand-in for DanmakuFlameMaster's comment list interface (IDanmakus).
package master.flame.danmaku.danmaku.model;

import java.util.List;

public interface IDanmakus {
    int size();

    void add(BaseDanmaku danmaku);

    List<BaseDanmaku> list();
}
