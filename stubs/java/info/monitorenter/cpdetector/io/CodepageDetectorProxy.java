// Stand-in for cpdetector (info.monitorenter.cpdetector.io), which no registry serves. Only the
// members PlayingActivity.getFileEncode calls: asks the added detectors in turn and returns the
// first answer.
package info.monitorenter.cpdetector.io;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.LinkedHashSet;
import java.util.Set;

public class CodepageDetectorProxy {
    private static CodepageDetectorProxy instance;

    // A set: the caller adds the same detectors again on every call.
    private final Set<ICodepageDetector> detectors = new LinkedHashSet<>();

    private CodepageDetectorProxy() {
    }

    public static synchronized CodepageDetectorProxy getInstance() {
        if (instance == null) {
            instance = new CodepageDetectorProxy();
        }
        return instance;
    }

    public synchronized boolean add(ICodepageDetector detector) {
        return detectors.add(detector);
    }

    /**
     * Returns the first charset a detector decides on, in the order they were added, or null.
     */
    public synchronized Charset detectCodepage(URL url) throws IOException {
        for (ICodepageDetector detector : detectors) {
            InputStream in = new BufferedInputStream(url.openStream());
            try {
                Charset cs = detector.detectCodepage(in, Integer.MAX_VALUE);
                if (cs != null) {
                    return cs;
                }
            } finally {
                in.close();
            }
        }
        return null;
    }
}
