// Stand-in for DanmakuFlameMaster's BaseDanmakuParser, under the short names the app uses:
// b_3 is the data source, a() parses it, b() is the displayer of the context it was loaded for.
package master.flame.danmaku.danmaku.a;

import java.io.InputStream;

import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.l;

public abstract class a_2 {
    public InputStream b_3;
    protected DanmakuContext context;
    private l danmakus;

    protected abstract l a();

    public AndroidDisplayer b() {
        return context == null ? null : context.v;
    }

    /** Parses the source once, for the view that is prepared with it. */
    public l load(DanmakuContext context) {
        this.context = context;
        if (danmakus == null) {
            danmakus = a();
        }
        return danmakus;
    }
}
