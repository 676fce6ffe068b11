/*
 * Holds the settings of one download, built step by step with Builder. The constructor fills in
 * defaults for a missing file name and a non-positive block size.
 */
package com.raldarix.download.task;

import com.raldarix.download.util.Utils;

/** What to download and how; made with {@link Builder}. */
public class DownloadTask {

    private final String url;
    private final String fileName;
    private final int blockSize;
    private final boolean forceRepeat;
    private final boolean needProgress;

    private DownloadTask(Builder b) {
        url = b.url;
        // Without an explicit name, the name comes from Utils.getFileNameFromUrl applied to the
        // URL.
        fileName = b.fileName != null ? b.fileName : Utils.getFileNameFromUrl(b.url);
        // Zero or negative sizes fall back to 8 KB, e.g. blockSize(0) or blockSize(-4) gives 8,
        // while blockSize(64) gives a 64 KB buffer.
        blockSize = b.blockSize > 0 ? b.blockSize : 8;
        forceRepeat = b.forceRepeat;
        needProgress = b.needProgress;
    }

    public String getUrl() {
        return url;
    }

    /** Name of the file in FileHelper.getDefaultSaveRootPath() (by default the URL's last segment). */
    public String getFileName() {
        return fileName;
    }

    /** Size of the read/write block in KB. */
    public int getBlockSize() {
        return blockSize;
    }

    /** Download again even if this URL was already downloaded completely. */
    public boolean isForceRepeat() {
        return forceRepeat;
    }

    public boolean isNeedProgress() {
        return needProgress;
    }

    /**
     * An untouched builder leaves url null, forceRepeat and needProgress false, and the block size
     * at 0, which the constructor turns into 8.
     */
    public static class Builder {

        private String url;
        private String fileName;
        private int blockSize;
        private boolean forceRepeat;
        private boolean needProgress;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder blockSize(int blockSize) {
            this.blockSize = blockSize;
            return this;
        }

        public Builder forceRepeat(boolean forceRepeat) {
            this.forceRepeat = forceRepeat;
            return this;
        }

        public Builder needProgress(boolean needProgress) {
            this.needProgress = needProgress;
            return this;
        }

        /**
         * Each call reads the builder's current fields into a new task, so one builder can make
         * several tasks.
         */
        public DownloadTask build() {
            return new DownloadTask(this);
        }
    }
}
