/*
 * Concrete BaseCriteria whose newInstance returns another GenericCriteria, so copies keep this
 * type.
 */
package quarotra.co.component.criteria;

public class GenericCriteria extends BaseCriteria {

	public Criteria newInstance() {
		return new GenericCriteria();
	}

}
