/*
 * Holds a left and a right value and reports which are present, treating null as absent. A pair
 * matches only when both sides are non-null, so a side present with a null value counts as
 * missing.
 */
package quarotra.co.component.dataset;

public class MatchResultImpl<LEFT extends Object,RIGHT extends Object> implements MatchResult<LEFT,RIGHT>{
	private LEFT left = null;
	private RIGHT right = null;

	public MatchResultImpl(LEFT left, RIGHT right){
		this.left = left;
		this.right = right;
	}
	
	public boolean matched() {
		if(leftExists() && rightExists() ) {
			return true;
		}
		return false;
		
	}

	public boolean leftExists() {
		return (left != null);
	}

	public boolean rightExists() {
		return (right != null);
	}

	public LEFT getLeft() {
		return left;
	}

	public RIGHT getRight() {
		return right;
	}
}
