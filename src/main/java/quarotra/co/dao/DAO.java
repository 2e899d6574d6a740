/*
 * A generic data-access contract for entity type ENTITY: updates and queries take raw query text,
 * and scroll runs a Criteria and returns a Cursor.
 */
package quarotra.co.dao;

import java.util.List;

import quarotra.co.component.Cursor;
import quarotra.co.component.criteria.Criteria;

public interface DAO<ENTITY>{
    public int executeUpdate(String query);
    public ENTITY getByQuery(String query);
    public List<ENTITY> findByQuery(String query);
    public Object executeQuery(String query);
    public Cursor scroll(Criteria cri);
}
