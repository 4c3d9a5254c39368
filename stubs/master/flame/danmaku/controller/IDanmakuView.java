// Stand-in for DanmakuFlameMaster's danmaku view interface, IDanmakuView (ui.widget.DanmakuView is
// the view): prepare(parser, context) prepares, show() starts and shows, hide() hides,
// addDanmaku(comment) adds a comment, getCurrentTime() is the view's clock in ms.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.IDanmakus;

public interface IDanmakuView {

    void prepare(BaseDanmakuParser parser, DanmakuContext context);

    void show();

    void hide();

    void addDanmaku(BaseDanmaku danmaku);

    long getCurrentTime();

    void setCallback(Callback callback);

    void setOnDanmakuClickListener(OnDanmakuClickListener listener);

    /** Drawing callback. */
    interface Callback {
        void updateTimer(DanmakuTimer timer);

        /** Nothing is left to show. */
        void drawingFinished();

        /** Comments that came on screen. */
        void danmakuShown(IDanmakus danmakus);

        /** The comments are loaded. */
        void prepared();
    }

    /** Click listener: the comments under the tap, or no argument for a tap beside them. */
    interface OnDanmakuClickListener {
        void onDanmakuClick(IDanmakus danmakus);

        void onDanmakuClick();
    }
}
