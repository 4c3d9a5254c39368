// Stand-in for DanmakuFlameMaster's Duration: how long a comment takes to cross the view;
// setFactor(factor) scales the base time.
package master.flame.danmaku.danmaku.model;

public class Duration {
    private final long base;
    public long value;

    public Duration(long base) {
        this.base = base;
        this.value = base;
    }

    public void setFactor(float factor) {
        value = (long) (base * factor);
    }
}
