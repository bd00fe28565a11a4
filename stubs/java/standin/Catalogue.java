package standin;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The data file of the stand-in servers (stubs/data/catalogue.json), not real store data. Layout:
 * <pre>
 *   menus[]       {menuid, menuname, albums[album ids]}       classify menus (content/menu)
 *   radios[]      {id, name, albums[album ids]}               radio stations (home "broadcast" items)
 *   artists[]     {id (String), name}
 *   albums[]      {id, productid, name, artistId, introduction, price (yuan), bitDepth ("16"/"24"),
 *                  disks[] {name, musics[] {id, name, artist (default: the album's), isFlac
 *                  (0: a FLAC exists, else MP3 only), seconds (length of the generated audio)}}}
 *   packs[]       {id, name, introduction, musics[track ids]}  themes (content/pack/detail)
 *   home[]        {menuname, menutype, menuid, content[] {type: album|pack|broadcast, id}}  (tv/index)
 *   vipPackages[] {productid, name, month (1/3/6/12), downloadTimes, price (yuan)}
 *   ota           {versioncode, url (path on the OTA host), file (served, relative to the data file)}
 * </pre>
 * Images are not in the file: the store stand-in draws one per album, menu, pack or radio.
 */
class Catalogue {

    List<Menu> menus = new ArrayList<>();
    List<Radio> radios = new ArrayList<>();
    List<Artist> artists = new ArrayList<>();
    List<Album> albums = new ArrayList<>();
    List<Pack> packs = new ArrayList<>();
    List<HomeMenu> home = new ArrayList<>();
    List<VipPackage> vipPackages = new ArrayList<>();
    Ota ota;

    private transient Map<Long, Album> albumOfTrack;

    static Catalogue load(File file) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            Catalogue c = new Gson().fromJson(reader, Catalogue.class);
            c.albumOfTrack = new HashMap<>();
            for (Album album : c.albums) {
                for (Disk disk : album.disks) {
                    for (Track track : disk.musics) {
                        c.albumOfTrack.put(track.id, album);
                    }
                }
            }
            return c;
        }
    }

    Album album(long id) {
        for (Album album : albums) {
            if (album.id == id) {
                return album;
            }
        }
        return null;
    }

    Album albumByProduct(int productid) {
        for (Album album : albums) {
            if (album.productid == productid) {
                return album;
            }
        }
        return null;
    }

    Album albumOf(long trackId) {
        return albumOfTrack.get(trackId);
    }

    Track track(long id) {
        Album album = albumOf(id);
        if (album != null) {
            for (Disk disk : album.disks) {
                for (Track track : disk.musics) {
                    if (track.id == id) {
                        return track;
                    }
                }
            }
        }
        return null;
    }

    Artist artist(String id) {
        for (Artist artist : artists) {
            if (artist.id.equals(id)) {
                return artist;
            }
        }
        return null;
    }

    Pack pack(long id) {
        for (Pack pack : packs) {
            if (pack.id == id) {
                return pack;
            }
        }
        return null;
    }

    Radio radio(long id) {
        for (Radio radio : radios) {
            if (radio.id == id) {
                return radio;
            }
        }
        return null;
    }

    Menu menu(long id) {
        for (Menu menu : menus) {
            if (menu.menuid == id) {
                return menu;
            }
        }
        return null;
    }

    VipPackage vipPackage(int productid) {
        for (VipPackage p : vipPackages) {
            if (p.productid == productid) {
                return p;
            }
        }
        return null;
    }

    String artistName(Album album) {
        Artist artist = artist(album.artistId);
        return artist == null ? "" : artist.name;
    }

    String trackArtist(Track track) {
        return track.artist != null ? track.artist : artistName(albumOf(track.id));
    }

    static class Menu {
        int menuid;
        String menuname;
        List<Long> albums = new ArrayList<>();
    }

    static class Radio {
        long id;
        String name;
        List<Long> albums = new ArrayList<>();
    }

    static class Artist {
        String id;
        String name;
    }

    static class Album {
        long id;
        int productid;
        String name;
        String artistId;
        String introduction;
        double price;
        String bitDepth;
        List<Disk> disks = new ArrayList<>();

        boolean is24Bit() {
            return bitDepth != null && bitDepth.trim().equals("24");
        }
    }

    static class Disk {
        String name;
        List<Track> musics = new ArrayList<>();
    }

    static class Track {
        long id;
        String name;
        String artist;
        int isFlac;
        int seconds = 2;
    }

    static class Pack {
        long id;
        String name;
        String introduction;
        List<Long> musics = new ArrayList<>();
    }

    static class HomeMenu {
        String menuname;
        String menutype;
        int menuid;
        List<Item> content = new ArrayList<>();
    }

    static class Item {
        String type;
        long id;
    }

    static class VipPackage {
        int productid;
        String name;
        int month;
        int downloadTimes;
        double price;
    }

    static class Ota {
        String versioncode;
        String url;
        String file;
    }
}
