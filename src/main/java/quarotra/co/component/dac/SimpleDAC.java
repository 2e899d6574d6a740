/*
 * Untyped DAC over Object that adds locking variants of fill, find and get, each in a waiting and
 * a no-wait form.
 */
package quarotra.co.component.dac;

import java.util.List;

import quarotra.co.component.criteria.Criteria;

public interface SimpleDAC extends DAC<Object> {

	Object fillForUpdate(Object entity);

	Object fillForUpdateNowait(Object entity);

	List findForUpDate(Criteria criteria);

	List findForUpdateNowait(Criteria criteria);

	Object getForUpdate(Criteria criteria);

	Object getForUpdateNowait(Criteria criteria);

}
