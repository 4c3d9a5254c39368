// Stand-in for DanmakuFlameMaster's comment model (BaseDanmaku), with the fields the app sets.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    /** Text. */
    public String text;
    /** Padding around the text, px. */
    public int padding;
    /** Priority (above 0: the app wants it shown). */
    public int priority;
    /** Added live while playing. */
    public boolean isLive;
    /** Time it enters, ms on the view's clock. */
    public long time;
    /** Text size, px. */
    public float textSize;
    /** Text colour, ARGB. */
    public int textColor;
    /** Time it takes to cross the view, ms (set by the factory). */
    public long duration;
}
