// Stand-in for DanmakuFlameMaster's comment list interface (IDanmakus), under the short name the
// app uses: a() is its size.
package master.flame.danmaku.danmaku.model;

import java.util.List;

public interface l {
    int a();

    void add(c danmaku);

    List<c> list();
}
