/*
 * Single-method factory; BaseCriteria implements it by copying its configuration into a new
 * instance.
 */
package quarotra.co.component.criteria;

public interface CriteriaFactory {

	Criteria createCriteria();

}
