/*
 * Adds nothing to BaseDAO. It is a concrete class, so it can be instantiated directly.
 */
package quarotra.co.dao.jdbc;

import quarotra.co.entity.AbstractEntity;

public class GenericDAO<ENTITY extends AbstractEntity> extends BaseDAO<ENTITY>{

}
