// Stand-in for DanmakuFlameMaster's ILoader, under the short names the app uses: a(stream) loads
// the comment data, a() gives it as the parser's data source.
package master.flame.danmaku.danmaku.loader;

import java.io.InputStream;

public interface a_2 {
    void a(InputStream stream) throws IllegalDataException;

    InputStream a();
}
