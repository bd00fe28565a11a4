package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;

import standin.StandinServer.Request;
import standin.StandinServer.Response;

/**
 * Stand-in for the vendor's OTA (update) server on ota.vendor.example, not the real server.
 * GET /IOtaServer/otaserver?para0=SLApp&para1=MusicApp answers {"MusicApp": [{"versioncode", "url"}]}
 * from the "ota" block of the data file; GET of that url serves the file the block names
 * (ranges too). Other apps (para1) get {}.
 */
class OtaService {

    private final Catalogue.Ota ota;
    private final File dataDir;

    OtaService(Catalogue catalogue, File dataDir) {
        this.ota = catalogue.ota;
        this.dataDir = dataDir;
    }

    Response handle(Request r) throws IOException {
        if (r.path.equals("/IOtaServer/otaserver")) {
            if (ota == null || !"MusicApp".equals(r.query.get("para1"))) {
                return Response.json(StandinServer.map());
            }
            return Response.json(StandinServer.map("MusicApp", Collections.singletonList(
                    StandinServer.map("versioncode", ota.versioncode, "url", ota.url))));
        }
        if (ota != null && r.path.equals(ota.url)) {
            File file = new File(dataDir, ota.file);
            return file.isFile() ? new Response(200, "application/vnd.android.package-archive", Files.readAllBytes(file.toPath())) : null;
        }
        return null;
    }
}
