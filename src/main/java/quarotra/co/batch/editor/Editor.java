/*
 * Declares doEdit, which receives one VO and returns nothing.
 */
package quarotra.co.batch.editor;

public interface Editor<VO> {
	public void doEdit(VO vo);
}
