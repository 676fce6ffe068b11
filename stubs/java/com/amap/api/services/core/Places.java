// Part of the AMap stand-in (no AMap counterpart): the places its search, geocoder and map know.
package com.amap.api.services.core;

/**
 * A few Beijing places (GCJ-02 coordinates, as AMap uses) that stand in for AMap's place
 * database: POI search matches their names and addresses, reverse geocoding names the nearest one,
 * and the stand-in map shows them as base-map POIs.
 */
public final class Places {
    /** id, name, city, district, address, latitude, longitude. */
    private static final String[][] DATA = {
            {"B000A60DA1", "天安门", "北京市", "东城区", "东长安街", "39.908722", "116.397499"},
            {"B000A8UIN8", "故宫博物院", "北京市", "东城区", "景山前街4号", "39.916345", "116.397155"},
            {"B000A83C36", "王府井", "北京市", "东城区", "王府井大街", "39.914128", "116.410928"},
            {"B000A83M61", "北京站", "北京市", "东城区", "毛家湾胡同甲13号", "39.902842", "116.427088"},
            {"B000A83M62", "北京西站", "北京市", "丰台区", "莲花池东路118号", "39.894910", "116.321592"},
            {"B000A83M63", "北京南站", "北京市", "丰台区", "永外大街车站路12号", "39.865246", "116.378517"},
            {"B000A7BD6C", "中关村", "北京市", "海淀区", "中关村大街", "39.983424", "116.315708"},
            {"B000A7O1CU", "颐和园", "北京市", "海淀区", "新建宫门路19号", "39.999982", "116.275475"},
            {"B000A9NGBE", "国家体育场", "北京市", "朝阳区", "国家体育场南路1号", "39.992870", "116.396680"},
            {"B000A7HO4M", "三里屯", "北京市", "朝阳区", "三里屯路", "39.937300", "116.455000"},
            {"B000A28DAE", "北京首都国际机场", "北京市", "顺义区", "机场西路", "40.080111", "116.584556"},
    };

    public static final int ID = 0;
    public static final int NAME = 1;
    public static final int CITY = 2;
    public static final int DISTRICT = 3;
    public static final int ADDRESS = 4;

    private Places() {
    }

    public static int count() {
        return DATA.length;
    }

    /** Field {@code field} (ID, NAME, CITY, DISTRICT or ADDRESS) of place {@code i}. */
    public static String get(int i, int field) {
        return DATA[i][field];
    }

    public static double latitude(int i) {
        return Double.parseDouble(DATA[i][5]);
    }

    public static double longitude(int i) {
        return Double.parseDouble(DATA[i][6]);
    }

    /** City, district and address, e.g. "北京市东城区东长安街". */
    public static String fullAddress(int i) {
        return DATA[i][CITY] + DATA[i][DISTRICT] + DATA[i][ADDRESS];
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The index of the place nearest to the point. */
    public static int nearest(double lat, double lng) {
        int best = 0;
        for (int i = 1; i < DATA.length; i++) {
            if (distance(lat, lng, latitude(i), longitude(i))
                    < distance(lat, lng, latitude(best), longitude(best))) {
                best = i;
            }
        }
        return best;
    }
}
