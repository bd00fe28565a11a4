/*
 * Picks album artwork, either a random bundled drawable or a local image file that sits beside a
 * song. LoadAlbumLocalPic turns the song URI into a file path and builds candidate image paths
 * from the song's own name and from fixed cover names in its folder. It returns the first
 * candidate that exists on disk, or an empty string when none does or the path cannot be used.
 */
package com.lorvivik.MusicApp.added.util;

import android.net.Uri;

import com.lorvivik.MusicApp.R;

import java.io.File;
import java.util.Random;

public class AlbumUtil {
    public static int getRandomAlbum() {
        Random random = new Random();
        // nextInt(11) yields 0 through 10, one index for each entry of the eleven-icon array
        // below, so the bound and the array length must change together.
        int k= random.nextInt(11);
        int array[]={R.drawable.icon1,R.drawable.icon2,R.drawable.icon3,R.drawable.icon4,R.drawable.icon5,R.drawable.icon6,
        R.drawable.icon7,R.drawable.icon8,R.drawable.icon9,R.drawable.icon10,R.drawable.icon11};
        return array[k];
    }

    //先找同名图片，再找同文件夹下封面的图片
    public static String LoadAlbumLocalPic(String songPath){
        // Only the path part of the URI is kept, so a scheme-prefixed string and a plain path both
        // reduce to a file path; a null or empty result means there is no file to look beside.
        songPath = Uri.parse(songPath).getPath();
        if ((songPath == null) || (songPath.equals(""))){
            return "";
        }else {
            String imagePath = "";
            int slashIndex = songPath.lastIndexOf("/");
            // With no slash (-1) or a slash only at index 0 there is no usable folder, so nothing
            // is looked up; for example "/a.mp3" gives index 0 and returns an empty string.
            if (slashIndex <= 0){
                return "";
            }else {
                String folderCoverPath1 = songPath.substring(0,slashIndex) + "/cover.jpg";
                String folderCoverPath2 = songPath.substring(0,slashIndex) + "/cover.jpeg";
                String folderCoverPath3 = songPath.substring(0,slashIndex) + "/cover.png";
                String folderCoverPath4 = songPath.substring(0,slashIndex) + "/folder.jpg";
                String folderCoverPath5 = songPath.substring(0,slashIndex) + "/folder.jpeg";
                String folderCoverPath6 = songPath.substring(0,slashIndex) + "/folder.png";

                // Same-name candidates swap the text after the last dot, so "/m/x.flac" becomes
                // "/m/x.jpg", "/m/x.jpeg" and so on.
                String jpgCoverPath = songPath.substring(0, songPath.lastIndexOf(".")) + ".jpg";

                String jpegCoverPath = songPath.substring(0,songPath.lastIndexOf(".")) + ".jpeg";
                String pngCoverPath = songPath.substring(0,songPath.lastIndexOf(".")) + ".png";
                String bmpCoverPath = songPath.substring(0,songPath.lastIndexOf(".")) + ".bmp";

                // Same-name images are tried before folder covers: jpg, jpeg, png, bmp, then
                // cover.jpg/jpeg/png, then folder.jpg/jpeg/png, and the first existing file wins.
                if (new File(jpgCoverPath).exists()) {
                    imagePath = jpgCoverPath;
                } else if (new File(jpegCoverPath).exists()) {
                    imagePath = jpegCoverPath;
                } else if (new File(pngCoverPath).exists()) {
                    imagePath = pngCoverPath;
                } else if (new File(bmpCoverPath).exists()) {
                    imagePath = bmpCoverPath;
                } else if (new File(folderCoverPath1).exists()) {
                    imagePath = folderCoverPath1;
                } else if (new File(folderCoverPath2).exists()) {
                    imagePath = folderCoverPath2;
                } else if (new File(folderCoverPath3).exists()) {
                    imagePath = folderCoverPath3;
                } else if (new File(folderCoverPath4).exists()) {
                    imagePath = folderCoverPath4;
                } else if (new File(folderCoverPath5).exists()) {
                    imagePath = folderCoverPath5;
                } else if (new File(folderCoverPath6).exists()) {
                    imagePath = folderCoverPath6;
                } else {
                    imagePath = "";
                }
                return imagePath;
            }
        }
    }
}
