/*
 * Classifies a byte array as PNG, JPEG or unknown. It compares fixed byte sequences at the start
 * of the data and, for JPEG, also at the end. The PNG check runs first and the JPEG check only
 * runs if it fails.
 */
package com.taltator.common.utils;

public class FileUtils {

    // 定义PNG和JPEG文件的前缀和后缀
    private static final byte[] PNG_HEADER = new byte[]{(byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A};
    private static final byte[] JPEG_HEADER = new byte[]{(byte) 0xFF, (byte) 0xD8};
    private static final byte[] JPEG_FOOTER = new byte[]{(byte) 0xFF, (byte) 0xD9};

    /**
     * 判断给定的二进制数据流是否为JPEG或PNG图片
     *
     * @param data 二进制数据流
     * @return 如果为JPEG或PNG图片，则返回对应的格式字符串，否则返回"Unknown"
     */
    public static String getImageFormat(byte[] data) {
        // data must be non-null. An empty array fails both checks and yields "Unknown".
        if (isPng(data)) {
            return "PNG";
        } else if (isJpeg(data)) {
            return "JPEG";
        } else {
            return "Unknown";
        }
    }

    /**
     * 判断给定的二进制数据流是否为PNG图片
     *
     * @param data 二进制数据流
     * @return 如果为PNG图片，则返回true，否则返回false
     */
    private static boolean isPng(byte[] data) {
        // Only the first eight bytes are compared, and the rest of the data is not inspected.
        if (data.length < PNG_HEADER.length) {
            return false;
        }
        for (int i = 0; i < PNG_HEADER.length; i++) {
            if (data[i] != PNG_HEADER[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断给定的二进制数据流是否为JPEG图片
     *
     * @param data 二进制数据流
     * @return 如果为JPEG图片，则返回true，否则返回false
     */
    private static boolean isJpeg(byte[] data) {
        if (data.length < JPEG_HEADER.length || data.length < JPEG_FOOTER.length) {
            return false;
        }
        for (int i = 0; i < JPEG_HEADER.length; i++) {
            if (data[i] != JPEG_HEADER[i]) {
                return false;
            }
        }
        // The footer is compared against the last two bytes. A two-byte array FF D8 fails here,
        // because offset 0 compares FF D8 with FF D9. In practice, JPEG therefore needs at least
        // four bytes, e.g. FF D8 FF D9.
        int offset = data.length - JPEG_FOOTER.length;
        for (int i = 0; i < JPEG_FOOTER.length; i++) {
            if (data[offset + i] != JPEG_FOOTER[i]) {
                return false;
            }
        }
        return true;
    }
}
