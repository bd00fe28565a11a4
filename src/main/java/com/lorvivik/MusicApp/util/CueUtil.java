/*
 * Parses a CUE sheet into a CueFileBean holding the album performer, title, audio file name and
 * one CueSongBean per track. parseCueFile first asks codeString to guess the text encoding from
 * the first two bytes. It then reads line by line, filling album fields until the first TRACK line
 * and track fields after it. A track bean is appended at its INDEX 01 line, and the next track's
 * INDEX 00 line gives the previous bean its end time.
 */
package com.lorvivik.MusicApp.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class CueUtil {
    private static String TAG = "utilCue";

    public static CueFileBean parseCueFile(File file) {
        // UTF-8 remains only if codeString throws; any value it returns, including its GBK
        // default, replaces this one.
        String codeString = "UTF-8";
        try {
            codeString = codeString(file.getPath());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        System.out.println("codeString : " + codeString);
        /**
         * FileNotFoundException: 如果文件不存在、文件为目录且不为空，或由于任何其他原因文件无法被打开。
         * UnsupportedEncodingException:字符编码不支持，比如GB2312。
         */
        LineNumberReader reader = null;
        // CueFileBean is a non-static inner class, so creating it needs an enclosing CueUtil
        // instance.
        CueFileBean cf = new CueUtil().new CueFileBean();
        List<CueSongBean> songs = new ArrayList<CueSongBean>();

        // The bean for the current track. It is replaced after each INDEX 01, so a track's TITLE
        // and PERFORMER must come before its INDEX 01 line to land on it.
        CueSongBean song = new CueSongBean();
        try {
            reader = new LineNumberReader(new InputStreamReader(new FileInputStream(file), codeString));
            int count = 0;
            // Stays false until the first TRACK line, so TITLE and PERFORMER lines before it
            // describe the album and later ones describe tracks.
            boolean trackFlag = false;
            String line;
            while (true) {
                line = reader.readLine();
                if (line == null) break;
                if (trackFlag == false && line.trim().toUpperCase().startsWith("PERFORMER")) {
                    cf.setPerformer(value(line));
                }
                if (trackFlag == false && line.trim().toUpperCase().startsWith("TITLE")) {
                    cf.setAlbumName(value(line));
                }
                if (line.trim().toUpperCase().startsWith("FILE")) {
                    // The regex drops the last unquoted word, e.g. FILE "CD.wav" WAVE becomes FILE
                    // "CD.wav", which value turns into CD.wav.
                    cf.setFileName(value(line.trim().replaceFirst("\\s+[^\\s\"]+$", ""))); // 去掉末尾的文件类型，如 WAVE
                }

                if (line.trim().toUpperCase().startsWith("TRACK")) {
                    // count is the 1-based number of the track being read.
                    count++;
                    trackFlag = true;
                }
                if (trackFlag == true && line.trim().toUpperCase().startsWith("TITLE")) {
                    song.setTitle(value(line));
                }

                if (trackFlag == true && line.trim().toUpperCase().startsWith("PERFORMER")) {
                    song.setPerformer(value(line));
                }

                // Example: "INDEX 01 03:25:40" split on " 01 " leaves "03:25:40" as the start.
                if (count == 1 && line.trim().toUpperCase().startsWith("INDEX") && line.trim().contains(" 01 ")) {
                    song.setIndexBegin(
                            line.trim().split(" 01 ")[1].trim()
                    );
                }

                //记录第二个songbean的indexbegin值的时候，给上一个songbean的indexend赋值
                if (count > 1 && line.trim().toUpperCase().startsWith("INDEX")) {
                    if (line.trim().contains(" 00 ")) {
                        // For track n, the previous track's bean sits at songs index n-2. This
                        // holds only if each earlier track added exactly one bean at its INDEX 01.
                        // Example: track 2's "INDEX 00 03:25:40" makes songs[0] end at 03:25:40.
                        songs.get(count - 2).setIndexEnd(
                                line.trim().split(" 00 ")[1].trim()
                        );
                    }
                    if (line.trim().contains(" 01 ")) {
                        song.setIndexBegin(
                                line.trim().split(" 01 ")[1].trim()
                        );
                    }
                }

                if (count >= 1 && line.trim().toUpperCase().startsWith("INDEX") && line.trim().contains(" 01 ")) {
                    // Runs after the start was set above in the same pass, so the bean is stored
                    // with its begin already filled.
                    songs.add(song);
                    song = new CueSongBean();
                }

            }
            // Reached only when reading finishes; after any caught exception the returned bean
            // keeps songs null.
            cf.setSongs(songs);
        } catch (UnsupportedEncodingException e) {      //字符编码不支持
            Log.e(TAG, "UnsupportedEncodingException:" + e.getMessage());
        } catch (FileNotFoundException e) {
            Log.e(TAG, "FileNotFoundException:" + e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "IOException:" + e.getMessage());
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e2) {
                Log.e(TAG, "Exception:" + e2.getMessage());
            }
        }
        return cf;
    }

    /**
     * The value of a line: the text between the first and last double quote, e.g. TITLE "Song A"
     * gives Song A; without quotes, the text after the keyword, e.g. TITLE Song gives Song.
     */
    private static String value(String line) {
        // With no quotes both indexes are -1, and with a single quote they are equal, so end >
        // begin fails and the unquoted branch is used.
        int begin = line.indexOf("\"");
        int end = line.lastIndexOf("\"");
        return end > begin ? line.substring(begin + 1, end) : line.trim().replaceFirst("^\\S+\\s*", "");
    }

    /**
     * 判断文件的编码格式
     *
     * @param fileName :file
     * @return 文件编码格式
     * @throws Exception
     */
    public static String codeString(String fileName) throws Exception {
        BufferedInputStream bin = null;
        // If opening or reading fails, the IOException is swallowed and this empty name is
        // returned.
        String code = "";
        try {
            bin = new BufferedInputStream(
                    new FileInputStream(fileName));
            // Packs the first two bytes into one int, e.g. bytes EF BB give 0xefbb; a byte order
            // mark picks the matching charset, and other values fall to GBK.
            int p = (bin.read() << 8) + bin.read();

            switch (p) {
                case 0xefbb:
                    code = "UTF-8";
                    break;
                case 0xfffe:
                    // Java accepts "Unicode" as a name for UTF-16, which reads the byte order mark
                    // to choose the byte order.
                    code = "Unicode";
                    break;
                case 0xfeff:
                    code = "UTF-16BE";
                    break;
                default:
                    code = "GBK";
            }
        } catch (IOException e) {
        } finally {
            Util.close(bin);
        }
        return code;
    }

    public class CueFileBean {
        private String performer;
        private String albumName;
        private String fileName;
        /**
         * Null until parseCueFile reaches setSongs.
         */
        private List<CueSongBean> songs = null;

        public String getPerformer() {
            return performer;
        }

        public void setPerformer(String performer) {
            this.performer = performer;
        }

        public String getAlbumName() {
            return albumName;
        }

        public void setAlbumName(String albumName) {
            this.albumName = albumName;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public List<CueSongBean> getSongs() {
            return songs;
        }

        public void setSongs(List<CueSongBean> songs) {
            this.songs = songs;
        }
    }

    /**
     * One track of a CUE sheet. The index values are CUE "mm:ss:ff" strings (75 frames a second),
     * e.g. "03:25:40"; the end stays null when no later INDEX 00 gives it.
     */
    public static class CueSongBean {
        private String title;
        private String performer;
        private String indexBegin;
        private String indexEnd;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPerformer() {
            return performer;
        }

        public void setPerformer(String performer) {
            this.performer = performer;
        }

        public String getIndexBegin() {
            return indexBegin;
        }

        public void setIndexBegin(String indexBegin) {
            this.indexBegin = indexBegin;
        }

        public String getIndexEnd() {
            return indexEnd;
        }

        public void setIndexEnd(String indexEnd) {
            this.indexEnd = indexEnd;
        }
    }
}
