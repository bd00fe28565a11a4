/*
 * Stores download records in the downloadinfo SQLite table and reads them back as SQLDownLoadInfo
 * objects. A lazily created shared instance keeps a static context. Each method passes that
 * context to DBOpenHelper.getInstance to get the database before it queries, inserts or deletes.
 * The seven columns written on insert are the same ones read back into each object.
 */
package com.lorvivik.MusicApp.added.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorvivik.MusicApp.added.httpData.DBOpenHelper;

import java.util.ArrayList;

public class DownloadDB {
    private static Context mContext;
    public static final String COLLECT_ALBUM="collect_albuminfo";
    private static DownloadDB instance;
    public DownloadDB(Context mContext){
        this.mContext=mContext;
    }

    public static DownloadDB getInstance(Context mContext){
        // Only the first call's context is kept, so later calls ignore their argument.
        if(instance==null){
            instance=new DownloadDB(mContext);
        }
        return instance;
    }

    public ArrayList<SQLDownLoadInfo> getAllDownLoadInfo() {
        SQLiteDatabase db = DBOpenHelper.getInstance(mContext);
        ArrayList<SQLDownLoadInfo> downLoadInfos = new ArrayList<>();
        // Column lookups below use the same names that addDownLoadInfo writes, and each row
        // becomes one SQLDownLoadInfo.
        Cursor cs = db.rawQuery("SELECT * from downloadinfo", null);
        while (cs.moveToNext()) {
            SQLDownLoadInfo downLoadInfo=new SQLDownLoadInfo();
            downLoadInfo.setDownloadSize(cs.getLong(cs.getColumnIndex("downLoadSize")));
            downLoadInfo.setFileName(cs.getString(cs.getColumnIndex("fileName")));
            downLoadInfo.setFilePath(cs.getString(cs.getColumnIndex("filePath")));
            downLoadInfo.setFileSize(cs.getLong(cs.getColumnIndex("fileSize")));
            downLoadInfo.setUrl(cs.getString(cs.getColumnIndex("url")));
            downLoadInfo.setTaskID(cs.getString(cs.getColumnIndex("taskID")));
            downLoadInfo.setUserID(cs.getString(cs.getColumnIndex("userID")));
            downLoadInfos.add(downLoadInfo);
        }
        cs.close();
        return downLoadInfos;
    }


    public void addDownLoadInfo(SQLDownLoadInfo downLoadInfo) {
        SQLiteDatabase db = DBOpenHelper.getInstance(mContext);
        ContentValues values = new ContentValues();
        values.put("userID", downLoadInfo.getUserID());
        values.put("taskID", downLoadInfo.getTaskID());
        values.put("downLoadSize", downLoadInfo.getDownloadSize());
        values.put("fileName", downLoadInfo.getFileName());
        values.put("filePath", downLoadInfo.getFilePath());
        values.put("fileSize", downLoadInfo.getFileSize());
        values.put("url", downLoadInfo.getUrl());
        // The row id returned by insert is dropped, so a failed insert, which SQLiteDatabase
        // reports as -1, goes unnoticed.
        db.insert("downloadinfo", null, values);
    }


    public int deleteDownLoad(String userid,String taskid) {
        SQLiteDatabase db = DBOpenHelper.getInstance(mContext);
        // Returns the count of deleted rows, 0 when no row matches both userID and taskID.
        return db.delete("downloadinfo", "userID = ? AND taskID = ? ", new String[]{userid,taskid});
    }
}
