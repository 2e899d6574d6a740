/*
 * Result holding a left and a right value, each possibly absent.
 */
package quarotra.co.component.dataset;

public interface MatchResult<LEFT,RIGHT extends Object >{

	public boolean matched();
	public boolean leftExists();
	public boolean rightExists();
	
	public LEFT getLeft();
	
	public RIGHT getRight();
}
