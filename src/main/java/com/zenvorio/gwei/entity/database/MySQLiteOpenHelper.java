/*
 * Opens the gwei_tag.db SQLite file at schema version 1 and creates the tag history table when
 * that database is first created.
 */
package com.zenvorio.gwei.entity.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteOpenHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "gwei_tag.db";
    /**
     * Raising this number makes the platform call onUpgrade on databases already created at a
     * lower version.
     */
    private static final int DATABASE_VERSION = 1;

    // 建表语句 标签输入历史表
    private static final String CREATE_TABLE_TAG_HISTORY =
            "CREATE TABLE IF NOT EXISTS " + TABLE_TAG_HISTORY.TABLE_NAME + " (" +
                    TABLE_TAG_HISTORY.ID + " INTEGER PRIMARY KEY, " +
                    TABLE_TAG_HISTORY.USE_COUNT + " INTEGER, " +
                    TABLE_TAG_HISTORY.TAG_NAME + " TEXT, " +
                    TABLE_TAG_HISTORY.UPDATE_TIME + " TEXT, "+
                    TABLE_TAG_HISTORY.BELONG_MEMBER_ID + " TEXT)";

    public MySQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // id INTEGER PRIMARY KEY lets SQLite assign ids on insert, and IF NOT EXISTS makes a
        // repeated run harmless.
        sqLiteDatabase.execSQL(CREATE_TABLE_TAG_HISTORY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }
}
