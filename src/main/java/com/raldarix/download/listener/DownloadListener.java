package com.raldarix.download.listener;

/** Results of a download; called on the downloader's thread, not the UI thread. */
public interface DownloadListener {

    /** The file is complete; path is where it was saved. */
    void success(String path);

    /** Percent done, 0..100 (only when the task asked for progress and the size is known). */
    void progress(int percent);

    void failed(String reason);
}
