/*
 * Declares iteration over VO rows, with absolute positioning through scroll and a close for
 * releasing resources.
 */
package quarotra.co.component;

public interface Cursor<VO> {
	
	public boolean hasNext();
	public VO next();
	public boolean scroll(int row);
	public void close();

}
