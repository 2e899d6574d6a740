/*
 * Data access operations on entities of type ENTITY. The query-driven ones take a Criteria and
 * return a list, a single row, a value, an executor, a cursor, an update count or a query object.
 * Save, delete, fill and sibling lookup take an entity instead.
 */
package quarotra.co.component.dac;

import java.util.List;

import quarotra.co.component.Cursor;
import quarotra.co.component.criteria.Criteria;
import quarotra.co.component.transaction.Executor;
import quarotra.co.component.transaction.Query;

public interface DAC<ENTITY> {


	List<ENTITY> find(Criteria criteria);

	Object inquire(Criteria criteria);

	ENTITY get(Criteria criteria);

	Executor prepare(Criteria criteria);

	Cursor scroll(Criteria criteria);

	void save(ENTITY entity);

	void delete(ENTITY entity);

	int execute(Criteria criteria);

	ENTITY fill(ENTITY entity);

	List<ENTITY> findSiblings(final ENTITY entity);

	public Query query(Criteria criteria);

}
