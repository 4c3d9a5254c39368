// Stand-in for DanmakuFlameMaster's displayer: the screen density (g()) and the text outline width
// (a(style params)). c() and d() clear the text height cache and apply the text scale: this
// displayer caches nothing and the view applies DanmakuContext's scale at each draw.
package master.flame.danmaku.danmaku.model.android;

public class AndroidDisplayer {
    public float density = 1f;
    public float strokeWidth;

    public void a(float[] styleParams) {
        strokeWidth = styleParams.length > 0 ? styleParams[0] : 0f;
    }

    public void c() {
    }

    public void d() {
    }

    public float g() {
        return density;
    }
}
