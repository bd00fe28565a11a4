// Stand-in for cpdetector's ASCIIDetector (info.monitorenter.cpdetector.io), which no registry
// serves: US-ASCII when no byte has the high bit set.
package info.monitorenter.cpdetector.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class ASCIIDetector implements ICodepageDetector {
    private static ASCIIDetector instance;

    private ASCIIDetector() {
    }

    public static synchronized ASCIIDetector getInstance() {
        if (instance == null) {
            instance = new ASCIIDetector();
        }
        return instance;
    }

    @Override
    public Charset detectCodepage(InputStream in, int length) throws IOException {
        int b;
        for (int i = 0; i < length && (b = in.read()) != -1; i++) {
            if (b >= 0x80) {
                return null;
            }
        }
        return StandardCharsets.US_ASCII;
    }
}
