package quarotra.co.util.csv;

/**
 * CSVの中でダブルクォートされていない要素から値を抽出するクラスです。
 *
 *
 */
public class NormalElement extends AbstractElement implements CsvElement {

  /** このkラスが持つ内容物。delimiterに囲まれている部分のみ保持。 */
  private String content;
  private int start;
  private int end;

  /**
   * コンストラクタ。
   *
   * @param source
   *                原本
   * @param startsAt
   *                開始位置
   */
  public NormalElement(StringBuffer source, int startsAt) {

  }

  /**
   * valuesにはすでに抽出済みのCSV Valueが入っています。
   * @param values CSV内部分のStringの値
   * @param startsAt CSV Token始まりのindex
   * @param endsAt CSV Token終りのindex
   */
  public NormalElement(String values, int startsAt, int endsAt) {
    content = values;
    start = startsAt;
    this.end = endsAt;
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
