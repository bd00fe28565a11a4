package com.lorvivik.MusicApp.added.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.lorvivik.MusicApp.added.httpData.DBOpenHelper;
import com.lorvivik.MusicApp.util.SpUtils;
import com.lorvivik.MusicApp.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Queue of HTTP downloads into FileHelper.getFileDefaultPath().
 * A task in progress has a row in downloadinginfo and writes to "<filePath>.tmp"; when done the
 * file gets its name, the row moves to downloadinfo and the task leaves the queue.
 * With breakpoint support a restarted task asks for the rest with an HTTP Range header.
 * All listener calls arrive on the main thread.
 */
public class DownLoadManager {
    private static final String TAG = "DownLoadManager";
    private static final int MAX_RUNNING = 3;

    private static final int START = 0;
    private static final int PROGRESS = 1;
    private static final int STOP = 2;
    private static final int ERROR = 3;
    private static final int SUCCESS = 4;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mPool = Executors.newFixedThreadPool(MAX_RUNNING);
    /** Tasks in the order they were added; guarded by this. */
    private final ArrayList<Task> mTasks = new ArrayList<>();
    private volatile DownLoadListener mListener;
    private volatile boolean mSupportBreakpoint = false;

    private static class Task {
        final SQLDownLoadInfo info;
        final TaskInfo taskInfo = new TaskInfo();
        /** Raised on every start, stop and delete; a worker goes on only while it holds the current value. */
        volatile int generation;
        /** Guarded by the task: a worker is using the temp file. */
        boolean workerActive;
        /** Guarded by the task: the task was deleted, so its temp file goes. */
        boolean deleted;

        Task(SQLDownLoadInfo info) {
            this.info = info;
            taskInfo.setTaskID(info.getTaskID());
            taskInfo.setFileName(info.getFileName());
            taskInfo.setDownFileSize(info.getDownloadSize());
            taskInfo.setFileSize(info.getFileSize());
        }
    }

    /**
     * Reloads the unfinished tasks of downloadinginfo, stopped.
     */
    DownLoadManager(Context context) {
        mContext = context;
        Cursor cs = db().query(DBOpenHelper.DOWNLOADING_TABLE_NAME, null, null, null, null, null, "id");
        while (cs.moveToNext()) {
            SQLDownLoadInfo info = new SQLDownLoadInfo();
            info.setUserID(cs.getString(cs.getColumnIndexOrThrow("userID")));
            info.setTaskID(cs.getString(cs.getColumnIndexOrThrow("taskID")));
            info.setUrl(cs.getString(cs.getColumnIndexOrThrow("url")));
            info.setFilePath(cs.getString(cs.getColumnIndexOrThrow("filePath")));
            info.setFileName(cs.getString(cs.getColumnIndexOrThrow("fileName")));
            info.setFileSize(cs.getLong(cs.getColumnIndexOrThrow("fileSize")));
            // What is on disk counts, not the last saved value.
            File temp = tempFile(info);
            info.setDownloadSize(temp.exists() ? temp.length() : 0);
            mTasks.add(new Task(info));
        }
        cs.close();
    }

    /**
     * Returns -1 when the file is already downloaded, 0 when the task is already queued, 1 when
     * it was added and started.
     */
    public synchronized int addTask(String taskID, String url, String fileName) {
        if (findTask(taskID) != null) {
            return 0;
        }
        if (new File(FileHelper.getFileDefaultPath(), fileName).exists()) {
            return -1;
        }
        SQLDownLoadInfo info = new SQLDownLoadInfo();
        String userID = (String) SpUtils.get(mContext, "accountNo", "");
        info.setUserID(userID == null ? "" : userID);
        info.setTaskID(taskID);
        info.setUrl(url);
        info.setFileName(fileName);
        info.setFilePath(FileHelper.getFileDefaultPath() + "/" + fileName);
        ContentValues values = new ContentValues();
        values.put("userID", info.getUserID());
        values.put("taskID", taskID);
        values.put("url", url);
        values.put("filePath", info.getFilePath());
        values.put("fileName", fileName);
        values.put("fileSize", 0L);
        values.put("downLoadSize", 0L);
        db().insert(DBOpenHelper.DOWNLOADING_TABLE_NAME, null, values);
        Task task = new Task(info);
        mTasks.add(task);
        start(task);
        return 1;
    }

    /**
     * A new list each time, holding the manager's own TaskInfo objects.
     */
    public synchronized ArrayList<TaskInfo> getAllTask() {
        ArrayList<TaskInfo> list = new ArrayList<>();
        for (Task task : mTasks) {
            list.add(task.taskInfo);
        }
        return list;
    }

    /**
     * One listener for all tasks; replaces the previous one.
     */
    public void setAllTaskListener(DownLoadListener listener) {
        mListener = listener;
    }

    public void setSupportBreakpoint(boolean supportBreakpoint) {
        mSupportBreakpoint = supportBreakpoint;
    }

    public synchronized void startTask(String taskID) {
        Task task = findTask(taskID);
        if (task != null) {
            start(task);
        }
    }

    public synchronized void stopTask(String taskID) {
        Task task = findTask(taskID);
        if (task != null) {
            stop(task);
        }
    }

    /**
     * Stops the task and drops it with its downloadinginfo row and its partial file.
     */
    public synchronized void deleteTask(String taskID) {
        Task task = findTask(taskID);
        if (task != null) {
            delete(task);
        }
    }

    public synchronized void startAllTask() {
        for (Task task : mTasks) {
            start(task);
        }
    }

    public synchronized void stopAllTask() {
        for (Task task : mTasks) {
            stop(task);
        }
    }

    public synchronized void deleteAllTask() {
        for (Task task : new ArrayList<>(mTasks)) {
            delete(task);
        }
    }

    private Task findTask(String taskID) {
        for (Task task : mTasks) {
            if (task.info.getTaskID().equals(taskID)) {
                return task;
            }
        }
        return null;
    }

    private void start(final Task task) {
        if (task.taskInfo.getOnDownloading()) {
            return;
        }
        task.taskInfo.setOnDownloading(true);
        final int generation = ++task.generation;
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                download(task, generation);
            }
        });
    }

    private void stop(Task task) {
        if (!task.taskInfo.getOnDownloading()) {
            return;
        }
        task.taskInfo.setOnDownloading(false);
        task.generation++;
        post(task, STOP);
    }

    private void delete(Task task) {
        task.taskInfo.setOnDownloading(false);
        task.generation++;
        mTasks.remove(task);
        deleteDownloadingRow(task.info);
        synchronized (task) {
            task.deleted = true;
            // A running worker deletes the file itself when it lets go of it.
            if (!task.workerActive) {
                tempFile(task.info).delete();
            }
        }
    }

    /**
     * Runs on a pool thread until the task ends, fails or its generation moves on.
     */
    private void download(Task task, int generation) {
        synchronized (task) {
            // An older worker of this task may still hold the temp file.
            while (task.workerActive) {
                try {
                    task.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
            if (task.generation != generation || task.deleted) {
                return;
            }
            task.workerActive = true;
        }
        SQLDownLoadInfo info = task.info;
        File temp = tempFile(info);
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        boolean finished = false;
        try {
            new File(FileHelper.getFileDefaultPath()).mkdirs();
            long start = mSupportBreakpoint && temp.exists() ? temp.length() : 0;
            conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (start > 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                // The whole file: no range was asked for, or the server ignored it.
                start = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL || start == 0) {
                throw new IOException("HTTP " + code + " for " + info.getUrl());
            }
            long length = conn.getContentLengthLong();
            long total = length >= 0 ? start + length : -1;
            info.setFileSize(Math.max(total, 0));
            info.setDownloadSize(start);
            post(task, START);
            in = conn.getInputStream();
            out = new FileOutputStream(temp, start > 0);
            byte[] buffer = new byte[8192];
            long size = start;
            int lastPercent = -1;
            long lastTime = 0;
            boolean eof = false;
            while (task.generation == generation) {
                int len = in.read(buffer);
                if (len == -1) {
                    eof = true;
                    break;
                }
                if (task.generation != generation) {
                    break;
                }
                out.write(buffer, 0, len);
                size += len;
                info.setDownloadSize(size);
                // Progress is reported and saved once per percent, or twice a second when the
                // size is not known.
                int percent = total > 0 ? (int) (size * 100 / total) : -1;
                long now = SystemClock.uptimeMillis();
                if (total > 0 ? percent != lastPercent : now - lastTime >= 500) {
                    lastPercent = percent;
                    lastTime = now;
                    saveProgress(info);
                    post(task, PROGRESS);
                }
            }
            out.close();
            out = null;
            if (eof) {
                if (total >= 0 && size != total) {
                    throw new IOException("Got " + size + " of " + total + " bytes for " + info.getUrl());
                }
                finished = finish(task, temp, size);
            }
        } catch (Exception e) {
            Log.w(TAG, "Download of " + info.getTaskID() + " failed", e);
            synchronized (this) {
                if (task.generation == generation) {
                    // Kept with its partial file, so a start can resume it.
                    task.taskInfo.setOnDownloading(false);
                    task.generation++;
                    post(task, ERROR);
                }
            }
        } finally {
            Util.close(in);
            Util.close(out);
            if (conn != null) {
                conn.disconnect();
            }
            synchronized (task) {
                task.workerActive = false;
                if (task.deleted) {
                    temp.delete();
                } else if (!finished) {
                    saveProgress(info);
                }
                task.notifyAll();
            }
        }
    }

    /**
     * Gives the file its name and moves the row from downloadinginfo to downloadinfo. Returns
     * false when the task was deleted meanwhile.
     */
    private synchronized boolean finish(Task task, File temp, long size) throws IOException {
        if (!mTasks.contains(task)) {
            return false;
        }
        SQLDownLoadInfo info = task.info;
        File file = new File(info.getFilePath());
        if (!temp.renameTo(file)) {
            throw new IOException("Cannot rename " + temp + " to " + file);
        }
        info.setFileSize(size);
        info.setDownloadSize(size);
        deleteDownloadingRow(info);
        DownloadDB downloadDB = DownloadDB.getInstance(mContext);
        // A row left by an earlier download of the same file would show twice.
        downloadDB.deleteDownLoad(info.getUserID(), info.getTaskID());
        downloadDB.addDownLoadInfo(info);
        mTasks.remove(task);
        task.taskInfo.setOnDownloading(false);
        post(task, SUCCESS);
        return true;
    }

    /**
     * Calls the listener on the main thread, after copying the sizes into the task's TaskInfo.
     */
    private void post(final Task task, final int what) {
        final long downloadSize = task.info.getDownloadSize();
        final long fileSize = task.info.getFileSize();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                task.taskInfo.setDownFileSize(downloadSize);
                task.taskInfo.setFileSize(fileSize);
                DownLoadListener listener = mListener;
                if (listener == null) {
                    return;
                }
                switch (what) {
                    case START:
                        listener.onStart(task.info);
                        break;
                    case PROGRESS:
                        listener.onProgress(task.info, false);
                        break;
                    case STOP:
                        listener.onStop(task.info, true);
                        break;
                    case ERROR:
                        listener.onError(task.info);
                        break;
                    case SUCCESS:
                        listener.onSuccess(task.info);
                        break;
                }
            }
        });
    }

    private SQLiteDatabase db() {
        return DBOpenHelper.getInstance(mContext);
    }

    private void saveProgress(SQLDownLoadInfo info) {
        ContentValues values = new ContentValues();
        values.put("fileSize", info.getFileSize());
        values.put("downLoadSize", info.getDownloadSize());
        db().update(DBOpenHelper.DOWNLOADING_TABLE_NAME, values, "userID = ? AND taskID = ?",
                new String[]{info.getUserID(), info.getTaskID()});
    }

    private void deleteDownloadingRow(SQLDownLoadInfo info) {
        db().delete(DBOpenHelper.DOWNLOADING_TABLE_NAME, "userID = ? AND taskID = ?",
                new String[]{info.getUserID(), info.getTaskID()});
    }

    private static File tempFile(SQLDownLoadInfo info) {
        return new File(info.getFilePath() + ".tmp");
    }
}
