/*
 * Defines the SDK database schema: the table and column names that DbManager also uses, and the
 * SQL that creates both tables when the database file is first made.
 */
package com.taltator.airisdk.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TaltatorSdkDbHelper extends SQLiteOpenHelper {
    public static final String ERROR_TAB_NAME = "error_msg";
    public static final String PRODUCT_TAB_NAME = "product_items";

    public static final String KEY_ERROR_CODE = "code";
    public static final String KEY_ERROR_MSG = "msg";
    public static final String KEY_ERROR_TYPE = "type";

    public static final String KEY_PRODUCT_ID = "id";
    public static final String KEY_PRODUCT_NAME = "name";
    public static final String KEY_PRODUCT_PRICE = "price";
    public static final String KEY_PRODUCT_STORE_ID = "storeProductID";
    public static final String KEY_PRODUCT_GAME_ID = "gameProductID";

    /**
     * Each table gets an autoincrement _id key; code is UNIQUE, so the error table holds at most
     * one message per code.
     */
    private static final String CREATE_ERROR_TAB = "CREATE  TABLE  IF  NOT  EXISTS " + ERROR_TAB_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_ERROR_CODE + " VARCHAR(255) UNIQUE, " + KEY_ERROR_MSG + " TEXT, " + KEY_ERROR_TYPE + " TEXT)";
    /**
     * The product id is a UNIQUE integer, while gameProductID, the column DbManager searches on,
     * has no constraint and may repeat.
     */
    private static final String CREATE_PRODUCT_TAB = "CREATE  TABLE  IF  NOT  EXISTS " + PRODUCT_TAB_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_PRODUCT_ID + " INTEGER  UNIQUE, " + KEY_PRODUCT_NAME + " VARCHAR(255), " + KEY_PRODUCT_PRICE + " VARCHAR(255), " + KEY_PRODUCT_STORE_ID + " VARCHAR(255), " + KEY_PRODUCT_GAME_ID + " VARCHAR(255))";

    public TaltatorSdkDbHelper(Context context, String sdkFilePath, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, sdkFilePath, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes each statement do nothing if its table is already present.
        db.execSQL(CREATE_ERROR_TAB);
        db.execSQL(CREATE_PRODUCT_TAB);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
