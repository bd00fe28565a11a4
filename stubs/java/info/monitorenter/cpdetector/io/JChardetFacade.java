// Stand-in for cpdetector's JChardetFacade (info.monitorenter.cpdetector.io), which no registry
// serves. It hands on to juniversalchardet (org.mozilla.universalchardet.UniversalDetector).
package info.monitorenter.cpdetector.io;

import org.mozilla.universalchardet.UniversalDetector;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Feeds up to length bytes to UniversalDetector in 4096-byte chunks, stopping early once it
 * decides; no name, or one the JVM lacks, gives null.
 */
public class JChardetFacade implements ICodepageDetector {
    private static JChardetFacade instance;

    private JChardetFacade() {
    }

    public static synchronized JChardetFacade getInstance() {
        if (instance == null) {
            instance = new JChardetFacade();
        }
        return instance;
    }

    @Override
    public Charset detectCodepage(InputStream in, int length) throws IOException {
        UniversalDetector detector = new UniversalDetector();
        byte[] buf = new byte[4096];
        int total = 0;
        int n;
        while (total < length && !detector.isDone()
                && (n = in.read(buf, 0, (int) Math.min(buf.length, (long) length - total))) > 0) {
            detector.handleData(buf, 0, n);
            total += n;
        }
        detector.dataEnd();
        String name = detector.getDetectedCharset();
        if (name == null || !Charset.isSupported(name)) {
            return null;
        }
        return Charset.forName(name);
    }
}
