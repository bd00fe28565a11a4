package com.lorvivik.MusicApp.added.download;

/**
 * State of one task as the downloading list shows it. The manager keeps one per task and flips
 * onDownloading on start and stop.
 */
public class TaskInfo {
    private String fileName;
    private String taskID;
    private boolean onDownloading;
    private long downFileSize;
    private long fileSize;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public boolean getOnDownloading() {
        return onDownloading;
    }

    public void setOnDownloading(boolean onDownloading) {
        this.onDownloading = onDownloading;
    }

    public void setDownFileSize(long downFileSize) {
        this.downFileSize = downFileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Percentage 0-100; 0 while the size is not known.
     */
    public int getProgress() {
        return fileSize > 0 ? (int) (downFileSize * 100 / fileSize) : 0;
    }
}
