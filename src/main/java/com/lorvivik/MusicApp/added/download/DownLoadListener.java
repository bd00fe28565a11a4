/*
 * Receives download lifecycle events (start, progress, stop, success and error), each carrying its
 * SQLDownLoadInfo task.
 */
package com.lorvivik.MusicApp.added.download;

public interface DownLoadListener {
    void onSuccess(SQLDownLoadInfo task);

    void onProgress(SQLDownLoadInfo task,boolean isPause);

    void onStop(SQLDownLoadInfo task,boolean isPause);

    void onError(SQLDownLoadInfo task);

    void onStart(SQLDownLoadInfo task);

}
