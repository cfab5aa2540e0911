/*
 * Static helpers with no shared state apart from one precompiled digit pattern. They cover date
 * arithmetic and formatting around the default pattern "yyyy-MM-dd HH:mm:ss", null handling and
 * masking of strings, empty checks, random picks, and a reversible byte-offset encoding.
 * encodeWithKey and decodeDigits form a pair: the first writes each UTF-8 byte plus a cycling key
 * byte as a "%"-prefixed decimal, and the second reads those numbers back and subtracts the same
 * key. Each call builds its own SimpleDateFormat, so no formatter is shared between threads.
 */
package cn.fenrarix.gthmta.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

    /**
     * Matches maximal runs of decimal digits. decodeDigits treats each run as one encoded byte, so
     * the separators in its input can be any non-digit text.
     */
    private static final Pattern DIGIT_PATTERN = Pattern.compile("\\d+");

    private CommonUtils() {
    }

    /**
     * Whole seconds from last to current, then divided to minutes for 'm' or to hours for 'h'; any
     * other char leaves seconds. Integer division drops partial units: 5399000 ms gives 5399, 89
     * with 'm' and 1 with 'h'. The result is negative when last is after current.
     */
    public static long getTimeDifference(Date current, Date last, char dimension) {
        try {
            long ms = current.getTime() - last.getTime();
            long difference = ms / 1000;
            if ('m' == dimension) {
                difference = difference / 60;
            } else if ('h' == dimension) {
                difference = difference / 3600;
            }
            return difference;
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    /**
     * Reverses encodeWithKey. The i-th number minus the i-th key byte (the key cycles) is cast to
     * a byte, and the bytes are decoded as UTF-8. Null, empty or digit-free input comes back
     * unchanged, and so does a run too large for int. Every run counts as one byte, so an extra or
     * missing run shifts the key for all later bytes.
     */
    public static String decodeDigits(String src) {

        if (src == null || src.length() == 0) {
            return src;
        }
        Matcher matcher = DIGIT_PATTERN.matcher(src);
        ArrayList<Integer> byteList = new ArrayList<>();

        while (matcher.find()) {
            try {
                int digit = Integer.valueOf(matcher.group());
                byteList.add(digit);
            } catch (Exception e) {
                e.printStackTrace();
                return src;
            }
        }

        if (byteList.size() > 0) {
            try {
                int len = byteList.size();
                byte[] decodeData = new byte[len];
                byte[] key = "www.qianxi.com".getBytes();
                for (int i = 0; i < len; i++) {
                    // The cast keeps only the low 8 bits, so a sum above 255 from encodeWithKey
                    // gives back the original signed byte.
                    decodeData[i] = (byte) (byteList.get(i) - (key[i % key.length] & 0xff));
                }
                return new String(decodeData, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return src;
            }
        }
        return src;
    }

    /**
     * 重新格式化一个时间字符串 保证两个时间格式一致
     *
     * @param dateText 时间字符串
     * @param format   日期格式
     * @return 重新格式化之后的时间
     */
    public static String reformatDate(String dateText, String format) {
        // dateText is always parsed with the default pattern "yyyy-MM-dd HH:mm:ss", not with
        // format. A null dateText yields the current time, and unparseable text yields the current
        // time in format.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = parseDate(dateText, null);
        //如果解析出错
        if (date == null) {
            return formatDate(new Date(), format);
        }
        return sdf.format(date);
    }

    /**
     * 当第一个字符串为空的时候，返回第二个字符串
     *
     * @param text        字符串1
     * @param defaultText 字符串2
     */
    public static String defaultIfEmpty(String text, String defaultText) {
        // Only null or "" fall back to defaultText. The text "null" returns "" instead.
        if (text == null || "".equals(text)) {
            return toSafeString(defaultText);
        }
        return toSafeString(text);
    }

    /**
     * Each UTF-8 byte, read as 0..255, is added to the key byte at index i modulo the key length.
     * The sum is written as "%" plus a decimal number, so there is one "%" per byte and each
     * number is at most 510. Null or empty input gives "".
     */
    public static String encodeWithKey(String src) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        try {
            byte[] original = src.getBytes("utf-8");
            StringBuilder builder = new StringBuilder();
            byte[] key = "www.qianxi.com".getBytes();
            for (int i = 0; i < original.length; i++) {
                builder.append("%" + ((original[i] & 0xff) + (key[i % key.length] & 0xff)));
            }
            return builder.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return src;
        }
    }

    /**
     * 将Object转换为float类型
     */
    public static float toFloat(Object obj){
        // obj must be null or a String. Any other type throws ClassCastException, and text that
        // Float.parseFloat rejects throws NumberFormatException; "1.5" gives 1.5f.
        if(obj == null){
            return 0.0f;
        }
        return Float.parseFloat((String)obj);
    }

    /**
     * 将Object转换为int类型
     */
    public static int toInt(Object obj){
        // Same rule as toFloat: "12" gives 12, while "1.0" or " 7" throws NumberFormatException.
        if(obj == null){
            return 0;
        }
        return Integer.parseInt((String)obj);
    }


    /**
     * 将Object转换为String.对于null或"null"返回""
     */
    public static String toSafeString(Object s) {
        if (s == null) {
            return "";
        } else if (String.valueOf(s).equals("null")) {
            return "";
        }
        return String.valueOf(s);
    }


    public static String formatDate(Date date, String format) {
        // A null date means now and a null format means the default pattern. An invalid pattern
        // makes the SimpleDateFormat constructor throw IllegalArgumentException.
        if (date == null) {
            date = new Date();
        }
        if(format == null){
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }


    /**
     * 对邮箱进行脱敏
     */
    public static String maskEmail(String email) {

        if (email.split("@").length < 2 || email.split("@")[0].length() <= 4) {
            return email;
        }
        String prefix = email.split("@")[0];
        String suffix = email.split("@")[1];
        String start = prefix.substring(0, 2);
        String end = prefix.substring(prefix.length() - 2, prefix.length());
        if (prefix.length() > 4) {
            return start + "******" + end + "@" + suffix;
        } else {
            return email;
        }
    }


    public static String buildKey(String input) {
        try {
            // The input is repeated four times, and every fifth char from index 0 is taken, up to
            // 16. An input of 18 chars or fewer yields fewer than 16: "abcdef" gives indices 0, 5,
            // 10, 15 and 20, so "afedc". A null input is concatenated as the text "null".
            String src = input + input + input + input;
            StringBuilder builder = new StringBuilder();
            for (int i = 0, len = src.length(); i <= len - 1; i += 5) {
                if (builder.length() >= 16) {
                    break;
                }
                builder.append(src.charAt(i));
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 一个月的第一天
     */
    public static String getFirstDayOfMonth() {
        Calendar cal = Calendar.getInstance();
        // Keeps the current year and month and moves to day 1.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(cal.getTime());
    }

    /**
     * 对字符串进行反转
     */
    public static String reverseString(String src) {
        try {
            StringBuilder builder = new StringBuilder();
            // A null src makes length() throw inside the try, so null is returned.
            int length = src.length();
            for (int i = 0; i < length; i++) {
                builder.append(src.charAt(length - 1 - i));
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 取得月末
     */
    public static String getLastDayOfMonth() {
        Calendar cal = Calendar.getInstance();
        // Uses the month's actual maximum, so February gives day 28 or 29 depending on the year.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(cal.getTime());
    }


    /**
     * 取得这一周的第一天星期日
     */
    public static String getFirstDayOfWeek() {
        Calendar cal = Calendar.getInstance();
        // DAY_OF_WEEK's actual minimum is Calendar.SUNDAY. Setting it moves within the calendar's
        // current week and keeps the time of day.
        cal.set(Calendar.DAY_OF_WEEK, cal.getActualMinimum(Calendar.DAY_OF_WEEK));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(cal.getTime());
    }

    /**
     * @param dimension d天 ，h小时
     */
    public static Date addTime(Date date, char dimension, int value) {
        Calendar cal = Calendar.getInstance();
        // A null date makes setTime throw. In the lines below, 'd' adds calendar days and 'h' adds
        // hours, with Calendar carrying over boundaries (23:00 plus 2 'h' is 01:00 the next day).
        // A negative value goes back in time, and any other dimension returns an equal Date.
        cal.setTime(date);
        if ('d' == dimension) {
            cal.add(Calendar.DATE, value);
        } else if ('h' == dimension) {
            cal.add(Calendar.HOUR_OF_DAY, value);
        }
        return cal.getTime();
    }

    public static Date parseDate(String dateStr, String format) {
        // A null dateStr gives the current time, not null, while unparseable text gives null.
        // parse(String) may stop after a matching prefix, so text after the pattern can be
        // ignored.
        if(dateStr == null){
            return new Date();
        }
        if(format == null){
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 取得这一周的最后一天星期六
     */
    public static String getLastDayOfWeek() {
        Calendar cal = Calendar.getInstance();
        // DAY_OF_WEEK's actual maximum is Calendar.SATURDAY, in the same current week as
        // getFirstDayOfWeek.
        cal.set(Calendar.DAY_OF_WEEK, cal.getActualMaximum(Calendar.DAY_OF_WEEK));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(cal.getTime());
    }

    public static String getTimestamp() {
        // 17 digits from year down to milliseconds with no separators, so equal-length values sort
        // in time order.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return formatter.format(new Date());
    }

    public static boolean isArrayEmpty(Object[] array) {
        // A null array or list counts as empty, here and in isListEmpty.
        return array == null || array.length <= 0;
    }

    public static boolean isListEmpty(List list) {
        return list == null || list.size() <= 0;
    }

    /**
     * 判断字符串是否为空行。 null或全是空格的字符串返回true;
     */
    public static boolean isBlank(String str) {
        // trim() removes every char up to ' ', so tabs, newlines and other control chars alone
        // also count as blank.
        if (str == null || "".equals(str.trim())) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) != ' ' && str.charAt(i) != '\t'
                    && str.charAt(i) != '\r' && str.charAt(i) != '\n') {
                return false;
            }
        }
        return true;
    }

    public static String toIdentityString(Object obj) {
        // Uses hashCode(), so a class that overrides it shows that value rather than the identity
        // hash.
        return obj == null ? "null"
                : (obj.getClass().getName() + "@" + Integer.toHexString(obj
                .hashCode()));
    }

    /**
     * 从 1..range 中随机不重复地取 picks 个数
     */
    public static int[] randomIndices(int picks, int range) {
        // A partial Fisher–Yates shuffle. bases holds 1..range, and each pick takes a random live
        // slot, copies the last live value into it and shrinks range, so no value repeats. With
        // range 5 and a first rand of 1, result[0] is 2 and the live values become 1, 5, 3, 4.
        // picks must not exceed range, or range - 1 reaches -1 and the access throws.
        int[] bases = new int[range];
        for (int i = 0; i < bases.length; i++) {
            bases[i] = i + 1;
        }
        int[] result = new int[picks];
        for (int i = 0; i < result.length; i++) {
            int rand = (int) (Math.random() * range);
            result[i] = bases[rand];
            bases[rand] = bases[range - 1];
            range--;
        }
        return result;
    }

    public static String join(Object[] array, String separator) {
        StringBuilder sb = new StringBuilder();
        // A null array gives "". Null elements are appended as "null", so {1, null, "a"} joined
        // with "," gives "1,null,a".
        int len = array == null ? 0 : array.length;
        for (int i = 0; i < len; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(array[i]);
        }
        return sb.toString();
    }

    public static boolean matchesRegex(String string, String regex) {
        // The regex is compiled on each call, and matches() needs the whole string to match, so
        // "\\d+" is false for "12a".
        return Pattern.compile(regex).matcher(string).matches();
    }
}
