/*
 * Contract for a query definition: an id and description, the text produced by getQuery, a value
 * object, a template and query type, the expected return type, a lock mode, paging bounds, dynamic
 * and scroll-sensitive flags, and a clone. BaseCriteria implements it, and the DAC methods take it
 * as input.
 */
package quarotra.co.component.criteria;

import quarotra.co.util.constants.CommonConstants;

public interface Criteria {

	public abstract String getId();

	public abstract String getDescription();

	public abstract String getQuery();

	public abstract void setVO(final Object vo);

	public abstract Object getVO();

	public abstract String getTemplate();

	public abstract void setTemplate(final String template);

	public abstract CommonConstants.Type getType();

	public abstract void setType(final CommonConstants.Type type);

	public abstract Class getReturnType();

	public abstract void setReturnType(final Class returnType);

	public abstract CommonConstants.Lock getLock();

	public abstract void setLock(final CommonConstants.Lock lock);

	public abstract int getFirstResult();

	public abstract void setFirstResult(final int firstResult);

	public abstract int getMaxResults();

	public abstract void setMaxResults(final int maxResults);

	public abstract boolean isDynamic();

	public abstract void setDynamic(final boolean dynamic);

	public abstract boolean isScrollSensitive();

	public abstract void setScrollSensitive(final boolean scrollSensitive);

	/**
	 * In BaseCriteria the clone shares the value object with its source.
	 */
	public abstract Criteria clone();

}
