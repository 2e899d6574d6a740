/*
 * Pair of key names, a left one and a right one, set in the constructor and read through getters
 * only.
 */
package quarotra.co.component.dataset;

public class KeyPairImpl implements KeyPair {

	 private String      leftKey = null;
	 private String      rightKey = null;

	 public KeyPairImpl(String leftKey, String rightKey) {
		 this.leftKey = leftKey;
		 this.rightKey = rightKey;
	 }

	/**
	 * @return the leftKey
	 */
	public String getLeftKey() {
		return leftKey;
	}
	/**
	 * @return the rightKey
	 */
	public String getRightKey() {
		return rightKey;
	}
}
