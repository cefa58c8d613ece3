/*
 * Wraps one SQLite database with a single table of name and content text, reached through a lazily
 * made singleton. addData replaces a name's row inside a transaction, and delData drops it. The
 * select methods read rows back in rowid order as PlanBean objects. Every public instance method
 * is synchronized on the one instance, so calls from different threads run one at a time.
 */
package com.belmebex.cnt.gwc.driver.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belmebex.cnt.gwc.driver.MyApplication;
import com.belmebex.cnt.gwc.driver.entity.PlanBean;

import java.util.ArrayList;

/**
 * Local SQLite store: table mtov holds named JSON texts (the stored user is "user").
 * Always opened from the application context; the Context parameters are ignored because some
 * callers pass a service that is not attached yet.
 */
public class DBUtils {

    private static final String TABLE = "mtov";
    /**
     * Made on the first getInstance call, so MyApplication.context must be set by then.
     */
    private static DBUtils instance;
    private final SQLiteOpenHelper helper;

    private DBUtils(Context appContext) {
        // Version 1 with an empty onUpgrade: raising the version would leave the existing table
        // untouched.
        helper = new SQLiteOpenHelper(appContext, "driver.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // No key or unique constraint, so each name keeps a single row only because
                // addData deletes before it inserts.
                db.execSQL("CREATE TABLE " + TABLE + " (name TEXT, content TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized DBUtils getInstance() {
        if (instance == null) {
            instance = new DBUtils(MyApplication.context);
        }
        return instance;
    }

    /**
     * Stores content under name, replacing that name's row.
     */
    public synchronized void addData(Context context, String name, String content) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Delete and insert share one transaction; if anything throws before it is marked
        // successful, endTransaction rolls the delete back too.
        db.beginTransaction();
        try {
            db.delete(TABLE, "name = ?", new String[]{name});
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("content", content);
            db.insert(TABLE, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void delData(String name) {
        helper.getWritableDatabase().delete(TABLE, "name = ?", new String[]{name});
    }

    public synchronized boolean tabbleIsExist(Context context, String table) {
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        try {
            // An empty cursor and a count of 0 both give false.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * All rows in insertion order.
     */
    public synchronized ArrayList<PlanBean> selectis() {
        return select(null);
    }

    /**
     * The first row, or null when the table is empty.
     */
    public synchronized PlanBean selectisBean() {
        // A limit of "1" returns only the row with the lowest rowid.
        ArrayList<PlanBean> list = select("1");
        return list.isEmpty() ? null : list.get(0);
    }

    private ArrayList<PlanBean> select(String limit) {
        ArrayList<PlanBean> list = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"name", "content"},
                null, null, null, null, "rowid", limit);
        try {
            while (cursor.moveToNext()) {
                list.add(new PlanBean(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
