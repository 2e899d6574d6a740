package quarotra.co.util.csv;

/**
 * abstract class for CsvElemet. 
 */
public abstract class AbstractElement implements CsvElement {

  /**
   * get value as string.
   * @return lists values of this element.
   */
  public String toString() {
    // Used for logging and debugging only; the output shows the content with the start and end
    // indexes of the element in the source.
    return new StringBuilder("content:").append(getContent()).append(" starts at:").append(startsAt()).append(" ends at:").append(endsAt()).toString();
  }

}
