/*
 * Offers small file helpers: writeData and readData store and fetch text files in a fixed folder
 * under external storage, scoped by the app package name, and getFromAssets reads a bundled asset
 * into one string. Each method catches its own errors and reports failure through its result or
 * the log instead of throwing: readData yields "" or a partial read, and getFromAssets yields
 * null. Both file paths are built from the application instance, which therefore must exist before
 * either method is called.
 */
package com.taltator.udata.util;

import android.content.Context;
import android.os.Environment;

import com.taltator.common.utils.LogUtil;
import com.taltator.udata.UDataApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {

    /**
     * Evaluated once when the class loads, not on each call.
     */
    public static final String FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * 唯一标识文件名*
     */
    public static final String FILE_NAME_UDID = "udid.txt";
    /**
     * 唯一标识路径*
     */
    private static String uniqueid_dir = "com.taltator" + File.separator + "uniqueid";


    /**
     * Opening the stream without append mode replaces any earlier content of the file.
     */
    public static void writeData(String fileName, String content) {
        FileOutputStream fos = null;
        try {
            // Layout: <external root>/<package name>/com.taltator/uniqueid/<fileName>, the same path
            // readData builds.
            File file = new File(FILE_PATH + File.separator + UDataApplication.getInstance().getPackageName() + File.separator + uniqueid_dir + File.separator + fileName);
            // Results of mkdirs and createNewFile are not checked; a failure shows up as an
            // exception from the stream below, which is caught and logged.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            fos.write(content.getBytes());
            fos.flush();
            // The finally block closes the stream again for the case where an exception skipped
            // this line; a second close has no effect.
            fos.close();
            LogUtil.d("writeData:" + fileName + content);

        } catch (Exception e) {
            LogUtil.i("writeData:" + fileName + "Error on write File:" + e);

        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Appends "\n" after every line read, so a file holding "a\nb" comes back as "a\nb\n".
     */
    public static String readData(String fileName) {
        InputStream instream = null;
        InputStreamReader inputreader = null;
        BufferedReader buffreader = null;
        String line = "";
        String result = "";

        File file = new File(FILE_PATH + File.separator + UDataApplication.getInstance().getPackageName() + File.separator + uniqueid_dir + File.separator + fileName);

        // Returns "" for a directory, a missing file or a name not ending in "txt"; "udid.txt"
        // passes this check.
        if (file.isDirectory() || !file.getName().endsWith("txt") || !file.exists()) {
            return result;
        }
        try {
            instream = new FileInputStream(file);
            inputreader = new InputStreamReader(instream, "UTF-8");
            buffreader = new BufferedReader(inputreader);
            while ((line = buffreader.readLine()) != null) {
                result += line + "\n";
            }

            LogUtil.d("readData:" + fileName + result);

        } catch (FileNotFoundException e) {
            LogUtil.d("readData:" + fileName + "The File doesn't not exist.");
        } catch (Exception e) {
            LogUtil.d("readData:" + fileName + e.getMessage());
        } finally {
            // Closing the outermost reader already closes the wrapped streams, so the later closes
            // are repeats with no effect.
            if (buffreader != null) {
                try {
                    buffreader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (inputreader != null) {
                try {
                    inputreader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (instream != null) {
                try {
                    instream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    public static String getFromAssets(Context context, String fileName) {
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            // Decodes with the platform default charset and throws if the asset is missing, which
            // the catch turns into a null result.
            inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
            bufReader = new BufferedReader(inputReader);

            String line = "";
            String result = "";
            while ((line = bufReader.readLine()) != null) {
                // Lines are joined without separators, so "{\n\"k\":1\n}" becomes "{\"k\":1}",
                // which still parses as JSON.
                result += line;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


}
