/*
 * Creates and opens the local SQLite database pushmsg.db at version 1, with one table of received
 * notices and one of replies.
 */
package com.wellano.carfriend_enterprise.push;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PushOpenHelper extends SQLiteOpenHelper {
    public PushOpenHelper(Context context) {
        super(context, "pushmsg.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key rejects a second notice with the same id; isreaded holds the read flag
        // as an integer.
        String sql = "create table notice_table(id text primary key,msgid text,xxzh text " +
                ",jgid text " +
                ",title text,content text,time datetime,fromw text," +
                "isreaded integer " +
                ")";
        db.execSQL(sql);
        String ReplySql = "create table notice_reply(time text primary key,id text,xxzh text," +
                "jgid text,title text,content text,fromw text," +
                "isreaded integer " +
                ")";
        db.execSQL(ReplySql);

    }

    /**
     * onUpgrade does nothing, so raising the version number leaves the existing tables as they
     * are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
