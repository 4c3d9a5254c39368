// Stand-in for DanmakuFlameMaster's danmaku view interface, under the short name the app uses
// (ui.widget.DanmakuView is the view): a(parser, context) prepares, a() starts and shows, c()
// hides, a(comment) adds a comment, getCurrentTime() is the view's clock in ms.
package master.flame.danmaku.a;

import master.flame.danmaku.danmaku.a.a_2;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.l;

public interface f {

    void a(a_2 parser, DanmakuContext context);

    void a();

    void c();

    void a(master.flame.danmaku.danmaku.model.c danmaku);

    long getCurrentTime();

    void setCallback(a callback);

    void setOnDanmakuClickListener(d listener);

    /** Drawing callback. */
    interface a {
        void updateTimer(DanmakuTimer timer);

        /** Nothing is left to show. */
        void drawingFinished();

        /** Comments that came on screen. */
        void danmakuShown(l danmakus);

        /** The comments are loaded. */
        void prepared();
    }

    /** Click listener: the comments under the tap, or no argument for a tap beside them. */
    interface d {
        void onDanmakuClick(l danmakus);

        void onDanmakuClick();
    }
}
