/*
 * Static helpers that convert between Bitmaps, byte arrays, drawables and base64 page images, and
 * write bitmaps to storage. saveImage is the gallery entry point for page saves. Below Android 10
 * it writes a file under external storage directly; from Android 10 on it inserts through
 * MediaStore. It reports success or failure to WebManager depending on whether a File comes back.
 * saveImageToInternalStorage writes into an app-private directory and reports nothing. Most
 * helpers print the stack trace and return null on failure instead of throwing.
 */
package com.taltator.supersdk.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.taltator.common.services.WebManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BitmapUtil {

    /**
     * Scales both axes by one factor with filtering; for example, a 200x100 bitmap with 0.5 gives
     * 100x50. Nothing is caught, so a null bitmap throws.
     */
    public static Bitmap martix(Bitmap bitmap, float scanle) {
        Matrix matrix = new Matrix();
        matrix.postScale(scanle, scanle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static byte[] bitmap2ByteArray(Bitmap bitmap, boolean recycle) {
        if (null == bitmap) {
            // A null bitmap yields an empty array rather than null.
            return new byte[0];
        }
        byte[] result = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);// 100表示不压缩
        if (recycle) {
            // Recycling must come after compress, which reads the pixels; the encoded bytes are
            // already in the stream, but the caller must not use the bitmap afterwards.
            bitmap.recycle();  //自由选择是否进行回收
        }
        result = byteArrayOutputStream.toByteArray();
        try {
            byteArrayOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Bitmap drawableToBitamp(Drawable drawable) {
        Bitmap bitmap = null;
        try {
            // Uses the drawable's intrinsic size; drawables reporting -1, such as plain color
            // drawables, make createBitmap throw, and the catch returns null.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The bounds are set to the whole canvas so the drawable fills the bitmap.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap convertH5Base64Str2Bitmap(String fileStr) {
        if (!TextUtils.isEmpty(fileStr)) {
            try {
                // Drops everything up to the last comma, so "data:image/png;base64,AAAA" decodes
                // only "AAAA". With no comma, lastIndexOf gives -1 and the whole string is
                // decoded. Invalid base64 throws IllegalArgumentException, which is caught, and
                // non-image bytes make decodeByteArray return null.
                byte[] bytes = Base64.decode(fileStr.substring(fileStr.lastIndexOf(",") + 1), Base64.NO_WRAP);
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Saves a PNG {@link Bitmap} into the gallery.
     * 保存bitmap到外部存储文件中
     */
    public static File saveImage(Context mContext, Bitmap bitmap) {
        // Returns before any WebManager report, so a null bitmap produces neither a success nor a
        // failure callback.
        if (null == bitmap) {
            return null;
        }
        File imageFile = null;
        try {
            // Below API 29 the image is written by file path; from Android 10 on it goes through
            // MediaStore.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                //文件落地存储
                imageFile = saveImageToGallery(mContext, bitmap);
            } else {
                //智能文件存储
                imageFile = saveImageToGalleryAbove10(mContext, bitmap);
            }
            // Success is judged only by whether the chosen method returned a File.
            if (null != imageFile) {
                WebManager.getInstance().saveImageSuccess();
            } else {
                WebManager.getInstance().saveImageFailed(-1, "保存失败");
            }
        } catch (Exception ex) {
            // An exception here is only printed; no failure is reported to WebManager.
            ex.printStackTrace();
        }
        return imageFile;
    }

    /**
     * 落地文件存储
     */
    public static File saveImageToGallery(Context context, Bitmap bitmap) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String dir_name = "taltator";
        // A millisecond timestamp name gives each save its own file in the taltator folder.
        String fileName = System.currentTimeMillis() + ".png";
        String file = root + File.separator + dir_name;
        File dir = new File(file);
        if (!dir.exists()) {
            // mkdir creates only this last folder level under the external storage root.
            dir.mkdir();
        }
        File currentFile = new File(dir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(currentFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 60, fos);
            fos.flush();
            fos.close();
            // The file Uri goes into a media scanner broadcast so the gallery lists the new image.
            Uri uri = Uri.fromFile(currentFile);
            // 通知图库更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return currentFile;
    }

    /**
     * 智能文件存储
     */
    public static File saveImageToGalleryAbove10(Context mContext, Bitmap bitmap) {
        long dateTaken = System.currentTimeMillis();
        // The display name is "taltator_" plus the date-time in yyyyMMdd-HHmmss form, so its
        // resolution is one second.
        String filename = String.format("taltator_%s.png", new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date(dateTaken)));
        // The image lands under Pictures/taltator in shared storage.
        String folder = Environment.DIRECTORY_PICTURES + File.separator + "taltator";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, folder);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        // MediaStore date columns are in seconds, hence the division of the millisecond time by
        // 1000.
        values.put(MediaStore.MediaColumns.DATE_ADDED, dateTaken / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, dateTaken / 1000);
        // The expiry is one day later: 1000*60*60*24 = 86,400,000 ms, then divided by 1000 to get
        // seconds. It applies while the item is still pending.
        values.put(MediaStore.MediaColumns.DATE_EXPIRES, (dateTaken + 1000 * 60 * 60 * 24) / 1000);
        // IS_PENDING = 1 hides the item from other apps until the write finishes.
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        ContentResolver resolver = mContext.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return null;
            }
            // Everything went well above, publish it!
            values.clear();
            // Clearing the pending flag and the expiry publishes the finished image.
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            values.putNull(MediaStore.MediaColumns.DATE_EXPIRES);
            resolver.update(uri, values, null, null);
        } catch (IOException e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // ContentResolver.delete(Uri, Bundle) exists only from API 30, so on Android 10
                // the pending row is left to expire.
                resolver.delete(uri, null);
            }
            return null;
        }
        // Query the URI for the file path
        String file_path;
        // The DATA column turns the content Uri into a file path; with no row, the method falls
        // through to return null.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                file_path = cursor.getString(columnIndex);
                return new File(file_path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    //在应用的内部存储中保存位图
    public static File saveImageToInternalStorage(Activity mContext, Bitmap bitmap, String imageName) {
        File myPath;
        try {
            ContextWrapper cw = new ContextWrapper(mContext);
            // getDir creates the private directory if needed and returns it under the app's data
            // directory.
            File saveFile = cw.getDir("imageDir", Context.MODE_PRIVATE);
            myPath = new File(saveFile, imageName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(myPath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally, whether compress completes or throws.
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return myPath;
    }
}
