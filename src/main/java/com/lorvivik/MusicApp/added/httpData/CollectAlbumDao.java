/*
 * Stores the user's favourite albums in the collect_albuminfo table of the shared database
 * returned by DBOpenHelper.getInstance. Each method takes that one connection and runs a single
 * query, insert or delete on it. Reads map cursor columns by position, so the projection order and
 * the getter indexes must change together.
 */
package com.lorvivik.MusicApp.added.httpData;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorvivik.MusicApp.added.bean.AlbumInfo;

import java.util.ArrayList;

/**
 * Description : 收藏专辑dao
 */
public class CollectAlbumDao {
    public static final String COLLECT_ALBUM = "collect_albuminfo";
    private static CollectAlbumDao instance = null;
    /**
     * The context is static, so any call to the public constructor replaces it for every instance,
     * while getInstance keeps the first instance it created.
     */
    private static Context mContext;
    public CollectAlbumDao(Context context){
        this.mContext=context;
    }

    public static CollectAlbumDao getInstance(Context context) {
        if (instance == null) {
            instance = new CollectAlbumDao(context);
        }
        return instance;
    }

    //获取收藏的专辑列表
    public ArrayList<AlbumInfo> getCollectAlbumList() {
        SQLiteDatabase sqlDbHlper = DBOpenHelper.getInstance(mContext);
        ArrayList<AlbumInfo> albumsList = new ArrayList<>();
        // Indexes 0 to 3 below follow this projection order: albumId, albumImg, albumName,
        // albumArtist.
        Cursor cursor = sqlDbHlper.query(COLLECT_ALBUM, new String[]{"albumId", "albumImg", "albumName", "albumArtist"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            long albumId = cursor.getLong(0);
            String albumImg = cursor.getString(1);
            String albumName = cursor.getString(2);
            String albumArtist = cursor.getString(3);
            AlbumInfo albumInfo = new AlbumInfo();
            albumInfo.setAlbumId(albumId);
            albumInfo.setAlbumImg(albumImg);
            albumInfo.setAlbumName(albumName);
            albumInfo.setAlbumArtist(albumArtist);
            albumsList.add(albumInfo);
        }
        cursor.close();
        return albumsList;
    }

    //往数据库添加一条专辑
    public void addCollectAlbum(AlbumInfo albumInfo) {
        SQLiteDatabase sqlDbHlper = DBOpenHelper.getInstance(mContext);
        ContentValues values = new ContentValues();
        values.put("albumId", albumInfo.getAlbumId());
        values.put("albumImg", albumInfo.getAlbumImg());
        values.put("albumName", albumInfo.getAlbumName());
        values.put("albumArtist", albumInfo.getAlbumArtist());
        // No duplicate check is made here, so adding the same album twice stores two rows;
        // deleteCollectAlbum then removes both.
        sqlDbHlper.insert(COLLECT_ALBUM, null, values);
    }

    //判断专辑是否收藏
    public boolean isCollectAlbum(long id) {
        SQLiteDatabase sqlDbHlper = DBOpenHelper.getInstance(mContext);
        ArrayList<Long> songs = new ArrayList<>();
        // Reads every albumId into memory and tests membership there; contains compares the
        // autoboxed Long by value, so id 42 matches a stored 42.
        Cursor cursor = sqlDbHlper.query(COLLECT_ALBUM, new String[]{"albumId"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            long albumId = cursor.getLong(0);
            songs.add(albumId);
        }
        cursor.close();
        if (songs.contains(id)) {
            return true;
        } else {
            return false;
        }
    }

    //取消收藏
    public int deleteCollectAlbum(Long albumId) {
        SQLiteDatabase sqlDbHlper = DBOpenHelper.getInstance(mContext);
        // Returns the number of rows removed, which is 0 when the album was not stored and more
        // than 1 when it was added more than once.
        return sqlDbHlper.delete(COLLECT_ALBUM, "albumId=?", new String[]{String.valueOf(albumId)});
    }


}
