/*
 * Supplies eighteen named equalizer presets, each a map from the same ten band keys to a float
 * value. Each getter writes all ten keys into its own static HashMap and returns that same map
 * instance, so repeated calls refill the map rather than allocate a new one. A caller that changes
 * the returned map changes what later callers receive, until that getter runs again and rewrites
 * the ten keys. A map stays empty until its getter is first called. Every value in the tables is a
 * multiple of 0.8, from -11.2 (14 × -0.8) to 16.8 (21 × 0.8).
 */
package com.lorvivik.MusicApp.added.util;

import java.util.HashMap;
import java.util.Map;

public class EqualizerStyleValues {

    /**
     * One map per preset, shared by all callers; no getter creates a new map, so the returned
     * reference stays the same for the life of the class.
     */
    private final static Map<String, Float> flat = new HashMap<>();
    private final static Map<String, Float> classical = new HashMap<>();
    private final static Map<String, Float> club = new HashMap<>();
    private final static Map<String, Float> dance = new HashMap<>();
    private final static Map<String, Float> fullBass = new HashMap<>();
    private final static Map<String, Float> fullBassTreble = new HashMap<>();
    private final static Map<String, Float> fullTreble = new HashMap<>();
    private final static Map<String, Float> headphones = new HashMap<>();
    private final static Map<String, Float> largeHall = new HashMap<>();
    private final static Map<String, Float> live = new HashMap<>();
    private final static Map<String, Float> party = new HashMap<>();
    private final static Map<String, Float> pop = new HashMap<>();
    private final static Map<String, Float> reggae = new HashMap<>();
    private final static Map<String, Float> rock = new HashMap<>();
    private final static Map<String, Float> ska = new HashMap<>();
    private final static Map<String, Float> soft = new HashMap<>();
    private final static Map<String, Float> softRock = new HashMap<>();
    private final static Map<String, Float> techno = new HashMap<>();


    /**
     * These are the only keys the getters write; they are plain strings, so a lookup must use
     * these constants or the same text, such as "1k" and not "1000".
     */
    public final static String KEY_31 = "31";
    public final static String KEY_63 = "63";
    public final static String KEY_125 = "125";
    public final static String KEY_250 = "250";
    public final static String KEY_500 = "500";
    public final static String KEY_1k = "1k";
    public final static String KEY_2k = "2k";
    public final static String KEY_4k = "4k";
    public final static String KEY_8k = "8k";
    public final static String KEY_16k = "16k";


    /**
     * All ten entries are 0.0; every other preset differs from this one in at least one key.
     */
    public static Map<String, Float> getFlatStyleValue() {
        flat.put(KEY_31, 0.0f);
        flat.put(KEY_63, 0.0f);
        flat.put(KEY_125, 0.0f);
        flat.put(KEY_250, 0.0f);
        flat.put(KEY_500, 0.0f);
        flat.put(KEY_1k, 0.0f);
        flat.put(KEY_2k, 0.0f);
        flat.put(KEY_4k, 0.0f);
        flat.put(KEY_8k, 0.0f);
        flat.put(KEY_16k, 0.0f);
        return flat;
    }

    /**
     * Only the four highest keys are non-zero, and all are cuts: 2k through 8k at -7.2 and 16k at
     * -9.6.
     */
    public static Map<String, Float> getClassicalStyleValue() {
        classical.put(KEY_31, 0.0f);
        classical.put(KEY_63, 0.0f);
        classical.put(KEY_125, 0.0f);
        classical.put(KEY_250, 0.0f);
        classical.put(KEY_500, 0.0f);
        classical.put(KEY_1k, 0.0f);
        classical.put(KEY_2k, -7.2f);
        classical.put(KEY_4k, -7.2f);
        classical.put(KEY_8k, -7.2f);
        classical.put(KEY_16k, -9.6f);
        return classical;
    }

    /**
     * Only 125 through 2k are raised, peaking at 8 on 125, and both ends stay at 0.
     */
    public static Map<String, Float> getClubStyleValue() {
        club.put(KEY_31, 0.0f);
        club.put(KEY_63, 0.0f);
        club.put(KEY_125, 8f);
        club.put(KEY_250, 5.6f);
        club.put(KEY_500, 5.6f);
        club.put(KEY_1k, 5.6f);
        club.put(KEY_2k, 3.2f);
        club.put(KEY_4k, 0.0f);
        club.put(KEY_8k, 0.0f);
        club.put(KEY_16k, 0.0f);
        return club;
    }

    /**
     * Raises the low end, from 9.6 on 31 down to 2.4 on 125, cuts 1k through 4k, and returns to 0
     * at 8k and 16k.
     */
    public static Map<String, Float> getDanceStyleValue() {
        dance.put(KEY_31, 9.6f);
        dance.put(KEY_63, 7.2f);
        dance.put(KEY_125, 2.4f);
        dance.put(KEY_250, 0.0f);
        dance.put(KEY_500, 0.0f);
        dance.put(KEY_1k, -5.6f);
        dance.put(KEY_2k, -7.2f);
        dance.put(KEY_4k, -7.2f);
        dance.put(KEY_8k, 0.0f);
        dance.put(KEY_16k, 0.0f);
        return dance;
    }

    /**
     * 31 is -8 while 63 and 125 are 9.6; from 1k upward the values fall steadily to -11.2, the
     * lowest value in any table.
     */
    public static Map<String, Float> getFullBassStyleValue() {
        fullBass.put(KEY_31, -8f);
        fullBass.put(KEY_63, 9.6f);
        fullBass.put(KEY_125, 9.6f);
        fullBass.put(KEY_250, 5.6f);
        fullBass.put(KEY_500, 1.6f);
        fullBass.put(KEY_1k, -4.0f);
        fullBass.put(KEY_2k, -8.0f);
        fullBass.put(KEY_4k, -10.4f);
        fullBass.put(KEY_8k, -11.2f);
        fullBass.put(KEY_16k, -11.2f);
        return fullBass;
    }

    /**
     * Dips in the middle, -7.2 on 250, and rises at both ends, to 7.2 on 31 and 12.0 on 8k and
     * 16k.
     */
    public static Map<String, Float> getFullBassTrebleStyleValue() {
        fullBassTreble.put(KEY_31, 7.2f);
        fullBassTreble.put(KEY_63, 5.6f);
        fullBassTreble.put(KEY_125, 0.0f);
        fullBassTreble.put(KEY_250, -7.2f);
        fullBassTreble.put(KEY_500, -4.8f);
        fullBassTreble.put(KEY_1k, 1.6f);
        fullBassTreble.put(KEY_2k, 8.0f);
        fullBassTreble.put(KEY_4k, 11.2f);
        fullBassTreble.put(KEY_8k, 12.0f);
        fullBassTreble.put(KEY_16k, 12.0f);
        return fullBassTreble;
    }

    /**
     * Runs opposite to full bass: -9.6 on the three lowest keys, climbing to 16.8 on 16k, the
     * highest value in any table.
     */
    public static Map<String, Float> getFullTrebleStyleValue() {
        fullTreble.put(KEY_31, -9.6f);
        fullTreble.put(KEY_63, -9.6f);
        fullTreble.put(KEY_125, -9.6f);
        fullTreble.put(KEY_250, -4.0f);
        fullTreble.put(KEY_500, 2.4f);
        fullTreble.put(KEY_1k, 11.2f);
        fullTreble.put(KEY_2k, 16.0f);
        fullTreble.put(KEY_4k, 16.0f);
        fullTreble.put(KEY_8k, 16.0f);
        fullTreble.put(KEY_16k, 16.8f);
        return fullTreble;
    }

    /**
     * Both ends are raised (11.2 on 63 and 14.4 on 16k), with small cuts on 250 and 500.
     */
    public static Map<String, Float> getHeadphonesStyleValue() {
        headphones.put(KEY_31, 4.8f);
        headphones.put(KEY_63, 11.2f);
        headphones.put(KEY_125, 5.6f);
        headphones.put(KEY_250, -3.2f);
        headphones.put(KEY_500, -2.4f);
        headphones.put(KEY_1k, 1.6f);
        headphones.put(KEY_2k, 4.8f);
        headphones.put(KEY_4k, 9.6f);
        headphones.put(KEY_8k, 12.8f);
        headphones.put(KEY_16k, 14.4f);
        return headphones;
    }

    /**
     * The two lowest keys are 10.4, 1k through 4k share -4.8, and 8k and 16k are 0.
     */
    public static Map<String, Float> getLargeHallStyleValue() {
        largeHall.put(KEY_31, 10.4f);
        largeHall.put(KEY_63, 10.4f);
        largeHall.put(KEY_125, 5.6f);
        largeHall.put(KEY_250, 5.6f);
        largeHall.put(KEY_500, 0.0f);
        largeHall.put(KEY_1k, -4.8f);
        largeHall.put(KEY_2k, -4.8f);
        largeHall.put(KEY_4k, -4.8f);
        largeHall.put(KEY_8k, 0.0f);
        largeHall.put(KEY_16k, 0.0f);
        return largeHall;
    }

    /**
     * Starts with a cut of -4.8 on 31 and keeps every key from 125 up positive, with 250 through
     * 1k at 5.6.
     */
    public static Map<String, Float> getLiveStyleValue() {
        live.put(KEY_31, -4.8f);
        live.put(KEY_63, 0.0f);
        live.put(KEY_125, 4.0f);
        live.put(KEY_250, 5.6f);
        live.put(KEY_500, 5.6f);
        live.put(KEY_1k, 5.6f);
        live.put(KEY_2k, 4.0f);
        live.put(KEY_4k, 2.4f);
        live.put(KEY_8k, 2.4f);
        live.put(KEY_16k, 2.4f);
        return live;
    }

    /**
     * Four keys are non-zero: 7.2 on the two lowest and on the two highest, with 0 everywhere
     * else.
     */
    public static Map<String, Float> getPartyStyleValue() {
        party.put(KEY_31, 7.2f);
        party.put(KEY_63, 7.2f);
        party.put(KEY_125, 0.0f);
        party.put(KEY_250, 0.0f);
        party.put(KEY_500, 0.0f);
        party.put(KEY_1k, 0.0f);
        party.put(KEY_2k, 0.0f);
        party.put(KEY_4k, 0.0f);
        party.put(KEY_8k, 7.2f);
        party.put(KEY_16k, 7.2f);
        return party;
    }

    /**
     * Peaks at 8.0 on 250, with small cuts of -1.6 to -2.4 on 31 and from 2k upward.
     */
    public static Map<String, Float> getPopStyleValue() {
        pop.put(KEY_31, -1.6f);
        pop.put(KEY_63, 4.8f);
        pop.put(KEY_125, 7.2f);
        pop.put(KEY_250, 8.0f);
        pop.put(KEY_500, 5.6f);
        pop.put(KEY_1k, 0.0f);
        pop.put(KEY_2k, -2.4f);
        pop.put(KEY_4k, -2.4f);
        pop.put(KEY_8k, -1.6f);
        pop.put(KEY_16k, -1.6f);
        return pop;
    }

    /**
     * Three keys are non-zero: -5.6 on 250 and 6.4 on both 1k and 2k.
     */
    public static Map<String, Float> getReggaeStyleValue() {
        reggae.put(KEY_31, 0.0f);
        reggae.put(KEY_63, 0.0f);
        reggae.put(KEY_125, 0.0f);
        reggae.put(KEY_250, -5.6f);
        reggae.put(KEY_500, 0.0f);
        reggae.put(KEY_1k, 6.4f);
        reggae.put(KEY_2k, 6.4f);
        reggae.put(KEY_4k, 0.0f);
        reggae.put(KEY_8k, 0.0f);
        reggae.put(KEY_16k, 0.0f);
        return reggae;
    }

    /**
     * The three highest keys share 11.2, while 125 through 500 are cut, deepest at -8.0 on 250.
     */
    public static Map<String, Float> getRockStyleValue() {
        rock.put(KEY_31, 8.0f);
        rock.put(KEY_63, 4.8f);
        rock.put(KEY_125, -5.6f);
        rock.put(KEY_250, -8.0f);
        rock.put(KEY_500, -3.2f);
        rock.put(KEY_1k, 4.0f);
        rock.put(KEY_2k, 8.8f);
        rock.put(KEY_4k, 11.2f);
        rock.put(KEY_8k, 11.2f);
        rock.put(KEY_16k, 11.2f);
        return rock;
    }

    /**
     * Values rise from -4.8 on 63 to 11.2 on 8k, then drop back to 9.6 on 16k.
     */
    public static Map<String, Float> getSkaStyleValue() {
        ska.put(KEY_31, -2.4f);
        ska.put(KEY_63, -4.8f);
        ska.put(KEY_125, -4.0f);
        ska.put(KEY_250, 0.0f);
        ska.put(KEY_500, 4.0f);
        ska.put(KEY_1k, 5.6f);
        ska.put(KEY_2k, 8.8f);
        ska.put(KEY_4k, 9.6f);
        ska.put(KEY_8k, 11.2f);
        ska.put(KEY_16k, 9.6f);
        return ska;
    }

    /**
     * Small boosts on the two lowest keys, -2.4 on 250, then a steady climb from 1k to 12.0 on
     * 16k.
     */
    public static Map<String, Float> getSoftStyleValue() {
        soft.put(KEY_31, 4.8f);
        soft.put(KEY_63, 1.6f);
        soft.put(KEY_125, 0.0f);
        soft.put(KEY_250, -2.4f);
        soft.put(KEY_500, 0.0f);
        soft.put(KEY_1k, 4.0f);
        soft.put(KEY_2k, 8.0f);
        soft.put(KEY_4k, 9.6f);
        soft.put(KEY_8k, 11.2f);
        soft.put(KEY_16k, 12.0f);
        return soft;
    }

    /**
     * Cut in the middle, down to -5.6 on 1k, with its largest value, 8.8, on 16k.
     */
    public static Map<String, Float> getSoftRockStyleValue() {
        softRock.put(KEY_31, 4.0f);
        softRock.put(KEY_63, 4.0f);
        softRock.put(KEY_125, 2.4f);
        softRock.put(KEY_250, 0.0f);
        softRock.put(KEY_500, -4.0f);
        softRock.put(KEY_1k, -5.6f);
        softRock.put(KEY_2k, -3.2f);
        softRock.put(KEY_4k, 0.0f);
        softRock.put(KEY_8k, 2.4f);
        softRock.put(KEY_16k, 8.8f);
        return softRock;
    }

    /**
     * Cuts 250 and 500 (-5.6 and -4.8) between a raised low end and a raised top, where 4k and 8k
     * reach 9.6.
     */
    public static Map<String, Float> getTechnoStyleValue() {
        techno.put(KEY_31, 8.0f);
        techno.put(KEY_63, 5.6f);
        techno.put(KEY_125, 0.0f);
        techno.put(KEY_250, -5.6f);
        techno.put(KEY_500, -4.8f);
        techno.put(KEY_1k, 0.0f);
        techno.put(KEY_2k, 8.0f);
        techno.put(KEY_4k, 9.6f);
        techno.put(KEY_8k, 9.6f);
        techno.put(KEY_16k, 8.8f);
        return techno;
    }
}
