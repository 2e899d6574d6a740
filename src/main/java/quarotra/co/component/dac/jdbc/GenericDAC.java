/*
 * Concrete subclass of BaseDAC with no members of its own; all behavior is inherited.
 */
package quarotra.co.component.dac.jdbc;

public class GenericDAC extends BaseDAC {

}
