package quarotra.co.util.csv;

/**
 * CSVの中で、ダブルクォーテーションで囲まれた部分の要素を持つクラスです。
 *
 *
 */
public class QuatedElement extends AbstractElement implements CsvElement {

	/** このkラスが持つ内容物。delimiterに囲まれている部分のみ保持。 */
  private String content;
  private int start;
  private int end;

  /**
   * 内容物に囲まれた内容を抜き出します。。
   * 
   * @param source
   *                CSVの原本
   * @param startsAt
   *                開始位置
   */
  public QuatedElement(StringBuffer source, int startsAt) {

    // The content runs to the closing quote, which end holds, as in CsvParser; a doubled quote
    // inside is skipped and kept as it is.
    end = source.indexOf("\"", startsAt + 1);
    while (end != -1 && end + 1 < source.length() && source.charAt(end + 1) == '"') {
      end = source.indexOf("\"", end + 2);
    }
    content = source.substring(startsAt + 1, end);
    start = startsAt;
  }

  /**
   * textによる値のみ指定します。
   * 
   * @param text
   *                これを内容としてこのクラスは扱います。
   */
  public QuatedElement(String text) {

    // Only the content is set; startsAt and endsAt return 0.
    content = text;
  }

  public QuatedElement(String value, int start, int end) {
    content = value;
    this.start = start;
    this.end = end;
  }

  public int startsAt() {
    return start;
  }

  public int endsAt() {
    return end;
  }

  public String getContent() {
    return content;
  }

}
