// Stand-in for DanmakuFlameMaster's DanmakuView: holds the comments it is given (from the parser
// when prepared, and added later) and, while shown, draws those whose time has come as text
// scrolling right to left over the view, each in its own line (at most the context's line limit).
// getCurrentVisibleDanmakus() gives the comments on screen now.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;

public class DanmakuView extends View implements IDanmakuView {

    private final List<BaseDanmaku> danmakus = new ArrayList<>();
    private final Set<BaseDanmaku> seen = new HashSet<>();
    private final List<BaseDanmaku> drawn = new ArrayList<>();
    private final List<RectF> drawnBounds = new ArrayList<>();
    private final DanmakuTimer timer = new DanmakuTimer();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DanmakuContext context;
    private IDanmakuView.Callback callback;
    private IDanmakuView.OnDanmakuClickListener clickListener;
    private boolean shown;
    private boolean finished;
    private long startTime = -1;
    private float touchX;
    private float touchY;

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        this.context = context;
        context.mDisplayer.density = getResources().getDisplayMetrics().density;
        IDanmakus parsed = parser.load(context);
        synchronized (danmakus) {
            danmakus.addAll(parsed.list());
        }
        if (callback != null) {
            callback.prepared();
        }
    }

    @Override
    public void show() {
        if (startTime < 0) {
            startTime = SystemClock.uptimeMillis();
        }
        shown = true;
        postInvalidate();
    }

    @Override
    public void hide() {
        shown = false;
        postInvalidate();
    }

    @Override
    public void addDanmaku(BaseDanmaku danmaku) {
        synchronized (danmakus) {
            danmakus.add(danmaku);
        }
        finished = false;
        postInvalidate();
    }

    @Override
    public long getCurrentTime() {
        return startTime < 0 ? 0 : SystemClock.uptimeMillis() - startTime;
    }

    @Override
    public void setCallback(IDanmakuView.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void setOnDanmakuClickListener(IDanmakuView.OnDanmakuClickListener listener) {
        clickListener = listener;
    }

    /** The comments on screen now (none while hidden), in the order they entered. */
    public IDanmakus getCurrentVisibleDanmakus() {
        IDanmakus visible = new Danmakus();
        long now = getCurrentTime();
        synchronized (danmakus) {
            for (BaseDanmaku danmaku : danmakus) {
                if (shown && startTime >= 0 && danmaku.time <= now && now < danmaku.time + danmaku.duration) {
                    visible.add(danmaku);
                }
            }
        }
        return visible;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = getCurrentTime();
        timer.currMillisecond = now;
        if (callback != null) {
            callback.updateTimer(timer);
        }
        drawn.clear();
        drawnBounds.clear();
        if (!shown || context == null) {
            return;
        }
        List<BaseDanmaku> visible = getCurrentVisibleDanmakus().list();
        boolean pending = false;
        synchronized (danmakus) {
            for (BaseDanmaku danmaku : danmakus) {
                pending |= danmaku.time > now;
            }
        }
        float lineHeight = 0;
        for (BaseDanmaku danmaku : visible) {
            lineHeight = Math.max(lineHeight, textSize(danmaku) + 2 * danmaku.padding);
        }
        int lines = context.maxLines() > 0 ? context.maxLines() : Math.max(1, (int) (getHeight() / Math.max(lineHeight, 1)));
        IDanmakus newlyShown = new Danmakus();
        for (int n = 0; n < visible.size(); n++) {
            BaseDanmaku danmaku = visible.get(n);
            paint.setTextSize(textSize(danmaku));
            float textWidth = paint.measureText(danmaku.text == null ? "" : danmaku.text);
            float progress = (now - danmaku.time) / (float) danmaku.duration;
            float x = getWidth() - progress * (getWidth() + textWidth);
            float top = (n % lines) * lineHeight;
            float baseline = top + danmaku.padding - paint.ascent();
            if (danmaku.text != null) {
                if (context.mDisplayer.strokeWidth > 0) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(context.mDisplayer.strokeWidth);
                    paint.setColor(Color.BLACK);
                    canvas.drawText(danmaku.text, x, baseline, paint);
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(danmaku.textColor);
                canvas.drawText(danmaku.text, x, baseline, paint);
            }
            drawn.add(danmaku);
            drawnBounds.add(new RectF(x, top, x + textWidth, top + lineHeight));
            if (seen.add(danmaku)) {
                newlyShown.add(danmaku);
            }
        }
        if (callback != null && newlyShown.size() > 0) {
            callback.danmakuShown(newlyShown);
        }
        if (!visible.isEmpty() || pending) {
            postInvalidateOnAnimation();
        } else if (!finished) {
            finished = true;
            if (callback != null) {
                callback.drawingFinished();
            }
        }
    }

    private float textSize(BaseDanmaku danmaku) {
        return (danmaku.textSize > 0 ? danmaku.textSize : 25 * (context.mDisplayer.getDensity() - 0.6f)) * context.scaleTextSize;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        if (clickListener != null) {
            IDanmakus hit = new Danmakus();
            for (int n = 0; n < drawn.size(); n++) {
                if (drawnBounds.get(n).contains(touchX, touchY)) {
                    hit.add(drawn.get(n));
                }
            }
            if (hit.size() > 0) {
                clickListener.onDanmakuClick(hit);
            } else {
                clickListener.onDanmakuClick();
            }
        }
        return super.performClick();
    }
}
