// Stand-in for cpdetector's UnicodeDetector (info.monitorenter.cpdetector.io), which no registry
// serves: decides by a byte order mark only.
package info.monitorenter.cpdetector.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class UnicodeDetector implements ICodepageDetector {
    private static UnicodeDetector instance;

    private UnicodeDetector() {
    }

    public static synchronized UnicodeDetector getInstance() {
        if (instance == null) {
            instance = new UnicodeDetector();
        }
        return instance;
    }

    @Override
    public Charset detectCodepage(InputStream in, int length) throws IOException {
        int b0 = in.read();
        int b1 = in.read();
        if (b0 == 0xFE && b1 == 0xFF) {
            return StandardCharsets.UTF_16BE;
        }
        if (b0 == 0xFF && b1 == 0xFE) {
            return StandardCharsets.UTF_16LE;
        }
        if (b0 == 0xEF && b1 == 0xBB && in.read() == 0xBF) {
            return StandardCharsets.UTF_8;
        }
        // With no byte order mark this stub returns null, where cpdetector's own UnicodeDetector
        // returns UnknownCharset.getInstance().
        return null;
    }
}
