package quarotra.co.component.transaction;

import java.util.List;

/**
 * Interface for executing query operation (“Select”).
 * 
 * 
 */
public interface Query<VO> {

	/**
	 * Returns one new returnType instance per row, in ResultSet order.
	 */
	public List perform(VO condition);

	public Object uniqueResult(VO condition);

	public void close();
}
