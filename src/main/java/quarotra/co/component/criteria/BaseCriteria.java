/*
 * Holds a query definition: a template and the engine that renders it, plus query type, expected
 * return type, lock mode, paging bounds, dynamic and scroll-sensitive flags, and a value object.
 * getQuery hands the whole object to the template engine, so the rendered text depends on
 * whichever of these fields the template reads. The same object also acts as a factory.
 * createCriteria and clone ask the subclass's newInstance for a blank object and copy the
 * configuration into it, and clone also carries the value object. Under Spring the bean name is
 * injected and doubles as the id.
 */
package quarotra.co.component.criteria;

import quarotra.co.component.core.TemplateEngine;
import quarotra.co.util.constants.CommonConstants;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.springframework.beans.factory.BeanNameAware;

/**
 * Subclasses supply only newInstance. createCriteria and clone cast its result to BaseCriteria, so
 * it must return a BaseCriteria subclass.
 */
public abstract class BaseCriteria implements CriteriaFactory, Criteria, BeanNameAware {
	
	/**
	 * Stays "CRITERIA" until the container calls setBeanName; getId returns this same value.
	 */
	private String beanName = "CRITERIA";
	
	private TemplateEngine templateEngine;
	
	private String template;
	
	private Object vo;

	/**
	 * Defaults to HQL, and the lock below defaults to NONE; copies made by createCriteria and
	 * clone carry whatever values are current.
	 */
	private CommonConstants.Type type = CommonConstants.Type.HQL;
	
	private Class returnType;
	
	private CommonConstants.Lock lock = CommonConstants.Lock.NONE;
	
	/**
	 * Both paging bounds start at -1 and neither createCriteria nor clone copies them, so every
	 * copy starts again at -1.
	 */
	private int firstResult = -1;
	
	private int maxResults = -1;
	
	private boolean dynamic = false;
	
	private boolean scrollSensitive = false;
	
	private String description;

	public BaseCriteria() {
	}
	
	public Object getVO() {
		return vo;
	}
	
	public void setVO(final Object vo) {
		this.vo = vo;
	}
	
	/**
	 * Builds a fresh criteria for one use by copying the configuration. The value object,
	 * description and paging bounds keep the new instance's defaults: null, null, -1 and -1.
	 */
	public Criteria createCriteria() {
		
		final BaseCriteria criteria = (BaseCriteria)newInstance();
		criteria.setTemplate(template);
		criteria.setTemplateEngine(templateEngine);
		criteria.setType(type);
		criteria.setReturnType(returnType);
		criteria.setLock(lock);
		criteria.setBeanName(beanName);
		criteria.setDynamic(dynamic);
		criteria.setScrollSensitive(scrollSensitive);
		
		return criteria;
		
	}

	/**
	 * Makes the same copy as createCriteria plus the value object. The copy holds the same value
	 * object reference, so changes made through one are seen by the other. Description and paging
	 * bounds are not copied.
	 */
	public Criteria clone() {
		
		final BaseCriteria criteria = (BaseCriteria)newInstance();
		criteria.setTemplate(template);
		criteria.setTemplateEngine(templateEngine);
		criteria.setType(type);
		criteria.setReturnType(returnType);
		criteria.setLock(lock);
		criteria.setBeanName(beanName);
		criteria.setDynamic(dynamic);
		criteria.setScrollSensitive(scrollSensitive);
		criteria.setVO(vo);
		
		return criteria;
		
	}
	
	/**
	 * Needs a template engine to be set; with none set, the call fails with a
	 * NullPointerException. The engine receives this whole criteria, not just the template string.
	 */
	public String getQuery() {
		return templateEngine.merge(this);
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(final String description) {
		this.description = description;
	}
	
	public abstract Criteria newInstance();

	public String getTemplate() {
		return template;
	}

	public void setTemplate(final String template) {
		this.template = template;
	}

	public TemplateEngine getTemplateEngine() {
		return templateEngine;
	}

	public void setTemplateEngine(final TemplateEngine templateEngine) {
		this.templateEngine = templateEngine;
	}

	public CommonConstants.Type getType() {
		return type;
	}

	public void setType(final CommonConstants.Type type) {
		this.type = type;
	}

	public Class getReturnType() {
		return returnType;
	}

	public void setReturnType(final Class clazz) {
		this.returnType = clazz;
	}

	public CommonConstants.Lock getLock() {
		return lock;
	}

	public void setLock(final CommonConstants.Lock lock) {
		this.lock = lock;
	}

	public int getFirstResult() {
		return firstResult;
	}

	public void setFirstResult(final int firstResult) {
		this.firstResult = firstResult;
	}

	public int getMaxResults() {
		return maxResults;
	}

	public void setMaxResults(final int maxResults) {
		this.maxResults = maxResults;
	}

	public String getBeanName() {
		return beanName;
	}

	public void setBeanName(final String beanName) {
		this.beanName = beanName;
	}
	
	/**
	 * The id is the bean name, so copies made by createCriteria or clone share the id of their
	 * source.
	 */
	public String getId() {
		return beanName;
	}
	
	public boolean isDynamic() {
		return dynamic;
	}

	public void setDynamic(final boolean dynamic) {
		this.dynamic = dynamic;
	}

	public boolean isScrollSensitive() {
		return scrollSensitive;
	}

	public void setScrollSensitive(final boolean scrollSensitive) {
		this.scrollSensitive = scrollSensitive;
	}

	/**
	 * Calls getQuery, so building the string merges the template; without a template engine the
	 * query is shown as null.
	 */
	public String toString() {
		
		return new ToStringBuilder(this)
		.append("returnType", returnType)
		.append("scrollSensitive", scrollSensitive)
		.append("id", getId())
		.append("template", template)
		.append("templateEngine", templateEngine)
		.append("type", type)
		.append("dynamic", dynamic)
		.append("firstResult", firstResult)
		.append("maxResults", maxResults)
		.append("beanName", beanName)
		.append("query", templateEngine == null ? null : getQuery())
		.append("VO", getVO())
		.append("lock", lock)
		.toString();
		
	}

	/**
	 * appendSuper(super.hashCode()) mixes in Object's identity hash, so distinct instances with
	 * equal fields usually hash differently. Description is not included.
	 */
	public int hashCode() {
		return new HashCodeBuilder(-133637963, 1222970545)
				.appendSuper(super.hashCode())
				.append(dynamic)
				.append(lock)
				.append(templateEngine)
				.append(type)
				.append(vo)
				.append(template)
				.append(beanName)
				.append(maxResults)
				.append(firstResult)
				.append(returnType)
				.append(scrollSensitive)
				.toHashCode();
	}

	/**
	 * super.equals is Object's identity test, so the result is true only when object is this very
	 * instance; the field comparisons never make two distinct criteria equal. Description takes no
	 * part.
	 */
	public boolean equals(final Object object) {
		
		if (!(object instanceof BaseCriteria)) {
			return false;
		}
		
		final BaseCriteria rhs = (BaseCriteria) object;
		return new EqualsBuilder()
				.appendSuper(super.equals(object))
				.append(dynamic, rhs.dynamic)
				.append(lock, rhs.lock)
				.append(templateEngine, rhs.templateEngine)
				.append(type, rhs.type)
				.append(vo, rhs.vo)
				.append(template, rhs.template)
				.append(beanName, rhs.beanName)
				.append(maxResults, rhs.maxResults)
				.append(firstResult, rhs.firstResult)
				.append(returnType, rhs.returnType)
				.append(scrollSensitive, rhs.scrollSensitive)
				.isEquals();
		
	}
	
}
