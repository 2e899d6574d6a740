/*
 * Converts between strings, BigDecimal and Long, reformats a date string as year and month, and
 * trims trailing fractional zeros. Every method returns null instead of throwing. A null or blank
 * input and any exception raised during conversion both produce null, so callers must treat null
 * as meaning "no value or not convertible".
 */
package quarotra.co.util.number;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

import quarotra.co.util.date.DateUtils;

import org.apache.commons.lang.StringUtils;

/**
 * Number変換ユーティルティ
 */
public class NumberUtils {

    /*
     * 文字型を数値型に変換する
     */
    public static BigDecimal convertStringToBigDecimal(String strValue) {
        // Blank covers null, empty and whitespace-only text, so "  " yields null without any parse
        // attempt.
        if (StringUtils.isBlank(strValue)) {
            return null;
        }
        try {
            // Text that BigDecimal cannot parse, such as "1,000" or "abc", raises
            // NumberFormatException, and the method reports it as null.
            return new BigDecimal(strValue);
        } catch (Exception e) {
            return null;
        }
    }

    /*
     * 数値型を文字型に変換する
     */
    public static String convertBigDecimalToString(BigDecimal decValue) {
        if (decValue == null) {
            return null;
        }
        try {
            return decValue.toString();
        } catch (Exception e) {
            return null;
        }
    }


    /*
     * 数値型を少数点桁数を含め文字型に変換する
     */
    public static String convertBigDecimalToString(BigDecimal numValue, int newScale) {
        if (numValue == null) {
            return null;
        }

        BigDecimal decimal = null;
        try {
            // setScale without a rounding mode succeeds only when no digits are lost. 1.5 at scale
            // 2 gives "1.50", but 1.25 at scale 1 throws ArithmeticException and the method
            // returns null.
            decimal = numValue.setScale(newScale);
        } catch (Exception e) {
            return null;
        }

        return convertBigDecimalToString(decimal);
    }
    /*
     * 数値型を少数点桁数を含め文字型に変換する
     */
    public static String convertBigDecimalToString(BigDecimal numValue, int newScale,RoundingMode roundingMode) {
        if (numValue == null || roundingMode == null) {
            return null;
        }

        BigDecimal decimal = null;
        try {
            // With an explicit mode, digits may be dropped: 1.25 at scale 1 with HALF_UP gives
            // "1.3".
            decimal = numValue.setScale(newScale,roundingMode);
        } catch (Exception e) {
            return null;
        }

        return convertBigDecimalToString(decimal);
    }

    /*
     * BigDecimalをLongに変換する
     */
    public static Long convertBigDecimalToLong(BigDecimal numValue) {
        if (numValue == null) {
            return null;
        }
        try {
            // longValue discards any fractional part, so 3.9 becomes 3. For values outside the
            // long range it keeps only the low 64 bits.
            return numValue.longValue();
        } catch (Exception e) {
            return null;
        }
    }


    /*
     * LongをBigDecimalに変換する
     */
    public static BigDecimal convertLongToBigDecimal(Long numValue) {
        if (numValue == null) {
            return null;
        }
        try {
            return new BigDecimal(numValue);
        } catch (Exception e) {
            return null;
        }
    }

    /*
     * 日付文字列を年月(yyyyMM)の文字列に変換する
     */
    public static String convertStringDateToStringMonthAndYear(String strDate) {
        if (StringUtils.isBlank(strDate)) {
            return null;
        }
        try {
            // Parsing is delegated to DateUtils. Any failure there or during formatting is caught
            // below and yields null.
            Date date = DateUtils.convertStringToDate(strDate);
            SimpleDateFormat sf = new SimpleDateFormat("yyyyMM");
            return sf.format(date);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * BigDecimalの小数点で最後に0がある場合は取り除く
     * 例：3.00->3
     * */
    public static BigDecimal stripZeroDecimalEnd(BigDecimal numValue) {
        if (numValue == null) {
            return null;
        }
        try {
            // Only values with digits after the point are changed; integers and negative scales
            // are returned unchanged.
            if (numValue.scale() > 0) {
                // toPlainString avoids exponent notation, then every trailing '0' is cut. "3.00"
                // becomes "3.", which BigDecimal parses as 3, and "2.50" becomes "2.5". The point
                // stops the stripping, so "100.00" becomes "100." rather than "1".
                return convertStringToBigDecimal(StringUtils.stripEnd(numValue.toPlainString(), "0"));
            }
            return numValue;

        } catch (Exception e) {
            return null;
        }
    }

}
