/*
 * Splits one CSV string into field values returned in order by next(). Each call gets the element
 * at offset from findNext, which defers to CsvParser.getElement, then checks for a delimiter after
 * that element to decide whether another field follows, and moves offset past it. offset and
 * hasNext carry the state between calls and are never reset, so an instance walks its string once.
 */
package quarotra.co.util.csv;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * CSVを構文解析するためのクラス。delimiterで囲まれた文字列を分析する。 delimiterをコンストラクタの引数から指定することも可能。 delimiter使用時は、第一文字のみ使用。
 *
 * <p><pre>
 * 【特殊文字】
 * ・ダブルクォート"を囲み文字として使用することができる。
 * ・ダブルクォートが囲み文字の場合、直前のdelimiterを飛ばす。
 * </pre></p>
 *
 *
 */
public class CsvTokenIterator implements Iterator {

  private static Log log = LogFactory.getLog(CsvTokenIterator.class);

  /**
   * Start index of the next element in sourceBuffer.
   */
  private int offset = 0;
  private StringBuffer sourceBuffer = null;
  private boolean hasNext = false;


  /** CSVを分解する際のdelimiter  */
  private String delimiter = ",";

  /**
   * コンストラクタ。
   *
   * @param _sourceBuffer
   *                CSV原本
   */
  public CsvTokenIterator(String _sourceBuffer) {
    initFields(_sourceBuffer, null);
  }

  /**
   *
   * @param source
   *                原本
   * @param newDelimiter
   *                一文字含んだString。デフォルトはカンマ"," nullの場合はデフォルトを使用。
   */
  public CsvTokenIterator(String source, String newDelimiter) {
    initFields(source, newDelimiter);
  }

  /**
   * デリミタを初期化します。
   *
   * @param newDelimiter
   *                新しいデリミタ。第一文字のみ有効。nullの場合は無視
   */
  private void initFields(String source, String newDelimiter) {

    if (newDelimiter != null) {
      // Only the first character counts, so ";;" splits on ';'; an empty string here makes
      // substring throw.
      delimiter = newDelimiter.substring(0, 1);
      if (log.isDebugEnabled()) {
        log.debug("delimiter:" + delimiter);
      }
    }

    sourceBuffer = new StringBuffer(source);
    // An empty source yields no elements at all, not one empty field.
    hasNext = sourceBuffer.length() > 0;
  }

  /**
   * このクラスの保持するCSV Valueが、続く要素を持っている場合はtrue
   */
  public boolean hasNext() {

    if (log.isDebugEnabled()) {
      log.debug("length:" + sourceBuffer.length() + " " + "offset:" + offset);
    }

    return hasNext;

  }

  /**
   * 次のCSV要素を返します。ない場合はNoSuchElementException
   */
  public Object next() {

    log.debug("current offset=" + offset);

    if (hasNext == false) {
      throw new NoSuchElementException();
    }

    // 最終indexと同じ値、さらに最後がdelimiterで終わっている場合は、ここにくる。例:"A,"
    if (sourceBuffer.length() == offset) {
      if (log.isTraceEnabled()) {
        log.trace("last index & end by delimiter(no more element).");
      }

      // For "A," the first call leaves offset at 2, the length, so this call returns the empty
      // last field.
      hasNext = false;
      return "";
    }

    // 次のトークンを見つける。
    CsvElement el = findNext(sourceBuffer, offset);
    int newOffset;

    // 残りの文字の中でデリミタが存在しなかったら
    int nextDelIndex = sourceBuffer.indexOf(delimiter, el.endsAt());

    // For "A,B" the element "B" ends at index 2 and no delimiter follows it, so iteration stops
    // here.
    if (nextDelIndex == -1 || el.endsAt() == endOf(sourceBuffer)) {

      if (log.isTraceEnabled()) {
        log.trace("End of elements reached");
      }
      hasNext = false;

    } else { // デリミタが見つかれば、その次の文字。
      // 次のトークン開始位置
      newOffset = el.endsAt() + 2; // 終了デリミタ+次の開始デリミタまで=.
      // endsAt is the element's last index (the closing quote when quoted), so +1 is the delimiter
      // and +2 the next start; an empty field ends at start-1 and lands right after its delimiter.
      offset = newOffset;
    }
    if (log.isTraceEnabled()) {
      log.trace("current offset:" + offset);
    }

    return el.getContent();

  }

  /**
   * 文字列位置。1インデックスが0と数えます。
   *
   * @param source
   *                文字列
   * @return 最後のindex。最大は文字列長-1。
   */
  private int endOf(StringBuffer source) {
     return source.length() - 1;
  }

  /**
   * このメソッドはサポートされていないため、常に例外を発生させます。
   *
   * @throws UnsupportedOperationException
   */
  public void remove() {

    throw new UnsupportedOperationException("Remove operation is not supported.");

  }

  /**
   * 次のElementを検索します。
   *
   * @param _sourceBuffer
   *                原本
   * @param _startsAt
   *                開始位置
   * @return 次の要素
   */
  protected CsvElement findNext(StringBuffer _sourceBuffer, int _startsAt) {

    // Quoted content keeps doubled quotes as written, and an unclosed or misplaced quote raises
    // NoSuchElementException from here.
    return CsvParser.getElement(_sourceBuffer, delimiter, _startsAt);

  }

}
