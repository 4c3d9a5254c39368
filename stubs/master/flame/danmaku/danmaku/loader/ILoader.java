// Stand-in for DanmakuFlameMaster's ILoader: load(stream) loads the comment data,
// getDataSource() gives it as the parser's data source.
package master.flame.danmaku.danmaku.loader;

import java.io.InputStream;

public interface ILoader {
    void load(InputStream stream) throws IllegalDataException;

    InputStream getDataSource();
}
