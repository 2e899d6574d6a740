/*
 * Checks that RelationImpl equality depends only on the entity classes of the parent and child
 * tables, not on table names, the relation id or the key pairs.
 */
package quarotra.co.component.dataset;

import static org.junit.Assert.*;

import java.util.Map;

import org.junit.Test;

public class RelationImplTest {

	@Test
	public void equalWhenParentAndChildEntityClassesMatch() {
		DataTable<String> parent = new InMemoryDataTable<String>("P", String.class);
		DataTable<Map> child = new InMemoryDataTable<Map>("C", Map.class);
		// A null key-pair array is accepted here and still compares equal to a relation built with
		// an empty array.
		RelationImpl<String, Map> rel = new RelationImpl<String, Map>(parent, child, null);

		// other tables of the same classes, another id and key pairs: still equal
		RelationImpl<String, Map> same = new RelationImpl<String, Map>(new InMemoryDataTable<String>("P2", String.class),
				new InMemoryDataTable<Map>("C2", Map.class), new KeyPair[0]);
		same.setId(5L);
		assertTrue(rel.equals(same));

		// Same parent but a child table of String instead of Map, so the relations differ.
		RelationImpl<String, String> otherChild = new RelationImpl<String, String>(parent,
				new InMemoryDataTable<String>("C", String.class), null);
		assertFalse(rel.equals(otherChild));
		RelationImpl<Map, Map> otherParent = new RelationImpl<Map, Map>(new InMemoryDataTable<Map>("P", Map.class), child,
				null);
		assertFalse(rel.equals(otherParent));
	}
}
