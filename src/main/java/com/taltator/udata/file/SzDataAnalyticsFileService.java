/*
 * File service for the dataAnalytics folder, which SzDataAnalyticsService uses for its event
 * buffer. It uses the same weak-reference singleton as the other file services. Its getMD5Str
 * returns the input unchanged, so files are stored under the exact names callers pass in.
 */
package com.taltator.udata.file;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 用于SzDataAnalyticsService服务的宿主文件类
 */
public class SzDataAnalyticsFileService extends SzBaseFileService {
    private volatile static WeakReference<SzDataAnalyticsFileService> weakReference;

    private SzDataAnalyticsFileService() {
    }

    public static SzDataAnalyticsFileService getInstance() {
        SzDataAnalyticsFileService instance = weakReference == null ? null : weakReference.get();
        if (instance == null) {
            synchronized (SzDataAnalyticsFileService.class) {
                instance = weakReference == null ? null : weakReference.get();
                if (instance == null) {
                    instance = new SzDataAnalyticsFileService();
                    weakReference = new WeakReference<>(instance);
                }
            }
        }
        return instance;
    }

    @Override
    public String getDir() {
        // 存储目录：/Android/data/package name/files/UdataSdk/dataAnalytics
        String dir = getDataStorageDir() + File.separator + "dataAnalytics";
        // This mkdirs runs after the one in getDataStorageDir, so both the root and this subfolder
        // exist after each call.
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }

    /**
     * 文件名不进行散列
     *
     * @return 返回原字符串
     */
    @Override
    protected String getMD5Str(String s) {
        return s;
    }
}
