/*
 * Reads and writes push notices and their replies in a local SQLite database from PushOpenHelper,
 * using the notice_table and notice_reply tables. Each public method opens its own database handle
 * from the helper, runs one query or write, and closes the handle before returning, so no
 * connection is kept between calls. Inserts and deletes lock on the class object, which serializes
 * them across every instance in the process; reads and the read-flag update take no lock. Several
 * methods turn failures into return values: null lists, -1 row ids, false or 0.
 */
package com.wellano.carfriend_enterprise.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class PushDao {

	/**
	 * Source of every database handle this class opens; created once in the constructor from the
	 * given context.
	 */
	private PushOpenHelper helper;

	private MsgCallBack<List<PushNotice>> callBack;

    /**
     * Single-method callback for handing a result of type T back to a caller.
     */
    public interface MsgCallBack<T> {
        void Result(T o);
    }

    private String TAG = "PushDao";

    private Context context;
    /**
     * 获取全部消息通知
     */
    public final static int GET_ALL = 0;

    /**
     * 获取部分消息通知
     */
    public final static int GET_MUT = 1;

    public PushDao(Context context) {
        this.context = context;
        helper = new PushOpenHelper(context);
    }

    /**
     * Reads a page of notices with SQLite's LIMIT offset,count form: min is the number of rows
     * skipped and max the most rows returned, so (20, 10) yields rows 21 to 30 in table order.
     * Only title, time, fromwhere and content are copied onto each notice; an empty page gives an
     * empty list.
     */
    private List<PushNotice> getMutMsgNotice(int min, int max) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from notice_table limit " + min + "," + max, null);
        List<PushNotice> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            PushNotice pushNotice = new PushNotice();
            String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            String time = cursor.getString(cursor.getColumnIndexOrThrow("time"));
            String fromw = cursor.getString(cursor.getColumnIndexOrThrow("fromwhere"));
            String con = cursor.getString(cursor.getColumnIndexOrThrow("content"));
            pushNotice.setTitle(title);
            pushNotice.setTime(time);
            pushNotice.setFromw(fromw);
            pushNotice.setContent(con);
            list.add(pushNotice);
        }
        cursor.close();
        db.close();
        return list;

    }

    //获取全部消息通知
    public List<PushNotice> getAllNotice(String xxzh, boolean orderbyTime) {
        // Builds the query from xxzh. A non-empty value is bound as the parameter and sorted by
        // descending time only when orderbyTime is true. An empty value switches to the fixed xxzh
        // '888' rows, sorted by descending time with no arguments. Any exception, including a null
        // xxzh failing the equals check, makes the method return null instead of a list.
        try {
            SQLiteDatabase db;
            String select = "select * from notice_table where xxzh=?";
            String[] args = new String[]{xxzh};
            if (!xxzh.equals("")) {
                if (orderbyTime) {
                    select = "select * from notice_table where xxzh=? order by time desc ";
                }
            } else {
                select = "select * from notice_table where xxzh='888' order by time desc";
                args = null;
            }
            db = helper.getWritableDatabase();
            Cursor cursor = db.rawQuery(select, args);
            List<PushNotice> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                PushNotice pushNotice = new PushNotice();
                String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                String time = cursor.getString(cursor.getColumnIndexOrThrow("time"));
                String fromw = cursor.getString(cursor.getColumnIndexOrThrow("fromw"));
                String con = cursor.getString(cursor.getColumnIndexOrThrow("content"));
                String id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                String msgid = cursor.getString(cursor.getColumnIndexOrThrow("msgid"));
                String jgid = cursor.getString(cursor.getColumnIndexOrThrow("jgid"));
                // isreaded is read as an int; setNoticeReaded writes 1 into it and getUnreadNotice
                // counts rows holding 0.
                int readed = cursor.getInt(cursor.getColumnIndexOrThrow("isreaded"));
                pushNotice.setId(id);
                pushNotice.setMsgid(msgid);
                pushNotice.setTitle(title);
                pushNotice.setTime(time);
                pushNotice.setFromw(fromw);

                pushNotice.setContent(con);
                pushNotice.setReaded(readed);
                pushNotice.setJgid(jgid);
                list.add(pushNotice);
            }
            cursor.close();
            db.close();
            return list;
        } catch (Exception error) {
            return null;
        }
    }

    //获取特定通知
    public PushNotice getNoticeById(String id) {
        // Returns a new PushNotice even when no row matches, so callers get an empty object rather
        // than null. If several rows share the id, the loop leaves the values of the last one. The
        // id set on the result is the argument passed in.
        SQLiteDatabase db = helper.getReadableDatabase();

        Cursor noticeCursor = db.rawQuery("select * from notice_table where id=?", new String[]{String.valueOf(id)});
        PushNotice pushNotice = new PushNotice();
        while (noticeCursor.moveToNext()) {

            String title = noticeCursor.getString(noticeCursor.getColumnIndexOrThrow("title"));
            String time = noticeCursor.getString(noticeCursor.getColumnIndexOrThrow("time"));
            String fromw = noticeCursor.getString(noticeCursor.getColumnIndexOrThrow("fromw"));
            String con = noticeCursor.getString(noticeCursor.getColumnIndexOrThrow("content"));
            String id2 = noticeCursor.getString(noticeCursor.getColumnIndexOrThrow("id"));
            String msgid = noticeCursor.getString(noticeCursor.getColumnIndexOrThrow("msgid"));
            String jgid = noticeCursor.getString(noticeCursor.getColumnIndexOrThrow("jgid"));
            int readed = noticeCursor.getInt(noticeCursor.getColumnIndexOrThrow("isreaded"));

            pushNotice.setId(id);
            pushNotice.setMsgid(msgid);
            pushNotice.setTitle(title);
            pushNotice.setTime(time);
            pushNotice.setFromw(fromw);
            pushNotice.setContent(con);
            pushNotice.setReaded(readed);
            pushNotice.setJgid(jgid);
        }
        noticeCursor.close();
        db.close();
        return pushNotice;
    }

    //保存通知
    public long saveNotice(PushNotice notice) {
        // Locking on PushDao.class rather than on this instance makes inserts and deletes from
        // different PushDao objects run one at a time.
        synchronized (PushDao.class) {
            try {
                SQLiteDatabase database = helper.getWritableDatabase();
                ContentValues values = new ContentValues();

                values.put("id", notice.getId());
                values.put("title", notice.getTitle());
                values.put("content", notice.getContent());
                values.put("time", notice.getTime());

                values.put("fromw", notice.getFromw());
                values.put("isreaded", notice.getReaded());
                values.put("xxzh", notice.getXxzh());
                values.put("jgid", notice.getJgid());
                // insert returns the new row id, or -1 when SQLite rejects the row; either value
                // is passed straight to the caller.
                long db = database.insert("notice_table", null, values);
                database.close();
                return db;
            } catch (Exception error) {
                // An exception thrown while opening the database or building the values is
                // reported the same way as a rejected row, by -1.
                return -1;
            }
        }
    }

    //删除特定通知
    public boolean deleteNotice(String id) {
        synchronized (PushDao.class) {
            try {
                SQLiteDatabase db = helper.getWritableDatabase();
                // Returns true whenever the statement runs, including when no row has that id;
                // only an exception yields false.
                db.execSQL("delete from notice_table where id=?", new Object[]{String.valueOf(id)});
                db.close();
                return true;
            } catch (Exception error) {
                return false;
            }
        }
    }

    /**
     * Stores each notice through saveNotice, taking one lock and one database open per item. The
     * per-row results are ignored, so the method returns true even if some inserts gave -1. An
     * empty list returns true without writing.
     */
    public boolean saveMutNotice(List<PushNotice> list) {
        SQLiteDatabase database;
        database = helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        for (PushNotice notice : list) {
            saveNotice(notice);
        }
        return true;
    }

    //设置这条通知为已读
    public void setNoticeReaded(String id) {
        // Marks one notice read by setting isreaded to 1. This update takes no class lock and lets
        // any exception reach the caller.
        SQLiteDatabase database = helper.getWritableDatabase();
        database.execSQL("update notice_table " +
                "set isreaded = 1 " +
                "where id=?", new Object[]{String.valueOf(id)});
        database.close();
    }

    //获取全部未读提醒
    public int getUnreadNotice(String xxzh) {
        // Counts unread notices for one xxzh by stepping through every matching row.
        // String.valueOf turns a null xxzh into the text "null", which is then matched literally.
        // Any exception gives 0.
        try {
            String select = "select * from notice_table where isreaded = 0 and  xxzh=?";
            SQLiteDatabase database = helper.getWritableDatabase();
            Cursor cursor = database.rawQuery(select, new String[]{String.valueOf(xxzh)});
            int i = 0;
            while (cursor.moveToNext()) {
                i++;
            }
            cursor.close();
            database.close();
            return i;
        } catch (Exception error) {
            return 0;
        }

    }

    //保存回复
    public long saveReply(PushNotice notice) {
        // Inserts a reply row into notice_reply under the same class lock as saveNotice. id stays
        // -1 if an exception is thrown, and the database is closed on both paths.
        synchronized (PushDao.class) {
            long id = -1;
            SQLiteDatabase database = helper.getWritableDatabase();
            try {
                ContentValues values = new ContentValues();
                values.put("id", notice.getId());
                values.put("xxzh", notice.getXxzh());
                values.put("title", notice.getTitle());
                values.put("content", notice.getContent());
                values.put("time", notice.getTime());
                values.put("fromw", notice.getFromw());
                values.put("isreaded", notice.getReaded());
                id = database.insert("notice_reply", null, values);
                database.close();
            } catch (Exception error) {
                database.close();
            }
            return id;
        }
    }

    //根据通知id和xxzh获取回复
    public List<PushNotice> getReplys(String id, String xxzh) {
        // Returns the replies that match both the notice id and xxzh. The query runs before the
        // try, so an exception from rawQuery reaches the caller. An exception raised while reading
        // rows instead closes the cursor and database and returns null.
        String select = "select * from notice_reply where id=? and xxzh=?";
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = database.rawQuery(select, new String[]{String.valueOf(id), String.valueOf(xxzh)});
        try {
            List<PushNotice> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                PushNotice pushNotice = new PushNotice();
                String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                String time = cursor.getString(cursor.getColumnIndexOrThrow("time"));
                String fromw = cursor.getString(cursor.getColumnIndexOrThrow("fromw"));
                String con = cursor.getString(cursor.getColumnIndexOrThrow("content"));
                String id1 = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                int readed = cursor.getInt(cursor.getColumnIndexOrThrow("isreaded"));

                pushNotice.setId(id1);
                pushNotice.setTitle(title);
                pushNotice.setTime(time);
                pushNotice.setFromw(fromw);
                pushNotice.setContent(con);
                pushNotice.setReaded(readed);
                // Every reply row read here gets isRemote set to 0.
                pushNotice.setIsRemote(0);
                list.add(pushNotice);
            }
            cursor.close();
            database.close();
            return list;
        } catch (Exception e) {
            cursor.close();
            database.close();
            return null;
        }
    }

}
