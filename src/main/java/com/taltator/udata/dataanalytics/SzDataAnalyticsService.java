/*
 * Buffers analytics events on disk as one JSON file per event, in the buffer folder of
 * SzDataAnalyticsFileService, and reads them back for sending. Each add method tags a parameter
 * map with an #event_type and passes it to addLogBuffer, which builds a unique file name.
 * writeLogToFile then serializes the map through SzUtility and writes it. readLogBufferFile lists
 * the buffered files, and readLogBuffer parses them into maps through readLogFromFile. Most add
 * methods do the write on a SzThreadManage pool thread.
 */
package com.taltator.udata.dataanalytics;

import android.content.Context;
import android.util.Log;

import com.taltator.common.utils.LogUtil;
import com.taltator.udata.file.SzDataAnalyticsFileService;
import com.taltator.udata.request.SzUtility;
import com.taltator.udata.util.DataFactory;
import com.taltator.udata.util.SzThreadManage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SzDataAnalyticsService extends SzBaseService {
    /**
     * Subfolder used by the write path and by both read methods, so the readers look where events
     * were written.
     */
    private static final String DIR_PATH_BUFFER_LOG = "buffer";
    //日志标识
    private static long flag = 0;

    public static void addLogBuffer(String eventName, HashMap<String, Object> data) {
        long timestamp = SzUtility.getTimestampInMillis();
        String date = SzUtility.getFormatDate(timestamp, "yyyyMMdd");
        String fileName = eventName + "-" + date + "-" + timestamp + DataFactory.getUUID();
        // The name is the event name, a dash, the yyyyMMdd date, a dash, the millisecond
        // timestamp, a UUID and the static counter flag, which grows by one after each use. For
        // example, the first event of a process ends with the UUID followed by "0".
        // SzDataAnalyticsFileService does not hash names, so this string becomes the file name on
        // disk.
        writeLogToFile(data, DIR_PATH_BUFFER_LOG, fileName + flag++);
    }

    /**
     * 读取所有需要发送的日志文件，只读取日志不压缩
     */
    public static File[] readLogBufferFile(){
        // A missing or empty folder gives an empty array rather than null, so callers can loop
        // over the result directly.
        File dir = new File(SzDataAnalyticsFileService.getInstance().getDir() + File.separator + DIR_PATH_BUFFER_LOG);
        if (!dir.exists() || !dir.isDirectory()) {
            LogUtil.e("LOG缓存目录不存在");
            return new File[0];
        }
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            LogUtil.i("缓存中没有需要发的日志");
            return new File[0];
        }
        return files;
    }


    /**
     * 读取所有需要发送的日志
     */
    public static ArrayList<TreeMap<String, Object>> readLogBuffer(){
        ArrayList<TreeMap<String, Object>> resultList = new ArrayList<>();
        File dir = new File(SzDataAnalyticsFileService.getInstance().getDir() + File.separator + DIR_PATH_BUFFER_LOG);
        if (!dir.exists() || !dir.isDirectory()) {
            LogUtil.i("LOG缓存目录不存在");
            return resultList;
        }
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            LogUtil.i("缓存中没有需要发的日志");
            return resultList;
        }
        // Each file yields at most one map, and unreadable or non-JSON files give an empty list
        // and are skipped. The result can therefore hold fewer maps than there are files.
        for (File file : files) {
            if (file != null && file.exists()) {
                ArrayList<TreeMap<String, Object>> dataList = SzDataAnalyticsService.readLogFromFile(file);
                if (dataList.size() == 0) {
                    continue;
                }
                resultList.addAll(dataList);
            }
        }
        return resultList;
    }

    /**
     * 写入一条日志到文件
     */
    private static File writeLogToFile(HashMap<String, Object> data, String dirName, String fileName) {
        File file = null;
        String data_str = null;
        try {
            data_str = SzUtility.map2Json(data).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!SzUtility.checkNull(data_str)) {
            // writeData returns null for an empty argument or on an I/O error, and it overwrites
            // any existing file with the same name.
            file = SzDataAnalyticsFileService.getInstance().writeData(dirName, fileName, data_str);
        }
        if (file != null) {
            LogUtil.i("添加1条日志到 " + fileName + " 进行持久化");
        } else {
            LogUtil.e("添加1条日志到 " + fileName + " 进行持久化失败");
        }
        return file;
    }

    /**
     * 从文件中读取日志
     */
    public static ArrayList<TreeMap<String, Object>> readLogFromFile(File file) {
        String data = SzDataAnalyticsFileService.getInstance().readData(file);
        ArrayList<TreeMap<String, Object>> dataList = new ArrayList<>();
        try {
            // A null, missing or empty file reads as an empty string, which org.json rejects with
            // a JSONException. The list then comes back empty instead of the exception
            // propagating.
            dataList.add(SzUtility.jsonObjToMap(new JSONObject(data)));
        } catch (JSONException e) {
            LogUtil.i(Log.getStackTraceString(e));
            LogUtil.i("jsonArrayToList()失败:"+(file == null ? "file is null" : file.getName()));
        }

        return dataList;
    }

    /**
     * A null map is replaced by a new one. A non-null map is changed in place on the pool thread,
     * so the caller's own map gains the #event_type key.
     */
    public static void addAppStarEvent(Context context, HashMap<String, Object> newAppData) {
        // 默认参数为空
        final HashMap<String, Object> finalDefaultParams = newAppData == null ? new HashMap<String, Object>() : newAppData;
        // 多线程执行
        SzThreadManage.getNewFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                finalDefaultParams.put("#event_type", "#app_start");
                addLogBuffer("app_start", finalDefaultParams);
            }
        });

    }

    public static void addAppEndEvent(Context context, HashMap<String, Object> newAppData) {
        final HashMap<String, Object> finalDefaultParams = newAppData == null ? new HashMap<String, Object>() : newAppData;
        // 多线程执行
        SzThreadManage.getNewFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                finalDefaultParams.put("#event_type", "#app_end");
                addLogBuffer("app_end", finalDefaultParams);
            }
        });

    }

    public static void addOverwriteInstallEvent(Context context, HashMap<String, Object> newAppData) {
        final HashMap<String, Object> finalDefaultParams = newAppData == null ? new HashMap<String, Object>() : newAppData;
        // 多线程执行
        SzThreadManage.getNewFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                finalDefaultParams.put("#event_type", "#overwrite_install");
                addLogBuffer("overwrite_install", finalDefaultParams);
            }
        });
    }

    /**
     * Unlike the other add methods, this one writes on the calling thread before it returns, and
     * it stores reason even when reason is null.
     */
    public static void addAppCrashEvent(Context context, String reason, HashMap<String, Object> newAppData) {
        final HashMap<String, Object> finalDefaultParams = newAppData == null ? new HashMap<String, Object>() : newAppData;
        finalDefaultParams.put("#event_type", "#app_crash");
        finalDefaultParams.put("#crash_reason", reason);
        addLogBuffer("app_crash", finalDefaultParams);
    }

    /**
     * Takes the same path as addAppStarEvent. The #event_type value has a leading # while the
     * file-name prefix does not.
     */
    public static void addFirstOpenEvent(Context context, HashMap<String, Object> newAppData) {
        final HashMap<String, Object> finalDefaultParams = newAppData == null ? new HashMap<String, Object>() : newAppData;
        // 多线程执行
        SzThreadManage.getNewFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                finalDefaultParams.put("#event_type", "#app_first_open");
                addLogBuffer("app_first_open", finalDefaultParams);
            }
        });
    }

}
