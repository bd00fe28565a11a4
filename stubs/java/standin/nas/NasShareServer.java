/*
 * Stand-in for a NAS share (UPnP/DLNA media server) on this machine, for the libvlc stand-in's
 * MediaBrowser. It shares one folder over HTTP:
 * - GET of a folder gives its listing, text/plain UTF-8, one entry a line "<kind>\t<name>":
 *   "name" (the share's name = the folder's name, root only), then "dir" for each sub-folder and
 *   "file" for each audio file, sorted by name;
 * - GET of a file gives its bytes; anything else is 404.
 * Run: java standin.nas.NasShareServer <folder> <port>, then start the app with
 * -Dnas.share=http://127.0.0.1:<port>/
 */
package standin.nas;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

public class NasShareServer {
    private static final String[] AUDIO_EXTENSIONS = {"mp3", "flac", "wav", "ogg", "m4a", "aac", "ape", "wma", "opus"};

    public static void main(String[] args) throws IOException {
        start(new File(args[0]), Integer.parseInt(args[1]));
    }

    /** Starts sharing the folder on 127.0.0.1:port (0 picks a free port). */
    public static HttpServer start(final File root, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(root, exchange.getRequestURI().getPath());
                if (file.isDirectory())
                    send(exchange, "text/plain; charset=utf-8", listing(root, file));
                else if (file.isFile())
                    send(exchange, "application/octet-stream", Files.readAllBytes(file.toPath()));
                else {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                }
            }
        });
        server.start();
        return server;
    }

    private static byte[] listing(File root, File dir) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (dir.getCanonicalFile().equals(root.getCanonicalFile()))
            sb.append("name\t").append(root.getCanonicalFile().getName()).append('\n');
        File[] children = dir.listFiles();
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                if (child.isDirectory())
                    sb.append("dir\t").append(child.getName()).append('\n');
                else if (isAudio(child.getName()))
                    sb.append("file\t").append(child.getName()).append('\n');
            }
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static boolean isAudio(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return Arrays.asList(AUDIO_EXTENSIONS).contains(ext);
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
