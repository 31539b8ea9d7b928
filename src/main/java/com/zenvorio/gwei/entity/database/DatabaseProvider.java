/*
 * Stores and reads tag input history rows in a local SQLite table through one shared
 * MySQLiteOpenHelper. Every method opens the database, runs a single insert, delete, update or
 * query, and closes it again before returning. Lookups, the history list and clearing are scoped
 * to the member id that SPUtils returns at call time, while delete and update match on row id
 * alone. Inserts and updates stamp UPDATE_TIME with getCurFormatTime.
 */
package com.zenvorio.gwei.entity.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvorio.gwei.LocationApplication;
import com.zenvabex.common.util.SPUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DatabaseProvider {

    private String TAG = DatabaseProvider.class.getSimpleName();

    private final MySQLiteOpenHelper mDatabaseHelper;

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialization guarantees that happens once even under concurrent calls.
     */
    private static class DatabaseProviderHolder {
        static DatabaseProvider INSTANCE = new DatabaseProvider();
    }

    public static DatabaseProvider getInstance() {
        return DatabaseProviderHolder.INSTANCE;
    }

    /**
     * Private, so the singleton is the only instance; the helper is built from the object
     * LocationApplication.Companion.getApp() returns.
     */
    private DatabaseProvider() {
        mDatabaseHelper = new MySQLiteOpenHelper(LocationApplication.Companion.getApp());
    }

    /**
     * Year-first pattern with fixed-width fields, so within one locale the text order of these
     * stamps follows time order, which getHistory's UPDATE_TIME desc sort relies on.
     */
    public String getCurFormatTime() {

        // 输出时间字符串，便于显示和存储
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        return format.format(new Date());
    }

    /**
     * No id is put, so SQLite assigns one because id is INTEGER PRIMARY KEY. The new id, or -1
     * when insert fails, is written back into history, so a failed insert leaves an id that delete
     * and update reject.
     */
    public boolean insertTagHistory(TagInputHistory history) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(TABLE_TAG_HISTORY.TAG_NAME, history.getTagName());
        values.put(TABLE_TAG_HISTORY.USE_COUNT, history.getUseCount());
        values.put(TABLE_TAG_HISTORY.BELONG_MEMBER_ID, history.getBelongMemberId());
        values.put(TABLE_TAG_HISTORY.UPDATE_TIME, getCurFormatTime());

        long id = db.insert(TABLE_TAG_HISTORY.TABLE_NAME, null, values);
        db.close();

        history.setId(id);
        return id != -1;
    }

    /**
     * 只根据 id 删除一个 TagInputHistory
     */
    public boolean deleteTagHistory(TagInputHistory history) {
        // Rejects ids of 0 or below, including the -1 a failed insertTagHistory stores, without
        // opening the database.
        if (history.getId() <= 0) {
            return false;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        int affect;
        // Matches by primary key only, ignoring tag name and member id; true when at least one row
        // was removed.
        affect = db.delete(TABLE_TAG_HISTORY.TABLE_NAME,"id=?",new String[]{""+ history.getId()});
        db.close();


        return affect> 0;
    }

    public boolean updateTagHistory(TagInputHistory history) {
        if (history.getId() <= 0) {
            return false;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        int affect = 0;
        // Only the use count and timestamp change; the row's tag name and member id stay as
        // inserted.
        ContentValues values = new ContentValues();
        values.put(TABLE_TAG_HISTORY.USE_COUNT, history.getUseCount());
        values.put(TABLE_TAG_HISTORY.UPDATE_TIME, getCurFormatTime());

        affect = db.update(TABLE_TAG_HISTORY.TABLE_NAME, values, "id=?", new String[]{""+ history.getId()});

        db.close();

        return affect > 0;
    }

    /**
     * Returns the first row matching both the tag name and the current member id, or null when
     * none match; no ordering is given, so with duplicate rows the pick is SQLite's.
     */
    public TagInputHistory queryTagHistoryByTagName(String TagName) {
        String memberId = SPUtils.getInstance().getMemberId();

        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();

        Cursor cursor = db.query(
                TABLE_TAG_HISTORY.TABLE_NAME,
                null,
                "TAG_NAME = ? and BELONG_MEMBER_ID = ?",
                new String[] {TagName, memberId},
                null,
                null,
                null);

        TagInputHistory history = null;
        if (cursor.moveToFirst()) {
            history = new TagInputHistory();
            // The null projection selects every column, so each getColumnIndex lookup finds its
            // column.
            history.setId(cursor.getLong(cursor.getColumnIndex(TABLE_TAG_HISTORY.ID)));
            history.setUseCount(cursor.getInt(cursor.getColumnIndex(TABLE_TAG_HISTORY.USE_COUNT)));
            history.setTagName(cursor.getString(cursor.getColumnIndex(TABLE_TAG_HISTORY.TAG_NAME)));
            history.setBelongMemberId(cursor.getString(cursor.getColumnIndex(TABLE_TAG_HISTORY.BELONG_MEMBER_ID)));
            history.setUpdateTime(cursor.getString(cursor.getColumnIndex(TABLE_TAG_HISTORY.UPDATE_TIME)));
        }

        cursor.close();
        db.close();

        return history;
    }

    /**
     * Returns at most 15 rows for the current member, highest use count first and, on equal
     * counts, most recently updated first; an empty list when none exist.
     */
    public ArrayList<TagInputHistory> getHistory() {
        String memberId = SPUtils.getInstance().getMemberId();

        ArrayList<TagInputHistory> list = new ArrayList<>();

        TagInputHistory history;

        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();

        Cursor cursor = db.query(
                TABLE_TAG_HISTORY.TABLE_NAME,
                null,
                "BELONG_MEMBER_ID = ?",
                new String[] {memberId},
                null,
                null,
                TABLE_TAG_HISTORY.USE_COUNT + " desc, " + TABLE_TAG_HISTORY.UPDATE_TIME + " desc",
                "15");

        // moveToFirst is false on an empty result, so the do-while body runs only once a first row
        // exists.
        if (cursor.moveToFirst()) {
            do {
                history = new TagInputHistory();
                history.setId(cursor.getLong(cursor.getColumnIndex(TABLE_TAG_HISTORY.ID)));
                history.setUseCount(cursor.getInt(cursor.getColumnIndex(TABLE_TAG_HISTORY.USE_COUNT)));
                history.setTagName(cursor.getString(cursor.getColumnIndex(TABLE_TAG_HISTORY.TAG_NAME)));
                history.setBelongMemberId(cursor.getString(cursor.getColumnIndex(TABLE_TAG_HISTORY.BELONG_MEMBER_ID)));
                history.setUpdateTime(cursor.getString(cursor.getColumnIndex(TABLE_TAG_HISTORY.UPDATE_TIME)));

                list.add(history);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return list;
    }


    /*
     ***************************** 标签历史记录 *****************************
     */

    public void clearInputHistory() {

        // Removes every history row for the current member id; other members' rows stay, and the
        // deleted-row count is ignored.
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        String memberId = SPUtils.getInstance().getMemberId();
        db.delete(TABLE_TAG_HISTORY.TABLE_NAME, "BELONG_MEMBER_ID=?", new String[]{memberId});
        db.close();
    }

}
