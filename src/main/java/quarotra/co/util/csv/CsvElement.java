package quarotra.co.util.csv;

/**
 * keeps values of element and properties of start/end offset of this CSV element.
 *
 */
public interface CsvElement {

  /**
   * 
   * @return start index of this element in original CSV string.
   */
  public abstract int startsAt();

  /**
   * 
   * @return end index of this element in original CSV string.
   */
  public abstract int endsAt();

  /**
   * @return 内容物
   */
  public abstract String getContent();

}
