/*
 * Keeps one shared SQLite database for the SDK, which caches server error messages and product
 * items, and counts how many callers have it open. getInstance lazily builds both the singleton
 * and the TaltatorSdkDbHelper. Each shown read or write calls openDatabase before its work and
 * closeDatabase after it, so the handle is really closed only when the last outstanding user
 * releases it. The two replace methods run on a pool thread and swap a table's whole contents
 * inside one transaction. The query methods read one matching row on the calling thread, and the
 * clean methods empty a table.
 */
package com.taltator.airisdk.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taltator.airisdk.core.http.model.ErrorCodeEntity;
import com.taltator.airisdk.core.http.model.OrderProductsEntity;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.CommonUtil;
import com.taltator.common.utils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class DbManager {

    /**
     * Static so the helper survives across getInstance calls; it stays null until the first
     * getInstance, and while it is null openDatabase opens nothing and returns whatever mDatabase
     * already holds.
     */
    private static SQLiteOpenHelper taltatorSdkDbHelper = null;
    private static DbManager dbManager = null;
    /**
     * The one handle shared by all callers of openDatabase; it is replaced only when the counter
     * goes from 0 to 1 or when it is still null.
     */
    private SQLiteDatabase mDatabase;
    /**
     * Number of opens not yet matched by a close: openDatabase increments it and closeDatabase
     * decrements it, so the two calls must be paired or the handle either stays open or is closed
     * while another caller still uses it.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    public static final String DB_SDK_TALTATOR = "yostarsdk.db";

    private DbManager() {

    }

    /**
     * Synchronized so two threads cannot each create a manager or a helper; the two null checks
     * are separate, so a missing helper is rebuilt even when the manager already exists.
     */
    public synchronized static DbManager getInstance() {
        if (dbManager == null) {
            dbManager = new DbManager();
        }
        if (taltatorSdkDbHelper == null) {
            // The helper is built from the application context held by SDKActivityManager. The
            // file is yostarsdk.db under the "taltator_sdk" path, at schema version 1.
            taltatorSdkDbHelper = new TaltatorSdkDbHelper(SDKActivityManager.getInstance().getApplicationContext(), CommonUtil.getFilePath(SDKActivityManager.getInstance().getApplicationContext(), "taltator_sdk") + File.separator + DB_SDK_TALTATOR, null, 1);
        }
        return dbManager;
    }

    public synchronized void replaceSdkErrorMsg(final Context context, final ArrayList<ErrorCodeEntity.DataBean> list) {
        // The list is written on a pool thread, so this method returns before the rows are stored,
        // and a query made right after it may still see the old rows.
        ThreadUtils.getNewFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // A null or empty list leaves the existing rows untouched instead of clearing the
                // table, and returning before openDatabase means there is no counter increment to
                // undo.
                if (list == null || list.size() == 0) {
                    return;
                }
                SQLiteDatabase db = DbManager.getInstance().openDatabase();
                // If any step in the try throws, setTransactionSuccessful is skipped and
                // endTransaction rolls back the delete and the inserts together, so the old rows
                // are kept.
                db.beginTransaction();
                try {
                    // A null where clause removes every row, so after a successful commit the
                    // table holds only the entries of the given list.
                    db.delete(TaltatorSdkDbHelper.ERROR_TAB_NAME, null, new String[]{});
                    for (ErrorCodeEntity.DataBean errorCodeEntity : list) {
                        ContentValues values = new ContentValues();
                        values.put(TaltatorSdkDbHelper.KEY_ERROR_CODE, errorCodeEntity.getCode());
                        values.put(TaltatorSdkDbHelper.KEY_ERROR_MSG, errorCodeEntity.getValue());
                        values.put(TaltatorSdkDbHelper.KEY_ERROR_TYPE, errorCodeEntity.getType());
                        // The code column is UNIQUE, and SQLiteDatabase.insert returns -1 on that
                        // conflict without throwing, so a repeated code in the list keeps its
                        // first occurrence and the transaction still commits.
                        db.insert(TaltatorSdkDbHelper.ERROR_TAB_NAME, null, values);
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
                // Runs after endTransaction, so the counter drops only once the transaction is
                // finished.
                DbManager.getInstance().closeDatabase();
            }
        });
    }

    /**
     * Looks up the row whose code column equals code and copies its three columns into a new
     * DataBean. Returns null when no row matches or any step throws. Unlike the other accessors
     * this method is not synchronized.
     */
    public ErrorCodeEntity.DataBean queryErrorMsg(Context context, String code) {
        ErrorCodeEntity.DataBean errorCodeEntity = null;
        try {
            SQLiteDatabase db = DbManager.getInstance().openDatabase();
            Cursor cursor = db.query(TaltatorSdkDbHelper.ERROR_TAB_NAME, null, TaltatorSdkDbHelper.KEY_ERROR_CODE + "=?", new String[]{code}, null, null, null);
            // Only the first row is read; code is UNIQUE in the schema, so at most one row can
            // match.
            if (cursor.moveToFirst()) {
                errorCodeEntity = new ErrorCodeEntity.DataBean();
                int codeNameIndex = cursor.getColumnIndex(TaltatorSdkDbHelper.KEY_ERROR_CODE);
                int msgNameIndex = cursor.getColumnIndex(TaltatorSdkDbHelper.KEY_ERROR_MSG);
                int typeNameIndex = cursor.getColumnIndex(TaltatorSdkDbHelper.KEY_ERROR_TYPE);
                errorCodeEntity.setCode(cursor.getString(codeNameIndex));
                errorCodeEntity.setValue(cursor.getString(msgNameIndex));
                errorCodeEntity.setType(cursor.getString(typeNameIndex));
            }
            cursor.close();
            DbManager.getInstance().closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errorCodeEntity;
    }

    /**
     * Empties the error table at once on the calling thread, unlike the replace methods, which do
     * their work on the pool.
     */
    public synchronized void cleanErrorTAB(Context context) {
        try {
            SQLiteDatabase db = DbManager.getInstance().openDatabase();
            db.delete(TaltatorSdkDbHelper.ERROR_TAB_NAME, null, new String[]{});
            DbManager.getInstance().closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void cleanProductTAB(Context context) {
        try {
            SQLiteDatabase db = DbManager.getInstance().openDatabase();
            db.delete(TaltatorSdkDbHelper.PRODUCT_TAB_NAME, null, new String[]{});
            DbManager.getInstance().closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs the same whole-table swap as replaceSdkErrorMsg, but for product items.
     */
    public synchronized void replaceSdkProductItems(final Context context, final ArrayList<OrderProductsEntity.ProductItems> list) {
        ThreadUtils.getNewFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if (list == null || list.size() == 0) {
                    return;
                }
                // Opening inside the try means a null handle's NullPointerException is caught
                // here, and the null check in finally then skips endTransaction.
                SQLiteDatabase db = null;
                try {
                    db = DbManager.getInstance().openDatabase();
                    db.beginTransaction();
                    db.delete(TaltatorSdkDbHelper.PRODUCT_TAB_NAME, null, new String[]{});
                    for (OrderProductsEntity.ProductItems productItems : list) {
                        ContentValues values = new ContentValues();
                        values.put(TaltatorSdkDbHelper.KEY_PRODUCT_ID, productItems.getID());
                        values.put(TaltatorSdkDbHelper.KEY_PRODUCT_NAME, productItems.getName());
                        values.put(TaltatorSdkDbHelper.KEY_PRODUCT_PRICE, productItems.getPrice());
                        values.put(TaltatorSdkDbHelper.KEY_PRODUCT_STORE_ID, productItems.getStoreProductID());
                        values.put(TaltatorSdkDbHelper.KEY_PRODUCT_GAME_ID, productItems.getGameProductID());
                        // The id column is UNIQUE, so an item whose ID repeats an earlier one in
                        // the list is not stored; insert returns -1 for it without throwing.
                        db.insert(TaltatorSdkDbHelper.PRODUCT_TAB_NAME, null, values);
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (db != null)
                        db.endTransaction();
                }
                DbManager.getInstance().closeDatabase();
            }
        });
    }

    /**
     * Finds a product by its game product ID, not by the id column, and rebuilds a ProductItems
     * from every stored column. Returns null when nothing matches or an exception is caught.
     * gameProductID has no UNIQUE constraint, so if several rows share it, the first row the
     * cursor returns is used.
     */
    public synchronized OrderProductsEntity.ProductItems queryProductId(Context context, String ownerProductId) {
        OrderProductsEntity.ProductItems productItem = null;
        try {
            SQLiteDatabase db = DbManager.getInstance().openDatabase();
            Cursor cursor = db.query(TaltatorSdkDbHelper.PRODUCT_TAB_NAME, null, TaltatorSdkDbHelper.KEY_PRODUCT_GAME_ID + "=?", new String[]{ownerProductId}, null, null, null);
            if (cursor.moveToFirst()) {
                productItem = new OrderProductsEntity.ProductItems();
                int idNameIndex = cursor.getColumnIndex(TaltatorSdkDbHelper.KEY_PRODUCT_ID);
                int nameNameIndex = cursor.getColumnIndex(TaltatorSdkDbHelper.KEY_PRODUCT_NAME);
                int priceNameIndex = cursor.getColumnIndex(TaltatorSdkDbHelper.KEY_PRODUCT_PRICE);
                int gameIdNameIndex = cursor.getColumnIndex(TaltatorSdkDbHelper.KEY_PRODUCT_GAME_ID);
                int storeIdNameIndex = cursor.getColumnIndex(TaltatorSdkDbHelper.KEY_PRODUCT_STORE_ID);
                // id is an INTEGER column and is read with getInt; every other column, price
                // included, is read as a string.
                productItem.setID(cursor.getInt(idNameIndex));
                productItem.setName(cursor.getString(nameNameIndex));
                productItem.setPrice(cursor.getString(priceNameIndex));
                productItem.setGameProductID(cursor.getString(gameIdNameIndex));
                productItem.setStoreProductID(cursor.getString(storeIdNameIndex));
            }
            cursor.close();
            DbManager.getInstance().closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return productItem;
    }

    /**
     * Returns the shared handle and opens it through the helper when this is the first outstanding
     * open. Example: A opens (counter 1, database opened), B opens (counter 2, same handle), A
     * closes (1, stays open), B closes (0, closed).
     */
    public synchronized SQLiteDatabase openDatabase() {
        try {
            if (mOpenCounter.incrementAndGet() == 1) {
                // Opening new database
                if (taltatorSdkDbHelper != null) {
                    mDatabase = taltatorSdkDbHelper.getWritableDatabase();
                }
            }
            // Fallback for when the first-open attempt left no handle, for example because the
            // helper was null or getWritableDatabase threw; each later open retries it.
            if (mDatabase == null) {
                if (taltatorSdkDbHelper != null) {
                    mDatabase = taltatorSdkDbHelper.getWritableDatabase();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mDatabase;
    }

    /**
     * Closes only when the counter falls back to zero; mDatabase still points at the closed object
     * until the next 0-to-1 open replaces it through getWritableDatabase.
     */
    public synchronized void closeDatabase() {
        try {
            if (mOpenCounter.decrementAndGet() == 0) {
                // Closing database
                if (mDatabase != null) {
                    mDatabase.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
