/*
 * Stores favourite songs in the collect_musicinfo table of the shared database and turns the rows
 * back into online music beans. addCollectMusic copies fields from a MediaWrapper and inserts a
 * row only when isCollect finds no row with the same online id. Every method takes the single
 * connection from DBOpenHelper.getInstance. Column names, including "musidId", must match the
 * schema that DBOpenHelper creates.
 */
package com.lorvivik.MusicApp.added.httpData;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorvivik.MusicApp.added.bean.OnlineAlbumInfo;
import com.lorvivik.medialibrary.media.MediaWrapper;

import java.util.ArrayList;

/**
 * Description : 收藏歌曲dao
 */
public class CollectMusicDao {
    public static final String COLLECT_MUSIC = "collect_musicinfo";
    private static CollectMusicDao instance = null;
    /**
     * A static context shared by all instances; the public constructor overwrites it, while
     * getInstance returns the first instance it created.
     */
    private static Context mContext;
    public CollectMusicDao(Context context){
        this.mContext=context;
    }

    public static CollectMusicDao getInstance(Context context) {
        if (instance == null) {
            instance = new CollectMusicDao(context);
        }
        return instance;
    }

    //获取收藏的歌曲列表
    public ArrayList<OnlineAlbumInfo.DisksBean.MusicsBean> getCollectMusicList() {
        SQLiteDatabase sqlDbHlper = DBOpenHelper.getInstance(mContext);
        ArrayList<OnlineAlbumInfo.DisksBean.MusicsBean> musicsList = new ArrayList<>();
        // The getters below read by position in this order, so the two lists must stay aligned.
        Cursor cursor = sqlDbHlper.query(COLLECT_MUSIC, new String[]{"musidId", "musicImg", "musicName", "musicArtist", "musicAlbum", "playUrl"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            long musicId = cursor.getLong(0);
            String musicImg = cursor.getString(1);
            String musicName = cursor.getString(2);
            String musicArtist = cursor.getString(3);
            String musicAlbum = cursor.getString(4);
            String playUrl = cursor.getString(5);
            OnlineAlbumInfo.DisksBean.MusicsBean musicsBean = new OnlineAlbumInfo.DisksBean.MusicsBean();
            musicsBean.setId(musicId);
            musicsBean.setAlbumimg(musicImg);
            musicsBean.setName(musicName);
            musicsBean.setArtist(musicArtist);
            // The stored album value is a string, so it is passed to setAlbumid as a string.
            musicsBean.setAlbumid(musicAlbum);
            musicsBean.setPlayurl(playUrl);
            musicsList.add(musicsBean);
        }
        cursor.close();
        return musicsList;
    }

    //往数据库添加一条歌曲
    public void addCollectMusic(MediaWrapper mediaWrapper) {
        // This debug print already calls isCollect, so each add scans the whole table twice.
        System.out.println("isCollect : "+isCollect(mediaWrapper.getOnlineId()));
        // The check prevents a second row for the same online id, unlike addCollectAlbum, which
        // has no such check.
        if (!isCollect(mediaWrapper.getOnlineId())) {
            SQLiteDatabase sqlDbHlper = DBOpenHelper.getInstance(mContext);
            ContentValues values = new ContentValues();
            values.put("musidId", mediaWrapper.getOnlineId());
            values.put("musicImg", mediaWrapper.getArtworkMrl());
            values.put("musicName", mediaWrapper.getTitle());
            values.put("musicArtist", mediaWrapper.getArtist());
            values.put("musicAlbum", mediaWrapper.getOnlineAlbumId());
            values.put("playUrl", mediaWrapper.getPlayUrl());
            sqlDbHlper.insert(COLLECT_MUSIC, null, values);
        }
    }

    //判断歌曲是否收藏
    public boolean isCollect(long musicId) {
        SQLiteDatabase sqlDbHlper = DBOpenHelper.getInstance(mContext);
        ArrayList<Long> songs = new ArrayList<>();
        // Loads every stored id and checks in memory; for example, with stored ids 5 and 9,
        // isCollect(9) is true.
        Cursor cursor = sqlDbHlper.query(COLLECT_MUSIC, new String[]{"musidId"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            long musiId = cursor.getLong(0);
            songs.add(musiId);
        }
        cursor.close();
        if (songs.contains(musicId)) {
            return true;
        } else {
            return false;
        }

    }

    //取消收藏
    public int deleteCollectMusic(Long musicId) {
        SQLiteDatabase sqlDbHlper = DBOpenHelper.getInstance(mContext);
        // Returns how many rows matched the id, which is 0 if the song was not a favourite.
        return sqlDbHlper.delete(COLLECT_MUSIC, "musidId=?", new String[]{String.valueOf(musicId)});
    }

}
