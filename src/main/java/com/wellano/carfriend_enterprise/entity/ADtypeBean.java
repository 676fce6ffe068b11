/*
 * Plain holder for a parsed list of entries, each an int type with an ordered list of strings. A
 * missing key leaves type at 0 and the lists null, so callers check getData and getUseSort for
 * null before iterating.
 */
package com.wellano.carfriend_enterprise.entity;

import java.util.List;

/**
 * Gson bean of /api/Parameter/GetAppAd: data = [{type: 1 interstitial or 2 banner, useSort: [ad source, ...]}].
 */
public class ADtypeBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int type;
        private List<String> useSort;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public List<String> getUseSort() {
            return useSort;
        }

        public void setUseSort(List<String> useSort) {
            this.useSort = useSort;
        }
    }
}
