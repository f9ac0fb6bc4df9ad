/*
 * File service for the log folder under the SDK storage root. Like the data analytics service, it
 * stores files under their unhashed names. It is obtained through a double-checked weak-reference
 * singleton that is rebuilt after garbage collection.
 */
package com.taltator.udata.file;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * @Description: 日志托管文件服务类
 */
public class SzLogFileService extends SzBaseFileService {

    private volatile static WeakReference<SzLogFileService> weakReference = null;

    private SzLogFileService() {
    }

    public static SzLogFileService getInstance() {
        SzLogFileService instance = weakReference == null ? null : weakReference.get();
        if (instance == null) {
            synchronized (SzLogFileService.class) {
                instance = weakReference == null ? null : weakReference.get();
                if (instance == null) {
                    instance = new SzLogFileService();
                    weakReference = new WeakReference<>(instance);
                }
            }
        }
        return instance;
    }

    @Override
    public String getDir() {
        // 存储目录：/Android/data/package name/files/UdataSdk/log
        String dir = getDataStorageDir() + File.separator + "log";
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }

    /**
     * 文件名不进行md5散列
     *
     * @return 返回原字符串
     */
    @Override
    protected String getMD5Str(String s) {
        // Identity mapping: checkFileExist and writeData use the key or file name as given, so
        // names must already be valid file names.
        return s;
    }

}
