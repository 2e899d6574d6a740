/*
 * Parses a validation field path such as "items[2].price" into a chain of segments, each holding a
 * name, an optional zero-based array index and the next segment. The constructor splits on the
 * first dot and parses the rest recursively, so "a.b[1].c" becomes three linked segments. The
 * chain can be rendered back with indexes or without them, or reduced to its last name for label
 * lookup. Static helpers escape text for JavaScript string literals and reorder "prop.field[n]"
 * paths into "prop[n].field" before parsing.
 */
package quarotra.co.util.web.action;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 例外バリデーションチェッククラス.<br>
 * 配列要素のフィールド名には「配列名[数字]」というフォーマットで、例）"hoge[0]"<br>
 * ネストされているフィールド名には<br>
 * 
 * ・配列要素の場合<br>
 * 「フィールド名[数字].ネストされたフィールド名」というフォーマットで、例）"hoge[0].nestedField"<br>
 * ・配列以外の場合<br>
 * 「フィールド名.ネストされたフィールド名」例）"hoge.nestedField"<br>
 * <br>
 */
public class ValidatorField {

    /**
     * -1 marks a segment that is not an array element; isArray tests index >= 0.
     */
    private static final int NOT_ARRAY = (-1);

    private static final char ARRAY_LEFT_BRACKET = '[';

    private static final char ARRAY_RIGHT_BRACKET = ']';

    private static final char FIELD_SEPARATOR = '.';

    private static final String REGEX_DIVIDE_NESTED_OBJECT = "\\.";

    /** フィールド名が配列かを確認する。 */
    private static final Pattern PATTERN_ARRAY = Pattern.compile("^([a-zA-Z0-9_]+)\\[([0-9]+)\\]$");

    /**
     * パースするパターン。<br>
     * フォーマット：フィールド名.フィールド名[数字] （例“aABC.aField3[14]”） <br>
     * 戻り値：$1＝フィールド名 , $2＝フィールド名 , $3＝数字 <br>
     * 
     */
    private static final Pattern PATTERN_PARSE_TYPE_LAST_BRACKET = Pattern
            .compile("^([a-zA-Z0-9_]+)\\.([a-zA-Z0-9_]+)\\[([0-9]+)\\]$");

    /**
     * The unparsed text this segment was built from; nested segments keep only their own
     * remainder.
     */
    private String original;

    private String name;

    private int index;

    /**
     * The next segment after the first dot, or null at the end of the path.
     */
    private ValidatorField nestedField;

    /**
     * コンストラクタ
     * 
     * @param field フィールド名
     */
    public ValidatorField(String field) {
        this(field, field);
    }

    /**
     * コンストラクタ
     * 
     * @param field フィールド名
     * @param original フィールド名(オリジナル)
     */
    public ValidatorField(String field, String original) {

        this.original = original;
        name = null;
        index = NOT_ARRAY;
        nestedField = null;

        // A null path leaves name null, so fieldString and fieldArrayString return null.
        if (field != null) {
            // Limit 2 splits only at the first dot, so "a.b.c" gives "a" and "b.c", and the
            // remainder is parsed by a recursive constructor call.
            String[] fields = field.split(REGEX_DIVIDE_NESTED_OBJECT, 2);

            if (fields.length > 1) {
                nestedField = new ValidatorField(fields[1]);
            }

            // Only a whole segment of word characters followed by one bracketed number counts as
            // an array. "items[2]" matches, while "items[x]" or "items[2][3]" is kept whole as the
            // name with index -1.
            Matcher m = PATTERN_ARRAY.matcher(fields[0]);

            boolean match = m.matches();

            if (match) {
                name = m.group(1);
                String indexString = m.group(2);
                // Digits beyond the int range make parseInt throw NumberFormatException out of the
                // constructor.
                index = Integer.parseInt(indexString);
            } else {
                name = fields[0];
                index = NOT_ARRAY;
            }
        }

        System.out.println("org=" + original + " name=" + name + " index=" + index);
    }

    /**
     * フィールド名を取得する。
     * 
     * @return フィールド名
     */
    public String fieldString() {
        if (name == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();

        // Indexes are dropped, so "items[2].price" becomes "items.price".
        sb.append(name);

        if (nestedField != null) {
            sb.append(FIELD_SEPARATOR);
            sb.append(nestedField.fieldString());
        }

        return sb.toString();
    }

    /**
     * JSTLで扱えるフィールド名を取得する。
     * 
     * @return フィールド名
     */
    public String fieldArrayString() {
        if (name == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();

        sb.append(name);

        // Indexes stay zero-based, so the result reproduces the parsed path, such as
        // "items[2].price".
        if (isArray()) {
            sb.append(ARRAY_LEFT_BRACKET);
            sb.append(index);
            sb.append(ARRAY_RIGHT_BRACKET);
        }

        if (nestedField != null) {
            sb.append(FIELD_SEPARATOR);
            sb.append(nestedField.fieldArrayString());
        }

        return sb.toString();
    }

    /**
     * このフィールド以下にあるフィールドの末尾の名称を取得する。
     * 
     * @return 末尾の名称
     */
    public String lastName() {
        // Follows the chain to its final segment, so "items[2].price" gives "price".
        if (nestedField != null) {
            return nestedField.lastName();
        }

        return name;
    }

    /**
     * フィールドはネストされているか否か
     * 
     * @return 真 ... ネストされている<br>
     *         偽 ... ネストされていない
     */
    public boolean isNested() {
        if (nestedField != null) {
            return true;
        }
        return false;
    }

    /**
     * フィールドインデックス番号取得 <br>
     * 配列でない場合は""
     * 
     * @return フィールドインデックス番号
     */
    public String indexString() {

        if (!isArray()) {
            return "";
        }

        // Converted to a 1-based row number: index 2 gives "3".
        return Integer.toString(index + 1);
    }

    /**
     * フィールドインデックス番号
     * 
     * @return フィールドインデックス番号
     */
    public int getIndex() {
        return index;
    }

    /**
     * 名前
     * 
     * @return 名前
     */
    public String getName() {
        return name;
    }

    /**
     * 配列か否か
     * 
     * @return 真→配列 / 偽→配列ではない
     */
    public boolean isArray() {

        if (getIndex() >= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * オリジナル名
     * 
     * @return オリジナル名
     */
    public String getOriginal() {
        return original;
    }

    /**
     * ネストフィールド
     * 
     * @return ネストフィールド
     */
    public ValidatorField getNestedField() {
        return nestedField;
    }

    /**
     * JavaScriptの文字列に変換
     * 
     * @param JavaScriptの文字列に変換したい、src
     * @return JavaScriptの文字列
     */
    public static String toJavaScriptString(String src) {

        // Null becomes an empty string. Backslashes are doubled before quotes are escaped, so the
        // backslash added for each quote is not doubled again; input a\"b becomes a\\\"b.
        if (src == null) {
            return "";
        }

        // \のエスケープ
        String result = src.replaceAll("\\\\", "\\\\\\\\");

        // "のエスケープ
        result = result.replaceAll("\\\"", "\\\\\\\"");

        return result;
    }

    /**
     * フロントのバリデーションチェック結果をパース <br>
     * Formのネストしたフィールドの指定がprop.field[配列番号]となっているため <br>
     * バリデーションチェックのキーに合わせるため prop[配列番号].fieldに変換
     * 
     * @param String srcバリデーションチェック結果
     * @return ValidatorField バリデーションチェッククラス
     */
    public static ValidatorField parseTypeLastBracket(String src) {

        String result = src;

        if (result != null) {

            // Only two dot-separated segments with a trailing index match, so "aABC.aField3[14]"
            // becomes "aABC[14].aField3". Anything else is parsed as given.
            Matcher m = PATTERN_PARSE_TYPE_LAST_BRACKET.matcher(src);

            boolean match = m.matches();

            if (match) {

                StringBuilder sb = new StringBuilder();

                sb.append(m.group(1));
                sb.append(ARRAY_LEFT_BRACKET);
                sb.append(m.group(3));
                sb.append(ARRAY_RIGHT_BRACKET);
                sb.append(FIELD_SEPARATOR);
                sb.append(m.group(2));

                result = sb.toString();
            }
        }

        // The source text is kept as original, so getOriginal still returns the unconverted form
        // after reordering. A null src gives a segment whose name and original are both null.
        return new ValidatorField(result, src);

    }

}
