// Stand-in for DanmakuFlameMaster's BaseDanmakuParser: mDataSource is the data source, parse()
// parses it, getDisplayer() is the displayer of the context it was loaded for.
package master.flame.danmaku.danmaku.parser;

import java.io.InputStream;

import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.IDanmakus;

public abstract class BaseDanmakuParser {
    public InputStream mDataSource;
    protected DanmakuContext context;
    private IDanmakus danmakus;

    protected abstract IDanmakus parse();

    public AndroidDisplayer getDisplayer() {
        return context == null ? null : context.mDisplayer;
    }

    /** Parses the source once, for the view that is prepared with it. */
    public IDanmakus load(DanmakuContext context) {
        this.context = context;
        if (danmakus == null) {
            danmakus = parse();
        }
        return danmakus;
    }
}
