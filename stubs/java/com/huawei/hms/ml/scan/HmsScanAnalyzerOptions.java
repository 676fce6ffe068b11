// Stand-in for HMS Scan Kit's HmsScanAnalyzerOptions: no registry serves the library.
package com.huawei.hms.ml.scan;

/** What the scan screen looks for and how it looks; made by {@link Creator}. */
public class HmsScanAnalyzerOptions {
    /** The scan types (HmsScan.*_SCAN_TYPE) accepted. */
    public final int[] scanTypes;
    /** The SDK's scan screen style (1 shows a title bar). */
    public final int viewType;
    /** Whether a failed scan is reported as an error instead of being retried. */
    public final boolean errorCheck;

    private HmsScanAnalyzerOptions(Creator creator) {
        scanTypes = creator.scanTypes;
        viewType = creator.viewType;
        errorCheck = creator.errorCheck;
    }

    public static class Creator {
        private int[] scanTypes = {0};
        private int viewType;
        private boolean errorCheck;

        public Creator setHmsScanTypes(int type, int... moreTypes) {
            scanTypes = new int[moreTypes.length + 1];
            scanTypes[0] = type;
            System.arraycopy(moreTypes, 0, scanTypes, 1, moreTypes.length);
            return this;
        }

        public Creator setViewType(int viewType) {
            this.viewType = viewType;
            return this;
        }

        public Creator setErrorCheck(boolean errorCheck) {
            this.errorCheck = errorCheck;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(this);
        }
    }
}
