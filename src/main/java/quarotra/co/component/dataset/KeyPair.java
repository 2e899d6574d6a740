/*
 * Supplies one key name for the left side and one for the right side.
 */
package quarotra.co.component.dataset;

public interface KeyPair {
	public String getLeftKey();
	public String getRightKey();
}
