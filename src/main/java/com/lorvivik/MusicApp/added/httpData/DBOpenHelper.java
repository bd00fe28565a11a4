/*
 * Creates and opens the favourites and download database under the app's external cache directory.
 * onCreate builds four tables: album favourites, song favourites, finished downloads and the
 * downloading queue. getInstance lazily opens a single writable SQLiteDatabase and caches it in a
 * static field. Both DAOs use that one connection.
 */
package com.lorvivik.MusicApp.added.httpData;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class DBOpenHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "musics_collect.db";

    public static final String COLLECT_ALBUM = "collect_albuminfo";
    public static final String COLLECT_MUSIC = "collect_musicinfo";
    public static final String DOWNLOAD_TABLE_NAME = "downloadinfo";
    public static final String DOWNLOADING_TABLE_NAME = "downloadinginfo";//正在下载队列信息

    public static final int VERSION = 1;
    private static Context mContext;
    private static Context mDBContext;

    /**
     * Builds the helper once; later contexts are ignored and the first one is kept in mDBContext.
     */
    public static DBOpenHelper getDOBpenHlper(Context mContext){
        if (sqldbHlper == null) {
            sqldbHlper = new DBOpenHelper(mContext);
            mDBContext=mContext;
        }
        return sqldbHlper;
    }

    private static SQLiteDatabase mDb;
    private static DBOpenHelper sqldbHlper;

    /**
     * The first call opens the writable database; later calls return the cached connection and
     * only update mContext, which plays no part in opening.
     */
    public static SQLiteDatabase getInstance(Context context) {
        if (mDb == null) {
            mDb = getDOBpenHlper(context).getWritableDatabase();
            mContext=context;
        }
        mContext=context;
        return mDb;
    }

    public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // SQLiteOpenHelper receives an absolute path instead of a bare name, so the file sits
        // under the external cache directory rather than the default databases folder.
        super(context, context.getExternalCacheDir().getAbsolutePath() + File.separator + name, factory, version);
    }

    public DBOpenHelper(Context context) {
        this(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite does not enforce varchar lengths, so URLs and names longer than 10 characters are
        // stored whole.
        db.execSQL("create table " + COLLECT_ALBUM + " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "albumId varchar(10), " +
                "albumImg varchar(10), " +
                "albumName varchar(10), " +
                "albumArtist varchar(10)" +
                ")");
        db.execSQL("create table " + COLLECT_MUSIC + " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "musidId varchar(10), " +
                "musicImg varchar(10), " +
                "musicName varchar(10), " +
                "musicArtist varchar(10), " +
                "musicAlbum varchar(10), " +
                "playUrl varchar(10)" +
                ")");

        // IF NOT EXISTS lets these two statements run even if the tables are already present,
        // which the two plain CREATE TABLE statements above do not allow.
        String sqlCreateRecord = "CREATE TABLE IF NOT EXISTS " + DOWNLOADING_TABLE_NAME +
                " (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , " +
                "userID VARCHAR, taskID VARCHAR, url VARCHAR, filePath VARCHAR, fileName VARCHAR, fileSize VARCHAR, downLoadSize VARCHAR )";
        db.execSQL(sqlCreateRecord);

        String sqlCreateRecorded = "CREATE TABLE IF NOT EXISTS " + DOWNLOAD_TABLE_NAME +
                " (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , " +
                "userID VARCHAR, taskID VARCHAR, url VARCHAR, filePath VARCHAR, fileName VARCHAR, fileSize VARCHAR, downLoadSize VARCHAR )";
        db.execSQL(sqlCreateRecorded);
    }

    /**
     * With VERSION at 1 this is never reached; raising VERSION would run this empty body, so
     * existing files would keep their old tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * The default SQLiteOpenHelper throws when the stored version is newer than VERSION; this
     * override accepts a downgrade without any change.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
