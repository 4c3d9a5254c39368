// Stand-in for DanmakuFlameMaster's loader of Bilibili comment XML: reads the stream and gives it
// back as the parser's data source.
package master.flame.danmaku.danmaku.loader.android;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.ILoader;

public class BiliDanmakuLoader implements ILoader {
    private byte[] data;

    @Override
    public void load(InputStream stream) throws IllegalDataException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = stream.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            stream.close();
            data = out.toByteArray();
        } catch (IOException e) {
            throw new IllegalDataException(e);
        }
    }

    @Override
    public InputStream getDataSource() {
        return data == null ? null : new ByteArrayInputStream(data);
    }
}
