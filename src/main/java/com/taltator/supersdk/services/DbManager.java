/*
 * Keeps one SQLite connection to a file database of error messages and shares it through a
 * reference count. openDatabase increments the count and obtains a writable handle for the first
 * holder. closeDatabase decrements the count and closes the handle at zero, so each open must be
 * paired with one close. replaceSdkErrorMsg rewrites the agg_error_msg table on a pool thread
 * inside a transaction, queryErrorMsg reads one row by code, and cleanErrorTAB empties the table.
 */
package com.taltator.supersdk.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taltator.common.utils.CommonUtil;
import com.taltator.common.utils.LogUtil;
import com.taltator.common.utils.ThreadUtils;
import com.taltator.supersdk.model.ErrorCodeEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 数据库管理
 */
public class DbManager {
    public static final String DB_SDK_TALTATOR = "aggyostarsdk.db";
    private static DbManager dbManager;
    /**
     * Static, so one helper at schema version 1 serves the single instance.
     */
    private static SQLiteOpenHelper taltatorSdkDbHelper;
    /**
     * Number of current holders from openDatabase; the shared handle is meant to stay open while
     * the count is above zero.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    private SQLiteDatabase mDatabase;

    private DbManager() {
    }

    /**
     * 获取服务
     * @return
     */
    public synchronized static DbManager getInstance() {
        // The class lock makes the instance and the helper each get created once. The helper's
        // file is DB_SDK_TALTATOR inside the agg_taltator_sdk directory of the application.
        if (dbManager == null) {
            dbManager = new DbManager();
        }
        if (taltatorSdkDbHelper == null) {
            String filePath = CommonUtil.getFilePath(YSSuperManager.getInstance().getApplication(), "agg_taltator_sdk") + File.separator + DB_SDK_TALTATOR;
            taltatorSdkDbHelper = new TaltatorSdkDbHelper(YSSuperManager.getInstance().getApplication(),
                    filePath,
                    null,
                    1);

        }

        return dbManager;
    }

    /**
     * 替换error表中的数据
     * @param context
     */
    public synchronized void replaceSdkErrorMsg(final Context context, final ArrayList<ErrorCodeEntity.DataBean> list){
        // The rewrite runs on ThreadUtils' fixed pool, so this method returns before the table
        // changes. synchronized only covers handing the task off.
        ThreadUtils.getNewFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                // A null or empty list leaves the existing rows untouched.
                if(list == null || list.size()==0){
                    return;
                }

                ContentValues values;
                SQLiteDatabase db = getInstance().openDatabase();
                // The delete and the inserts share one transaction. If any step throws,
                // setTransactionSuccessful is skipped and endTransaction rolls everything back, so
                // the old rows remain.
                db.beginTransaction();
                try {
                    // Clears every row first, so after a successful commit the table holds exactly
                    // the new list.
                    db.delete("agg_error_msg",null,new String[0]);
                    for (ErrorCodeEntity.DataBean entity:list) {
                        //values -> 每个字段对应的值
                        values = new ContentValues();
                        values.put("code",entity.getCode());
                        values.put("msg",entity.getValue());
                        values.put("type",entity.getType());
                        db.insert("agg_error_msg", null, values);
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    db.endTransaction();
                }
                // Releases this task's share of the connection it opened above.
                getInstance().closeDatabase();
            }
        });
    }

    /**
     * 查询error表中的数据
     * @param context
     * @param errorCode
     */
    public ErrorCodeEntity.DataBean queryErrorMsg(Context context,String errorCode){
        // Returns the first row whose code equals errorCode, mapping its code, msg and type
        // columns, or null when no row matches.
        SQLiteDatabase db = getInstance().openDatabase();
        String[] args = new String[]{errorCode};
        Cursor cursor = db.query("agg_error_msg", null, "code=?", args, null, null, null);

        ErrorCodeEntity.DataBean dataBean=null;
        if (cursor.moveToFirst()) {
            dataBean = new ErrorCodeEntity.DataBean();
            dataBean.setCode(cursor.getString(cursor.getColumnIndex("code")));
            dataBean.setValue(cursor.getString(cursor.getColumnIndex("msg")));
            dataBean.setType(cursor.getString(cursor.getColumnIndex("type")));
        }
        cursor.close();
        getInstance().closeDatabase();
        return dataBean;
    }

    public synchronized void cleanErrorTAB(final Context context){
        try {
            SQLiteDatabase db = getInstance().openDatabase();
            db.delete("agg_error_msg",null,new String[0]);
            getInstance().closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 打开一个数据库
     * @return SQLiteDatabase
     */
    public synchronized SQLiteDatabase openDatabase() {
        LogUtil.d("openDatabase:  " + mOpenCounter.get());
        // Only the step from 0 to 1 obtains a handle. For example, two nested opens reach counts 1
        // and 2 and both receive the same handle.
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            if (taltatorSdkDbHelper != null) {
                mDatabase = taltatorSdkDbHelper.getWritableDatabase();
            }
        }
        // If no handle is held yet, one is requested even when this caller is not the first
        // holder.
        if (mDatabase == null) {
            if (taltatorSdkDbHelper != null) {
                mDatabase = taltatorSdkDbHelper.getWritableDatabase();
            }
        }
        return mDatabase;
    }

    /**
     * 关闭一个数据库
     */
    public synchronized void closeDatabase() {
        LogUtil.d("closeDatabase:  " + mOpenCounter.get());
        // Only the last close, which takes the count from 1 to 0, closes the shared handle. For
        // example, after two opens the first close leaves it open.
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            if (mDatabase != null) {
                mDatabase.close();
            }

        }
    }


}
