/*
 * Checks the order that PinyinComparator gives MediaWrapper lists and that ArtistPinyinComparator
 * gives Artist lists, and the comparator contract of both. track() keys a title with
 * PinyinUtils.getPingYin and sets its group to the upper-cased first pinyin character, or "#" when
 * that is not A to Z. The first test sorts a fixed mixed list and compares the titles. The second
 * builds 600 seeded random entries, checks antisymmetry pairwise on the first 60, then checks that
 * the "#" group sorts last.
 */
package com.lorvivik.MusicApp.added.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import com.lorvivik.medialibrary.media.Artist;
import com.lorvivik.medialibrary.media.MediaWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinyinSortTest {

    /**
     * Keys a title the way the list screens do (AllSongFragment and the others).
     */
    private static MediaWrapper track(String title) {
        // The URI is built from the title's hashCode, so equal titles get equal URIs.
        MediaWrapper mw = new MediaWrapper(Uri.parse("file:///music/" + title.hashCode() + ".flac"));
        mw.setTitle(title);
        String pinyin = PinyinUtils.getPingYin(title);
        mw.setPinyin(pinyin);
        // substring(0, 1) throws on an empty string, so the "" title only works if getPingYin
        // returns at least one character for it.
        String first = pinyin.substring(0, 1).toUpperCase();
        // Worked examples: "apple" gives "A"; "1999" gives "1", which fails [A-Z] and becomes "#".
        mw.setFirstPinyin(first.matches("[A-Z]") ? first : "#");
        return mw;
    }

    @Test
    public void groupsAtoZThenHashByFullPinyin() {
        List<MediaWrapper> list = new ArrayList<>();
        // Mixes Chinese titles, Latin titles in both cases, digits, a leading "#" and an empty
        // title.
        for (String t : new String[]{"周杰伦", "1999", "北京", "apple", "", "zebra", "Banana", "阿", "#tag"}) {
            list.add(track(t));
        }
        Collections.sort(list, new PinyinComparator());
        List<String> titles = new ArrayList<>();
        for (MediaWrapper mw : list) {
            titles.add(mw.getTitle());
        }
        // Expected order: the A to Z groups first, ordered by full pinyin whatever the script or
        // case, then the three "#" titles last.
        assertEquals("[阿, apple, Banana, 北京, zebra, 周杰伦, , #tag, 1999]", titles.toString());
    }

    @Test
    public void comparatorsKeepTheContractOnMixedLists() {
        // The fixed seed makes the 600 entries the same on every run.
        Random random = new Random(7);
        String[] firsts = {"A", "B", "Z", "#"};
        List<Artist> artists = new ArrayList<>();
        List<MediaWrapper> tracks = new ArrayList<>();
        for (int i = 0; i < 600; i++) {
            String first = firsts[random.nextInt(firsts.length)];
            // The pinyin agrees with its group: "A" yields strings such as "a17", and "#" yields
            // "9" plus a number, such as "923".
            String pinyin = (first.equals("#") ? "9" : first.toLowerCase()) + random.nextInt(50);
            Artist a = new Artist(null, i, pinyin);
            a.setPinyin(pinyin);
            a.setFirstPinyin(first);
            artists.add(a);
            MediaWrapper mw = track(pinyin);
            // Overrides the group that track() derived so that it equals the artist's group.
            mw.setFirstPinyin(first);
            tracks.add(mw);
        }
        // Two "#" entries used to compare as 1 both ways round.
        ArtistPinyinComparator byArtist = new ArtistPinyinComparator();
        PinyinComparator byTrack = new PinyinComparator();
        // Covers 60 by 60 ordered pairs, including each entry against itself, where both signs
        // must be 0.
        for (int i = 0; i < 60; i++) {
            for (int j = 0; j < 60; j++) {
                // Antisymmetry: signum(compare(a, b)) must equal -signum(compare(b, a)).
                assertEquals(Integer.signum(byArtist.compare(artists.get(i), artists.get(j))),
                        -Integer.signum(byArtist.compare(artists.get(j), artists.get(i))));
                assertEquals(Integer.signum(byTrack.compare(tracks.get(i), tracks.get(j))),
                        -Integer.signum(byTrack.compare(tracks.get(j), tracks.get(i))));
            }
        }
        Collections.sort(artists, byArtist);
        Collections.sort(tracks, byTrack);
        // The "#" group must sort after every letter group.
        assertEquals("#", artists.get(artists.size() - 1).getFirstPinyin());
        assertEquals("#", tracks.get(tracks.size() - 1).getFirstPinyin());
        // The entry just before the run of "#" entries must be the last letter entry, and it must
        // come from Z.
        assertEquals("Z", tracks.get(tracks.size() - 1 - countHash(tracks)).getFirstPinyin());
    }

    /**
     * Counts the entries in the "#" group, so the caller can index the last letter entry.
     */
    private static int countHash(List<MediaWrapper> tracks) {
        int n = 0;
        for (MediaWrapper mw : tracks) {
            if (mw.getFirstPinyin().equals("#")) n++;
        }
        return n;
    }
}
