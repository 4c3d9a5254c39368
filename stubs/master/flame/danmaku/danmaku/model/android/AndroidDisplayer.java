// Stand-in for DanmakuFlameMaster's displayer: the screen density (getDensity()) and the text
// outline width (setDanmakuStyle(style params)). clearTextHeightCache() and applyScaleTextSize()
// clear the text height cache and apply the text scale: this displayer caches nothing and the view
// applies DanmakuContext's scale at each draw.
package master.flame.danmaku.danmaku.model.android;

public class AndroidDisplayer {
    public float density = 1f;
    public float strokeWidth;

    public void setDanmakuStyle(float[] styleParams) {
        strokeWidth = styleParams.length > 0 ? styleParams[0] : 0f;
    }

    public void clearTextHeightCache() {
    }

    public void applyScaleTextSize() {
    }

    public float getDensity() {
        return density;
    }
}
