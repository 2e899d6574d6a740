/*
 * Turns CSV text into one Map per data line, keyed by the column names read from the first line at
 * construction. hasNext and next share a one-line lookahead in currentLine, with isLineRead
 * marking it unconsumed, so repeated hasNext calls skip nothing. Each line is split by its own
 * CsvTokenIterator, so a quoted value cannot span lines.
 */
package quarotra.co.util.csv;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * this class converts lines in CSV to each Map object for each line.
 *
 *
 */
public class MappedLineIterator implements Iterator {

  /**
   * Apache commons logging.
   */
  protected static Log log = LogFactory.getLog(MappedLineIterator.class);

  /** コンテントをストリームから読み込むためのリーダ */
  private BufferedReader reader = null;

  /** 1行読み込み済みならば　trueを返す */
  private boolean isLineRead = false;

  /** 読み込み済みの　行オブジェクト */
  private String currentLine = null;

  /** ストリームがEOFに到達した場合は、true .*/
  private boolean eof           = false;

  /** ヘッダ情報を格納する */
  private List    header;

  /** CsVを構文解析するためのデリミタ */
  private String delimiter = ",";

  /** もしコンテント全体のtrimが必要な場合は指定 */
  private boolean trim;

  /**
   * コンストラクタ。CSVのバイトストリームを指定すること。 デフォルトのデリミタ”,”を使用する。
   *
   * @param stream
   *                リーダに渡されるストリーム
   */
  public MappedLineIterator(InputStream stream) {
    this(stream, null);
  }

  /**
   * コンストラクタ。デリミタを指定可能。
   *
   * @param stream
   *                リーダを生成するストリーム
   * @param newDelimiter
   *                デリミタ
   */
  public MappedLineIterator(InputStream stream, String newDelimiter) {

    this(stream, newDelimiter, false);
  }

  /**
   * コンストラクタ。デリミタ指定＋trim指定が可能。
   *
   * @param stream
   * @param newDelimiter
   * @param newTrim
   */
  public MappedLineIterator(InputStream stream, String newDelimiter, boolean newTrim) {
    // Set before initFields because the header row is already trimmed there.
    trim = newTrim;
    initFields(stream, newDelimiter);
  }

  /**
   * コンストラクタ。デリミタはデフォルトを使用。trimの可否を指定可能。
   *
   * @param stream
   *                ストリーム
   * @param newTrim
   *                trim可否
   */
  public MappedLineIterator(InputStream stream, boolean newTrim) {
    this(stream, null, newTrim);
  }

  /**
   * 各フィールドの初期化。
   *
   * @param stream
   *                内部のリーダを構築するストリーム
   * @param newDelim
   *                デリミタ
   */
  private void initFields(InputStream stream, String newDelim) {

    // No charset is given, so bytes are decoded with the platform default.
    reader = new BufferedReader(new InputStreamReader(stream));
    // A null delimiter is passed on, and CsvTokenIterator then splits on a comma.
    delimiter = newDelim;

    // この時点で１行読み込んで、ヘッダ部を処理。但しその後のnextでの最初のreadLineをしないといけないので、falseにセット
    readLine();
    if (eof) {
      // An empty stream, or an empty first line, leaves no header to read.
      throw new RuntimeException("empty file.");
    }

    header = new ArrayList();

    CsvTokenIterator iter = new CsvTokenIterator(currentLine, delimiter);
    while (iter.hasNext()) {
      header.add(trim ? ((String) iter.next()).trim() : iter.next());
    }

    // Marks the header line consumed so the first hasNext or next reads the first data line.
    isLineRead = false;
  }

  /**
   * リーダーから次行読み込み
   *
   */
  private void readLine() {

    if (!eof) {

      try {
        currentLine = reader.readLine();

        // 有意な文字列がある場合は、セットしてtrue
        if ((currentLine != null) && !("".equals(currentLine))) {
          isLineRead = true;

        } else {

          if (log.isInfoEnabled() && "".equals(currentLine)) {
            log.info("Empty line detected. This interpreted as EOF.");
          }

          isLineRead = false;
          // Reading stops at the first empty line and lines after it are never read; once eof is
          // set, readLine does nothing.
          eof = true;
          try {
            reader.close();
          } catch (java.lang.Exception e) {
            // ignore
          }
        }
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * isLineRead=falseの場合は次行を読み込む。 readLineは必ずlineReadがfalseの時にしか実行してはいけない。
   *
   * @return ヘッダ部と各行データの項目をkey-value形式にしたマップ。ヘッダ部の項目数と、一行あたりの項目数は同じであること。
   */
  public Object next() {

    if (!isLineRead) {
      readLine();
    }

    if (!eof) {
      Map row = new HashMap();

      int i = 0;
      CsvTokenIterator iter = new CsvTokenIterator(currentLine, delimiter);
      while (iter.hasNext()) {
        // Header "a,b" with line "1,2" gives {a=1, b=2}; a line with more values than header names
        // makes header.get throw IndexOutOfBoundsException, fewer leave keys out, and a repeated
        // name keeps the later value.
        row.put(header.get(i), trim ? ((String) iter.next()).trim() : iter.next());
        i++;
      }
      // Consumes the lookahead so the next call reads a new line.
      isLineRead = false;
      return row;
    } else {
      throw new NoSuchElementException("reached EOF.");
    }
  }

  /**
   * isLineReadがfalseなら、readLineする。 eofがfalseなら、まだ１行は最低残っている。
   *
   */
  public boolean hasNext() {
    if (!isLineRead) {
      readLine();
    }

    return !eof;
  }

  /*
   * (non-Javadoc)
   *
   * @see java.util.Iterator#remove()
   */
  public void remove() {
    throw new RuntimeException("implement me!");
  }

  /*
   * (non-Javadoc)
   *
   * @see java.lang.Object#finalize()
   */
  @Override
  protected void finalize() throws Throwable {

    if (log.isInfoEnabled()) {
      log.info("finalized..");
    }

    try {
      if (reader != null) {
        // Closes the reader if the iterator is collected before EOF; close errors are ignored.
        reader.close();
      }
    } catch (Exception e) {
      // ignore
    }

    super.finalize();
  }
}
