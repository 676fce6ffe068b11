/*
 * Fetches each task's URL with OkHttp and streams the body into a ".part" file next to the target,
 * which is renamed over the target only once it is complete. Every outcome is written to
 * DownloadProvider's table, one row per URL, as downloading, finished or failed. A later task for
 * the same URL skips the fetch if that row says finished and the file's path and length still
 * match. DownloadProvider must have been created first, because its static context supplies the
 * content resolver. Tasks run one at a time in the order they were queued, and listener calls come
 * from that worker thread.
 */
package com.raldarix.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.raldarix.download.database.DownloadProvider;
import com.raldarix.download.listener.DownloadListener;
import com.raldarix.download.task.DownloadTask;
import com.raldarix.download.util.FileHelper;
import com.raldarix.download.util.Logl;
import com.raldarix.download.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads files over HTTP into FileHelper.getDefaultSaveRootPath(), one task after another on a
 * background thread. Each URL's outcome is recorded in DownloadProvider: a URL already downloaded
 * completely (and its file still whole) is not fetched again unless the task forces it.
 */
public class UuDownloader {

    private static UuDownloader instance;

    private final OkHttpClient client = new OkHttpClient();
    /**
     * A single worker thread means two queued tasks never write the same file at the same time
     * through this downloader.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private UuDownloader() {
    }

    /**
     * Synchronized so that two first callers on different threads still share one instance and one
     * worker thread.
     */
    public static synchronized UuDownloader with() {
        if (instance == null) {
            instance = new UuDownloader();
        }
        return instance;
    }

    /** Queues the task; the listener hears the outcome on the download thread. */
    public void start(final DownloadTask task, final DownloadListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(task, listener);
            }
        });
    }

    private void download(DownloadTask task, DownloadListener listener) {
        // Without the provider's context there is no content resolver for isDownloaded or record,
        // so the task fails before any network call.
        if (DownloadProvider.context == null) {
            listener.failed("DownloadProvider has not been created");
            return;
        }
        File file = new File(FileHelper.getDefaultSaveRootPath(), task.getFileName());
        if (!task.isForceRepeat() && isDownloaded(task.getUrl(), file)) {
            Logl.e("already downloaded: " + file);
            listener.success(file.getAbsolutePath());
            return;
        }
        // Writing to a side file means a broken transfer never replaces an earlier complete copy;
        // the catch deletes the side file.
        File part = new File(file.getPath() + ".part");
        InputStream in = null;
        OutputStream out = null;
        Response response = null;
        try {
            response = client.newCall(new Request.Builder().url(task.getUrl()).build()).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                record(task.getUrl(), file, 0, DownloadProvider.STATE_FAILED);
                listener.failed("HTTP " + response.code());
                return;
            }
            // OkHttp reports -1 when the server sends no length; then no progress is reported and
            // the completeness check below is skipped.
            long total = body.contentLength();
            // The row is marked downloading before streaming, so an interrupted run never leaves a
            // stale finished state behind.
            record(task.getUrl(), file, total, DownloadProvider.STATE_DOWNLOADING);
            in = body.byteStream();
            out = new FileOutputStream(part);
            // The block size is in KB: the default 8 gives an 8192-byte buffer.
            byte[] block = new byte[task.getBlockSize() * 1024];
            long done = 0;
            int lastPercent = -1;
            for (int n; (n = in.read(block)) != -1; ) {
                out.write(block, 0, n);
                done += n;
                if (task.isNeedProgress() && total > 0) {
                    // The product is computed in long arithmetic before dividing, e.g. 512000 of
                    // 2048000 bytes gives 25; lastPercent keeps each percent value from being
                    // reported twice.
                    int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        listener.progress(percent);
                    }
                }
            }
            // The stream is closed before the rename so the file is fully flushed; nulling it
            // stops the finally block from closing it again.
            out.close();
            out = null;
            // A body cut short, e.g. 900 of 1000 bytes, is treated like any other error and goes
            // through the catch.
            if (total > 0 && done != total) {
                throw new java.io.IOException("incomplete: " + done + " of " + total + " bytes");
            }
            // An old target is deleted first; a failed delete or a failed rename both end as an
            // error.
            if (file.exists() && !file.delete() || !part.renameTo(file)) {
                throw new java.io.IOException("cannot write " + file);
            }
            // The stored size is the bytes actually written, which isDownloaded later compares
            // with the file's length.
            record(task.getUrl(), file, done, DownloadProvider.STATE_FINISHED);
            listener.success(file.getAbsolutePath());
        } catch (Exception e) {
            Logl.e("download failed: " + e);
            part.delete();
            record(task.getUrl(), file, 0, DownloadProvider.STATE_FAILED);
            listener.failed(e.toString());
        } finally {
            Utils.close(in);
            Utils.close(out);
            Utils.close(response);
        }
    }

    /** True when the URL's last download finished and its file is still there with that size. */
    private boolean isDownloaded(String url, File file) {
        ContentResolver resolver = DownloadProvider.context.getContentResolver();
        Cursor c = resolver.query(DownloadProvider.contentUri(), new String[] {DownloadProvider.PATH,
                DownloadProvider.TOTAL, DownloadProvider.STATE}, DownloadProvider.URL + "=?", new String[] {url}, null);
        if (c == null) {
            return false;
        }
        try {
            // Column indexes follow the projection: 0 is path, 1 is total, 2 is state; with no row
            // for the URL, moveToFirst is false.
            return c.moveToFirst() && c.getInt(2) == DownloadProvider.STATE_FINISHED
                    && file.getAbsolutePath().equals(c.getString(0)) && file.length() == c.getLong(1);
        } finally {
            c.close();
        }
    }

    /**
     * The provider's insert replaces any existing row with the same url, so each URL keeps only
     * its latest outcome.
     */
    private void record(String url, File file, long total, int state) {
        ContentValues v = new ContentValues();
        v.put(DownloadProvider.URL, url);
        v.put(DownloadProvider.PATH, file.getAbsolutePath());
        v.put(DownloadProvider.TOTAL, total);
        v.put(DownloadProvider.STATE, state);
        DownloadProvider.context.getContentResolver().insert(DownloadProvider.contentUri(), v);
    }
}
