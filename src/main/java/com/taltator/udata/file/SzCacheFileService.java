/*
 * File service for the txCache folder that names each file by the MD5 digest of its key. Instances
 * come from a double-checked weak-reference singleton, so a new one is created whenever the
 * previous one has been garbage collected.
 */
package com.taltator.udata.file;

import android.util.Log;

import com.taltator.common.utils.LogUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;

public class SzCacheFileService extends SzBaseFileService {
    /**
     * Volatile makes the reference written inside the lock visible to the unsynchronized first
     * check.
     */
    private volatile static WeakReference<SzCacheFileService> weakReference;

    private SzCacheFileService() {
    }

    public static SzCacheFileService getInstance() {
        SzCacheFileService instance = weakReference == null ? null : weakReference.get();
        if (instance == null) {
            synchronized (SzCacheFileService.class) {
                instance = weakReference == null ? null : weakReference.get();
                if (instance == null) {
                    instance = new SzCacheFileService();
                    weakReference = new WeakReference<>(instance);
                }
            }
        }
        return instance;
    }

    @Override
    public String getDir() {
        // 存储目录：/Android/data/package name/files/UdataSdk/txCache
        String dir = getDataStorageDir() + File.separator + "txCache";
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }

    @Override
    protected String getMD5Str(String str) {
        MessageDigest digest = null;
        String md5str;
        // Each digest byte is masked to 0-255 and written as two lowercase hex digits, with a 0
        // added when toHexString gives one digit; for example, byte 0x0A becomes "0a". A 16-byte
        // MD5 digest therefore gives 32 characters. Any failure yields the fixed name md5_fail for
        // every key involved.
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(str.getBytes("UTF-8"));
            byte[] byteArray = digest.digest();
            StringBuffer md5StrBuff = new StringBuffer();
            for (int i = 0; i < byteArray.length; i++) {
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
                }
            }
            md5str = md5StrBuff.toString();
        } catch (Exception e) {
            LogUtil.i(Log.getStackTraceString(e), true);
            md5str = "md5_fail";
        }
        return md5str;
    }

}
