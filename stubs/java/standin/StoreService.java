/*
 * Answers the app's store requests from the Catalogue and BillingService given at construction.
 * handle strips the /interface2/ prefix and serves generated covers and FLAC files without a
 * signature check. For other paths it builds an endpoint key by dropping ws/ and, for flac and
 * listen URLs, the trailing id. It then looks up in SIGNED the query names that key must sign,
 * answers a mismatch with 403, and passes the rest to answer. A null Response means this service
 * does not take the request or the id matched nothing. The tokens map links flacUrl to flacFile: a
 * FLAC download that gives slplayer succeeds only if flacUrl issued that token for the same track,
 * while one without slplayer skips the check.
 */
package standin;

import com.lorvivik.MusicApp.added.util.SignatureUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import standin.StandinServer.Request;
import standin.StandinServer.Response;

/**
 * Stand-in for the store content API at http://if2.hifiok.com/interface2/ws/ (UrlUtils.HEAD), not
 * the real service: a small working store over the catalogue data file. Every request the app
 * signs is checked: the parameters the endpoint signs, sorted by name as name=value joined by '&',
 * must give the signature parameter with SignatureUtils.getsignature(apikey, ...); else 403.
 * <pre>
 * ws/tv/index                 home: menus[] {menuname, menutype, menuid, sliderContent[]}
 * ws/content/menu             menus[] {menuid, menuname, image}
 * ws/content/album/list       type 2: id of a menu or radio, type 3: artist id -> album[]
 * ws/content/album/detail     album with disks[].musics[]
 * ws/content/pack/detail      theme with musicListItems[]
 * ws/content/music/detail     track (listenurl, name, artistname, albumimg, ...)
 * ws/content/searchproduct    POST key; searchtype 1 albums, 10 artists, 5 tracks -> list[]
 * ws/content/flac/ID          a track's playurl: {url, x-oss-security-token}, or HTTP 608 when the
 *                             catalogue has no FLAC of it (isFlac != 0)
 * ws/order/...                BillingService (getNewMonthlyProduct, albummusic, rechargeByMusicTicket)
 * media/listen/ID             the track's listen audio (generated WAV), signed like getPlayUrl
 * media/flac/ID.flac          the FLAC (generated; slplayer, when given, must be a token issued)
 * img/NAME.png                a generated cover
 * </pre>
 */
class StoreService {

    static final String BASE = "http://if2.hifiok.com/interface2/";

    private static final String[] BASIC = {"apikey", "terminaltype", "version"};
    private static final String[] BY_ID = {"apikey", "id", "terminaltype", "version"};
    private static final String[] BY_ACCOUNT = {"accountNo", "apikey", "terminaltype", "version"};
    private static final Map<String, String[]> SIGNED = new HashMap<>();

    static {
        SIGNED.put("tv/index", BASIC);
        SIGNED.put("content/menu", BASIC);
        SIGNED.put("content/album/list", new String[]{"apikey", "id", "maxitems", "startitem", "terminaltype", "type", "version"});
        SIGNED.put("content/album/detail", BY_ID);
        SIGNED.put("content/pack/detail", BY_ID);
        SIGNED.put("content/music/detail", BY_ID);
        SIGNED.put("content/searchproduct", new String[]{"apikey", "maxitem", "searchtype", "startitem", "terminaltype", "version"});
        SIGNED.put("content/flac", BY_ACCOUNT);
        SIGNED.put("order/getNewMonthlyProduct", BY_ACCOUNT);
        SIGNED.put("order/albummusic", BASIC);
        SIGNED.put("order/rechargeByMusicTicket", BASIC);
        SIGNED.put("media/listen", BASIC);
    }

    private final Catalogue catalogue;
    private final BillingService billing;
    /** FLAC tokens issued, to the track they were issued for. */
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();

    StoreService(Catalogue catalogue, BillingService billing) {
        this.catalogue = catalogue;
        this.billing = billing;
    }

    Response handle(Request r) throws IOException {
        if (!r.path.startsWith("/interface2/")) {
            return null;
        }
        String path = r.path.substring("/interface2/".length());
        if (path.startsWith("img/") && path.endsWith(".png")) {
            return new Response(200, "image/png", cover(path));
        }
        if (path.startsWith("media/flac/") && path.endsWith(".flac")) {
            return flacFile(path.substring("media/flac/".length(), path.length() - 5), r.query.get("slplayer"));
        }
        String endpoint;
        String id = null;
        if (path.startsWith("media/listen/") || path.startsWith("ws/content/flac/")) {
            int slash = path.lastIndexOf('/');
            endpoint = path.substring(path.startsWith("ws/") ? 3 : 0, slash);
            id = path.substring(slash + 1);
        } else if (path.startsWith("ws/")) {
            endpoint = path.substring(3);
        } else {
            return null;
        }
        String[] signed = SIGNED.get(endpoint);
        if (signed == null) {
            return null;
        }
        if (!signatureOk(r, signed)) {
            return Response.json(403, StandinServer.map("resultcode", "403", "message", "signature does not match"));
        }
        return answer(endpoint, id, r);
    }

    private Response answer(String endpoint, String id, Request r) {
        switch (endpoint) {
            case "tv/index":
                return Response.json(StandinServer.map("menus", home()));
            case "content/menu":
                List<Object> menus = new ArrayList<>();
                for (Catalogue.Menu m : catalogue.menus) {
                    menus.add(StandinServer.map("menuid", m.menuid, "menuname", m.menuname, "image", image("menu", m.menuid)));
                }
                return Response.json(StandinServer.map("menus", menus));
            case "content/album/list":
                return Response.json(StandinServer.map("album", page(albumList(r.query.get("type"), r.query.get("id")),
                        r.query.get("startitem"), r.query.get("maxitems"))));
            case "content/album/detail":
                Catalogue.Album album = catalogue.album(number(r.query.get("id")));
                return album == null ? null : Response.json(albumDetail(album));
            case "content/pack/detail":
                Catalogue.Pack pack = catalogue.pack(number(r.query.get("id")));
                return pack == null ? null : Response.json(packDetail(pack));
            case "content/music/detail":
                Catalogue.Track track = catalogue.track(number(r.query.get("id")));
                return track == null ? null : Response.json(trackDetail(track));
            case "content/searchproduct":
                return Response.json(StandinServer.map("list", page(search(r.query.get("searchtype"), r.param("key")),
                        r.query.get("startitem"), r.query.get("maxitem"))));
            case "content/flac":
                return flacUrl(number(id));
            case "media/listen":
                Catalogue.Track listened = catalogue.track(number(id));
                return listened == null ? null : new Response(200, "audio/wav", Audio.wav(listened.seconds, tone(listened)));
            case "order/getNewMonthlyProduct":
                return Response.json(billing.vipInfo(r.query.get("accountNo")));
            case "order/albummusic":
                return Response.json(StandinServer.map("resultcode",
                        billing.albumMusic(r.param("ordertype"), r.param("contentid"), r.param("username"))));
            default: // order/rechargeByMusicTicket
                return Response.json(StandinServer.map("result",
                        billing.rechargeByMusicTicket(r.param("musicTicketNo"), r.param("accountno"))));
        }
    }

    private static boolean signatureOk(Request r, String[] names) {
        StringBuilder aData = new StringBuilder();
        for (String name : names) {
            String value = r.query.get(name);
            if (value == null) {
                return false;
            }
            aData.append(aData.length() == 0 ? "" : "&").append(name).append('=').append(value);
        }
        String key = r.query.get("apikey");
        return SignatureUtils.getsignature(key, aData.toString()).equals(r.query.get("signature"));
    }

    private List<Object> home() {
        List<Object> menus = new ArrayList<>();
        for (Catalogue.HomeMenu m : catalogue.home) {
            List<Object> slider = new ArrayList<>();
            for (Catalogue.Item item : m.content) {
                Object content = homeItem(item);
                if (content != null) {
                    slider.add(content);
                }
            }
            menus.add(StandinServer.map("menuname", m.menuname, "menutype", m.menutype, "menuid", m.menuid,
                    "sliderContent", slider));
        }
        return menus;
    }

    private Object homeItem(Catalogue.Item item) {
        switch (item.type) {
            case "album":
                Catalogue.Album a = catalogue.album(item.id);
                return a == null ? null : StandinServer.map("type", item.type, "contentId", a.id, "contentTitle", a.name,
                        "albumName", a.name, "artistName", catalogue.artistName(a), "imgUrl", image("album", a.id));
            case "pack":
                Catalogue.Pack p = catalogue.pack(item.id);
                return p == null ? null : StandinServer.map("type", item.type, "contentId", p.id, "contentTitle", p.name,
                        "albumName", p.name, "artistName", "", "imgUrl", image("pack", p.id));
            case "broadcast":
                Catalogue.Radio radio = catalogue.radio(item.id);
                return radio == null ? null : StandinServer.map("type", item.type, "contentId", radio.id,
                        "contentTitle", radio.name, "albumName", radio.name, "artistName", "", "imgUrl", image("radio", radio.id));
            default:
                return null;
        }
    }

    private List<Object> albumList(String type, String id) {
        List<Catalogue.Album> albums = new ArrayList<>();
        if ("2".equals(type)) {
            // A menu id or a radio id: both name a list of albums.
            Catalogue.Menu menu = catalogue.menu(number(id));
            Catalogue.Radio radio = catalogue.radio(number(id));
            List<Long> ids = menu != null ? menu.albums : radio != null ? radio.albums : new ArrayList<Long>();
            for (long albumId : ids) {
                if (catalogue.album(albumId) != null) {
                    albums.add(catalogue.album(albumId));
                }
            }
        } else if ("3".equals(type)) {
            for (Catalogue.Album album : catalogue.albums) {
                if (id.equals(album.artistId)) {
                    albums.add(album);
                }
            }
        }
        List<Object> list = new ArrayList<>();
        for (Catalogue.Album a : albums) {
            list.add(StandinServer.map("id", a.id, "name", a.name, "artist", catalogue.artistName(a), "smallimg", image("album", a.id)));
        }
        return list;
    }

    private Map<String, Object> albumDetail(Catalogue.Album a) {
        List<Object> disks = new ArrayList<>();
        for (Catalogue.Disk disk : a.disks) {
            List<Object> musics = new ArrayList<>();
            for (Catalogue.Track t : disk.musics) {
                musics.add(StandinServer.map("id", t.id, "name", t.name, "artist", catalogue.trackArtist(t),
                        "albumid", String.valueOf(a.id), "albumimg", image("album", a.id),
                        "playurl", BASE + "ws/content/flac/" + t.id, "isFlac", t.isFlac));
            }
            disks.add(StandinServer.map("name", disk.name, "musics", musics));
        }
        return StandinServer.map("id", a.id, "productid", a.productid, "name", a.name, "artists", catalogue.artistName(a),
                "smallimg", image("album", a.id), "introduction", a.introduction, "price", a.price,
                "bitDepth", a.bitDepth, "disks", disks);
    }

    private Map<String, Object> packDetail(Catalogue.Pack p) {
        List<Object> items = new ArrayList<>();
        for (long trackId : p.musics) {
            Catalogue.Track t = catalogue.track(trackId);
            if (t == null) {
                continue;
            }
            Catalogue.Album a = catalogue.albumOf(trackId);
            items.add(StandinServer.map("id", t.id, "name", t.name, "artist", catalogue.trackArtist(t),
                    "albumid", String.valueOf(a.id), "playurl", BASE + "ws/content/flac/" + t.id, "albumimg", image("album", a.id),
                    "isFlac", t.isFlac, "audioFileList", audioFiles(a, t)));
        }
        return StandinServer.map("id", p.id, "name", p.name, "smallimg", image("pack", p.id),
                "introduction", p.introduction, "musicListItems", items);
    }

    private Map<String, Object> trackDetail(Catalogue.Track t) {
        Catalogue.Album a = catalogue.albumOf(t.id);
        return StandinServer.map("id", t.id, "name", t.name, "albumid", a.id, "albumname", a.name,
                "albumimg", image("album", a.id), "smallimg", image("album", a.id),
                "artistname", catalogue.trackArtist(t), "artistid", a.artistId, "productid", a.productid,
                "listenurl", BASE + "media/listen/" + t.id, "playurl", BASE + "ws/content/flac/" + t.id,
                "flacAvail", t.isFlac == 0 ? 1 : 0, "mp3Avail", 1, "audioFileList", audioFiles(a, t));
    }

    /** The files of a track, best first: the FLAC at the album's bit depth (if any), the MP3. */
    private static List<Object> audioFiles(Catalogue.Album a, Catalogue.Track t) {
        List<Object> files = new ArrayList<>();
        if (t.isFlac == 0) {
            files.add(StandinServer.map("name", "flac", "bitDepth", bits(a)));
        }
        files.add(StandinServer.map("name", "mp3", "bitDepth", 16));
        return files;
    }

    private List<Object> search(String type, String key) {
        List<Object> list = new ArrayList<>();
        String k = key == null ? "" : key.trim().toLowerCase();
        if (k.isEmpty()) {
            return list;
        }
        if ("1".equals(type)) {
            for (Catalogue.Album a : catalogue.albums) {
                if (a.name.toLowerCase().contains(k) || catalogue.artistName(a).toLowerCase().contains(k)) {
                    list.add(StandinServer.map("contentid", String.valueOf(a.id), "name", a.name,
                            "artistname", catalogue.artistName(a), "imgurl", image("album", a.id)));
                }
            }
        } else if ("10".equals(type)) {
            for (Catalogue.Artist artist : catalogue.artists) {
                if (artist.name.toLowerCase().contains(k)) {
                    list.add(StandinServer.map("contentid", artist.id, "name", artist.name, "imgurl", image("artist", artist.id)));
                }
            }
        } else if ("5".equals(type)) {
            for (Catalogue.Album a : catalogue.albums) {
                for (Catalogue.Disk disk : a.disks) {
                    for (Catalogue.Track t : disk.musics) {
                        if (t.name.toLowerCase().contains(k) || catalogue.trackArtist(t).toLowerCase().contains(k)) {
                            list.add(StandinServer.map("contentid", String.valueOf(t.id), "name", t.name,
                                    "artistname", catalogue.trackArtist(t), "albumimg", image("album", a.id)));
                        }
                    }
                }
            }
        }
        return list;
    }

    private Response flacUrl(long trackId) {
        Catalogue.Track t = catalogue.track(trackId);
        if (t == null) {
            return null;
        }
        if (t.isFlac != 0) {
            return Response.json(608, StandinServer.map("resultcode", "608", "message", "no FLAC of this track"));
        }
        String token = StandinServer.randomHex(16);
        tokens.put(token, trackId);
        return Response.json(StandinServer.map("url", BASE + "media/flac/" + trackId + ".flac",
                "x-oss-security-token", token));
    }

    private Response flacFile(String id, String token) {
        Catalogue.Track t = catalogue.track(number(id));
        if (t == null || t.isFlac != 0) {
            return null;
        }
        if (token != null && !Long.valueOf(t.id).equals(tokens.get(token))) {
            return Response.json(403, StandinServer.map("message", "token not issued for this file"));
        }
        return new Response(200, "audio/flac", Audio.flac(t.seconds, tone(t), bits(catalogue.albumOf(t.id))));
    }

    private static List<Object> page(List<Object> all, String start, String max) {
        int from = (int) Math.min(Math.max(number(start), 0), all.size());
        int count = max == null ? all.size() : (int) Math.max(number(max), 0);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + count)));
    }

    private static int bits(Catalogue.Album a) {
        return a.is24Bit() ? 24 : 16;
    }

    /** Each track sounds its own note, from A3 upwards by semitones. */
    private static double tone(Catalogue.Track t) {
        return 220 * Math.pow(2, (t.id % 24) / 12.0);
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static String image(String kind, Object id) {
        return BASE + "img/" + kind + "-" + id + ".png";
    }

    /** A plain 120x120 cover in a colour taken from its name. */
    private static byte[] cover(String name) throws IOException {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.5f, 0.8f));
        g.fillRect(0, 0, 120, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
