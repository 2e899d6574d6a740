package quarotra.co.util.csv;

import java.util.NoSuchElementException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * helper class for use of CsvTokenIterator.
 *
 *
 */
public class CsvParser {

  protected static Log log = LogFactory.getLog(CsvParser.class);
  private static final String QUATE = "\"";

  private CsvParser() {

  }

  /**
   * returns CSV element at position.
   *
   * @param source
   *                source CSV string.
   * @param delimiter
   *                delimiter to split string.
   * @param startsAt
   *                offset for start.
   * @return CSV value of the element.
   */
  public static CsvElement getElement(StringBuffer source, String delimiter, int startsAt) {
    int end = 0;
    // '"' で始まる場合
    if ('"' == source.charAt(startsAt)) {
      int offset = startsAt + 1;
      boolean detected = false;

      // 閉じの'"'が見つかれば処理打ち切り。
      while (!detected && offset <= endOf(source)) {

        // A doubled quote inside the value is skipped two characters at a time, so for "a""b",c
        // the search finds the quote at 3, sees another quote at 4, resumes at 5 and stops at the
        // quote at 6, which is followed by the delimiter.
        end = source.indexOf(QUATE, offset);

        // indexOf returns -1 when no quote remains, which is always less than offset, so an
        // unclosed quote leaves detected false.
        if (end < offset) {
          break;  // 見つからなければ閉じられていない
        }

        // 最後が"になっていたら
        if (end == endOf(source)) {
          detected = true;
          continue;
        } else {
          // Only the first character of the delimiter is compared here, matching the
          // single-character delimiter the iterator keeps.
          char nextChar = source.charAt(end + 1);

          if ((nextChar == delimiter.charAt(0) || end == endOf(source))) {
            // delimiter だったらend位置確定。
            detected = true;
            continue;
          } else if (source.charAt(end + 1) == '"') {
            // "delimiter "" delimiter という文字列がある場合は、""を飛ばす
            offset = end + 2;
            continue;
          } else {
            throw new NoSuchElementException("Illegal use of &quat; at offset:" + end);
          }
        }

      }// end of while

      if (!detected) {
        throw new NoSuchElementException("&quat; is not closed.");
      }

      // The content keeps any doubled quotes as they are; only the outer quotes are dropped. end
      // is the index of the closing quote, so the caller's next search starts there.
      return new QuatedElement(source.substring(startsAt + 1, end), startsAt, end);
    } else {
      // An unquoted value runs to the next delimiter or to the end of the buffer; endsAt is the
      // last character of the value, so for "ab,c" it is 1.
      end = source.indexOf(delimiter, startsAt);

      if (end == -1) {
        end = source.length();
      }
      // An empty value such as the one at offset 0 of ",x" gives end - 1 = -1 as endsAt.
      return new NormalElement(source.substring(startsAt, end), startsAt, end - 1);
    }
  }

  /**
   * 文字列位置。1インデックスが0と数えます。
   *
   * @param source
   *                文字列
   * @return 最後のindex。最大は文字列長-1。
   */
  private static int endOf(StringBuffer source) {
    return source.length() - 1;
  }
}
