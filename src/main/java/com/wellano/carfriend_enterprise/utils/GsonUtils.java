/*
 * Turns JSON strings into model objects with one shared Gson instance. fromJson and fromJsonList
 * unwrap a response envelope and keep data only when code is "0". fromOnlyJsonList and Json2List
 * read a bare JSON array instead. The methods differ in how failure shows up: null, an empty list,
 * or a thrown exception.
 */
package com.wellano.carfriend_enterprise.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonUtils {
    /**
     * The field is public and mutable, so each method creates it again if it has been set to null.
     */
    public static Gson gson = new Gson();

    /**
     * 用来解析单个Model数据
     */
    public static <T> T fromJson(String json, Class<T> clz) {
        try {
            if (gson == null) {
                gson = new Gson();
            }
            // getString throws when data, code or message is missing, and the catch turns that
            // into null, so an envelope without message is rejected even though message is
            // otherwise unused. getString coerces numbers, so a code of 0 or "0" both match, while
            // a code such as 1 gives null.
            JSONObject jsonObject1 = new JSONObject(json);
            String dataJson = jsonObject1.getString("data");
            String code1 = jsonObject1.getString("code");
            jsonObject1.getString("message");
            if (code1.equals("0")) {
                return gson.fromJson(dataJson, clz);
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }

    }


    /**
     * 用来解析Model数据列表
     */
    public static <T> ArrayList<T> fromJsonList(String json, Class<T> clz) {
        // Only JSONException is caught. A data value that is not a JSON array, or elements Gson
        // cannot map, throw from the Gson side to the caller.
        try {
            JSONObject jsonObject1 = new JSONObject(json);
            String data = jsonObject1.getString("data");
            String code = jsonObject1.getString("code");
            jsonObject1.getString("message");
            if (code.equals("0")) {
                ArrayList<T> mList = new ArrayList<T>();
                String jsonJsonArray = data;
                if (gson == null) {
                    gson = new Gson();
                }
                JsonArray arry = new JsonParser().parse(jsonJsonArray)
                        .getAsJsonArray();
                T bean;
                for (JsonElement jsonElement : arry) {
                    bean = gson.fromJson(jsonElement, clz);
                    mList.add(bean);
                }
                return mList;
            } else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    //特殊情况的Json解析
    public static <T> ArrayList<T> fromOnlyJsonList(String json, Class<T> clz) {
        try {
            // Null or empty input and any parse failure give null; a valid but empty array gives
            // an empty list.
            if (TextUtils.isEmpty(json)) {
                return null;
            } else {
                ArrayList<T> mList = new ArrayList<T>();
                if (gson == null) {
                    gson = new Gson();
                }
                JsonArray arry = new JsonParser().parse(json)
                        .getAsJsonArray();
                T bean;
                for (JsonElement jsonElement : arry) {
                    bean = gson.fromJson(jsonElement, clz);
                    mList.add(bean);
                }
                return mList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 用来解析Model数据列表
     */
    public static <T> ArrayList<T> Json2List(String json, Class<T> clz) {
        // Empty input gives an empty list rather than null, and nothing is caught, so malformed
        // JSON throws to the caller.
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        } else {
            ArrayList<T> mList = new ArrayList<T>();
            if (gson == null) {
                gson = new Gson();
            }
            JsonArray arry = new JsonParser().parse(json)
                    .getAsJsonArray();
            T bean;
            for (JsonElement jsonElement : arry) {
                bean = gson.fromJson(jsonElement, clz);
                mList.add(bean);
            }
            return mList;
        }
    }
}
