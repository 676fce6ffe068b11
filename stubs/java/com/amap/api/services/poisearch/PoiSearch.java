// Stand-in for AMap search's PoiSearch: the stand-in map SDK comes with its own search.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;

/**
 * Keyword search over the stand-in's place list ({@link Places}): a place matches when its name or
 * address holds the keyword and it lies in the query's city (any city when that is empty).
 */
public class PoiSearch {
    private static final int PAGE_SIZE = 20;
    /** The SDK's code for a successful search. */
    private static final int CODE_OK = 1000;

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        if (query == null) {
            throw new AMapException("query is null");
        }
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** Searches and reports the result to the listener on the main thread. */
    public void searchPOIAsyn() {
        final PoiResult result = search();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, CODE_OK);
                }
            }
        });
    }

    private PoiResult search() {
        String keyword = query.getQueryString() == null ? "" : query.getQueryString().trim();
        String city = query.getCity() == null ? "" : query.getCity().trim();
        ArrayList<PoiItem> matches = new ArrayList<PoiItem>();
        if (keyword.length() > 0) {
            for (int i = 0; i < Places.count(); i++) {
                String placeCity = Places.get(i, Places.CITY);
                boolean inCity = city.isEmpty() || placeCity.startsWith(city) || city.startsWith(placeCity);
                if (inCity && (Places.get(i, Places.NAME).contains(keyword)
                        || Places.fullAddress(i).contains(keyword))) {
                    matches.add(new PoiItem(Places.get(i, Places.ID),
                            new LatLonPoint(Places.latitude(i), Places.longitude(i)),
                            Places.get(i, Places.NAME), Places.fullAddress(i)));
                }
            }
        }
        // Pages are numbered from 1; page 0 is taken as the first page, as the SDK does.
        int from = Math.max(query.getPageNum() - 1, 0) * PAGE_SIZE;
        ArrayList<PoiItem> page = new ArrayList<PoiItem>();
        for (int i = from; i < matches.size() && i < from + PAGE_SIZE; i++) {
            page.add(matches.get(i));
        }
        return new PoiResult(query, page);
    }

    /** A keyword search: keyword, category (ignored by the stand-in) and city. */
    public static class Query {
        private final String queryString;
        private final String city;
        private int pageNum = 1;

        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
            this.city = city;
        }

        public String getQueryString() {
            return queryString;
        }

        public String getCity() {
            return city;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int resultCode);

        void onPoiItemSearched(PoiItem item, int resultCode);
    }
}
