package com.torsara.dev;

/**
 * Implemented by the context passed to each task. The tasks call it from the UI thread.
 */
public interface OnTasksListener {
    void onTaskStarted();
    void onTaskProgress(int progress);
    void onTaskFinished();
    /**
     * Called instead of onTaskFinished when a download, copy or extraction failed.
     */
    void onTaskFailed();
    /**
     * Among these tasks, only UnzipTask calls onTotalFiles.
     */
    void onTotalFiles(int totalFiles);

}
