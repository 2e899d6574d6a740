/*
 * Static helpers that convert between dates and strings or yyMMdd numbers, and compare dates by
 * day, by instant or by a chosen Calendar field. Each call builds its own non-lenient
 * SimpleDateFormat, and null input or a caught failure ends in null or false rather than an
 * exception.
 */
package quarotra.co.util.date;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

@SuppressWarnings("static-access")
public class DateUtils {

    // DateFormatは共有しない（スレッドセーフではないため）

    /**
     * 6桁の文字列をDate型に変換
     * @param strDate 文字列型の日付
     * @return Date型の日付
     */
    public static Date convertStringToDate(String strDate) {
        if (StringUtils.isBlank(strDate)) {
            return null;
        }

        String strDateWk = strDate;
        // Left-pads to six digits, so "50102" becomes "050102"; longer strings are left as they
        // are.
        for (int i = strDateWk.length(); i < 6; i++) {
            strDateWk = "0" + strDateWk;
        }

        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.setLenient(false);

        // yy resolves to the century placing the date within 80 years before and 20 years after
        // now.
        sdf.applyPattern("yyMMdd");

        Date date = null;
        try {
            // Non-lenient parsing rejects impossible dates such as "240230"; the exception is
            // swallowed and null returned.
            date = sdf.parse(strDateWk);
        } catch (Exception e) {

        }

        return date;
    }

    /**
     * 文字列をDate型に変換
     * @param strDate　文字列型の日付
     * @param format 日付フォーマット
     * @return Date型の日付
     */
    public static Date convertStringToDate(String strDate, String format) {
        if (StringUtils.isBlank(strDate) || StringUtils.isBlank(format)) {
            return null;
        }

        try {
            SimpleDateFormat sdf = new SimpleDateFormat();
            sdf.setLenient(false);
            // A malformed pattern throws IllegalArgumentException here, caught below as null.
            sdf.applyPattern(format);

            // parse(String) may stop before the end of the text, so trailing characters can still
            // yield a Date; isValidDate checks the whole string.
            return sdf.parse(strDate);
        } catch (Exception exc) {
            return null;
        }
    }

    /**
     * 6桁の数値をDate型に変換
     *
     * @param longDate 数値型の日付
     * @return Date型の日付
     */
    public static Date convertLongToDate(Long longDate) {
        if (longDate == null) {
            return null;
        }

        // Long 50102 becomes "50102" and is padded to "050102", restoring the leading zero that
        // convertDateToLong drops.
        return convertStringToDate(longDate.toString());
    }

    /**
     * Date型を数値に変換
     *
     * @param date Date型の日付
     * @return 数値型の日付(yyMMdd形式)
     */
    public static Long convertDateToLong(Date date) {
        if (date == null) {
            return null;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        sdf.setLenient(false);
        try {
            // January 2 of a year ending in 05 formats as "050102" and so returns 50102.
            return Long.valueOf(sdf.format(date));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Date型を文字列に変換（日付用）
     * @param date Date型の日付
     * @param format 日付フォーマット
     * @return 文字列型の日付
     */
    public static String convertDateToString(Date date, String format) {
        if (date == null || StringUtils.isBlank(format)) {
            return null;
        }

        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            sdf.setLenient(false);

            return sdf.format(date);
        } catch (Exception exc) {
            return null;
        }
    }

    /**
     *
     * @param date1
     * @param date2
     * @return
     */
    public static boolean dateEquals(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return false;
        }

        try {
            // Same era, year and day of year in the default time zone; two nulls compare false.
            return org.apache.commons.lang.time.DateUtils.isSameDay(date1, date2);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     *
     * @param date1
     * @param date2
     * @return
     */
    public static boolean timestampEquals(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return false;
        }

        try {
            // Compares the millisecond values from getTime.
            return org.apache.commons.lang.time.DateUtils.isSameInstant(date1, date2);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 日付文字列をチェック （年月日）
     * @param strDate 文字列型の日付
     * @param format 日付フォーマット
     * @return true:文字列がDate型に変換可能 false:文字列がDate型に変換不可能
     */
    protected static boolean isValidDate(String strDate, String format) {

        if (StringUtils.isBlank(strDate) || StringUtils.isBlank(format)) {
            return false;
        }

        try {
            SimpleDateFormat fmtYmd = new SimpleDateFormat(format);
            fmtYmd.setLenient(false);

            ParsePosition position = new ParsePosition(0);
            // This parse overload does not throw; on failure the index stays 0, so "240230" is
            // rejected, and an index short of the length means trailing text.
            fmtYmd.parse(strDate, position);

            if (position.getIndex() == 0 ||
                position.getIndex() != strDate.length()) {

                return false;
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 日付文字列をチェック （年月日）
     * @param strDate 文字列型の日付
     * @return true:文字列がDate型に変換可能, false:文字列がDate型に変換不可能
     */
    protected static boolean isValidDate(String strDate) {

        // Exactly six characters are required, with no padding, so "50102" is invalid here though
        // convertStringToDate accepts it.
        if (!StringUtils.isBlank(strDate) && strDate.length() == 6) {
            return isValidDate(strDate, "yyMMdd");
        }

        return false;
    }

    /**
     * 基準日が比較対象日 より前かどうか
     * 
     * @param baseDate 基準日
     * @param targetDate 比較対象日
     * @param field commons.langのDateUtilsのフィールド定数
     * @return 以前の場合true そうじゃない場合false
     */
    public static boolean isBefore(Date baseDate, Date targetDate, int field) {
        if (baseDate == null || targetDate == null) {
            return false;
        }

        try {
            // Both dates are cut down to field before comparing, so with Calendar.DATE 10:00 and
            // 15:00 on one day are equal and give false; an unsupported field makes truncate
            // throw, returning false.
            Date base = org.apache.commons.lang.time.DateUtils.truncate(baseDate, field);
            Date target = org.apache.commons.lang.time.DateUtils.truncate(targetDate, field);
            return base.before(target);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isBeforeByDate(Date baseDate, Date targetDate) {
        return isBefore(baseDate, targetDate, java.util.Calendar.DATE);
    }

    /**
     * 基準日が比較対象日 より後かどうか
     * 
     * @param baseDate 基準日
     * @param targetDate 比較対象日
     * @param field commons.langのDateUtilsのフィールド定数
     * @return 以降の場合true そうじゃない場合false
     */
    public static boolean isAfter(Date baseDate, Date targetDate, int field) {
        if (baseDate == null || targetDate == null) {
            return false;
        }

        try {
            Date base = org.apache.commons.lang.time.DateUtils.truncate(baseDate, field);
            Date target = org.apache.commons.lang.time.DateUtils.truncate(targetDate, field);
            // Same truncation as isBefore, so only a later value in units of field counts as
            // after.
            return base.after(target);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAfterByDate(Date baseDate, Date targetDate) {
        return isAfter(baseDate, targetDate, java.util.Calendar.DATE);
    }
}
