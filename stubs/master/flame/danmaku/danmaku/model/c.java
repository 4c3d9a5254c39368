// Stand-in for DanmakuFlameMaster's comment model (BaseDanmaku), under the short names the app
// uses: b_3 text, k padding, l priority, t live, a_4 time, i text size, d text colour.
package master.flame.danmaku.danmaku.model;

public class c {
    /** Text. */
    public String b_3;
    /** Padding around the text, px. */
    public int k;
    /** Priority (above 0: the app wants it shown). */
    public int l;
    /** Added live while playing. */
    public boolean t;
    /** Time it enters, ms on the view's clock. */
    public long a_4;
    /** Text size, px. */
    public float i;
    /** Text colour, ARGB. */
    public int d;
    /** Time it takes to cross the view, ms (set by the factory). */
    public long duration;
}
