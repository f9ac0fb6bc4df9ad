/*
 * Defines the SQLite schema for a local table of error entries, each keyed by a unique code and
 * holding a message and a type. The table is built when the database is first created; onUpgrade
 * does nothing, so raising the version number leaves the existing table as it is.
 */
package com.taltator.supersdk.services;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TaltatorSdkDbHelper extends SQLiteOpenHelper {

    public static final String ERROR_TAB_NAME = "agg_error_msg";
    public static final String KEY_ERROR_CODE = "code";
    public static final String KEY_ERROR_MSG = "msg";
    public static final String KEY_ERROR_TYPE = "type";

    /**
     * IF NOT EXISTS lets the statement run against a database that already has the table. The
     * UNIQUE constraint on code makes SQLite reject a second row with the same code unless the
     * insert names a conflict rule.
     */
    private static final String CREATE_ERROR_TAB = "CREATE  TABLE  IF  NOT  EXISTS " + ERROR_TAB_NAME + " (" +
            "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_ERROR_CODE + " VARCHAR(255) UNIQUE, "
            + KEY_ERROR_MSG + " TEXT, "
            + KEY_ERROR_TYPE + " TEXT)";

    public TaltatorSdkDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_ERROR_TAB);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
