/*
 * Static helpers for the request layer: MD5 and HMAC-SHA1 hashing to lowercase hex, Base64
 * conversion of strings, image files and bitmaps, date formatting and timestamps, character
 * checks, and conversion between Java maps or lists and org.json objects or &-joined strings. The
 * map and list converters recurse into nested maps and lists. They pass every Float or Double
 * through floatSubZeroAndDot, so whole-number decimals come out as integers. No state is shared;
 * the methods meet only through these recursive calls and checkNull.
 */
package com.taltator.udata.request;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.AbstractCollection;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SzUtility {

    /**
     * Hashes the UTF-8 bytes with MD5 and returns 32 lowercase hex characters, two per digest
     * byte. The uppercase table is lowercased at the end.
     */
    public static String getMD5(String info) throws Exception {
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'A', 'B', 'C', 'D', 'E', 'F' };
        byte[] btInput = info.getBytes("UTF-8");
        MessageDigest mdInst = MessageDigest.getInstance("MD5");
        mdInst.update(btInput);
        byte[] md = mdInst.digest();
        int len = md.length;
        char str[] = new char[len * 2];
        int k = 0;
        for (int i = 0; i < len; i++) {
            byte byte0 = md[i];
            // The byte is sign-extended to int before the shift, so the mask is needed. For 0xAB
            // (-85), -85 >>> 4 gives 0x0FFFFFFA, and & 0xf leaves 0xA, the high nibble.
            str[k++] = hexDigits[byte0 >>> 4 & 0xf];
            str[k++] = hexDigits[byte0 & 0xf];
        }
        return new String(str).toLowerCase();
    }

    /**
     * encoder
     *
     */
    public static String base64(String content) {
        // Base64.DEFAULT wraps the output with line breaks. "" is returned only if UTF-8 encoding
        // fails.
        byte[] encry = null;
        try {
            encry = content.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (encry != null) {
            try {
                return  new String(Base64.encode(encry,Base64.DEFAULT),"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "";
    }


    /**
     * 使用 HMAC-SHA1 签名方法对对encryptText进行签名
     *
     * @param encryptText
     *            被签名的字符串
     * @param encryptKey
     *            密钥
     */
    public static String hmacSha1(String encryptText, String encryptKey)
            throws Exception {
        String HMAC_SHA1_ALGORITHM = "HmacSHA1";

        byte[] data = encryptKey.getBytes("UTF-8");
        // 根据给定的字节数组构造一个密钥,第二参数指定一个密钥算法的名称
        SecretKeySpec secretKey = new SecretKeySpec(data, HMAC_SHA1_ALGORITHM);
        // 生成一个指定 Mac 算法 的 Mac 对象
        Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
        // 用给定密钥初始化 Mac 对象
        mac.init(secretKey);

        byte[] text = encryptText.getBytes("UTF-8");
        // 完成 Mac 操作
        byte[] textHmac = mac.doFinal(text);
        if (textHmac != null) {
            StringBuilder sBuilder = new StringBuilder();
            for (byte b : textHmac) {
                // Each MAC byte becomes two lowercase hex digits, so the 20-byte SHA-1 MAC gives
                // 40 characters.
                sBuilder.append(String.format("%02x", b));
            }
            return sBuilder.toString();
        }
        return null;
    }

    /**
     * Current timestamp
     *
     * @return seconds since epoch
     */
    public static long getTimestamp() {
        Calendar c = Calendar.getInstance();
        // Integer division truncates, so the result is whole seconds since the epoch.
        return c.getTimeInMillis() / 1000;
    }

    /**
     * 获取当前时间毫秒值
     */
    public static long getTimestampInMillis() {
        Calendar c = Calendar.getInstance();
        return c.getTimeInMillis();
    }

    /**
     * Format time
     *
     * @param dateTimeStamp   Time to format
     * @param pattern pattern
     * @return  format after date string
     */
    public static String getFormatDate(long dateTimeStamp, String pattern) {
        // Locale and time zone are fixed, so the result shows Shanghai time whatever the device
        // settings. dateTimeStamp is in milliseconds.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date(dateTimeStamp));
    }


    /**
     * Format time
     *
     * @param dateTimeStamp dateTimeStamp
     * @return date str
     */
    @SuppressLint("SimpleDateFormat")
    public static String getFormatDate(long dateTimeStamp, String pattern,  TimeZone timeZone) {
        // Unlike the overload above, this one formats with the device's default locale, and the
        // caller chooses the time zone.
        DateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(timeZone);
        Date currDate = new Date(dateTimeStamp);
        return format.format(currDate);
    }


    public static boolean checkNull(String str) {
        return TextUtils.isEmpty(str);
    }


    // 图片转为base64
    public static String imgToBase64(String path) {
        InputStream in = null;
        byte[] data = null;

        // read image data
        try {
            in = new FileInputStream(path);
            // The buffer is sized once by available() and filled with a single read call. If the
            // file cannot be opened, data stays null and "" is returned.
            data = new byte[in.available()];
            in.read(data);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // base64 encode
        if (data != null) {
            try {
                return  new String(Base64.encode(data,Base64.DEFAULT),"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "";
    }


    // base64 convert into image and save to file
    public static boolean base64ToImage(String base64, String imgFilePath) {
        if (base64 == null) {
            return false;
        }

        byte[] bytes;
        try {
            // Decode errors and write errors are both caught and reported as false. The finally
            // block closes the file even when the write fails.
            bytes = Base64.decode(base64.getBytes(), Base64.DEFAULT);

            for (int i = 0; i < bytes.length; ++i) {
                if (bytes[i] < 0) {// adjust abnormal data
                    bytes[i] += 256;
                }
            }

            OutputStream out = new FileOutputStream(imgFilePath);
            try {
                out.write(bytes);
                out.flush();
            } finally {
                out.close();
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }


    public static Bitmap base64ToBitmap(String base64)
    {
        if (checkNull(base64))
        {
            return null;
        }

        // Splitting on "base64," drops a data-URI prefix such as "data:image/png;base64,". Without
        // that marker, the whole string is decoded.
        String[] base64str = base64.split("base64,");
        byte[] bitmapArray = null;
        Bitmap bitmap = null;
        try
        {
            if (base64str.length > 1)
            {
                bitmapArray = Base64.decode(base64str[1], Base64.DEFAULT);
            }
            else
            {
                bitmapArray = Base64.decode(base64str[0], Base64.DEFAULT);
            }
            // decodeByteArray returns null for bytes that do not form a decodable image, and
            // malformed Base64 is caught below, so null stands for every failure.
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Returns true if the string consists only of uppercase and lowercase letters, digits and underscores
     */
    public static boolean isLettersDigitsOrUnderscore(String str) {
        // The * quantifier lets the empty string match, so "" returns true. A null str throws from
        // matcher.
        String regEx = "^[a-zA-Z0-9_]*$";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.find();

    }

    /**
     * Returns true if the string consists only of uppercase and lowercase letters and digits
     */
    public static boolean isLettersOrDigits(String str) {
        String pattern = "^[a-zA-Z0-9]*$";
        Matcher isNum = Pattern.compile(pattern).matcher(str);
        return isNum.find();
    }

    /**
     * Check for letters
     */
    public static boolean isContainLetter(String content){
        if(checkNull(content)){
            return false;
        }
        // find looks for one ASCII letter anywhere, so "12a" is true. Null and "" return false
        // early.
        String pattern = "[a-zA-Z]";
        Matcher isNum = Pattern.compile(pattern).matcher(content);
        return isNum.find();
    }

    /**
     * Check for digits
     */
    public static boolean isContainNumber(String content){
        if(checkNull(content)){
            return false;
        }
        String pattern = "[0-9]";
        Matcher isNum = Pattern.compile(pattern).matcher(content);
        return isNum.find();
    }

    /**
     * Check for E-mail
     */
    public static boolean isEmail(String email){
        if(checkNull(email)){
            return false;
        }
        Matcher m = Pattern.compile(
                "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")
                .matcher(email);

        return m.matches();
    }

    /**
     * A null map gives an empty object. Entries with null values are left out rather than stored
     * as JSONObject.NULL.
     */
    public static JSONObject map2Json(Map<String, Object> map) throws JSONException {
        JSONObject json = new JSONObject();
        if (map == null) {
            return json;
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                continue;
            }
            if (value instanceof Map) {
                json.put(key, map2Json((Map) value));
            } else if (value instanceof AbstractList) {
                // A raw list matches both list2json overloads and neither is more specific, so
                // javac would reject the call as ambiguous. The cast to AbstractList<Object> leaves
                // only the first overload applicable (this also takes LinkedList and other lists).
                json.put(key, list2json((AbstractList<Object>) value));
            } else if (value instanceof Float || value instanceof Double) {
                // 2.0 becomes Integer 2, and 2.5 stays Double 2.5.
                value = floatSubZeroAndDot(value);
                json.put(key, value);
            } else {
                json.put(key, value);
            }
        }
        return json;
    }

    public static JSONArray list2json(AbstractList<Object> list) throws JSONException {
        JSONArray json = new JSONArray();
        for (Object value : list) {
            if (value instanceof Map) {
                json.put(map2Json((Map) value));
            } else if (value instanceof AbstractList) {
                json.put(list2json((AbstractList<Object>) value));
            } else if (value instanceof Float || value instanceof Double) {
                value = floatSubZeroAndDot(value);
                json.put(value);
            } else {
                json.put(value);
            }
        }
        return json;
    }

    /**
     * Elements that are maps are converted. Anything else is put as it is, without the Float or
     * Double handling of the other overload.
     */
    public static JSONArray list2json(AbstractCollection<HashMap<String, Object>> list) throws JSONException {
        JSONArray json = new JSONArray();
        for (Object value : list) {
            if (value instanceof Map) {
                json.put(map2Json((Map) value));
            } else {
                json.put(value);
            }
        }
        return json;
    }

    public static ArrayList<TreeMap<String, Object>> jsonArrayToList(JSONArray jsonArray) throws JSONException {
        ArrayList<TreeMap<String, Object>> list = new ArrayList<>();
        if (jsonArray != null) {
            int jsonSize = jsonArray.length();
            for (int i = 0; i < jsonSize; i++) {
                // Each element must be a JSONObject, or the cast throws ClassCastException. A null
                // jsonArray gives an empty list.
                JSONObject value = (JSONObject) jsonArray.get(i);
                list.add(jsonObjToMap(value));
            }
        }

        return list;
    }

    public static TreeMap<String, Object> jsonObjToMap(JSONObject jsonObject) throws JSONException {
        TreeMap<String, Object> valueMap = new TreeMap<>();

        // names() returns null for an empty object, and the size check turns that into zero
        // iterations. Nested arrays go through jsonArrayToList, so their elements must be objects
        // too.
        JSONArray keys = jsonObject.names();
        int size = keys == null ? 0 : keys.length();
        for (int i = 0; i < size; i++) {
            Object value = jsonObject.get(keys.getString(i));
            if (value instanceof JSONArray) {
                valueMap.put(keys.getString(i), jsonArrayToList((JSONArray) value));
            } else if (value instanceof JSONObject) {
                valueMap.put(keys.getString(i), jsonObjToMap((JSONObject) value));
            } else {
                valueMap.put(keys.getString(i), value);
            }
        }

        return valueMap;
    }

    /**
     * Joins key=value pairs with & in the map's iteration order, with no URL encoding: {a=1,
     * b=2.0} gives "a=1&b=2". A nested map is inlined as its own pairs after "key=". An empty map
     * gives "", and map must be non-null.
     */
    public static String MapToString(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Map) {
                Map<String, Object> valueMap = (Map<String, Object>) value;
                sb.append(entry.getKey()).append("=").append(MapToString(valueMap)).append("&");
            } else if (value instanceof AbstractList) {
                AbstractList<Object> valueList = (AbstractList<Object>) value;
                sb.append(entry.getKey()).append("=").append(ArrayToString(valueList)).append("&");
            } else if (value instanceof Float || value instanceof Double) {
                value = floatSubZeroAndDot(value);
                sb.append(entry.getKey()).append("=").append(value).append("&");
            } else {
                sb.append(entry.getKey()).append("=").append(value).append("&");
            }
        }
        String result = sb.toString();
        // Removes the separator appended after the last entry.
        return (result.endsWith("&")) ? result.substring(0, result.length() - 1) : result;
    }

    /**
     * Joins values with & and no keys: [1, 2.0, "x"] gives "1&2&x".
     */
    public static String ArrayToString(AbstractList<Object> list) {
        StringBuilder sb = new StringBuilder();
        for (Object value : list) {
            if (value instanceof Map) {
                sb.append(MapToString((Map<String, Object>) value)).append("&");
            } else if (value instanceof AbstractList) {
                sb.append(ArrayToString((AbstractList<Object>) value)).append("&");
            } else if (value instanceof Float || value instanceof Double) {
                value = floatSubZeroAndDot(value);
                sb.append(value).append("&");
            } else {
                sb.append(value).append("&");
            }
        }
        String result = sb.toString();
        return (result.endsWith("&")) ? result.substring(0, result.length() - 1) : result;
    }


    /**
     * Get the time zone offset
     * @return offset in seconds
     */
    public static int getCurrentTimeOffset() {
        // The raw offset ignores daylight saving time. For UTC+8 it is 28800.
        return TimeZone.getDefault().getRawOffset() / 1000;
    }
    /**
     * Get current day of year (this year day)
     * @return days
     */
    public static int getDayInYear(long currTimeStamp){
        // The day is counted in the default time zone, so the same instant can fall on different
        // days on devices set to different zones.
        Calendar calendar = Calendar.getInstance();

        // timestamp is in seconds, Calendar expects milliseconds
        long millis = currTimeStamp * 1000;
        calendar.setTimeInMillis(millis);

        return calendar.get(Calendar.DAY_OF_YEAR);
    }


    /**
     * Works on the value's toString text. "3.0" loses its zero and dot and becomes Integer 3,
     * while "2.5" stays a Double. Java writes integral values of 10^7 and above in E notation,
     * such as "1.0E7", which keeps its dot and becomes a Double, so the Integer branch cannot
     * overflow. "NaN" and "Infinity" have no dot, so Integer.valueOf throws NumberFormatException.
     */
    public static Object floatSubZeroAndDot(Object value) {
        value = subZeroAndDot("" + value);
        String value_str = "" + value;
        if (!value_str.contains(".")) {
            return Integer.valueOf(value_str);
        } else {
            return Double.valueOf(value_str);
        }
    }

    private static String subZeroAndDot(String s){
        // Trimming happens only when there is a dot after the first character and no exponent. So
        // "1.50" becomes "1.5", while "10" keeps its zero.
        if(s.indexOf(".") > 0 && s.indexOf("E") < 0){
            // The pattern is anchored at the end and the leftmost match wins, so every trailing
            // zero goes: "1.500" becomes "1.5".
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }
}
