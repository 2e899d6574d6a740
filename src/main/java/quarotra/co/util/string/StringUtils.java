/*
 * Null-tolerant string checks and defaults. Three predicates each accept null plus one exact
 * value: a single half-width space, "0", or "Y" in any case. Two converters replace null with a
 * single space or an empty string and pass other strings through unchanged.
 */
package quarotra.co.util.string;

public class StringUtils {

    /** Yの値 */
    public static final String VALUE_Y = "Y";

    /**
     * 指定文字列が null 又は 半角スペースかを判定する。
     * 
     * @param 判定対象文字列
     * @return 判定結果(真→null、半角スペース)
     */
    public static boolean isNullOrHalfSpace(String str) {
        // Only a string that is exactly one space matches; "" and "  " return false.
        if (str == null || str.equals(" ")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 指定文字列が null 又は "0" かを判定する。
     * 
     * @param 判定対象文字列
     * @return 判定結果(真→null、"0")
     */
    public static boolean isNullOrZero(String str) {
        if (str == null || str.equals("0")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 指定文字列が null 又は "Y"(大文字小文字を区別しない)かを判定する。
     * 
     * @param 判定対象文字列
     * @return 判定結果(真→null、Y)
     */
    public static boolean isNullOrY(String str) {
        // The value is upper-cased before comparing, so "y" also matches; a longer value such as
        // "YES" does not.
        if (str == null || str.toUpperCase().equals(VALUE_Y)) {
            return true;
        } else {
            return false;
        }
    }

    public static String convertNullToHalfSpace(String str) {

        if (str != null) {
            return str;
        } else {
            return " ";
        }
    }

    public static String convertNullToEmpty(String str) {

        if (str != null) {
            return str;
        } else {
            return "";
        }
    }

}
