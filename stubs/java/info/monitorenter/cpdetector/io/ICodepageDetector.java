// Stand-in for cpdetector (info.monitorenter.cpdetector.io), which no registry serves: the
// detector type that CodepageDetectorProxy.add takes. Only what PlayingActivity.getFileEncode needs.
package info.monitorenter.cpdetector.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public interface ICodepageDetector {
    /**
     * Looks at up to length bytes of in; returns the charset, or null when this detector cannot
     * tell.
     */
    Charset detectCodepage(InputStream in, int length) throws IOException;
}
