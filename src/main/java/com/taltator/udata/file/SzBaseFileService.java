/*
 * Provides shared file storage for the SDK's file services. Each subclass chooses its folder
 * through getDir and its on-disk naming through getMD5Str, and inherits text writing, reading and
 * existence checks. Paths are built from getDir, an optional subfolder, and then the name returned
 * by getMD5Str. getDataStorageDir gives the common root under the app's external files folder,
 * keyed by SdkConfig.getPid.
 */
package com.taltator.udata.file;

import android.text.TextUtils;

import com.taltator.udata.UDataApplication;
import com.taltator.udata.config.SdkConfig;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public abstract class SzBaseFileService {

    /**
     * 获取数据存储目录
     * Android/data/package name/files/UdataSdk/pid
     *
     * @return /Android/data/package name/files/UdataSdk/pid
     */
    public static String getDataStorageDir() {
        // Creates the folder on demand with mkdirs, so every call may touch the file system.
        String dataDir = UDataApplication.getInstance().getExternalFilesDir("") + File.separator + "UdataSdk" + File.separator + SdkConfig.getPid();
        File file = new File(dataDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dataDir;
    }


    /**
     * 获取文件夹路径
     */
    public abstract String getDir();

    /**
     * 检查文件是否存在
     */
    public boolean checkFileExist(String key) {
        // Looks directly in getDir() with no subfolder, and names the key the way the subclass's
        // getMD5Str does.
        String internalFilePath = getDir() + File.separator + getMD5Str(key);
        File file_buffer = new File(internalFilePath);
        return file_buffer.exists();
    }

    /**
     * 持久化数据，异常时返回空
     */
    public File writeData(String dirName, String fileName, String data) {
        // Empty arguments return null without touching the disk. An exception while creating or
        // writing also returns null, so a non-null result means the write call completed.
        if (TextUtils.isEmpty(dirName) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(data)) {
            return null;
        }
        File file = null;
        FileWriter writer = null;
        String dirPath = dirName + File.separator;

        try {
            String internalFileDir = getDir() + File.separator + dirPath;
            File dir = new File(internalFileDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String internalFilePath = internalFileDir + getMD5Str(fileName);
            file = new File(internalFilePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            // Append is false, so an existing file with the same name is overwritten rather than
            // extended.
            writer = new FileWriter(internalFilePath, false);
            writer.write(data);
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }


    public String readData(File file) {
        StringBuilder sb = new StringBuilder();
        if (file != null && file.exists()) {
            int len = 0;
            char[] tmp = new char[1024];
            FileReader reader = null;
            try {
                reader = new FileReader(file);
                // Reads in chunks of 1024 chars. On an exception the text read so far is still
                // returned, and a null or missing file returns an empty string.
                while ((len = reader.read(tmp, 0, 1024)) != -1) {
                    sb.append(new String(tmp, 0, len));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * 将字符串用特定算法进行散列
     */
    protected abstract String getMD5Str(String s);
}
